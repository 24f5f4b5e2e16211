/*
 * Renders a storyline or question-answer chat message as a vertical list of tappable question rows
 * with divider images between them. setChatMessage reads the message's QA list, hides the whole
 * view when that list is null, and rebuilds the rows only when a different list instance arrives.
 * Each row shows the question text and an arrow. Tapping a row posts its QARepository to one of
 * two static MsgListViewModel fields, chosen by the stored message's type.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStorylineView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.List;

public class ELMessageStorylineView extends MessageStorylineView {

    /**
     * Holds the last list rendered. It is compared by reference, so binding the same list instance
     * again skips rebuilding the rows.
     */
    private List<QARepository> qaLists;
    private final LinearLayout contentLayout;
    /**
     * Row click handlers read this at tap time, so a row acts on the type of the most recently
     * bound message, not the message it was built for.
     */
    private ChatMessage message;

    public ELMessageStorylineView(Context context) {
        super(context);

        // The width is fixed at 643 design units through ui2px. Gravity is set on the same params
        // object after setLayoutParams, so it still applies when the parent lays the view out.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        this.setOrientation(VERTICAL); // 垂直排列子视图

        // All rows and dividers go into this inner container, so a rebuild can clear them with
        // removeAllViews without touching any other child of this view.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);

        this.addView(contentLayout);
    }

    @Override
    public void setChatMessage(ChatMessage message) {
        this.message = message;
        // Precondition: getStoryLineMessage() must be non-null, because only the list it returns
        // is checked.
        List<QARepository> qaLists = message.getStoryLineMessage().getQaLists();
        if (qaLists == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Visibility is restored before this early return. A new list with equal content still
        // triggers a full rebuild, because the check compares references.
        if (this.qaLists == qaLists) return;

        contentLayout.removeAllViews();
        this.qaLists = qaLists;


        // For n questions this adds n rows and n-1 dividers. For example, 3 questions give row,
        // divider, row, divider, row. An empty list adds nothing but leaves the view visible.
        for(int i = 0; i < this.qaLists.size(); i++) {
            QARepository qa = this.qaLists.get(i);
            addItem(getContext(), qa, contentLayout);

            // 添加分割线
            if (i != this.qaLists.size() - 1) { // 不是最后一个就添加分割
                addDivider(getContext(), contentLayout);
            }
        }
    }

    private void addDivider(Context context, LinearLayout contentLayout) {
        // 添加分割线
        ImageView divider = new ImageView(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4));

        dividerParams.setMargins(0, 0, 0, 0); // 可以根据设计需求调整边距
        divider.setScaleType(ImageView.ScaleType.FIT_XY);

        divider.setLayoutParams(dividerParams);
        divider.setImageDrawable(ChatSystemUtils.getLocalDrawable("el_gm_chat_storyline_divider_horizontal"));

        contentLayout.addView(divider);
    }

    /**
     * Builds one question row: a 643-unit FrameLayout with 15-unit vertical padding that holds the
     * question text and an arrow on opposite edges, then appends the row to the given parent.
     */
    private void addItem(Context context, QARepository qaDTO, ViewGroup view) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ChatSystemUtils.ui2px(643), ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(frameParams);
        frameLayout.setPadding(0, ChatSystemUtils.ui2px(15), 0, ChatSystemUtils.ui2px(15));

        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only STORYLINE_NEW and QUESTION_ANSWER messages dispatch a row. For any other
                // type, a tap does nothing.
                if (message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else if (message.getMsgType() == MsgType.QUESTION_ANSWER) {
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }

            }
        });

        ChatTextView details = new ChatTextView(context, 32, 0xFF4DEFF1);
        FrameLayout.LayoutParams detailsParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // String value comparison: this matches whenever Constant.language holds the same
        // characters as the literal.
        if ("ar_SA".equals(Constant.language)) {
            // For ar_SA, the text sits at the end edge and the arrow at the start edge, the
            // reverse of the layout used for every other language.
            detailsParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            detailsParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        // The 30-unit right margin is applied in both layouts, whichever side the arrow is on.
        detailsParams.setMargins(0, 0, ChatSystemUtils.ui2px(30), 0); // 可以根据设计需求调整边距
        details.setLayoutParams(detailsParams);
        details.setText(qaDTO.getQuestion());

        // 添加向右箭头
        ImageView arrow = new ImageView(context);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                ChatSystemUtils.ui2px(31), ChatSystemUtils.ui2px(52));

        if ("ar_SA".equals(Constant.language)) {
            arrowParams.gravity = Gravity.START | Gravity.TOP;
            // The arrow is also mirrored horizontally, so it points the other way in this layout.
            arrow.setScaleX(-1); // 水平翻转
        } else {
            arrowParams.gravity = Gravity.END | Gravity.TOP;
        }

        // The arrow is top-aligned with a 10-unit offset instead of being centred vertically, so
        // on a multi-line question it stays near the top of the row.
        arrowParams.setMargins(0, ChatSystemUtils.ui2px(10), 0, 0);

        arrow.setImageDrawable(ChatSystemUtils.getLocalDrawable("el_gm_chat_search_result_arrow"));
        arrow.setLayoutParams(arrowParams);

        // 把子元素添加到 FrameLayout 中
        frameLayout.addView(details);
        frameLayout.addView(arrow);

        // 把 FrameLayout 添加到父容器中
        view.addView(frameLayout);
    }
}
