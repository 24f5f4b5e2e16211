/*
 * Signs a player in with Google Play Games and exchanges that sign-in for a platform access token.
 * initGamsSDK must run first to set the shared client and initSuccess. login checks silent
 * authentication, falls back to interactive signIn, requests a server auth code, fetches the
 * current player, then on a worker thread exchanges code and player ID at the platform server.
 * Without Google services it uses browser login, and when Constant.gameID is 127 every public
 * method delegates to GooglePlayGamesHelperNew.
 */
package com.bravalio.platform.android.google.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 谷歌服务帮助类 -- 登录
 */

public class GooglePlayGamesHelper {

    /**
     * Created once by initGamsSDK and reused by every step of the login chain; it stays null if
     * initialisation failed.
     */
    private static GamesSignInClient gamesSignInClient;

    /**
     * Set to true only after initialize and client creation both succeed; login refuses to proceed
     * while it is false.
     */
    private static boolean initSuccess;
    /**
     * Holds the listener of the latest login call, because the shared static onCompleteListener
     * cannot receive it as an argument; a second login before the first finishes replaces it for
     * both.
     */
    private static XinydInterface.onThirdPartyLoginListener globalListener;

    public static void initGamsSDK(Context mContext) {
        // For game ID 127 the other helper is initialised instead, and none of this class's fields
        // are set.
        if (Constant.gameID == 127) {
            GooglePlayGamesHelperNew.initSignInClient(Constant.activity);
            return;
        }
        try {
            // Throws ClassNotFoundException when the Play Games SDK is not on the classpath; the
            // catch then leaves initSuccess false, so login reports an init failure instead of
            // crashing.
            Class.forName("com.google.android.gms.games.PlayGamesSdk");
            PlayGamesSdk.initialize(mContext.getApplicationContext());
            gamesSignInClient = PlayGames.getGamesSignInClient(Constant.activity);
            initSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        if (Constant.gameID == 127) {
            GooglePlayGamesHelperNew.login(listener);
            return;
        }
        try {
            globalListener = listener;
            // Uses GoogleLoginHelperNew's service check; when it reports Google services unusable,
            // the login runs in the browser under the code gpg with the caller's listener.
            boolean ggServiceOption = GoogleLoginHelperNew.checkGoogleService();
            if (!ggServiceOption) {
                XinydThirdPartyUtils.tpLoginInBrowser("gpg", listener);
            } else {
                if (!initSuccess) {
                    globalListener.onFailed(-1, "PlayGamesSdk Init Failed");
                    return;
                }
                // The silent check comes first so a player already signed in skips the interactive
                // sign-in; its result is handled by onCompleteListener.
                Task<AuthenticationResult> task = gamesSignInClient.isAuthenticated();
                task.addOnCompleteListener(onCompleteListener);
            }
        } catch (Exception e) {
            XinydNetwork.reportTPLoginError("Login failed, login exception" + e.getMessage(), "login_gpg");
            SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
            listener.onFailed(-1, "Login exception" + e.getMessage());
        }
    }

    private static final OnCompleteListener<AuthenticationResult> onCompleteListener = new OnCompleteListener<AuthenticationResult>() {
        @Override
        public void onComplete(Task<AuthenticationResult> task) {
            boolean isAuthenticated = false;
            try {
                //用户取消登录
                if (task.isCanceled()) {
                    globalListener.onCanceled();
                    return;
                }
                AuthenticationResult authenticationResult = null;
                // A failed task leaves isAuthenticated false, so both an error and an
                // unauthenticated result lead to the interactive signIn below.
                boolean successful = task.isSuccessful();
                if (successful) {
                    authenticationResult = task.getResult();
                    isAuthenticated = authenticationResult.isAuthenticated();
                }
                if (!isAuthenticated) {
                    //未授权，尝试登录后授权
                    Task<AuthenticationResult> signInTask = gamesSignInClient.signIn();
                    signInTask.addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                        @Override
                        public void onComplete(Task<AuthenticationResult> task) {
                            // getResult is read only after isSuccessful is true; a cancel is
                            // checked only when not authenticated, and any other outcome is
                            // reported as a failure.
                            boolean isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
                            if (isAuthenticated) {
                                requestTokenAndLogin(globalListener);
                            } else if (task.isCanceled()) {
                                globalListener.onCanceled();
                            } else {
                                XinydNetwork.reportTPLoginError("Login failed, GamesSignInClient signIn failed", "login_gpg");
                                globalListener.onFailed(-1, "Login failed, signIn failed.");
                            }
                        }
                    });
                } else {
                    //有授权，直接调登录
                    requestTokenAndLogin(globalListener);
                }
            } catch (Exception e) {
                XinydNetwork.reportTPLoginError("login failed,OnCompleteListener login exception" + e.getMessage(), "login_gpg");
                SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                globalListener.onFailed(-1, "Login exception" + e.getMessage());
            }
        }
    };

    private static void requestTokenAndLogin(XinydInterface.onThirdPartyLoginListener listener) {
        if (TextUtils.isEmpty(Constant.googleClientID)) {
            XinydNetwork.reportTPLoginError("Login failed, ggClientId is empty", "login_gpg");
            globalListener.onFailed(-1, "Login failed, ggClientId is empty");
            return;
        }
        // The false argument asks for no forced token refresh; the returned string is a server
        // auth code, later sent as auth_code.
        Task<String> slatTask = gamesSignInClient.requestServerSideAccess(Constant.googleClientID, false);
        // Binding to Constant.activity makes the listener activity-scoped, so it is removed when
        // that activity stops and the chain then ends without any callback.
        slatTask.addOnCompleteListener(Constant.activity, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> serverAuthTokenTask) {
                boolean successful = serverAuthTokenTask.isSuccessful();
                if (successful) {
                    String token = serverAuthTokenTask.getResult();
                    // The listener argument travels down the chain while the failure branches use
                    // globalListener; both are the same object when called from
                    // onCompleteListener.
                    getPlayerInfo(token, listener);
                } else {       //授权码获取失败
                    XinydNetwork.reportTPLoginError("Login failed, requestSeverSideAccess failed", "login_gpg");
                    globalListener.onFailed(-1, "Login failed, requestSeverSideAccess failed.");
                }
            }
        });
    }

    private static void getPlayerInfo(final String serverAuthToken, XinydInterface.onThirdPartyLoginListener listener) {
        Task<Player> taskGetPlayer = PlayGames.getPlayersClient(Constant.activity).getCurrentPlayer();
        taskGetPlayer.addOnCompleteListener(Constant.activity, new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                boolean successful = task.isSuccessful();
                if (successful) {
                    Player player = task.getResult();
                    requestServerToken(serverAuthToken, player, listener);
                } else {
                    XinydNetwork.reportTPLoginError("Login failed, GamesSignInClient getPlayerInfo failed", "login_gpg");
                    globalListener.onFailed(-1, "getPlayer failed.");
                }
            }
        });
    }

    private static void requestServerToken(final String authCode, final Player player, final XinydInterface.onThirdPartyLoginListener listener) {
        // The exchange runs on a new thread so the network request stays off the thread that
        // delivers task callbacks; the listener is therefore called on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("auth_code", authCode);
                    params.put("tp_code", "gpg");
                    params.put("tp_user_id", player.getPlayerId());
                    String ret = XinydNetwork.makeRequest(Constant.platformURL, params, "get_third_token_by_code");
                    JSONObject jsonObject = new JSONObject(ret);
                    // A response without error_code counts as -1 and fails. For example
                    // {"error_code":0,"data":{"access_token":"abc"}} succeeds with the player ID,
                    // display name, token abc and an empty email; if data is missing,
                    // data.optString throws and the catch below reports the exception.
                    int errorCode = jsonObject.optInt("error_code", -1);
                    XinydUtils.logE("get_third_token_by_code error_code: " + errorCode);
                    if (errorCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String accessToken = data.optString("access_token", "");
                        if (!TextUtils.isEmpty(accessToken)) {
                            XinydUtils.logE("gpg login player id: " + player.getPlayerId() + ", playerName: " + player.getDisplayName());
                            HashMap<String, String> map = XinydThirdPartyUtils.getParams(player.getPlayerId(), player.getDisplayName(), accessToken, "");
                            listener.onSuccessed(map);
                        } else {
                            XinydNetwork.reportTPLoginError("Login failed, accessToken is empty", "login_gpg");
                            listener.onFailed(-1, "Login accessToken is empty");
                        }
                    } else {
                        // The server's own error_code is passed to the listener unchanged, with
                        // errorMsg or an empty string.
                        String errorMsg = jsonObject.optString("errorMsg", "");
                        XinydNetwork.reportTPLoginError("Login failed, request accessToken error, errorMsg:" + errorMsg, "login_gpg");
                        listener.onFailed(errorCode, errorMsg);
                    }

                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                    XinydNetwork.reportTPLoginError("Login failed. Login exception" + e.getMessage(), "login_gpg");
                    listener.onFailed(-1, "Login failed. Login exception" + e.getMessage());
                }
            }
        }).start();
    }

    public static void savePgsId() {
        // Only game ID 127 has anything to save; for every other game this does nothing.
        if (Constant.gameID == 127) {
            GooglePlayGamesHelperNew.savePgsId();
        }
    }
}
