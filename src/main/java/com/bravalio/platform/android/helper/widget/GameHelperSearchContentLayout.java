/*
 * Styles the row that holds the search controls of the game helper, once at construction, per the
 * id in Constant.gameID. Most listed ids set size, margins and a background, which is a color, an
 * image or a rounded GradientDrawable built in code. Ids 107 and 141 hide the row, and an unlisted
 * id keeps LinearLayout defaults with no layout params set here.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchContentLayout extends LinearLayout {

    private Activity mActivity;

    public GameHelperSearchContentLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
            {
                // Full parent width and a height from XinydUtils with input 100, over a solid
                // black background.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,100));
                setLayoutParams(lp);
                setBackgroundColor(Color.BLACK);
            }
                break;
            case 107:
            {
                // GONE hides the row and with it every control added inside it.
                setVisibility(GONE);
            }
                break;
            case 132:{
                // Fixed size from inputs 864 and 100, with 30-unit margins above and below.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,864), XinydUtils.getPXHeight(mActivity,100));
                lp.setMargins(0, XinydUtils.getPXHeight(mActivity,30), 0, XinydUtils.getPXHeight(mActivity,30));
                setLayoutParams(lp);
                // Rounded background built in code instead of loaded from an image resource; the
                // radius comes from dip2px with input 10.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0xffd2c9be);
                drawable.setCornerRadius(XinydUtils.dip2px(mActivity,10));
                setBackground(drawable);
                setOrientation(HORIZONTAL);
                setGravity(Gravity.CENTER);
            }
                break;
            case 134:{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity,152));
                // Negative top margin pulls the row up by 25 units so it overlaps the bottom of
                // the view above it.
                lp.setMargins(0, -XinydUtils.getPXHeight(mActivity,25), 0, 0);
                setLayoutParams(lp);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"puzzle_document_search_bg"));
                setGravity(Gravity.CENTER);
            }
                break;
            case 127:
            case 140:
            case 172:
            {
                // Width matches the parent and height wraps the children, which are centered
                // vertically.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutParams(lp);
                setGravity(Gravity.CENTER_VERTICAL);
            }
                break;
            case 141:{
                setVisibility(GONE);
            }
                break;
            case 128:{
                // Row from inputs 1004 and 104 with 38-unit margins above and below; children line
                // up horizontally and center vertically.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,1004), XinydUtils.getPXWidth(mActivity,104));
                lp.setMargins(0,XinydUtils.getPXHeight(mActivity,38), 0, XinydUtils.getPXHeight(mActivity,38));
                setLayoutParams(lp);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.rgb(234,205,149));
                drawable.setCornerRadius(XinydUtils.dip2px(mActivity,5));
                setOrientation(HORIZONTAL);
                setBackground(drawable);
                setGravity(Gravity.CENTER_VERTICAL);
            }
                break;
            default:
                // Unlisted ids leave the row visible with default LinearLayout settings.
                break;
        }
    }
}
