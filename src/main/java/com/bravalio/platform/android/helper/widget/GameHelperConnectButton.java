/*
 * Sets up a contact button, a SimpleStrokeTextView placed at the top-right of a RelativeLayout
 * parent, from Constant.gameID at construction. It is shown only for IDs 132 and 128, which get
 * size, margins, a background image and the document_connect_us text. The other listed IDs hide it
 * with GONE so it takes no space. Any unlisted ID leaves it visible with default styling and no
 * text. The context is cast to Activity, so an Activity is required.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperConnectButton extends SimpleStrokeTextView {

    private Activity mActivity;
    public GameHelperConnectButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {

        switch (Constant.gameID) {
            // Empty blocks without break fall through case by case down to the 97/93 branch, so
            // 172, 141, 140, 134, 127 and 107 are all hidden.
            case 172: {}
            case 141: {}
            case 140: {}
            case 134: {}
            case 127: {}
            case 107: {}
            case 97:
            case 93:
            {
                setVisibility(GONE);
                break;
            }
            case 169: {
                setVisibility(GONE);
                break;
            }
            case 132:{
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 178), XinydUtils.getPXHeight(mActivity, 75));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, XinydUtils.getPXHeight(mActivity, 25), XinydUtils.getPXHeight(mActivity, 20), 0);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_connect_btn_bg"));
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                // Text size is 30 scaled by getPXHeight, applied in PX so it is not scaled again.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 30));
                setTextColor(0xffffffff);
                setText(XinydUtils.getMessage("document_connect_us"));
                // Stroke color and a width of 5 go to the SimpleStrokeTextView stroke setters; the
                // 128 branch sets no stroke.
                setStrokeColor(0xff0f4e81);
                setStrokeWidth(5);
                break;
            }
            case 128: {
                // Width scales with getPXHeight and height with getPXWidth.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 204), XinydUtils.getPXWidth(mActivity, 92));
                params.setMargins(0, XinydUtils.getPXHeight(mActivity, 11), XinydUtils.getPXHeight(mActivity, 10), 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_connect_btn_bg"));
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setText(XinydUtils.getMessage("document_connect_us"));
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                break;
            }
        }
    }

}
