/*
 * Creates the full-size vertical container for a help article page, with a background image chosen
 * by Constant.gameID. Game 128 also centres its children. Game IDs outside the three cases get no
 * background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class FragmentDocumentMainLayout extends LinearLayout {

    private Activity mActivity;

    public FragmentDocumentMainLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws. The stored reference is what the
        // background lookups receive.
        this.mActivity = (Activity)context;
        initView();
    }

    private void initView() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setOrientation(VERTICAL);
        switch (Constant.gameID) {
            case 93 :
            case 97 :
            case 169 :
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_main_bg"));
                break;
            case 128 :
                this.setGravity(Gravity.CENTER);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_document_main_bg"));
                break;
            case 132 :
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_main_bg"));
                break;
        }
    }
}
