/*
 * Large centered image button in the player overlay that shows while playback is paused and hides
 * while it plays, laid out only for game IDs 93, 97 and 169.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoCenterPlayButton extends ImageView{
    /**
     * Starts true to match the hidden initial state; it stays in step with VideoPlayButton only
     * because the control layout toggles both together.
     */
    private boolean isPlaying = true;
    private Activity mActivity;

    public VideoCenterPlayButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView(){
        int gameID = Constant.gameID;
        if(gameID == 93 || gameID == 97 || gameID == 169){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 170), XinydUtils.getPXHeight(mActivity, 170));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(layoutParams);
            setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity, "mafia_video_play_center"));
            setVisibility(View.GONE);
        }

    }

    public void showOrHiddenButton(){
        // Each call flips playing to paused or back, so the first call shows the button and the
        // second hides it.
        if(isPlaying){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
        isPlaying = !isPlaying;
    }
}
