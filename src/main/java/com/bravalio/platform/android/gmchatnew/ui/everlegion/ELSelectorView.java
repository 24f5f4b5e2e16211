/*
 * Provides the pop-up bar for a chat message: copy and reply buttons in a rounded row, with an
 * arrow image above and another below. setSelectorData resets everything, shows the arrow for the
 * requested direction, and shows only the buttons that fit the message's type. It returns whether
 * any button is visible. The copy button writes the message text to the system clipboard and posts
 * a success alert. The reply button posts the message to refMessageLiveData. Both then close the
 * selector through ChatContentSelector.hide.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.CSSelectorButton;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class ELSelectorView extends SelectorView {
    private CSSelectorButton copyButton;
    private CSSelectorButton replyButton;
    /**
     * Set by setSelectorData. The button handlers read it when tapped, so setSelectorData must run
     * before the buttons are used.
     */
    private ChatMessage mChatmessage;
    private Activity mActivity;
    private ImageView upArrowImage;
    private ImageView arrowImage;

    public ELSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // Uses the same drawable as arrowImage, flipped vertically with scaleY -1 so it points the
        // other way. It sits above the button row and stays hidden until setSelectorData chooses
        // it.
        upArrowImage = new ImageView(mActivity);
        LinearLayout.LayoutParams upArrowParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(44),ChatSystemUtils.ui2px(28));
        upArrowImage.setLayoutParams(upArrowParams);
        upArrowImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("projectg_chat_copy_arr"));
        upArrowImage.setScaleY(-1);
        this.addView(upArrowImage);
        upArrowImage.setVisibility(View.GONE);

        LinearLayout linearLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ChatSystemUtils.ui2px(80));
        linearLayout.setLayoutParams(linearLayoutParams);
        // Dark rounded background for the button row, with a 5 dp corner radius converted to
        // pixels.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.rgb(43, 43, 43));
        gd.setCornerRadius(XinydUtils.dip2px(mActivity, 5));
        linearLayout.setBackground(gd);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        copyButton = new CSSelectorButton(mActivity);
        copyButton.setIcon(ChatSystemUtils.getLocalDrawable("projectg_chat_copy"));
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies getMessage() as plain text under a fixed clip label.
                ClipData clipData = ClipData.newPlainText("Label", mChatmessage.getMessage());
                clipboardManager.setPrimaryClip(clipData);
                hideContentSelector();
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });
        replyButton = new CSSelectorButton(mActivity);
        replyButton.setIcon(ChatSystemUtils.getLocalDrawable("projectg_chat_reply"));
        replyButton.setText(ChatSystemUtils.getMessage("reply"));
        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgListViewModel.refMessageLiveData.setValue(mChatmessage);
                hideContentSelector();
            }
        });
        linearLayout.addView(copyButton);
        linearLayout.addView(replyButton);
        this.addView(linearLayout);


        // The bottom arrow sits below the row. It is visible from construction until the first
        // setSelectorData call runs hideAllView.
        arrowImage = new ImageView(mActivity);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(44),ChatSystemUtils.ui2px(28));
        arrowImage.setLayoutParams(arrowParams);
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"projectg_chat_copy_arr"));
        this.addView(arrowImage);
    }

    @Override
    public boolean setSelectorData(boolean isDown, ChatMessage message) {
        // Starts from everything hidden, so buttons or arrows from a previous message never carry
        // over.
        hideAllView();
        mChatmessage = message;
        int count = 0;

        // true shows the bottom arrow and false shows the top one, so exactly one arrow is visible
        // afterwards.
        if (isDown){
            arrowImage.setVisibility(View.VISIBLE);
        }else {
            upArrowImage.setVisibility(View.VISIBLE);
        }


        // Every type except IMG is copyable. The flag passed to show is true only when a button
        // already precedes this one.
        if (message.getMsgType() != MsgType.IMG){
            copyButton.show(false);
            copyButton.setText(ChatSystemUtils.getMessage("copy"));
            count += 1;
        }

        if (ChatConst.isRefType(message.getMsgType())) {
            // For example, a non-image message that isRefType accepts gives copy show(false) and
            // reply show(true). An image message that isRefType accepts gives reply show(false).
            replyButton.show(count > 0);
            replyButton.setText(ChatSystemUtils.getMessage("reply"));
            count += 1;
        }
        // Returns false when neither button applies, such as an IMG message that isRefType
        // rejects.
        return count > 0;
    }

    private void hideAllView() {
        copyButton.hide();
        replyButton.hide();
        upArrowImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
    }

    private void hideContentSelector() {
        ChatContentSelector.hide();
    }
}
