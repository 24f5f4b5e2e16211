package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deep links: the value a link brings is handed to the game once, when it asks. */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    /**
     * Every test starts the account game again, so messages left in sentMessages come only from
     * this setup.
     */
    @Before
    public void setUp() {
        AccountGame.start();
        // The game takes whatever value an earlier link left, so each test starts with none.
        Xinyd.unityCallSdk("triggerDeeplinkCallback", "{}");
        UnityPlayer.sentMessages.clear();
    }

    /**
     * The value goes unencoded into the deep_link_value query parameter, so tests pass only
     * URL-safe values.
     */
    private static void open(String value) {
        Xinyd.xinydOnNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.bravalio.platform.android.host://open?deep_link_value=" + value)));
    }

    /**
     * Counts the messages that carry this exact value, which is how many times the game was handed
     * it.
     */
    private static long delivered(String value) {
        return UnityPlayer.sentMessages.stream().filter(m -> m.contains("\"deep_link_value\":\"" + value + "\"")).count();
    }

    @Test
    public void triggerDeeplinkCallbackHandsOverTheLinksValue() {
        // The nanoTime suffix keeps the value apart from any a previous test left.
        String value = "castle" + System.nanoTime();
        open(value);
        Xinyd.unityCallSdk("triggerDeeplinkCallback", "{}");
        assertEquals(value, TestGame.awaitUnityMessage(57).optString("deep_link_value"));
    }

    @Test
    public void aValueArrivingAfterTheGameAskedIsHandedOverOnceOnly() {
        String value = "market" + System.nanoTime();
        Xinyd.unityCallSdk("triggerDeeplinkCallback", "{}");
        assertEquals(0, delivered(value));

        open(value);
        // The game asked before the link came, so the link alone answers it, with no second call.
        assertEquals(1, delivered(value));
        // The same link again is not a new value.
        open(value);
        Xinyd.unityCallSdk("triggerDeeplinkCallback", "{}");
        assertEquals(1, delivered(value));
    }
}
