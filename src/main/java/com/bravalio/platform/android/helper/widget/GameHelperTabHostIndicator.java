/*
 * Builds the container for one tab indicator of the game helper tab host, with a fixed size and a
 * transparent background per the id in Constant.gameID. Unlike the sibling widgets, no case hides
 * it. An unlisted id leaves it visible with no layout params set here. Styling runs once in the
 * constructor, which needs an Activity context.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabHostIndicator extends RelativeLayout {

    /**
     * Activity cast from the context, used only for size lookups.
     */
    private Activity mActivity;

    public GameHelperTabHostIndicator(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 93:
            case 97:
            case 107:
            case 141:
            case 169:
            {
                // Plain ViewGroup.LayoutParams carry only width and height, so no margins or
                // gravity come from here whatever the parent is.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity,360), XinydUtils.getPXWidth(mActivity,135));
                this.setLayoutParams(lp);
                this.setBackgroundColor(Color.TRANSPARENT);
            }
                break;
            case 132:
            {
                // Narrower for game 132, with inputs 288 by 118, where the other branches use 360
                // wide.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 288), XinydUtils.getPXWidth(mActivity,118));
                this.setLayoutParams(lp);
                this.setBackgroundColor(Color.TRANSPARENT);
            }
                break;
            case 127:
            case 128:
            case 140:
            case 172:
            {
                // Same 360 width as the first branch but 118 high instead of 135.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity,118));
                this.setLayoutParams(lp);
                this.setBackgroundColor(Color.TRANSPARENT);
            }
                break;

            // Unlisted ids skip setLayoutParams entirely, so the parent supplies default params
            // when the view is added.
            default:
                break;
        }
    }
}
