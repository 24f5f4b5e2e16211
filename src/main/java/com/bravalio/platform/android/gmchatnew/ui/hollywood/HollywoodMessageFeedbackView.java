/*
 * Shows a separator line above two side-by-side buttons that let the user mark a message as solved
 * (left) or unsolved (right). setChatMessage reads the message's showSolved value and either hides
 * the whole view (-1), shows both parts idle and waiting for a choice (0), or highlights the left
 * (1) or right (2) part. In state 0 the first click on either part stores the choice in both the
 * field and the message, highlights that part and sends the feedback. Every later click is
 * ignored.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class HollywoodMessageFeedbackView extends MessageFeedbackView {

    private final PartLayout leftPart;
    private final PartLayout rightPart;
    /**
     * Mirrors the bound message's value: -1 none, 0 awaiting a choice, 1 solved chosen, 2 unsolved
     * chosen. Both click listeners read and write it.
     */
    private int showSolved = -1;

    /**
     * One clickable button made of an icon and a stroked, single-line label; isLeft chooses the
     * solved or unsolved set of drawables and stroke colors.
     */
    class PartLayout extends LinearLayout {
        private ImageView iconView;
        private HollywoodStrokeTextView textView;
        private boolean isLeft;

        /**
         * Idle state restores the side's own background, icon and stroke color (the same values
         * the constructor uses). The selected state uses one shared background, a side-specific
         * selected icon and a stroke color whose alpha byte is 0x05.
         */
        public void setActive(boolean active) {
            if (!active) {
                setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "hollywood_chat_feedback_resolved" : "hollywood_chat_feedback_unsolved"));
                iconView.setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "hollywood_gm_resolved" : "hollywood_gm_unsolved"));
                // The negative ints are ARGB colors with the alpha byte set to FF. They match the
                // constructor's values, so both places must change together.
                textView.setStrokeColor(isLeft ? -15560633 : -5757886);
            } else {
                setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_feedback_selected"));
                iconView.setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "hollywood_chat_feedback_resolved_selected" : "hollywood_chat_feedback_unsolved_selected"));
                textView.setStrokeColor(0x05656565);
            }
        }


        public PartLayout(Context context, boolean isLeft, String message, String background, String icon) {
            super(context);
            this.isLeft = isLeft;
            setOrientation(HORIZONTAL);
            // LinearLayoutCompat.LayoutParams extends LinearLayout.LayoutParams, so it can be
            // assigned to the LinearLayout LayoutParams type used here.
            LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ChatSystemUtils.ui2px(394), ChatSystemUtils.ui2px(134));
            // The left margin is scaled by screen width through XinydUtils, while sizes use ui2px.
            // The left part is offset 141 units and the right part 70 units from what precedes it.
            layoutParams.setMargins(XinydUtils.getPXWidth(Constant.activity, isLeft ? 141 : 70), 0, 0, 0);
            setLayoutParams(layoutParams);
            setBackground(ChatSystemUtils.getLocalDrawable(background));

            iconView = new ImageView(context);
            LayoutParams icon_layoutParams = new LayoutParams(ChatSystemUtils.ui2px(64), ChatSystemUtils.ui2px(66));
            icon_layoutParams.setMargins(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(18), 0, 0);
            iconView.setLayoutParams(icon_layoutParams);
            iconView.setBackground(ChatSystemUtils.getLocalDrawable(icon));
            addView(iconView);

            textView = new HollywoodStrokeTextView(context, 52, -460300);
            textView.setStrokeColor(isLeft ? -15560633 : -5757886);
            textView.setMaxLines(1);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));

            LayoutParams text_layoutParams = new LayoutParams(ChatSystemUtils.ui2px(230), ChatSystemUtils.ui2px(104));
            text_layoutParams.setMargins(ChatSystemUtils.ui2px(18), 0, 0, 0);
            textView.setLayoutParams(text_layoutParams);
            textView.setText(message);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Lets the label shrink in 1px steps from 52 to 20 (already converted with ui2px,
            // hence COMPLEX_UNIT_PX), so a long translated word still fits the 230-wide single
            // line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(52), 1, TypedValue.COMPLEX_UNIT_PX);
            addView(textView);
        }
    }

    public HollywoodMessageFeedbackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // A vertical column: the separator first, then a horizontal row holding the two parts.
        LayoutParams layoutParams = new LayoutParams(XinydUtils.getPXWidth(Constant.activity, 1140), ChatSystemUtils.ui2px(180));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);


        ImageView line = new ImageView(context);
        LayoutParams line_layoutParams = new LayoutParams(XinydUtils.getPXWidth(Constant.activity, 1140), ChatSystemUtils.ui2px(4));
        line_layoutParams.setMargins(0, ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(40));
        line.setLayoutParams(line_layoutParams);
        Drawable drawable = ChatSystemUtils.getLocalDrawable("hollywood_chat_input_interval");
        line.setImageDrawable(drawable);
        line.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(line);

        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(HORIZONTAL);

        // Left is the solved button and right is the unsolved button; the click handlers map them
        // to 1 and 2.
        leftPart = new PartLayout(context, true, ChatSystemUtils.getMessage("gm_solved"), "hollywood_chat_feedback_resolved", "hollywood_gm_resolved");
        linearLayout.addView(leftPart);
        rightPart = new PartLayout(context, false, ChatSystemUtils.getMessage("gm_unsolved"), "hollywood_chat_feedback_unsolved", "hollywood_gm_unsolved");
        linearLayout.addView(rightPart);
        addView(linearLayout);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        // Resets visibility on each bind, so a view hidden by an earlier -1 message shows again.
        // Values outside -1..2 leave the parts as they were.
        setVisibility(VISIBLE);
        // msgId and chatMessage are captured by the listeners below, so a click reports on the
        // message bound at that time.
        long msgId = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();
        XinydUtils.logD("showSolved:" + showSolved);
        if (showSolved == -1) {
            setVisibility(GONE);
        } else if (showSolved == 0) {
            leftPart.setActive(false);
            rightPart.setActive(false);
            // Listeners are installed only in state 0. In states 1 and 2, any listener still
            // present from an earlier bind finds showSolved nonzero and does nothing.
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first click counts. For example, tapping left sets showSolved to 1,
                    // and a later tap on right sees 1 and returns.
                    if (showSolved == 0) {
                        showSolved = 1;
                        // Written back into the message so a later bind of the same message shows
                        // the choice highlighted instead of awaiting input.
                        chatMessage.setShowSolved(showSolved);
                        // Only the clicked part turns active; the other part keeps the idle look
                        // set just before.
                        leftPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId, showSolved);
                    }
                }
            });
            rightPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showSolved == 0) {
                        showSolved = 2;
                        chatMessage.setShowSolved(showSolved);
                        rightPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId, showSolved);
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
