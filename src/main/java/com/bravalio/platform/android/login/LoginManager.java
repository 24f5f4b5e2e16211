package com.bravalio.platform.android.login;

import android.app.Activity;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface.onXinydLoginListener;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own login screens: the login view of the "abroad" modes and the account chooser of
 * Xinyd.chooseAccount. ViewManager draws them; the buttons end here, in the XinydLogin calls. A
 * login that succeeds closes the screens and reaches the game's listener; one that fails leaves
 * them open for another try (XinydLogin has already shown why); closing them is a cancel.
 */
public class LoginManager {
    private final Activity activity;
    /** The accounts stored on this device, the most recently used first. */
    private final List<XinydUser> userList;
    private ViewManager viewManager;
    /**
     * Replaced by each show call; only the latest listener hears the result.
     */
    private onXinydLoginListener listener;

    /**
     * Success closes the screens before the game's listener hears of it. Failure and a canceled
     * third-party login only log, so the screens stay open.
     */
    private final onXinydLoginListener resultListener = new onXinydLoginListener() {
        @Override
        public void onSuccessed(XinydUser user) {
            viewManager.close();
            if (listener != null) {
                listener.onSuccessed(user);
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            XinydUtils.logE("login view: login failed, " + errorCode + " " + errorMsg);
        }

        @Override
        public void onCanceled() {
            XinydUtils.logD("login view: third party login canceled");
        }
    };

    /** For the calls that don't show their own failure (third party, password reset). */
    private final onXinydLoginListener toastingResultListener = new onXinydLoginListener() {
        @Override
        public void onSuccessed(XinydUser user) {
            resultListener.onSuccessed(user);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            XinydToastUtil.showMessage(activity, errorMsg);
            resultListener.onFailed(errorCode, errorMsg);
        }

        @Override
        public void onCanceled() {
            resultListener.onCanceled();
        }
    };

    public LoginManager(Activity activity) {
        this.activity = activity;
        // Read once here; after that, only deleteUser changes this list.
        this.userList = UserDBManager.getAllUser(activity);
    }

    /**
     * The login view: the guest button only when guestOnly is set (mode abroad_anonymout_only),
     * else guest, email, Google and Facebook (mode abroad_always_show).
     */
    public void showLoginView(onXinydLoginListener listener, final boolean guestOnly) {
        this.listener = listener;
        // Posted to the UI thread because ViewManager builds views, so the show calls may come
        // from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewManager = new ViewManager(activity, LoginManager.this, guestOnly);
                viewManager.addView(ViewManager.ViewType.LOGIN);
            }
        });
    }

    /**
     * The account chooser over the accounts stored on this device; with none stored it is the full
     * login view.
     */
    public void showChooseAccountView(onXinydLoginListener listener) {
        this.listener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewManager = new ViewManager(activity, LoginManager.this, false);
                viewManager.addView(userList.isEmpty() ? ViewManager.ViewType.LOGIN : ViewManager.ViewType.CHOOSE_ACCOUNT);
            }
        });
    }

    /** A copy of the stored accounts, for the chooser to reorder as the player picks. */
    List<XinydUser> getUserList() {
        return new ArrayList<>(userList);
    }

    /** Forgets a stored account, here and in the database. */
    void deleteUser(String uid) {
        // Only the first entry with this ID is removed; the database delete runs even when none
        // matched.
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getUserID().equals(uid)) {
                userList.remove(i);
                break;
            }
        }
        UserDBManager.deleteUser(activity, uid);
    }

    /** The current user is a guest who logged in: registering then keeps the guest's progress. */
    boolean isGuestLoggedIn() {
        // Needs Constant.currentUser to be set; an empty user ID counts as no one logged in.
        return !TextUtils.isEmpty(Constant.currentUser.getUserID())
                && "anonymous".equals(Constant.currentUser.getUserTpType());
    }

    void guestLogin() {
        XinydLogin.anonyLogin(resultListener);
    }

    void emailLogin(String account, String password) {
        XinydLogin.emailLogin(account, password, resultListener);
    }

    void register(String account, String password) {
        // Checked again at tap time; the register page chose its title when it opened.
        if (isGuestLoggedIn()) {
            XinydLogin.updateAccount(account, password, resultListener);
        } else {
            XinydLogin.registerAccount(account, password, resultListener);
        }
    }

    /** An account name never holds "@" (registerAccount allows letters and digits), a bound email does. */
    void resetPassword(String accountOrEmail, String code, String newPassword) {
        XinydLogin.forgetPasswordAndResetPassword(accountOrEmail.contains("@"), accountOrEmail, code, newPassword, toastingResultListener);
    }

    void tpLogin(String tpType) {
        XinydLogin.tpLogin(tpType, toastingResultListener);
    }

    void savedAccountLogin(XinydUser user) {
        XinydLogin.savedAccountLogin(user, resultListener);
    }

    /** The player closed the screens without logging in. */
    void cancel() {
        // Needs a show call first, which creates viewManager.
        viewManager.close();
        if (listener != null) {
            listener.onCanceled();
        }
    }
}
