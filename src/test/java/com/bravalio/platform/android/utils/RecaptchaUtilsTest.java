/*
 * Checks startGoogleRecaptcha against the platform server, whose scores here come back as 0.9. One
 * listener stores the outcome in an AtomicReference: an Object[] of score and token array on
 * success, or the message string on failure. Tests poll until it is set and tell the two apart by
 * type. The server's init-recaptcha switch is set before AccountGame.start(), and the second test
 * restarts the game after changing it.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;

import com.bravalio.platform.server.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Xinyd.startGoogleRecaptcha: a token for the game's action, scored by the platform with the
 * site key of package_info; "sdk_init" hands out the score of the init action.
 */
@RunWith(RobolectricTestRunner.class)
public class RecaptchaUtilsTest {

    private final PlatformServer server = PlatformServer.start();
    /**
     * An AtomicReference is used because the listener may run on a thread other than the one
     * polling it.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private final XinydInterface.onRecaptchaListener listener = new XinydInterface.onRecaptchaListener() {
        @Override
        public void onSuccess(double riskScore, JSONArray tokenResult) {
            // The score is boxed as a Double in slot 0, with the token array in slot 1.
            result.set(new Object[]{riskScore, tokenResult});
        }

        @Override
        public void onFailed(String msg) {
            result.set(msg);
        }
    };

    @Test
    public void anActionIsScoredByThePlatform() throws Exception {
        server.setInitRecaptcha(false);
        AccountGame.start();

        Xinyd.startGoogleRecaptcha("login", listener);

        TestGame.await("the score", () -> result.get() != null);
        Object[] answer = (Object[]) result.get();
        // The score must be exactly 0.9, with a delta of 0.
        assertEquals(0.9, (Double) answer[0], 0);
        // The first token carries the validity flag and the action name that was passed in.
        JSONObject token = ((JSONArray) answer[1]).getJSONObject(0);
        assertTrue(token.getBoolean("valid"));
        assertEquals("login", token.getString("action"));
    }

    @Test
    public void sdkInitAnswersTheInitActionsScoreOnlyWhenPackageInfoTurnsItOn() throws Exception {
        server.setInitRecaptcha(false);
        AccountGame.start();
        Xinyd.startGoogleRecaptcha("sdk_init", listener);
        // With the switch off, sdk_init fails before this line returns, so no await is needed.
        assertEquals("init recaptcha is not enabled", result.get());

        result.set(null);
        // The switch is turned on and the game restarted, and finally turns it off again so later
        // starts see it off.
        server.setInitRecaptcha(true);
        try {
            AccountGame.start();
        } finally {
            server.setInitRecaptcha(false);
        }
        Xinyd.startGoogleRecaptcha("sdk_init", listener);
        TestGame.await("the init score", () -> result.get() != null);
        Object[] answer = (Object[]) result.get();
        assertEquals(0.9, (Double) answer[0], 0);
        assertEquals("sdk_init", ((JSONArray) answer[1]).getJSONObject(0).getString("action"));
    }
}
