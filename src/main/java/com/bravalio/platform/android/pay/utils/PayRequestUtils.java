package com.bravalio.platform.android.pay.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.config.XinydMid;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.OrderTrackingStage;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates the order on the platform's pay host and then starts the Google Play purchase for it.
 */
public class PayRequestUtils {

    /**
     * Google 商店支付：先在平台创单，再拉起 Google 支付
     *
     * @param payOrder       the order to pay; only its gift bag is set by the callers
     * @param isSubscription the flag Xinyd.pay passes as isSubs: a subscription is created with
     *                       create_subscription and bought as one
     */
    public static void googleStorePayMode(final PayOrder payOrder, final boolean isSubscription) {
        // The dialog goes up on the caller's thread before the worker starts; every path on the
        // worker hides it, whether a response arrives or the request throws.
        XinydUtils.showPayLoadingDialog();
        // The callers may be on the UI thread, so the request runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The CREATE_ORDER stage is tracked before the request, so a crash in it still
                // leaves a started order in the tracking.
                BigDataTrack.logOrderTracking(OrderTrackingStage.CREATE_ORDER, isSubscription);
                String errorMsg = "";
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("player_id", Constant.currentPlayerID);
                    params.put("giftbag_id", payOrder.getGiftbagId());
                    params.put("server_id", PayConstant.serverId);
                    params.put("currency_amount", String.valueOf(PayConstant.currencyAmount));
                    params.put("currency_unit", PayConstant.currencyUnit);
                    params.put("channel_id", Constant.channelID);
                    params.put("extra", Constant.purchaseExtra);
                    params.put("currency", Constant.googlePaymentCurrency);
                    params.put("platform_type", "google");
                    // Only the platform names initPlatformURLs lists have a pay host; the others
                    // create the order on the main platform URL.
                    String url = TextUtils.isEmpty(Constant.payPlatformURL) ? Constant.platformURL : Constant.payPlatformURL;
                    // The same name chooses the endpoint and labels the debug log of the response.
                    String apiName = isSubscription ? XinydMid.CREATE_SUBSCRIPTION : "create_order";
                    String res = XinydNetwork.makeRequest(url, params, apiName);
                    XinydUtils.logD(apiName + ": " + res);
                    XinydUtils.hidePayLoadingDialog();

                    JSONObject resObject = new JSONObject(res);
                    // A response without error_code reads as -1 and counts as a failed creation.
                    int errorCode = resObject.optInt("error_code", -1);
                    errorMsg = resObject.optString("error_msg", "");
                    // On a nonzero code, the server's error_msg is what the failure log and
                    // tracking carry.
                    if (errorCode == 0) {
                        // A missing data object throws here, so errorMsg becomes the exception's
                        // message instead.
                        JSONObject data = resObject.getJSONObject("data");
                        // An answer without order_sn leaves the order number empty, and that empty
                        // number is what sends the flow down the failure path below.
                        payOrder.setOrderSn(data.optString("order_sn", ""));
                        payOrder.setThirdProductId(data.optString("third_product_id", ""));
                        BigDataTrack.logOrderTracking(OrderTrackingStage.CREATE_ORDER_SUCCESS, isSubscription, payOrder.getOrderSn());
                    }
                } catch (Exception e) {
                    XinydUtils.hidePayLoadingDialog();
                    SDKLog.writeTOFileLog(e, "SDK_PURCHASE_LOG");
                    // This replaces any server message read before the throw.
                    errorMsg = e.getLocalizedMessage();
                }
                // The purchase starts outside the try, so a failure inside it is not taken for a
                // failed order creation.
                if (!TextUtils.isEmpty(payOrder.getOrderSn())) {
                    XinydGooglePay.pay(Constant.activity, payOrder.getThirdProductId(), payOrder.getOrderSn(), isSubscription, true);
                    return;
                }
                // Failure order: tracking, file log, toast, then the Unity callback. The callback
                // always runs last, whatever the toast does.
                BigDataTrack.logOrderTracking(OrderTrackingStage.CREATE_ORDER_FAIL, isSubscription, "", errorMsg);
                SDKLog.writeTOFile("create order failed, giftbagId: " + payOrder.getGiftbagId() + ", " + errorMsg, "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                // While XinydUtils.isHollywood() is true, no toast is shown, but Unity still gets
                // payFailed.
                if (!XinydUtils.isHollywood()) {
                    XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("google_purchase_failed"));
                }
                // The stage id depends on isSubscription, so a subscription and a one-off purchase
                // report different ids for the same stage.
                UnityCallBack.payFailed(true, OrderTrackingStage.CREATE_ORDER_FAIL, OrderTrackingStage.getStageId(OrderTrackingStage.CREATE_ORDER_FAIL, isSubscription));
            }
        }).start();
    }
}
