/*
 * Drives the SDK's own login view and account chooser the way a player would, finding views by
 * their text through AccountGame and tapping them, then checking what the listener heard, which
 * requests the PlatformServer received and which accounts are stored on the device. Each test
 * first starts the game, then calls Xinyd.login or Xinyd.chooseAccount with an AccountGame.Login
 * and later awaits its answer. Request counts are read before the action, so a test compares only
 * the requests that action caused. Tests that need an existing account register it first and then
 * put an empty XinydUser in Constant.currentUser, so the login that follows starts with nobody
 * logged in. The private helpers wait for a stored-account count or for the login window to close,
 * and find a dropdown row by its ListView grandparent.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The SDK's own login view (the abroad modes) and account chooser (Xinyd.chooseAccount), driven
 * as the player does: tapping what is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    /**
     * JUnit builds a new test instance for each test method, so this initializer runs once per
     * test.
     */
    private final PlatformServer server = PlatformServer.start();

    /**
     * The password is passed twice, as the password and as its confirmation. login.await throws an
     * AssertionError unless a user was returned, so a test stops here if the registration fails or
     * is canceled.
     */
    private XinydUser register(String account, String password) {
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.registerAccount(account, password, password, login);
        return login.await();
    }

    /**
     * The check is for exactly count stored accounts, not at least count. Tests wait here before
     * opening the chooser, so that it lists every account they expect.
     */
    private void awaitStored(int count) {
        TestGame.await(count + " stored accounts", () -> UserDBManager.getAllUser(Constant.activity).size() == count);
    }

    private static void awaitClosed() {
        // The window counts as closed only when none of the guest, switch and log-in texts is
        // shown. findShown skips EditText views, so an input field whose hint reads Log in does
        // not keep this waiting.
        TestGame.await("login window closed", () -> AccountGame.findShown("Play as guest") == null
                && AccountGame.findShown("Switch account") == null && AccountGame.findShown("Log in") == null);
    }

    /** The dropdown row of a stored account. */
    private static TextView row(String nickname) {
        // The selected account's name is also shown outside the dropdown. Only the copy whose
        // grandparent is a ListView is a dropdown row, so null means the dropdown is closed or
        // does not list that account.
        for (TextView view : AccountGame.findTexts(nickname)) {
            if (view.isShown() && view.getParent().getParent() instanceof ListView) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void alwaysShowModeOffersEveryLoginAndLogsInTheGuest() {
        AccountGame.start(127, "abroad_always_show");
        int before = server.getRequests("anony").size();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);

        // The other three login buttons are checked right after the guest tap, which proves they
        // are offered in this mode. The view is only required to have closed at the very end.
        AccountGame.click("Play as guest");
        assertNotNull(AccountGame.findShown("Log in with account"));
        assertNotNull(AccountGame.findShown("Log in with Google"));
        assertNotNull(AccountGame.findShown("Log in with Facebook"));
        XinydUser user = login.await();
        assertEquals("anonymous", user.getUserTpType());
        // before + 1 means this login sent exactly one anony request.
        assertEquals(before + 1, server.getRequests("anony").size());
        awaitClosed();
    }

    @Test
    public void anonymousOnlyModeOffersOnlyTheGuest() {
        AccountGame.start(127, "abroad_anonymout_only");
        Xinyd.login(new AccountGame.Login());

        // The guest button is awaited first, so the null checks below run against an open view
        // rather than one not yet drawn.
        TestGame.await("login view", () -> AccountGame.findShown("Play as guest") != null);
        assertNull(AccountGame.findShown("Log in with account"));
        assertNull(AccountGame.findShown("Log in with Google"));
        assertNull(AccountGame.findShown("Log in with Facebook"));
    }

    @Test
    public void aFailedLoginLeavesTheViewOpenForAnotherTry() {
        AccountGame.start();
        XinydUser account = register("viewer01", "secret01");
        // Registering leaves its account as the current user. An empty user here makes the login
        // below start logged out.
        Constant.currentUser = new XinydUser();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);

        AccountGame.click("Log in with account");
        AccountGame.type("Username or email", "viewer01");
        AccountGame.type("Password", "wrong001");
        // The count is read just before the tap, so the wait below sees exactly the refused
        // request.
        int before = server.getRequests("login").size();
        AccountGame.click("Log in");
        TestGame.await("refused login", () -> server.getRequests("login").size() > before);
        // A wrong password is reported by a toast, not by the listener: login.failure stays null
        // and the password field is still shown, so the player can retry in the same view.
        TestGame.await("toast", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(AccountGame.findInput("Password"));
        assertNull(login.failure);

        // The second try reuses the open view and the same listener, which then receives the
        // registered account.
        AccountGame.type("Password", "secret01");
        AccountGame.click("Log in");
        assertEquals(account.getUserID(), login.await().getUserID());
        awaitClosed();
    }

    @Test
    public void registeringWithoutAGuestCreatesANewAccount() {
        AccountGame.start();
        int before = server.getRequests("reg").size();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);

        AccountGame.click("Log in with account");
        AccountGame.click("Create account");
        AccountGame.type("Username (6-15 letters or digits)", "newbie01");
        AccountGame.type("Password (6-15 letters or digits)", "secret01");
        // The page's title and its button share the text; the button is the last one shown.
        List<TextView> create = AccountGame.findTexts("Create account");
        create.get(create.size() - 1).performClick();

        XinydUser user = login.await();
        assertEquals("email", user.getUserTpType());
        assertEquals(before + 1, server.getRequests("reg").size());
        // The new account's third-party data contains the chosen username.
        assertTrue(user.getUserTpData().contains("newbie01"));
    }

    @Test
    public void registeringWhileAGuestKeepsTheGuestsAccount() {
        AccountGame.start();
        AccountGame.Login guestLogin = new AccountGame.Login();
        Xinyd.login(guestLogin);
        AccountGame.click("Play as guest");
        XinydUser guest = guestLogin.await();
        // Waiting for the stored guest means the chooser opened next already lists it.
        awaitStored(1);

        AccountGame.Login login = new AccountGame.Login();
        Xinyd.chooseAccount(login);
        AccountGame.click("Use another account");
        AccountGame.click("Log in with account");
        AccountGame.click("Create account");
        // With a guest logged in, the create page carries this title, and its button reads Save to
        // account instead of Create account.
        assertNotNull(AccountGame.findShown("Save guest progress to an account"));
        AccountGame.type("Username (6-15 letters or digits)", "keepme01");
        AccountGame.type("Password (6-15 letters or digits)", "secret01");
        AccountGame.click("Save to account");

        XinydUser user = login.await();
        // The user ID matches the guest's, so the guest account was turned into an email account
        // rather than replaced. The newest anony_upgrade request carried the guest's uid.
        assertEquals(guest.getUserID(), user.getUserID());
        assertEquals("email", user.getUserTpType());
        assertEquals(guest.getUserID(), server.getRequests("anony_upgrade").get(server.getRequests("anony_upgrade").size() - 1).optString("uid"));
    }

    @Test
    public void theResetPageSetsANewPasswordAndLogsIn() {
        AccountGame.start();
        XinydUser account = register("forgot01", "secret01");
        Constant.currentUser = new XinydUser();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);

        AccountGame.click("Log in with account");
        AccountGame.click("Forgot password?");
        AccountGame.type("Username or bound email", "forgot01");
        // resetToken supplies the code that the server's reset mail would carry for this account.
        AccountGame.type("Code from the email", PlatformServer.resetToken("forgot01"));
        AccountGame.type("New password", "renewed1");
        AccountGame.click("Reset and log in");

        assertEquals(account.getUserID(), login.await().getUserID());
        // After the reset the old password must be refused; a failure on a separate listener shows
        // this.
        AccountGame.Login old = new AccountGame.Login();
        Xinyd.accountLogin("forgot01", "secret01", old);
        TestGame.await("old password refused", () -> old.failure != null);
    }

    @Test
    public void theChooserSelectsTheNewestAccountAndSwitchesToAnother() {
        AccountGame.start();
        XinydUser first = register("first001", "secret01");
        register("second01", "secret01");
        awaitStored(2);

        AccountGame.Login login = new AccountGame.Login();
        Xinyd.chooseAccount(login);
        // With two stored accounts, the chooser shows the newer one, second01, as the selected
        // account, and first001 is not shown as a row while the dropdown is closed.
        TestGame.await("chooser", () -> AccountGame.findShown("second01") != null);
        assertNull(row("first001"));

        // Tapping the selected name opens the dropdown that lists the other stored accounts.
        AccountGame.findShown("second01").performClick();
        TestGame.await("dropdown", () -> row("first001") != null);
        row("first001").performClick();
        // Picking a row closes the dropdown (the row is gone) and shows first001 as the selected
        // account.
        TestGame.await("first selected", () -> row("first001") == null && AccountGame.findShown("first001") != null);
        AccountGame.click("Log in");

        assertEquals(first.getUserID(), login.await().getUserID());
        // The newest login request carried the chosen account's name.
        assertEquals("first001", server.getRequests("login").get(server.getRequests("login").size() - 1).optString("login_email"));
        awaitClosed();
    }

    @Test
    public void deletingAStoredAccountAsksFirst() {
        AccountGame.start();
        register("gone0001", "secret01");
        XinydUser kept = register("kept0001", "secret01");
        awaitStored(2);
        Xinyd.chooseAccount(new AccountGame.Login());
        // Tapping the selected account, the newest one, opens the dropdown.
        AccountGame.click("kept0001");
        TestGame.await("dropdown", () -> row("gone0001") != null);
        // The delete control is the second child of the row's parent, right beside the name.
        View delete = ((ViewGroup) row("gone0001").getParent()).getChildAt(1);

        // The first delete is canceled and both accounts stay stored. The same control is then
        // tapped again and confirmed.
        delete.performClick();
        AccountGame.click("Cancel");
        assertEquals(2, UserDBManager.getAllUser(Constant.activity).size());

        delete.performClick();
        AccountGame.click("Remove");
        awaitStored(1);
        // Only the account that was not deleted is left.
        assertEquals(kept.getUserID(), UserDBManager.getAllUser(Constant.activity).get(0).getUserID());
        TestGame.await("dropdown gone", () -> row("gone0001") == null);
    }

    @Test
    public void withoutStoredAccountsTheChooserIsTheLoginViewAndClosingCancels() {
        AccountGame.start();
        AccountGame.Login login = new AccountGame.Login();
        Xinyd.chooseAccount(login);

        // With no stored accounts, the chooser falls back to the login view: the Google button is
        // shown and there is no Switch account.
        TestGame.await("login view", () -> AccountGame.findShown("Log in with Google") != null);
        assertNull(AccountGame.findShown("Switch account"));
        View close = null;
        // The close control is taken as the last child of the bar holding the shown Log in title.
        // The loop keeps the match from the last shown title.
        for (TextView title : AccountGame.findTexts("Log in")) {
            if (title.isShown()) {
                ViewGroup bar = (ViewGroup) title.getParent();
                close = bar.getChildAt(bar.getChildCount() - 1);
            }
        }
        close.performClick();
        // Closing the view answers the listener with onCanceled.
        TestGame.await("cancel", () -> login.canceled);
        awaitClosed();
    }
}
