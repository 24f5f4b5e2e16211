/*
 * Shows a message's question list as tappable rows under a top divider, 700 ui units wide.
 * setChatMessage reads the list from the message's storyline data. A null list hides the view, and
 * the same list instance as last time is left as is. Any other list clears the old rows and builds
 * one row per entry through addItem. A row tap posts its entry to MsgListViewModel.sendStoryline
 * or sendQa, depending on the type of the message stored when the tap happens.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.content.Context;
import android.graphics.Typeface;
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

public class MergeStorylineView extends MessageStorylineView {
    private final LinearLayout contentLayout;
    /**
     * The list the current rows were built from; its identity decides whether setChatMessage
     * rebuilds and its size decides which row gets no divider.
     */
    private List<QARepository> qaLists;
    /**
     * Assigned on every setChatMessage call, even when the rows are reused, so row clicks always
     * use the latest message's type.
     */
    private ChatMessage message;

    public MergeStorylineView(Context context) {
        super(context);
        LinearLayout.LayoutParams selfParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(700), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(selfParams);
        // selfParams is the object just handed to setLayoutParams, so setting its gravity
        // afterwards still affects layout.
        selfParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.setOrientation(LinearLayout.VERTICAL);

        ImageView storylineDivider = new ImageView(context);
        storylineDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(4)));
        storylineDivider.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_storyline_divider"));
        storylineDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(storylineDivider);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        this.message = chatMessage;
        List<QARepository> tempList = chatMessage.getStoryLineMessage().getQaLists();
        // A message with no question list hides the whole view, including the top divider.
        if (tempList == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
            // This compares references, not contents: a new list with equal entries still rebuilds
            // every row, while the same instance skips the rebuild.
            if(this.qaLists == tempList) {
                return;
            }

            // Removing old rows before assigning qaLists matters because addItem reads
            // qaLists.size() to decide which row is last. An empty list leaves the view visible
            // with only the top divider.
            contentLayout.removeAllViews();
            this.qaLists = tempList;
            for(int i = 0; i < this.qaLists.size(); i++) {
                QARepository tempDTO = this.qaLists.get(i);
                addItem(getContext(), tempDTO, contentLayout, i);
            }
        }
    }

    private void addItem(Context context, QARepository qaDTO, ViewGroup viewGroup, int position) {
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setMinimumHeight(ChatSystemUtils.ui2px(100));
        layout.setLayoutParams(layoutParams);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复故事线
                if(message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else {
                //发送QA
                    if(message.getMsgType() == MsgType.QUESTION_ANSWER) {
                        MsgListViewModel.sendQa.setValue(qaDTO);
                    }
                }
            }
        });

        TextView textView = new TextView(context);
        FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        textView.setLayoutParams(textViewParams);
        textView.setText(qaDTO.getQuestion());
        // The size is set in raw pixels from ui2px, so it follows the same ui scaling as the
        // layout sizes rather than the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
        // The typeface is loaded from the app's assets through Constant.activity, once for each
        // row built.
        textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
        textView.setPadding(0, ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(20));
        textView.setTextColor(0xffce7dbc);

        ImageView storylineArrow = new ImageView(context);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(22), ChatSystemUtils.ui2px(37));
        arrowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        storylineArrow.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_storyline_arrow"));
        storylineArrow.setLayoutParams(arrowParams);

        ImageView storylineDivider = new ImageView(context);
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(4));
        dividerParams.gravity = Gravity.BOTTOM;
        storylineDivider.setLayoutParams(dividerParams);
        storylineDivider.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_storyline_divider"));
        storylineDivider.setScaleType(ImageView.ScaleType.FIT_XY);

        layout.addView(textView);
        layout.addView(storylineArrow);
        // Every row but the last gets a bottom divider; with three entries, positions 0 and 1 get
        // one and position 2 does not.
        if(position != qaLists.size() - 1) {
            layout.addView(storylineDivider);
        }
        viewGroup.addView(layout);
    }
}
