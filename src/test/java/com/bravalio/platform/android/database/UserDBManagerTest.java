/*
 * Exercises UserDBManager's stored accounts on the Robolectric activity: users are written with
 * insertOrUpdateUser, read back with getAllUser and removed with deleteUser. Writes show up later,
 * so every check first polls through awaitUsers or TestGame.await until the expected row count and
 * first user appear.
 */
package com.bravalio.platform.android.database;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.android.login.model.XinydUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The stored accounts: one row per user, the most recent login first, the session kept. */
@RunWith(RobolectricTestRunner.class)
public class UserDBManagerTest {

    @Before
    public void setUp() {
        AccountGame.start();
    }

    private static XinydUser user(String uid, String lastLogin) {
        // Every test user is an email user whose third-party data holds a nickname built from the
        // uid. For example, uid 11 gives n11.
        XinydUser user = new XinydUser();
        user.setUserID(uid);
        user.setUserTpType("email");
        user.setUserTpData("{\"nickname\":\"n" + uid + "\"}");
        user.setUserLastLogin(lastLogin);
        return user;
    }

    private static List<XinydUser> awaitUsers(String what, int count, String firstUid) {
        TestGame.await(what, () -> {
            List<XinydUser> users = UserDBManager.getAllUser(Constant.activity);
            // The count == 0 guard keeps get(0) from running on an empty list.
            return users.size() == count && (count == 0 || users.get(0).getUserID().equals(firstUid));
        });
        return UserDBManager.getAllUser(Constant.activity);
    }

    @Test
    public void theMostRecentLoginComesFirstAndLoggingInAgainMovesAUserUp() {
        UserDBManager.insertOrUpdateUser(Constant.activity, user("11", "1700000100"));
        UserDBManager.insertOrUpdateUser(Constant.activity, user("12", "1700000300"));
        UserDBManager.insertOrUpdateUser(Constant.activity, user("13", "1700000200"));
        // Ordered by last login, newest first: 12 at 1700000300, then 13 at 1700000200, then 11 at
        // 1700000100.
        List<XinydUser> users = awaitUsers("three users", 3, "12");
        assertEquals("13", users.get(1).getUserID());
        assertEquals("11", users.get(2).getUserID());

        UserDBManager.insertOrUpdateUser(Constant.activity, user("11", "1700000400"));
        // There are still three rows, so the second write of 11 updated its row, and its new
        // 1700000400 login puts it first.
        users = awaitUsers("11 logged in again", 3, "11");
        assertEquals("12", users.get(1).getUserID());
    }

    @Test
    public void aUserIsStoredOnceWithTheSessionItLastHad() {
        XinydUser user = user("21", "1700000100");
        UserDBManager.insertOrUpdateUser(Constant.activity, user);
        awaitUsers("stored", 1, "21");

        user.getUserSession().setSID("sid21");
        user.getUserSession().setTOKEN("token21");
        user.getUserSession().setUID("21");
        user.getUserSession().setUNAME("n21");
        user.setUserTpData("{\"nickname\":\"renamed\"}");
        UserDBManager.insertOrUpdateUser(Constant.activity, user);
        // The same uid is written again. The renamed nickname marks the moment the update has
        // landed.
        TestGame.await("updated", () -> UserDBManager.getAllUser(Constant.activity).get(0).getUserTpData().contains("renamed"));

        List<XinydUser> users = UserDBManager.getAllUser(Constant.activity);
        assertEquals(1, users.size());
        assertEquals("sid21", users.get(0).getUserSession().getSID());
        assertEquals("token21", users.get(0).getUserSession().getToken());
        assertEquals("21", users.get(0).getUserSession().getUID());
        assertEquals("n21", users.get(0).getUserSession().getUNAME());
    }

    @Test
    public void deleteForgetsOnlyThatUser() {
        UserDBManager.insertOrUpdateUser(Constant.activity, user("31", "1700000100"));
        UserDBManager.insertOrUpdateUser(Constant.activity, user("32", "1700000200"));
        awaitUsers("two users", 2, "32");

        UserDBManager.deleteUser(Constant.activity, "32");
        // An empty uid matches no stored user, so only 32 goes.
        UserDBManager.deleteUser(Constant.activity, "");
        awaitUsers("32 deleted", 1, "31");
    }
}
