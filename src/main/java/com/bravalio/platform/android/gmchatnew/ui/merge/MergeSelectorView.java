/*
 * Builds a small popup shown next to a chat message. It stacks a mirrored top arrow, a rounded bar
 * holding a single copy button, and a bottom arrow. Each time the popup is shown, setSelectorData
 * resets it, stores the message, reveals one arrow and shows the copy button unless the message is
 * an image. Tapping copy puts the stored message text on the clipboard, closes the popup through
 * ChatContentSelector and posts a localized success string to MsgListViewModel.alertString.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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

public class MergeSelectorView extends SelectorView {

    private Activity mActivity;

    /**
     * upArrowImage sits above the content bar and arrowImage below it, and setSelectorData shows
     * just one of them per call.
     */
    private ImageView upArrowImage, arrowImage;

    private MergeSelectorButton copyButton;

    public MergeSelectorView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    /**
     * Holds the message from the most recent setSelectorData call; the copy listener reads its
     * text when the button is tapped, not when it is created.
     */
    private ChatMessage mChatmessage;

    private void initView() {

        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        upArrowImage = new ImageView(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(34), ChatSystemUtils.ui2px(30));
        upArrowImage.setLayoutParams(lp);
        upArrowImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_copy_arr"));
        // Mirroring the same arrow drawable vertically makes the top arrow point the opposite way
        // from the bottom one; it starts GONE until setSelectorData picks a side.
        upArrowImage.setScaleY(-1);
        addView(upArrowImage);
        upArrowImage.setVisibility(GONE);

        LinearLayout contentView = new LinearLayout(mActivity);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ChatSystemUtils.ui2px(90));
        contentView.setLayoutParams(contentParams);
        contentView.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_selector_view_bg"));
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        copyButton = new MergeSelectorButton(mActivity);
        copyButton.setText(ChatSystemUtils.getMessage("copy"));
        // Changes the button text view's existing layout params in place, removing its margins so
        // the bar wraps the label tightly.
        LinearLayout.LayoutParams lpcopy = (LinearLayout.LayoutParams) copyButton.textView.getLayoutParams();
        lpcopy.setMargins(0, 0, 0, 0);
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
                // Copies the stored message's getMessage() text as plain text, so the message must
                // have been set through setSelectorData before this runs.
                ClipData mClipData = ClipData.newPlainText("Label", mChatmessage.getMessage());
                cm.setPrimaryClip(mClipData);
                hideContentSelector();
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });

        contentView.addView(copyButton);
        addView(contentView);

        upArrowImage.setElevation(1);

        arrowImage = new ImageView(mActivity);
        arrowImage.bringToFront();
        LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(34), ChatSystemUtils.ui2px(30));
        // A negative top margin of 5 ui units pulls the bottom arrow up so it overlaps the lower
        // edge of the content bar.
        lpa.setMargins(0, -ChatSystemUtils.ui2px(5), 0, 0);
        arrowImage.setLayoutParams(lpa);
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "hm_chat_copy_arr"));
        addView(arrowImage);
    }

    @Override
    public boolean setSelectorData(boolean isUp, ChatMessage message) {
        // Clears the arrows and the button first, so nothing shown for a previous message stays
        // visible.
        hideAllView();
        mChatmessage = message;
        int enableCount = 0;
        // When isUp is true the bottom arrow is shown; otherwise the mirrored top arrow is shown.
        if (isUp) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            upArrowImage.setVisibility(VISIBLE);
        }
        // Only non-image messages can be copied; for an IMG message enableCount stays 0 and the
        // method returns false, with the button hidden.
        if (message.getMsgType() != MsgType.IMG) {
            copyButton.show();
            copyButton.setText(ChatSystemUtils.getMessage("copy"));
            enableCount += 1;
        }

        return enableCount > 0 ? true : false;
    }

    private void hideAllView() {
        copyButton.hide();
        upArrowImage.setVisibility(GONE);
        arrowImage.setVisibility(GONE);
    }

    private void hideContentSelector() {
        ChatContentSelector.hide();
    }

}
