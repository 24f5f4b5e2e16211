/*
 * Bottom-left play/pause toggle of the player overlay, laid out only for game IDs 93, 97 and 169;
 * it starts with the pause image because its state starts as playing.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoPlayButton extends ImageView{
    private boolean isPlaying = true;
    private Activity mActivity;

    public VideoPlayButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView(){
        // The id is set for every game because the elapsed-time label anchors to view id 1.
        setId(1);
        int gameID = Constant.gameID;
        if(gameID == 93 || gameID == 97 || gameID == 169){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 50), XinydUtils.getPXWidth(mActivity, 56));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 30), 0, 0, XinydUtils.getPXHeight(mActivity, 180));
            setLayoutParams(layoutParams);
            setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity, "mafia_video_pause"));
        }

    }

    public void changeButtonBackground(){
        // While playing, a tap swaps to the play image and marks the state paused; the next tap
        // restores the pause image and the playing state.
        if(isPlaying){
            setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity, "mafia_video_play"));
        }else{
            setImageBitmap(XinydPictureUtils.getBitmapFromResource(mActivity, "mafia_video_pause"));
        }
        isPlaying = !isPlaying;
    }
}
