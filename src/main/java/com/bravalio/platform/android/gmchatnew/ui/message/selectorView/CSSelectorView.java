/*
 * Provides the popup content that offers copy and reply actions for one chat message. It stacks
 * three parts vertically: an up-pointing arrow made by flipping the arrow image, a dark rounded
 * bar holding the copy and reply buttons, and a down-pointing arrow. ChatContentSelector calls
 * setSelectorData before each display. That call hides everything, stores the message, shows one
 * arrow, shows the buttons that fit the message type and returns whether any button is visible.
 * Both click handlers act on the stored message, dismiss the popup through
 * ChatContentSelector.hide and report through static fields of MsgListViewModel.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSSelectorView extends SelectorView {

    private Activity mActivity;
    private CSSelectorButton copyButton;
    private CSSelectorButton replyButton;
    /**
     * Set by setSelectorData and read by both click handlers, so a click acts on the message from
     * the most recent setSelectorData call.
     */
    private ChatMessage mChatmessage;
    private ImageView arrowImage;
    private ImageView upArrowImage;

    public CSSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        upArrowImage = new ImageView(mActivity);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(28));
        upArrowImage.setLayoutParams(params1);
        upArrowImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_copy_arr"));
        // Flipping the scale vertically lets the same arrow image point up. This arrow is shown
        // above the bar when the popup opens below the message.
        upArrowImage.setScaleY(-1f);
        addView(upArrowImage);
        upArrowImage.setVisibility(GONE);

        LinearLayout linearLayout = new LinearLayout(mActivity);
        // The bar is 80 units tall, matching the 80-unit label height inside each
        // CSSelectorButton, so the buttons fill the bar vertically.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(80)));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.rgb(43, 43, 43));
        gd.setCornerRadius(XinydUtils.dip2px(mActivity, 5f));
        linearLayout.setBackground(gd);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        copyButton = new CSSelectorButton(mActivity);
        copyButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_copy"));
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the message text to the clipboard as plain text, dismisses the popup,
                // then posts a localized success string to alertString for its observers.
                ClipboardManager clipboardManager = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", mChatmessage.getMessage());
                clipboardManager.setPrimaryClip(clipData);
                hideContentSelector();
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });

        replyButton = new CSSelectorButton(mActivity);
        replyButton.setIcon(ChatSystemUtils.getLocalDrawable("grand_chat_reply"));
        replyButton.setText(ChatSystemUtils.getMessage("reply"));
        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishes the stored message on refMessageLiveData, which lets observers pick it
                // up as the message being replied to. Then the popup is dismissed.
                MsgListViewModel.refMessageLiveData.setValue(mChatmessage);
                hideContentSelector();
            }
        });

        linearLayout.addView(copyButton);
        linearLayout.addView(replyButton);
        addView(linearLayout);

        // The down arrow is not flipped and sits below the bar. It is shown when the popup opens
        // above the message, so it points at the message.
        arrowImage = new ImageView(mActivity);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(28));
        arrowImage.setLayoutParams(params2);
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_copy_arr"));
        addView(arrowImage);

    }

    @Override
    public boolean setSelectorData(boolean up, ChatMessage chatMessage) {
        boolean hasItem = false;
        hideAllView();
        mChatmessage = chatMessage;
        if(up) {
            arrowImage.setVisibility(VISIBLE);
        }else{
            upArrowImage.setVisibility(VISIBLE);
        }
        int count = 0;
        if(mChatmessage.getMsgType() != MsgType.IMG) {
            copyButton.show(false);
            // The label is set again on each call, so the button always shows the string returned
            // by getMessage("copy") at that moment.
            copyButton.setText(ChatSystemUtils.getMessage("copy"));
            count++;
        }

        if(ChatConst.isRefType(mChatmessage.getMsgType())){
            // count > 0 means copy is already visible, so the divider separates reply from it.
            replyButton.show(count > 0);
            replyButton.setText(ChatSystemUtils.getMessage("reply"));
            count++;
        }

        hasItem = count > 0;
        return hasItem;
    }

    /**
     * Resets both buttons and both arrows, so nothing from the previous message stays visible.
     */
    private void hideAllView(){
        copyButton.hide();
        replyButton.hide();
        upArrowImage.setVisibility(GONE);
        arrowImage.setVisibility(GONE);
    }

    private void hideContentSelector(){
        ChatContentSelector.hide();
    }
}
