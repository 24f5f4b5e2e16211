/*
 * Draws a "solved / unsolved" feedback strip under a chat message and reports the player's choice.
 * The constructor stacks a 4-unit divider image above a horizontal row of two PartLayout buttons,
 * solved on the left and unsolved on the right. setChatMessage reads the message's showSolved code
 * and then hides the strip (-1), arms both buttons (0) or shows the left (1) or right (2) button
 * as already chosen. A click on an armed button writes the new code to this view and to the
 * ChatMessage, highlights the button and sends it through NetWorkRequestUtils.sendFeedback.
 * PartLayout.setActive switches a button's icon, background and text stroke between the unselected
 * and selected looks.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodStrokeTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MergeMessageFeedbackView extends MessageFeedbackView {


    private final PartLayout leftPart;
    private final PartLayout rightPart;
    /**
     * Feedback code shared by both click listeners. -1 means hidden, 0 means no answer yet, 1
     * means the left button was picked and 2 means the right one. Any other value leaves the strip
     * visible with the buttons as the previous binding left them.
     */
    private int showSolved = -1;

    public MergeMessageFeedbackView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The total height of 180 holds the 4-unit divider and its 20 and 40 margins, which use 64
        // units, so the button row gets the remaining 116.
        LayoutParams params = new LayoutParams(ChatSystemUtils.ui2px(700) ,
                ChatSystemUtils.ui2px(180));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);

        ImageView shortLine = new ImageView(context);
        LayoutParams params2 = new LayoutParams(ChatSystemUtils.ui2px(700) , ChatSystemUtils.ui2px(4));

        params2.setMargins(0,ChatSystemUtils.ui2px(20),0,ChatSystemUtils.ui2px(40));
        shortLine.setLayoutParams(params2);
        shortLine.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_storyline_divider"));
        // FIT_XY stretches the divider drawable to the full 700 by 4 box.
        shortLine.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(shortLine);

        LinearLayout middleView = new LinearLayout(context);
        middleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT));
        middleView.setOrientation(LinearLayout.HORIZONTAL);
        leftPart = new PartLayout(context,true,ChatSystemUtils.getMessage("gm_solved"));
        middleView.addView(leftPart);
        rightPart = new PartLayout(context,false,ChatSystemUtils.getMessage("gm_unsolved"));
        middleView.addView(rightPart);

        addView(middleView);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        setVisibility(VISIBLE);

        long msgId = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();

        XinydUtils.logD("showSolved:" + showSolved);
        if(showSolved == -1){
            setVisibility(GONE);
        } else if(showSolved == 0){
            // Both buttons are reset first, because a reused view may still show the highlight
            // from a previously bound message.
            leftPart.setActive(false);
            rightPart.setActive(false);
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This guard makes each message accept only one answer. It also turns
                    // listeners left from an earlier binding into no-ops once the view is rebound
                    // to a message whose code is 1 or 2.
                    if(showSolved == 0){
                        showSolved = 1;
                        // The code is also stored on the ChatMessage, so rebinding the same
                        // message later takes the "already answered" branch and does not re-arm
                        // the buttons.
                        chatMessage.setShowSolved(showSolved);
                        leftPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId,1);
                    }
                }
            });

            rightPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(showSolved == 0){
                        showSolved = 2;
                        chatMessage.setShowSolved(showSolved);
                        rightPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId,2);
                    }
                }
            });

        } else if (showSolved == 1) {
            leftPart.setActive(true);
            rightPart.setActive(false);
        }else if (showSolved == 2){
            leftPart.setActive(false);
            rightPart.setActive(true);
        }

    }


    class PartLayout extends LinearLayout{

        private ImageView iconView;
        private HollywoodStrokeTextView textView;

        private boolean isLeft;

        /**
         * Inactive uses per-side icons, backgrounds and stroke colours, matching the constructor's
         * stroke colours. Active uses one shared selected background and one grey stroke for both
         * sides.
         */
        public void setActive(boolean isActive){
            if(!isActive){
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(isLeft? "hm_gm_resolved_unselected":"hm_gm_unsolved_unselected"));
                setBackground(ChatSystemUtils.getLocalDrawable(isLeft? "hm_gm_chat_announcement_confirm_btn":"hm_chat_feedback_unsolved"));
                textView.setStrokeColor(isLeft? 0xff41904e:0xffa01724);
            }else{
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(isLeft? "hm_gm_resolved_selected":"hm_gm_unsolved_selected"));
                setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_feedback_selected"));
                textView.setStrokeColor(0xff6c6c6c);
            }
        }

        public PartLayout(Context context, boolean isLeft, String text){
            super(context);


            this.isLeft = isLeft;
            setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params = new LinearLayoutCompat.LayoutParams(ChatSystemUtils.ui2px(330) , ChatSystemUtils.ui2px(105));
            // Each button is 330 wide, and only the right one gets a 20-unit gap, so the row uses
            // 330 + 20 + 330 = 680 of the strip's 700 units.
            params.setMargins(ChatSystemUtils.ui2px(isLeft? 0:20) ,0,0,0);
            setLayoutParams(params);
            setGravity(Gravity.CENTER_VERTICAL);

            iconView = new ImageView(context);
            LayoutParams params2 = new LayoutParams(ChatSystemUtils.ui2px(62) , ChatSystemUtils.ui2px(69));
            // Inside a button, the 28 margin, the 62 icon, the 18 margin and the 190 label add up
            // to 298 of the 330-unit width.
            params2.setMargins(ChatSystemUtils.ui2px(28) ,0,0,0);
            iconView.setLayoutParams(params2);

            addView(iconView);

            textView = new HollywoodStrokeTextView(context, 52, 0xfff8f9f4);
            textView.setStrokeColor(isLeft? 0xff41904e:0xffa01724);
            textView.setMaxLines(1);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
            LayoutParams params3 = new LayoutParams(ChatSystemUtils.ui2px(190) , ChatSystemUtils.ui2px(104));
            params3.setMargins(ChatSystemUtils.ui2px(18) ,0,0,0);
            textView.setLayoutParams(params3);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER_VERTICAL);

            // Auto-sizing shrinks the one-line label in 1 px steps, from 52 px down to 20 px,
            // until it fits the 190 by 104 label box.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(52), 1, TypedValue.COMPLEX_UNIT_PX);

            addView(textView);

        }



    }
}
