/*
 * Thin full-width horizontal rule, two ui2px units tall with a fixed solid color, placed above and
 * below the text row in CSToastSingleView.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSToastLineView extends View {

    private Context mContext;

    public CSToastLineView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout params are of the LinearLayout type, so this view expects a LinearLayout
        // parent.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(2)));
        setBackgroundColor(Color.rgb(168,154,99));
    }
}
