/*
 * Tests that the SDK's Facebook features reach the Facebook SDK and report their outcome. The
 * features covered are a web login whose token is later recovered from the platform server, a
 * friends-list call by a player who has no Facebook link, a link share started from Unity, and
 * photo and video shares that report to a listener. Each test starts a game activity, drives the
 * SDK through Xinyd, and then plays the dialog's part. It does that by building a Facebook
 * protocol result intent and handing it to Xinyd.xinydOnActivityResult. The platform server keeps
 * requests per endpoint, so tests compare counts taken before and after an action. setUp clears
 * the static share dialog and tearDown clears the current access token, so no test inherits
 * another's Facebook state.
 */
package com.bravalio.platform.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.server.PlatformServer;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Facebook shares through the Facebook SDK's share dialog: the link share (the web feed dialog
 * when no Facebook app is installed), the photo share that needs the app, the video share.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {

    /**
     * Obtained when each test instance is built; the tests read its per-endpoint request lists
     * (get_third_token, record_share_data).
     */
    private final PlatformServer server = PlatformServer.start();
    /**
     * Holds the word for the last listener outcome; the assertions compare against those words.
     */
    private final AtomicReference<String> heard = new AtomicReference<>();

    /**
     * Each callback overwrites heard, so after a share only the most recent outcome is visible.
     */
    private final XinydInterface.onPhotoShareListener listener = new XinydInterface.onPhotoShareListener() {
        @Override
        public void onSuccessed() {
            heard.set("success");
        }

        @Override
        public void onCanceled() {
            heard.set("canceled");
        }

        @Override
        public void onFailed() {
            heard.set("failed");
        }

        @Override
        public void onFileNotExist() {
            heard.set("no file");
        }
    };

    @Before
    public void setUp() throws Exception {
        // The share dialog is built once per process, for the activity of the time: a new game
        // activity in each test needs a new one.
        Field dialog = FacebookHelper.class.getDeclaredField("mShareDialog");
        dialog.setAccessible(true);
        // The target is null because the field is static; with it cleared, the helper builds a
        // fresh dialog bound to this test's game activity.
        dialog.set(null, null);
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void thePictureAsksFacebookWithTheTokenThePlatformKept() {
        GameActivity game = AccountGame.start().get();
        // A global flag: with it at 1 the login is expected to go through the browser, which the
        // next lines follow via awaitBrowser and the deep link back into the game.
        Constant.useFBWeb = 1;
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.facebookLogin(login);
        // The deep link carries the access_token and id query parameters that the restored token
        // is compared against at the end.
        Uri deepLink = Uri.parse(AccountGame.deepLinkOf(AccountGame.awaitBrowser(game)));
        AccountGame.returnToGame(deepLink.toString());
        login.await();
        // The next start of the game: no Facebook token in memory.
        AccessToken.setCurrentAccessToken(null);
        // The count is taken after login, so the before + 1 check isolates the one token request
        // the picture call makes.
        int before = server.getRequests("get_third_token").size();

        Xinyd.unityCallSdk("getFbMePicture", "{}");
        // What Facebook answers is Facebook's: the SDK's part ends in the token it asks with.
        TestGame.await("Facebook token", () -> AccessToken.getCurrentAccessToken() != null);
        assertEquals(before + 1, server.getRequests("get_third_token").size());
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertEquals(deepLink.getQueryParameter("access_token"), token.getToken());
        assertEquals(deepLink.getQueryParameter("id"), token.getUserId());
    }

    @Test
    public void friendsOfAPlayerWithoutFacebook() {
        AccountGame.start(127, "mode_cn");
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);
        login.await();
        Xinyd.unityCallSdk("getFbFriendsList", "{}");

        JSONObject message = TestGame.awaitUnityMessage(54);
        assertEquals(0, message.optInt("status"));
        assertEquals(1, message.optInt("errorCode"));
    }

    @Test
    public void aLinkSharedToFacebookFromUnity() {
        GameActivity game = AccountGame.start().get();
        int records = server.getRequests("record_share_data").size();
        // tpCode "fb" picks Facebook; the record sent afterwards carries tpCode as value_3, type
        // as value_1 and subType as value_4.
        Xinyd.unityCallSdk("shareLink", "{\"tpCode\":\"fb\",\"type\":\"invite\",\"subType\":\"summer\",\"deeplinkValue\":\"v1\",\"title\":\"Join\"}");

        ShadowActivity.IntentForResult[] dialog = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        TestGame.await("share dialog", () -> (dialog[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        assertEquals(FacebookActivity.class.getName(), dialog[0].intent.getComponent().getClassName());
        Bundle feed = NativeProtocol.getMethodArgumentsFromIntent(dialog[0].intent).getBundle("params");
        // The regex strips the last path segment, so a link such as ".../s/ab12" becomes ".../s/"
        // and only the platform prefix is checked.
        assertEquals(Constant.platformURL + "s/", feed.getString("link").replaceAll("[^/]+$", ""));

        // The feed dialog posts and hands the post's id back.
        Bundle posted = new Bundle();
        posted.putString("post_id", "1234567890123456_99");
        // Wraps the bundle as the answer to this exact dialog intent, as the Facebook screen would
        // return it.
        Intent result = NativeProtocol.createProtocolResultIntent(dialog[0].intent, posted, null);
        Xinyd.xinydOnActivityResult(dialog[0].requestCode, Activity.RESULT_OK, result);

        JSONObject message = TestGame.awaitUnityMessage(61);
        assertEquals(1, message.optInt("status"));
        assertEquals("fb", message.optString("tpCode"));
        TestGame.await("record_share_data", () -> server.getRequests("record_share_data").size() > records);
        List<JSONObject> sent = server.getRequests("record_share_data");
        // The last record is the one this share produced, since the wait above saw the count rise
        // past the earlier total.
        JSONObject record = sent.get(sent.size() - 1);
        assertEquals("fb", record.optString("value_3"));
        assertEquals("invite", record.optString("value_1"));
        assertEquals("summer", record.optString("value_4"));
    }

    @Test
    public void aPhotoShareWithoutTheFacebookAppFails() throws Exception {
        GameActivity game = AccountGame.start().get();
        File photo = new File(game.getExternalFilesDir("Pictures"), "win.png");
        // The photo exists, so the failure heard afterwards cannot come from a missing-file check.
        photo.createNewFile();
        Xinyd.facebookPhotoShare("photo", photo.getAbsolutePath(), "#win", listener);

        // The Facebook SDK's own screen turns the request into its error answer.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Running the SDK's own activity through setup lets it write its error result, which is
        // forwarded unchanged with the original request code.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        ShadowActivity shadow = shadowOf(facebook);
        Xinyd.xinydOnActivityResult(started.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("failed", heard.get());
    }

    @Test
    public void aVideoShareOfAMissingFile() {
        GameActivity game = AccountGame.start().get();
        // The file is never created; the assertion follows with no wait, so onFileNotExist must be
        // called before facebookVideoShare returns.
        Xinyd.facebookVideoShare("video", new File(game.getCacheDir(), "none.mp4").getAbsolutePath(), "#clip",
                new XinydInterface.onVideoShareListener() {
                    @Override
                    public void onSuccessed() {
                        heard.set("success");
                    }

                    @Override
                    public void onCanceled() {
                        heard.set("canceled");
                    }

                    @Override
                    public void onFailed() {
                        heard.set("failed");
                    }

                    @Override
                    public void onFileNotExist() {
                        heard.set("no file");
                    }
                });
        assertEquals("no file", heard.get());
    }
}
