package com.bravalio.platform.android.autoupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Updates the game from inside it. When init's package_info names a full package
 * (micro_end_url, with sub_version_id), that package is downloaded once into the app's files and
 * handed to the system installer; without one, the game's store page is opened.
 */
public class AutoUpdater {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Volatile so the download thread's reset is seen by the next caller on another thread.
     */
    private static volatile boolean downloading = false;

    public static void updateApp() {
        final Activity activity = Constant.activity;
        if (activity == null) {
            XinydUtils.logE("updateApp: SDK not initialised");
            return;
        }
        String packageUrl = Constant.miroendURL;
        if (TextUtils.isEmpty(packageUrl)) {
            openStorePage(activity);
            return;
        }
        // The target file appears only through the rename after a complete download, so an
        // existing one is installed without downloading again.
        final File apk = XinydFileUtils.getLocalFile(activity, "update", "", apkName());
        if (apk.exists()) {
            installPackage(activity, apk);
            return;
        }
        // A second call while the package is still coming only waits for the first one.
        if (downloading) {
            XinydUtils.logD("updateApp: download already running");
            return;
        }
        downloading = true;
        downloadPackage(packageUrl, apk, new XinydInterface.onDownLoadFileListener() {
            @Override
            public void onFinished() {
                installPackage(activity, apk);
            }
        });
    }

    /** The package's local name: one file per sub version, so a newer one is never mistaken for an old download. */
    private static String apkName() {
        // Characters other than letters, digits, '.', '_' and '-' become '_'. Example:
        // "com.example.game" with sub version "1.2 beta" gives "com.example.game_1.2_beta.apk".
        String sub = TextUtils.isEmpty(Constant.microendSubVersion) ? "0" : Constant.microendSubVersion;
        return Constant.packageName + "_" + sub.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk";
    }

    /**
     * Downloads on a background thread into a temporary file that is renamed to target only when
     * complete, then calls the listener; a failed download leaves nothing behind and calls nothing.
     */
    private static void downloadPackage(final String packageUrl, final File target, final XinydInterface.onDownLoadFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The partial file sits beside the target, so renameTo stays within one folder.
                File part = new File(target.getPath() + ".part");
                HttpURLConnection conn = null;
                try {
                    XinydUtils.logD("updateApp download: " + packageUrl);
                    conn = (HttpURLConnection) new URL(packageUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("package download answered http " + code);
                    }
                    // -1 when the server sends no length; the size check then only rejects an
                    // empty body.
                    long expected = conn.getContentLengthLong();
                    long written = 0;
                    try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            written += n;
                        }
                    }
                    // Example: 1,048,576 of 2,097,152 bytes fails; 0 bytes fails even without a
                    // length.
                    if (written == 0 || (expected >= 0 && written != expected)) {
                        throw new IllegalStateException("package download incomplete: " + written + " of " + expected);
                    }
                    if (!part.renameTo(target)) {
                        throw new IllegalStateException("cannot move the package to " + target);
                    }
                    // Cleared before the listener, so an updateApp during install finds the file
                    // rather than the flag.
                    downloading = false;
                    listener.onFinished();
                } catch (Exception e) {
                    // The partial file is removed so the next call downloads from scratch. The
                    // listener is not called.
                    part.delete();
                    downloading = false;
                    SDKLog.writeExceptionLog(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Hands the package to the system installer. On Android 8 and later, while the game may not
     * install packages yet, the player is sent to that setting instead; the package stays, so the
     * next updateApp installs it at once.
     */
    private static void installPackage(final Activity activity, final File apk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && !activity.getPackageManager().canRequestPackageInstalls()) {
                        Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(settings);
                        return;
                    }
                    // The authority must match a FileProvider declared for the package; otherwise
                    // getUriForFile throws, and the error is logged below.
                    Uri uri = FileProvider.getUriForFile(activity, Constant.packageName + ".fileprovider", apk);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, APK_MIME);
                    // The read grant lets the installer open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        });
    }

    /** Opens the game's page in the Play Store app, or on the web when the store app is missing. */
    private static void openStorePage(Activity activity) {
        String pkg = TextUtils.isEmpty(Constant.packageName) ? activity.getPackageName() : Constant.packageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            // Restricted to the Play Store app. When that app is missing, startActivity throws and
            // the web page below is opened instead.
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            } catch (Exception e1) {
                SDKLog.writeExceptionLog(e1);
            }
        }
    }
}
