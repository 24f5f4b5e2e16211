/*
 * Sets up the SDK at start-up. It copies the host's arguments and the derived platform and pay
 * URLs into the shared static fields of Constant, and restores a saved device ID and attribute
 * language. It then asks the platform server's "init" action for package settings and passes them
 * on to the tracking, payment, privacy and third-party modules. initSDK must run first, because it
 * sets Constant.activity and Constant.platformURL, which every later call reads.
 * getGamePackageInfomation fetches on its own worker thread and calls initThirdParty on success.
 * afterLogin reconciles stored orders, replays unfinished Google orders and uploads buffered
 * notification feedback.
 */
package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydAdjust;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.antispam.XinydAntiSpam;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorChecker;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.log.CrashHandler;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.privacy.PrivacyPolicyDialog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.RecaptchaUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydConfig {
	/**
	 * Maps a platform code to its list of base URLs, filled by initPlatformURLs: index 0 is the
	 * primary host and, for production codes only, index 1 is the "orig" fallback host.
	 */
	public static final HashMap<Integer, ArrayList<String>> platformMap = new HashMap<>();
    /**
     * Pay host per platform code; initPlatformURLs writes the same pay URL under all nine known
     * codes, and SparseArray.get returns null for any other code.
     */
    public static final SparseArray<String> payPlatformURLs = new SparseArray<>();
    /**
     * Platform code to the ID string stored in Constant.platformID; several codes share one ID (1
     * and 2 both give "1"), and an unmapped code yields null.
     */
    public static final SparseArray<String> platformIDs = new SparseArray<>();

    static {
        platformIDs.put(1, "1");
        platformIDs.put(2, "1");
        platformIDs.put(3, "29");
        platformIDs.put(4, "29");
        platformIDs.put(18, "66");
        platformIDs.put(19, "6");
        platformIDs.put(12, "61");
        platformIDs.put(11, "61");
        platformIDs.put(10, "61");
    }
    
    /**
     * Set true only after a successful package-info fetch and reset on failure paths; volatile
     * because the worker thread started in getGamePackageInfomation writes it while other threads
     * read it.
     */
    public static volatile boolean isGetGamePackageInfoFinished = false;
    /**
     * True while a package-info fetch is in progress, from just before the emulator check until
     * the worker thread reports success or failure.
     */
    public static volatile boolean isGetGamePackageInfoing = false;

    public static void initPlatformURLs(int platformName, String platformDomain) {
        ArrayList<String> tmpArr = new ArrayList<>();
        switch (platformName) {
            case 2:
                tmpArr.add("https://testgamcenter." + platformDomain + "/");
                break;
            case 4:
                tmpArr.add("https://testcarmhome." + platformDomain + "/");
                break;
            case 19:
                tmpArr.add("https://testmatmhome." + platformDomain + "/");
                break;
            case 10:
                tmpArr.add("https://testyotmhome." + platformDomain + "/");
                break;
            case 1:
            case 3:
            case 18:
            case 11:
            case 12:
				tmpArr.add("https://mhome." + platformDomain + "/");
				tmpArr.add("https://mhomeorig." + platformDomain + "/");
				break;
            default:
                break;
        }
        // put replaces any earlier list for the same code, so calling again with a new domain
        // overwrites the old URLs rather than appending.
        platformMap.put(platformName, tmpArr);
        
        // Filled for every known code regardless of platformName, so Constant.payPlatformURL
        // resolves for any of the nine codes.
        payPlatformURLs.put(1, "https://pay." + platformDomain + "/");
        payPlatformURLs.put(2, "https://pay." + platformDomain + "/");
        payPlatformURLs.put(3, "https://pay." + platformDomain + "/");
        payPlatformURLs.put(4, "https://pay." + platformDomain + "/");
        payPlatformURLs.put(18, "https://pay." + platformDomain + "/");
        payPlatformURLs.put(19, "https://pay." + platformDomain + "/");
        payPlatformURLs.put(12, "https://pay." + platformDomain + "/");
        payPlatformURLs.put(11, "https://pay." + platformDomain + "/");
        payPlatformURLs.put(10, "https://pay." + platformDomain + "/");
    }

    /**
     * Must be called before any other method here, since it fills the Constant fields they depend
     * on. Arguments are stored as given, without validation.
     */
    public static void initSDK(Activity activity, int gameID, String language, int platformName,
                               String platformDomain, String clientID, String clientSecret,
                               boolean debugMode, String modeString, String packageName,
                               String resPackageName) {
        // The URL lists must exist before the reads below; for a code initPlatformURLs does not
        // know, the stored list is empty and get(0) throws IndexOutOfBoundsException.
        initPlatformURLs(platformName, platformDomain);

			Constant.activity = activity;
			Constant.gameID = gameID;
			Constant.language = language;
			Constant.platformName = platformName;
			Constant.platformID = platformIDs.get(platformName);
			// Primary, balance and share URLs all start as index 0 of the list, for example the
			// test host on platform 2 or the mhome host on platform 1.
			Constant.platformURL = platformMap.get(platformName).get(0);
			Constant.balancePlatformURL = platformMap.get(platformName).get(0);
			Constant.shareURL = Constant.platformURL;
			// test platforms only have a single URL
			Constant.origPlatformURL = platformMap.get(platformName).size() > 1 ? platformMap.get(platformName).get(1) : null;
			// Falls back to the primary URL so origPlatformURL is never left null; on platform 2
			// both fields end up holding the test host.
			Constant.origPlatformURL = Constant.origPlatformURL != null ? Constant.origPlatformURL : Constant.platformURL;
			Constant.payPlatformURL = payPlatformURLs.get(platformName);
			Constant.clientID = clientID;
			Constant.clientSecret = clientSecret;
			Constant.isDebugMode = debugMode;
			Log.d("xydSDK", "isDebuggable: " + Constant.isDebugMode);
			Constant.mode = modeString;
			Constant.packageName = packageName;
			Constant.resPackageName = resPackageName;
			// Cached here because every BigDataTrack login event below passes Constant.appVersion.
			Constant.appVersion = XinydUtils.getVersionName(activity);

			XinydUtils.logD("gameID: " + gameID + ", language: " + language + ", platformID: " +
					platformName);
			XinydUtils.logD("clientID: " + clientID + ", debugMode: " +
					debugMode);
			XinydUtils.logD("displayMode: " + modeString + ", packageName: " + packageName + ", " +
					"resPackageName: " + resPackageName);

			// Initialised early so later SDKLog.writeTOFileLog calls in the fetch path have a log
			// target.
			SDKLog.init(activity);

			BigDataTrack.initReqId(activity);

			AssetManager am = activity.getAssets();
			try {
				// Only the first line of the asset channel.txt is used; if the asset is missing
				// the exception is logged and Constant.channel keeps its prior value, which is
				// later sent as the "channel" request parameter.
				BufferedReader br = new BufferedReader(new InputStreamReader(am.open("channel.txt")));
				Constant.channel = br.readLine();
				br.close();
			} catch (Exception e) {
				XinydUtils.logD("channel.txt is not found");
			}

			try {
				// Class.forName probes whether the AppsFlyer library is on the classpath; when it
				// is absent, ClassNotFoundException skips tracking instead of failing init.
				Class.forName("com.appsflyer.AppsFlyerLib");
				XinydAFTracking.startTracking(activity);
			} catch (Exception e) {
				XinydUtils.logE("no appsflyer sdk");
			}

			// Internal files dir is the primary store for device data; the external path under
			// downloads/<packageName>/device is a second copy that is read only when the internal
			// one has nothing.
			String traceFilePath = activity.getFilesDir().getAbsolutePath();
			String traceFilePathExternal = XinydFileUtils.getExternalStoragePath(false);
			if (traceFilePathExternal != null) {
				// Appended only when external storage gave a path, so the null check below still
				// guards a missing external store.
				traceFilePathExternal += "/downloads/" + Constant.packageName + "/device";
			}
			// init device id
			String device_id = XinydDeviceID.getDeviceIDFromFile(traceFilePath);
			// Device ID lookup order is internal file, then external file, then ANDROID_ID. Only
			// the last case marks isFirstInstall, which later picks sdk_flag and triggers the
			// first-install login event.
			if (!TextUtils.isEmpty(device_id)) {
				Constant.deviceID = device_id;
			} else {
				if (traceFilePathExternal != null) {
					device_id = XinydDeviceID.getDeviceIDFromFile(traceFilePathExternal);
				}
				if (!TextUtils.isEmpty(device_id)) {
					Constant.deviceID = device_id;
				} else {
					Constant.isFirstInstall = true;
					Constant.deviceID = Settings.Secure.getString(Constant.activity.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				}
			}
			try {
				// Firebase user ID is set to the resolved device ID only when the Firebase
				// Analytics class is present; otherwise the exception is ignored.
				Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
				Analytic.setUserId(Constant.deviceID);
			} catch (Exception e) {
				//no firebase sdk
			}

			// init attribute language
			String attributelanguage = XinydAttributeLanguage.getAttributeLanguageFromFile(traceFilePath);
			// Same two-step lookup as the device ID, internal file first and then external; only
			// when neither holds a value is setAttributeLanguage called with an empty string.
			if (!TextUtils.isEmpty(attributelanguage)) {
				Constant.attributeLang = attributelanguage;
			} else {
				if (traceFilePathExternal != null) {
					attributelanguage =
							XinydAttributeLanguage.getAttributeLanguageFromFile(traceFilePathExternal);
				}
				if (!TextUtils.isEmpty(attributelanguage)) {
					Constant.attributeLang = attributelanguage;
				} else {
					XinydAttributeLanguage.setAttributeLanguage("");
				}
			}

			XinydFileUtils.initPlayerInfo();

			PingUtils.checkOnCreate();
			XinydNetwork.phpServerCanRetry();

    }

    /**
     * The listener is called without a null check on the two early-exit paths, so it must be
     * non-null there. After those checks the result arrives asynchronously, from the worker thread
     * started below.
     */
    public static void getGamePackageInfomation(XinydInterface.onGetGamePackageInfoListener listener) {
        if (Constant.activity == null) {
            XinydUtils.logE("SDK init failed, constant.activity is null");
            listener.onFailed();
            return;
        }

        //网络不通时，直接返回
        if (!XinydNetwork.isNetConnection(Constant.activity)) {
            XinydUtils.logE("no network connection");
            listener.onFailed();
            return;
        }

        // Marked before the emulator check begins, because everything after this point completes
        // on another thread.
        isGetGamePackageInfoing = true;
        BigDataTrack.logGameLoginEvent("start get game package info", 10003, Constant.appVersion);

        EmulatorChecker emChk = new EmulatorChecker();
        // The emulator check's result string is sent as "cpu_type"; the request is built on a new
        // thread started inside the callback, so the network call never runs on the callback's
        // thread.
        emChk.checkEmulator(new EmulatorChecker.CheckResult() {
            @Override
            public void onReceive(final String result) {
                new Thread(new Runnable() {
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("package_name", Constant.packageName);
                        params.put("channel", Constant.channel);
                        // The flag value depends only on Constant.isFirstInstall, which initSDK
                        // sets when no stored device ID was found.
                        params.put("sdk_flag", Constant.isFirstInstall ? "IFTFT" : "AIMT");
                        params.put("os_type", "android");
                        params.put("os_version", Build.VERSION.RELEASE);
                        // Always the raw ANDROID_ID, even when Constant.deviceID came from a
                        // stored file.
                        params.put("sub_device_id", Settings.Secure.getString(Constant.activity.getContentResolver(),
                                Settings.Secure.ANDROID_ID));
                        params.put("system_time", String.valueOf(System.currentTimeMillis()));
                        params.put("app_version", XinydUtils.getVersionName(Constant.activity));
                        params.put("version_code", String.valueOf(XinydUtils.getVersionCode(Constant.activity)));
                        // Kept in a local variable because the privacy decision after the response
                        // reuses this same value.
                        int privacyVersion = PrivacyPolicyDialog.getPrivacyVersion();
                        params.put("new_privacy_version", String.valueOf(privacyVersion));

                        params.put("adjust_id", XinydAdjust.getAdjustId());

                        try {
                            // getAdvertisingIdInfo may not be called on the main thread, which
                            // this worker thread satisfies. A null result or any exception sends
                            // the same fixed placeholder, so "advertising_id" is always present.
                            AdvertisingIdClient.Info adInfo =
                                    AdvertisingIdClient.getAdvertisingIdInfo(Constant.activity.getApplicationContext());
                            params.put("advertising_id",
                                    adInfo == null ? "googleplay_services_not_available or IllegalStateException" :
                                            adInfo.getId());
                        } catch (Exception e) {
                            params.put("advertising_id",
                                    "googleplay_services_not_available or IllegalStateException");
                        }
                        params.put("device_type", Build.BRAND + ":" + Build.MODEL);
                        params.put("system_lang", Locale.getDefault().toString());
                        DisplayMetrics dm = new DisplayMetrics();
                        Constant.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Sent as width*height in pixels, for example "1080*1920".
                        params.put("device_resolution", dm.widthPixels + "*" + dm.heightPixels);
                        params.put("cpu_type", result);

                        String pstr;
                        try {
                            pstr = XinydNetwork.makeRequest(Constant.platformURL, params, "init",
                                    true,
                                    null, "");
                            XinydUtils.logD("get game package info: " + pstr);
                            JSONObject jsonObject = new JSONObject(pstr);
                            // A missing error_code becomes -1, so only an explicit 0 counts as
                            // success; every other value takes the toast and failure branch.
                            int errorCode = jsonObject.optInt("error_code", -1);
                            String errorMessage = jsonObject.optString("error_msg");
                            if (errorCode == 0) {
                                BigDataTrack.logGameLoginEvent("get game package success", 10002, Constant.appVersion);
                                // The server's device ID and attribute language are stored only
                                // when non-empty, so a blank field keeps the locally resolved
                                // values.
                                String deviceId = jsonObject.optString("device_id", "");
                                if(!TextUtils.isEmpty(deviceId)){
                                    XinydDeviceID.setDeviceID(deviceId);
                                }
                                String attributeLang = jsonObject.optString("attribute_lang", "");
                                if(!TextUtils.isEmpty(attributeLang)){
                                    XinydAttributeLanguage.setAttributeLanguage(attributeLang);
                                }

                                Constant.isNewInstall = jsonObject.optBoolean("is_new_install", false);
                                Constant.isReturnInstall = jsonObject.optBoolean("is_return_install", false);
                                Constant.localIp = jsonObject.optString("ip");
                                jsonObject.optJSONObject("experiment_info");
                                Constant.deviceCreateTime = jsonObject.optString("device_create_time");

                                // Fills the per-library do-not-track lists before initThirdParty
                                // and any later purchase tracking read them.
                                handleEventsNoTrackData(jsonObject.optJSONObject("events_not_track"));

                                XinydEncrypt.setOriginKey(jsonObject.optString("origkey", ""));

                                // getJSONObject throws when package_info is absent, which lands in
                                // the catch below as a failure. Fields already set from the top
                                // level stay applied.
                                JSONObject packageInfoObject = jsonObject.getJSONObject("package_info");
                                Constant.fbAppID = packageInfoObject.optString("fbAppId");
                                Constant.gameDomain = "https://" + packageInfoObject.optString("game_domain") + "/";
                                Constant.base64EncodedPublicKey = packageInfoObject.optString("base64EncodedPublicKey");
                                Constant.googlePaymentID = packageInfoObject.optString("payment_id");
                                Constant.googlePaymentCurrency = packageInfoObject.optString("currency_name");
                                Constant.googleClientID = packageInfoObject.optString("ggClientId", "");
                                Constant.googleSKU = packageInfoObject.optString("third_product_id");
                                // True only when the value is exactly the string "1"; a missing
                                // key gives "" and therefore false.
                                Constant.isNeedFbPurchaseAmountTracking = packageInfoObject.optString("isNeedFbPurchaseAmountTracking", "").equals("1");
                                Constant.miroendURL = packageInfoObject.optString("micro_end_url", "");
                                Constant.microendSubVersion = packageInfoObject.optString("sub_version_id", "");
                                Constant.lineChannelID = packageInfoObject.optString("line_channel_id", "");
                                Constant.twitterAppKey = packageInfoObject.optString("twitter_app_key", "");
                                Constant.twitterAppSecret = packageInfoObject.optString("twitter_app_secret", "");
                                Constant.useFBWeb = packageInfoObject.optInt("use_fb_web", 0);
            					Constant.useGGWeb = packageInfoObject.optInt("use_gg_web", 0);

                                Constant.openFacebookInstallMeasurement = packageInfoObject.optInt("open_fb_install_measurement", 0);

                                // Unlike the neighbouring flags, this one defaults to true when
                                // the key is missing.
                                Constant.useEpicPay = packageInfoObject.optBoolean("use_epic_pay", true);

                                XinydLibSupporter.handlePackageInfoEvents(packageInfoObject);

                                BigDataTrack.init(packageInfoObject.optJSONObject("pubsub_info"));

                                XinydNetwork.autoCheck(packageInfoObject.optJSONObject("auto_check"));
                                RecaptchaUtils.init(packageInfoObject.optString("site_key", ""),
                                        packageInfoObject.optBoolean("enable_init_recaptcha", false),
                                        packageInfoObject.optString("expected_action", ""));

                                //隐私合规
                                JSONObject newPrivacyTips = jsonObject.optJSONObject("new_privacy_tips");
                                boolean isUsaStrictLocation = jsonObject.optBoolean("is_usa_strict_location", false);
                                // The status calls run when no privacy version is stored (0) and
                                // the response has no new tips, or whenever the strict-location
                                // flag is set. For example, version 2 with tips absent and the
                                // flag false skips them.
                                if ((privacyVersion == 0 && newPrivacyTips == null) || isUsaStrictLocation) {
                                    Analytic.setPrivacyStatus(false, true, true);
                                    XinydAdjust.setPrivacyStatus(false, true, true);
                                }
                                PrivacyPolicyDialog.configPrivacyInfo(isUsaStrictLocation, newPrivacyTips);
                                PrivacyPolicyDialog.configSingleLayerPrivacyInfo(jsonObject.optJSONObject("single_layer_privacy_info"));

                                // Runs on this worker thread before the success flags are set and
                                // before onSuccessed, so third-party setup has already started
                                // when the caller hears of success.
                                initThirdParty();

                                isGetGamePackageInfoFinished = true;
                                isGetGamePackageInfoing = false;
                                // Logged only on a device where initSDK found no stored device ID.
                                if (Constant.isFirstInstall) {
                                    BigDataTrack.logGameLoginEvent(XinydNetwork.getNetworkStatus(), 11000, Constant.appVersion);
                                }

                                if (listener != null) {
                                    listener.onSuccessed();
                                }
                            } else {
                                XinydToastUtil.showMessage(Constant.activity, errorMessage);
                                BigDataTrack.logGameLoginEvent(errorMessage, 10001, Constant.appVersion);
                                if (listener != null) {
                                    // Both flags are cleared so that a later call to this method
                                    // starts from the not-fetched state.
                                    isGetGamePackageInfoFinished = false;
                                    isGetGamePackageInfoing = false;
                                    listener.onFailed();
                                }
                            }
                        } catch (Exception e) {
                            // Covers network errors, unparsable responses and a missing
                            // package_info. The message goes to the SDK_LOGIN_LOG file log and a
                            // failure event, then the same reset and callback as a server error.
                            e.printStackTrace();
                            SDKLog.writeTOFileLog("get game package info Exception: " + e.getMessage(), "SDK_LOGIN_LOG");
                            BigDataTrack.logGameLoginEvent(e.getMessage(), 10001, Constant.appVersion);
                            if (listener != null) {
                                isGetGamePackageInfoFinished = false;
                                isGetGamePackageInfoing = false;
                                listener.onFailed();
                            }
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Called only from the successful fetch path, on its worker thread, after package_info has
     * filled Constant.fbAppID and the do-not-track lists.
     */
    private static void initThirdParty() {
        SDKLog.checkUploadLog();

        CrashHandler.getInstance().reportCrash();

        try {
            // The Facebook SDK is enabled and fully initialised only when the app-links class is
            // present. The deferred link fetch uses the fbAppID from package_info, and its result
            // is only logged.
            Class.forName("com.facebook.applinks.AppLinkData");
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            AppLinkData.fetchDeferredAppLinkData(Constant.activity,
                    Constant.fbAppID,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            if (appLinkData != null) {
                                Uri targetUri = appLinkData.getTargetUri();
                                if (targetUri == null) {
                                    XinydUtils.logD("appLinkData ----> target uri is null");
                                } else {
                                    XinydUtils.logD("appLinkData ----> deferred link data uri ----> " + targetUri.toString());
                                }
                            } else {
                                XinydUtils.logD("appLinkData ----> link data is null");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Analytic.updateAppInstanceId();
        XinydAdjust.initSessionParameter();

        XinydUtils.checkInstallReferrer();
        FacebookHelper.sendFacebookInstallMeasurementData();
        MyFirebaseMessagingService.reportTokenInFile();

        // For new installs the anti-spam upload happens here; afterLogin does it for the other
        // installs, so one of the two paths makes the upload.
        if (Constant.isNewInstall) {
            XinydAntiSpam.getInstance().uploadAntiSpamParams();
        }
    }

    /**
     * Call after the user has logged in and after a successful package-info fetch, since it relies
     * on Constant.isNewInstall and Constant.platformURL. userID goes only to payment init.
     */
    public static void afterLogin(final String userID) {
        if (!Constant.isNewInstall) {
            XinydAntiSpam.getInstance().uploadAntiSpamParams();
        }
        XinydPay.initXinydPay(userID);

        XinydAdjust.updateAttribution();

        // checkOrders runs before compensateForOrders, so Google orders it deletes as paid or
        // expired are no longer replayed. makeRequest returns the response, so this step blocks
        // the calling thread.
        checkOrders();
        compensateForOrders();
        sendNotificationStatistics();

        Analytic.logPlatformEvent();

        //fcm 登录之后补传一次自己的 notification token 到自己的服务器
        MyFirebaseMessagingService.reportTokenInFile();

        FacebookHelper.postFbS2SEvent();

        XinydLibSupporter.handleAfterLoginEvents();

        BigDataTrack.trackOnAfterLogin();

        // Notification registration here is limited to game ID 115.
        if(Constant.gameID == 115){
        	XinydNotification.registerNotification();
		}

        XinydNetwork.autoCheckCDN();

        PingUtils.checkAfterLogin();

        // The status string from the Vulkan info query is recorded as a login event with code
        // 8000.
        XinydAntiSpam.getInstance().getVulkanInfo(new XinydAntiSpam.OnGetVulkanInfoListener() {
            @Override
            public void onSuccessed(String biStatus) {
                BigDataTrack.logGameLoginEvent(biStatus, 8000, Constant.appVersion);
            }
        });
    }

    /**
     * Requires a logged-in Constant.currentUser, since its user ID is read without a check.
     * player_id is sent only when non-empty. The request runs on the caller's thread, and errors
     * are only printed.
     */
    public static void selectServer(int serverID, String playerName) {
        Map<String, String> params = new HashMap<>();
        params.put("server_internal_id", String.valueOf(serverID));
        params.put("uid", Constant.currentUser.getUserID());
        if (!TextUtils.isEmpty(playerName)) {
            params.put("player_id", playerName);
        }
        try {
			XinydNetwork.makeRequest(Constant.platformURL, params, "update_played_server");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Sends every stored third-party and Google order ID in one check_order_status request. Each
     * paid order is logged to analytics and removed from both stores. An unpaid order older than
     * 24 hours is removed; other orders stay for the next login.
     */
    private static void checkOrders() {
        XinydUtils.logD("check order start");
        try {
            JSONArray jsonArray = new JSONArray();
            ArrayList<String> orderList = ThirdPartyOrderDBManager.getAllOrders();
            for (String orderID : orderList) {
                jsonArray.put(orderID);
            }
            ArrayList<GoogleOrder> googleOrderList =
                    GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
            for (GoogleOrder googleOrder : googleOrderList) {
                jsonArray.put(googleOrder.getOrderSn());
            }
            // With no stored orders there is nothing to check and no request is sent.
            if (jsonArray.length() == 0) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("order_list", jsonArray.toString());
            String response = XinydNetwork.makeRequest(Constant.platformURL, params, "check_order_status");
            XinydUtils.logE("check_order_status: " + response);

            JSONObject jsonObject = new JSONObject(response);
            // A response without order_check_res throws here, and the outer catch skips all
            // processing for this login.
            JSONArray orders = jsonObject.getJSONArray("order_check_res");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                String orderId = order.optString("order_sn");
                int getPayment = order.optInt("get_payment", -1);
                // A missing get_payment becomes -1 and takes the unpaid, age-check branch.
                if (getPayment == 1) {
                    String amount = order.optString("pay_amount");
                    try {
                        Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                        Bundle firebaseData10 = new Bundle();
                        firebaseData10.putString("currency", "USD");
                        // The currency is always USD. A pay_amount that is not numeric throws and
                        // is swallowed by the empty catch, skipping only the Firebase events; the
                        // Facebook block and deletion still run.
                        firebaseData10.putDouble("value", Double.valueOf(amount));
                        firebaseData10.putString("order_sn", orderId);
                        Analytic.logEvent("purchase", firebaseData10);
                        Analytic.logEvent("purchase_90days", firebaseData10);

                        // Thresholds are cumulative: an amount of 7.50 logs purchase,
                        // purchase_90days and purchase_small but not purchase_plus, while 12.00
                        // logs all four.
                        if (Double.parseDouble(amount) >= 4.99) {
                            Analytic.logEvent("purchase_small", new Bundle());
                        }
                        if (Double.parseDouble(amount) >= 9.99) {
                            Analytic.logEvent("purchase_plus", new Bundle());
                        }
                    } catch (Exception e) {
                    }
                    try {
                        Class.forName("com.facebook.appevents.AppEventsLogger");

                        // Suppressed when the server listed fb_purchase in events_not_track for
                        // facebook.
                        if (!Constant.fbEventsNoTrackList.contains("fb_purchase")) {
                            // The real amount is reported only when isNeedFbPurchaseAmountTracking
                            // is set; otherwise both branches of the inner condition give zero.
                            final BigDecimal purchaseAmount =
                                    BigDecimal.valueOf(Constant.isNeedFbPurchaseAmountTracking ? Double.valueOf(amount) : XinydUtils.isHollywood() ? 0 : 0);
                            // The logger is created on the UI thread, and logPurchase then runs on
                            // a separate background thread.
                            Constant.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
                                    new Thread() {
                                        public void run() {
                                            fbAppEventsLogger.logPurchase(purchaseAmount,
                                                    Currency.getInstance(Locale.US));
                                        }
                                    }.start();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Deletes by ID from both stores; an ID held in only one store is simply not
                    // found in the other.
                    ThirdPartyOrderDBManager.deleteOrder(orderId);
                    GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderId);
                } else {
                    // create_time is in seconds, compared with the current time divided by 1000.
                    // For example, created at 1000 with now at 90000 gives 89000, which is at
                    // least 86400, so the order is deleted. A missing value becomes 0 and is
                    // always expired; a non-numeric value throws and aborts the loop through the
                    // outer catch.
                    long orderCreateTime = Long.parseLong(order.optString("create_time", "0"));
                    if ((System.currentTimeMillis() / 1000 - orderCreateTime) >= 24 * 60 * 60) {
                        ThirdPartyOrderDBManager.deleteOrder(orderId);
                        GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when both Play services classes load. Each stored Google order with status 0, 1 or
     * 2 is passed again to XinydGooglePay.pay with its stored SKU and order number.
     */
    private static void compensateForOrders() {
        try {
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Class.forName("com.google.android.gms.common.ConnectionResult");
            ArrayList<GoogleOrder> googleOrderList =
                    GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
            for (GoogleOrder googleOrder : googleOrderList) {
                XinydUtils.logE("googleOrder: " + googleOrder.toString());
                if (googleOrder.getOrderStatus() >= 0 && googleOrder.getOrderStatus() < 3) {
                    boolean isSubs = false;
                    try {
                        // An order counts as a subscription when extra is exactly "subs" or is
                        // JSON whose item_type is "subs". If extra is neither "subs" nor valid
                        // JSON, parsing throws and the order is treated as a one-time purchase.
                        if (!TextUtils.isEmpty(googleOrder.getExtra())) {
                            if (googleOrder.getExtra().equals("subs") ||
                                    new JSONObject(googleOrder.getExtra()).optString("item_type", "").equals(
                                            "subs")) {
                                isSubs = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSubs = false;
                    }
                    XinydGooglePay.pay(Constant.activity, googleOrder.getSku(), googleOrder.getOrderSn(), isSubs, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs every stored notification feedback record as {type, body} into one batch_request. The
     * request is sent on a new thread. Only on error_code 0 is deleteFeedback called, so after a
     * failed send the records remain for the next login.
     */
    private static void sendNotificationStatistics() {
        try {
            JSONArray jsonArray = new JSONArray();
            ArrayList<NotificationFeedback> notificationFeedbacks =
                    NotificationFeedbackDBManager.selectAllFeedback(Constant.activity);
            // Returns before building any request when nothing is stored.
            if (notificationFeedbacks.size() == 0) {
                return;
            }
            for (int i = 0; i < notificationFeedbacks.size(); i++) {
                NotificationFeedback feedback = notificationFeedbacks.get(i);
                JSONObject jrJsona = new JSONObject();
                jrJsona.put("type", feedback.getType());
                String body = feedback.getBody();
                try {
                    JSONObject bodyObject = new JSONObject(body);
                    JSONObject payloadObject = bodyObject.optJSONObject("payload");
                    // The defaults for missing keys differ from the markers tested below, so only
                    // an explicitly empty device_id or a game_id of "-1" gets patched. A body that
                    // is not JSON or has no payload object throws, and that record is sent
                    // unchanged.
                    String device_id = payloadObject.optString("device_id", "no device id");
                    String game_id = payloadObject.optString("game_id", "no game id");
                    boolean isBodyNeedFix = false;
                    if ("".equals(device_id)) {
                        payloadObject.put("device_id", Constant.deviceID);
                        isBodyNeedFix = true;
                    }
                    if ("-1".equals(game_id)) {
                        payloadObject.put("game_id", String.valueOf(Constant.gameID));
                        isBodyNeedFix = true;
                    }
                    // The body is re-serialised only when a field was patched, so untouched
                    // records keep their original text.
                    if (isBodyNeedFix) {
                        bodyObject.put("payload", payloadObject);
                        body = bodyObject.toString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                jrJsona.put("body", body);
                jsonArray.put(jrJsona);
            }

            final Map<String, String> params = new HashMap<>();
            params.put("batch", jsonArray.toString());
            params.put("device_id", Constant.deviceID);
            params.put("game_id", String.valueOf(Constant.gameID));

            Thread updateThread = new Thread() {
                @Override
                public void run() {
                    try {
                        String response = XinydNetwork.makeRequest(Constant.platformURL, params,
                                "batch_request");
                        XinydUtils.logE("sendFeedbackToWebsite res:" + response);
                        JSONObject resJsonObject = new JSONObject(response);
                        int errorCode = resJsonObject.optInt("error_code", -1);
                        if (errorCode == 0) {
                            NotificationFeedbackDBManager.deleteFeedback(Constant.activity);
                            XinydUtils.logE("send feedback to website success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            updateThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the events_not_track object from the init response and appends the array under each of
     * the four known keys (appsflyer, facebook, firebase, adjust) to the matching Constant list.
     * Other keys are ignored. Lists are appended to, not cleared, so a second successful fetch
     * adds the entries again.
     */
    private static void handleEventsNoTrackData(JSONObject eventsNoTrackJsonObject) {
        if (eventsNoTrackJsonObject == null)
            return;
        if (eventsNoTrackJsonObject.length() == 0)
            return;

        // An exception from one source stops the sources after it; for example, a bad appsflyer
        // entry means the facebook, firebase and adjust arrays are not read.
        try {
            JSONArray afEventsNoTrackJsonArray = eventsNoTrackJsonObject.optJSONArray("appsflyer");
            if (afEventsNoTrackJsonArray != null) {
                handleEventsNoTrackData("appsflyer", afEventsNoTrackJsonArray);
            }
            JSONArray fbEventsNoTrackJsonArray = eventsNoTrackJsonObject.optJSONArray("facebook");
            if (fbEventsNoTrackJsonArray != null) {
                handleEventsNoTrackData("facebook", fbEventsNoTrackJsonArray);
            }
            JSONArray fbEventsFirebaseJsonArray =
                    eventsNoTrackJsonObject.optJSONArray("firebase");
            if (fbEventsFirebaseJsonArray != null) {
                handleEventsNoTrackData("firebase", fbEventsFirebaseJsonArray);
            }
            JSONArray fbEventsAdjustJsonArray =
                    eventsNoTrackJsonObject.optJSONArray("adjust");
            if (fbEventsAdjustJsonArray != null) {
                handleEventsNoTrackData("adjust", fbEventsAdjustJsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each array element to the list chosen by dataSource. For example, a facebook array
     * holding "fb_purchase" puts that name in fbEventsNoTrackList, which turns off Facebook
     * purchase logging in checkOrders. getString errors propagate to the caller's catch.
     */
    private static void handleEventsNoTrackData(String dataSource, JSONArray array) throws Exception {
        if (array == null)
            return;
        if (array.length() == 0)
            return;

        for (int i = 0; i < array.length(); i++) {
            if (dataSource.equals("appsflyer")) {
                Constant.afEventsNoTrackList.add(array.getString(i));
            }
            if (dataSource.equals("facebook")) {
                Constant.fbEventsNoTrackList.add(array.getString(i));
            }
            if (dataSource.equals("firebase")) {
                Constant.firebaseEventsNoTrackList.add(array.getString(i));
            }
            if (dataSource.equals("adjust")) {
                Constant.adjustEventsNoTrackList.add(array.getString(i));
            }
        }
    }
}
