/*
 * Sets up the FragmentTabHost of the game helper for the id in Constant.gameID, giving each listed
 * id a size and a background before hiding the view. Because setVisibility(GONE) runs after the
 * switch, no branch leaves the tab host visible. The params and backgrounds set here take effect
 * only if the view is later made visible. Styling runs once, in the only constructor, which needs
 * an Activity context.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabHost extends FragmentTabHost {

    /**
     * Activity cast from the context, used for sizes and background drawables.
     */
    private Activity mActivity;

    public GameHelperTabHost(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 127:
            case 140:
            case 172:{
                // Full parent width, with the height from getPXWidth with input 118, over a solid
                // color.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity,118));
                setLayoutParams(lp);
                setBackgroundColor(Color.rgb(38,38,38));
            }
                break;
            case 93:
            case 97:
            case 169:
            {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,135));
                setLayoutParams(lp);
                setBackgroundColor(Color.TRANSPARENT);
                // Forces left-to-right layout so the tab order does not flip under a right-to-left
                // locale.
                setLayoutDirection(LAYOUT_DIRECTION_LTR);
            }
                break;
            case 107:
            case 141:{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,135));
                setLayoutParams(lp);
                // A named image resource as background instead of a color.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_document_title_tab_host_background"));
            }
                break;
            case 128:
            {
                // Fixed width from input 1060 rather than the full parent width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,1060), XinydUtils.getPXWidth(mActivity,118));
                setLayoutParams(lp);
                setBackgroundColor(Color.TRANSPARENT);
            }
                break;
            case 132:{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,864), XinydUtils.getPXWidth(mActivity,118));
                setLayoutParams(lp);
                setBackgroundColor(Color.TRANSPARENT);
            }
                break;
            case 134:{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity,140));
                // 25-unit top padding inside a height from input 140.
                setPadding(0,XinydUtils.getPXHeight(mActivity,25),0,0);
                setLayoutParams(lp);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"puzzle_document_title_tab_host_background"));
            }
                break;
            default:
                // Unlisted ids get no params or background and are still hidden below.
                break;
        }
        // the tab host ends up hidden for every game
        setVisibility(GONE);
    }
}
