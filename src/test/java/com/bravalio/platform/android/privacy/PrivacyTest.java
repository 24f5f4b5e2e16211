/*
 * Drives the privacy calls of the SDK against the platform server and checks both what is posted
 * to privacy_update_status and what the game is told back. Each test starts a logged-in game with
 * the server answering for the eea region. State is read by clearing the sent game messages,
 * calling getPrivacyState and awaiting the reply. New uploads are spotted by comparing request
 * counts taken before the action with counts taken after it. tearDown resets the region and a
 * static pending-popup flag, since both outlive one test in the same process.
 */
package com.bravalio.platform.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.CoreGame;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Privacy: the state Unity reads, the change it makes, and the in-game settings page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * JUnit builds a new instance for each test, so PlatformServer.start() runs once per test.
     */
    private final PlatformServer server = PlatformServer.start();

    @Before
    public void setUp() {
        // The region is set before AccountGame.start(), so anything the start asks of the server
        // is already answered as eea.
        server.setPrivacyRegion("eea");
        AccountGame.start();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting here keeps the region chosen in setUp or in a test from carrying into later
        // tests.
        server.setPrivacyRegion(null);
        // The popup init asked for is pending for the whole process: later logins would wait for it.
        Field pending = PrivacyPolicyDialog.class.getDeclaredField("needShowEEA");
        pending.setAccessible(true);
        // needShowEEA is static, which is why set is given a null target.
        pending.set(null, false);
    }

    private JSONObject privacyState() {
        // Clearing first leaves only the reply to this call in the list that awaitUnityMessage
        // waits on.
        UnityPlayer.sentMessages.clear();
        Xinyd.unityCallSdk("getPrivacyState", "{}");
        return TestGame.awaitUnityMessage(45);
    }

    private int privacyUpdates() {
        // Counts every privacy_update_status request the server has recorded, and callers compare
        // this count before and after an action.
        return server.getRequests("privacy_update_status").size();
    }

    private JSONObject lastPrivacyUpdate() {
        List<JSONObject> updates = server.getRequests("privacy_update_status");
        // The newest upload is the last element, and the call throws if none was recorded, so
        // callers first await a rise in the count.
        return updates.get(updates.size() - 1);
    }

    @Test
    public void updatePrivacyStateIsSavedAndReadBack() {
        // The state is read once before the count is taken, so any upload this first read causes
        // is already included in before.
        privacyState();
        int before = privacyUpdates();

        Xinyd.unityCallSdk("updatePrivacyState", "{\"performanceCookieState\":1,\"marketingCookieState\":0}");
        TestGame.await("privacy_update_status", () -> privacyUpdates() > before);

        JSONObject sent = lastPrivacyUpdate();
        // The cookie states 1 and 0 arrive as the strings "1" and "0" with opt_channel "ingame",
        // and privacy version 1 is both sent and kept by PrivacyPolicyDialog.
        assertEquals("1", sent.optString("performance"));
        assertEquals("0", sent.optString("marketing"));
        assertEquals("ingame", sent.optString("opt_channel"));
        assertEquals("1", sent.optString("new_privacy_version"));
        assertEquals(1, PrivacyPolicyDialog.getPrivacyVersion());
        // Reading back after the update returns status 1 with the same two cookie states that were
        // saved.
        JSONObject state = privacyState();
        assertEquals(1, state.optInt("status"));
        assertEquals(1, state.optInt("performanceCookieState"));
        assertEquals(0, state.optInt("marketingCookieState"));
    }

    @Test
    public void privacyStateFollowsTheServersStrictLocationAnswer() {
        JSONObject eea = privacyState();
        // For eea the strict-location flag is 1, cookie states are included, and isEeaLocation is
        // set.
        assertEquals(1, eea.optInt("isPrivacyStrictLocation"));
        assertTrue(eea.has("performanceCookieState"));
        assertTrue(PrivacyPolicyDialog.privacyInfo.isEeaLocation);

        server.setPrivacyRegion("usa");
        JSONObject usa = privacyState();
        // For usa the location is still strict, but isEeaLocation is false.
        assertEquals(1, usa.optInt("isPrivacyStrictLocation"));
        assertFalse(PrivacyPolicyDialog.privacyInfo.isEeaLocation);

        server.setPrivacyRegion("none");
        JSONObject none = privacyState();
        // For none the call still succeeds with status 1, but the flag is 0 and no cookie states
        // are sent.
        assertEquals(1, none.optInt("status"));
        assertEquals(0, none.optInt("isPrivacyStrictLocation"));
        assertFalse(none.has("performanceCookieState"));
    }

    @Test
    public void privacyStateFailsWhenTheServerRefuses() {
        String deviceId = Constant.deviceID;
        // With an empty device id the server refuses, and the reply has status 0 with no location
        // flag. The finally block restores the static id for the tests that follow.
        Constant.deviceID = "";
        try {
            JSONObject state = privacyState();
            assertEquals(0, state.optInt("status"));
            assertFalse(state.has("isPrivacyStrictLocation"));
        } finally {
            Constant.deviceID = deviceId;
        }
    }

    @Test
    public void showPrivacyDialogViewSavesTheChoicesMadeOnTheSettingsPage() {
        int before = privacyUpdates();
        Xinyd.unityCallSdk("showPrivacyDialogView", "{}");
        // A one-element array lets the lambda store the page it finds, since a lambda can only
        // capture effectively final locals.
        PrivacyDialogViewSecondPage[] page = new PrivacyDialogViewSecondPage[1];
        TestGame.await("privacy settings page", () -> (page[0] = findPage()) != null);

        // Opened from the game, the settings page hides its back button.
        assertEquals(View.GONE, page[0].backBtn.getVisibility());
        // Turning accept-all on also switches performance on, and then turning advertising off
        // clears accept-all, so the switches are linked both ways.
        page[0].acceptAllLayout.switchBtn.setChecked(true);
        assertTrue(page[0].performanceCookie.switchBtn.isChecked());
        page[0].advertisingSetting.switchBtn.setChecked(false);
        assertFalse(page[0].acceptAllLayout.switchBtn.isChecked());
        // Confirming sends performance 1 and marketing 0, so the advertising switch maps to
        // marketing, and then the settings window is removed.
        page[0].confirmChoiceBtn.performClick();

        TestGame.await("privacy_update_status", () -> privacyUpdates() > before);
        JSONObject sent = lastPrivacyUpdate();
        assertEquals("1", sent.optString("performance"));
        assertEquals("0", sent.optString("marketing"));
        assertEquals("ingame", sent.optString("opt_channel"));
        TestGame.await("settings window removed", () -> findPage() == null);
    }

    @Test
    public void thePolicyPopupAtLoginRecordsTheAcceptedChoice() {
        int before = privacyUpdates();
        // With the region set to eea, login shows the policy popup. Its Continue button accepts
        // everything, which is sent as performance and marketing "1" with channel eea_popup.
        Xinyd.login(null);
        TextView[] accept = new TextView[1];
        TestGame.await("privacy popup", () -> (accept[0] = AccountGame.findShown("Continue")) != null);
        accept[0].performClick();

        TestGame.await("privacy_update_status", () -> privacyUpdates() > before);
        JSONObject sent = lastPrivacyUpdate();
        assertEquals("1", sent.optString("performance"));
        assertEquals("1", sent.optString("marketing"));
        assertEquals("eea_popup", sent.optString("opt_channel"));
        TestGame.await("popup removed", () -> AccountGame.findShown("Continue") == null);
    }

    private static PrivacyDialogViewSecondPage findPage() {
        // Searches the game's views for the settings page, and returns null when none is shown.
        return (PrivacyDialogViewSecondPage) CoreGame.findView(v -> v instanceof PrivacyDialogViewSecondPage);
    }
}
