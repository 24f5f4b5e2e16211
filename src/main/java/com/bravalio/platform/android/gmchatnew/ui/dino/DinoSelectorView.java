package com.bravalio.platform.android.gmchatnew.ui.dino;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

/**
 * Dino selector popup: a 140 x 60 bar with a copy button and one 25-unit arrow above or below it,
 * 85 units high in all (the popup height ChatContentSelector gives games 144 and 168). Image
 * messages have nothing to copy, so no popup is shown for them.
 */
public class DinoSelectorView extends SelectorView {

    private final Activity mActivity;

    private ImageView upArrowImage, arrowImage;

    private TextView copyButton;

    /**
     * Set by setSelectorData before the popup is shown. The copy button reads it when tapped.
     */
    private ChatMessage mChatmessage;

    public DinoSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Shown when the bar sits below the message; the arrow drawable points down, so this copy
        // is mirrored to point up.
        upArrowImage = new ImageView(mActivity);
        // 25 units for one visible arrow plus the 60-unit button gives the 85-unit popup height.
        upArrowImage.setLayoutParams(new LinearLayout.LayoutParams(ui2px(30), ui2px(25)));
        upArrowImage.setImageDrawable(getLocalDrawable("dino_chat_copy_arr"));
        upArrowImage.setScaleY(-1);
        addView(upArrowImage);

        // Text size 28 on the chat's scale, in an opaque colour.
        copyButton = new ChatTextView(mActivity, 28, 0xFFF7EAC3);
        copyButton.setLayoutParams(new LinearLayout.LayoutParams(ui2px(140), ui2px(60)));
        copyButton.setGravity(Gravity.CENTER);
        copyButton.setBackground(getLocalDrawable("dino_chat_selector_view_bg"));
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", mChatmessage.getMessage()));
                // The popup is hidden before the toast, so the two never show together.
                ChatContentSelector.hide();
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });
        addView(copyButton);

        // Shown when the bar sits above the message, pointing down at it.
        arrowImage = new ImageView(mActivity);
        arrowImage.setLayoutParams(new LinearLayout.LayoutParams(ui2px(30), ui2px(25)));
        arrowImage.setImageDrawable(getLocalDrawable("dino_chat_copy_arr"));
        addView(arrowImage);
    }

    @Override
    public boolean setSelectorData(boolean isUp, ChatMessage message) {
        mChatmessage = message;
        arrowImage.setVisibility(isUp ? VISIBLE : GONE);
        upArrowImage.setVisibility(isUp ? GONE : VISIBLE);
        // Reset on each reuse, since the popup instance is shown again for other messages.
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        // False means the caller shows no popup. The arrows and message are still updated.
        return message.getMsgType() != MsgType.IMG;
    }
}
