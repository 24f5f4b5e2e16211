/*
 * Creates the back button at the top-left of a RelativeLayout parent, choosing its size, margins
 * and background image from Constant.gameID at construction. A default 98 by 98 params with small
 * top and left margins is built first and used for 127, 140 and 172. The other branches replace
 * it, and IDs with no case get no params or background. The context is cast to Activity, so an
 * Activity is required.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperBackButton extends Button {

    private Activity mActivity;
    public GameHelperBackButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 98), XinydUtils.getPXWidth(mActivity, 98));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(XinydUtils.getPXHeight(mActivity, 10),
                XinydUtils.getPXHeight(mActivity, 8),
                0,
                0);


        switch (Constant.gameID) {
            case 172:
            case 127:
            case 140: {
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
                break;
            }
            case 141:
            case 107: {
                // The new params drop the default margins and use 168 by 98 pixels as given,
                // without the XinydUtils scaling helpers.
                params = new RelativeLayout.LayoutParams(168, 98);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
                break;
            }
            case 169:
            case 97:
            case 93:{
                // A square button of 105 scaled units, set 15 units in from the top and left
                // edges.
                int backBtnWidth = XinydUtils.getPXHeight(mActivity, 105);
                int backBtnMargin = XinydUtils.getPXHeight(mActivity, 15);
                params = new RelativeLayout.LayoutParams(backBtnWidth, backBtnWidth);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(backBtnMargin, backBtnMargin, 0 , 0);

                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
                break;
            }
        }
    }

}
