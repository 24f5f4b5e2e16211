/*
 * Renders a storyline message as a list of tappable questions. A horizontal divider image sits on
 * top, then one row per QARepository, with dividers only between rows. setChatMessage rebuilds the
 * rows from the message's storyline list. Each row's click publishes its QARepository to one of
 * two MsgListViewModel LiveData fields, chosen by the current message's type. When
 * Constant.language is "ar_SA", rows are end-aligned with the arrow moved to the start and
 * mirrored; otherwise the text is start-aligned with the arrow at the end.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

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

public class MafiaMessageStorylineView extends MessageStorylineView {
    /**
     * Last list rendered; compared by reference so that rebinding the same list instance skips the
     * rebuild.
     */
    private List<QARepository> qaLists;
    private final LinearLayout contentLayout;
    /**
     * Most recently bound message. Row click handlers read it when tapped, not when built, so a
     * rebind that keeps the same list still changes which LiveData the rows post to.
     */
    private ChatMessage message;

    public MafiaMessageStorylineView(Context context) {
        super(context);
        // Width is fixed at 643 UI units converted to pixels; height follows the content.
        LayoutParams lp = new LayoutParams(ChatSystemUtils.ui2px(643),LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(VERTICAL);

        // This top divider belongs to the view itself, not to contentLayout, so removeAllViews in
        // setChatMessage leaves it in place.
        ImageView imageView0 = new ImageView(context);
        LayoutParams lp0 = new LayoutParams(ChatSystemUtils.ui2px(643),ChatSystemUtils.ui2px(4));
        lp0.setMargins(0,0,0,0);
        imageView0.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView0.setLayoutParams(lp0);
        imageView0.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_storyline_divider_horizontal"));
        this.addView(imageView0);

        // Holds only the rows and the dividers between them; it is cleared and refilled on each
        // rebuild.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        addView(contentLayout);

    }


    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        ChatMessage msg = chatMessage;
        // Stored before the null check, so even a hidden view keeps the latest message.
        this.message = msg;
        List<QARepository> qaLists = msg.getStoryLineMessage().getQaLists();
        // A missing list hides the whole view, top divider included; an empty list shows the view
        // with only that divider.
        if(qaLists == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The same list instance is already rendered, so the existing rows are kept; a different
        // list with equal contents still rebuilds.
        if(this.qaLists == qaLists) {
            return;
        }
        contentLayout.removeAllViews();
        this.qaLists = qaLists;

        for (int i=0;i<this.qaLists.size();i++){
            QARepository item = this.qaLists.get(i);
            addItem(getContext(),item,contentLayout);
            // Dividers go between rows only, so three items give row, divider, row, divider, row.
            if(i != qaLists.size() - 1) {
                addDivider(getContext(), contentLayout);
            }
        }
    }


    private void addDivider(Context context, LinearLayout content) {
        ImageView imageView0 = new ImageView(context);
        LayoutParams lp0 = new LayoutParams(ChatSystemUtils.ui2px(643),ChatSystemUtils.ui2px(4));
        lp0.setMargins(0,0,0,0);
        imageView0.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView0.setLayoutParams(lp0);
        imageView0.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_storyline_divider_horizontal"));
        content.addView(imageView0);

    }

    /**
     * Builds one row: a FrameLayout with 28-unit vertical padding that places the question text
     * and an arrow icon by gravity, then appends it to qaContainer.
     */
    private void addItem(Context context, QARepository qaDTO, ViewGroup qaContainer) {

        FrameLayout item = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(643),LayoutParams.WRAP_CONTENT);

        item.setLayoutParams(layoutParams);
        item.setPadding(0,ChatSystemUtils.ui2px(28), 0, ChatSystemUtils.ui2px(28));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // STORYLINE_NEW posts to sendStoryline and QUESTION_ANSWER posts to sendQa; for
                // any other type the tap does nothing.
                if(message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else if(message.getMsgType() == MsgType.QUESTION_ANSWER) {
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }
            }
        });

        TextView questionTextView = new TextView(context);
        FrameLayout.LayoutParams questionParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Content comparison on strings: matches whenever Constant.language holds this language
        // code.
        if ("ar_SA".equals(Constant.language)){
            questionParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }else {
            questionParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

        }
        questionParams.setMargins(0,0,ChatSystemUtils.ui2px(30),0);
        questionTextView.setLayoutParams(questionParams);
        questionTextView.setText(qaDTO.getQuestion());
        // The size is given in raw pixels after ui2px, so the text follows the same conversion as
        // the layout rather than the system font scale.
        questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ChatSystemUtils.ui2px(36));
        questionTextView.setTextColor(0xFF3AB3DF);

        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(15),
                ChatSystemUtils.ui2px(32));
        // For "ar_SA" the arrow moves to the start edge and is flipped horizontally with scaleX -1
        // so it points the other way.
        if ("ar_SA".equals(Constant.language)) {
            iconParams.gravity = Gravity.START | Gravity.TOP;
            imageView.setScaleX(-1);
        } else {
            iconParams.gravity = Gravity.END | Gravity.TOP;
        }
        iconParams.setMargins(0,ChatSystemUtils.ui2px(15),0,0);
        imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_storyline_arrow"));
        imageView.setLayoutParams(iconParams);
        item.addView(questionTextView);
        item.addView(imageView);

        qaContainer.addView(item);
    }

}
