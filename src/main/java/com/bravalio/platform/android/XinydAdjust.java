/*
 * Wires the Adjust attribution SDK into the app and forwards what it learns to the platform
 * server. init picks an app token by package name, registers listeners for attribution changes and
 * deferred deep links, starts the SDK and hooks activity resume and pause into it. init has to run
 * before loginTracking, because getAppToken is what fills loginEventToken. Attribution data and
 * deep-link values go out as an aj_data JSON field in an update_device_info request on a
 * background thread. The Adjust device id is kept in adjustId and, after a report, in shared
 * preferences under adjust_id, which getAdjustId and updateAttribution read back.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydShareUtils;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydDeeplinkValueUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class XinydAdjust {
    /**
     * Last Adjust device id delivered by an SDK callback; it stays empty until the first getAdid
     * callback arrives, which is why getAdjustId falls back to the stored copy.
     */
    private static String adjustId = "";
    /**
     * Event token used by loginTracking; it is set only as a side effect of getAppToken during
     * init, and stays null for packages whose case does not assign it.
     */
    public static String loginEventToken;
    /**
     * Listeners and the Facebook app id are set on the config before Adjust.initSdk(config), so
     * they are part of the configuration the SDK starts with; getAdid is asked only after the SDK
     * is started.
     */
    public static void init(Application app){
        String packageName = app.getPackageName();
        String appToken = getAppToken(packageName);
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(app, appToken, environment);
        // Lets the SDK keep sending tracked data while the app is in the background.
        config.enableSendingInBackground();

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                XinydUtils.logD("onAttributionChanged attribution");
                // Every attribution change is pushed to the platform; updateAdjustDataToPlatform
                // decides whether to send now, wait for game package info, or skip.
                updateAdjustDataToPlatform(adjustAttribution);
            }
        });

        config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                XinydUtils.logD("launchReceivedDeeplink: " + uri.toString());
                XinydShareUtils.recordShareOpenData(uri, 3);
                // Only a non-empty deep_link_value query parameter triggers the upload; for
                // example, a link ending in ?deep_link_value=abc stores abc and sends aj_data
                // {"deep_link_value":"abc"}.
                String deepLinkValue = uri.getQueryParameter("deep_link_value");

                if (!TextUtils.isEmpty(deepLinkValue)) {
                    final String deepLinkValueTemp = deepLinkValue;

                    // makeRequest returns the response directly, so the request runs on a new
                    // thread rather than on the SDK callback's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            XinydDeeplinkValueUtils.setDeeplinkValue(deepLinkValueTemp);
                            try {
                                HashMap<String, String> params = new HashMap<>();

                                JSONObject ajDataJson = new JSONObject();
                                ajDataJson.put("deep_link_value", deepLinkValueTemp);
                                params.put("aj_data", ajDataJson.toString());

                                String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info");
                                XinydUtils.logD("update_device_info result: " + result);
                            } catch (Exception e){
                                SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
                            }
                        }
                    }).start();
                }

                // Returning false tells Adjust not to open the deferred link itself; the link is
                // handled only by the recording and upload above.
                return false;
            }
        });

        // Requires a string resource named facebook_app_id in the app package; without it
        // getIdentifier returns 0, getString throws Resources.NotFoundException, and init stops
        // before Adjust.initSdk.
        int facebookAppIdResourceID = app.getResources().getIdentifier("facebook_app_id", "string", app.getPackageName());
        String appId = app.getString(facebookAppIdResourceID);
        Log.d("XYDSDK", "fbAppId: " + appId);
        config.setFbAppId(appId);

        Adjust.initSdk(config);

        // The id arrives asynchronously, so adjustId can still be empty right after init returns.
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String s) {
                XinydUtils.logE("=====adjust init sdk get adid======= " + s);
                adjustId = s;
            }
        });

        // Forwards each activity resume and pause to Adjust, so sessions are tracked without the
        // game calling onResume or onPause itself.
        app.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Attaches identifiers to later Adjust callbacks; the Constant values are read at call time,
     * so call it after deviceID, currentPlayerID, gameID and packageName are set.
     */
    public static void initSessionParameter(){
        try {
            // Class.forName throws ClassNotFoundException, an Exception, when the Adjust class is
            // absent, and the catch below turns that into a log line.
            Class.forName("com.adjust.sdk.Adjust");

            Adjust.addGlobalCallbackParameter("device_id", Constant.deviceID);
            Adjust.addGlobalCallbackParameter("player_id", Constant.currentPlayerID);
            Adjust.addGlobalCallbackParameter("os_type", "android");
            Adjust.addGlobalCallbackParameter("game_id", String.valueOf(Constant.gameID));
            Adjust.addGlobalCallbackParameter("sdk_version", "2.250709.1");
            Adjust.addGlobalCallbackParameter("package_name", Constant.packageName);
        } catch (Exception e){
            XinydUtils.logE("no adjust sdk");
        }
    }

    /**
     * Sends the login event with the user's id as uid only when gameID is 133, 143, 137 or 138;
     * any other gameID tracks nothing. Any exception is printed and swallowed.
     */
    public static void loginTracking(XinydUser user){

        try {
            if (Constant.gameID == 133 || Constant.gameID == 143 || Constant.gameID == 137 || Constant.gameID == 138) {
                // loginEventToken comes from getAppToken, so init must have run first.
                AdjustEvent adjustEvent = new AdjustEvent(loginEventToken);
                adjustEvent.addCallbackParameter("uid", user.getUserID());
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports Google DMA consent through third-party sharing. Outside the EEA both consent flags
     * are forced to true, so setPrivacyStatus(false, false, false) sends eea=0, ad_user_data=1 and
     * ad_personalization=1. Inside the EEA the flags are sent as given, each as "1" or "0".
     */
    public static void setPrivacyStatus(boolean isEEA, boolean hasUserDataConcent, boolean hasPersonalizationConcent) {
            if(!isEEA){
                hasUserDataConcent = true;
                hasPersonalizationConcent = true;
            }

        // Passing null leaves the overall sharing state unset, so only the granular google_dma
        // options below are sent.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);

        adjustThirdPartySharing.addGranularOption("google_dma", "eea", isEEA ? "1" : "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", hasUserDataConcent ? "1" : "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", hasPersonalizationConcent ? "1" : "0");

        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    /**
     * Asks Adjust for the current attribution and reports it, but only while no adjust_id is
     * stored. That value is written only after a report completes without throwing, so once one
     * report has gone through, this does nothing.
     */
    public static void updateAttribution(){
        if(TextUtils.isEmpty(XinydSharedPreferencesUtils.getStringValue("adjust_id"))){
            Adjust.getAttribution(new OnAttributionReadListener() {

                @Override
                public void onAttributionRead(AdjustAttribution adjustAttribution) {
                    // A null attribution is skipped, since updateAdjustDataToPlatform calls
                    // toString on it.
                    if(adjustAttribution != null) {
                        updateAdjustDataToPlatform(adjustAttribution);
                    }
                }
            });
        }
    }

    /**
     * Prefers the id from the latest SDK callback and otherwise returns the copy saved after the
     * last completed report.
     */
    public static String getAdjustId(){
        if(!TextUtils.isEmpty(adjustId)){
            return adjustId;
        } else {
            return XinydSharedPreferencesUtils.getStringValue("adjust_id");
        }
    }


    /**
     * Posts the attribution and the Adjust device id to the platform. If game package info has
     * loaded, it reads the adid and sends on a new thread. If that info is still loading, a waiter
     * thread calls this method again afterwards. If neither flag is set, nothing is sent.
     */
    private static void updateAdjustDataToPlatform(final AdjustAttribution attribution){
        XinydUtils.logD("updateAdjustDataToPlatform -> " + attribution.toString());
        // report only once the game package info is loaded; retry while it is being fetched
        if(XinydConfig.isGetGamePackageInfoFinished)
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String s) {
                // The fresh adid replaces the cached one before the payload is built, so the
                // adjust_id in aj_data and the one saved to preferences both come from this
                // callback.
                adjustId = s;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            HashMap<String, String> params = new HashMap<>();

                            JSONObject ajDataJson = new JSONObject();
                            // Attribution fields are copied as they are; JSONObject.put with a
                            // null value removes the key, so fields Adjust leaves null are absent
                            // from aj_data.
                            ajDataJson.put("tracker_token", attribution.trackerToken);
                            ajDataJson.put("tracker_name", attribution.trackerName);
                            ajDataJson.put("network", attribution.network);
                            ajDataJson.put("campaign", attribution.campaign);
                            ajDataJson.put("adgroup", attribution.adgroup);
                            ajDataJson.put("creative", attribution.creative);
                            ajDataJson.put("click_label", attribution.clickLabel);

                            ajDataJson.put("adjust_id", adjustId);

                            ajDataJson.put("cost_type", attribution.costType);
                            ajDataJson.put("cost_amount", String.valueOf(attribution.costAmount));
                            ajDataJson.put("cost_currency", attribution.costCurrency);

                            params.put("aj_data", ajDataJson.toString());

                            String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info");
                            XinydUtils.logD("update_device_info result: " + result);

                            // Saving adjust_id only after the request returns marks the report as
                            // done, which stops updateAttribution from querying again.
                            XinydSharedPreferencesUtils.saveStringValue("adjust_id", adjustId);
                        } catch (Exception e){
                            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
                        }
                    }
                }).start();
            }
        });
        else if(XinydConfig.isGetGamePackageInfoing){
            // Waits on a separate thread so the SDK callback that called this method is not
            // blocked.
            new Thread(){
                @Override
                public void run() {
                    int count = 0;
                    // Sleeps in 500 ms steps and stops early once isGetGamePackageInfoing is false.
                    // Otherwise it stops after 21 sleeps, about 10.5 s.
                    do {
                        try {
                            sleep(500);
                            count ++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (XinydConfig.isGetGamePackageInfoing && count <= 20);

                    // Retries after the wait. If loading has finished, it reports. If loading is
                    // still running after the 21 sleeps, this starts another waiter thread, so the
                    // wait repeats until the flag clears. If loading ended without finishing,
                    // nothing is sent.
                    updateAdjustDataToPlatform(attribution);
                }
            }.start();
        }
    }

    /**
     * Maps the package name to an Adjust app token; unlisted packages get the default token, and
     * several packages share one token. As a side effect it sets loginEventToken for four listed
     * packages and for every unlisted one. For example, com.carolgames.everlegion keeps the
     * default app token and only sets loginEventToken.
     */
    private static String getAppToken(String packageName){
        String appToken = "YOUR_DEFAULT_ADJUST_APP_TOKEN";
        switch (packageName){
            case "com.slg.savagesurvival":
                appToken = "YOUR_ADJUST_APP_TOKEN_01";
                break;
            case "com.rpg.acealliance":
                appToken = "YOUR_ADJUST_APP_TOKEN_02";
                break;
            case "com.game168.hdfy":
            case "com.game168.gameofmafia":
                appToken = "YOUR_ADJUST_APP_TOKEN_03";
                break;
            case "com.mafia.mafiasniper":
                appToken = "YOUR_ADJUST_APP_TOKEN_04";
                break;
            case "com.yottagames.stoneagethird":
            case "com.yottagames.stoneage":
                appToken = "YOUR_ADJUST_APP_TOKEN_05";
                break;
            case "com.nirvanagames.nexuswarthird":
            case "com.nirvanagames.nexuswar":
                appToken = "YOUR_ADJUST_APP_TOKEN_06";
                break;
            case "com.rpg.warspell":
                loginEventToken = "YOUR_ADJUST_LOGIN_EVENT_TOKEN_02";
                appToken = "YOUR_ADJUST_APP_TOKEN_07";
                break;
            case "com.slg.dino":
                appToken = "YOUR_ADJUST_APP_TOKEN_08";
                break;
            case "com.yottagames.mafiawar":
            case "com.yottagames.hdfy":
                appToken = "YOUR_ADJUST_APP_TOKEN_09";
                break;
            case "com.carolgames.everlegion":
                loginEventToken = "YOUR_ADJUST_LOGIN_EVENT_TOKEN_01";
                break;
            case "com.yottagames.stoneageru":
                appToken = "YOUR_ADJUST_APP_TOKEN_10";
                break;
            case "com.yottagames.tgmafia":
            case "com.yottagames.gameofmafia":
                appToken = "YOUR_ADJUST_APP_TOKEN_11";
                break;
            case "com.slg.police":
                appToken = "YOUR_ADJUST_APP_TOKEN_12";
                break;
            case "com.slg.sniper":
                appToken = "YOUR_ADJUST_APP_TOKEN_13";
                break;
            case "com.slg.novasurvival":
                appToken = "YOUR_ADJUST_APP_TOKEN_14";
                break;
            case "com.slg.topmafia":
                appToken = "YOUR_ADJUST_APP_TOKEN_15";
                break;
            case "com.hollywood.merge":
                appToken = "YOUR_ADJUST_APP_TOKEN_16";
                break;
            case "com.zentafen.hollywood":
                loginEventToken = "YOUR_ADJUST_LOGIN_EVENT_TOKEN_03";
                appToken = "YOUR_ADJUST_APP_TOKEN_17";
                break;
            case "com.yottagames.gameofmafiajp":
                appToken = "YOUR_ADJUST_APP_TOKEN_18";
                break;
            case "com.yottagames.gameofmafiakr":
                appToken = "YOUR_ADJUST_APP_TOKEN_19";
                break;
            case "com.matchrella.pirate":
                loginEventToken = "YOUR_ADJUST_LOGIN_EVENT_TOKEN_04";
                appToken = "YOUR_ADJUST_APP_TOKEN_20";
                break;
            case "com.slg.dinoisle":
                appToken = "YOUR_ADJUST_APP_TOKEN_21";
                break;
            // Unlisted packages keep the default app token and get the same login event token as
            // com.carolgames.everlegion.
            default:
                loginEventToken = "YOUR_ADJUST_LOGIN_EVENT_TOKEN_01";
        }

        return appToken;
    }

    /**
     * Only resume and pause are passed to Adjust; the other lifecycle callbacks are empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }
}
