/*
 * Lists the questions of a storyline message as tappable rows under a divider, each with a text
 * label and an arrow. setChatMessage hides the view when the message has no question list and
 * skips the rebuild when it gets the same list object as last time. Otherwise it clears the old
 * rows and creates one row per entry. Tapping a row publishes that entry to
 * MsgListViewModel.sendStoryline or sendQa, depending on the bound message's type. For ar_SA the
 * label aligns to the end, and the arrow moves to the start and is mirrored.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStorylineView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.List;

@SuppressLint("ViewConstructor")
public class CSMessageStorylineView extends MessageStorylineView {
    private ChatMessage message;
    /**
     * Kept only for the identity check that skips rebuilding.
     */
    private List<QARepository> qaLists;
    /**
     * Holds the rows; the divider stays outside it, so rebuilds never remove it.
     */
    private final LinearLayout contentLayout;

    public CSMessageStorylineView(final Context context) {
        super(context);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);
        ImageView horLine = new ImageView(context);
        LinearLayout.LayoutParams horLinePara = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643),
                ChatSystemUtils.ui2px(4));
        horLinePara.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        horLine.setLayoutParams(horLinePara);
        horLine.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_gm_chat_storyline_divider_horizontal"));
        horLine.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(horLine);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        this.message = chatMessage;
        List<QARepository> lists = chatMessage.getStoryLineMessage().getQaLists();
        // A null list hides the whole view, divider included; an empty list shows the divider with
        // no rows.
        if (lists == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Compared by reference, so a list changed in place but passed again as the same object is
        // not redrawn.
        if (qaLists == lists) {
            return;
        }
        // Without clearing, rows from the previous list would stay above the new ones.
        contentLayout.removeAllViews();
        qaLists = lists;
        for (int i = 0; i < qaLists.size(); i++) {
            QARepository qaDTO = qaLists.get(i);
            addItem(getContext(), qaDTO, contentLayout);
        }
    }

    private void addItem(Context context, final QARepository qaDTO, ViewGroup viewParent) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ChatSystemUtils.ui2px(643),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // 25 units of vertical padding on each side give each row a tap area taller than its text.
        frameLayout.setPadding(
                ChatSystemUtils.ui2px(5),
                ChatSystemUtils.ui2px(25),
                ChatSystemUtils.ui2px(5),
                ChatSystemUtils.ui2px(25));
        // The type is read from the message field at tap time, so it follows the latest bound
        // message; types other than the two below do nothing.
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else if (message.getMsgType() == MsgType.QUESTION_ANSWER) {
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }
            }
        });

        TextView titleView = new TextView(context);
        FrameLayout.LayoutParams titleViewLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // This compares the language string by value. In
        // RTL the text aligns to the end; otherwise a 70 end margin keeps the text clear of the
        // arrow.
        if ("ar_SA".equals(Constant.language)) {
            titleViewLP.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            titleViewLP.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            titleViewLP.setMargins(0, 0, ChatSystemUtils.ui2px(70), 0);
        }

        titleView.setLayoutParams(titleViewLP);
        // No line limit is set, so a long question wraps and the row, whose height is
        // WRAP_CONTENT, grows with it.
        titleView.setText(qaDTO.getQuestion());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        titleView.setTextColor(0xFF5391DE);

        ImageView storyLineArrow = new ImageView(context);
        FrameLayout.LayoutParams arrowLP = new FrameLayout.LayoutParams(
                ChatSystemUtils.ui2px(25),
                ChatSystemUtils.ui2px(38));
        if ("ar_SA".equals(Constant.language)) {
            arrowLP.gravity = Gravity.TOP | Gravity.START;
            // A scale of -1 on X mirrors the arrow horizontally for the right-to-left layout.
            storyLineArrow.setScaleX(-1);
        } else {
            arrowLP.gravity = Gravity.TOP | Gravity.END;
        }
        arrowLP.setMargins(0, ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(5), 0);
        storyLineArrow.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_gm_chat_storyline_arrow"));
        storyLineArrow.setLayoutParams(arrowLP);
        // The arrow is added last, so it draws over the label where they meet.
        frameLayout.addView(titleView);
        frameLayout.addView(storyLineArrow);
        viewParent.addView(frameLayout);
    }
}
