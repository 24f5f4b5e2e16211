/*
 * Runs three small SDK jobs on Robolectric, with an account game started before each test:
 * switching the message language, the notification permission request and a reCAPTCHA score.
 * tearDown puts English back, so a later test that reads messages never inherits the German set
 * here.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The small Xinyd jobs: language, notifications, reCAPTCHA. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Before
    public void setUp() {
        // The game must be running first, because the permission test reads what was requested on
        // Constant.activity.
        AccountGame.start();
    }

    @After
    public void tearDown() {
        Xinyd.setLanguage(Xinyd.Language.LANG_EN);
    }

    @Test
    public void setLanguageTakesOnlyALanguageTheSdkHas() {
        Xinyd.setLanguage(Xinyd.Language.LANG_EN);
        String english = XinydUtils.getMessage("loading");
        Xinyd.setLanguage(Xinyd.Language.LANG_DE);
        assertNotEquals(english, XinydUtils.getMessage("loading"));
        // A code the SDK has no messages for is ignored: Constant.language keeps the German chosen
        // just before, rather than falling back to English.
        Xinyd.setLanguage("xx_XX");
        assertEquals(Xinyd.Language.LANG_DE, Constant.language);
    }

    @Test
    public void registerNotificationAsksToPostNotificationsFirst() {
        Xinyd.unityCallSdk("registerNotification", "{}");
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(Constant.activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void startGoogleRecaptchaScoresTheAction() {
        // The listener's answer comes back through an AtomicReference, and null means no answer
        // yet; onFailed stores -1 so a failure ends the wait and fails the score check instead of
        // timing out.
        AtomicReference<Double> score = new AtomicReference<>();
        Xinyd.startGoogleRecaptcha("login", new XinydInterface.onRecaptchaListener() {
            @Override
            public void onSuccess(double riskScore, JSONArray tokenResult) {
                score.set(riskScore);
            }

            @Override
            public void onFailed(String msg) {
                score.set(-1.0);
            }
        });
        TestGame.await("recaptcha score", () -> score.get() != null);
        // The score is a double, so it is compared within 0.001.
        assertEquals(0.9, score.get(), 0.001);
    }
}
