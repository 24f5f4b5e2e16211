/*
 * Creates the full-screen root RelativeLayout, filling its parent, and picks its background from
 * Constant.gameID at construction. IDs 134, 128 and 132 use their own images, and 127, 140 and 172
 * use a flat dark gray of rgb 28, 28, 28. IDs 93, 97, 107, 141 and 169 keep no background. IDs
 * with no case get no layout params at all, and the context is cast to Activity, so an Activity is
 * required.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameHelperMainLayout extends RelativeLayout {

    private Activity mActivity;
    public GameHelperMainLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {

        // Plain ViewGroup params carry only width and height, and the same object is shared by
        // every listed branch.
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        switch (Constant.gameID) {
            case 97:
            case 93:
            case 107:
            case 169:
            case 141: {
                setLayoutParams(params);
                break;
            }
            case 134: {
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_bg_guide"));
                break;
            }
            case 128: {
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_main_bg"));
                break;
            }
            case 172:
            case 140:
            case 127: {
                setLayoutParams(params);
                setBackgroundColor(Color.rgb(28, 28, 28));
                break;
            }
            case 132: {
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_main_bg"));
                break;
            }
        }
    }

}
