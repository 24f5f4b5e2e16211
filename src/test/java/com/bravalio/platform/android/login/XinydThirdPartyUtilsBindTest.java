/*
 * Exercises, on a Robolectric device against a local platform server, what a logged-in guest does
 * with third-party accounts. Most tests log in through guestGame, start an SDK call with one of
 * the shared listeners, and wait on the single heard slot that every listener writes a tagged
 * string into. awaitHeard takes that value and clears the slot, so each wait only sees a fresh
 * answer. Provider sign-ins are finished by reading the browser page the SDK opened and handing
 * its deep link back to the game. Unity-facing calls are checked through the messages queued for
 * Unity instead. tearDown clears the Play Games player and the static curPlayer field of
 * GooglePlayGamesHelperNew after each test.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelperNew;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.server.PlatformServer;
import com.google.android.gms.games.PlayGames;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What a logged-in player does with third-party accounts: bind, unbind, the bound list, the game
 * info of a provider account, the email binding and subscription, the player's email, and the
 * Play Games popup check.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydThirdPartyUtilsBindTest {

    /**
     * No test here reads it, but building it with the test instance means it exists before any SDK
     * call is made; JUnit builds one instance per test method.
     */
    private final PlatformServer server = PlatformServer.start();
    /**
     * Shared answer slot: every listener in this class stores one tagged string here, such as
     * "bound {...}", "failed -1 msg" or "canceled", and awaitHeard consumes it. Atomic because a
     * callback may run on a thread other than the test's.
     */
    private final AtomicReference<String> heard = new AtomicReference<>();

    @After
    public void tearDown() throws Exception {
        // Needed because checkGpgPopupOffersToBindAnUnboundPlayGamesAccount signs a Play Games
        // player in. Without this reset, a later test, such as the one expecting no popup, would
        // still see that player.
        PlayGames.setSignedInPlayer(null, null);
        // The field is reached with getDeclaredField and setAccessible so its access modifier does
        // not block the reset. Passing null as the target object only works because the field is
        // static.
        Field player = GooglePlayGamesHelperNew.class.getDeclaredField("curPlayer");
        player.setAccessible(true);
        player.set(null, null);
    }

    /** The game in mode mode_cn, logged in as the device's guest. */
    private GameActivity guestGame() {
        // The returned activity is what signInOnThePage later reads the opened browser page from.
        GameActivity game = AccountGame.start(127, "mode_cn").get();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);
        // Blocks until the login listener answers, so tests that read Constant.currentUser
        // afterwards see the guest.
        login.await();
        return game;
    }

    /**
     * getAndSet(null) returns the answer and empties the slot in one step, so a second wait cannot
     * return the same answer again. The argument only labels the wait passed to TestGame.await.
     */
    private String awaitHeard(String what) {
        TestGame.await(what, () -> heard.get() != null);
        return heard.getAndSet(null);
    }

    /**
     * Shared by every bind call. Success stores "bound " plus the result JSON, which is six
     * characters, so callers use substring(6) to parse the rest. Failure keeps both code and
     * message, which is why the second-bind check matches only the prefix "failed -1 ".
     */
    private final XinydInterface.onTpBindListener bindListener = new XinydInterface.onTpBindListener() {
        @Override
        public void onSuccessed(String result) {
            heard.set("bound " + result);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg, String playerInfo) {
            heard.set("failed " + errorCode + " " + errorMsg);
        }

        @Override
        public void onCanceled() {
            heard.set("canceled");
        }
    };

    /**
     * Failure stores only the code, so an expected failure can be compared exactly, as in "failed
     * 1032".
     */
    private final XinydInterface.onTpUnBindListener unbindListener = new XinydInterface.onTpUnBindListener() {
        @Override
        public void onSuccessed() {
            heard.set("unbound");
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            heard.set("failed " + errorCode);
        }
    };

    /**
     * If the call fails, the stored "failed N" text is not a JSON array, so the JSONArray
     * constructor throws and the test fails at this point.
     */
    private JSONArray bindInfo() throws Exception {
        Xinyd.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener() {
            @Override
            public void onSuccessed(String info) {
                heard.set(info);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                heard.set("failed " + errorCode);
            }
        });
        return new JSONArray(awaitHeard("bind info"));
    }

    /**
     * Linear scan for an element whose tp_code equals tpCode; an empty array gives false.
     */
    private static boolean has(JSONArray bindings, String tpCode) {
        for (int i = 0; i < bindings.length(); i++) {
            if (tpCode.equals(bindings.optJSONObject(i).optString("tp_code"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for the page the SDK opened in the browser, takes the deep link from it and returns it
     * to the game, as coming back from the browser would.
     */
    private void signInOnThePage(GameActivity game) {
        AccountGame.returnToGame(AccountGame.deepLinkOf(AccountGame.awaitBrowser(game)));
    }

    @Test
    public void bindingAddsTheProviderToTheBoundList() throws Exception {
        GameActivity game = guestGame();
        // A new guest starts with no bindings, so any entry found later comes from this test.
        assertEquals(0, bindInfo().length());

        Xinyd.tpBind("vk", bindListener);
        signInOnThePage(game);
        String bound = awaitHeard("bind");
        assertTrue(bound, bound.startsWith("bound "));
        assertEquals("vk", new JSONObject(bound.substring(6)).optString("tp_code"));
        // A successful bind is also expected to set the current user's third-party type.
        assertEquals("vk", Constant.currentUser.getUserTpType());
        assertTrue(has(bindInfo(), "vk"));

        // Binding the same provider a second time must fail with code -1, whatever the message
        // says.
        Xinyd.tpBind("vk", bindListener);
        signInOnThePage(game);
        assertTrue(awaitHeard("second bind").startsWith("failed -1 "));
    }

    @Test
    public void bindingWithoutALoggedInUserFails() {
        // No login here. heard is read right away, without awaiting, so the test expects the
        // not-logged-in answer before getCurrentUserBindInfo returns. This listener stores the
        // message, not the code.
        AccountGame.start();
        Xinyd.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener() {
            @Override
            public void onSuccessed(String info) {
                heard.set(info);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                heard.set("failed " + errorMsg);
            }
        });
        assertEquals("failed The user hasn’t logged in. Please log in first.", heard.get());
    }

    @Test
    public void unbindingRemovesTheProvider() throws Exception {
        GameActivity game = guestGame();
        Xinyd.tpBind("twitter", bindListener);
        signInOnThePage(game);
        // The bind answer is taken but not checked; taking it clears the slot before the unbind.
        awaitHeard("bind");

        Xinyd.tpUnBind("twitter", unbindListener);
        assertEquals("unbound", awaitHeard("unbind"));
        assertFalse(has(bindInfo(), "twitter"));

        // Unbinding a provider that was just removed, through the variant that also takes the user
        // id, must fail with 1032.
        Xinyd.tpUnBindNew("twitter", Constant.currentUser.getUserID(), unbindListener);
        assertEquals("failed 1032", awaitHeard("unbind again"));
    }

    @Test
    public void theGameInfoOfAProviderAccountThenBindsWithoutAnotherSignIn() throws Exception {
        GameActivity game = guestGame();
        Xinyd.getTpUserGameInfo("vk", "", new XinydInterface.onGetTpUserGameInfoListener() {
            @Override
            public void onSuccessed(String result) {
                heard.set(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String tpUserId) {
                heard.set("failed " + errorCode);
            }

            @Override
            public void onCanceled() {
                heard.set("canceled");
            }
        });
        // The deep link is kept because its id query parameter is later compared with the bound
        // tp_user_id.
        Uri page = AccountGame.awaitBrowser(game);
        String deepLink = AccountGame.deepLinkOf(page);
        AccountGame.returnToGame(deepLink);
        JSONObject info = new JSONObject(awaitHeard("game info"));
        // An empty uid is expected for this provider account.
        assertEquals("", info.optString("uid"));

        // No page is completed before this call. The test expects tpBindNew to bind the account
        // fetched by getTpUserGameInfo, so no second sign-in happens.
        Xinyd.tpBindNew("vk", bindListener);
        String bound = awaitHeard("bind");
        assertEquals(Uri.parse(deepLink).getQueryParameter("id"), new JSONObject(bound.substring(6)).optString("tp_user_id"));
        assertTrue(has(bindInfo(), "vk"));
    }

    @Test
    public void anEmailBindingAndItsSubscription() throws Exception {
        guestGame();
        // The bind answer is expected to carry tp_code "mail".
        Xinyd.bindEmail("Fan@Example.com", "1", "0", "s1", "p100", "", bindListener);
        String bound = awaitHeard("email bind");
        assertTrue(bound, bound.startsWith("bound "));
        assertEquals("mail", new JSONObject(bound.substring(6)).optString("tp_code"));

        Xinyd.updateEmailSubscription("Fan@Example.com", "0", new XinydInterface.onUpdateTpDataListener() {
            @Override
            public void onSuccessed() {
                heard.set("updated");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                heard.set("failed " + errorCode);
            }
        });
        assertEquals("updated", awaitHeard("subscription"));
        JSONArray bindings = bindInfo();
        // Reading index 0 relies on the email binding being the first entry, which holds for a
        // guest with no other bindings.
        JSONObject mail = bindings.getJSONObject(0);
        assertEquals("mail", mail.optString("tp_code"));
        // subscribed sits inside the nested tp_data object and must read "0" after the update.
        assertEquals("0", mail.getJSONObject("tp_data").optString("subscribed"));
    }

    @Test
    public void thePlayersEmailFromUnity() {
        guestGame();
        Xinyd.unityCallSdk("bindUserEmail", "{\"player_id\":\"p200\",\"email\":\"hero@example.com\"}");
        // Each Unity answer is awaited by the opCode its call is answered with: 41 after binding,
        // 40 after the query, 42 after unbinding.
        JSONObject bound = TestGame.awaitUnityMessage(41);
        assertEquals(0, bound.optInt("errorCode"));
        assertEquals("hero@example.com", bound.optString("email"));

        Xinyd.unityCallSdk("queryUserEmail", "{\"player_id\":\"p200\"}");
        JSONObject query = TestGame.awaitUnityMessage(40);
        assertEquals("hero@example.com", query.optString("email"));
        assertEquals(0, query.optInt("isCheck"));

        Xinyd.unityCallSdk("unbindUserEmail", "{\"player_id\":\"p200\"}");
        assertEquals(0, TestGame.awaitUnityMessage(42).optInt("errorCode"));
        // Without this clear, the first unbind's opCode 42 answer is still queued and could be
        // returned for the second unbind.
        UnityPlayer.sentMessages.clear();
        Xinyd.unityCallSdk("unbindUserEmail", "{\"player_id\":\"p200\"}");
        // Unbinding the same player's email a second time must fail with 1302.
        assertEquals(1302, TestGame.awaitUnityMessage(42).optInt("errorCode"));
    }

    @Test
    public void aBadEmailIsRefused() {
        guestGame();
        Xinyd.unityCallSdk("bindUserEmail", "{\"player_id\":\"p300\",\"email\":\"not-an-email\"}");
        // A string with no "@" must be refused with 1303.
        assertEquals(1303, TestGame.awaitUnityMessage(41).optInt("errorCode"));
    }

    @Test
    public void checkGpgPopupOffersToBindAnUnboundPlayGamesAccount() throws Exception {
        // Set before login so the popup check finds a signed-in Play Games player whose id is not
        // bound to the guest.
        PlayGames.setSignedInPlayer("g07790001", "Popup Player");
        guestGame();
        Xinyd.unityCallSdk("checkGpgPopup", "{\"serverType\":\"CHECK\"}");

        JSONObject message = TestGame.awaitUnityMessage(46);
        assertEquals(1, message.optInt("status"));
        assertEquals("bind_pop", message.optString("popType"));
        assertEquals("g07790001", message.getJSONObject("gpgInfo").optString("tp_user_id"));
        // lastUserByDevice must be the guest that guestGame just logged in on this device.
        assertEquals(Constant.currentUser.getUserID(), message.getJSONObject("lastUserByDevice").optString("uid"));
    }

    @Test
    public void checkGpgPopupWithoutPlayGamesLogsInAutomatically() {
        // No Play Games player is set here, because tearDown cleared it after the previous test.
        guestGame();
        Xinyd.unityCallSdk("checkGpgPopup", "{\"serverType\":\"PROD\"}");

        JSONObject message = TestGame.awaitUnityMessage(46);
        assertEquals("no_pop", message.optString("popType"));
        assertEquals("auto_login", message.optString("loginType"));
    }
}
