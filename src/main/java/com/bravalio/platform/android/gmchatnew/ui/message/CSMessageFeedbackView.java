/*
 * Shows a divider and two side-by-side choices under a chat message, so the user can mark it
 * solved or unsolved once. setChatMessage copies the message's showSolved value into the view's
 * field. A value of -1 hides the view, 0 shows both choices inactive with click handlers attached,
 * and 1 or 2 highlights the left or right choice. A click while the field is 0 sets it to 1 or 2
 * on both the view and the message, highlights that choice, and sends the value with the message
 * id through NetWorkRequestUtils.sendFeedback. Every handler checks the field first, so only the
 * first click after a 0 state sends anything.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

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
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageFeedbackView extends MessageFeedbackView {

    private final PartLayout leftPart;
    private final PartLayout rightPart;


    /**
     * Mirrors the message's feedback state: -1 means none, 0 means not chosen, 1 is the left part
     * and 2 the right part. It stays at -1 until setChatMessage runs, and the click handlers both
     * read and write it.
     */
    private int showSolved = -1;
    public CSMessageFeedbackView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Fixed at 643 by 104 ui units and centered. The 4-unit divider with its 20-unit top
        // margin takes the top, and the row below fills what is left.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(104));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lp);
        ImageView divider = new ImageView(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4));
        lp2.setMargins(0, ChatSystemUtils.ui2px(20), 0, 0);
        divider.setLayoutParams(lp2);
        divider.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_gm_chat_storyline_divider_horizontal"));
        divider.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(divider);


        LinearLayout ll = new LinearLayout(context);
        // MATCH_PARENT inside the fixed-height parent lets the row take the height that remains
        // below the divider.
        ViewGroup.LayoutParams llLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(llLp);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        //左层
        leftPart = new PartLayout(context,ChatSystemUtils.getMessage("gm_solved"), "grand_gm_chat_judge_message_like_");
        ll.addView(leftPart);

        ImageView dividerLine = new ImageView(context);
        // This line sits between the two weighted parts. Each part has zero width and weight 1, so
        // they split equally the width left after this 4-unit line.
        dividerLine.setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(4),ChatSystemUtils.ui2px(93)));
        dividerLine.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_gm_chat_storyline_divider_vertical"));
        ll.addView(dividerLine);

        //右层
        rightPart = new PartLayout(context,ChatSystemUtils.getMessage("gm_unsolved"), "grand_gm_chat_judge_message_dislike_");
        // Adds 5 units of top padding to the right icon only, which shifts it down within its
        // part.
        rightPart.imageView.setPadding(0, ChatSystemUtils.ui2px(5), 0, 0);
        ll.addView(rightPart);

        addView(ll);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        setVisibility(VISIBLE);
        // The click handlers below capture this id, so feedback is sent for the message bound by
        // this call.
        long mMid = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();
        // Both labels are reset on every bind, so a reused view shows the current localized
        // strings.
        leftPart.textView.setText(ChatSystemUtils.getMessage("gm_solved"));
        rightPart.textView.setText(ChatSystemUtils.getMessage("gm_unsolved"));

        XinydUtils.logD("showSolved:" + showSolved);
        // -1 means this message has no feedback row, so the view is hidden and returns before any
        // listener is touched.
        if(showSolved == -1) {
            setVisibility(GONE);
            return;
        }else if(showSolved == 0){
            //未作选择的模式
            leftPart.setActive(false);
            rightPart.setActive(false);

            // New listeners replace those from an earlier bind. In states 1 and 2 no listener is
            // set, so an older one stays attached, but its showSolved == 0 check stops it from
            // sending.
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This guard makes the choice one-shot: after the first click the field is 1
                    // or 2 and both handlers do nothing. The other part is already inactive from
                    // above, so only the clicked part changes.
                    if (showSolved == 0) {
                        showSolved = 1;
                        // Written back to the message so that rebinding the same message shows the
                        // chosen state instead of asking again.
                        chatMessage.setShowSolved(1);
                        leftPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(mMid, 1);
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
                        NetWorkRequestUtils.sendFeedback(mMid, 2);
                    }
                }
            });
        }else if(showSolved == 1){
            leftPart.setActive(true);
            rightPart.setActive(false);
        }else if(showSolved == 2){
            leftPart.setActive(false);
            rightPart.setActive(true);
        }
    }

    /**
     * One clickable half of the row, with the icon before the label, both centered. Zero width and
     * weight 1 make the two halves share the row width equally.
     */
    class PartLayout extends LinearLayout{
        public ImageView imageView;
        TextView textView;
        private final String imagePrefix;

        public void setActive(boolean active) {
            // The drawable name is the prefix plus "true" or "false". For example,
            // "grand_gm_chat_judge_message_like_" becomes "grand_gm_chat_judge_message_like_true"
            // when active. The label switches between two fixed ARGB colors.
            imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable(imagePrefix + (active ? "true" : "false")));
            textView.setTextColor(active ? 0xfffce579 : 0xffa3a3a3);
        }

        public PartLayout(Context context,String text, String imagePrefix) {
            super(context);
            this.imagePrefix = imagePrefix;
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
            // Text shrinks from 36 down to 20 in steps of 1 to fit. TypedValue.TYPE_NULL has the
            // same value, 0, as COMPLEX_UNIT_PX, so these bounds are read as pixels, matching
            // ui2px.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(36), 1, TypedValue.TYPE_NULL);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(lp);
            imageView = new ImageView(context);
            // The icon is 50 units wide with a 25-unit gap before the text. CENTER_INSIDE scales
            // the icon down only when it is larger than that space.
            LayoutParams iconLp = new LayoutParams(ChatSystemUtils.ui2px(50), ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLp.setMargins(0, 0, ChatSystemUtils.ui2px(25), 0);
            iconLp.gravity = Gravity.CENTER_VERTICAL;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(iconLp);
            imageView.setPadding(0,0,0,0);
            textView.setPadding(0,0,0,0);
            addView(imageView);
            addView(textView);
        }
    }
}
