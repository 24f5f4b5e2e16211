/*
 * Builds one toast entry for the two-slot toast path: a dark, full-width vertical box that holds a
 * rule line, an icon-and-text row and a second rule line, with a bottom margin that spaces it from
 * the next slot. setContentViewData, from ToastView, passes the message to the text row, so it
 * depends on the constructor having already run initChildView.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydUtils;

public class CSToastSingleView extends LinearLayout implements ToastView {
    private Context mContext;
    private Activity mActivity;
    private String alertMsg;
    private CSToastTextView contentView;

    public CSToastSingleView(Context context) {
        super(context);
        mContext = context;
        // The context is cast to Activity, so building this view with any other Context throws
        // ClassCastException.
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, XinydUtils.getPXWidth(mActivity, 10));
        setLayoutParams(lp);
        setBackgroundColor(Color.rgb(43,43,43));
        setOrientation(VERTICAL);
    }

    private void initChildView() {
        addView(new CSToastLineView(mContext));
        contentView = new CSToastTextView(mContext);
        addView(contentView);
        addView(new CSToastLineView(mContext));
    }

    @Override
    public void setContentViewData(String msg) {
        contentView.setData(msg);
    }
}
