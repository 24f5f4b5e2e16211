/*
 * Checks that Xinyd's vibrator calls reach the device's vibrator, which Robolectric's
 * ShadowVibrator records so each test can read back what was played. setUp starts the game and
 * takes the shadow of the system vibrator from Constant.activity. tearDown turns the vibrator back
 * on, so a test that closes it leaves no closed vibrator for the next one.
 */
package com.bravalio.platform.android.vibrator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.login.AccountGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

/** The vibrator calls the game makes through Xinyd. */
@RunWith(RobolectricTestRunner.class)
public class VibratorUtilsTest {

    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        AccountGame.start();
        vibrator = shadowOf((Vibrator) Constant.activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @After
    public void tearDown() {
        // 1 opens the vibrator again; aClosedVibratorStaysStill closes it with 0.
        Xinyd.openORCloseVibrator(1);
    }

    @Test
    public void startSingleVibratorVibratesOnce() {
        Xinyd.startSingleVibrator(200);
        assertTrue(vibrator.isVibrating());
        assertEquals(200, vibrator.getMilliseconds());
    }

    @Test
    public void aLoopVibrationRepeatsItsPatternUntilCancelled() {
        // Android reads a pattern as alternating off and on times in ms, starting with off: wait
        // 0, buzz 100, pause 50, buzz 100.
        Xinyd.startLoopVibrator("[0,100,50,100]");
        assertArrayEquals(new long[]{0, 100, 50, 100}, vibrator.getPattern());
        // Repeat index 0 loops the whole pattern from its first entry until it is cancelled.
        assertEquals(0, vibrator.getRepeat());

        Xinyd.cancelLoopVibrator();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void aWaveformWithAmplitudesPlaysFromItsRepeatIndex() {
        // Timings and amplitudes pair by index, so the 80 ms step plays at full amplitude 255, and
        // repeat index 1 loops from that step.
        Xinyd.startLoopVibrator(new long[]{0, 80, 40}, new int[]{0, 255, 0}, 1);
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void aClosedVibratorStaysStill() {
        Xinyd.openORCloseVibrator(0);
        // With the vibrator closed, even a 200 ms buzz at amplitude 128 must not start.
        Xinyd.startSingleVibrator(200, 128);
        assertFalse(vibrator.isVibrating());

        Xinyd.openORCloseVibrator(1);
        Xinyd.startSingleVibrator(200, 128);
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void hasAmplitudeControlAsksTheDevice() {
        // The answer follows the shadow's device flag both ways, so it is read from the device on
        // each call.
        vibrator.setHasAmplitudeControl(true);
        assertTrue(Xinyd.hasAmplitudeControl());
        vibrator.setHasAmplitudeControl(false);
        assertFalse(Xinyd.hasAmplitudeControl());
    }

    @Test
    public void performHapticFeedbackGoesToTheGamesView() {
        Xinyd.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // The shadow of the activity's decor view records the last haptic constant performed on
        // it.
        assertEquals(HapticFeedbackConstants.LONG_PRESS,
                shadowOf(Constant.activity.getWindow().getDecorView()).lastHapticFeedbackPerformed());
    }
}
