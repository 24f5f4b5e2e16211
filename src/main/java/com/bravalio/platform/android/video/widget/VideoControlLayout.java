/*
 * Builds a transparent full-size overlay holding the back, play, center play, elapsed-time,
 * total-time and seek-bar views, then wires their input to a single onVideoControlListener. The
 * host sets the listener, calls initVideoInfo once the duration is known, calls changeVideoInfo as
 * playback advances and calls videoPlayComplete at the end. Children are positioned relative to
 * one another through view ids 1, 2 and 3. The views are created only for game IDs 93, 97 and 169.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoControlLayout extends RelativeLayout {
    private VideoPlayButton playButton;
    private VideoCenterPlayButton centerPlayButton;
    private VideoBackButton backButton;
    private VideoSeekBar videoSeekBar;
    private VideoPlayTime videoPlayTime;
    private VideoTotalTime videoTotalTime;
    private RelativeLayout seekBarLayout;
    /**
     * May stay null; every callback checks it, so events arriving before setVideoControlListener
     * are dropped.
     */
    private XinydInterface.onVideoControlListener mListener;
    private Activity mActivity;

    public VideoControlLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
        // Listeners are attached after initView because they need the child views it creates.
        initViewListener();
    }

    public void setVideoControlListener(XinydInterface.onVideoControlListener listener){
        mListener = listener;
    }

    private void initView() {
        int gameID = Constant.gameID;
        if(gameID == 93 || gameID == 97 || gameID == 169){
            // FrameLayout params, so the layout expects a FrameLayout parent, which it fills.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            setLayoutParams(layoutParams);
            setBackgroundColor(Color.TRANSPARENT);

            backButton = new VideoBackButton(mActivity);
            addView(backButton);
            playButton = new VideoPlayButton(mActivity);
            addView(playButton);
            centerPlayButton = new VideoCenterPlayButton(mActivity);
            addView(centerPlayButton);
            videoPlayTime = new VideoPlayTime(mActivity);
            addView(videoPlayTime);
            videoTotalTime = new VideoTotalTime(mActivity);
            addView(videoTotalTime);

            seekBarLayout = new RelativeLayout(mActivity);
            // The width is WRAP_CONTENT, but the RIGHT_OF and LEFT_OF rules stretch it between the
            // two time labels; the 180 bottom margin keeps it on the same row as the play button
            // and the times.
            LayoutParams seekBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 56));
            seekBarParams.addRule(RelativeLayout.RIGHT_OF, 2); //在播放时间右侧
            seekBarParams.addRule(RelativeLayout.LEFT_OF, 3); //在总时长左侧
            seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            seekBarParams.setMargins(XinydUtils.getPXHeight(mActivity, 40), 0, XinydUtils.getPXHeight(mActivity, 40), XinydUtils.getPXHeight(mActivity, 180));
            seekBarLayout.setLayoutParams(seekBarParams);
            videoSeekBar = new VideoSeekBar(mActivity);
            seekBarLayout.addView(videoSeekBar);
            addView(seekBarLayout);
        }

    }

    private void initViewListener() {
        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onTouchBack();
                    }
                }
            });
        }
        // Both play buttons toggle both views together, so the small and centered buttons stay in
        // step; only the listener method differs.
        if(playButton != null){
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    playButton.changeButtonBackground();
                    centerPlayButton.showOrHiddenButton();
                    if(mListener != null){
                        mListener.onTouchPlay();
                    }
                }
            });
        }

        if (centerPlayButton != null) {
            centerPlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    playButton.changeButtonBackground();
                    centerPlayButton.showOrHiddenButton();
                    if(mListener != null){
                        mListener.onTouchCenterPlay();
                    }
                }
            });
        }

        if(videoSeekBar != null){
            videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Only the end of a drag is reported; progress is in seconds because initVideoInfo
                // sets the max in whole seconds.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if(mListener != null){
                        mListener.onSlideProgress(seekBar.getProgress());
                    }
                }
            });
        }

        // Widens the touch target: touches on the wrapper within 500 px above or below the bar are
        // redirected to the bar. X is shifted into the bar's coordinates and clamped, and Y is
        // pinned to the bar's vertical middle. With bar left 20 and width 400, a touch at x=10
        // gives -10, clamped to 0, and x=500 gives 480, clamped to 400.
        seekBarLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Rect seekBarRect = new Rect();
                videoSeekBar.getHitRect(seekBarRect);
                // height() / 2 is integer division, so a 25-pixel-high bar gives an offset of 12.
                float seekBarY = seekBarRect.top + seekBarRect.height() / 2;
                float seekBarX = motionEvent.getX() - seekBarRect.left;

                if (motionEvent.getY() < (seekBarRect.top - 500) || motionEvent.getY() > (seekBarRect.bottom + 500)) {
                    return false;
                }

                if (seekBarX < 0) {
                    seekBarX = 0;
                } else if (seekBarX > seekBarRect.width()) {
                    seekBarX = seekBarRect.width();
                }

                MotionEvent seekBarEvent = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(),
                        motionEvent.getAction(), seekBarX, seekBarY, motionEvent.getMetaState());
                return videoSeekBar.onTouchEvent(seekBarEvent);
            }
        });
    }

    /**
     * Called when playback ends; it flips both play buttons as a pause tap would, without calling
     * the listener.
     */
    public void videoPlayComplete(){
        playButton.changeButtonBackground();
        centerPlayButton.showOrHiddenButton();
    }

    public void initVideoInfo(int duration){
        // Rounds milliseconds to the nearest second: 12600 gives 12 whole seconds plus 600, which
        // rounds up to 13 and shows "00:13", while 4400 shows "00:04". The seek bar max is set in
        // the same seconds.
        Object total = duration / 1000;
        int totalTime = (int) total;
        int time = duration - totalTime * 1000;
        if(time >= 500){
            totalTime = totalTime + 1;
        }

        if(totalTime > 9){
            videoTotalTime.setText("00:" + totalTime);
        }else {
            videoTotalTime.setText("00:0" + totalTime);
        }
        videoSeekBar.setMax(totalTime);
    }

    public void changeVideoInfo(int currentTime){
        // Uses the same rounding as initVideoInfo, so 9500 ms shows "00:10" and moves the seek bar
        // to 10.
        int t = currentTime / 1000;
        Object current = t;
        int currentPlayTime = (int) current;
        int time = currentTime - currentPlayTime * 1000;
        if(time >= 500){
            currentPlayTime = currentPlayTime + 1;
        }
        if(currentPlayTime > 9){
            videoPlayTime.setText("00:" + currentPlayTime);
        }else {
            videoPlayTime.setText("00:0" + currentPlayTime);
        }
        videoSeekBar.setProgress(currentPlayTime);

    }
}
