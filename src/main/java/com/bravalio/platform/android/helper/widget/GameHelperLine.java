/*
 * Creates a horizontal separator for a LinearLayout, styled from Constant.gameID at construction.
 * IDs 93, 97 and 169 show the mafia_document_line_bg image 25 units tall, and 132 shows a 7-unit
 * solid color bar. Every other ID hides the view with GONE so it takes no space. The context is
 * cast to Activity, so an Activity is required.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperLine extends ImageView {

    private Activity mActivity;
    public GameHelperLine(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID)
        {
            case 97:
            case 93: {
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 25));
                setPadding(0, 0, 0, 0);
                setLayoutParams(parms);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_line_bg"));
                break;
            }
            case 132: {
                // Here the color is the image content rather than the background, so the 7-unit
                // left and right padding insets the bar from both edges. A background would fill
                // the full width, ignoring padding. The color 0xffd2c9be matches the 132 list
                // divider.
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 7));
                setLayoutParams(parms);
                setPadding(XinydUtils.getPXHeight(mActivity, 7), 0, XinydUtils.getPXHeight(mActivity, 7), 0);
                setImageDrawable(new ColorDrawable(0xffd2c9be));
                break;
            }
            case 169:{
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 25));
                setPadding(0, 0, 0, 0);
                setLayoutParams(parms);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_line_bg"));
                break;
            }
            default:{
                setVisibility(GONE);
                break;
            }
        }

    }

}
