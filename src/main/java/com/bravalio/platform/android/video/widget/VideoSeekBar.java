/*
 * Progress bar for the player overlay that fills its wrapper's width at a fixed scaled height,
 * centered in the wrapper, with thumb and track drawables loaded from resources. For games other
 * than 93, 97 and 169 it keeps the platform defaults.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoSeekBar extends SeekBar {
    private Activity mActivity;

    public VideoSeekBar(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        int gameID = Constant.gameID;
        if (gameID == 93 || gameID == 97 || gameID == 169) {
            // MATCH_PARENT resolves against the wrapper RelativeLayout, whose width the control
            // layout sets.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 10));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(layoutParams);
            setThumb(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_video_slider_btn"));
            Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "seek_bar");
            setProgressDrawable(drawable);
        }

    }
}
