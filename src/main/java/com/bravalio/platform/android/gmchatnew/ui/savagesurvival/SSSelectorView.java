/*
 * Builds a small vertical popup for a long-pressed chat message: an optional arrow above, a menu
 * body holding a single copy button, and an optional arrow below. setSelectorData has to run
 * before the popup is used, because it stores the message that the copy click reads and chooses
 * which arrow is shown. A click on the copy button puts the message text on the system clipboard,
 * closes the selector through ChatContentSelector, and posts a localized success notice to
 * MsgListViewModel.alertString.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class SSSelectorView extends SelectorView {

    private Activity mActivity;
    private ImageView upArrowImage, arrowImage;
    private LinearLayout copyLayout;
    /**
     * Set by setSelectorData and read when the copy button is clicked.
     */
    private ChatMessage mChatmessage;

    public SSSelectorView(Activity a) {
        super(a);
        this.mActivity = a;
        initView();
    }

    /**
     * Children are added in this order: upper arrow, menu body, lower arrow. In this vertical
     * layout the arrows therefore sit above and below the body. upArrowImage starts GONE, but
     * arrowImage stays visible until setSelectorData runs hideAllView.
     */
    private void initView(){
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        upArrowImage = new ImageView(mActivity);
        LayoutParams arrowParams = new LayoutParams(ChatSystemUtils.ui2px(13), ChatSystemUtils.ui2px(12));
        upArrowImage.setLayoutParams(arrowParams);
        upArrowImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_gm_menu_arrow"));
        // Flips the arrow drawable vertically so the top arrow points the opposite way from the
        // bottom one, which draws the same drawable without the flip.
        upArrowImage.setScaleY(-1);
        addView(upArrowImage);
        upArrowImage.setVisibility(View.GONE);
        LinearLayout mainLayout = new LinearLayout(mActivity);
        mainLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(112)));
        mainLayout.setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_menu_bg"));
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        copyLayout = new LinearLayout(mActivity);
        copyLayout.setLayoutParams(new LayoutParams(ChatSystemUtils.ui2px(80), ChatSystemUtils.ui2px(102)));
        copyLayout.setOrientation(LinearLayout.VERTICAL);
        copyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        copyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text goes in as a plain-text clip. The selector is then closed, and only
                // after that is the localized copy_success text set on the shared alertString
                // value.
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", mChatmessage.getMessage());
                clipboard.setPrimaryClip(clip);
                hideContentSelector();
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("copy_success"));
            }
        });
        ImageView copyImage = new ImageView(mActivity);
        LinearLayout.LayoutParams copyParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(58), ChatSystemUtils.ui2px(52));
        copyParams.setMargins(0, ChatSystemUtils.ui2px(10), 0, 0);
        copyImage.setLayoutParams(copyParams);
        copyImage.setBackground(ChatSystemUtils.getLocalDrawable("ss_chat_copy"));
        copyLayout.addView(copyImage);
        TextView title = new TextView(mActivity);
        title.setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(80), ChatSystemUtils.ui2px(40)));
        title.setText(ChatSystemUtils.getMessage("copy"));
        title.setTextColor(Color.rgb(233, 220, 198));
        title.setTextSize(ChatSystemUtils.ui2px(24), 0);
        title.setPadding(0, 0, 0, 0);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // Autosize uses unit 0, which is pixels. It shrinks the label from ui2px(24) down to
        // ui2px(10) in 1-pixel steps so that longer label text still fits the 80 by 40 box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(title, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(24), 1, 0);
        copyLayout.addView(title);
        mainLayout.addView(copyLayout);
        this.addView(mainLayout);
        upArrowImage.setElevation(1);
        arrowImage = new ImageView(mActivity);
        arrowImage.bringToFront();
        LayoutParams arrowParams1 = new LayoutParams(ChatSystemUtils.ui2px(13), ChatSystemUtils.ui2px(12));
        arrowImage.setLayoutParams(arrowParams1);
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_gm_menu_arrow"));
        addView(arrowImage);
    }

    /**
     * Clears both arrows, stores the message, then shows exactly one arrow: arrowImage, the one
     * added below the menu body, when isDown is true, and otherwise the flipped upArrowImage above
     * it. Returns false only for image messages and true for every other MsgType. For example, a
     * text message with isDown true shows the lower arrow and returns true.
     */
    @Override
    public boolean setSelectorData(boolean isDown, ChatMessage chatmessage) {
        boolean isContentVisible = false;
        hideAllView();
        mChatmessage = chatmessage;
        if(isDown){
            arrowImage.setVisibility(View.VISIBLE);
        }else{
            upArrowImage.setVisibility(View.VISIBLE);
        }
        if (chatmessage.getMsgType() != MsgType.IMG) {
            isContentVisible = true;
        }
        return isContentVisible;
    }

    /**
     * Hiding both arrows first means a reused selector never shows two arrows after its direction
     * changes.
     */
    private void hideAllView(){
        upArrowImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
    }

    private void hideContentSelector(){
        // hide the long-press selector
        ChatContentSelector.hide();
    }
}
