/*
 * Exposes static entry points that each take a JSON string argument (many ignore it) and forward
 * to SDK modules for payment, login, email binding, privacy, experiments, Facebook, permissions,
 * performance marking, networking and device queries. Parameters are read with opt getters, so a
 * missing key becomes a default value instead of an error, and in many methods a parse failure is
 * passed to SDKLog.writeExceptionLog. Synchronous queries hand their answer back as a String
 * return value. Asynchronous ones answer later from listener callbacks: these build a JSON object
 * tagged with a numeric opCode and usually a status, and pass it to UnityCallBack. Many methods
 * depend on Constant.activity being set, and the login calls are posted to its UI thread.
 */
package com.bravalio.platform.android;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.bravalio.platform.android.apm.ApmAgent;
import com.bravalio.platform.android.apm.XydApm;
import com.bravalio.platform.android.autoupdate.AutoUpdater;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.emulator.checker.EmulatorChecker;
import com.bravalio.platform.android.experiment.XinydExperiment;
import com.bravalio.platform.android.facebook.FacebookFriend;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelperNew;
import com.bravalio.platform.android.google.utils.GooglePlayReview;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.XinydShareUtils;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.notification.NotificationUtils;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.privacy.PrivacyInfo;
import com.bravalio.platform.android.privacy.PrivacyPolicyDialog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.DataMode;
import com.bravalio.platform.android.utils.IconChangeUtils;
import com.bravalio.platform.android.utils.SystemInfoUtils;
import com.bravalio.platform.android.utils.XinydDeeplinkValueUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers need no instance; shared values such as the activity,
 * platform ID, device ID and restart and emulator flags are read from Constant rather than held
 * here.
 */
public class UnityInterface {
    /**
     * 谷歌商店内支付
     */
    public static void googleStorePay(String params){
        // Each field falls back to an empty string when absent, so a payload of {} still calls
        // Xinyd.googleStorePay with four empty strings; only text that is not a JSON object
        // reaches the catch.
        try{
            JSONObject jsonObject = new JSONObject(params);
            String serverID = jsonObject.optString("serverID", "");
            String giftBagID = jsonObject.optString("giftbagID", "");
            String channelID = jsonObject.optString("channelID", "");
            String extra = jsonObject.optString("extra", "");
            Xinyd.googleStorePay(serverID, giftBagID, channelID, extra);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Returns the total-memory figure from SystemInfoUtils as a decimal string; params is not
     * read.
     */
    public static String getSystemTotalMemory(String params) {
        long totalMemory = SystemInfoUtils.getSystemTotalMemory();
        return String.valueOf(totalMemory);
    }

    public static String getCpuType(String params) {
        return SystemInfoUtils.getCpuType();
    }

    /**
     * The JSON is parsed on the calling thread and the login runs later on the activity's UI
     * thread, so the catch below sees only parse errors, not errors thrown inside the Runnable.
     */
    public static void tpLoginNew(String params){
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing "tpCode" gives an empty string, which is passed on unchanged.
            String tpcode = jsonObject.optString("tpCode");
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only success produces a reply to the caller (opCode 1 with session ID, token
                    // and Constant.platformID); failure and cancel are just logged.
                    Xinyd.tpLoginNew(tpcode, new XinydInterface.onXinydLoginListener() {
                        @Override
                        public void onSuccessed(XinydUser user) {
                            String sessionID = user.getUserSession().getSID();
                            String loginToken = user.getUserSession().getToken();
                            // Logs only that a session arrived, never the session ID or token
                            // values.
                            Log.e("xydSDK", "sessionID received");

                            JSONObject object = new JSONObject();
                            // If a put throws, the exception is printed and the partly filled
                            // object is still sent below.
                            try {
                                object.put("opCode", 1);
                                object.put("sessionID", sessionID);
                                object.put("loginToken", loginToken);
                                object.put("platformID", Constant.platformID);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            UnityCallBack.unitySendMesage(object.toString());
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            Log.e("xydSDK", "onFailed");
                        }

                        @Override
                        public void onCanceled() {
                            Log.e("xydSDK", "onCanceled");
                        }
                    });
                }
            });
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void registerNotification(String params) {
        XinydNotification.registerNotification();
    }

    /**
     * The raw params string is handed over unchanged as the event payload, tagged with the
     * protobuf data mode.
     */
    public static void logProtoEvent(String params) {
        BigDataTrack.logEvnets(params, DataMode.DATA_MODE_PROTOBUF);
    }

    public static void openUrlWithLoginStatus(String params) {
        XinydLogin.openUrlWithLoginStatus(params);
    }

    public static void launchGoogleReview(String params){
        // Needs Constant.activity; params is not read.
        GooglePlayReview.launchGoogleReview(Constant.activity);
    }

    /**
     * Reports the stored Constant.isEmulator flag as "1" or "0"; no detection runs here, so the
     * answer is whatever was set before this call.
     */
    public static String isEmulator(String params) {
        return String.valueOf(Constant.isEmulator ? 1 : 0);
    }

    /**
     * Asks the activity's PackageManager whether the device declares the named system feature and
     * returns "1" or "0".
     */
    public static String isGooglePlayGamesOnPC(String params) {
        PackageManager packageManager = Constant.activity.getPackageManager();
        return String.valueOf(packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE") ? 1 : 0);
    }

    /**
     * Every outcome goes to UnityCallBack.bindUserEmail tagged 41: code 0 on success, 801 when a
     * limit is hit (with the remaining seconds), or the listener's own code on failure. The
     * requested email is echoed back each time.
     */
    public static void bindUserEmail(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String playerID = jsonObject.optString("player_id");
            String email = jsonObject.optString("email");

            Xinyd.bindUserEmail(playerID, email, new XinydInterface.onBindEmailListener() {
                @Override
                public void onSuccessed(String msg) {
                    // email is captured from the enclosing method; it is never reassigned, which
                    // lets the anonymous listener read it.
                    UnityCallBack.bindUserEmail(41, 0, msg, email, 0L);
                }

                @Override
                public void onTriggerLimit(String msg, long remainSeconds) {
                    UnityCallBack.bindUserEmail(41, 801, msg, email, remainSeconds);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    UnityCallBack.bindUserEmail(41, errorCode, msg, email, 0L);
                }
            });
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Replies are tagged 40: onBound passes the stored email and its verification flag with code
     * 0, while the limit path sends code 801 with an empty email, zero verification and the
     * remaining seconds.
     */
    public static void queryUserEmail(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String playerID = jsonObject.optString("player_id");

            Xinyd.queryUserEmail(playerID, new XinydInterface.onQueryEmailListener() {
                @Override
                public void onBound(String email, int isVerified) {
                    UnityCallBack.queryUserEmail(40, 0, "", email, isVerified, 0L);
                }

                @Override
                public void onTriggerLimit(String email, long remainSeconds) {
                    UnityCallBack.queryUserEmail(40, 801, "", "", 0, remainSeconds);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    UnityCallBack.queryUserEmail(40, errorCode, msg, "", 0, 0L);
                }
            });
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Replies are tagged 42, with code 0 on success and the listener's code on failure.
     */
    public static void unbindUserEmail(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String playerID = jsonObject.optString("player_id");

            Xinyd.unbindUserEmail(playerID, new XinydInterface.onUnbindEmailListener() {
                @Override
                public void onSuccessed(String msg) {
                    UnityCallBack.unbindUserEmail(42, 0, msg);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    UnityCallBack.unbindUserEmail(42, errorCode, msg);
                }
            });
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * optString gives "" and optInt gives 0 for missing keys, so {"sceneId":"a"} marks scene "a"
     * with maxTime 0.
     */
    public static void markSceneLoadWithMaxTime(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            ApmAgent.markSceneLoad(jsonObject.optString("sceneId"), jsonObject.optInt("maxTime"));
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * params is not read; the reply is opCode 27 with status 1 plus width, height and path, or
     * status 0 alone on failure.
     */
    public static void getImageFromCameraToPhotoWall(String params) {
        Xinyd.getImageFromCameraToPhotoWall(new XinydInterface.onSelectChatImageListener() {
            @Override
            public void onSuccess(int width, int height, String path) {
                Log.d("xydSDK", "getImageFromCameraToPhotoWall success, width: " + width + ", height: " + height + ", imagePath: " + path);
                JSONObject object = new JSONObject();
                try {
                    object.put("opCode", 27);
                    object.put("status", 1);
                    object.put("width", width);
                    object.put("height", height);
                    object.put("path", path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityCallBack.unitySendMesage(object.toString());
            }

            @Override
            public void onFailed() {
                Log.d("xydSDK", "getImageFromCameraToPhotoWall failed");
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("opCode", 27);
                    errorObject.put("status", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityCallBack.unitySendMesage(errorObject.toString());
            }
        });
    }

    /**
     * All three outcomes answer with opCode 45. Both onSuccess and onNotPrivacyLocation report
     * status 1 and are told apart only by isPrivacyStrictLocation. Only the first of them carries
     * cookie states, so a receiver should check that flag before reading them.
     */
    public static void getPrivacyState(String params) {
        PrivacyPolicyDialog.getPrivacyState(new XinydInterface.onGetPrivacyInfoListener() {
            @Override
            public void onSuccess(PrivacyInfo privacyInfo) {
                Log.d("xydSDK", "getPrivacyState Success");

                JSONObject object = new JSONObject();
                try {
                    object.put("opCode", 45);
                    object.put("status", 1);
                    object.put("isPrivacyStrictLocation", 1);
                    // Button booleans become 1 or 0. For example, performance on and marketing off
                    // gives
                    // {"opCode":45,"status":1,"isPrivacyStrictLocation":1,"performanceCookieState":1,"marketingCookieState":0}.
                    object.put("performanceCookieState", privacyInfo.performance_cookie_button.button_status ? 1 : 0);
                    object.put("marketingCookieState", privacyInfo.marketing_cookie_button.button_status ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String msg = object.toString();
                XinydUtils.logD(msg);
                UnityCallBack.unitySendMesage(msg);
            }

            @Override
            public void onNotPrivacyLocation() {
                // The log text matches onSuccess, so the log alone does not show which branch ran;
                // the isPrivacyStrictLocation value in the message does.
                Log.d("xydSDK","getPrivacyState Success");

                JSONObject object = new JSONObject();
                try {
                    object.put("opCode", 45);
                    object.put("status", 1);
                    object.put("isPrivacyStrictLocation", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String msg = object.toString();
                XinydUtils.logD(msg);
                UnityCallBack.unitySendMesage(msg);
            }

            @Override
            public void onFailed() {
                // Failure sends status 0 with no further fields.
                Log.d("xydSDK","getPrivacyState failed");

                JSONObject object = new JSONObject();
                try {
                    object.put("opCode", 45);
                    object.put("status", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String msg = object.toString();
                XinydUtils.logD(msg);
                UnityCallBack.unitySendMesage(msg);
            }
        });
    }

    /**
     * A missing state key reads as 0 through optInt, and every update from here is labelled with
     * the source "ingame".
     */
    public static void updatePrivacyState(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            PrivacyPolicyDialog.updatePrivacyState(jsonObject.optInt("performanceCookieState"), jsonObject.optInt("marketingCookieState"), "ingame");
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void showPrivacyDialogView(String params) {
        PrivacyPolicyDialog.showPrivacyDialogView();
    }

    /**
     * Same reply shape as tpLoginNew (opCode 1), but it uses the older tpLogin call with the code
     * "gpg" and skips the savePgsId step that gpgLoginNew performs.
     */
    public static void gpgLogin(String params){
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.tpLogin("gpg", new XinydInterface.onXinydLoginListener() {
                    @Override
                    public void onSuccessed(XinydUser user) {
                        String sessionID = user.getUserSession().getSID();
                        String loginToken = user.getUserSession().getToken();
                        Log.e("xydSDK", "sessionID received");

                        JSONObject object = new JSONObject();
                        try {
                            object.put("opCode", 1);
                            object.put("sessionID", sessionID);
                            object.put("loginToken", loginToken);
                            object.put("platformID", Constant.platformID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String msg = object.toString();

                        UnityCallBack.unitySendMesage(msg);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        Log.e("xydSDK", "onFail");
                    }

                    @Override
                    public void onCanceled() {
                        Log.e("xydSDK", "onCanceled");
                    }
                });
            }
        });
    }

    public static void gpgLoginNew(String params){
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called inside the same Runnable before the login starts, so its synchronous work
                // is done before Xinyd.tpLoginNew is invoked.
                GooglePlayGamesHelperNew.savePgsId();
                Xinyd.tpLoginNew("gpg", new XinydInterface.onXinydLoginListener() {
                    @Override
                    public void onSuccessed(XinydUser user) {
                        String sessionID = user.getUserSession().getSID();
                        String loginToken = user.getUserSession().getToken();
                        Log.e("xydSDK", "sessionID received");

                        JSONObject object = new JSONObject();
                        try {
                            object.put("opCode", 1);
                            object.put("sessionID", sessionID);
                            object.put("loginToken", loginToken);
                            object.put("platformID", Constant.platformID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String msg = object.toString();

                        UnityCallBack.unitySendMesage(msg);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        Log.e("xydSDK", "onFail");
                    }

                    @Override
                    public void onCanceled() {
                        Log.e("xydSDK", "onCanceled");
                    }
                });
            }
        });
    }

    /**
     * Replies are tagged 46. Success sends the popup type, login type and two nested JSON objects;
     * failure sends status 0 with the error code and message.
     */
    public static void checkGpgPopup(String params){
        try {
            JSONObject jsonObject = new JSONObject(params);
            String serverType = jsonObject.optString("serverType");
            GooglePlayGamesHelperNew.checkGpgPopup(serverType, new XinydInterface.onCheckGpgListener() {
                @Override
                public void onSuccessed(String popType, String loginType, JSONObject gpgInfo, JSONObject lastUserByDevice) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("opCode", 46);
                        object.put("status", 1);
                        object.put("popType", popType);
                        object.put("loginType", loginType);
                        // The JSONObject values are nested as objects, not strings. With org.json,
                        // putting a null value removes the key, so a null gpgInfo or
                        // lastUserByDevice is simply absent from the message.
                        object.put("gpgInfo", gpgInfo);
                        object.put("lastUserByDevice", lastUserByDevice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String msg = object.toString();
                    XinydUtils.logD("result1: " + msg);
                    UnityCallBack.unitySendMesage(msg);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    JSONObject errorObject = new JSONObject();
                    try {
                        errorObject.put("opCode", 46);
                        errorObject.put("status", 0);
                        errorObject.put("errorCode",  errorCode);
                        errorObject.put("errorMsg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String errorMsg = errorObject.toString();
                    XinydUtils.logD("result1: " + errorMsg);
                    UnityCallBack.unitySendMesage(errorMsg);
                }
            });
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Writes the current Constant.localIp under "local_ip" only when the stored value is empty, so
     * repeated failures keep the first recorded address. It then sets "need_restart". checkLoginIp
     * later compares the live address against this stored one.
     */
    public static void markLoginFailed(String params) {
        String localIp = XinydSharedPreferencesUtils.getStringValue("local_ip");
        if (localIp.isEmpty()) {
            XinydSharedPreferencesUtils.saveStringValue("local_ip", Constant.localIp);
        }

        boolean needRestart = XinydSharedPreferencesUtils.getBooleanValue("need_restart");
        // The read-before-write only skips a redundant save; in every path the flag is true after
        // this method.
        if (!needRestart) {
            XinydSharedPreferencesUtils.saveBooleanValue("need_restart", true);
        }
    }

    /**
     * Reports Constant.hasRestart as opCode 47; the stored "need_restart" preference is not read
     * here.
     */
    public static void checkRestart(String params) {
        JSONObject object = new JSONObject();
        try {
            object.put("opCode", 47);
            object.put("status", 1);
            object.put("hasRestarted", Constant.hasRestart ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String msg = object.toString();
        XinydUtils.logD("result1: " + msg);
        UnityCallBack.unitySendMesage(msg);
    }

    /**
     * Fetches the current address and compares it with the "local_ip" value saved by
     * markLoginFailed. The reply is opCode 48 with hasChanged 1 when they differ and 0 when equal,
     * or status 0 if the lookup fails.
     */
    public static void checkLoginIp(String params) {
        PingUtils.getIp(new XinydInterface.onGetIpListener() {
            @Override
            public void onSuccessed(String ip) {
                JSONObject object = new JSONObject();
                try {
                    String localIp = XinydSharedPreferencesUtils.getStringValue("local_ip");
                    boolean hasChanged = !localIp.equals(ip);

                    object.put("opCode", 48);
                    object.put("status", 1);
                    object.put("hasChanged", hasChanged ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String msg = object.toString();
                XinydUtils.logD("result1: " + msg);
                UnityCallBack.unitySendMesage(msg);
            }

            @Override
            public void onFailed() {
                JSONObject object = new JSONObject();
                try {
                    object.put("opCode", 48);
                    object.put("status", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msg = object.toString();
                XinydUtils.logD("result1: " + msg);
                UnityCallBack.unitySendMesage(msg);
            }
        });
    }

    /**
     * Replies are tagged 49, with the latest version string on success or the error code and
     * message on failure.
     */
    public static void checkVersion(String params) {
        XinydUtils.getLatestVersion(new XinydInterface.onGetAppVersionListener() {
            @Override
            public void onSuccessed(String version) {
                JSONObject object = new JSONObject();
                try {
                    object.put("opCode", 49);
                    object.put("status", 1);
                    object.put("latestVersion", version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String msg = object.toString();
                XinydUtils.logD("result1: " + msg);
                UnityCallBack.unitySendMesage(msg);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("opCode", 49);
                    errorObject.put("status", 0);
                    errorObject.put("errorCode", errorCode);
                    errorObject.put("errorMsg", errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String msg = errorObject.toString();
                XinydUtils.logD("result1: " + msg);
                UnityCallBack.unitySendMesage(msg);
            }
        });
    }

    public static void getExperimentalGroupsByDeviceId(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String scene = jsonObject.optString("scene");
            // Each of the three group queries builds its own listener; only the opCode differs: 50
            // here, 51 for user ID and 52 for player ID.
            XinydExperiment.getExperimentalGroupsByDeviceId(scene, new onGetExperimentGroupListenerImpl(50));
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void getExperimentalGroupsByUserId(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String scene = jsonObject.optString("scene");
            XinydExperiment.getExperimentalGroupsByUserId(scene, new onGetExperimentGroupListenerImpl(51));
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void getExperimentalGroupsByPlayerId(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String scene = jsonObject.optString("scene");
            String playerID = jsonObject.optString("playerID");
            String serverID = jsonObject.optString("serverID");
            String createTime = jsonObject.optString("createTime");
            // The four strings default to "" when absent and are passed through without checks.
            XinydExperiment.getExperimentalGroupsByPlayerId(scene, playerID, serverID, createTime, new onGetExperimentGroupListenerImpl(52));
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void uploadTargetExperimentalLog(String params) {
        try{
            JSONObject jsonObject = new JSONObject(params);
            // Every field defaults to "", so a partial payload still uploads with empty strings in
            // the missing slots.
            String expID = jsonObject.optString("expID", "");
            String playerID = jsonObject.optString("playerID", "");
            String eventName = jsonObject.optString("eventName", "");
            String eventValue = jsonObject.optString("eventValue", "");
            String trackingGroup = jsonObject.optString("trackingGroup", "");
            XinydExperiment.uploadTargetExperimentalLog(expID, playerID, eventName, eventValue, trackingGroup);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Runs synchronously and uses Constant.deviceID as the key subject. Any exception leaves ret
     * at "", so the caller receives an empty string instead of an error.
     */
    public static String devideGroups(String params) {
        String ret = "";
        try{
            JSONObject jsonObject = new JSONObject(params);
            String groups = jsonObject.optString("groups", "");
            String uniqueKey = jsonObject.optString("uniqueKey", "");
            ret = XinydExperiment.devideGroup(Constant.deviceID, groups, uniqueKey);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Replies use tag 53, with status 1 and the picture URL, or status 0 and an empty URL.
     */
    public static void getFbMePicture(String params){
        FacebookHelper.getFbMePicture(new XinydInterface.onGetFacebookPictureListener() {
            @Override
            public void onSuccess(String imageUrl) {
                UnityCallBack.getFbMePicture(53, 1, imageUrl);
            }
            @Override
            public void onFailed() {
                UnityCallBack.getFbMePicture(53, 0, "");
            }
        });
    }

    /**
     * Replies use tag 54. The error slot is 0 on success, 1 when no account is bound, 401 for a
     * token failure, and -1 for other failures or a JSON build error, with the message as text.
     */
    public static void getFbFriendsList(String params){
        FacebookHelper.getFbFriendsList(new XinydInterface.onGetFacebookFriendsListener() {
            @Override
            public void onSuccess(ArrayList<FacebookFriend> friendsList) {
                try{
                    JSONArray userArray = new JSONArray();
                    // Each friend becomes {"uid","name","picture"} in the listener's list order;
                    // if any put throws, the catch below reports failure instead of a partial
                    // list.
                    for(FacebookFriend friend : friendsList){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", friend.getUid());
                        jsonObject.put("name", friend.getName());
                        jsonObject.put("picture", friend.getPicture());
                        userArray.put(jsonObject);
                    }
                    UnityCallBack.getFbFriendsList(54, 1, 0, "", userArray);
                }catch (Exception e){
                    UnityCallBack.getFbFriendsList(54, 0, -1, e.getMessage(), null);
                }
            }

            @Override
            public void onNoBind() {
                UnityCallBack.getFbFriendsList(54, 0, 1, "No bind FB", null);
            }

            @Override
            public void onTokenFailure() {
                UnityCallBack.getFbFriendsList(54, 0, 401, "Token Failure", null);
            }

            @Override
            public void onFailed(String error) {
                UnityCallBack.getFbFriendsList(54, 0, -1, error, null);
            }
        });
    }

    public static void checkPicAccess(String params) {
        // From Android 10 (API 29) on, this reports 1 at once without checking
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            UnityCallBack.checkPicAccess(55, 1);
            return;
        }

        // Maps permission states to tag 55: 1 when granted, -1 when never requested, and 0 both
        // when refused once and when further prompts are suppressed.
        XinydPermission.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XinydInterface.onCheckPermissionListener(){
            @Override
            public void onHasPermission() {
               UnityCallBack.checkPicAccess(55, 1);
            }

            @Override
            public void onNotRequest() {
                UnityCallBack.checkPicAccess(55, -1);
            }

            @Override
            public void onRefusedOnce() {
                UnityCallBack.checkPicAccess(55, 0);
            }

            @Override
            public void onNoTips() {
                UnityCallBack.checkPicAccess(55, 0);
            }
        });
    }

    public static void requestPicAccess(String params) {
        // Reuses checkPicAccess's callback with tag 56 (1 granted, 0 refused). Unlike
        // checkPicAccess it has no API-level shortcut, so it always goes through the permission
        // request.
        XinydPermission.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XinydInterface.onRequestPermissionListener(){
            @Override
            public void onSuccessed() {
                UnityCallBack.checkPicAccess(56, 1);
            }

            @Override
            public void onFailed(int i) {
                UnityCallBack.checkPicAccess(56, 0);
            }
        });
    }

    public static void jumpToAppSetting(String params) {
        NotificationUtils.jumpToAppSettings();
    }

    /**
     * Replies use tag 57 with 1 or 0; the error text from onFailed is not forwarded.
     */
    public static void initContext(String params) {
        ApmAgent.initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {
                UnityCallBack.apmInitContext(57, 1);
            }

            @Override
            public void onFailed(String error) {
                UnityCallBack.apmInitContext(57, 0);
            }
        });
    }

    public static void markSceneFin(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing "playerStateLength" becomes -1 rather than 0, so the callee can tell an
            // absent value from an empty state list.
            int playerStateLength = jsonObject.optInt("playerStateLength", -1);
            XydApm.getInstance().markSceneFin(playerStateLength);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void addPlayerState(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String sceneName = jsonObject.optString("sceneName", "");
            // A missing timestamp becomes -1 and missing strings become "".
            long timestamp = jsonObject.optLong("timestamp", -1);
            String state = jsonObject.optString("state", "");
            XydApm.getInstance().addPlayerState(sceneName, timestamp, state);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void changeAppIcon(String params) {
        try {
            // Passes true with the "icon" name, which is "" when the key is absent.
            IconChangeUtils.changeAppIcon(true, new JSONObject(params).optString("icon", ""));
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void triggerDeeplinkCallback(String params) {
        XinydDeeplinkValueUtils.triggerDeeplinkCallback();
    }

    public static void testSpeedFromUrls(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // optJSONArray returns null when "urls" is missing or not an array, and that null is
            // passed straight to testSpeedFromUrls.
            XinydNetwork.testSpeedFromUrls(jsonObject.optJSONArray("urls"), new XinydInterface.onTestCDNSpeedListener() {
                @Override
                public void onResult(JSONArray data) {
                    UnityCallBack.testSpeedFromUrlsCallback(data, "");
                }

                @Override
                public void onFailed(String error) {
                    // The cast gives the null argument the JSONArray type, so the call resolves
                    // against the JSONArray parameter.
                    UnityCallBack.testSpeedFromUrlsCallback((JSONArray) null, error);
                }
            });
        } catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void getSafeAreaPadding(String params) {
        // Display cutouts exist only from API 28, so older devices get zero padding straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = Constant.activity.getWindow().getDecorView();
            // Posting defers the read to the decor view's message queue. getRootWindowInsets
            // returns null while the view is not attached, and that case falls through to zeros.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                    if (rootWindowInsets != null) {
                        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            // Values are pixel insets in the order left, right, top, bottom; a
                            // device with no cutout gets the zero callback below.
                            UnityCallBack.getSafeAreaPaddingCallback(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom());
                            return;
                        }
                    }
                    UnityCallBack.getSafeAreaPaddingCallback(0, 0, 0, 0);
                }
            });
        } else {
            UnityCallBack.getSafeAreaPaddingCallback(0, 0, 0, 0);
        }
    }

    public static void recommendedCDN(String params) {
        // The callback receives the URL with status 1, or an empty URL with the error text and
        // status 0.
        XinydNetwork.recommendedCDN(new XinydInterface.onRecommendedCDNListener() {
            @Override
            public void onSuccessed(String url) {
                UnityCallBack.recommendedCDNCallback(url, "", 1);
            }

            @Override
            public void onFailed(String error) {
                UnityCallBack.recommendedCDNCallback("", error,0);
            }
        });
    }

    public static void shareLink(String params) {
        // The whole raw params string is written to the error log before parsing.
        XinydUtils.logE("shareLink -> " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            String tpCode = jsonObject.optString("tpCode", "");
            // JSON keys and local names differ: "type" feeds shareType, "subType" shareSubType and
            // "imgSrc" imgUrl; all default to "".
            String shareType = jsonObject.optString("type", "");
            String shareSubType = jsonObject.optString("subType", "");
            String deepLinkValue = jsonObject.optString("deeplinkValue", "");
            String imgUrl = jsonObject.optString("imgSrc", "");
            String title = jsonObject.optString("title", "");
            String desc = jsonObject.optString("desc", "");
            String linkParams = jsonObject.optString("linkParams", "");

            // Results are keyed by tpCode: 1 for success, 0 for failure and -1 for cancel. Parse
            // errors here are only printed, not sent to SDKLog.
            XinydShareUtils.shareLink(tpCode, shareType, shareSubType, deepLinkValue, imgUrl, title, desc, linkParams, new XinydInterface.onPhotoShareListener() {
                @Override
                public void onSuccessed() {
                    UnityCallBack.shareLinkCallback(tpCode, 1);
                }

                @Override
                public void onFailed() {
                    UnityCallBack.shareLinkCallback(tpCode, 0);
                }

                @Override
                public void onCanceled() {
                    UnityCallBack.shareLinkCallback(tpCode, -1);
                }

                @Override
                public void onFileNotExist() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String isDaylightSavingTime(String params) {
        TimeZone tz = TimeZone.getDefault();
        // Checks the device's default time zone at the current instant, so the answer can change
        // across a transition or after a zone change.
        boolean isDST = tz.inDaylightTime(Calendar.getInstance().getTime());
        return isDST ? "1" : "0";
    }

    public static String getOrientation(String params) {
        // Returns the Configuration orientation integer as text, for example "1" for portrait and
        // "2" for landscape.
        return String.valueOf(Constant.activity.getResources().getConfiguration().orientation);
    }

    public static void updateAppBySDK(String params) {
        AutoUpdater.updateApp();
    }

    public static void checkCpuType(String params) {
        // Runs a fresh EmulatorChecker and forwards its cpuType string; this is independent of the
        // stored Constant.isEmulator flag that isEmulator reports.
        new EmulatorChecker().checkEmulator(new EmulatorChecker.CheckResult() {
            @Override
            public void onReceive(String cpuType) {
                UnityCallBack.checkCpuTypeCallback(cpuType);
            }
        });
    }

    /**
     * Returns the same fixed string whatever the argument.
     */
    public static String testReturn(String data) {
        return "testtest";
    }


    /**
     * Shared by the three experiment-group queries. Its opCode, set once in the constructor, tags
     * both success and failure replies, which lets one class serve opCodes 50, 51 and 52.
     */
    static class onGetExperimentGroupListenerImpl implements XinydInterface.onGetExperimentGroupListener {
        int opCode;

        public onGetExperimentGroupListenerImpl(int opCode) {
            this.opCode = opCode;
        }
        @Override
        public void onSuccessed(JSONArray data, String errorMsg) {
            JSONObject object = new JSONObject();
            try {
                object.put("opCode", opCode);
                object.put("status", 1);
                object.put("groupInfo", data);
                // The success reply also carries errorMsg, so a status 1 message can still hold
                // text in that field.
                object.put("errorMsg", errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = object.toString();
            XinydUtils.logD("result1: " + msg);
            UnityCallBack.unitySendMesage(msg);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            JSONObject object = new JSONObject();
            try {
                object.put("opCode", opCode);
                object.put("status", 0);
                // On failure the reply carries status 0 with the code and message, and no
                // groupInfo.
                object.put("errorCode", errorCode);
                object.put("errorMsg", errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = object.toString();
            XinydUtils.logD("result1: " + msg);
            UnityCallBack.unitySendMesage(msg);
        }
    }
}
