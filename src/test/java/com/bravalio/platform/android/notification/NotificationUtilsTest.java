/*
 * Checks that the Unity call jumpToAppSetting opens the system notification settings for this app.
 * After launching the game, it takes the next activity start that Robolectric recorded and
 * compares the intent's action and package extra.
 */
package com.bravalio.platform.android.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void jumpToAppSettingOpensTheAppsNotificationSettings() {
        // The activity is kept because Robolectric records the settings intent on it.
        GameActivity game = TestGame.launch().get();

        Xinyd.unityCallSdk("jumpToAppSetting", "{}");

        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(game.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
