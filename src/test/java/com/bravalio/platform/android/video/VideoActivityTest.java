package com.bravalio.platform.android.video;

import static com.bravalio.platform.android.helper.HelpScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.video.widget.VideoBackButton;
import com.bravalio.platform.android.video.widget.VideoCenterPlayButton;
import com.bravalio.platform.android.video.widget.VideoPlayButton;
import com.bravalio.platform.android.video.widget.VideoPlayTime;
import com.bravalio.platform.android.video.widget.VideoSeekBar;
import com.bravalio.platform.android.video.widget.VideoTotalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;


/**
 * The player with the game's own controls (games 93, 97 and 169), started by Xinyd.playVideo.
 * The test plays the media player's part: preparing, the position and the end of the clip.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void controlsPlayPauseSeekAndFollowTheClip() {
        // Game 169 is one of the games that use this player.
        GameActivity game = TestGame.launch(169, "abroad_always_show").get();
        Xinyd.playVideo("https://mhome.platform.test/uploads/video3/clip.mp4");
        // Robolectric only records the started intent, so the player activity is built from it
        // here.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        View root = player.getWindow().getDecorView();
        VideoView view = find(root, VideoView.class);
        ShadowVideoView video = shadowOf(view);
        VideoCenterPlayButton centerPlay = find(root, VideoCenterPlayButton.class);

        // A 12.5 s clip shows as 13 s and plays once prepared.
        video.setDuration(12500);
        // No media player exists here, so null is passed; the listener must not rely on it.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("00:13", find(root, VideoTotalTime.class).getText().toString());
        // The seek bar counts whole seconds, and its maximum is the rounded-up duration.
        assertEquals(13, find(root, VideoSeekBar.class).getMax());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The bottom button pauses and the centre one plays again.
        find(root, VideoPlayButton.class).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, centerPlay.getVisibility());
        centerPlay.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, centerPlay.getVisibility());

        // Sliding to second 5 moves the clip there.
        VideoSeekBar seekBar = find(root, VideoSeekBar.class);
        // The bar works in seconds: 5 means 5000 ms.
        seekBar.setProgress(5);
        // Seeking happens on release, not on each progress change, so the release is sent by hand.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(5000, view.getCurrentPosition());
        assertEquals("00:05", find(root, VideoPlayTime.class).getText().toString());

        // At the end the clock shows the whole clip and the controls show paused.
        video.getOnCompletionListener().onCompletion(null);
        // At completion the clock shows the full duration, not the last position.
        assertEquals("00:13", find(root, VideoPlayTime.class).getText().toString());
        assertEquals(View.VISIBLE, centerPlay.getVisibility());

        find(root, VideoBackButton.class).performClick();
        // The back button finishes the player.
        assertTrue(player.isFinishing());
    }
}
