/*
 * Hidden message view. For IDs 127, 140 and 172 it is styled with text from XinydUtils.getMessage;
 * other IDs only hide it.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class NoResultTextView extends TextView {

    private Context mContext;

    public NoResultTextView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 127:
            case 140:
            case 172:
                setText(XinydUtils.getMessage("grand_document_no_search_result"));
                setTextColor(0xFFF7C894);
                // The Activity cast runs only in this branch, so other IDs accept any Context.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight((Activity) mContext, 38));
                setGravity(Gravity.CENTER);
                // Every branch starts the view as GONE, so it takes no space until a caller sets
                // it VISIBLE.
                setVisibility(GONE);
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
