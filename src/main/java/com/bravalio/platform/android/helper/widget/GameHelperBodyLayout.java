/*
 * Builds the vertical, horizontally centered body container of a RelativeLayout screen, filling
 * the parent below the sibling whose id is 0x8012. Constant.gameID decides at construction whether
 * a background image is added. Every listed ID gets the same params, orientation and gravity;
 * unlisted IDs get none of them and keep LinearLayout defaults. The context is cast to Activity,
 * so an Activity is required.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameHelperBodyLayout extends LinearLayout {

    private Activity mActivity;
    public GameHelperBodyLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The BELOW rule works only inside a RelativeLayout that has a child with id 0x8012.
        // Without that sibling the rule is ignored and the body starts at the top.
        params.addRule(RelativeLayout.BELOW, 0x8012);

        switch (Constant.gameID) {
            case 97:
            case 93:
            case 169: {
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_background"));
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            }
            case 128: {
                setLayoutParams(params);
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            }
            case 107:
            case 141: {
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stonage_document_background"));
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            }
            case 134: {
                setLayoutParams(params);
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            }
            case 132: {
                setLayoutParams(params);
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            }
            // The empty blocks for 172 and 140 have no break, so both fall through into the 127
            // branch and share its settings.
            case 172: {}

            case 140: {}
            case 127: {
                setLayoutParams(params);
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            }
        }
    }

}
