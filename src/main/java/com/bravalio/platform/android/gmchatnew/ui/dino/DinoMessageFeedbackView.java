/*
 * Shows a solved/unsolved feedback row under a chat message: a divider image above two tappable
 * parts, each with a background, an icon and a label. setChatMessage reads the message's feedback
 * state, hides the row for -1, and otherwise highlights the part that matches the state. While the
 * state is 0, a tap on either part records the choice once. It updates both the showSolved field
 * and the message, highlights that part's icon, and passes the choice with the message ID to
 * NetWorkRequestUtils.sendFeedback.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class DinoMessageFeedbackView extends MessageFeedbackView {
    private final PartLayout leftPart;
    private final PartLayout rightPart;
    /**
     * Copy of the bound message's feedback state. The click listeners check it, so only the first
     * tap made while it is 0 takes effect.
     */
    private int showSolved = -1;

    public DinoMessageFeedbackView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(ui2px(856), ui2px(150));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);

        ImageView divider = new ImageView(context);
        LayoutParams dividerParams = new LayoutParams(ui2px(856), ui2px(4));
        dividerParams.setMargins(0,ui2px(20),0,ui2px(40));
        divider.setLayoutParams(dividerParams);
        divider.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_divider"));
        addView(divider);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftPart = new PartLayout(context, true, ChatSystemUtils.getMessage("gm_solved"), "dino_chat_feedback_resolved", "dino_gm_resolved");
        contentLayout.addView(leftPart);

        rightPart = new PartLayout(context, false,ChatSystemUtils.getMessage("gm_unsolved"), "dino_chat_feedback_unsolved", "dino_gm_unsolved");
        contentLayout.addView(rightPart);

        addView(contentLayout);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        // Made visible first because a previous call with -1 may have left the row GONE.
        setVisibility(VISIBLE);
        final long msgId = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();
        XinydUtils.logD("showSolved:" + showSolved);
        // -1: no feedback requested, 0: not answered yet, 1: solved, 2: unsolved
        if (showSolved == -1) {
            setVisibility(GONE);
        } else if (showSolved == 0) {
            // Both icons start unselected until the user picks one.
            leftPart.setActive(false);
            rightPart.setActive(false);
            // Listeners are attached only in state 0. Listeners from an earlier binding that stay
            // attached in states 1 or 2 do nothing, because they check showSolved, which is no
            // longer 0.
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check makes the choice one-shot: after the first tap showSolved is 1 or
                    // 2, so later taps on either part are ignored. The other part is already
                    // inactive, so it is not reset.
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
        } else if (showSolved == 1) {
            // A value outside -1..2 matches no branch, so the row stays visible and both icons
            // keep whatever state they had before.
            leftPart.setActive(true);
            rightPart.setActive(false);
        } else if (showSolved == 2) {
            leftPart.setActive(false);
            rightPart.setActive(true);
        }
    }

    /**
     * One tappable half of the row: a background taken from backgroundLocalName, a 37 px icon, and
     * a single-line label that shrinks from 36 to 16 scaled px to fit its 230 px width.
     */
    class PartLayout extends LinearLayout {

        private ChatTextView textView;
        private ImageView iconView;
        private boolean isLeft;

        /**
         * Changes only the icon, switching between the normal and _selected drawables. The
         * drawable is picked by isLeft, not by the icon name given to the constructor, so the two
         * must match.
         */
        public void setActive(boolean active) {
            if (!active) {
                iconView.setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "dino_gm_resolved" : "dino_gm_unsolved"));
            } else {
                iconView.setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "dino_gm_resolved_selected" : "dino_gm_unsolved_selected"));
            }
        }

        public PartLayout(Context context, boolean isLeft, String text, String backgroundLocalName, String iconLocalName) {
            super(context);
            this.isLeft = isLeft;
            setOrientation(LinearLayout.HORIZONTAL);
            // The left part has a 35 margin and the right part 50, so the row takes 35 + 368 + 50
            // + 368 = 821 of the parent's 856 scaled px.
            LayoutParams params = new LinearLayoutCompat.LayoutParams(ui2px(368), ui2px(82));
            if(isLeft){
                params.setMargins(ui2px(35),0,0,0);
            }else{
                params.setMargins(ui2px(50),0,0,0);
            }
            setLayoutParams(params);
            setBackground(ChatSystemUtils.getLocalDrawable(backgroundLocalName));

            iconView = new ImageView(context);
            LayoutParams iconParams = new LayoutParams(ui2px(37), ui2px(37));
            iconParams.setMargins(ui2px(44),ui2px(23),0,0);
            iconView.setLayoutParams(iconParams);
            iconView.setBackground(ChatSystemUtils.getLocalDrawable(iconLocalName));
            addView(iconView);

            textView = new ChatTextView(context, 36, 0xFF332F27);
            textView.setMaxLines(1);
            LayoutParams textViewParams = new LayoutParams(ui2px(230), ui2px(82));
            textViewParams.setMargins(ui2px(18),0,0,0);
            textView.setLayoutParams(textViewParams);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Auto-size steps in 1 px between the scaled limits, with units given as raw pixels
            // because ui2px has already scaled them.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ui2px(16), ui2px(36), 1, TypedValue.COMPLEX_UNIT_PX);
            addView(textView);
        }
    }
}
