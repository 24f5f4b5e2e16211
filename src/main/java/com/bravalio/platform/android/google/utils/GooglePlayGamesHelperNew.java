/*
 * Drives Play Games sign-in for the SDK through static state that must be filled in order.
 * initGamsSDK sets initSuccess once PlayGamesSdk loads and initializes. initSignInClient then
 * creates the shared sign-in client and, if the player is already authenticated, caches the
 * current Player in curPlayer from a Task callback. checkGpgPopup reads that cached player
 * (waiting for it under server type CHECK), compares it with the locally saved id, and otherwise
 * asks the server whether to show a popup; login trades a server-side auth code for a third-party
 * access token through the platform server. savePgsId stores the cached player id so a later check
 * can skip the server call.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GooglePlayGamesHelperNew {

    /**
     * Player found by the authentication check in initSignInClient; volatile because it is written
     * on a Task callback and polled from the worker thread in checkGpgPopup. It stays null until
     * that lookup succeeds.
     */
    private static volatile Player curPlayer;

    /**
     * Created in initSignInClient and reused by login; curPlayer can only be set after this client
     * exists, so login's curPlayer guard also implies the client was made.
     */
    private static GamesSignInClient gamesSignInClient;

    private static String xydSDK = "xydSDK";

    /**
     * Set at the start of initSignInClient and used only to log how long the player lookup took.
     */
    private static long startTime;

    /**
     * True only after PlayGamesSdk.initialize returned without throwing; initSignInClient,
     * checkGpgPopup, login and savePgsId all check it first.
     */
    private static boolean initSuccess;

    /**
     * 在Application中调用Android SDK初始化
     *
     * @param applicationContext 传入Application全局变量
     */
    public static void initGamsSDK(Context applicationContext) {
        try {
            Log.d(xydSDK, "GooglePlayGamesHelper initGamsSDK success");
            // Loading the class first makes a build without the Play Games library fail here with
            // a ClassNotFoundException, which the catch below handles, so initSuccess stays false.
            Class.forName("com.google.android.gms.games.PlayGamesSdk");
            PlayGamesSdk.initialize(applicationContext);
            // Reached only when both steps succeed; a failure leaves it false, and the other
            // methods then fall back to auto login or a failed login.
            initSuccess = true;
        } catch (Exception e) {
            Log.d(xydSDK, "GooglePlayGamesHelper initGamsSDK failed " + e.getMessage());
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * 在Activity中调用Android SDK初始化登录客户端
     *
     * @param activity 传入游戏mainActivity
     */
    public static void initSignInClient(Activity activity) {
        startTime = System.currentTimeMillis();
        Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient ： " + startTime);
        //若没有初始化成功则直接返回
        if (!initSuccess) {
            Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient initSuccess false");
            return;
        }
        // Each call creates a fresh client and starts a new authentication check, replacing the
        // client that login will use.
        gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                try {
                    // A cancelled check leaves curPlayer unchanged.
                    if (task.isCanceled()) {
                        Log.d(xydSDK, "GooglePlayGamesHelper isAuthenticated isCanceled");
                        return;
                    }

                    // getResult is only read after isSuccessful is true, so a failed task counts
                    // as not authenticated instead of throwing.
                    boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());

                    if (isAuthenticated) {
                        // Continue with Play Games Services
                        Log.d(xydSDK, "GooglePlayGamesHelper isAuthenticated");
                        // The player lookup is a second asynchronous step; until it completes,
                        // curPlayer stays null and checkGpgPopup may be polling for it.
                        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(Task<Player> task) {
                                if (task.isSuccessful()) {
                                    // Publishing the player here is what ends the polling loop in
                                    // checkGpgPopup.
                                    curPlayer = task.getResult();
                                    long end = System.currentTimeMillis();
                                    Log.d(xydSDK, "GooglePlayGamesHelper getPlayerSuccess ： " + end + "，cost time： " + (end - startTime));
                                } else {
                                    Log.d(xydSDK, "GooglePlayGamesHelper getPlayersClient is failed");
                                }
                            }
                        });
                    } else {
                        Log.d(xydSDK, "GooglePlayGamesHelper Authenticated is false");
                    }
                } catch (Exception e) {
                    // Any exception in the callback is only logged; curPlayer then stays as it
                    // was.
                    Log.d(xydSDK, "GooglePlayGamesHelper Authenticated is failed");
                }
            }
        });
        Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient finish");
    }

    /**
     * 向服务端查询是否需要弹出gpg登录弹窗
     *
     * @param serverType          当前环境server_type
     * @param onCheckGpgListener 第三方登录相关接口监听
     */
    public static void checkGpgPopup(String serverType, XinydInterface.onCheckGpgListener onCheckGpgListener) {
        // Runs on a new thread because the CHECK path may sleep for up to 10 seconds and check
        // makes a blocking network request; the listener is therefore called off the calling
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!initSuccess) {
                    XinydUtils.logD("GooglePlayGamesHelper checkGpgPopup init false");
                    // Without the SDK the listener is told no_pop and auto_login, the same answer
                    // given when no player is found.
                    onCheckGpgListener.onSuccessed("no_pop", "auto_login", null, null);
                    return;
                }

                // serverType must not be null. Only the CHECK server type waits for the
                // asynchronous player lookup; other types use whatever curPlayer holds at this
                // moment.
                if (serverType.equals("CHECK")) {
                    int waitCount = 0; //最多等待10秒，每0.5秒检测一次获取PlayerId是否完成
                    // Polls at most 20 times at 500 ms, so the wait ends after about 10 seconds or
                    // as soon as curPlayer is set; an interrupt is only logged and the count still
                    // advances.
                    while (curPlayer== null && waitCount<20){
                        waitCount++;
                        try {
                            //0.5秒
                            Thread.sleep(500);
                            XinydUtils.logD("GooglePlayGamesHelper checkGpgPopup curPlayer is null, wait. num: " + waitCount);
                        } catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
                if (curPlayer == null) {
                    XinydUtils.logD("curPlayer is null, auto login");
                    onCheckGpgListener.onSuccessed("no_pop", "auto_login", null, null);
                } else {
                    // Id saved by savePgsId; an empty or missing value skips the shortcut and goes
                    // to the server.
                    String localPgsId = XinydSharedPreferencesUtils.getStringValue("local_pgs_id");
                    if (!TextUtils.isEmpty(localPgsId)) {
                        //本地记录的pgsId和当前一致，则直接自动登录
                        if (localPgsId.equals(curPlayer.getPlayerId())) {
                            XinydUtils.logD("local pgs id equals cur player psg id, start auto login");
                            onCheckGpgListener.onSuccessed("no_pop", "auto_login", null, null);
                            return;
                        }
                    }
                    // Runs synchronously on this worker thread, since check blocks on the network.
                    check(serverType, curPlayer.getPlayerId(), onCheckGpgListener);
                }
            }
        }).start();
    }

    /**
     * Asks the check_gpg_popup endpoint, on the calling thread, whether to show a popup for this
     * Play Games id. An empty or no_pop pop_type yields gpg_login with the server's gpg_info and
     * last_user_by_device; any other pop_type is passed through with an empty login type. Any
     * exception is logged and reported as onFailed with -1.
     */
    private static void check(String serverType, String pgsId, XinydInterface.onCheckGpgListener onCheckGpgListener){
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("server_type", serverType);
            params.put("pgs_id", pgsId);
            CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "check_gpg_popup");
            XinydUtils.logD(result.toString());
            JSONObject dataJSONObject = result.getData();
            String popType = dataJSONObject.optString("pop_type");
            JSONObject gpgInfoJsonObject = dataJSONObject.optJSONObject("gpg_info");
            JSONObject lastUserByDeviceJson = dataJSONObject.optJSONObject("last_user_by_device");

            if (TextUtils.isEmpty(popType) || popType.equals("no_pop")) {
                onCheckGpgListener.onSuccessed("no_pop", "gpg_login", gpgInfoJsonObject, lastUserByDeviceJson);
            } else {
                // The name and id are read from curPlayer at this moment, not from the pgsId
                // argument.
                gpgInfoJsonObject.put("tp_nickname", curPlayer.getDisplayName());
                gpgInfoJsonObject.put("tp_user_id", curPlayer.getPlayerId());
                onCheckGpgListener.onSuccessed(popType, "", gpgInfoJsonObject, lastUserByDeviceJson);
            }

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
            onCheckGpgListener.onFailed(-1, e.getLocalizedMessage());
        }
    }

    /**
     * 执行登陆流程接口
     *
     * @param onThirdPartyLoginListener 第三方登录相关接口监听
     */
    public static void login(final XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        try {
            // login requires initSignInClient to have run and found a player; otherwise it fails
            // at once with -1 and makes no request.
            if (!initSuccess || curPlayer == null) {
                String msg = "Play Game Service Player is null";
                onThirdPartyLoginListener.onFailed(-1, msg);
                return;
            }
            // Asks for a one-time server auth code for the configured client id, with
            // forceRefreshToken false; the callback is registered against Constant.activity.
            gamesSignInClient.requestServerSideAccess(Constant.googleClientID, false)
                    .addOnCompleteListener(Constant.activity, new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                String code = task.getResult();
                                // curPlayer is read again at callback time and handed on as a
                                // fixed Player for the token request.
                                requestServerToken(code, curPlayer, onThirdPartyLoginListener);
                            } else {
                                // This path reports the error and passes it to
                                // onThirdPartyLoginListener through onFailed.
                                String msg = "Login failed, requestSeverSideAccess failed";
                                XinydNetwork.reportTPLoginError(msg, "login_gpg");
                                onThirdPartyLoginListener.onFailed(-1, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are reported to the server, written to
            // the login log and passed to onFailed with -1.
            XinydNetwork.reportTPLoginError("Login failed, login exception" + e.getMessage(), "login_gpg");
            SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
            String msg = "Login exception" + e.getMessage();
            onThirdPartyLoginListener.onFailed(-1, msg);
        }
    }

    /**
     * 请求服务端 auth code 获取第三方token
     *
     * @param authCode                  登录返回的authcode
     * @param player                    当前gpg玩家
     * @param onThirdPartyLoginListener 第三方登录相关接口监听
     */
    private static void requestServerToken(final String authCode, final Player player, final XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        // The HTTP call runs on a new thread, so the listener is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("auth_code", authCode);
                    params.put("tp_code", "gpg");
                    params.put("tp_user_id", player.getPlayerId());
                    String content = XinydNetwork.makeRequest(Constant.platformURL, params, "get_third_token_by_code");
                    JSONObject contentObject = new JSONObject(content);
                    // A missing error_code defaults to -1, so only an explicit 0 counts as
                    // success.
                    int status_code = contentObject.optInt("error_code", -1);
                    XinydUtils.logE("get_third_token_by_code error_code: " + status_code);
                    if (status_code == 0) {
                        JSONObject data = contentObject.optJSONObject("data");
                        String accessToken = data.optString("access_token", "");
                        // A success code with an empty access_token is still treated as a failure.
                        if (!TextUtils.isEmpty(accessToken)) {
                            XinydUtils.logE("gpg login player id: " + player.getPlayerId() + ", playerName: " + player.getDisplayName());
                            HashMap<String, String> result = XinydThirdPartyUtils.getParams(player.getPlayerId(), player.getDisplayName(), accessToken, "");
                            onThirdPartyLoginListener.onSuccessed(result);
                        } else {
                            String msg = "Login failed, accessToken is empty";
                            XinydNetwork.reportTPLoginError(msg, "login_gpg");
                            onThirdPartyLoginListener.onFailed(-1, "Login accessToken is empty");
                        }
                    } else {
                        String errormsg = contentObject.optString("errorMsg", "");
                        String msg = "Login failed, request accessToken error, errorMsg:" + errormsg;
                        XinydNetwork.reportTPLoginError(msg, "login_gpg");
                        // The server's error_code is passed through as the failure code, unlike
                        // the -1 used on the other failure paths.
                        onThirdPartyLoginListener.onFailed(status_code, errormsg);
                    }
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                    String msg = "Login failed. Login exception" + e.getMessage();
                    XinydNetwork.reportTPLoginError(msg, "login_gpg");
                    onThirdPartyLoginListener.onFailed(-1, msg);
                }
            }
        }).start();
    }

    /**
     * Stores the current player's id under local_pgs_id so that the next checkGpgPopup with the
     * same player auto logs in without a server call; does nothing before initialization or while
     * no player has been found.
     */
    public static void savePgsId() {
        if (!initSuccess) {
            return;
        }

        if (curPlayer != null) {
            String pgsId = curPlayer.getPlayerId();
            XinydSharedPreferencesUtils.saveStringValue("local_pgs_id", pgsId);
        }
    }

}
