package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;

/**
 * Short messages for the player. Callers are often on worker threads, so everything is posted to
 * the main thread.
 */
public class XinydToastUtil {

    /**
     * This is bound to the main looper, so posting works from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(final Context context, final String message) {
        // A null context drops the message without a word.
        if (context == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showDialog(final Activity activity, final String message) {
        if (activity == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built when the post runs, so the activity must still be showing by
                // then.
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(XinydUtils.getMessage("confirm"), null)
                        .show();
            }
        });
    }

    /**
     * Errors meant for the game's developers: shown only while the SDK runs in debug mode.
     */
    public static void showErrorInTest(String message) {
        XinydUtils.logE(message);
        // Outside debug mode the message only reaches the log.
        if (Constant.isDebugMode) {
            showMessage(Constant.activity, message);
        }
    }
}
