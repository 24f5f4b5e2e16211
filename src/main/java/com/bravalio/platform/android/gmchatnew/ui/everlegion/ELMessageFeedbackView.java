/*
 * Draws a horizontal divider above two equal halves, split by a vertical line; each half holds an
 * icon and a one-line label for marking a GM reply solved or unsolved. setChatMessage copies the
 * message's showSolved value into this view and chooses the look: hidden, two inactive clickable
 * halves, or a fixed highlight. A click in the waiting state updates both the view field and the
 * ChatMessage, lights that half and calls NetWorkRequestUtils.sendFeedback with the message id and
 * 1 or 2. Because each listener checks showSolved first, any later click does nothing.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Ever Legion feedback row under a GM message with a "solved" and an "unsolved" choice. The state
 * lives in showSolved: -1 hides the row, 0 waits for a choice, 1 marks solved, 2 marks unsolved.
 * Only the first choice is sent.
 */
public class ELMessageFeedbackView extends MessageFeedbackView {

    private final PartLayout leftPart;
    private final PartLayout rightPart;

    private int showSolved = -1;

    public ELMessageFeedbackView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The 104-unit height is the divider's 20-unit top margin, plus its 4-unit height, plus
        // the 80-unit row of choices.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(104));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lp);

        ImageView divider = new ImageView(context);
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4));
        dividerLp.setMargins(0, ChatSystemUtils.ui2px(20), 0, 0);
        divider.setLayoutParams(dividerLp);
        divider.setImageDrawable(ChatSystemUtils.getLocalDrawable("el_gm_chat_storyline_divider_horizontal"));
        divider.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(divider);

        LinearLayout ll = new LinearLayout(context);
        // MATCH_PARENT here fills what is left below the divider, the 80 units that match the
        // vertical divider line.
        ll.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // The prefix is completed by setActive with "true" or "false" to choose the icon drawable.
        leftPart = new PartLayout(context, ChatSystemUtils.getMessage("gm_solved"), "el_gm_chat_judge_message_like_");
        ll.addView(leftPart);

        ImageView dividerLine = new ImageView(context);
        dividerLine.setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(4), ChatSystemUtils.ui2px(80)));
        dividerLine.setImageDrawable(ChatSystemUtils.getLocalDrawable("el_gm_chat_storyline_divider_vertical"));
        dividerLine.setScaleType(ImageView.ScaleType.FIT_XY);
        ll.addView(dividerLine);

        rightPart = new PartLayout(context, ChatSystemUtils.getMessage("gm_unsolved"), "el_gm_chat_judge_message_dislike_");
        ll.addView(rightPart);

        addView(ll);
    }

    @Override
    public void setChatMessage(final ChatMessage chatMessage) {
        setVisibility(VISIBLE);
        // Captured as final so that both click listeners send the id of the message bound in this
        // call.
        final long msgId = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();
        // The labels are read again through getMessage on every bind, rather than kept from
        // construction.
        leftPart.textView.setText(ChatSystemUtils.getMessage("gm_solved"));
        rightPart.textView.setText(ChatSystemUtils.getMessage("gm_unsolved"));
        XinydUtils.logD("showSolved:" + showSolved);

        // The listeners are reset on every bind, because the view is reused for other messages.
        leftPart.setOnClickListener(null);
        rightPart.setOnClickListener(null);
        // The row was set VISIBLE first, so a reused view that was hidden for an earlier message
        // shows again for states 0, 1 and 2.
        if (showSolved == -1) {
            setVisibility(GONE);
        } else if (showSolved == 0) {
            leftPart.setActive(false);
            rightPart.setActive(false);
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check reads the field, not a captured value, so after either half is
                    // clicked both listeners stop acting. Writing to chatMessage as well keeps the
                    // choice when the message is bound again.
                    if (showSolved == 0) {
                        showSolved = 1;
                        chatMessage.setShowSolved(1);
                        leftPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId, 1);
                    }
                }
            });
            rightPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showSolved == 0) {
                        showSolved = 2;
                        chatMessage.setShowSolved(2);
                        rightPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId, 2);
                    }
                }
            });
        } else {
            // Any value other than -1 or 0 ends up here with no listeners. A value such as 3
            // leaves both halves inactive.
            leftPart.setActive(showSolved == 1);
            rightPart.setActive(showSolved == 2);
        }
    }

    /**
     * Each half has width 0 and weight 1, so the two halves share the width left after the 4-unit
     * line: (643 − 4) / 2 = 319.5 units each.
     */
    class PartLayout extends LinearLayout {
        ImageView imageView;
        TextView textView;
        private final String imagePrefix;

        PartLayout(Context context, String text, String imagePrefix) {
            super(context);
            this.imagePrefix = imagePrefix;
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            imageView = new ImageView(context);
            LayoutParams iconLp = new LayoutParams(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
            iconLp.setMargins(0, 0, ChatSystemUtils.ui2px(20), 0);
            iconLp.gravity = Gravity.CENTER_VERTICAL;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(iconLp);
            addView(imageView);

            // ChatTextView gives game 133 the Ever Legion font.
            textView = new ChatTextView(context, 32, 0xFF8FA6B5);
            textView.setText(text);
            textView.setMaxLines(1);
            // Long labels shrink in 1-unit steps from 32 down to 20 units so they fit on the one
            // allowed line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(32), 1, TypedValue.COMPLEX_UNIT_PX);
            LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(textLp);
            addView(textView);
        }

        void setActive(boolean active) {
            // For the left half with active true, this loads "el_gm_chat_judge_message_like_true".
            imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable(imagePrefix + (active ? "true" : "false")));
            // The inactive color is the same as the text's starting color, so an unselected half
            // looks as it did when built.
            textView.setTextColor(active ? 0xFF4DEFF1 : 0xFF8FA6B5);
        }
    }
}
