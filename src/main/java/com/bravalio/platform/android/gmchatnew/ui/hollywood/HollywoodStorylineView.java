/*
 * Shows a divider followed by a vertical list of tappable question rows for storyline and
 * question-answer messages. setChatMessage reads the QA list from the message's storyline payload.
 * A null list hides the view, the same list object as last time leaves the rows untouched, and any
 * other list clears the rows and rebuilds them through addItem. Each row's click pushes its
 * QARepository into MsgListViewModel.sendStoryline or sendQa, chosen by the type of the message
 * most recently passed in. addItem reads the qaLists field to find the last row, so that field
 * must be assigned before rows are built.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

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
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.List;

public class HollywoodStorylineView extends MessageStorylineView {

    private List<QARepository> qaLists;
    private ChatMessage message;

    private final LinearLayout contentLayout;

    public HollywoodStorylineView(Context context) {
        super(context);
        // The width is 1140 design units converted to pixels against Constant.activity; the height
        // follows the rows.
        LayoutParams params = new LayoutParams(XinydUtils.getPXWidth(Constant.activity, 1140), LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);
        
        ImageView interal = new ImageView(context);
        interal.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,ui2px(4)));
        interal.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_interval"));
        interal.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(interal);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        addView(contentLayout);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        message = chatMessage;
        // The storyline payload is read without a null check, so every message passed here must
        // carry one.
        List<QARepository> tempQaLists = chatMessage.getStoryLineMessage().getQaLists();
        if (tempQaLists == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // This is a reference comparison, so a list changed in place under the same object will
        // not rebuild the rows.
        if (qaLists == tempQaLists){//数据没有更新，不需要刷新
            return;
        }
        contentLayout.removeAllViews();
        // Assigned before the loop because addItem compares each index against qaLists.size().
        qaLists = tempQaLists;
        for (int i = 0; i < qaLists.size(); i++) {
            QARepository dto = qaLists.get(i);
            addItem(getContext(), dto, contentLayout, i);
        }
    }

    /**
     * Builds one row: the question text at the start, an arrow icon at the end, and a bottom
     * divider on every row but the last. The row is added to parent.
     */
    private void addItem(Context context, final QARepository qaDTO, ViewGroup parent, int i) {
        FrameLayout stageLine = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A minimum height keeps short single-line questions tall enough to tap.
        stageLine.setMinimumHeight(ui2px(100));
        stageLine.setLayoutParams(params);
        stageLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message field is read at click time, so the row reports against the latest
                // message given to setChatMessage; other message types make the click do nothing.
                if (message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else if (message.getMsgType() == MsgType.QUESTION_ANSWER) {
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }
            }
        });

        TextView contentText = new TextView(context);
        FrameLayout.LayoutParams paramsContent = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsContent.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

        contentText.setLayoutParams(paramsContent);
        contentText.setText(qaDTO.getQuestion());
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(36));
        // The font is loaded from assets again for every row.
        contentText.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
        contentText.setTextColor(0xff997dce);

        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ui2px(25), ui2px(38));
        iconParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        imageView.setImageDrawable(getLocalDrawable("hollywood_chat_storyline_arrow"));
        imageView.setLayoutParams(iconParams);

        ImageView imageInterval = new ImageView(context);
        FrameLayout.LayoutParams imageIntervalParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ui2px(4));
        imageIntervalParams.gravity = Gravity.BOTTOM;
        imageInterval.setLayoutParams(imageIntervalParams);
        imageInterval.setImageDrawable(getLocalDrawable("hollywood_chat_input_interval"));
        imageInterval.setScaleType(ImageView.ScaleType.FIT_XY);

        stageLine.addView(contentText);
        stageLine.addView(imageView);
        // The divider is skipped on the last row: with 3 items, rows 0 and 1 get one and row 2
        // does not.
        if (i != qaLists.size() - 1) {
            stageLine.addView(imageInterval);
        }
        parent.addView(stageLine);
    }
}
