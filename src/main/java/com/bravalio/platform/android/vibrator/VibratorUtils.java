/*
 * Drives the device vibrator from static calls. Each start method fetches the vibrator service
 * from Constant.activity and keeps it in the shared static field. On API 26 and later it passes a
 * VibrationEffect, and below that it falls back to the older duration and array calls.
 * cancelLoopVibrator stops whatever the last stored handle is running, and openORCloseVibrator
 * sets the flag the start methods consult.
 */
package com.bravalio.platform.android.vibrator;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;

/**
 * Static haptics helpers bound to Constant.activity. One switch, isOpenVibrator, gates starting
 * vibration; cancelling, the query and haptic-feedback methods ignore it.
 */
public class VibratorUtils {
    /**
     * Starts true; openORCloseVibrator sets it to true only for code 1 and to false for any other
     * code.
     */
    private static boolean isOpenVibrator = true;
    /**
     * Service handle from the most recent start call; the query methods use a local instead and
     * leave it unchanged.
     */
    private static Vibrator vibrator;

    /**
     * Per the VibrationEffect and Vibrator contracts, pattern holds alternating off and on
     * durations in milliseconds, amplitudes gives one level per entry, and repeat is the index to
     * loop from, or -1 for a single pass.
     */
    public static void startLoopVibrator(long[] pattern, int[] amplitudes, int repeat) {
        String arrStr1 = "";
        String arrStr2 = "";
        // Both arrays are logged before the switch is checked, so a call is logged even when
        // vibration is off; {0, 200} becomes "0 200 ".
        for (int i = 0; i < pattern.length; i++) {
            arrStr1 += pattern[i] + " ";
        }
        for (int j = 0; j < amplitudes.length; j++) {
            arrStr2 += amplitudes[j] + " ";
        }
        XinydUtils.logD("startLoopVibrator, patter: " + arrStr1 + ", amplitudes: " + arrStr2 + ", repeat: " + repeat);
        if(!isOpenVibrator){
            return;
        }

        vibrator = (Vibrator) Constant.activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, amplitudes, repeat);
                vibrator.vibrate(vibrationEffect);
        } else {
            // Below API 26 the amplitudes array is not used.
            vibrator.vibrate(pattern, repeat);
        }
    }

    /**
     * Parses a JSON array of durations such as "[0,200,100,200]" and loops it from index 0 on
     * every API level until cancelLoopVibrator runs.
     */
    public static void startLoopVibrator(String hapticStr) {
        if(!isOpenVibrator){
            return;
        }
        XinydUtils.logD("startLoopVibrator -> " + hapticStr);
        try {
            vibrator = (Vibrator) Constant.activity.getSystemService(Context.VIBRATOR_SERVICE);
            JSONArray jsonArray = new JSONArray(hapticStr);
            long[] pattern = new long[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); ++i) {
                pattern[i] = jsonArray.getLong(i);
            }
            //数组依次为等待、振动、等待……的时长（毫秒），从下标0开始循环
            vibrator.vibrate(pattern, 0);
        } catch (Exception e) {
            // A string that is not an array, or an entry that is not a number, lands here and
            // nothing vibrates, though the field already holds the service fetched above.
            e.printStackTrace();
        }
    }

    /**
     * Cancels only if some start method has run once, since that is what sets the field. While the
     * switch is off, a vibration that is already running is still cancelled.
     */
    public static void cancelLoopVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public static void startSingleVibrator(long milliseconds, int amplitude) {
        if(!isOpenVibrator){
            return;
        }
        XinydUtils.logD("startSingleVibrator, time: " + milliseconds + ", amplitudes: " + amplitude);
        vibrator = (Vibrator) Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, amplitude);
            vibrator.vibrate(vibrationEffect);
        } else {
            // The amplitude argument only takes effect from API 26.
            vibrator.vibrate(milliseconds);
        }
    }

    public static void openORCloseVibrator(int code){
        if(code == 1){
            isOpenVibrator = true;
        }else{
            isOpenVibrator = false;
        }
    }

    public static void startSingleVibrator(long milliseconds) {
        // DEFAULT_AMPLITUDE is -1, so both branches pass the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startSingleVibrator(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
        } else {
            startSingleVibrator(milliseconds, -1);
        }
    }

    public static boolean hasAmplitudeControl() {
        Vibrator vibrator = (Vibrator) Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
        // Amplitude control can only be queried from API 26; older devices report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasAmplitudeControl = vibrator.hasAmplitudeControl();
            XinydUtils.logE("hasAmplitudeControl(): " + vibrator.hasAmplitudeControl());
            return hasAmplitudeControl;
        } else {
            return false;
        }
    }

    public static void performHapticFeedback(int feedbackConstant) {
        XinydUtils.logD("performHapticFeedback -> " + feedbackConstant);
        // The feedback constant goes to the window's decor view; its boolean result is only
        // logged, not returned.
        boolean re = Constant.activity.getWindow().getDecorView().performHapticFeedback(feedbackConstant);
        XinydUtils.logD("performHapticFeedback -> " + re);
    }

    public static boolean isHapticFeedbackEnabled() {
        Vibrator vibrator = (Vibrator) Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
        // True only when the service exists and the device has a vibrator; no haptic-feedback
        // setting is consulted.
        return  vibrator != null && vibrator.hasVibrator();
    }
}
