/*
 * Adds a divider and two buttons, "solved" and "unsolved", under a chat message, and records the
 * player's single answer. setChatMessage reads the message's showSolved code and then either hides
 * the view, shows the saved answer, or arms both buttons. A click stores the answer both in this
 * view and in the message, and sends it through NetWorkRequestUtils.sendFeedback. Each button is a
 * PartLayout: a background, a label, and an icon whose drawable name is a prefix plus "true" or
 * "false".
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MafiaMessageFeedbackView extends MessageFeedbackView {

    /**
     * Code 0 means not yet answered, 1 means the left button was chosen and 2 the right one. The
     * click listeners re-read this field, so once one side sets it to 1 or 2, a click on either
     * side does nothing.
     */
    private int showSolved = -1; // 0/1/2/-1 false/true/false/不显示

    private final PartLayout rightPart;
    private final PartLayout leftPart;

    class PartLayout extends LinearLayout {
        private final String imagePrefix;
        TextView textView;
        public ImageView imageView;

        /**
         * The drawable name is the prefix plus "true" or "false", e.g.
         * "mafia_gm_chat_judge_message_like_" becomes "mafia_gm_chat_judge_message_like_true" when
         * active.
         */
        public void setActive(boolean b) {
            imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable(imagePrefix + (b ? "true" : "false")));
        }

        public PartLayout(Context context, String key, String textStr, String imgName) {
            super(context);

            imagePrefix = imgName;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Each button is 314 by 60 units; two buttons plus the 14-unit gap give 642 units,
            // which fits the 643-unit row.
            setLayoutParams(new LayoutParams(ChatSystemUtils.ui2px(314), ChatSystemUtils.ui2px(60)));
            setBackground(ChatSystemUtils.getLocalDrawable(key));

            imageView = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(50), LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(10), 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(0, 0, 0, 0);

            textView = new TextView(context);

            textView.setText(textStr);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
            // The label starts at 36 units, and auto-sizing is set to a range from 36 down to 20
            // in 1-pixel steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(36), 1, TypedValue.COMPLEX_UNIT_PX);
            textView.setTextColor(0xffffffff);
            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams1);
            textView.setPadding(0, 0, 0, 0);

            addView(imageView);
            addView(textView);
        }

    }

    public MafiaMessageFeedbackView(Context context) {
        super(context);


        setOrientation(VERTICAL);

        // The height of 104 units is the divider's 4 units, plus its 20-unit top and bottom
        // margins, plus the 60-unit button row.
        LayoutParams layoutParamsHorizontal = new LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(104));
        layoutParamsHorizontal.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParamsHorizontal);

        ImageView storyLineImg = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4));
        layoutParams.setMargins(0, ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(20));
        storyLineImg.setLayoutParams(layoutParams);
        storyLineImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_storyline_divider_horizontal"));
        storyLineImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(storyLineImg);

        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setLayoutParams(new LayoutParams(-1, -1));
        linearLayout.setOrientation(HORIZONTAL);

        leftPart = new PartLayout(context, "mafia_gm_chat_feedback_message_resolved_bg", ChatSystemUtils.getMessage("gm_solved"), "mafia_gm_chat_judge_message_like_");

        linearLayout.addView(leftPart);

        rightPart = new PartLayout(context, "mafia_gm_chat_feedback_message_unresolved_bg", ChatSystemUtils.getMessage("gm_unsolved"), "mafia_gm_chat_judge_message_dislike_");

        // This edits, in place, the params that PartLayout's constructor set, adding a 14-unit gap
        // to the left of the right button before it is added.
        LayoutParams params = (LayoutParams) rightPart.getLayoutParams();
        params.setMargins(ChatSystemUtils.ui2px(14), 0, 0, 0);

        linearLayout.addView(rightPart);

        addView(linearLayout);

    }

    @Override
    public void setChatMessage(ChatMessage message) {
        // Visibility is reset first, so a GONE left by an earlier -1 message does not stay when
        // the view is bound to another message.
        setVisibility(VISIBLE);
        long msgId = message.getMsgId();
        showSolved = message.getShowSolved();
        // The labels are set again on every bind, so they use the current text from getMessage.
        leftPart.textView.setText(ChatSystemUtils.getMessage("gm_solved"));
        rightPart.textView.setText(ChatSystemUtils.getMessage("gm_unsolved"));

        XinydUtils.logD("showSolved:" + showSolved);

        // 0/1/2 false/true/false
        if (showSolved == -1) {
            setVisibility(GONE);
        } else if (showSolved == 0) {
            leftPart.setActive(false);
            rightPart.setActive(false);

            // Listeners are attached only in state 0; for states 1 and 2 the icons are set with no
            // new listener, and any listener left from an earlier bind finds showSolved no longer
            // 0 and does nothing.
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showSolved == 0) {
                        showSolved = 1;
                        message.setShowSolved(1);
                        leftPart.setActive(true);

                        // The code sent to the server is the same one stored: 1 for solved, 2 for
                        // unsolved.
                        NetWorkRequestUtils.sendFeedback(msgId, 1);
                    }
                }
            });

            rightPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showSolved == 0) {
                        showSolved = 2;
                        message.setShowSolved(2);
                        rightPart.setActive(true);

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
