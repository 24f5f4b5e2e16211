/*
 * Tests each third-party login from the trigger to the logged-in user. A test starts AccountGame
 * and calls a Xinyd login or unityCallSdk. It then completes the login the way the provider would:
 * returning the page's deep link to the game, answering the activity the SDK started through
 * xinydOnActivityResult, or using a player or account set beforehand on PlayGames or LineLoginApi.
 * Results are read from the AccountGame.Login listener or the Unity message, and from the last
 * request the server received for an API. The static sign-in state these steps set is cleared
 * after each test.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelperNew;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.server.PlatformServer;
import com.google.android.gms.games.PlayGames;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Third-party logins: the browser logins that come back through the deep link, Google and
 * Facebook through their libraries or the web, Play Games and LINE through their stand-ins, and
 * the tpLoginNew variants Unity calls.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydThirdPartyUtilsLoginTest {

    /**
     * The server keeps every request it receives, so tests compare counts against a value taken
     * before the login.
     */
    private final PlatformServer server = PlatformServer.start();

    @After
    public void tearDown() throws Exception {
        // Clears the signed-in Play Games player and LINE account so a later test starts signed
        // out.
        PlayGames.setSignedInPlayer(null, null);
        LineLoginApi.setSignedInAccount(null, null, null);
        // The Play Games player the SDK found at start stays in a static field.
        Field player = GooglePlayGamesHelperNew.class.getDeclaredField("curPlayer");
        // curPlayer is a private static field, so it is reached by reflection and set to null on
        // the class.
        player.setAccessible(true);
        player.set(null, null);
    }

    private JSONObject lastRequest(String api) {
        List<JSONObject> requests = server.getRequests(api);
        // Fails with an index error if the API was never called, because size 0 gives get(-1).
        return requests.get(requests.size() - 1);
    }

    @Test
    public void aBrowserLoginComesBackThroughTheDeepLink() {
        GameActivity game = AccountGame.start().get();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.VKLogin(login);

        // Returns the page the game opened in the browser for this login.
        Uri page = AccountGame.awaitBrowser(game);
        assertEquals("/login/sdk_login", page.getPath());
        assertEquals("vk", page.getQueryParameter("tp_code"));
        // deepLinkOf gives the link the page sends back, which must use the package's scheme and
        // the login host.
        String deepLink = AccountGame.deepLinkOf(page);
        assertTrue(deepLink, deepLink.startsWith(Constant.packageName + "://login?"));
        // Hands the link to the game as Android would; the SDK reads the account id and access
        // token from its query.
        AccountGame.returnToGame(deepLink);

        XinydUser user = login.await();
        assertEquals("vk", user.getUserTpType());
        // The user's third-party id is the deep link's id parameter.
        assertEquals(Uri.parse(deepLink).getQueryParameter("id"), user.getUserTpID());
        assertEquals("vk", lastRequest("tp_login").optString("tp_code"));
        assertEquals(Uri.parse(deepLink).getQueryParameter("access_token"), lastRequest("tp_login").optString("access_token"));
    }

    @Test
    public void aDeepLinkWithoutTheAccountIsACancel() {
        GameActivity game = AccountGame.start().get();
        int before = server.getRequests("tp_login").size();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.twitterLogin(login);
        AccountGame.awaitBrowser(game);

        // The page's cancel link: back to the game with the provider only.
        AccountGame.returnToGame(Constant.packageName + "://login?tp_code=twitter");
        TestGame.await("cancel", () -> login.canceled);
        assertEquals(before, server.getRequests("tp_login").size());
    }

    @Test
    public void googleWithoutPlayServicesSignsInOnTheWeb() {
        GameActivity game = AccountGame.start().get();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.googleLogin(login);

        Uri page = AccountGame.awaitBrowser(game);
        assertEquals("/login/goo", page.getPath());
        // The page returns to the bare package scheme rather than the login path.
        assertEquals(Constant.packageName + "://", page.getQueryParameter("return_url"));
        String deepLink = AccountGame.deepLinkOf(page);
        AccountGame.returnToGame(deepLink);

        XinydUser user = login.await();
        assertEquals("google", user.getUserTpType());
        // tp_data carries the account details the sign-in page sent, including an email.
        assertTrue(lastRequest("tp_login").optString("tp_data").contains("@example.com"));
        // The server checks the identity by the token the sign-in page returned.
        assertEquals(Uri.parse(deepLink).getQueryParameter("access_token"), lastRequest("tp_login").optString("access_token"));
    }

    @Test
    public void facebookOnTheWebWhenThePackageAsksForIt() {
        GameActivity game = AccountGame.start().get();
        // With this flag set the Facebook login uses the web page instead of the library's
        // activity.
        Constant.useFBWeb = 1;
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.facebookLogin(login);

        Uri page = AccountGame.awaitBrowser(game);
        assertEquals("fb", page.getQueryParameter("tp_code"));
        AccountGame.returnToGame(AccountGame.deepLinkOf(page));

        assertEquals("fb", login.await().getUserTpType());
        assertEquals(Constant.fbAppID, lastRequest("tp_login").optString("tp_app_id"));
    }

    @Test
    public void facebookSdkLoginThatThePlayerCancels() {
        GameActivity game = AccountGame.start().get();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.facebookLogin(login);

        // Without the web flag the SDK starts the library's activity for result; answering it with
        // RESULT_CANCELED must reach the listener as a cancel.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        Xinyd.xinydOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        TestGame.await("cancel", () -> login.canceled);
    }

    @Test
    public void lineOnGame115UsesTheLineLogin() {
        GameActivity game = AccountGame.start(115, "abroad_always_show").get();
        AccountGame.Login notSignedIn = new AccountGame.Login();
        Xinyd.lineLogin(notSignedIn);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The LINE login is started with request code 1009 and the channel id from Constant.
        assertEquals(1009, started.requestCode);
        assertEquals(Constant.lineChannelID, started.intent.getStringExtra("channel_id"));
        // With no signed-in account, even an OK result ends as a cancel.
        Xinyd.xinydOnActivityResult(1009, Activity.RESULT_OK, new Intent());
        assertTrue(notSignedIn.canceled);

        // Once an account is set, the same result logs in with its id and token.
        LineLoginApi.setSignedInAccount("U4af4980629", "Line Player", "line-access-token");
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.lineLogin(login);
        Xinyd.xinydOnActivityResult(1009, Activity.RESULT_OK, new Intent());
        XinydUser user = login.await();
        assertEquals("line", user.getUserTpType());
        assertEquals("U4af4980629", user.getUserTpID());
        assertEquals("line-access-token", lastRequest("tp_login").optString("access_token"));
    }

    @Test
    public void epicSignsInOnTheWeb() {
        GameActivity game = AccountGame.start().get();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.tpLogin("epic", login);

        Uri page = AccountGame.awaitBrowser(game);
        assertEquals("epic", page.getQueryParameter("tp_code"));
        AccountGame.returnToGame(AccountGame.deepLinkOf(page));
        assertEquals("epic", login.await().getUserTpType());
    }

    @Test
    public void anotherProviderLogsInThroughItsPluggedInLibrary() {
        AccountGame.start();
        // Registers a handler for the provider name that answers success at once with params from
        // getParams; tpLogin then uses it instead of a browser page.
        XinydLibSupporter.registerTpLoginHandler("amazon",
                listener -> listener.onSuccessed(XinydThirdPartyUtils.getParams("amzn1.account.7", "Amazon Player", "amazon-token", "")));
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.tpLogin("amazon", login);

        XinydUser user = login.await();
        assertEquals("amazon", user.getUserTpType());
        assertEquals("amzn1.account.7", user.getUserTpID());
        assertEquals("amazon-token", lastRequest("tp_login").optString("access_token"));
    }

    @Test
    public void gpgLoginFromUnityWithThePlayGamesAccount() {
        // The player is set before start because the SDK looks for it when the game starts.
        PlayGames.setSignedInPlayer("g07781234", "Gpg Player");
        AccountGame.start();
        Xinyd.unityCallSdk("gpgLogin", "{}");

        JSONObject message = TestGame.awaitUnityMessage(1);
        assertEquals(Constant.currentUser.getUserSession().getSID(), message.optString("sessionID"));
        assertEquals(Constant.currentUser.getUserSession().getToken(), message.optString("loginToken"));
        // The player id goes first to get_third_token_by_code, then the login goes through
        // tp_login with code gpg.
        assertEquals("g07781234", lastRequest("get_third_token_by_code").optString("tp_user_id"));
        assertEquals("gpg", lastRequest("tp_login").optString("tp_code"));
        // The regex keeps the nickname value from the tp_data JSON text, e.g. {"nickname":"Gpg
        // Player",...} gives Gpg Player.
        assertEquals("Gpg Player", Constant.currentUser.getUserTpData().replaceAll(".*\"nickname\":\"([^\"]*)\".*", "$1"));
    }

    @Test
    public void gpgLoginWithoutAPlayGamesAccountFails() {
        AccountGame.start();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.gpgLogin(login);
        // With no Play Games player the login ends as a failure and no user is set.
        TestGame.await("failure", () -> login.failure != null);
        assertNull(login.user);
    }

    @Test
    public void tpLoginNewFromUnityAnswersTheSession() {
        GameActivity game = AccountGame.start().get();
        int before = server.getRequests("tp_login_new").size();
        // tpLoginNew takes the provider from tpCode and goes through the browser like the other
        // web logins.
        Xinyd.unityCallSdk("tpLoginNew", "{\"tpCode\":\"yandex\"}");

        Uri page = AccountGame.awaitBrowser(game);
        AccountGame.returnToGame(AccountGame.deepLinkOf(page));
        JSONObject message = TestGame.awaitUnityMessage(1);
        assertEquals(Constant.currentUser.getUserSession().getSID(), message.optString("sessionID"));
        // The answer to Unity also carries the platform id from Constant.
        assertEquals(Constant.platformID, message.opt("platformID"));
        assertEquals(before + 1, server.getRequests("tp_login_new").size());
        assertEquals("yandex", Constant.currentUser.getUserTpType());
    }

    @Test
    public void gpgLoginNewFromUnityRemembersThePlayer() {
        PlayGames.setSignedInPlayer("g07785678", "Gpg New");
        AccountGame.start();
        int before = server.getRequests("tp_login_new").size();
        Xinyd.unityCallSdk("gpgLoginNew", "{}");

        TestGame.awaitUnityMessage(1);
        assertEquals(before + 1, server.getRequests("tp_login_new").size());
        assertEquals("gpg", lastRequest("tp_login_new").optString("tp_code"));
        // gpgLoginNew stores the player id in shared preferences under local_pgs_id.
        assertEquals("g07785678", XinydSharedPreferencesUtils.getStringValue("local_pgs_id"));
    }
}
