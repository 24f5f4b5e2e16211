/*
 * Shows a divider and two side-by-side buttons that let the user mark a chat message as solved or
 * unsolved, and sends that choice once. setChatMessage copies the message's showSolved code into a
 * field that both click listeners also read. A code of -1 hides the view, 0 leaves both buttons
 * idle and clickable, and 1 or 2 highlights the left or right button. A click while the code is 0
 * sets it to 1 or 2, writes that code back into the message, highlights the button and calls
 * NetWorkRequestUtils.sendFeedback.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class SSMessageFeedbackView extends MessageFeedbackView {

    private final PartLayout leftPart;
    private final PartLayout rightPart;

    /**
     * Feedback code of the bound message: -1 hides the view, 0 is unanswered, 1 selects the left
     * part and 2 the right. It starts at -1 and is overwritten on each bind. The listeners check
     * and change this field, not the message, so a listener left from an earlier bind does nothing
     * once the field is not 0.
     */
    private int showSolved = -1;

    public SSMessageFeedbackView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Fixed 643 by 120 ui2px units, wide enough for the two 310-unit parts plus the 14-unit
        // gap between them (310 + 14 + 310 = 634).
        LayoutParams layoutParams = new LayoutParams(
                ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(120)
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4)
        );
        layoutParams1.setMargins(0, ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(20));
        imageView.setLayoutParams(layoutParams1);
        imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_gm_chat_storyline_divider_horizontal"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);


        // 按钮
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The last argument picks the side: true gives the green-toned text and the resolved
        // background, false the red-toned ones, both here and again in setActive.
        leftPart = new PartLayout(context, "ss_gm_chat_feedback_message_resolved_bg", ChatSystemUtils.getMessage("gm_solved"),
                "ss_gm_chat_judge_message_like_",
                true
        );
        layout.addView(leftPart);
        rightPart = new PartLayout(context, "ss_gm_chat_feedback_message_unresolved_bg", ChatSystemUtils.getMessage("gm_unsolved"),
                "ss_gm_chat_judge_message_dislike_",
                false
        );
        // The cast holds because the PartLayout constructor sets LinearLayout.LayoutParams. The
        // margin goes only on the right part, so the gap sits between the two.
        LinearLayout.LayoutParams rightPartLayoutParams = (LinearLayout.LayoutParams) rightPart.getLayoutParams();
        rightPartLayoutParams.setMargins(ChatSystemUtils.ui2px(14), 0, 0, 0);
        layout.addView(rightPart);

        addView(layout);
    }

    /**
     * One button: an icon followed by a label, centred in a 310 by 79 box. The icon drawable is
     * set only by setActive, so it stays empty until a bind calls that.
     */
    class PartLayout extends LinearLayout {

        public ImageView imageView;
        TextView textView;
        private String bgImg;
        private String imagePrefix;
        private boolean isLeft;

        public PartLayout(Context context, String bgImg, String text, String imagePrefix, boolean isLeft) {
            super(context);
            this.bgImg = bgImg;
            this.imagePrefix = imagePrefix;
            this.isLeft = isLeft;
            this.setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(310), ChatSystemUtils.ui2px(79)));
            setBackground(ChatSystemUtils.getLocalDrawable(bgImg));

            imageView = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(
                    ChatSystemUtils.ui2px(46), ChatSystemUtils.ui2px(46)
            );
            layoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(10), 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(0, 0, 0, 0);

            textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
            // The label starts at 36 px and may shrink in 1 px steps down to 20 px to fit the
            // part.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(36), 1, TypedValue.COMPLEX_UNIT_PX);
            if (isLeft)
                textView.setTextColor(Color.rgb(39, 51, 15));
            else
                textView.setTextColor(Color.rgb(58, 14, 13));
            LayoutParams layoutParams1 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            layoutParams1.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams1);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, 0, 0);


            addView(imageView);
            addView(textView);
        }

        /**
         * Active swaps in the shared selected background and grey text. Inactive restores the
         * side's own background and text colour, the same ones the constructor used. The icon name
         * is the prefix plus "true" or "false", e.g. "ss_gm_chat_judge_message_like_" becomes
         * "ss_gm_chat_judge_message_like_true" when active.
         */
        public void setActive(boolean active) {
            imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable(imagePrefix + (active ? "true" : "false")));
            if (active) {
                setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_judge_message_selected"));
                textView.setTextColor(Color.GRAY);
            } else {
                if (isLeft) {
                    setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_feedback_message_resolved_bg"));
                    textView.setTextColor(Color.rgb(39, 51, 15));
                } else {
                    setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_feedback_message_unresolved_bg"));
                    textView.setTextColor(Color.rgb(58, 14, 13));
                }
            }
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        // Made visible first because a previous bind may have hidden the view; the -1 branch below
        // hides it again.
        setVisibility(VISIBLE);
        long msgId = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();

        leftPart.textView.setText(ChatSystemUtils.getMessage("gm_solved"));
        rightPart.textView.setText(ChatSystemUtils.getMessage("gm_unsolved"));

        // 根据 showSolved 更新选中状态
        XinydUtils.logD("showSolved:" + showSolved);
        if (showSolved == -1) {
            setVisibility(GONE);
        } else if (showSolved == 0) {
            leftPart.setActive(false);
            rightPart.setActive(false);
            // 设置点击监听
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The guard makes the choice one-shot for this bind. After the first click on
                    // either part the field is 1 or 2, so later clicks on both parts do nothing
                    // and only one request is sent.
                    if (showSolved == 0) {
                        showSolved = 1;
                        // Writing the code into the message means a later setChatMessage for the
                        // same message takes the 1 branch and redraws it as chosen.
                        chatMessage.setShowSolved(1);
                        leftPart.setActive(true);
                        // 发送已解决
                        NetWorkRequestUtils.sendFeedback(msgId, 1);
                    }
                }
            });

            rightPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showSolved == 0){
                        showSolved = 2;
                        chatMessage.setShowSolved(2);
                        rightPart.setActive(true);
                        // 发送未解决
                        NetWorkRequestUtils.sendFeedback(msgId, 2);
                    }
                }
            });
        } else if (showSolved == 1) {
            leftPart.setActive(true);
            rightPart.setActive(false);
        } else if (showSolved == 2) {
            leftPart.setActive(false);
            rightPart.setActive(true);
        }
    }
}
