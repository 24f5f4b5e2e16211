/*
 * Checks the SDK's login calls against a PlatformServer: the automatic login of each game mode,
 * the privacy popup that holds it back, logins from a stored session or a stored account, email
 * accounts and their input checks, real-name binding, and the web login opened in the browser.
 * Each test starts the game through AccountGame and calls Xinyd directly, passing a listener that
 * records what it heard. Request counts are read before a call, so each assertion covers only the
 * requests that call made. tearDown clears the privacy region on the server after every test.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.server.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK login of each mode, the stored-account login, email accounts, real name, web login. */
@RunWith(RobolectricTestRunner.class)
public class XinydLoginTest {

    /**
     * A new server is started for every test, since JUnit builds a new instance per test method.
     */
    private final PlatformServer server = PlatformServer.start();

    @After
    public void tearDown() {
        // Only the privacy-popup test sets a region; clearing it here means the other tests run
        // without the popup.
        server.setPrivacyRegion(null);
    }

    /**
     * The password is passed twice, as the password and its confirmation. await throws unless a
     * user came back.
     */
    private XinydUser register(String account, String password) {
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.registerAccount(account, password, password, login);
        return login.await();
    }

    @Test
    public void anonymousOnlyModeLogsInWithoutAView() {
        // In anonymous_only mode no login view appears: a single auto_login request produces an
        // anonymous user with a non-empty ID, and the guest button is never shown.
        AccountGame.start(127, "anonymous_only");
        int before = server.getRequests("auto_login").size();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);

        XinydUser user = login.await();
        assertEquals("anonymous", user.getUserTpType());
        assertFalse(user.getUserID().isEmpty());
        assertEquals(before + 1, server.getRequests("auto_login").size());
        assertNull(AccountGame.findShown("Play as guest"));
    }

    @Test
    public void modeCnLogsInAsTheDevicesGuest() {
        // In mode_cn the device's guest logs in through one anony request, and the user gets a
        // non-empty session ID.
        AccountGame.start(127, "mode_cn");
        int before = server.getRequests("anony").size();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);

        XinydUser user = login.await();
        assertEquals("anonymous", user.getUserTpType());
        assertEquals(before + 1, server.getRequests("anony").size());
        assertFalse(user.getUserSession().getSID().isEmpty());
    }

    @Test
    public void theLoginWaitsForThePrivacyPopup() {
        // The region is set before the game starts. While the popup is shown, no auto_login
        // request is sent and no user is returned; both happen only after Continue is tapped.
        server.setPrivacyRegion("eea");
        AccountGame.start(127, "anonymous_only");
        int before = server.getRequests("auto_login").size();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);

        TestGame.await("privacy popup", () -> AccountGame.findShown("Continue") != null);
        assertEquals(before, server.getRequests("auto_login").size());
        assertNull(login.user);

        AccountGame.findShown("Continue").performClick();
        login.await();
        assertEquals(before + 1, server.getRequests("auto_login").size());
    }

    @Test
    public void autoLoginResendsTheStoredSessionCookie() {
        AccountGame.start(127, "anonymous_only");
        XinydUser account = register("keeper01", "secret01");
        // The wait ensures the registered account is on disk before the game's next start is
        // imitated.
        TestGame.await("account stored", () -> UserDBManager.getAllUser(Constant.activity).size() == 1);

        // The next start of the game: nobody logged in, the stored account's session on disk.
        Constant.currentUser = new XinydUser();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);

        // Getting back the registered account's ID with the email type shows that the login used
        // the stored session rather than making a new guest.
        XinydUser user = login.await();
        assertEquals(account.getUserID(), user.getUserID());
        assertEquals("email", user.getUserTpType());
    }

    @Test
    public void lastUserLoginUsesTheStoredAccount() {
        AccountGame.start();
        String[] heard = new String[1];
        XinydInterface.onLoginByDatabaseListener listener = new XinydInterface.onLoginByDatabaseListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                heard[0] = "user " + user.getUserID();
            }

            @Override
            public void onFailed(String errorMsg) {
                heard[0] = "failed " + errorMsg;
            }

            @Override
            public void onCanceled() {
                heard[0] = "canceled";
            }

            @Override
            public void onNoUser() {
                heard[0] = "no user";
            }
        };
        // With nothing stored, the answer is onNoUser. It is asserted straight after the call,
        // without waiting, so it arrives before lastUserLogin returns.
        Xinyd.lastUserLogin(listener);
        assertEquals("no user", heard[0]);

        XinydUser account = register("lastuser1", "secret01");
        TestGame.await("account stored", () -> UserDBManager.getAllUser(Constant.activity).size() == 1);
        Constant.currentUser = new XinydUser();
        int before = server.getRequests("login").size();
        // heard is cleared so the wait below sees only the answer to the second call.
        heard[0] = null;
        Xinyd.lastUserLogin(listener);

        TestGame.await("stored login", () -> heard[0] != null);
        assertEquals("user " + account.getUserID(), heard[0]);
        // The request at index before is the first one this call made, and it carried the stored
        // account's name.
        assertEquals("lastuser1", server.getRequests("login").get(before).optString("login_email"));
    }

    @Test
    public void registeredAccountLogsInWithItsPassword() {
        AccountGame.start();
        XinydUser registered = register("player01", "secret01");
        assertEquals("email", registered.getUserTpType());

        AccountGame.Login wrong = new AccountGame.Login();
        Xinyd.accountLogin("player01", "secret02", wrong);
        // The failure text is the error code, a space and the message, so startsWith checks only
        // the code.
        TestGame.await("refused login", () -> wrong.failure != null);
        assertTrue(wrong.failure, wrong.failure.startsWith("1002 "));

        AccountGame.Login login = new AccountGame.Login();
        Xinyd.accountLogin("player01", "secret01", login);
        assertEquals(registered.getUserID(), login.await().getUserID());
    }

    @Test
    public void anEmptyAccountOrPasswordIsRefusedBeforeAnyRequest() {
        AccountGame.start();
        int logins = server.getRequests("login").size();
        int regs = server.getRequests("reg").size();

        AccountGame.Login noAccount = new AccountGame.Login();
        // These failures are asserted without waiting, so they are set before the call returns.
        // Their code is -1, and the counts compared at the end show that no login or reg request
        // was sent.
        Xinyd.accountLogin("", "secret01", noAccount);
        assertEquals("-1 Username cannot be empty", noAccount.failure);
        AccountGame.Login noPassword = new AccountGame.Login();
        Xinyd.accountLogin("player01", "", noPassword);
        assertEquals("-1 Login password cannot be empty", noPassword.failure);
        AccountGame.Login noRegPassword = new AccountGame.Login();
        Xinyd.registerAccount("player01", "", "", noRegPassword);
        assertEquals("-1 Login password cannot be empty", noRegPassword.failure);

        assertEquals(logins, server.getRequests("login").size());
        assertEquals(regs, server.getRequests("reg").size());
    }

    @Test
    public void realNameBindingAnswersTheAgeOrTheErrorCount() {
        AccountGame.start();
        register("realname1", "secret01");
        AtomicReference<String> heard = new AtomicReference<>();
        XinydInterface.onBindRealNameListener listener = new XinydInterface.onBindRealNameListener() {
            @Override
            public void onSuccessed(int age) {
                heard.set("age " + age);
            }

            @Override
            public void onFailed(String errorMsg, int errorNums) {
                heard.set("failed " + errorNums);
            }
        };

        // The first identity number is refused, with an error count of 1. heard is then cleared,
        // and the second number is accepted with an age.
        Xinyd.bindRealName("Zhang San", "110105194913310021", listener);
        TestGame.await("bad id", () -> heard.get() != null);
        assertEquals("failed 1", heard.get());

        heard.set(null);
        Xinyd.bindRealName("Zhang San", "110105200001010011", listener);
        TestGame.await("real name", () -> heard.get() != null);
        assertTrue(heard.get(), heard.get().startsWith("age "));
        // The age is parsed from after the age prefix (four characters), and the test expects it
        // to be at least 24.
        assertTrue(Integer.parseInt(heard.get().substring(4)) >= 24);
    }

    @Test
    public void openUrlWithLoginStatusOpensTheWebLoginOfTheUser() throws Exception {
        GameActivity game = AccountGame.start().get();
        register("webuser01", "secret01");
        // The target is on the server's own domain, so the redirect below can be compared with it.
        String target = "https://mhome." + server.getDomain() + "/events";

        Xinyd.unityCallSdk("openUrlWithLoginStatus", target);
        Intent[] browser = new Intent[1];
        TestGame.await("browser", () -> (browser[0] = shadowOf(game).getNextStartedActivity()) != null);

        Uri page = browser[0].getData();
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The game opens the server's auto-login page in the browser, with the target passed as
        // redirect_url.
        assertEquals("/login/auto_login_web", page.getPath());
        assertEquals(target, page.getQueryParameter("redirect_url"));
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the 302 response and its Location header, which must be
        // the target, can be read directly.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertEquals(target, connection.getHeaderField("Location"));
    }
}
