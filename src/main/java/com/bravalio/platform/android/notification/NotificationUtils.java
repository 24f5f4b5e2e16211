package com.bravalio.platform.android.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Whether the player lets this app show notifications, and the way to the system screen that
 * changes it. Both use the SDK's activity, so they need init to have run.
 */
public class NotificationUtils {

    /**
     * False when notifications are turned off for the app, including a refused notification
     * permission on Android 13 and later.
     */
    public static boolean isNotificationEnabled() {
        // Before init there is no activity to ask, so this reports false rather than throwing.
        if (Constant.activity == null) {
            return false;
        }
        return NotificationManagerCompat.from(Constant.activity).areNotificationsEnabled();
    }

    /**
     * Opens the app's notification settings (Android 8 and later), or its app details screen on
     * older releases and where the notification screen can't be opened.
     */
    public static void jumpToAppSettings() {
        if (Constant.activity == null) {
            return;
        }
        String packageName = Constant.activity.getPackageName();
        Intent intent;
        // ACTION_APP_NOTIFICATION_SETTINGS exists from Android 8. It takes the package as an
        // extra, while the details screen takes it as a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        }
        // Both intents carry this flag, and so does the fallback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Constant.activity.startActivity(intent);
        } catch (Exception e) {
            XinydUtils.logE("open notification settings failed: " + e.getMessage());
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            details.setData(Uri.fromParts("package", packageName, null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                Constant.activity.startActivity(details);
            } catch (Exception err) {
                XinydUtils.logE("open app settings failed: " + err.getMessage());
            }
        }
    }
}
