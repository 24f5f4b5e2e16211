/*
 * Wraps an EverToastContentView in a FrameLayout with the tip background so it can serve as a
 * ToastView. setContentViewData passes the message unchanged to the inner view. The context must
 * be an Activity, because both this view and its child cast it to one.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.ToastView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class EverToastSingleView extends FrameLayout implements ToastView {

    private EverToastContentView contentView;
    private Context mContext;
    private Activity mActivity;

    public EverToastSingleView(Context context) {
        super(context);

        mContext = context;
        mActivity = (Activity) context;

        initView();
        initChildView();
    }

    private void initView() {
        // These are LinearLayout params, so the bottom margin takes effect only when the parent is
        // a LinearLayout.
        LinearLayout.LayoutParams imageViewparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        imageViewparams.setMargins(0, 0, 0, XinydUtils.getPXWidth(mActivity,10));
        this.setLayoutParams(imageViewparams);
        this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_tip_bg"));
    }

    private void initChildView() {
        contentView = new EverToastContentView(mActivity);
        this.addView(contentView);
    }

    @Override
    public void setContentViewData(String message) {
        contentView.setContentViewData(message);
    }
}
