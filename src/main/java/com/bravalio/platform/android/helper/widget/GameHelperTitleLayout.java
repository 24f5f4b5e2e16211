/*
 * Sets the title bar's height and background image for the current game ID. It uses RelativeLayout
 * params, so the parent is expected to be a RelativeLayout. IDs not listed get neither params nor
 * background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTitleLayout extends FrameLayout {

    private Activity mActivity;

    public GameHelperTitleLayout(Context context) {
        super(context);
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        // These shared params pin the bar to the parent's top with a height of 114 scaled units.
        // Only the 172, 140 and 127 branches use them, and ALIGN_PARENT_TOP takes effect only
        // inside a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
                setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 135)));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
                break;
            case 107:
            case 141:
                // The height here is a literal 100 px, with no XinydUtils scaling like the other
                // branches.
                setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_background"));
                break;
            case 172:
            case 140:
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                break;
            case 127:
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                break;
        }
    }
}
