/*
 * Builds a black full-screen FrameLayout holding a centred VideoView plus either the custom
 * control layer or a MediaController, then hands the url to the view. The first prepare starts
 * playback; later prepares only seek back to the position saved in onPause. A main-thread Runnable
 * pushes the current position to the control layer every 500 ms and is removed on pause,
 * completion, toggling off and destroy. The control layer calls back through the
 * onVideoControlListener methods to toggle, seek or close.
 */
package com.bravalio.platform.android.video;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.video.widget.VideoControlLayout;

import java.io.File;

/**
 * Plays the video named by the "url" extra, a local file path or a web address, full screen.
 * Games 93, 97 and 169 get their own controls (VideoControlLayout); other games get the system's
 * MediaController.
 */
public class VideoActivity extends Activity implements XinydInterface.onVideoControlListener {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private VideoView videoView;
    private VideoControlLayout controlLayout = null;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Set once playback has started; a later prepare (back from the background) stays paused. */
    private boolean started = false;
    /**
     * Milliseconds, captured in onPause and used by the next onPrepared to seek back.
     */
    private int resumePosition = 0;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself every time and stops only when removeCallbacks is
            // called, so each path that stops playback removes it; with the MediaController,
            // controlLayout is null and the ticks do nothing.
            if (controlLayout != null && videoView.isPlaying()) {
                controlLayout.changeVideoInfo(videoView.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String url = getIntent().getStringExtra("url");
        XinydUtils.logE("VideoActivity url: " + url);
        // A missing or empty url closes the activity at once and leaves videoView null, which
        // onPause and onDestroy check for.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        FrameLayout mainLayout = new FrameLayout(this);
        mainLayout.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(this);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        videoParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(videoParams);
        mainLayout.addView(videoView);

        int gameID = Constant.gameID;
        // Only these three game ids create controlLayout and register this activity as its
        // listener; for the others controlLayout stays null.
        if (gameID == 93 || gameID == 97 || gameID == 169) {
            controlLayout = new VideoControlLayout(this);
            controlLayout.setVideoControlListener(this);
            mainLayout.addView(controlLayout);
        } else {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }
        setContentView(mainLayout);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (controlLayout != null) {
                    // The duration is pushed on every prepare, so the control layer is set up
                    // again after a return from the background too.
                    controlLayout.initVideoInfo(videoView.getDuration());
                }
                if (!started) {
                    started = true;
                    startPlaying();
                } else {
                    // Seeking without start leaves the video paused at the old spot, and the
                    // control layer shows that position.
                    videoView.seekTo(resumePosition);
                    if (controlLayout != null) {
                        controlLayout.changeVideoInfo(resumePosition);
                    }
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Stopping the ticker first keeps it from overwriting the final position; the bar
                // is then set to the full duration.
                handler.removeCallbacks(progressUpdater);
                if (controlLayout != null) {
                    controlLayout.changeVideoInfo(videoView.getDuration());
                    controlLayout.videoPlayComplete();
                }
            }
        });

        // A local copy is played from its path, anything else as a URI.
        if (new File(url).exists()) {
            videoView.setVideoPath(url);
        } else {
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    /**
     * Leaving the screen pauses the video; the player is released with the surface, so the
     * position is kept for the next prepare.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView == null) {
            return;
        }
        // The position is read even when already paused, since the next onPrepared seeks to it
        // whatever state playback was in.
        resumePosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(progressUpdater);
            if (controlLayout != null) {
                // The control layer gets the same call as at completion.
                controlLayout.videoPlayComplete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The ticker is removed first so no pending tick runs against a stopped player;
        // stopPlayback then releases the MediaPlayer.
        handler.removeCallbacks(progressUpdater);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    /** Play and pause from the bottom button; the buttons have already flipped their look. */
    @Override
    public void onTouchPlay() {
        togglePlay();
    }

    @Override
    public void onTouchCenterPlay() {
        togglePlay();
    }

    /**
     * Both play buttons share this toggle and decide from the player's own state, so a touch
     * always flips what is actually playing.
     */
    private void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(progressUpdater);
        } else {
            startPlaying();
        }
    }

    private void startPlaying() {
        // Removing before posting keeps a single ticker chain when start is called while one is
        // already running; otherwise updates would double up.
        videoView.start();
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    /** The seek bar counts whole seconds. */
    @Override
    public void onSlideProgress(int targetProgress) {
        // Seconds to milliseconds: a slide to 75 seeks to 75000 ms, and the shown time updates at
        // once instead of at the next tick.
        videoView.seekTo(targetProgress * 1000);
        controlLayout.changeVideoInfo(targetProgress * 1000);
    }

    @Override
    public void onTouchBack() {
        // finish leads to onPause and onDestroy, which stop the ticker and playback.
        finish();
    }
}
