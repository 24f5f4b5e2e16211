/*
 * Signs players in to the platform server through anonymous, email, saved-account, automatic and
 * third-party flows, and also handles registration, account upgrade, password reset and real-name
 * binding. Most public methods check their input on the caller's thread, then start a worker
 * thread that calls XinydNetwork.makeRequest synchronously and reads error_code from the JSON
 * reply. On success, most flows build a new XinydUser, move the existing session object onto it,
 * and replace the global Constant.currentUser. They then optionally report tracking, store the
 * user through UserDBManager, and call onSuccessed; failures call onFailed with the server's code
 * and message, or -1. Constant.currentUser is shared global state that the flows read and
 * overwrite with no null check, so it has to be set before they run. login is the entry point: it
 * waits for XinydConfig's package info, shows the privacy dialog, and dispatches on Constant.mode.
 */
package com.bravalio.platform.android.login;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydAdjust;
import com.bravalio.platform.android.XinydInterface.onBindRealNameListener;
import com.bravalio.platform.android.XinydInterface.onCloseListener;
import com.bravalio.platform.android.XinydInterface.onGetGamePackageInfoListener;
import com.bravalio.platform.android.XinydInterface.onGetResultFromWeb;
import com.bravalio.platform.android.XinydInterface.onLoginByDatabaseListener;
import com.bravalio.platform.android.XinydInterface.onXinydLoginListener;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelperNew;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.privacy.PrivacyPolicyDialog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Static-only class with no fields; all state it reads or changes lives in Constant, XinydConfig
 * and the user database, so concurrent calls share and overwrite the same current user.
 */
public class XinydLogin {


    //匿名登录
    public static void anonyLogin(final onXinydLoginListener listener){
        // The request runs on a new thread because makeRequest returns its reply synchronously;
        // every listener callback in this flow therefore arrives on that worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //请求网络的参数
                Map<String, String> params = new HashMap<String, String>();
                // tp_code is the only explicit parameter; the third argument of makeRequest picks
                // the server method, here "anony".
                params.put("tp_code", "anonymous");
                try{
                    String httpResult = XinydNetwork.makeRequest(Constant.platformURL, params, "anony");
                    XinydUtils.logD("anonyLogin result: "+httpResult);
                    JSONObject obj = new JSONObject(httpResult);
                    // optInt with a -1 default means a reply with no error_code counts as a
                    // failure instead of throwing; a reply that is not JSON at all throws and ends
                    // in the catch below.
                    int errorCode = obj.optInt("error_code", -1);
                    String errorMsg = obj.optString("error_msg", "");
                    // 匿名登录成功
                    if(errorCode == 0){
                        XinydUser user = new XinydUser();
                        // getString throws when uid is missing, so a success reply without uid
                        // reaches the catch as unknown_error before Constant.currentUser is
                        // touched.
                        user.setUserID(obj.getString("uid"));
                        user.setUserCreateTime(obj.optString("user_create_time"));
                        // Last login is kept as whole Unix seconds; for example 1700000000123 ms
                        // becomes "1700000000".
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        //匿名登录，默认为email
                        String tpCode = obj.optString("tp_code");
                        int isAnonymous = obj.optInt("is_anonymous", -1);
                        // The server's tp_code is kept only when it is not "email" and
                        // is_anonymous is positive; e.g. "anonymous" with is_anonymous 1 stays
                        // "anonymous", while is_anonymous 0 or missing (-1) falls back to "email".
                        // savedAccountLogin later switches on this stored type.
                        if(!tpCode.equals("email") && isAnonymous >0){
                            user.setUserTpType(tpCode);
                        }else{
                            user.setUserTpType("email");
                        }
                        JSONObject tpData = new JSONObject();
                        // Anonymous accounts store only a nickname, defaulting to "empty name", so
                        // the tp data has no password key.
                        tpData.put("nickname", obj.optString("nickname", "empty name"));
                        user.setUserTpData(tpData.toString());
                        // The session object of the outgoing current user moves to the new user,
                        // so session fields set earlier stay in use after the swap; this is why
                        // Constant.currentUser must be non-null here.
                        user.setUserSession(Constant.currentUser.getUserSession());

                        // The global is replaced before tracking and storage so that both act on
                        // the new user.
                        Constant.currentUser = user;

                        // 是用了appsflyer
                        try{
                            // Class.forName throws ClassNotFoundException when
                            // com.appsflyer.AppsFlyerLib is absent, which skips both tracking
                            // calls; catching Exception also keeps a tracking failure from failing
                            // the login.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.loginTracking(user);
                            XinydAdjust.loginTracking(user);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // 插入到数据库
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        if(listener != null){
                            listener.onSuccessed(user);
                        }
                    } else {
                        // Server-side failures show the server message as a toast and pass the
                        // same code and message to onFailed.
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if(listener != null){
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }

                }catch(Exception e){
                    // Network, JSON and parse errors all land here and report -1 with the
                    // localized unknown_error, with no toast.
                    XinydUtils.logD("anonyLogin: " + e.getMessage());
                    if(listener != null){
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();

    }

    // user type for email
    public static void emailLogin(final String account, final String password, final onXinydLoginListener listener){
        // 判断参数合法性
        if(TextUtils.isEmpty(account)){
            // Validation runs on the caller's thread and returns before any thread starts; each
            // rule both shows a toast and reports -1 with the same localized message.
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }
        if(TextUtils.isEmpty(password)){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }
        // 账户只能是数字、字母、@、.、-、_，并且只能以数字、字母开头或结尾
        String accountRegex = "[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]";
        Pattern accountPattern = Pattern.compile(accountRegex);
        Matcher accountMatcher = accountPattern.matcher(account);
        if (!accountMatcher.matches()) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_invalid"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_account_invalid"));
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                //请求网络
                //参数
                Map<String, String> params = new HashMap<String, String>();
                // Credentials go to the "login" method exactly as typed, with no trimming.
                params.put("login_email", account);
                params.put("password", password);
                try{
                    String httpResult = XinydNetwork.makeRequest(Constant.platformURL, params, "login");
                    XinydUtils.logD("login result: "+httpResult);
                    JSONObject obj = new JSONObject(httpResult);
                    int errorCode = obj.optInt("error_code", -1);
                    String errorMsg = obj.optString("error_msg", "");
                    // Only error_code 0 counts as success; every other value, including the -1
                    // default, takes the else branch.
                    if(errorCode == 0){
                        // email登录成功
                        XinydUser user = new XinydUser();
                        user.setUserID(obj.getString("uid"));
                        user.setUserCreateTime(obj.optString("user_create_time"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        user.setUserTpType("email");
                        JSONObject tpData = new JSONObject();
                        //保存账号密码
                        tpData.put("nickname", account);
                        tpData.put("password", password);
                        user.setUserTpData(tpData.toString());
                        // As in anonyLogin, the outgoing user's session object moves to the new
                        // user.
                        user.setUserSession(Constant.currentUser.getUserSession());

                        Constant.currentUser = user;


                        // 是用了appsflyer
                        try{
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.loginTracking(user);
                            XinydAdjust.loginTracking(user);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // 插入到数据库
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        if(listener != null){
                            listener.onSuccessed(user);
                        }

                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if(listener != null){
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }catch (Exception e){
                    // Any exception reports -1 and unknown_error without the toast used for server
                    // errors.
                    XinydUtils.logD("emailLogin: "+e.getMessage());
                    if(listener != null){
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    //注册（邮箱注册）
    public static void registerAccount(final String account, final String password, final onXinydLoginListener listener){
        // The checks run in the order empty, length, account characters, password characters, and
        // the first failing rule decides the message; e.g. "ab" gets login_account_size_invalid,
        // not login_account_invalid.
        if(TextUtils.isEmpty(account)){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }

        if(TextUtils.isEmpty(password)){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }

        // Lengths from 6 to 15 inclusive pass: 6 and 15 are accepted, while 5 and 16 are rejected.
        if(account.length() <6 || account.length() >15){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_size_invalid"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_account_size_invalid"));
            }
            return;
        }
        if(password.length() <6 || password.length() >15){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_size_invalid"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_size_invalid"));
            }
            return;
        }

        // Registration accepts only letters and digits, so "abc@de" is rejected here even though
        // emailLogin accepts it; the `*` would allow an empty string, but the length check has
        // already ruled that out.
        String accountRegex = "^[A-Za-z0-9]*$";
        Pattern accountPattern = Pattern.compile(accountRegex);
        Matcher accountMatcher = accountPattern.matcher(account);
        if (!accountMatcher.matches()) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_invalid"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_account_invalid"));
            }
            return;
        }

        // The {6,15} bound repeats the length check above, so in practice this pattern only
        // rejects characters other than letters and digits.
        String pwRegex = "[A-Za-z0-9]{6,15}";
        Pattern pwPattern = Pattern.compile(pwRegex);
        Matcher pwMatcher = pwPattern.matcher(password);
        if (!pwMatcher.matches()) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_invalid"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_invalid"));
            }
            return;
        }
        // Work after validation moves to a worker thread, so the listener is called from that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //清除原有的session
                Constant.currentUser.getUserSession().clearSession();

                Map<String, String> params = new HashMap<String, String>();
                params.put("login_email", account);
                params.put("password", password);
                // Only one password is taken, so repassword always equals password.
                params.put("repassword", password);

                try{
                    // Registration uses the "reg" method; its reply is read the same way as a
                    // login reply.
                    String regResult = XinydNetwork.makeRequest(Constant.platformURL, params, "reg");
                    XinydUtils.logD("regist result: "+regResult);
                    JSONObject objs = new JSONObject(regResult);
                    int errorCode = objs.optInt("error_code", -1);
                    String errorMsg = objs.optString("error_msg", "");
                    // The registered user is built like an email login, with the chosen account
                    // and password saved in tp data for later re-login.
                    if(errorCode == 0){
                        XinydUser user = new XinydUser();
                        user.setUserID(objs.getString("uid"));
                        user.setUserCreateTime(objs.optString("user_create_time"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        user.setUserTpType("email");
                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", account);
                        tpData.put("password", password);
                        user.setUserTpData(tpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());

                        Constant.currentUser = user;

                        try{
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // Registration reports only the register tracking call; the
                            // XinydAdjust call used by the login flows is not made here.
                            XinydAFTracking.registerTracking(user);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // 插入到数据库
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        if(listener != null){
                            listener.onSuccessed(user);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if(listener != null){
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }

                }catch (Exception e){
                    // Any exception reports -1 and unknown_error, with no toast.
                    XinydUtils.logD("registAccount error: "+e.getMessage());
                    if(listener != null){
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the current user's uid with new email credentials to "anony_upgrade" and, on success,
     * replaces the current user with an email-type user. Validation matches registerAccount except
     * that the account has no character check, so any 6 to 15 character string passes.
     */
    public static void updateAccount(final String account, final String password, final onXinydLoginListener listener){
        if(TextUtils.isEmpty(account)){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }

        if(TextUtils.isEmpty(password)){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }

        // Same inclusive 6 to 15 bounds as registration: 6 passes and 16 fails.
        if(account.length() <6 || account.length() >15){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_size_invalid"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_account_size_invalid"));
            }
            return;
        }
        if(password.length() <6 || password.length() >15){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_size_invalid"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_size_invalid"));
            }
            return;
        }

        // Only the password is restricted to letters and digits; the account is not.
        String pwRegex = "[A-Za-z0-9]{6,15}";
        Pattern pwPattern = Pattern.compile(pwRegex);
        Matcher pwMatcher = pwPattern.matcher(password);
        if (!pwMatcher.matches()) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_invalid"));
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("login_pw_invalid"));
            }
            return;
        }

        // The upgrade request runs on a worker thread, so the listener is called from it.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("login_email", account);
                params.put("password", password);
                params.put("repassword", password);
                // The uid names the account to upgrade, so Constant.currentUser must hold the
                // account being upgraded when this method is called.
                params.put("uid", Constant.currentUser.getUserID());

                try{
                    // Same server method as anonyUpgrade; this variant reports through
                    // onXinydLoginListener instead of a JSON string.
                    String regResult = XinydNetwork.makeRequest(Constant.platformURL, params, "anony_upgrade");
                    XinydUtils.logD("anony_upgrade result: "+regResult);
                    JSONObject objs = new JSONObject(regResult);
                    int errorCode = objs.optInt("error_code", -1);
                    String errorMsg = objs.optString("error_msg", "");
                    // The new user takes its uid from the reply, not from the uid that was sent,
                    // and keeps the existing session object.
                    if(errorCode == 0){
                        XinydUser user = new XinydUser();
                        user.setUserID(objs.getString("uid"));
                        user.setUserCreateTime(objs.optString("user_create_time"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        user.setUserTpType("email");
                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", account);
                        tpData.put("password", password);
                        user.setUserTpData(tpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());

                        Constant.currentUser = user;

                        try{
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // Only registration tracking is reported for an upgrade.
                            XinydAFTracking.registerTracking(user);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // 插入到数据库
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        if(listener != null){
                            listener.onSuccessed(user);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if(listener != null){
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }

                }catch (Exception e){
                    // Unlike the login flows, this logs at error level before reporting -1 and
                    // unknown_error.
                    XinydUtils.logE("updateAccount: "+e.getMessage());
                    if(listener != null){
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 通过邮箱、验证码进行密码重新设置
     * @param isEmail true设置邮箱字段，否则设置账号 字段
     * @param userName 邮箱或账号
     * @param emailCode 验证码
     * @param newPassword   新密码
     */
    public static void forgetPasswordAndResetPassword(final boolean isEmail, final String userName, final String emailCode, final String newPassword, final onXinydLoginListener listener){
        // No local validation happens; empty or null arguments go to the server as given, and the
        // whole exchange runs on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //请求网络的参数
                Map<String, String> params = new HashMap<String, String>();
                // isEmail picks which key carries userName: bind_email for an address, login_email
                // for an account name.
                if(isEmail){
                    params.put("bind_email", userName);
                } else {
                    params.put("login_email", userName);
                }

                // The verification code is sent as token, together with the new password as
                // new_pwd.
                params.put("token", emailCode);
                params.put("new_pwd", newPassword);
                try {
                    String httpResult = XinydNetwork.makeRequest(Constant.platformURL, params, "reset_pwd_when_forget");
                    JSONObject objResult = new JSONObject(httpResult);

                    // getInt throws when error_code is missing, which sends the flow to the catch
                    // as unknown_error instead of a server failure.
                    int errorCode = objResult.getInt("error_code");
                    // data may be absent; in that case obj is null, the success branch throws, and
                    // the catch reports unknown_error.
                    JSONObject obj = objResult.optJSONObject("data");
                    // On success the player is signed in at once by calling emailLogin with the
                    // login_email from data and the new password. The listener gets that login's
                    // result rather than a separate reset result, and emailLogin applies its own
                    // account check and starts another thread.
                    if(errorCode == 0){
                        // 重置密码成功，直接登录
                        emailLogin(obj.optString("login_email"), newPassword, listener);
                    } else {
                        // This flow calls the listener with no null check, so callers must pass a
                        // non-null listener.
                        listener.onFailed(errorCode, objResult.optString("error_msg"));
                    }
                } catch (Exception e){
                    XinydUtils.logE("forgetPasswordAndResetPassword: "+e.getMessage());
                    // Exceptions report -1 and unknown_error, again without a null check on the
                    // listener.
                    listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                }
            }
        }).start();
    }

    //账号 登录，自动登录
    public static void savedAccountLogin(final XinydUser user, final onXinydLoginListener listener){
        // Logs in again with a stored user and reuses that object instead of building a new one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数
                Map<String, String> params = new HashMap<String, String>();
                //接口名
                String apiMethod = null;

                // The stored tp type picks the server method: "anonymous" uses anony, "email" uses
                // login with the saved credentials, and "google" or "fb" use tp_login with the
                // stored tp data. Any other type leaves apiMethod null and params empty when they
                // reach makeRequest.
                switch(user.getUserTpType()){
                    case "anonymous":
                        apiMethod = "anony";
                        params.put("tp_code", "anonymous");
                        break;
                    case "email":
                        apiMethod = "login";
                        // Reads the nickname and password keys written by the email, registration
                        // and upgrade flows.
                        String savedUserTpData = user.getUserTpData();
                        try{
                            // If the saved tp data is not valid JSON, the parse throws before any
                            // parameter is set, the exception is only printed, and the request is
                            // still sent with empty params.
                            JSONObject tpDataObj = new JSONObject(savedUserTpData);
                            String email = tpDataObj.optString("nickname", "");
                            String password = tpDataObj.optString("password", "");
                            params.put("login_email", email);
                            params.put("password", password);
                            params.put("uid", user.getUserID());
                            // Only the email branch sends uid together with the device id.
                            params.put("device_id", Constant.deviceID);

                        }   catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "google":
                    case "fb":
                        apiMethod = "tp_login";
                        // The stored type string itself is sent as tp_code, so it has to match the
                        // server's "google" or "fb" codes.
                        params.put("tp_code", user.getUserTpType());
                        params.put("tp_data", user.getUserTpData());
                        params.put("tp_user_id", user.getUserTpID());
                        params.put("uid", user.getUserID());
                        break;
                }

                try{
                    String httpResult = XinydNetwork.makeRequest(Constant.platformURL, params, apiMethod);
                    XinydUtils.logD(apiMethod+" result: "+httpResult);
                    JSONObject obj = new JSONObject(httpResult);
                    int errorCode = obj.optInt("error_code", -1);
                    String errorMsg = obj.optString("error_msg", "");
                    // On success only the session and last-login time are refreshed; uid and tp
                    // data stay as stored, and the reply body beyond error_code is ignored.
                    if(errorCode == 0){
                        // 登录成功
                        user.setUserSession(Constant.currentUser.getUserSession());
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        // The passed-in object becomes the current user, so later changes made
                        // through Constant.currentUser also change the caller's object.
                        Constant.currentUser = user;

                        // 插入到数据库
                        UserDBManager.insertOrUpdateUser(Constant.activity, user);
                        // 是用了appsflyer
                        try{
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // Only the AppsFlyer-side login tracking is reported here; the
                            // XinydAdjust call is not made.
                            XinydAFTracking.loginTracking(user);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        if(listener != null){
                            listener.onSuccessed(user);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if(listener != null){
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }catch (Exception e){
                    // Exceptions are logged at error level and reported as -1 with unknown_error.
                    XinydUtils.logE("savedAccountLogin: "+e.getMessage());
                    if(listener != null){
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    //登录，配置信息获取完成后按登录模式处理
    public static void login(onXinydLoginListener listener){
        // The start event is logged before the flags are checked, so it fires once for each call,
        // including the internal re-calls below.
        BigDataTrack.logGameLoginEvent("start auto login", 10000, Constant.appVersion);
        // Three states decide the path: package info finished, so show the privacy check and log
        // in; fetch in progress, so poll; neither, so start a fetch unless retries are disabled.
        if(XinydConfig.isGetGamePackageInfoFinished){
            // The privacy dialog is shown on the UI thread because Android views may only be
            // touched there; the login mode is dispatched only after the dialog reports closed.
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrivacyPolicyDialog.checkAndShowPolicy(new onCloseListener() {
                        @Override
                        public void onClosed() {
                            loginByMode(listener);
                        }
                    });
                }
            });
        }else if(XinydConfig.isGetGamePackageInfoing){
            // Polls on a separate thread so the caller is not blocked while the fetch started
            // elsewhere finishes.
            new Thread() {
                public void run() {
                    int retryCount = 0;
                    // retryCount goes up only after a full one-second sleep, so the loop ends when
                    // the finished flag is set or after the 21st sleep, about 21 s; an interrupted
                    // sleep is retried without counting.
                    do {
                        try {
                            sleep(1000);
                            retryCount++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!XinydConfig.isGetGamePackageInfoFinished && retryCount <= 20);
                    // A second call is made only when the fetch is no longer in progress or the
                    // wait ran out. E.g. finished after 3 s with the in-progress flag cleared
                    // gives retryCount 3, so login runs again and takes the finished branch;
                    // nothing set after 21 s gives retryCount 21 and reports
                    // get_game_package_info_fail.
                    if (!XinydConfig.isGetGamePackageInfoing || retryCount > 20) {
                        if (XinydConfig.isGetGamePackageInfoFinished) {
                            login(listener);
                        } else {
                            listener.onFailed(-1, XinydUtils.getMessage("get_game_package_info_fail"));
                        }
                    }
                }
            }.start();
        }else{
            // With Constant.networkRetry false, no fetch is attempted and the failure is reported
            // at once.
            if(!Constant.networkRetry){
                if(listener != null){
                    listener.onFailed(-1, XinydUtils.getMessage("get_game_package_info_fail"));
                }
                return;
            }
            // Starts the package info fetch; on success login runs again and checks the flags a
            // second time, and on failure the same get_game_package_info_fail message is reported.
            XinydConfig.getGamePackageInfomation(new onGetGamePackageInfoListener() {
                @Override
                public void onSuccessed() {
                    login(listener);
                }

                @Override
                public void onFailed() {
                    if(listener != null){
                        listener.onFailed(-1, XinydUtils.getMessage("get_game_package_info_fail"));
                    }
                }
            });
        }
    }

    //第三方登录
    public static void tpLogin(String tpType, onXinydLoginListener listener){
        // Goes straight to XinydThirdPartyUtils.login with no privacy check, unlike tpLoginNew.
        XinydThirdPartyUtils.login(tpType, listener);
    }

    //第三方登录，点击下一步后使用
    public static void tpLoginNew(String tpType,onXinydLoginListener listener){
        // The privacy check runs on the UI thread first, and the third-party login starts only
        // after that dialog reports closed.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyDialog.checkAndShowPolicy(new onCloseListener() {
                    @Override
                    public void onClosed() {
                        XinydThirdPartyUtils.loginNew(tpType, listener);
                    }
                });
            }
        });

    }

    /**
     * Called only after package info is ready, since Constant.mode comes from that configuration.
     */
    private static void loginByMode(onXinydLoginListener listener) {
        // An empty or null mode stops here with no_login_mode, which also keeps the switch below
        // from running on null.
        if(TextUtils.isEmpty(Constant.mode)){
            if(listener != null){
                listener.onFailed(-1, XinydUtils.getMessage("no_login_mode"));
            }
            return;
        }
        // 根据服务器返回的mode判断是匿名登录还是 直接显示界面
        switch (Constant.mode) {
            // anonymous_only goes through autoLogin, while mode_cn goes straight to anonyLogin
            // without reading stored users.
            case "anonymous_only":
                autoLogin(listener);
                break;
            case "mode_cn":
                anonyLogin(listener);
                break;
            case "abroad_always_show":
                // The two abroad modes both show the login view and differ only in the boolean
                // passed to showLoginView; any other mode matches no case and returns without
                // calling the listener.
                new LoginManager(Constant.activity).showLoginView(listener, false);
                break;
            case "abroad_anonymout_only":
                new LoginManager(Constant.activity).showLoginView(listener, true);
                break;
        }
    }

    //登录（自动登录）
    public static void autoLogin(final onXinydLoginListener listener){
        // Runs on a worker thread, and all listener calls and tracking events for this flow come
        // from it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // savePgsId runs first inside the try, so an exception from it fails the whole
                // auto login through the catch below.
                try{
                    // 自动登录时获取gpid
                    GooglePlayGamesHelperNew.savePgsId();

                    // Whichever user getAllUser lists first becomes current before the request, so
                    // its session object is used for the call and updated after it; with no stored
                    // users the existing current user stays.
                    ArrayList<XinydUser> allUsers = UserDBManager.getAllUser(Constant.activity);
                    if(allUsers.size() != 0){
                        Constant.currentUser = allUsers.get(0);
                    }
                    //参数
                    Map<String, String> params = new HashMap<String, String>();
                    // No explicit parameters are sent; the server identifies the player from
                    // whatever makeRequest attaches.
                    String httpResult = XinydNetwork.makeRequest(Constant.platformURL, params, "auto_login");
                    XinydUtils.logD("autologin result: "+httpResult);
                    JSONObject obj = new JSONObject(httpResult);
                    int errorCode = obj.optInt("error_code", -1);
                    String errorMsg = obj.optString("error_msg", "");
                    if(errorCode == 0){
                        // 登录成功
                        XinydUser user = new XinydUser();
                        user.setUserID(obj.getString("uid"));
                        user.setUserCreateTime(obj.optString("user_create_time"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        String tpCode = obj.optString("tp_code");
                        int isAnonymous = obj.optInt("is_anonymous", -1);
                        // Same type rule as anonyLogin: the server's tp_code is kept only when it
                        // is not "email" and is_anonymous is positive.
                        if(!tpCode.equals("email") && isAnonymous > 0){
                            user.setUserTpType(tpCode);
                        }else{
                            user.setUserTpType("email");
                        }
                        String nickname = obj.optString("nickname", "");
                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", nickname);
                        user.setUserTpData(tpData.toString());
                        //token
                        XinydUserSession userSession = Constant.currentUser.getUserSession();
                        String tokenString = obj.optString("login_token", "");
                        String sidString = obj.optString("session_id", "");

                        if(!TextUtils.isEmpty(tokenString)){
                            userSession.setTOKEN(tokenString);
                        }
                        if(!TextUtils.isEmpty(sidString)){
                            userSession.setSID(sidString);
                        }

                        user.setUserSession(userSession);
                        Constant.currentUser = user;
                        // 是用了appsflyer
                        try{
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // is_reg equal to 1 reports a registration; any other value, including
                            // a missing one (-1), reports a login to both trackers.
                            int isReg = obj.optInt("is_reg", -1);
                            if(isReg == 1){
                                XinydAFTracking.registerTracking(user);
                            }else{
                                XinydAFTracking.loginTracking(user);
                                XinydAdjust.loginTracking(user);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // Stored before the listener runs, so the next loginByDatabase or
                        // autoLogin picks up this user.
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        if(listener != null){
                            listener.onSuccessed(user);
                        }

                        // Only whether sid and token are present is written to the SDK log file,
                        // never their values.
                        String logInfo = "sid set: " + !TextUtils.isEmpty(user.getUserSession().getSID()) + ", token set: " + !TextUtils.isEmpty(user.getUserSession().getToken());
                        SDKLog.writeTOFile(logInfo,"autoLogin", SDKLog.Level.INFO);
                        // Success and failure both send a BigDataTrack event with the app version;
                        // the failure event also covers exceptions.
                        BigDataTrack.logGameLoginEvent("auto login success",9997, Constant.appVersion);

                    } else {
                        // Server failures here give no toast, unlike anonyLogin and emailLogin.
                        if(listener != null){
                            listener.onFailed(errorCode, errorMsg);
                        }
                        BigDataTrack.logGameLoginEvent("auto login failed: " + errorMsg, 9996, Constant.appVersion);

                    }
                }catch(Exception e){
                    // Exceptions report -1 with unknown_error and log the exception message as a
                    // failure event.
                    XinydUtils.logE("autologin exception: "+e.getMessage());
                    if(listener != null){
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                    BigDataTrack.logGameLoginEvent("auto login failed: " + e.getMessage(), 9996, Constant.appVersion);

                }

            }
        }).start();
    }

    /**
     * Upgrades the current account to email credentials and reports a JSON string {errorCode,
     * errorMsg, currentUser} through onResult instead of a user object; currentUser is an empty
     * object unless the upgrade succeeded.
     */
    public static void anonyUpgrade(final String loginEmail, final String password, final String repassword, final onGetResultFromWeb listener){
        // All three values must be non-empty; there are no format or length checks, and password
        // and repassword are sent separately, so any comparison between them happens on the
        // server.
        if(!TextUtils.isEmpty(loginEmail) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("login_email", loginEmail);
                        params.put("password", password);
                        params.put("repassword", repassword);
                        // The current user's uid names the account being upgraded.
                        params.put("uid", Constant.currentUser.getUserID());

                        String result = XinydNetwork.makeRequest(Constant.platformURL, params, "anony_upgrade");
                        JSONObject resultObj = new JSONObject(result);
                        // getInt throws when error_code is missing, which produces the errorCode
                        // -1 fallback in the catch.
                        int errorCode = resultObj.getInt("error_code");
                        JSONObject currentUserObj = new JSONObject();
                        if(errorCode == 0){
                            // As in updateAccount, the new email user takes its uid from the reply
                            // and keeps the existing session object.
                            XinydUser user = new XinydUser();
                            user.setUserID(resultObj.getString("uid"));
                            user.setUserCreateTime(resultObj.optString("user_create_time"));
                            user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                            user.setUserTpType("email");
                            JSONObject tpData = new JSONObject();
                            //保存账号密码
                            tpData.put("nickname", loginEmail);
                            tpData.put("password", password);
                            user.setUserTpData(tpData.toString());
                            user.setUserSession(Constant.currentUser.getUserSession());

                            Constant.currentUser = user;

                            // These fields give the caller the new identity and session values;
                            // username is the submitted email, not a value from the reply.
                            currentUserObj.put("uid", user.getUserID());
                            currentUserObj.put("username", loginEmail);
                            currentUserObj.put("tpCode", "email");
                            currentUserObj.put("token", user.getUserSession().getToken());
                            currentUserObj.put("sid", user.getUserSession().getSID());
                            // 是用了appsflyer
                            try {
                                // Only ClassNotFoundException is caught here, so an exception
                                // thrown inside registerTracking reaches the outer catch and
                                // reports errorCode -1 even though Constant.currentUser has
                                // already been replaced.
                                Class.forName("com.appsflyer.AppsFlyerLib");
                                XinydAFTracking.registerTracking(user);
                            } catch (ClassNotFoundException notFoundException) {
                                //AppsFlyerLib 依赖未导入
                            }

                            // 插入到数据库
                            UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                        }

                        JSONObject resultJson = new JSONObject();
                        // errorCode and errorMsg mirror the server reply even on failure, so a
                        // server error passes through with its own code.
                        resultJson.put("errorCode", resultObj.optInt("error_code"));
                        resultJson.put("errorMsg", resultObj.optString("error_msg", ""));
                        resultJson.put("currentUser", currentUserObj);

                        // The listener is called with no null check on every path, so callers must
                        // supply one.
                        listener.onResult(resultJson.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("errorCode", -1);
                            resultJson.put("errorMsg", XinydUtils.getMessage("unknown_error"));
                            listener.onResult(resultJson.toString());
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            // Empty input is reported at once on the caller's thread, without starting a thread or
            // sending a request.
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("errorCode", -1);
                resultJson.put("errorMsg", "params is empty");
                listener.onResult(resultJson.toString());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //实名制登记
    public static void realNameBind(final String realName, final String idNumber, final onBindRealNameListener listener){
        // Both values must be non-empty; otherwise the failure is reported at once on the caller's
        // thread with a fixed message and a count of 0.
        if(!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Binds the details to the current user's uid, so a signed-in user must
                        // already be set.
                        params.put("uid", Constant.currentUser.getUserID());
                        params.put("real_name", realName);
                        params.put("id_number", idNumber);

                        String result = XinydNetwork.makeRequest(Constant.platformURL, params, "real_name_bind");
                        XinydUtils.logE("real_name_bind res: "+result);
                        JSONObject obj = new JSONObject(result);
                        int errorCode = obj.optInt("error_code", -1);
                        String errorMsg = obj.optString("error_msg", "");
                        // error_nums defaults to 0 and is passed with every failure.
                        int errorNums = obj.optInt("error_nums", 0);
                        if(errorCode != 0){
                            if(listener != null){
                                listener.onFailed(errorMsg, errorNums );
                            }
                        } else{
                            // Success passes the age from the reply, or 0 when it is missing.
                            int age = obj.optInt("age", 0);
                            if(listener != null){
                                listener.onSuccessed(age);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        if(listener != null){
                            // Any exception reports a fixed message with a count of 0.
                            listener.onFailed("未知错误", 0 );
                        }
                    }
                }
            }).start();
        } else{
            if(listener != null){
                listener.onFailed("姓名或身份证号码不可为空", 0 );
            }
        }
    }

    //游戏 获取本地登陆玩家的基本信息，并尝试登陆
    public static void loginByDatabase(final onLoginByDatabaseListener listener){
        // The database read happens on the caller's thread; only the login request afterwards runs
        // on a worker thread.
        ArrayList<XinydUser> allUsers = UserDBManager.getAllUser(Constant.activity);
        // With no stored users, onNoUser is the only callback and no request is made.
        if(allUsers.size() == 0){
            if(listener != null){
                listener.onNoUser();
            }

            return;
        }
        // Repeats the login for whichever user getAllUser lists first, through savedAccountLogin,
        // so the outcome arrives on that flow's worker thread.
        savedAccountLogin(allUsers.get(0), new onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                if(listener != null){
                    listener.onSuccessed(user );
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if(listener != null){
                    listener.onFailed(errorMsg );
                }
            }

            @Override
            public void onCanceled() {
                if(listener != null){
                    listener.onCanceled();
                }
            }
        });

    }

    /**
     * Fetches a login token for the current uid on a worker thread, then opens the browser at the
     * platform's auto_login_web page with that token and the target page as redirect_url.
     */
    public static void openUrlWithLoginStatus(String uri){
        new Thread(() -> {
            try {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", Constant.currentUser.getUserID());

                // makeApiRequestCurrThread runs the call on this worker thread and returns a
                // CommonResult, not a raw JSON string.
                CommonResult commonResult = XinydNetwork.makeApiRequestCurrThread(params, "get_login_token");
                // On failure nothing is opened and no callback exists, so the caller gets no
                // signal.
                if (commonResult.isSuccess()) {
                    String token = commonResult.getData().optString("login_token");
                    // Encoding keeps the target's own query characters out of the outer query
                    // string; e.g. "a?b=1&c=2" becomes "a%3Fb%3D1%26c%3D2".
                    String encodeUrl = URLEncoder.encode(uri, "UTF-8");
                    Xinyd.openBrowser(Constant.platformURL + "login/auto_login_web?login_token=" + token + "&redirect_url=" + encodeUrl);
                }
            } catch (Exception e) {
                // Exceptions are only written to the SDK exception log file.
                SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
            }
        }).start();
    }
}
