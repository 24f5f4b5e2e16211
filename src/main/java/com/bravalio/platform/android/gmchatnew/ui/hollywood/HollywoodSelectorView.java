/*
 * Builds a small popup shown over a chat message: a stack of a top arrow, a panel holding one copy
 * button, and a bottom arrow. The constructor builds every view once, and setSelectorData is
 * called for each message to pick which arrow shows and whether the button shows. A click on the
 * button puts the stored message text on the system clipboard, closes the popup through
 * ChatContentSelector.hide, and posts a localized success string to MsgListViewModel.alertString.
 * setSelectorData must run before any click, because the click reads the message it stored.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class HollywoodSelectorView extends SelectorView {

    private HollywoodSelectorButton copyButton;
    private ImageView arrowImage;
    private ImageView upArrowImage;
    /**
     * Set only by setSelectorData and read by the copy click handler.
     */
    private ChatMessage mChatmessage;
    private Activity mActivity;

    public HollywoodSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        upArrowImage = new ImageView(mActivity);
        LayoutParams upArrowParams = new LayoutParams(ui2px(34), ui2px(30));
        upArrowImage.setLayoutParams(upArrowParams);
        upArrowImage.setImageDrawable(getLocalDrawable("hollywood_chat_copy_arr"));
        // The same arrow drawable is mirrored vertically so it points the other way; it starts
        // GONE and is shown only when setSelectorData gets up == false.
        upArrowImage.setScaleY(-1f);
        addView(upArrowImage);
        upArrowImage.setVisibility(GONE);

        LinearLayout buttonPanel = new LinearLayout(mActivity);
        buttonPanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(90)));
        buttonPanel.setBackground(getLocalDrawable("hollywood_chat_selector_view_bg"));
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setGravity(Gravity.CENTER_VERTICAL);

        copyButton = new HollywoodSelectorButton(mActivity);
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        // Zeroes the margins on the button's own text view in place; the cast requires those
        // params to be this layout's LayoutParams type.
        LayoutParams params = (LayoutParams) copyButton.textView.getLayoutParams();
        params.setMargins(0,0,0,0);
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Relies on setSelectorData having stored mChatmessage; without it this call would
                // hit a null message.
                ClipData clip = ClipData.newPlainText("Label", mChatmessage.getMessage());
                cmb.setPrimaryClip(clip);
                // The popup is closed before the success alert is posted.
                hideContentSelector();
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });
        buttonPanel.addView(copyButton);
        addView(buttonPanel);

        upArrowImage.setElevation(1);
        
        arrowImage = new ImageView(mActivity);
        arrowImage.bringToFront();
        LayoutParams arrowScrParams = new LayoutParams(ui2px(34), ui2px(30));
        // The negative top margin pulls the bottom arrow 5 units up so it overlaps the panel's
        // lower edge.
        arrowScrParams.setMargins(0, -ui2px(5), 0, 0);
        arrowImage.setLayoutParams(arrowScrParams);
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "hollywood_chat_copy_arr"));
        addView(arrowImage);
    }

    @Override
    public boolean setSelectorData(boolean up, ChatMessage chatMessage) {
        hideAllView();
        mChatmessage = chatMessage;
        // Counts the buttons made visible, so the return value says whether the popup has anything
        // to press.
        int length = 0;
        if (up) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            upArrowImage.setVisibility(VISIBLE);
        }
        if (chatMessage.getMsgType() != MsgType.IMG) {
            length++;
            copyButton.show();
            copyButton.setText(ChatSystemUtils.getMessage("copy"));
        }
        return length > 0;
    }
    
    /**
     * Clears the previous message's state so an arrow from an earlier call never stays visible
     * alongside the new one.
     */
    private void hideAllView() {
        copyButton.hide();
        upArrowImage.setVisibility(GONE);
        arrowImage.setVisibility(GONE);
    }

    private void hideContentSelector() {
        ChatContentSelector.hide();
    }
}
