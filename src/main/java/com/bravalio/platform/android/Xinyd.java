/*
 * Acts as a static facade that the game calls into. It forwards the host activity's lifecycle
 * callbacks, setup, login, account binding, payment, sharing, picture picking, help pages,
 * tracking and device utilities to helper classes, and results come back through listeners kept in
 * static fields of Constant. Many methods read Constant.activity, so the activity must be set
 * before calls that start pages or post to the UI thread. Pages launched here with
 * startActivityForResult report back through xinydOnActivityResult, which the host must forward
 * and which picks the listener stored when the page was opened by its request code. Callers on the
 * Unity side reach the static methods of UnityInterface by name through unityCallSdk and
 * getSdkResult, which cache them in a reflection map.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.facebook.appevents.AppEventsLogger;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.XinydInterface.onBindEmailListener;
import com.bravalio.platform.android.XinydInterface.onBindRealNameListener;
import com.bravalio.platform.android.XinydInterface.onCheckPermissionListener;
import com.bravalio.platform.android.XinydInterface.onCloseHelperActivityListener;
import com.bravalio.platform.android.XinydInterface.onCloseMafiaForumActivityListener;
import com.bravalio.platform.android.XinydInterface.onGetCurrentUserBindInfoListener;
import com.bravalio.platform.android.XinydInterface.onGetGamePackageInfoListener;
import com.bravalio.platform.android.XinydInterface.onGetHeadIconListener;
import com.bravalio.platform.android.XinydInterface.onGetInviterInfoListener;
import com.bravalio.platform.android.XinydInterface.onGetTpUserGameInfoListener;
import com.bravalio.platform.android.XinydInterface.onLoginByDatabaseListener;
import com.bravalio.platform.android.XinydInterface.onMonitorRefillOrderListener;
import com.bravalio.platform.android.XinydInterface.onPhotoShareListener;
import com.bravalio.platform.android.XinydInterface.onQueryEmailListener;
import com.bravalio.platform.android.XinydInterface.onQueryRefillGiftbagsListener;
import com.bravalio.platform.android.XinydInterface.onRecaptchaListener;
import com.bravalio.platform.android.XinydInterface.onReportPingResultListener;
import com.bravalio.platform.android.XinydInterface.onRequestPermissionListener;
import com.bravalio.platform.android.XinydInterface.onSaveImageToAlbumListener;
import com.bravalio.platform.android.XinydInterface.onSelectChatImageListener;
import com.bravalio.platform.android.XinydInterface.onThirdPartyShareListener;
import com.bravalio.platform.android.XinydInterface.onTpBindListener;
import com.bravalio.platform.android.XinydInterface.onTpUnBindListener;
import com.bravalio.platform.android.XinydInterface.onUnbindEmailListener;
import com.bravalio.platform.android.XinydInterface.onUpdateTpDataListener;
import com.bravalio.platform.android.XinydInterface.onUploadGameLogFileListener;
import com.bravalio.platform.android.XinydInterface.onUploadVideoListener;
import com.bravalio.platform.android.XinydInterface.onVideoShareListener;
import com.bravalio.platform.android.XinydInterface.onXinydLoginListener;
import com.bravalio.platform.android.antispam.XinydAntiSpam;
import com.bravalio.platform.android.apm.ApmAgent;
import com.bravalio.platform.android.apm.XydApm;
import com.bravalio.platform.android.autoupdate.AutoUpdater;
import com.bravalio.platform.android.chat.ChatUtils;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.forum.GameForumActivityNew;
import com.bravalio.platform.android.google.utils.BillingHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelperNew;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelperNew;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.helpcenter.GameHelpCenter;
import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.LoginManager;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.XinydShareUtils;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.IconChangeUtils;
import com.bravalio.platform.android.utils.RecaptchaUtils;
import com.bravalio.platform.android.utils.SystemInfoUtils;
import com.bravalio.platform.android.utils.XinydAFUtils;
import com.bravalio.platform.android.utils.XinydDeeplinkValueUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vibrator.VibratorUtils;
import com.bravalio.platform.android.video.VideoUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Xinyd Sdk操作类
 *
 */
public class Xinyd {

    /******************************Constant Data****************************************/
    public class Platform {
        /**
         * Platform ids are int compile-time constants, so they can be read as Xinyd.Platform.X
         * without an instance even though the enclosing class is not static; this class only
         * declares the values and never interprets them.
         */
        public static final int GAME168 = 1;
        public static final int GAME168_TEST = 2;
        public static final int CAROLGAMES = 3;
        public static final int CARO_TEST = 4;
        public static final int YOTTA_TEST = 10;
        public static final int WALGAMES = 11;
        public static final int PHANTIXGAMES = 12;
        public static final int MATCHRELLA = 18;
        public static final int MATCHRELLA_TEST = 19;
    }

    /**
     * Game ids as int constants in a static nested class; this class declares them but compares
     * none of them anywhere.
     */
    public static class GameID {
        public static final int MAFIACITY = 97;
        public static final int STONEAGE = 107;
        public static final int MAFIATW = 93;
        public static final int GRANDMAFIA = 127;
        public static final int DINO = 144;
        public static final int GRANDMAFIASPINER = 140;
        public static final int DINOISLE = 168;
        public static final int MERGE = 170;

        public static final int NOVA = 136;
        public static final int NOVA2 = 142;
        public static final int  PIRATE = 137;
        public static final int  FANTASY = 143;
        public static final int  EVERLEGION = 133;
        public static final int  SAVAGESURVIVAL = 141;
        public static final int HOLLYWOOD = 138;
    }

    /**
     * Mode values are plain strings; this class only declares them and never branches on them.
     */
    public class Mode {
        public static final String MODE_CN = "mode_cn";
        public static final String MODE_ABROAD_ANONYMOUT_ONLY = "abroad_anonymout_only";
        public static final String MODE_ABROAD_ALWAYS_SHOW = "abroad_always_show";
        public static final String MODE_ANONYMOUS_ONLY = "anonymous_only";

        public static final String MODE_CN_CHANNEL = "mode_cn_channel";
    }

    /**
     * Each code is a language and a region joined by an underscore; setLanguage accepts one only
     * when XinydMessages.messages holds an entry under exactly that string, so a code listed here
     * without a matching entry is ignored.
     */
    public class Language {
        public static final String LANG_AR = "ar_SA";
        public static final String LANG_PT = "pt_BR";
        public static final String LANG_DE = "de_DE";
        public static final String LANG_ES = "es_ES";
        public static final String LANG_FR = "fr_FR";
        public static final String LANG_IT = "it_IT";
        public static final String LANG_JP = "ja_JP";
        public static final String LANG_RU = "ru_RU";
        public static final String LANG_TH = "th_TH";
        public static final String LANG_TR = "tr_TR";
        public static final String LANG_KR = "ko_KR";
        public static final String LANG_US = "en_US";
        public static final String LANG_ZH_CN = "zh_CN";
        public static final String LANG_ZH_TW = "zh_TW";
        public static final String LANG_EN = "en_EN";        
    }

    /**
     * Third-party type strings passed as the type argument of the login, bind and share helpers;
     * for example googleLogin sends "google", facebookLogin sends "fb", and shareTextToOtherApp
     * uses MOBILE.
     */
    public class TpTypes {
        public static final String MOBILE = "mobile";
        public static final String FACEBOOK = "fb";
        public static final String GOOGLE = "google";
        public static final String LINE = "line";
        public static final String VK = "vk";
        public static final String TWITTER = "twitter";
        public static final String DEVICE = "anonymous";
        public static final String WECHAT = "wechat";
        public static final String GPG = "gpg";
        public static final String WEIBO = "weibo";
        public static final String EPIC = "epic";
        public static final String YANDEX = "yandex";
        public static final String AMAZON = "amazon";
        public static final String EMAIL = "email";
    }


    /**
     * Maps a method name to a static Method of UnityInterface. It is built lazily by
     * initInterfaceMethod on the first unityCallSdk or getSdkResult call, stays null until then,
     * and is replaced wholesale whenever initInterfaceMethod runs again.
     */
    private static HashMap<String, Method> methodHashMap;

    /******************************Constant Data End****************************************/

    /******************************上层回调 Start ******************************************/

    /**
     * 设置sdk语言
     *
     * @param language
     */
    public static void setLanguage(String language) {
        XinydUtils.logD("setLanguage language: " + language);
        // Only languages with a message table are accepted; an unknown code such as "xx_XX" is
        // logged and then dropped, leaving Constant.language at its previous value rather than
        // switching to a default.
        if(XinydMessages.messages.get(language) != null){
            Constant.language = language;
        }
    }

    public static void onApplicationCreate(Application application) {
        // Runs at application start, before any activity exists, so it takes the Application
        // instead of reading Constant.activity.
        GooglePlayGamesHelperNew.initGamsSDK(application);
    }

    public static void xinydOnCreate(Bundle savedInstanceState) {
        XinydUtils.logD("activity oncreate");
        // Every step in this block needs Constant.activity, so nothing at all happens while the
        // activity is still unset; anti-spam, Play Games sign-in, notification, Google sign-in and
        // Facebook setup run in that order.
        if (Constant.activity != null) {
            XinydAntiSpam.getInstance().init(Constant.activity);//反脚本上报初始化
            GooglePlayGamesHelperNew.initSignInClient(Constant.activity);
            // On a cold start a tapped notification arrives in the launch intent, so it is read
            // here; the deeplink and share steps below read getIntent().getData() again, which is
            // null when the app opened without a URI, and the share record is tagged with source 1
            // where xinydOnNewIntent uses 2.
            Intent intent = Constant.activity.getIntent();
            if (intent != null) {
                notificationPub(intent);
            }
            GoogleLoginHelperNew.initGoogleSignIn(Constant.activity);
            FacebookHelper.initFacebookSDK();
            FacebookHelper.getFacebookInstallMeasurementData();
            //deeplink
            XinydDeeplinkValueUtils.parseIntentData(Constant.activity.getIntent().getData());
            //share
            XinydShareUtils.recordShareOpenData(Constant.activity.getIntent().getData(), 1);
        }
    }

    public static void xinydOnStart(Activity activity) {
        // Start only logs; no SDK work runs here.
        XinydUtils.logD("activity onstart");
    }

    public static void xinydOnResume() {
        XinydUtils.logD("activity onresume");
        int gameId = Constant.gameID;
        // Resume tracking runs before the billing query; BillingHelper.getInstance is given
        // Constant.activity on every resume, so the activity must already be stored when the game
        // resumes.
        BigDataTrack.trackOnResume();
        BillingHelper.getInstance(Constant.activity, false).queryPointPay();
    }

    public static void xinydOnPause() {
        XinydUtils.logD("activity onpause");
        // Pause runs the performance agent, session tracking, attribution refresh and icon change
        // in that order; these are plain calls with nothing caught, so an exception in an earlier
        // one skips the later ones.
        ApmAgent.onPause();
        BigDataTrack.trackOnPause();
        XinydAdjust.updateAttribution();
        IconChangeUtils.changeIcon();
    }

    public static void xinydOnStop() {
        XinydUtils.logD("activity onstop");
    }

    public static void xinydOnDestroy() {
        XinydUtils.logD("activity ondestroy");
    }

    public static void xinydOnRestart() {
        // Restart means the activity is coming back from the stopped state, so a foreground event
        // is logged together with the app version.
        XinydUtils.logD("activity onrestart");
        //切换到前台log
        BigDataTrack.logGameLoginEvent("app enter foreground", 1000, Constant.appVersion);
    }

    public static void xinydOnNewIntent(Intent intent) {
        XinydUtils.logD("activity onnewIntent");
        // When intent is null the handlers are skipped, but setIntent below still runs with null.
        // setIntent is skipped only when no activity is set.
        if (Constant.activity != null && intent != null) {
            // Unlike xinydOnCreate, these handlers read the new intent itself, because the
            // activity's stored intent still holds the old one until setIntent below.
            notificationPub(intent);
            //deeplink
            XinydDeeplinkValueUtils.parseIntentData(intent.getData());
            // The Google browser sign-in only takes the intent while that flow is marked active by
            // isBrowerLogin; the general third-party handler sees every new intent.
            if (GoogleLoginHelperNew.isBrowerLogin) {
                GoogleLoginHelperNew.onNewIntent(intent);
            }
            XinydThirdPartyUtils.onNewIntent(intent);
            //share
            XinydShareUtils.recordShareOpenData(intent.getData(), 2);
        }
        if (Constant.activity != null) {
            // Replaces the activity's stored intent so later getIntent calls return this one
            // instead of the launch intent.
            Constant.activity.setIntent(intent);
        }
    }

    private static void notificationPub(Intent intent) {
        // All five extras are read with getStringExtra, so a missing key yields null; only
        // noticeId, pushId and frontendParams are logged.
        String noticeId = intent.getStringExtra("notice_id");
        String pushId = intent.getStringExtra("push_id");
        String homeUrl = intent.getStringExtra("home_url");
        String logData = intent.getStringExtra("log_data");
        String frontendParams = intent.getStringExtra("frontend_params");
        XinydUtils.logD("noticeId ---> " + noticeId);
        XinydUtils.logD("pushId ---> " + pushId);
        XinydUtils.logD("frontendParams ---> " + frontendParams);
        // The report is sent only when both noticeId and pushId are non-empty; for example an
        // intent carrying only push_id is logged but not reported. logData, homeUrl and
        // frontendParams may still be null and are passed on as they are, along with the constant
        // 2.
        if (!TextUtils.isEmpty(noticeId) && !TextUtils.isEmpty(pushId)) {
            XinydNotification.sendNotificationToPubSub(logData, homeUrl, pushId, noticeId, 2, frontendParams);
        }
    }

    public static void xinydOnRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Permission results go straight to XinydPermission, which matches them to the pending
        // check or request.
        XinydPermission.xinydOnRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public static void xinydOnActivityResult(int requestCode, int resultCode, Intent data) {
        XinydUtils.logD("activity onactivityresult: requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Every result is handed, whatever its request code, to the third-party, share, picture
        // and video handlers in that order; only the page branches below test the request code.
        XinydThirdPartyUtils.onActivityResult(requestCode, resultCode, data);

        //分享onactivityforresult
        XinydShareUtils.onActivityResult(requestCode, resultCode, data);

        //本地拍照相册调取
        LocalPictureHelper.onActivityResult(requestCode, resultCode, data);

        //视频上传
        VideoUtils.onActivityResult(requestCode, resultCode, data);

        //论坛关闭回调
        // resultcode 0 不选择结果，默认直接关闭
        // resultcode 1007 带params时跳转，否则关闭
        if(requestCode == XinydRequestCode.REQUEST_CODE_MAFIA_FORUM){
            // Result codes other than 0 and RESULT_CODE_MAFIA_FORUM fire no callback, so the
            // listener never hears about them.
            if(resultCode == 0){
                if(Constant.onCloseMafiaForumActivityListener != null){
                    Constant.onCloseMafiaForumActivityListener.onClosed();
                }
            } else if (resultCode == XinydRequestCode.RESULT_CODE_MAFIA_FORUM){
                String menuJumpParams = "";
                // This branch calls getStringExtra on data, so it relies on the page returning an
                // intent; an empty or missing "params" extra becomes onClosed, while for example
                // params "shop" calls onJumpTo("shop").
                if(TextUtils.isEmpty(data.getStringExtra("params"))){
                    menuJumpParams = "";
                }else{
                    menuJumpParams = data.getStringExtra("params");
                }
                if(Constant.onCloseMafiaForumActivityListener != null){
                    if(TextUtils.isEmpty(menuJumpParams)){
                        Constant.onCloseMafiaForumActivityListener.onClosed();
                    } else {
                        Constant.onCloseMafiaForumActivityListener.onJumpTo(menuJumpParams);
                    }
                }
            }

        }

        //web充值页
        if(requestCode == XinydRequestCode.REQUEST_CODE_WEB_PAY){
            // Handles 0 and RESULT_CODE_WEB_PAY the same way as the forum branch, but uses the
            // listener set through setOnCloseWebPayActivityListener.
            if(resultCode == 0){
                if(Constant.onCloseWebPayActivityListener != null){
                    Constant.onCloseWebPayActivityListener.onClosed();
                }
            } else if (resultCode == XinydRequestCode.RESULT_CODE_WEB_PAY){
                String menuJumpParams = "";
                if(TextUtils.isEmpty(data.getStringExtra("params"))){
                    menuJumpParams = "";
                }else{
                    menuJumpParams = data.getStringExtra("params");
                }
                if(Constant.onCloseWebPayActivityListener != null){
                    if(TextUtils.isEmpty(menuJumpParams)){
                        Constant.onCloseWebPayActivityListener.onClosed();
                    } else {
                        Constant.onCloseWebPayActivityListener.onJumpTo(menuJumpParams);
                    }
                }
            } else if(resultCode == XinydRequestCode.RESULT_CODE_WEB_PAY_GOOGLE_PAY){
                // A third web pay outcome asks for a store purchase: a non-empty giftbagId builds
                // a PayOrder holding only that id and starts the store pay mode with false, while
                // an empty id is dropped and no listener is told.
                String giftbagId = "";
                if(!TextUtils.isEmpty(data.getStringExtra("giftbagId"))){
                    giftbagId = data.getStringExtra("giftbagId");
                }
                if(!TextUtils.isEmpty(giftbagId)){
                    final String finalGiftbagId = giftbagId;
                    // The purchase is posted to the UI thread through Constant.activity; the final
                    // copy exists because the anonymous Runnable can only capture effectively
                    // final locals.
                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayOrder payOrder = new PayOrder();
                            payOrder.setGiftbagId(finalGiftbagId);
                            PayRequestUtils.googleStorePayMode(payOrder, false);
                        }
                    });
                }
            }
        }

        //帮助页
        if(requestCode == XinydRequestCode.REQUEST_CODE_HELPER){
            // 0 calls onError, 1014 calls onJumpTo with "jump_params", which may be null here
            // because it is not checked, and any other code, including Activity.RESULT_OK (-1),
            // calls onFinished.
            if(resultCode == 0){
                if(Constant.onCloseHelperActivityListener != null){
                    Constant.onCloseHelperActivityListener.onError();
                }
            } else if(resultCode == 1014){
                String jumpParams = data.getStringExtra("jump_params");
                if(Constant.onCloseHelperActivityListener != null){
                    Constant.onCloseHelperActivityListener.onJumpTo(jumpParams);
                }
            } else {
                if(Constant.onCloseHelperActivityListener != null){
                    Constant.onCloseHelperActivityListener.onFinished();
                }
            }
        }

    }

    /******************************上层回调 End ******************************************/


    /******************************初始化 Start ******************************************/
    public static void init(Activity activity, int gameID, String appVersion, int accountPlatform,
                            String screenOrientation, String packageName, String url, boolean showLog, String releaseMode,
                            String language,
                            String thirdPartChannel) {
        // Forwards all eleven arguments unchanged and in the same order to XinydConfig.initSDK,
        // with no checks of its own.
        XinydConfig.initSDK(activity, gameID, appVersion, accountPlatform, screenOrientation, packageName, url, showLog, releaseMode, language, thirdPartChannel);
    }

    /**
     * 游戏更新时获取sdk中打包的游戏更新信息
     *
     * @param onGetGamePackgeInfoListener
     */
    public static void getGamePackageInfomation(onGetGamePackageInfoListener onGetGamePackgeInfoListener) {
        // Package info arrives asynchronously through the listener rather than as a return value.
        XinydConfig.getGamePackageInfomation(onGetGamePackgeInfoListener);
    }

    /******************************初始化 End ******************************************/


    /******************************用户登录 Start *****************************************/

    /**
     * 游戏登录前调用，SDK登录
     *
     * @param onXinydLoginListener
     */
    public static void login(onXinydLoginListener onXinydLoginListener) {
        // Starts the SDK login flow; the outcome arrives only through the listener.
        XinydLogin.login(onXinydLoginListener);
    }

    /**
     * 切换账号
     *
     * @param onXinydLoginListener
     */
    public static void chooseAccount(onXinydLoginListener onXinydLoginListener) {
        // Builds a new LoginManager around Constant.activity on each call, so no choose-account
        // view state is kept between calls.
        LoginManager loginManager = new LoginManager(Constant.activity);
        loginManager.showChooseAccountView(onXinydLoginListener);
    }

    /**
     * 游戏中登录成功后调用此方法
     *
     * @param userInfo
     */
    public static void afterLogin(String userInfo) {
        // userInfo is passed on as an opaque string; its format is set by XinydConfig.afterLogin.
        XinydConfig.afterLogin(userInfo);
    }

    /**
     * 选服后调用
     *
     * @param serverID   服务器ID
     * @param serverName 服务器名称
     */
    public static void selectServer(int serverID, String serverName) {
        // Records the chosen server id and name through XinydConfig for later SDK calls.
        XinydConfig.selectServer(serverID, serverName);
    }

    /******************************用户登录 End******************************************/


    /******************************支付 Start ******************************************/

    /**
     * Sdk支付接口
     *
     * @param isSubs        是否为订阅商品
     * @param payCode       支付渠道编码
     * @param serverId      服务器ID
     * @param giftbagId     礼包ID
     * @param giftbagName   礼包名称
     * @param extra         CP自定义回调字段
     * @param isDirectPay   是否为直充
     */
    public static void pay(
            boolean isSubs,
            String payCode,
            String serverId,
            String giftbagId,
            String giftbagName,
            String defaultPrice,
            String googleCurrency,
            String googlePrice,
            boolean isDirectPay,
            int currencyAmount,
            String currencyUnit,
            String channelId,
            String extra) {
        // Forwards all thirteen parameters unchanged and in the same order to XinydUtils.pay;
        // googleStorePay and buySubscription are shortcuts into this method.
        XinydUtils.pay(isSubs, payCode, serverId, giftbagId, giftbagName, defaultPrice, googleCurrency, googlePrice, isDirectPay, currencyAmount, currencyUnit, channelId, extra);
    }

    public static void googleStorePay(String serverId, String giftbagId, String channelId, String extra) {
        // This wrapper is a one-time purchase with the "google" pay code and no direct pay. The
        // empty strings fill the unused giftbag name, price, currency and currency unit fields.
        pay(false, "google", serverId, giftbagId, "", "", "", "", false, 0, "", channelId, extra);
    }

    public static void buySubscription(String serverId, String giftbagId, String channelId, String extra) {
        // Same as googleStorePay except that isSubs is true, so the gift bag is bought as a
        // subscription.
        pay(true, "google", serverId, giftbagId, "", "", "", "", false, 0, "", channelId, extra);
    }

    /**
     * Hears the web pay page closing or jumping (xinydOnActivityResult, request 1019).
     */
    public static void setOnCloseWebPayActivityListener(XinydInterface.onCloseWebPayActivityListener listener) {
        // Stored statically and kept until it is replaced; passing null clears it, after which web
        // pay results fire no callback.
        Constant.onCloseWebPayActivityListener = listener;
    }

    /******************************支付 End*************************************************/


    /******************************第三方平台接口 Start *************************************************/

    /**
     * 获取当前用户绑定的第三方平台数据
     *
     * @param onGetCurrentUserBindInfoListener
     */
    public static void getCurrentUserBindInfo(onGetCurrentUserBindInfoListener onGetCurrentUserBindInfoListener) {
        // The bind info arrives through the listener, not as a return value.
        XinydThirdPartyUtils.getCurrentUserBindInfo(onGetCurrentUserBindInfoListener);
    }

    /**
     * @param type
     * @param onTpBindListener 绑定第3方账号
     */
    public static void tpBind(String type, onTpBindListener onTpBindListener) {
        // type should be one of the TpTypes strings; the bind runs inside XinydThirdPartyUtils and
        // reports through the listener.
        XinydThirdPartyUtils.bind(type, onTpBindListener);
    }

    public static void tpBindNew(String type, onTpBindListener onTpBindListener) {
        XinydThirdPartyUtils.bindNew(type, onTpBindListener);
    }

    /**
     * @param type                 第三方字符串类型，详见TpTypes
     * @param onTpUnBindListerner  解绑第三方账号
     */
    public static void tpUnBind(String type, onTpUnBindListener onTpUnBindListerner) {
        XinydThirdPartyUtils.unbind(type, onTpUnBindListerner);
    }

    public static void tpUnBindNew(String type, String tpUid, onTpUnBindListener onTpUnBindListerner) {
        // Unlike tpUnBind, this also passes tpUid through to XinydThirdPartyUtils.unbindNew.
        XinydThirdPartyUtils.unbindNew(type, tpUid, onTpUnBindListerner);
    }

    public static void getTpUserGameInfo(String userId, String serverId, onGetTpUserGameInfoListener onGetTpUserGameInfoListener) {
        XinydThirdPartyUtils.getTpUserGameInfo(userId, serverId, onGetTpUserGameInfoListener);
    }

    public static void bindEmail(String email, String password, String repeate, String transactionIdentify, String gameId, String lang, onTpBindListener onTpBindListener){
        // gameId and lang come from the caller as strings here rather than from Constant, and all
        // seven arguments are passed through in order.
        XinydThirdPartyUtils.bindEmail(email, password,repeate,transactionIdentify,gameId,lang,onTpBindListener);
    }

    public static void updateEmailSubscription(String email, String action,onUpdateTpDataListener onUpdateTpDataListener){
        XinydThirdPartyUtils.updateEmailSubscription(email,action,onUpdateTpDataListener);
    }

    /******************************第三方平台接口 End ***************************************************/

    /******************************新邮箱绑定方案 Start *************************************************/
    public static void bindUserEmail(String email, String token,onBindEmailListener onBindEmailListener){
        // The newer email scheme below takes a token or just an email and reports through its own
        // listener types.
        XinydThirdPartyUtils.bindUserEmail(email,token,onBindEmailListener);
    }

    public static void unbindUserEmail(String email,onUnbindEmailListener onUnbindEmailListener){
        XinydThirdPartyUtils.unbindUserEmail(email,onUnbindEmailListener);
    }

    public static void queryUserEmail(String token,onQueryEmailListener onQueryEmailListener){
        XinydThirdPartyUtils.queryUserEmail(token,onQueryEmailListener);
    }
    /******************************新邮箱绑定方案 End ***************************************************/

    /******************************第三方登录 Start *****************************************************/
    public static void googleLogin(onXinydLoginListener onXinydLoginListener) {
        // Each fixed-platform login below is tpLogin with one TpTypes constant, e.g. facebookLogin
        // sends "fb"; tpLogin itself accepts any type string.
        XinydLogin.tpLogin(TpTypes.GOOGLE, onXinydLoginListener);
    }

    public static void facebookLogin(onXinydLoginListener onXinydLoginListener) {
        XinydLogin.tpLogin(TpTypes.FACEBOOK, onXinydLoginListener);
    }

    public static void lineLogin(onXinydLoginListener onXinydLoginListener) {
        XinydLogin.tpLogin(TpTypes.LINE, onXinydLoginListener);
    }

    public static void VKLogin(onXinydLoginListener onXinydLoginListener) {
        XinydLogin.tpLogin(TpTypes.VK, onXinydLoginListener);
    }

    public static void twitterLogin(onXinydLoginListener onXinydLoginListener) {
        XinydLogin.tpLogin(TpTypes.TWITTER, onXinydLoginListener);
    }

    public static void gpgLogin(onXinydLoginListener onXinydLoginListener) {
        XinydLogin.tpLogin(TpTypes.GPG, onXinydLoginListener);
    }

    public static void yandexLogin(onXinydLoginListener onXinydLoginListener) {
        XinydLogin.tpLogin(TpTypes.YANDEX, onXinydLoginListener);
    }

    public static void tpLogin(String type, onXinydLoginListener onXinydLoginListener) {
        XinydLogin.tpLogin(type, onXinydLoginListener);
    }

    public static void tpLoginNew(String type, onXinydLoginListener onXinydLoginListener) {
        // Routes to XinydLogin.tpLoginNew rather than tpLogin, with the same arguments.
        XinydLogin.tpLoginNew(type, onXinydLoginListener);
    }

    public static void lastUserLogin(onLoginByDatabaseListener onLoginByDatabaseListener){
        // Maps to XinydLogin.loginByDatabase, so the result arrives through
        // onLoginByDatabaseListener rather than onXinydLoginListener.
        XinydLogin.loginByDatabase(onLoginByDatabaseListener);
    }

    public static void registerAccount(String username, String password, String repeate, onXinydLoginListener onXinydLoginListener){
        XinydLogin.registerAccount(username,password,onXinydLoginListener);
    }

    public static void accountLogin(String username,String password,onXinydLoginListener onXinydLoginListener){
        // Calls XinydLogin.emailLogin with the same username, password and listener.
        XinydLogin.emailLogin(username,password,onXinydLoginListener);
    }
    public static void bindRealName(String realName,String idNumber,onBindRealNameListener loginListener){
        XinydLogin.realNameBind(realName,idNumber,loginListener);
    }
    /******************************第三方登录 End *******************************************************/


    /******************************第三方分享 Start ****************************************************/
    /**
     *
     * @param isLink            分享类型是否是链接，true为链接，false为图片
     * @param title             标题
     * @param description       详情
     * @param imgUrl            图片URL(当非分享链接时)
     * @param linkUrl           分享的link
     * @param location          地点
     * @param ref               来源
     * @param placeId           地点Id
     * @param fbDescription     描述
     * @param checkInUrl        checkIn URL
     * @param facebookShareListener
     */
    public static void facebookShare(boolean isLink,
                                     String title,
                                     String description,
                                     String imgUrl,
                                     String linkUrl,
                                     String location,
                                     String ref,
                                     String placeId,
                                     String fbDescription,
                                     String checkInUrl,
                                     onThirdPartyShareListener facebookShareListener) {
        // Hands all ten content fields and the listener to FacebookHelper.share in the same order
        // as this signature.
        FacebookHelper.share(isLink, title, description, imgUrl, linkUrl, location, ref, placeId, fbDescription, checkInUrl, facebookShareListener);
    }

    public static void facebookShare(String type, String shareLink, String path, String description, onThirdPartyShareListener facebookShareListener) {
        // The short overload leaves the choice of share form to the type string that
        // FacebookHelper.share reads.
        FacebookHelper.share(type, shareLink, path, description, facebookShareListener);
    }

    public static void facebookVideoShare(String localVideoPath, String contentTitle, String contentDescription, onVideoShareListener onVideoShareListener) {
        FacebookHelper.shareVideo(localVideoPath, contentTitle, contentDescription, onVideoShareListener);
    }

    public static void facebookPhotoShare(String localPhotoPath, String placeId, String description, onPhotoShareListener onPhotoShareListener) {
        FacebookHelper.sharePhoto(localPhotoPath, placeId, description, onPhotoShareListener);
    }

    /**
     * twitter分享
     */
    public static void twitterShare(String tpShareType, String title, String description, String link,
                                    String imgUrl, String imgPath, onThirdPartyShareListener onThirdPartyShareListener) {
        // The order changes here: XinydShareUtils.share receives title, link, imgUrl, description
        // and imgPath in slots three to seven, not the order of this method's own parameters, so
        // keep that mapping when editing.
        XinydShareUtils.share(TpTypes.TWITTER, tpShareType, title, link, imgUrl, description, imgPath, onThirdPartyShareListener);
    }

    /**
     * twitter sdk分享
     *
     * @param description
     * @param imgUrl
     */
    public static void twitterShare(String description, String imgUrl,
                                    onThirdPartyShareListener onThirdPartyShareListener) {
        // The SDK overload passes only the text and image URL.
        XinydShareUtils.sdkShare(TpTypes.TWITTER, description, imgUrl, onThirdPartyShareListener);
    }

    /**
     * instagram分享
     */
    public static void instagramShare(String tpShareType, String imgPath,
                                      onThirdPartyShareListener onThirdPartyShareListener) {
        // Only imgPath is sent, in the fifth slot, the same slot twitterShare fills with imgUrl,
        // with empty strings everywhere else.
        XinydShareUtils.share("instagram", tpShareType, "", "", imgPath, "", "", onThirdPartyShareListener);
    }

    /**
     * VK分享
     */
    public static void vkShare(String tpShareType, String title, String description, String link,
                               String imgUrl, onThirdPartyShareListener onThirdPartyShareListener) {
        // Sends description, title, imgUrl, link and an empty string in slots three to seven, an
        // order unlike twitterShare's, so check it against XinydShareUtils.share before changing
        // it.
        XinydShareUtils.share(TpTypes.VK, tpShareType, description, title, imgUrl, link, "", onThirdPartyShareListener);
    }

    /**
     * vk sdk分享
     *
     * @param message
     * @param imageUrl
     */
    public static void vkShare(String message, String imageUrl,
                               onThirdPartyShareListener onThirdPartyShareListener) {
        XinydShareUtils.sdkShare(TpTypes.VK, message, imageUrl, onThirdPartyShareListener);
    }

    /**
     * Line分享
     */
    public static void lineShare(String tpShareType, String title, String imgUrl, String imgPath,
                                 String contentType, onThirdPartyShareListener onThirdPartyShareListener) {
        // Sends title, imgUrl, imgPath, contentType and an empty string in slots three to seven.
        XinydShareUtils.share(TpTypes.LINE, tpShareType, title, imgUrl, imgPath, contentType, "", onThirdPartyShareListener);
    }

    /**
     * line sdk分享
     * @param message
     * @param imgUrl
     */
    public static void lineShare(String message, String imgUrl,
                                 onThirdPartyShareListener onThirdPartyShareListener) {
        XinydShareUtils.sdkShare(TpTypes.LINE, message, imgUrl, onThirdPartyShareListener);
    }

    /******************************第三方分享 End  *****************************************************/


    /**
     * 上报后台接口方法
     *
     * @param exceptionData
     */
    public static void reportMessageToBackupPlatform(String exceptionData) {
        XinydNetwork.reportMessageToBackupPlatform(exceptionData);
    }

    public static void reportMessageToBackupPlatform(String exceptionData, String logPath) {
        // The two-argument overload adds logPath and passes false as the third argument.
        XinydNetwork.reportMessageToBackupPlatform(exceptionData, logPath, false);
    }

    public static void pingAddressAndReportMessage(String exceptionData, String[] pingAddress, boolean needGetNetWorkInfo, onReportPingResultListener onReportPingResultListener) {
        // Each address in pingAddress goes to PingUtils with the report; the ping outcome comes
        // back through the listener.
        PingUtils.reportMessageToBackupPlatformWithPingAddress(exceptionData, pingAddress, needGetNetWorkInfo, onReportPingResultListener);
    }

    /**
     * 上传游戏日志文件
     *
     * @param gameLogFilePath
     * @param method
     * @param onUploadGameLogFileListener
     */
    public static void uploadGameLogFile(String gameLogFilePath, String method, onUploadGameLogFileListener onUploadGameLogFileListener) {
        // The upload is tagged with Constant.currentPlayerID, so it uses whatever player id was
        // stored last.
        PingUtils.uploadGameLogFile(Constant.currentPlayerID, gameLogFilePath, onUploadGameLogFileListener);
    }

    /******************************权限 Start ******************************************************/
    public static void checkPermissions(String[] permissions, onCheckPermissionListener onCheckPermissionListener) {
        // Checking and requesting are separate; results of a request come back through
        // xinydOnRequestPermissionsResult.
        XinydPermission.checkPermission(permissions, onCheckPermissionListener);
    }

    public static void reqeustPermissions(String[] permissions, onRequestPermissionListener onRequestPermissionListener) {
        XinydPermission.requestPermission(permissions, onRequestPermissionListener);
    }
    /******************************权限 End ********************************************************/

    /******************************本地图片 Start ****************************************************/
    public static void takePhotoToClip(int[] clipSize, onGetHeadIconListener onGetHeadIconListener) {
        // clipSize is passed through as given to size the crop.
        LocalPictureHelper.takePhotoToClip(clipSize, onGetHeadIconListener);
    }

    public static void pickupGalleryToClip(int[] clipSize, onGetHeadIconListener onGetHeadIconListener) {
        LocalPictureHelper.pickupGalleryToClip(clipSize, onGetHeadIconListener);
    }

    public static void getImageFromAlbum(onSelectChatImageListener onSelectChatImageListener) {
        // The one-argument overload delegates with type "0".
        getImageFromAlbum("0", onSelectChatImageListener);
    }

    public static void getImageFromAlbum(String type, onSelectChatImageListener onSelectChatImageListener) {
        // isPhotoWall is a shared static set before the picker starts, so it holds the chosen
        // destination during the pick; a later call to another variant overwrites it.
        Constant.isPhotoWall = false;
        LocalPictureHelper.getImageFromAlbum(onSelectChatImageListener);
    }

    public static void getImageFromCamera(onSelectChatImageListener onSelectChatImageListener) {
        Constant.isPhotoWall = false;
        LocalPictureHelper.getImageFromCamera(onSelectChatImageListener);
    }

    public static void getImageFromCameraToPhotoWall(onSelectChatImageListener onSelectChatImageListener) {
        // The photo-wall variants differ from the chat variants only in setting isPhotoWall to
        // true.
        Constant.isPhotoWall = true;
        LocalPictureHelper.getImageFromCamera(onSelectChatImageListener);
    }

    public static void getImageFromAlbumToPhotoWall(onSelectChatImageListener onSelectChatImageListener) {
        Constant.isPhotoWall = true;
        LocalPictureHelper.getImageFromAlbum(onSelectChatImageListener);
    }
    /******************************本地图片 End ******************************************************/

    /******************************论坛/帮助页 Start **************************************************/
    public static void openMafiaForumActivity(String title, String url,
                                              onCloseMafiaForumActivityListener onCloseMafiaForumActivityListener) {
        // The listener is replaced only when non-null, so passing null keeps the one registered
        // before; it is stored before the url check, so it is kept even when no page opens.
        if (onCloseMafiaForumActivityListener != null) {
            Constant.onCloseMafiaForumActivityListener = onCloseMafiaForumActivityListener;
        }
        // The page opens only with a stored activity and a non-empty url; otherwise nothing starts
        // and no callback fires.
        if (Constant.activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Constant.activity, GameForumActivityNew.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_MAFIA_FORUM);
        }
    }

    public static void openHelperActivity(onCloseHelperActivityListener onCloseHelperActivityListener) {
        openHelperActivity("", onCloseHelperActivityListener);
    }

    public static void openHelperActivity(String helperTargetTiele,
                                          onCloseHelperActivityListener onCloseHelperActivityListener) {
        XinydUtils.logD("targetTitle: " + helperTargetTiele);
        // Title and id are exclusive: the title overload sets the id to -1, and the id overload
        // sets the title to ""; for example openHelperActivity(12, l) leaves title "" and id 12.
        Constant.helperTargetTiele = helperTargetTiele;
        Constant.helperTargetId = -1;
        Constant.onCloseHelperActivityListener = onCloseHelperActivityListener;
        // Unlike openMafiaForumActivity, there is no null check on Constant.activity before the
        // page is started.
        Intent intent = new Intent(Constant.activity, GameHelperDocumentActivity.class);
        Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_HELPER);
    }

    public static void openHelperActivity(int helperTargetId,
                                          onCloseHelperActivityListener onCloseHelperActivityListener) {
        XinydUtils.logD("targetId: " + helperTargetId);
        Constant.helperTargetTiele = "";
        Constant.helperTargetId = helperTargetId;
        Constant.onCloseHelperActivityListener = onCloseHelperActivityListener;
        Intent intent = new Intent(Constant.activity, GameHelperDocumentActivity.class);
        Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_HELPER);
    }

    public static void openHelpCenter(onCloseHelperActivityListener onCloseHelperActivityListener) {
        // The one-argument overload ends up with title "" and id -1.
        openHelpCenter("", onCloseHelperActivityListener);
    }

    public static void openHelpCenter(int targetId,
                                      onCloseHelperActivityListener onCloseHelperActivityListener) {
        XinydUtils.logD("HelpCenter targetId: " + targetId);
        // The help center keeps its target in GameHelpCenter statics rather than in Constant, but
        // it shares REQUEST_CODE_HELPER and the helper listener, so its result goes through the
        // same branch in xinydOnActivityResult.
        Intent intent = new Intent(Constant.activity, GameHelpCenterActivity.class);
        GameHelpCenter.targetTitle = "";
        GameHelpCenter.targetId = targetId;
        Constant.onCloseHelperActivityListener = onCloseHelperActivityListener;
        Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_HELPER);
    }

    public static void openHelpCenter(String targetTitle,
                                      onCloseHelperActivityListener onCloseHelperActivityListener) {
        XinydUtils.logD("HelpCenter targetTitle: " + targetTitle);
        Intent intent = new Intent(Constant.activity, GameHelpCenterActivity.class);
        GameHelpCenter.targetTitle = targetTitle;
        GameHelpCenter.targetId = -1;
        Constant.onCloseHelperActivityListener = onCloseHelperActivityListener;
        Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_HELPER);
    }
    /******************************论坛/帮助页 End ****************************************************/

    /**
     * 优先通过appLink打开app，失败时打开uri
     */
    public static void openApp(String appLink, String uri) {
        XinydUtils.logD("appLink: " + appLink + ",uri: " + uri);
        try {
            // First tries to view appLink; any exception in parsing or starting, such as no app
            // handling the link, falls through to the uri attempt.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(appLink));
            Constant.activity.startActivity(intent);
        } catch (Exception e) {
            try {
                // If the fallback fails as well, both exceptions are only printed and the caller
                // gets no signal.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                intent.setData(Uri.parse(uri));
                Constant.activity.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * facebook埋点
     *
     * @param eventName
     * @param value
     * @param params
     */
    public static void fbTracking(final String eventName, final double value, final Bundle params) {
        XinydUtils.logD("fbTracking ---> " + eventName);
        // Events in Constant.fbEventsNoTrackList are dropped before any logging work happens.
        if (Constant.fbEventsNoTrackList.contains(eventName)) {
            return;
        }
        XinydUtils.logD("fbTracking1 ---> " + eventName);
        try {
            // The logger is created on the UI thread, then logEvent runs on a new thread per
            // event; the try only catches errors raised while posting, not those inside either
            // Runnable.
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            fbAppEventsLogger.logEvent(eventName, value, params);
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void firebaseLogEvent(String eventName, Bundle params) {
        // Event name and bundle go straight to the analytics helper.
        Analytic.logEvent(eventName, params);
    }

    public static void firebaseLevelUpEvent(int currentLevel) {
        Analytic.logLeveLEvent(currentLevel);
    }

    public static void tracking(String eventName, String eventJson) {
        // eventJson holds three parallel arrays; for example
        // {"key_name":["lvl","vip"],"key_type":["number","boolean"],"key_value":[5,true]} puts int
        // lvl=5 and boolean vip=true into both the Bundle and the map.
        Bundle eventParams = new Bundle();
        HashMap<String, Object> zcClickTrace = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(eventJson)) {
            try {
                JSONObject eventObj = new JSONObject(eventJson);
                JSONArray keyNames = eventObj.optJSONArray("key_name");
                JSONArray keyTypes = eventObj.optJSONArray("key_type");
                JSONArray keyValues = eventObj.optJSONArray("key_value");
                // If any of the three arrays is missing, no parameters are added, but the event is
                // still sent.
                if (keyNames != null && keyTypes != null && keyValues != null) {
                    for (int i = 0; i < keyNames.length(); i++) {
                        String keyName = keyNames.optString(i);
                        String keyType = keyTypes.optString(i);
                        // optString never returns null, so the switch is safe on short arrays; a
                        // missing or unknown type such as "float" matches no case and the key is
                        // skipped.
                        switch (keyType) {
                            case "number":
                                int numberValue = keyValues.optInt(i);
                                zcClickTrace.put(keyName, numberValue);
                                eventParams.putInt(keyName, numberValue);
                                break;
                            case "string":
                                String stringValue = keyValues.optString(i);
                                zcClickTrace.put(keyName, stringValue);
                                eventParams.putString(keyName, stringValue);
                                break;
                            case "boolean":
                                boolean booleanValue = keyValues.optBoolean(i);
                                zcClickTrace.put(keyName, booleanValue);
                                eventParams.putBoolean(keyName, booleanValue);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Reached only when the JSON parsed, and even when the key arrays were absent;
                // invalid JSON goes to the catch and skips it.
                adjustlogDvent(eventName, eventObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The event always goes to the Facebook, in-house and analytics sinks, even when eventJson
        // is empty or invalid, in which case the parameters are empty.
        fbTracking(eventName, 0, eventParams);
        XinydAFTracking.tracking(eventName, zcClickTrace);
        firebaseLogEvent(eventName, eventParams);
    }

    public static void adjustlogDvent(String eventName, JSONObject eventObj) {
        //Adjust Not Open
    }


    /******************************聊天 Start **********************************************/

    public static void setChatConstant(String data) {
        // data is handed to ChatUtils as one string for it to parse.
        ChatUtils.setConstant(data);
    }


    /******************************聊天 End ************************************************/

    /**
     * 支持Android vibrator的震动方法
     *
     * @param pattern
     */
    public static void startLoopVibrator(String pattern) {
        // The pattern string is parsed by VibratorUtils; the overload below takes the timings,
        // amplitudes and repeat index directly.
        VibratorUtils.startLoopVibrator(pattern);
    }

    public static void startLoopVibrator(long[] wave, int[] amplitude, int repeat) {
        VibratorUtils.startLoopVibrator(wave, amplitude, repeat);
    }

    public static void cancelLoopVibrator() {
        VibratorUtils.cancelLoopVibrator();
    }

    public static void startSingleVibrator(long millisecond) {
        VibratorUtils.startSingleVibrator(millisecond);
    }

    public static void startSingleVibrator(long millisecond, int amplitude) {
        VibratorUtils.startSingleVibrator(millisecond, amplitude);
    }

    /**
     * operator is forwarded as an int switch for VibratorUtils.
     */
    public static void openORCloseVibrator(int operator){
        VibratorUtils.openORCloseVibrator(operator);
    }

    public static boolean hasAmplitudeControl() {
        // Lets callers check this before passing amplitudes to the overloads that take them.
        return VibratorUtils.hasAmplitudeControl();
    }

    /**
     * 视频上传
     */
    public static void uploadVideo(onUploadVideoListener onUploadVideoListener) {
        // The upload result comes back through the listener after the video picker returns via
        // xinydOnActivityResult.
        VideoUtils.uploadVideo(onUploadVideoListener);
    }

    /**
     * 视频播放
     */
    public static void playVideo(String url) {
        VideoUtils.playVideo(url);
    }

    /**
     * 分享纯文本到其他app
     */
    public static void shareTextToOtherApp(String text, String title) {
        // The text goes in the second slot and the title in the fourth, with a null listener, so
        // the caller gets no completion callback.
        XinydShareUtils.share(TpTypes.MOBILE, text, "", title, "", "", "", null);
    }

    /**
     * 分享图片到其他app
     */
    public static void shareImageToOtherApp(String path) {
        // Only a file path is passed; the share sheet handling lives in XinydShareUtils.
        XinydShareUtils.shareImageToOtherApp(path);
    }

    /******************************AppsFlyer 邀请码 Start **********************************************/
    public static void getInviterInfo(onGetInviterInfoListener onGetInviterInfoListener) {
        // Inviter details arrive asynchronously through the listener.
        XinydAFUtils.getInviterInfo(onGetInviterInfoListener);
    }
    /******************************AppsFlyer 邀请码 End ************************************************/

    /******************************大额充值 Start **********************************************/
    public static void queryRefillGiftbags(String keyword,onQueryRefillGiftbagsListener onQueryRefillGiftbagsListener){
        XinydUtils.queryRefillGiftbags(keyword,onQueryRefillGiftbagsListener);
    }
    
    public static void createRefillOrder(String giftbagId,String groupCode,String shortOrderId,onMonitorRefillOrderListener onMonitorRefillOrderListener){
        // The order result is reported through the monitor listener rather than returned.
        XinydUtils.createRefillOrder(giftbagId,groupCode,shortOrderId,onMonitorRefillOrderListener);
    }
    /******************************大额充值 End ********************************************************/

    /******************************聊天图片 Start ******************************************************/
    public static void downloadImageToAlbum(String path,onSaveImageToAlbumListener onSaveImageToAlbumListener){
        // download takes a remote path while copy takes a local one, and both report through the
        // same listener type.
        LocalPictureHelper.downloadImageToAlbum(path,onSaveImageToAlbumListener);
    }

    public static void copyImageToAlbum(String path,onSaveImageToAlbumListener onSaveImageToAlbumListener){
        LocalPictureHelper.copyImageToAlbum(path,onSaveImageToAlbumListener);
    }
    /******************************聊天图片 End ******************************************************/


    /******************************游戏更新 Start ****************************************************/

    public static void updateApp(){
        AutoUpdater.updateApp();
    }
    /******************************游戏更新 End ****************************************************/

    /**
     * 隐藏底部导航栏
     */
    public static void hideNavigation(){
        // Needs Constant.activity to be set; the window and decor view are null-checked, the
        // activity is not.
        View decorView = null;
        Window window = Constant.activity.getWindow();
        if (window != null) {
            decorView = window.getDecorView();
        }
        if (decorView != null) {
            // The layout flags keep content laid out behind the bars, the hide flags hide the
            // navigation and status bars, and IMMERSIVE_STICKY lets a swipe show them briefly
            // before they hide again.
            int systemViewParam = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(systemViewParam);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public static String getDeviceType(){
        // Joins brand and model with a colon, e.g. brand "acme" and model "A1" give "acme:A1".
        return Build.BRAND + ":" + Build.MODEL;
    }

    public static void setPlayerInfo(String userId, String userName, String serverInfo){
        XinydFileUtils.setPlayerInfo(userId,userName,serverInfo);
    }

    public static void startGoogleRecaptcha(String actionName, onRecaptchaListener onRecaptchaListener){
        // actionName must be non-null since equals is called on it; "sdk_init" takes the
        // init-score path, while any other action is passed on to startGoogleRecaptcha.
        if(actionName.equals("sdk_init")){
            RecaptchaUtils.getInitScore(onRecaptchaListener);
        } else {
            RecaptchaUtils.startGoogleRecaptcha(actionName,onRecaptchaListener);
        }
    }

    public static long getAvailableMemory() {
        // Scales the helper's value by 1024 * 1024, e.g. 2 becomes 2,097,152, while
        // getDiskFreeSize returns the same value unscaled.
        return SystemInfoUtils.getAvailableStorageSize() * 1024 * 1024;
    }

    public static long getDiskFreeSize() {
        return SystemInfoUtils.getAvailableStorageSize();
    }

    public static void openBrowser(String url) {
        try {
            Uri uri = null;
            try {
                if (!url.startsWith("http")) {
                    url = "https://" + url;
                }
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            // Starts a VIEW intent with the parsed uri; any failure is written to the
            // SDK_CRASH_LOG file and printed instead of being thrown.
            Constant.activity.startActivity(intent);
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_CRASH_LOG");
            e.printStackTrace();
        }
    }

    public static void initContext() {
        // The APM calls below are thin forwards to ApmAgent; addPlayerState alone goes through the
        // XydApm singleton.
        ApmAgent.initContext();
    }

    public static void markSceneLoad(String scenceName) {
        ApmAgent.markSceneLoad(scenceName);
    }

    public static void markSceneFin() {
        ApmAgent.markSceneFin();
    }

    public static void setTargetFrameRate(int targetFrameRate) {
        ApmAgent.setTargetFrameRate(targetFrameRate);
    }

    public static void setAPMPlayerInfo(String json) {
        ApmAgent.setAPMPlayerInfo(json);
    }

    public static void setQualityLAndResolution(int l, int r) {
        ApmAgent.setQualityLAndResolution(l, r);
    }

    public static void addPlayerState(long actionTime, String actionStr) {
        XydApm.getInstance().addPlayerState(actionTime, actionStr);
    }

    //触发虚拟按键震动
    public static void performHapticFeedback(int levelType){
        // levelType is passed to VibratorUtils as is.
        VibratorUtils.performHapticFeedback(levelType);
    }

    /**
     * 上下层反射机制调用
     */
    public static void initInterfaceMethod(){
        long start = System.currentTimeMillis();
        XinydUtils.logD("initInterfaceMethod start time: " + start);
        methodHashMap = new HashMap<>();
        // getDeclaredMethods returns all methods declared by UnityInterface itself, including
        // private ones but not inherited ones; only the static ones are kept.
        Method[] methods = UnityInterface.class.getDeclaredMethods();
        for (Method method :methods) {
            if(!Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            // Keys are names alone, so if two static overloads share a name, only one survives,
            // and which one depends on reflection order, which Java does not specify.
            methodHashMap.put(method.getName(), method);
        }
        long end = System.currentTimeMillis();
        XinydUtils.logD("initInterfaceMethod cost time: " + (end - start));
    }

    public static void unityCallSdk(String method, String jsonStr){
        try {
            long start = System.currentTimeMillis();
            XinydUtils.logD("unityCallSdk start time:: " + start);
            XinydUtils.logD("unityCallSdk, method: " + method + ", params: " + jsonStr);
            // The map is built lazily on first use, so callers need not call initInterfaceMethod
            // themselves.
            if(methodHashMap == null){
                initInterfaceMethod();
            }
            Method med = methodHashMap.get(method);
            if(med != null){
                // invoke with a null target only works for static methods taking exactly one
                // parameter that accepts a String; anything else throws, and the catch below
                // handles it.
                med.invoke(null, jsonStr);
            } else {
                // An unknown name throws nothing; it only shows the test-mode error toast.
                XinydToastUtil.showErrorInTest("unityCallSdk Method Not Found!: method:" + method + ", params:" + jsonStr);
            }
            long end = System.currentTimeMillis();
            XinydUtils.logD("cost time: " + (end - start));
        } catch (Exception e){
            // Failures, including exceptions thrown inside the target and wrapped by reflection,
            // are shown in the test toast and written to the SDK_EXCEPTION_LOG file, never
            // rethrown.
            XinydToastUtil.showErrorInTest("SDK Exception! method: " + method + ","+ XinydNetwork.getExceptionAllInfo(e));
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

    public static String getSdkResult(String method, String jsonStr){
        // Stays null unless a matching method runs and returns a String.
        String res = null;
        try {
            long start = System.currentTimeMillis();
            XinydUtils.logD("getSdkResult, method: " + method + ", params: " + jsonStr);
            if(methodHashMap == null){
                initInterfaceMethod();
            }
            Method med = methodHashMap.get(method);
            if(med != null){
                // A void target gives null, and a non-String result throws ClassCastException,
                // which the catch turns into a null return.
                res = (String) med.invoke(null, jsonStr);
            } else {
                XinydToastUtil.showErrorInTest("getSdkResult Method Not Found!: method:" + method + ", params:" + jsonStr);
            }
        } catch (Exception e){
            XinydToastUtil.showErrorInTest("Exception in Executing Method!" + XinydNetwork.getExceptionAllInfo(e));
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
        // Callers must handle null, which means an unknown method, a failure or a null result.
        return res;
    }

}// class end
