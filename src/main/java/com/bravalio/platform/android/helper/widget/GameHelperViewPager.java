/*
 * Sizes the helper's page pager by a switch on Constant.gameID, using LinearLayout params, so its
 * parent is expected to be a LinearLayout. Only layout params and the overscroll effect change
 * here, and paging is the stock ViewPager. IDs not listed get no params from this class.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperViewPager extends ViewPager {

    private Activity mActivity;

    public GameHelperViewPager(@NonNull Context context) {
        super(context);
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 107:
            case 141:
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // One scaled value serves as the left, right and bottom margin, while the top
                // margin stays 0.
                int pxWidth = XinydUtils.getPXWidth(mActivity, 45);
                params.setMargins(pxWidth, 0, pxWidth, pxWidth);
                setLayoutParams(params);
                break;
            case 172:
            case 127:
            case 140:
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // OVER_SCROLL_NEVER turns off the edge effect shown when dragging past the first
                // or last page.
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            case 132:
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), LayoutParams.MATCH_PARENT));
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            case 128:
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), LayoutParams.MATCH_PARENT));
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            case 93:
            case 97:
            case 169:
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }
    }
}
