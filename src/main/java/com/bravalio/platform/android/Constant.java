/*
 * Holds the SDK's process-wide mutable state as public static fields. These cover server URLs,
 * third-party keys and secrets, device and player identifiers, install flags, per-service lists of
 * event names not to be reported, the registered listener callbacks and the current Activity.
 * There are no methods, so any class may write a field and every later reader sees the new value,
 * with no synchronization or validation. Most String fields start as empty strings, but several
 * start as null, and gameID, platformName and helperTargetId start at -1 to mean unset.
 * UnityCallBack reads gameID from here to choose which Unity object receives its messages.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;

public class Constant {

    // version
    public static final String XYD_SDK_VERSION = "2.250709.1";           // XYD SDK VERSION
    public static String appVersion = "";                                // 游戏版本号
    public static String microendSubVersion = "";                        // 合包子版本

    public static String platformURL = "";                         // 初始状态为空
    /**
     * Starts as null, like resPackageName and packageName below, unlike the empty-string defaults
     * around it, so calling a method on it before it is assigned throws NullPointerException.
     */
    public static String mode;                                     // VERSION_RELEASE or TEST
    public static String resPackageName;                  // R文件路径
    public static String packageName;                     // 游戏包名

    public static String balancePlatformURL = "";
    public static String origPlatformURL = "";                     // 源站地址, 日志上传用


    public static String miroendURL = "";                 // 根据测试/正式 改变该参数

    public static String base64EncodedPublicKey = "";
    public static String clientSecret = "";
    public static String clientID = "";
    public static String googlePaymentID = "";
    public static String googleClientID = "";
    public static String shareURL = "";

    public static boolean isEmulator = false; // 当前设备是否是模拟器
    public static String lineChannelID = "";
    public static String twitterAppKey = "";
    public static String twitterAppSecret = "";
    public static String fbAppID = "";
    public static String gameDomain = "";
    /**
     * Both creation-time fields start as null rather than empty and hold strings, not numeric
     * timestamps.
     */
    public static String userCreateTime;
    public static String deviceCreateTime;
    // 是否需要在超过一定区间内分区不上报
    public static boolean isNeedFbPurchaseAmountTracking = false;
    // 屏蔽上报的游戏事件
    public static ArrayList<String> afEventsNoTrackList = new ArrayList<>();
    /**
     * This list and its neighbours are plain ArrayLists shared across the process: they accept
     * duplicate names, have no synchronization, and a contains lookup scans every entry.
     */
    public static ArrayList<String> fbEventsNoTrackList = new ArrayList<>();
    public static ArrayList<String> firebaseEventsNoTrackList = new ArrayList<>();
    public static ArrayList<String> adjustEventsNoTrackList = new ArrayList<>();

    /**
     * 服务器校准时间
     */
    public static long calibrateTime = 0;
    /**
     * 是否需要设置Google支付币种,修复部分国家多币种问题,默认USD
     */
    public static String googlePaymentCurrency = "";
    /**
     * 是否第一招待安装
     */
    public static boolean isNewInstall = false;
    /**
     * 是否是覆盖安装
     */
    public static boolean isReturnInstall = false;
    /**
     * 是否是第一次覆盖安装
     */
    public static boolean isFirstInstall = false;
    /**
     * 是否debug
     */
    public static boolean isDebugMode = false;
    /**
     * Starts true; useEpicPay is the only other boolean here with a true default.
     */
    public static boolean networkRetry = true;
    public static boolean isTesting = false; // 用于区别FB打点是否需要再测试状态下上报(setAdvertiserTracking)

    /**
     * Starts as null, unlike platformURL and balancePlatformURL, so it must be assigned before any
     * string method is called on it.
     */
    public static String payPlatformURL;
    public static int useFBWeb = 0;  //0:打开FB web; 1:不打开FB web
    public static int useGGWeb = 0; //0:打开Google web; 1:不打开Google web
    /**
     * Starts as a new XinydUser rather than null, so a read before any assignment gets an object
     * instead of a NullPointerException.
     */
    public static XinydUser currentUser = new XinydUser();
    /**
     * -1 means not set. UnityCallBack.unitySendMesage compares this with a fixed set of IDs to
     * pick the Unity receiver, so -1 sends messages to the "XYDSDK" object.
     */
    public static int gameID = -1;                         // 游戏ID
    public static String dnsURL = "";                              // 解析dns url
    public static String currentPlayerID = "";             // 用于区分是否更换角色ID
    public static String playerName = "";                  // 角色显示名称
    public static String deviceID = "";                    // 设备唯一设别码
    public static String attributeLang = "";               // 游戏默认语言
    public static String displayPlayerID = "";             // 玩家传入的本次游戏id区别于channelID是渠道id
    public static String googleSKU = "";                   // 记录购买商品的json
    public static boolean isPhotoWall = false;             // 选择照片获取返回
    public static String platformID = "";                  // X5平台分配平台ID
    /**
     * An int code despite its name; -1 matches neither value listed in its comment.
     */
    public static int platformName = -1;                   // 0   DBW 1 资源投放
    public static String refillOrderPlayerId = "";         //订单补偿玩家id
    public static String channel = "";                     // 平台渠道号
    /**
     * The only language field with a non-empty default; attributeLang above starts empty.
     */
    public static String language = "en_EN";               // 默认语言
    public static String channelID = "";                   // 玩家登录的渠道Id 取决于角色ID更换时带来的效果
    public static String purchaseExtra = "";               // 用于区分来自哪个选择按钮购买
    public static String purchaseIsSandbox = "";           // Is a sandbox purchase (only for XiaoMi platform)
    public static String priceCurrencyCode = "";           // 本地货币类型如法国为EURO (Google平台一次性商品专用接口查询)
    public static String CPUType = "";                     // CPU类型
    public static String helperTargetTiele = "";           // Helper首页打开指定室友栏
    /**
     * -1 means no target. This field, helperTargetTiele and targetDocumentObject together describe
     * one Helper target.
     */
    public static int helperTargetId = -1;                 // Helper首页打开指定室友栏
    public static DocumentObject targetDocumentObject = null;// Helper首页打开指定室友栏
    public static boolean hasRestart = false;
    /**
     * Each listener below is null until something assigns it, so code must null-check before
     * invoking one.
     */
    public static XinydInterface.onCloseMafiaForumActivityListener onCloseMafiaForumActivityListener = null;
    public static XinydInterface.onCloseHelperActivityListener onCloseHelperActivityListener = null;
    public static XinydInterface.onCloseWebPayActivityListener onCloseWebPayActivityListener = null;
    public static XinydInterface.onXinydLoginListener mOnXinydLoginListener = null;
    public static XinydInterface.onInstagramShareListener mOnInstagramShareListener = null;
    public static XinydInterface.onMonitorRefillOrderListener mOnMonitorRefillOrderListener = null;
    public static String localIp = "";
    public static int openFacebookInstallMeasurement = 0;  // 是否开启FacebookInstallMeasurement
    public static String payRegion = "";
    public static boolean useEpicPay = true;                      // 中东区使用EpicPay
    public static Activity activity;                              // Activity context
}
