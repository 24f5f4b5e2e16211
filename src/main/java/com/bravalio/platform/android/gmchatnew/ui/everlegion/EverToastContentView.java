/*
 * Lays out one toast line: an alert icon followed by text, both centred in a full-width row. The
 * constructor builds empty views, and setContentViewData fills in the icon and the text on each
 * call. The context must be an Activity, because it is cast to one and used for resources and
 * pixel conversion.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class EverToastContentView extends LinearLayout {

    private Context mContext;
    private Activity mActivity;
    private ImageView icon;
    private TextView content;

    public EverToastContentView(Context context) {
        super(context);

        mContext = context;
        mActivity = (Activity) context;

        initView();
        initChildView();
    }

    private void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity,2), 0, XinydUtils.getPXWidth(mActivity,2));
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        // A transparent background lets the enclosing toast's own background show through.
        this.setBackgroundColor(0);
        this.setPadding(0, ChatSystemUtils.ui2px(5), 0, ChatSystemUtils.ui2px(5));
        // Icon on the left, text on the right; the whole row is centred.
        this.setOrientation(HORIZONTAL); // 图标在左，文本在右
        this.setGravity(Gravity.CENTER); // 居中
    }

    private void initChildView() {
        icon = new ImageView(mActivity);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(70), ChatSystemUtils.ui2px(70));
        icon.setLayoutParams(iconParams);
        this.addView(icon);

        // 创建文本视图
        content = new TextView(mActivity);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textParams.setMargins(ChatSystemUtils.ui2px(10), 0, 0, 0);
        content.setLayoutParams(textParams);
        // The text wraps at 800 units wide, so a long message stays beside the 70-unit icon and
        // its 10-unit gap.
        content.setMaxWidth(ChatSystemUtils.ui2px(800));
        content.setTextColor(0xffffa63e);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
        this.addView(content);
    }

    public void setContentViewData(String message) {
        // The icon drawable is loaded again from resources on each call, together with the new
        // text.
        icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "projectg_chat_alert"));
        content.setText(message);
    }
}
