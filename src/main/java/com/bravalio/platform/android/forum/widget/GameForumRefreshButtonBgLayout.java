/*
 * Sizes and styles the LinearLayout that backs a forum refresh button. The constructor picks one
 * branch of initView from the static Constant.gameID, and that branch sets the size, padding,
 * margins, gravity and sometimes a background. Every size goes through a XinydUtils helper and
 * every drawable through XinydPictureUtils. initView is public, so calling it again reapplies the
 * branch for the current ID.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumRefreshButtonBgLayout extends LinearLayout {
    /**
     * Holds the Activity, which every scaling and drawable helper in initView takes.
     */
    private Activity mActivity;

    public GameForumRefreshButtonBgLayout(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Because the class extends LinearLayout, the unqualified LayoutParams here is
     * LinearLayout.LayoutParams. Each branch scales its numbers with getPXWidth, getPXHeight or
     * ui2pxMin, and that choice decides which screen dimension the size follows.
     */
    public void initView() {
        int px3;
        LayoutParams params;
        // An ID with no case reaches default and returns before setLayoutParams, so no params or
        // background are set here.
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
                // The button is 330 by 120 width units, and px3 gives it 9 units of padding at the
                // top and at the bottom.
                params =new LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120));
                px3 = XinydUtils.getPXWidth(mActivity,9);
                setPadding(0, px3, 0, px3);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_refresh_background_enable"));
                break;
            case 141:
                params = new LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 86));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "ss_forum_bg_enable"));
                setGravity(Gravity.CENTER);
                break;
            case 107:
                params = new LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120));
                setGravity(Gravity.CENTER);
                break;
            case 127:
            case 140:
                params = new LayoutParams(XinydUtils.getPXWidth(mActivity, 317), XinydUtils.getPXWidth(mActivity, 97));
                setGravity(Gravity.CENTER);
                break;
            case 132:
                // Both sides and the 5-unit side margins go through getPXHeight, so this button
                // scales with screen height only, and its gravity is left unset.
                params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103));
                px3 = XinydUtils.getPXHeight(mActivity, 5);
                params.setMargins(px3, 0, px3, 0);
                break;
            case 133:
                params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 101));
                setGravity(Gravity.CENTER);
                break;
            case 134:
                params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXHeight(mActivity, 107));
                setGravity(Gravity.CENTER);
                break;
            case 136:
            case 142:
                params = new LayoutParams(XinydUtils.ui2pxMin(mActivity, 190), XinydUtils.ui2pxMin(mActivity, 160));
                setGravity(Gravity.CENTER);
                break;
            case 139:
            case 143:
                // Width follows getPXWidth while height follows getPXHeight, so the 130 by 50
                // shape stretches with the screen's proportions.
                params = new LayoutParams(XinydUtils.getPXWidth(mActivity, 130), XinydUtils.getPXHeight(mActivity, 50));
                px3 = XinydUtils.getPXHeight(mActivity, 5);
                params.setMargins(px3, 0, px3, 0);
                setGravity(Gravity.CENTER);
                break;
            case 137:
            case 138:
            case 170:
                params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 51), XinydUtils.getPXHeight(mActivity, 50));
                params.setMargins(XinydUtils.getPXWidth(mActivity, 52), 0, 0, 0);
                setGravity(Gravity.CENTER);
                break;
            case 144:
            case 168:
                params = new LayoutParams(XinydUtils.getPXHeight(mActivity, 80), XinydUtils.getPXHeight(mActivity, 80));
                // A left margin of 1673 width units pushes the 80 by 80 square far along the row;
                // its side is scaled by height, but its offset is scaled by width.
                params.setMargins(XinydUtils.getPXWidth(mActivity, 1673), 0, 0, 0);
                setGravity(Gravity.CENTER);
                break;
            default:
                return;
        }
        // Reached only by branches that assigned params, because default returns before this
        // point.
        setLayoutParams(params);
    }


}
