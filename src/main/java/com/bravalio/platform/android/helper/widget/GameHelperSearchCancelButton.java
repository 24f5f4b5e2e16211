/*
 * Builds the cancel button beside the search field for game ids 127, 140 and 172, with a fixed
 * size, a right margin and an icon background; any other id makes the button GONE. Styling runs
 * once in the constructor, which needs an Activity context for its cast.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchCancelButton extends Button {

    private Activity mActivity;

    public GameHelperSearchCancelButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 127:
            case 140:
            case 172:
            {
                // LinearLayout params take effect only when the parent is a LinearLayout; the
                // 40-unit right margin spaces the button from whatever follows it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 78), XinydUtils.getPXWidth(mActivity, 72));
                lp.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 40), 0);
                setLayoutParams(lp);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_search_cancel_icon"));
            }
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
