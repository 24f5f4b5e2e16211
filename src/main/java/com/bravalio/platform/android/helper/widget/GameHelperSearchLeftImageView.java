/*
 * Builds the search icon at the left of the search row for game ids 128 and 132, each with its own
 * size, left margin and drawable; any other id makes the image GONE. Styling runs once in the
 * constructor, which needs an Activity context for its cast.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchLeftImageView extends ImageView{

    private Activity mActivity;

    public GameHelperSearchLeftImageView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 128:{
                // Size from inputs 46 and 48, with a 20-unit margin from the row's left edge.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,46), XinydUtils.getPXHeight(mActivity,48));
                lp.setMargins(XinydUtils.getPXHeight(mActivity,20), 0, 0, 0);
                setLayoutParams(lp);
                setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_search_icon.png"));
            }
                break;
            case 132:{
                // Square of input 55 on each side, with a 30-unit left margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,55), XinydUtils.getPXHeight(mActivity,55));
                lp.setMargins(XinydUtils.getPXHeight(mActivity,30), 0, 0, 0);
                setLayoutParams(lp);
                setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"museum_search_icon"));
            }
                break;
            default:
                // GONE so the row lays out with no slot for the icon.
                setVisibility(GONE);
                break;
        }
    }
}
