/*
 * Creates a LinearLayout menu container that fills its parent, configured from Constant.gameID at
 * construction. Every listed ID gets the same MATCH_PARENT params. Only 107 and 141 add 20 scaled
 * units of left and right padding, and unlisted IDs get no params. The context is cast to
 * Activity, so an Activity is required.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperMenuLayout extends LinearLayout {

    private Activity mActivity;
    public GameHelperMenuLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (Constant.gameID) {
            case 97:
            case 93: {
                setLayoutParams(params);
                break;
            }
            case 169:
            case 128: {
                setLayoutParams(params);
                break;
            }
            case 107: {
                setLayoutParams(params);
                // Horizontal padding of 20 units, scaled by getPXHeight, insets the children from
                // both sides; the 141 branch repeats it.
                setPadding(XinydUtils.getPXHeight(mActivity, 20), 0, XinydUtils.getPXHeight(mActivity, 20), 0);
                break;
            }
            case 132:{
                setLayoutParams(params);
                break;
            }
            case 140:
            case 172:
            case 127:{
                setLayoutParams(params);
                break;
            }
            case 141: {
                setLayoutParams(params);
                setPadding(XinydUtils.getPXHeight(mActivity, 20), 0, XinydUtils.getPXHeight(mActivity, 20), 0);
                break;
            }
        }
    }

}
