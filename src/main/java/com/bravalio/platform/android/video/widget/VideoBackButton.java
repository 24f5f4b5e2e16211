/*
 * Image button for the player overlay. For game IDs 93, 97 and 169 only, it gets its size,
 * top-left placement and back image; for any other game it stays an unsized ImageView with no
 * image.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoBackButton extends ImageView {
    private Activity mActivity;

    public VideoBackButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView(){
        int gameID = Constant.gameID;
        // The width comes from getPXHeight and the height from getPXWidth, with 30-unit top and
        // left margins from the parent's top-left corner.
        if(gameID == 93 || gameID == 97 || gameID == 169){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 72), XinydUtils.getPXWidth(mActivity, 67));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 30), XinydUtils.getPXHeight(mActivity, 30), 0, 0);
            setLayoutParams(layoutParams);
            setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity, "mafia_video_back_btn"));
        }
    }
}
