/*
 * Asks the SDK through the Unity entry point for a Google Play review and, with no Play Store
 * present, waits until the failure shows up in the SDK's log file.
 */
package com.bravalio.platform.android.google.utils;

import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayReviewTest {

    @Test
    public void withoutThePlayStoreTheReviewRequestFailsIntoTheSdkLog() {
        TestGame.launch();
        // The SDK log lives under the app's Downloads files folder.
        File log = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "log_v3/sdk_log.txt");
        Xinyd.unityCallSdk("launchGoogleReview", "{}");
        // Both the exception marker and the Play Store reason must be logged; the file is read
        // again on each poll.
        TestGame.await("the review failure in the SDK log", () -> read(log).contains("SDK_EXCEPTION_LOG|#)")
                && read(log).contains("PLAY_STORE_NOT_FOUND"));
    }

    private static String read(File file) {
        try {
            // An empty string while the file does not exist yet, so the wait keeps polling instead
            // of failing.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            // A read error counts as no log yet, for the same reason.
            return "";
        }
    }
}
