/*
 * Static helpers that log in, bind and unbind third-party accounts and email addresses against the
 * platform server, reporting every outcome through listener callbacks. Most third-party entry
 * points first run a provider flow through the private login(String, onThirdPartyLoginListener) to
 * get a credentials map, then post that map to a server method on a new background thread, where
 * the listener is also called. Browser-based flows park their listener in mTpLoginListener; it is
 * completed later by onNewIntent when a redirect reopens the app, or by the web-socket callback on
 * Play Games for PC. getTpUserGameInfo caches provider credentials in tpLoginParams and
 * tpLoginType so that a following login, loginNew or bindNew for the same provider reuses them
 * without prompting again. Server replies are JSON objects in which error_code 0 means success.
 */
package com.bravalio.platform.android.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydAdjust;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydEncrypt;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelperNew;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelperNew;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xyd.platform.android.epic.XinydEpic;

/**
 * All state is static, so the cached credentials and the pending browser listener are shared by
 * every caller in the process.
 */
public class XinydThirdPartyUtils {
    /**
     * Pending callback for a browser or web-socket login started by tpLoginInBrowser; onNewIntent
     * or the socket callback calls it once and then sets it to null, so a later redirect with no
     * new login reaches nobody.
     */
    private static XinydInterface.onThirdPartyLoginListener mTpLoginListener;
    /**
     * Credentials map saved by getTpUserGameInfo and read by key (id, name, access_token, email,
     * token_for_business); tpUserLogin replaces it with an empty map and bindNew empties it after
     * use, so a cached set serves at most one later call.
     */
    private static HashMap<String, String> tpLoginParams = new HashMap<>();
    /**
     * Provider code the cached map belongs to; starts empty and is reset to empty by bindNew, so
     * it only matches after getTpUserGameInfo has stored a code.
     */
    private static String tpLoginType = "";

    /**
     * Asks check_tp_user_bound with tp_code "all" which providers the current user is bound to,
     * and hands the bind_data array's JSON text to onSuccessed, or an empty string when the reply
     * has no such array. The outcome depends on bind_data being present, not on error_code. With
     * no current user id it fails at once on the caller's thread; otherwise both the request and
     * the callback run on a new thread.
     */
    public static void getCurrentUserBindInfo(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "all");

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    // Hidden as soon as a reply arrives and before parsing, so the dialog closes
                    // even when the body is not valid JSON.
                    XinydUtils.hideLoadingDialog();

                    // A body that is not a JSON object throws here and ends in the catch, which
                    // reports code -1 with the unknown_error message.
                    JSONObject resultObject = new JSONObject(result);

                    JSONArray bindData = resultObject.optJSONArray("bind_data");
                    XinydUtils.logD("bind_data: " + bindData);
                    if (bindData != null) {
                        listener.onSuccessed(bindData.toString());
                    }else{
                        listener.onSuccessed("");
                    }

                } catch(Exception ex) {
                    XinydUtils.logE("getCurrentUserBindInfo: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Same request and callbacks as getCurrentUserBindInfo, except that the loading dialog is left
     * as it is.
     */
    private static void checkTpUserBound(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "all");

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    JSONObject resultObject = new JSONObject(result);

                    JSONArray bindData = resultObject.optJSONArray("bind_data");
                    XinydUtils.logD("bind_data: " + bindData);
                    if (bindData != null) {
                        listener.onSuccessed(bindData.toString());
                    }else{
                        listener.onSuccessed("");
                    }

                } catch(Exception ex) {
                    XinydUtils.logE("getCurrentUserBindInfo: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Logs in with a provider code: reuses credentials cached by getTpUserGameInfo when the code
     * matches, otherwise runs the provider flow, then exchanges the credentials for a platform
     * user through server method tp_login. A cancel from the provider is reported to the server as
     * a login error before the listener hears of it.
     */
    public static void login(final String tpType, final XinydInterface.onXinydLoginListener listener) {

        // Both a non-empty cache and a matching code are required; e.g. after
        // getTpUserGameInfo("fb", ...), login("fb", ...) skips the prompt while login("google",
        // ...) runs the Google flow. tpUserLogin empties the cache, so the reuse happens only
        // once.
        if (tpLoginParams.size() != 0 && tpLoginType.equals(tpType)) {
            // reuse the third-party data cached by an earlier getTpUserGameInfo call
            tpUserLogin(tpType, tpLoginParams, "tp_login", listener);
        } else {
            // The listener type selects the private overload, which only gathers provider
            // credentials and never calls the server itself.
            login(tpType, new XinydInterface.onThirdPartyLoginListener() {
                @Override
                public void onSuccessed(HashMap<String, String> params) {
                    XinydUtils.logD("third party: " + tpType + ", login Success");
                    tpUserLogin(tpType, params, "tp_login", listener);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    XinydUtils.logE("third party: " + tpType + ", login failed: " + errorMsg);
                    if (listener != null) {
                        listener.onFailed(errorCode, errorMsg);
                    }
                }

                @Override
                public void onCanceled() {
                    XinydUtils.logE("third party: " + tpType + ", login cancel");
                    // The action name is built as login_ plus the code, e.g. login_fb for a
                    // cancelled fb login.
                    XinydNetwork.reportTPLoginError("third party: " + tpType + ", login cancel", "login_" + tpType);
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
            });
        }
    }

    /**
     * Same flow as login, but the credentials go to server method tp_login_new and the log lines
     * carry a loginNew prefix.
     */
    public static void loginNew(final String tpType, final XinydInterface.onXinydLoginListener listener) {
        if (tpLoginParams.size() != 0 && tpLoginType.equals(tpType)) {
            tpUserLogin(tpType, tpLoginParams, "tp_login_new", listener);
        } else {
            login(tpType, new XinydInterface.onThirdPartyLoginListener() {
                @Override
                public void onSuccessed(HashMap<String, String> params) {
                    XinydUtils.logD("loginNew third party: " + tpType + ", login Success");
                    tpUserLogin(tpType, params, "tp_login_new", listener);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    XinydUtils.logE("loginNew third party: " + tpType + ", login failed");
                    if (listener != null) {
                        listener.onFailed(errorCode, errorMsg);
                    }
                }
                @Override
                public void onCanceled() {
                    XinydUtils.logE("loginNew third party: " + tpType + ", login cancel");
                    XinydNetwork.reportTPLoginError("third party: " + tpType + ", login cancel", "login_" + tpType);
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
            });
        }
    }

    /**
     * Chooses the flow that yields the credentials map for a provider code; each branch receives
     * the same listener, which then gets onSuccessed with the map, onFailed or onCanceled.
     */
    private static void login(String tpType, XinydInterface.onThirdPartyLoginListener listener) {
        switch (tpType) {
            case "fb":
                // fb uses the browser page instead of the native helper only when
                // Constant.useFBWeb is exactly 1.
                if (Constant.useFBWeb == 1) {
                    tpLoginInBrowser(tpType, listener);
                }else{
                    FacebookHelper.login(listener);
                }
                break;
            case "google":
                GoogleLoginHelperNew.login(listener);
                break;
            case "gpg":
                GooglePlayGamesHelperNew.login(listener);
                break;
            // These three codes have no native helper here and always go through the browser page.
            case "yandex":
            case "vk":
            case "twitter":
                tpLoginInBrowser(tpType, listener);
                break;
            case "line":
                // Only game id 115 uses the native LINE helper; every other game reaches LINE
                // through the browser page.
                if(Constant.gameID == 115){
                    LineLoginHelper.login(listener);
                }else{
                    tpLoginInBrowser(tpType, listener);
                }
                break;
            case "epic":
                XinydEpic.getInstance().epicLogin(listener);
                break;
            // Codes not listed above are handed, with the same listener, to
            // XinydLibSupporter.handlerTpLoginEvent.
            default:
                XinydLibSupporter.handlerTpLoginEvent(tpType,listener);
                break;

        }
    }

    /**
     * Starts a web login and returns at once; the result arrives later through mTpLoginListener,
     * from onNewIntent when the page redirects back into the app, or from the web socket on Play
     * Games for PC.
     */
    public static void tpLoginInBrowser(String tpType, final XinydInterface.onThirdPartyLoginListener listener) {
        // Stored before either branch so both the redirect path and the web-socket path can
        // complete it; calling again before completion replaces the earlier pending listener.
        mTpLoginListener = listener;

        // On Play Games for PC the result comes over a web socket rather than an app redirect, so
        // that path takes over and the URL below is not used.
        if (XinydUtils.isGooglePlayGamesOnPC())
        {
            tpLoginByWebSocket(tpType);
            return;
        }

        // The page is told the game id, provider code, device id, SDK version and package name;
        // e.g. tp_code=vk asks the server page for the vk login.
        String url = Constant.platformURL + "login/sdk_login?game_id=" + Constant.gameID
                + "&tp_code=" + tpType + "&device_id=" + Constant.deviceID + "&sdk_version=2.250709.1"
                + "&package_name=" + Constant.packageName;

        XinydUtils.logD("url --> " + url);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        //设置标记
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try{
            // Launched from Constant.activity, which must be a live activity for the tab to open.
            customTabsIntent.launchUrl(Constant.activity, Uri.parse(url));
        }catch (ActivityNotFoundException ex) {
            // no Custom Tabs provider, fall back to a plain browser intent
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(url));
            // If no activity can handle the view intent either, the error is dropped and
            // mTpLoginListener stays set with no callback.
            try{
                Constant.activity.startActivity(viewIntent);
            }catch (Exception ex2) {
            }
        }
    }

    /**
     * Exchanges provider credentials for a platform session: clears the cached credentials and the
     * current session, posts tp_code, tp_data, tp_user_id and access_token to server method mid on
     * a new thread, and on error_code 0 builds a new XinydUser that becomes Constant.currentUser
     * and is saved to the local database before onSuccessed. Any non-zero code is passed to
     * onFailed with the server message.
     */
    private static void tpUserLogin(final String tpType, HashMap<String, String> params, final String mid, final XinydInterface.onXinydLoginListener listener) {
        // Values are read here on the caller's thread, so later changes to the map cannot affect
        // the request.
        final String id = params.get("id");
        final String name = params.get("name") ;
        final String accessToken = params.get("access_token");
        final String email = params.get("email");
        final String tokenForBusiness = params.get("token_for_business");

        // Emptied on the calling thread before the request starts, so a cached set is used at most
        // once even if the request then fails.
        tpLoginParams = new HashMap<>();
        // The current session is cleared before the request and is not restored when the request
        // fails.
        Constant.currentUser.getUserSession().clearSession();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //TP_data
                    JSONObject tpDataObject = new JSONObject();
                    tpDataObject.put("name", name);
                    if (TextUtils.isEmpty(email) == false) {
                        tpDataObject.put("email", email);
                    }

                    if (TextUtils.isEmpty(tokenForBusiness) == false) {
                        tpDataObject.put("token_for_business", tokenForBusiness);
                    }

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("tp_code", tpType);
                    params.put("tp_data", tpDataObject.toString());
                    params.put("tp_user_id", id);
                    params.put("access_token", accessToken);

                    // Only fb requests carry tp_app_id, taken from Constant.fbAppID.
                    if (tpType.equals("fb")) {
                        params.put("tp_app_id", Constant.fbAppID);
                    }

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, mid);
                    XinydUtils.logD("mid result received");
                    JSONObject resultObject = new JSONObject(result);
                    // A reply without error_code reads as -1 and therefore goes to onFailed; a
                    // missing error_msg falls back to the unknown_error message.
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    // Reached only after the reply parsed as JSON; a parse error skips straight to
                    // the catch.
                    XinydUtils.hideLoadingDialog();

                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();

                        user.setUserID(resultObject.optString("uid"));
                        user.setUserCreateTime(resultObject.optString("user_create_time"));
                        // Last login is the device clock in whole seconds; e.g. 12,345,678 ms
                        // becomes "12345".
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));

                        // The previous user's session object is carried over: it was cleared above
                        // and receives the new token and session id only when the server sent
                        // non-empty values.
                        XinydUserSession userSession = Constant.currentUser.getUserSession();
                        String token = resultObject.optString("login_token", "");
                        String sID = resultObject.optString("session_id", "");

                        if (TextUtils.isEmpty(token) == false) {
                            userSession.setTOKEN(token);
                        }

                        if (TextUtils.isEmpty(sID) == false) {
                            userSession.setSID(sID);
                        }

                        user.setUserSession(userSession);

                        // Only the provider name is kept as the user's tp data, as a one-key JSON
                        // object under nickname.
                        JSONObject nicknameObject = new JSONObject();
                        nicknameObject.put("nickname", name);
                        user.setUserTpData(nicknameObject.toString());
                        user.setUserTpID(id);
                        user.setUserTpType(tpType);

                        // Swapped in before the database write and the callback, so code run from
                        // onSuccessed already sees the new user in Constant.currentUser.
                        Constant.currentUser = user;
                        UserDBManager.insertOrUpdateUser(Constant.activity, user);

                        try {
                            // The tracking calls run only when the attribution library class
                            // loads; if it is absent Class.forName throws, both tracking paths are
                            // skipped and the login result is unaffected.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // is_reg 1 reports a registration; any other value, including a
                            // missing field read as -1, reports a login to both trackers.
                            int is_reg = resultObject.optInt("is_reg", -1);
                            if(is_reg == 1){
                                XinydAFTracking.registerTracking(user);
                            }else{
                                XinydAFTracking.loginTracking(user);
                                XinydAdjust.loginTracking(user);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                } catch(Exception ex) {
                    XinydUtils.logE("tpUserLogin exception: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Always runs the provider flow, never the cache, then binds the resulting account to the
     * current platform user through tpUserBind.
     */
    public static void bind(final String tpType, final XinydInterface.onTpBindListener listener) {
        XinydUtils.logD("bind tpType: " + tpType);

        login(tpType, new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logD("third party: " + tpType + ", login Success");
                tpUserBind(tpType, params, listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                XinydUtils.logE("third party: " + tpType + ", login failed: " + errorMsg);
                if (listener != null) {
                    listener.onFailed(errorCode, errorMsg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                // Cancels during binding are reported with a bind prefix but under the same login_
                // plus code action as plain login.
                XinydNetwork.reportTPLoginError("bind third party: " + tpType + ", login cancel", "login_" + tpType);
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * Like bind, but first consumes credentials cached by getTpUserGameInfo for the same provider,
     * emptying the cache and its code right after handing them over.
     */
    public static void bindNew(final String tpType, final XinydInterface.onTpBindListener listener) {
        XinydUtils.logD("bind tpType: " + tpType);
        if (tpLoginParams.size() > 0 && tpLoginType.equals(tpType)) {
            tpUserBind(tpType, tpLoginParams, listener);
            // Assigning a new map rather than clearing the old one leaves the map already given to
            // tpUserBind intact, and tpUserBind has read its values by now anyway.
            tpLoginParams = new HashMap<>();
            tpLoginType = "";
        } else {
            login(tpType, new XinydInterface.onThirdPartyLoginListener() {
                @Override
                public void onSuccessed(HashMap<String, String> params) {
                    XinydUtils.logD("third party: " + tpType + ", login Success");
                    tpUserBind(tpType, params, listener);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    XinydUtils.logE("third party: " + tpType + ", login failed");
                    if (listener != null) {
                        listener.onFailed(errorCode, errorMsg, "");
                    }
                }

                @Override
                public void onCanceled() {
                    XinydUtils.logE("third party: " + tpType + ", login cancel");
                    XinydNetwork.reportTPLoginError("bind third party: " + tpType + ", login cancel", "login_" + tpType);
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
            });
        }
    }

    /**
     * Binds a provider account to the current user in two server steps: check_tp_user_bound for
     * this provider, then tp_user_bind only when the check returns error_code 0. On success the
     * current user's tp id, type and nickname data are updated and saved, and onSuccessed gets a
     * JSON object with tp_user_id, tp_code and tp_nickname.
     */
    public static void tpUserBind(final String tpType, final HashMap<String, String> params, final XinydInterface.onTpBindListener listener) {
        XinydUtils.logE("tpUserBind tpType: " + tpType);
        // Read before the user check, so params must be non-null even when there is no current
        // user.
        final String id = params.get("id") ;
        final String name = params.get("name") ;
        final String accessToken = params.get("access_token");
        final String tokenForBusiness = params.get("token_for_business");
        final String email = params.get("email");

        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"), "");
            }
            return;
        }

        // The check's callbacks run on the check's own thread, and unBind starts a further thread
        // for the bind request.
        isUserBindThirdParty(tpType, id, new onIsUserBindThirdPartyListener() {
            @Override
            public void unBind() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject tpDataObject = new JSONObject();
                            tpDataObject.put("name", name);
                            if (TextUtils.isEmpty(tokenForBusiness) == false) {
                                tpDataObject.put("token_for_business", tokenForBusiness);
                            }
                            if (TextUtils.isEmpty(email) == false) {
                                tpDataObject.put("email", email);
                            }

                            JSONObject userInfoObject = new JSONObject();
                            userInfoObject.put("tp_user_id", id);
                            userInfoObject.put("tp_code", tpType);
                            userInfoObject.put("tp_nickname", name);

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("uid", Constant.currentUser.getUserID());
                            params.put("tp_code", tpType);
                            params.put("access_token", accessToken);
                            params.put("tp_data", tpDataObject.toString());
                            params.put("tp_user_id", id);

                            if (tpType.equals("fb")) {
                                params.put("tp_app_id", Constant.fbAppID);
                            }

                            String result = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_bind");
                            XinydUtils.logE("tp_user_bind result: " + result);
                            // Hidden once the bind reply arrives; the earlier check request leaves
                            // the dialog alone.
                            XinydUtils.hideLoadingDialog();
                            JSONObject resultObject = new JSONObject(result);
                            int errorCode = resultObject.optInt("error_code", -1);
                            String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                            if (errorCode == 0) {
                                JSONObject nicknameObject = new JSONObject();
                                nicknameObject.put("nickname", name);

                                Constant.currentUser.setUserTpData(nicknameObject.toString());
                                Constant.currentUser.setUserTpID(id);
                                Constant.currentUser.setUserTpType(tpType);

                                // Only the tp fields of the existing current user change; its
                                // session and ids stay as they were before saving.
                                UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                                if (listener != null) {
                                    listener.onSuccessed(userInfoObject.toString());
                                }
                            } else {
                                // On failure the reply's player_info text, or an empty string, is
                                // passed as the third argument.
                                String playerInfo = resultObject.optString("player_info", "");
                                if (listener != null) {
                                    listener.onFailed(errorCode, errorMsg, playerInfo);
                                }
                            }

                        } catch(Exception ex) {
                            XinydUtils.logE("tpUserBind: " + ex.getMessage());
                            if (listener != null) {
                                listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                            }
                        }
                    }
                }).start();
            }

            // Reached both when the check returns a non-zero code and when it throws; in either
            // case no bind request is sent.
            @Override
            public void isBind(String errorMsg) {
                if (listener != null) {
                    listener.onFailed(-1, errorMsg, "");
                }
            }
        });

    }

    /**
     * error_code 0 from check_tp_user_bound for one provider calls unBind; any other code, or an
     * exception, calls isBind with the server message or the unknown_error message.
     */
    private static void isUserBindThirdParty(final String tpType, final String tpUserId, final onIsUserBindThirdPartyListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", tpType);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.unBind();
                        }
                    } else {
                        if (listener != null) {
                            listener.isBind(errorMsg);
                        }
                    }
                } catch(Exception ex) {
                    XinydUtils.logE("isUserBindThirdParty: " + ex.getMessage());
                    if (listener != null) {
                        listener.isBind(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Two outcomes of the bind check: unBind lets the bind go ahead, isBind stops it with a
     * message.
     */
    private interface onIsUserBindThirdPartyListener {
        void unBind();

        void isBind(String errorMsg);
    }

    /**
     * Unbinds a provider for an explicit uid rather than the current user, and leaves the loading
     * dialog alone; results come back on the worker thread.
     */
    public static void unbindNew(final String tpType, final String uid, final XinydInterface.onTpUnBindListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("tp_code", tpType);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_unbind");
                    XinydUtils.logE("tp_user_unbind result: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                } catch(Exception ex) {
                    XinydUtils.logE("unbind: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Unbinds a provider from the current user; fails at once on the caller's thread when there is
     * no user id, otherwise sends tp_user_unbind on a new thread and hides the loading dialog once
     * the reply arrives.
     */
    public static void unbind(final String tpType, final XinydInterface.onTpUnBindListener listener) {
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", tpType);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_unbind");
                    XinydUtils.logE("tp_user_unbind result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                } catch(Exception ex) {
                    XinydUtils.logE("unbind: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Runs the provider flow, caches its credentials and code for a later login, loginNew or
     * bindNew, then looks up the game player tied to that provider account. Unlike login, a cancel
     * here is not reported to the server.
     */
    public static void getTpUserGameInfo(final String tpType, final String serverId, final XinydInterface.onGetTpUserGameInfoListener listener) {
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logE("third party: " + tpType + ", login Success");
                tpLoginParams = new HashMap<>();
                // The provider's own map is stored by reference and later read by the lookup
                // overload for name and token_for_business.
                tpLoginParams = params;
                tpLoginType = tpType;
                // The provider's id becomes tp_user_id for the lookup.
                getTpUserGameInfo(tpType, serverId, params.get("id"), listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if (listener != null) {
                    listener.onFailed(errorCode, errorMsg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * Looks up the player for a provider account through get_player_info_by_tp_user_id; name and
     * token_for_business come from tpLoginParams, so when this overload is called directly they
     * reflect whatever was last cached, or are absent.
     */
    public static void getTpUserGameInfo(final String tpType, final String serverId, final String userTpId, final XinydInterface.onGetTpUserGameInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("tp_code", tpType);

                    // server_id is sent only when given; an empty or null serverId leaves it out.
                    if (TextUtils.isEmpty(serverId) == false) {
                        params.put("server_id", serverId);
                    }
                    params.put("tp_user_id", userTpId);

                    if (tpType.equals("fb")) {
                        params.put("tp_app_id", Constant.fbAppID);
                    }

                    String name = tpLoginParams.get("name");
                    String tokenForBusiness = tpLoginParams.get("token_for_business");

                    JSONObject tpDataObject = new JSONObject();
                    tpDataObject.put("name", name);
                    // email is always sent as an empty string, whatever the provider returned.
                    tpDataObject.put("email", "");

                    if (TextUtils.isEmpty(tokenForBusiness) == false) {
                        tpDataObject.put("token_for_business", tokenForBusiness);
                    }

                    params.put("tp_data", tpDataObject.toString());

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_player_info_by_tp_user_id");
                    XinydUtils.logE("get_player_info_by_tp_user_id result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    // player_info, defaulting to an empty string, goes to both the success and the
                    // failure callback.
                    String playerInfo = resultObject.optString("player_info", "");

                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.onSuccessed(playerInfo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg, playerInfo);
                        }
                    }
                } catch(Exception ex) {
                    XinydUtils.logE("getTpUserGameInfo: " + ex.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                    }
                }
            }
        }).start();
    }

    //邮件绑定
    public static void bindEmail(final String email, final String isSubscribed, final String isRegBind, final String serverId, final String playerId, final String extra, final XinydInterface.onTpBindListener listener) {
        // Binds an email as a mail-type account of the current user through tp_user_bind.
        // isRegBind is sent as top-level is_rebound and echoed in the result; the subscribed flag
        // always goes inside tp_data, while player_id, server_id and extra go there only when
        // non-empty. Results come back on the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject userInfoObject = new JSONObject();
                    userInfoObject.put("tp_user_id", email);
                    userInfoObject.put("tp_code", "mail");
                    userInfoObject.put("tp_nickname", email);
                    userInfoObject.put("is_rebound", isRegBind);
                    userInfoObject.put("subscribed", isSubscribed);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "mail");
                    params.put("tp_user_id", email);
                    params.put("is_rebound", isRegBind);

                    //tp_data
                    JSONObject tpDataObject = new JSONObject();
                    tpDataObject.put("subscribed", isSubscribed);
                    if (TextUtils.isEmpty(playerId) == false) {
                        tpDataObject.put("player_id", playerId);
                    }

                    if (TextUtils.isEmpty(serverId) == false) {
                        tpDataObject.put("server_id", serverId);
                    }

                    if (TextUtils.isEmpty(extra) == false) {
                        tpDataObject.put("extra", extra);
                    }

                    params.put("tp_data", tpDataObject.toString());

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_bind");
                    XinydUtils.logE("tp_user_bind result: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    if (errorCode == 0) {
                        if (listener != null) {
                            // Success echoes the locally built object rather than data from the
                            // reply.
                            listener.onSuccessed(userInfoObject.toString());
                        }
                    } else {
                        // On failure the reply's player_info, or an empty string, is handed to
                        // onFailed.
                        String playerInfo = resultObject.optString("player_info", "");
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg, playerInfo);
                        }
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                    }
                }
            }
        }).start();
    }


    //更新订阅数据
    public static void updateEmailSubscription(final String email, final String isSubscribed, final XinydInterface.onUpdateTpDataListener listener) {
        // Changes only the subscribed flag of the current user's mail binding through
        // update_tp_data; isSubscribed is sent exactly as given, on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "mail");
                    params.put("tp_user_id", email);

                    JSONObject tpDataObject = new JSONObject();
                    tpDataObject.put("subscribed", isSubscribed);

                    params.put("tp_data", tpDataObject.toString());

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_tp_data");
                    XinydUtils.logE("update_tp_data result: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));

                    if (errorCode == 0) {
                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 回调 需要在Activity中显式回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to both helpers; nothing here picks one by requestCode.
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        LineLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Completes a browser login when the app is reopened by a URI carrying a tp_code query
     * parameter; intents without data or without tp_code return early and leave the pending
     * listener in place. Non-empty id and name count as success, anything else as a cancel.
     */
    public static void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();

        if (uri == null) {
            return;
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("tp_code")) == false) {
            XinydUtils.logE("get third party login information from browser");
            XinydUtils.logE("intent data received, tp_code: " + uri.getQueryParameter("tp_code"));
            String id = intent.getData().getQueryParameter("id");
            String name = intent.getData().getQueryParameter("name");
            String email = intent.getData().getQueryParameter("email");
            String accessToken = intent.getData().getQueryParameter("access_token");

            if (TextUtils.isEmpty(id) == false && TextUtils.isEmpty(name) == false) {
                // name is URL-decoded once more with the platform default charset after
                // getQueryParameter's own decoding; e.g. a raw name=A%2BB becomes "A+B" and then
                // "A B". access_token and email are passed through without this step.
                HashMap<String, String> params = getParams(id, URLDecoder.decode(name),accessToken ,email);
                if (mTpLoginListener != null) {
                    mTpLoginListener.onSuccessed(params);
                }

            } else {
                if (mTpLoginListener != null) {
                    mTpLoginListener.onCanceled();
                }

            }

            // Cleared only after a tp_code URI, so the listener fires at most once per browser
            // login.
            mTpLoginListener = null;
        }
    }

    /**
     * Keys whose value is null or empty are left out, so callers reading the map get null for
     * them; e.g. getParams("7", "n", "", null) yields only id and name.
     */
    public static HashMap<String, String> getParams(String id, String name, String access_token, String email) {
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(id) == false) {
            params.put("id", id);
        }

        if (TextUtils.isEmpty(name) == false) {
            params.put("name", name);
        }

        if (TextUtils.isEmpty(access_token) == false) {
            params.put("access_token", access_token);
        }

        if (TextUtils.isEmpty(email) == false) {
            params.put("email", email);
        }

        return params;
    }

    /**
     * Binds an email to a player id through bind_user_email on a new thread. error_code 0 calls
     * onSuccessed with the reply's error_msg text; 801 calls onTriggerLimit with
     * data.unban_timestamp, 0 when absent; any other code calls onFailed.
     */
    public static void bindUserEmail(final String playerId, final String email, final XinydInterface.onBindEmailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("email",email);
                    params.put("player_id",playerId);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "bind_user_email");
                    XinydUtils.logE("bind_user_email result: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if(errorCode == 0){
                        listener.onSuccessed(errorMsg);
                    }else if(errorCode == 801){
                        // On 801, getJSONObject throws when data is missing, which ends in the
                        // catch and onFailed with code -1.
                        JSONObject dataObject = resultObject.getJSONObject("data");
                        long unbanTimestamp = dataObject.optLong("unban_timestamp", 0);
                        listener.onTriggerLimit(errorMsg, unbanTimestamp);
                    }
                    else{
                        listener.onFailed(errorCode,errorMsg);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Removes the email binding of a player id through unbind_user_email on a new thread; success
     * passes the reply's error_msg text, or the unknown_error message when it is absent.
     */
    public static void unbindUserEmail(final String playerId, final XinydInterface.onUnbindEmailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("player_id",playerId);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "unbind_user_email");
                    XinydUtils.logE("unbind_user_email result: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if(errorCode == 0){
                        listener.onSuccessed(errorMsg);
                    }else{
                        listener.onFailed(errorCode,errorMsg);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Looks up the email bound to a player. error_code 0 with a data object calls onBound with
     * email ("" if absent) and is_check (0 if absent); code 0 without data calls onFailed with
     * code 0; 801 calls onTriggerLimit with data.unban_timestamp.
     */
    public static void queryUserEmail(final String playerId, final XinydInterface.onQueryEmailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("player_id",playerId);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "query_user_email");
                    XinydUtils.logE("query_user_email result: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    int errorCode = resultObject.optInt("error_code", -1);
                    String errorMsg = resultObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    JSONObject dataObject = resultObject.optJSONObject("data");
                    if(errorCode == 0){
                        if(dataObject != null){
                            String bindEmail = dataObject.optString("email","");
                            int isChecked = dataObject.optInt("is_check",0);
                            listener.onBound(bindEmail,isChecked);
                        }else{
                            listener.onFailed(errorCode,errorMsg);
                        }
                    }else if(errorCode == 801){
                        long unbanTimestamp = dataObject.optLong("unban_timestamp", 0);
                        listener.onTriggerLimit(errorMsg, unbanTimestamp);
                    }
                    else{
                        listener.onFailed(errorCode,errorMsg);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Login path for Play Games on PC: opens a web socket on which the server pushes the provider
     * result, then opens the login page in a browser. The socket is started before the browser so
     * the result channel is in place before the user can finish the page.
     */
    private static void tpLoginByWebSocket(String tpType)
    {
        try
        {
            // Returns quietly when the web-socket client library is absent; mTpLoginListener then
            // stays set with no callback.
            Class.forName("org.java_websocket.client.WebSocketClient");
        }
        catch (Exception ex)
        {
            XinydUtils.logE("tpLoginByWebSocket but no websocket sdk.");
            return;
        }

        try
        {
            // Compared with the plain browser URL, this one adds os_type, the current session id,
            // the language and need_ws=1.
            String url = Constant.platformURL+"login/sdk_login?game_id="+Constant.gameID+
                    "&tp_code="+tpType+"&device_id="+Constant.deviceID+"&sdk_version=2.250709.1&os_type=android"+
                    "&sid="+Constant.currentUser.getUserSession().getSID() + "&lang=" + Constant.language+"&need_ws=1";
            XinydUtils.logD("web request url for tp_code: " + tpType);

            // rtime and the rkey derived from it are generated together, and both appear in the
            // signed string and in the socket query.
            String rtime = XinydNetwork.getmicTime();
            String rkey = XinydEncrypt.getHttpRKey(rtime);
            // The signed string joins device_id, game_id, rkey, rtime and tp_code in this fixed
            // alphabetical order; changing the order or any value changes the MD5 signature.
            String str = "device_id="+Constant.deviceID+"&game_id="+Constant.gameID+"&rkey="+rkey+"&rtime="+rtime+"&tp_code="+tpType;
            String sign = XinydUtils.md5(str);

            // The same values go into the socket query as were signed, with only rkey URI-encoded,
            // and the signature appended last.
            str =  "wss://ws.sdk-platform.example/master-api/home/tp-authentication-res?"+
                    "device_id="+Constant.deviceID+
                    "&game_id="+Constant.gameID+
                    "&rkey="+ Uri.encode(rkey)+
                    "&rtime="+ rtime +
                    "&tp_code="+tpType +
                    "&sign="+ sign;
            XinydUtils.logD("ws request url: " + str);

            openWebSocket(str);
            XinydUtils.openBrowser(url);
        }
        catch (Exception ex)
        {
            // Any failure while building the URLs or opening the socket is written to the SDK
            // exception log, and the pending listener is left as it was.
            SDKLog.writeExceptionLog(ex);
        }
    }

    /**
     * Opens a socket at path and treats the message text given to the callback as a JSON login
     * result with id, name, access_token, token_for_business and email. Non-empty id and name
     * complete the pending listener as a success, anything else as a cancel; the listener is then
     * cleared, so later messages reach nobody.
     */
    public static void openWebSocket(String path)
    {
        try
        {
            new YottaWSUtils(path).open(new Callback() {
                @Override
                public void run(String data) {
                    try
                    {
                        JSONObject dataObject = new JSONObject(data);

                        String id = dataObject.optString("id");
                        String name = dataObject.optString("name");
                        String access_token = dataObject.optString("access_token");
                        String token_for_business = dataObject.optString("token_for_business");
                        String email = dataObject.optString("email");

                        if (TextUtils.isEmpty(id) == false && TextUtils.isEmpty(name) == false) {
                            // name gets the same extra URL decoding as in onNewIntent; the other
                            // values are passed as read.
                            HashMap<String, String> params = getParams(id, URLDecoder.decode(name),access_token ,email);
                            if (mTpLoginListener != null) {
                                mTpLoginListener.onSuccessed(params);
                            }

                        } else {
                            if (mTpLoginListener != null) {
                                mTpLoginListener.onCanceled();
                            }
                        }

                        mTpLoginListener = null;
                    }
                    catch (Exception ex)
                    {
                        // A message that is not valid JSON is only logged, and the listener stays
                        // pending for a later message.
                        SDKLog.writeExceptionLog(ex);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            XinydUtils.logE(ex);
        }
    }

    /**
     * Single-method callback given to YottaWSUtils.open; run receives the message text.
     */
    public interface Callback {
        public void run(String msg);
    }
}
