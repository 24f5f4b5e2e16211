/*
 * Horizontal row that shows an alert icon next to an HTML-formatted message; it forms the middle
 * of CSToastSingleView. The constructor sets up layout, padding and the child views once, and
 * setData then fills the icon and the text on each call. When Constant.language is ar_SA the row
 * is mirrored: its direction becomes right-to-left, and both the leading padding and the text
 * margin move to the right side.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSToastTextView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;
    private ImageView icon;
    private TextView content;

    public CSToastTextView(Context context) {
        super(context);
        mContext = context;
        // The cast throws unless the context is an Activity; the Activity is then passed to
        // XinydUtils.getPXWidth and to the child views.
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        if(Constant.language.equals("ar_SA")){
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Under RTL the row starts at the right edge, so the 190-unit leading padding goes on
            // the right here; other languages put the same padding on the left.
            setPadding(0,0,ChatSystemUtils.ui2px(190),0);
        }else {
            setPadding(ChatSystemUtils.ui2px(190),0,0,0);
        }
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, XinydUtils.getPXWidth(mActivity, 2), 0, XinydUtils.getPXWidth(mActivity, 2));
        setLayoutParams(lp);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initChildView() {
        icon = new ImageView(mActivity);
        icon.setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(80), ChatSystemUtils.ui2px(80)));
        addView(icon);
        content = new TextView(mActivity);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if(Constant.language.equals("ar_SA")){
            lp.setMargins(0, 0, ChatSystemUtils.ui2px(20), 0);
        }else {
            lp.setMargins(ChatSystemUtils.ui2px(20), 0, 0, 0);
        }
        content.setLayoutParams(lp);
        content.setMaxWidth(ChatSystemUtils.ui2px(750));
        // setTextColor takes a packed ARGB int, which is why this literal is negative.
        content.setTextColor(-203399);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        addView(content);
    }

    public void setData(String msg) {
        // The drawable is looked up by resource name on every call, and msg is parsed as HTML, so
        // any tags in it are rendered instead of shown as text.
        icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_alert"));
        content.setText(Html.fromHtml(msg));
    }

}
