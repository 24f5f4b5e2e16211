/*
 * Entry points for Play billing; each first checks Play Services availability and accepts SUCCESS
 * or SERVICE_VERSION_UPDATE_REQUIRED. pay connects the shared BillingHelper and then, depending on
 * whether it supports the newer billing version, runs the purchase through GoogleBillingPayHelper
 * or GoogleBillingPayHelperOld on a new cached thread pool. queryGooglePrice first fetches the
 * package's products from the platform server, builds a map from product id to price level, and
 * hands it to one of the same two helpers after connecting. queryGooglePriceCurrencyCode always
 * uses the older helper.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.old.GoogleBillingPayHelperOld;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.OrderTrackingStage;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydGooglePay {

    /**
     * Shorthand for a purchase that is not a refill order.
     */
    public static void pay(Activity activity, String SKU, String orderId, boolean isSubscribe, boolean isBuying) {
        pay(activity, SKU, orderId, isSubscribe, isBuying, false);
    }

    public static void pay(final Activity activity, final String SKU, final String orderId, final boolean isSubscribe, final boolean isBuying, final boolean isRefillOrder) {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any status other than these two aborts the purchase; SERVICE_VERSION_UPDATE_REQUIRED is
        // let through.
        if (result != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && result != ConnectionResult.SUCCESS) {
            // The failure is reported to the game only when isBuying is set, and the toast is also
            // skipped in Hollywood mode; otherwise the call returns with no callback.
            if (isBuying) {
                UnityCallBack.payFailed(isBuying, "CONNECT_GOOGLE_FAIL",OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubscribe));
                if (!XinydUtils.isHollywood()) {
                    XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("google_play_connect_failed"));
                }
            }
            return;
        }

        // Records the CONNECT_GOOGLE tracking stage before the connection is attempted.
        BigDataTrack.logOrderTracking("CONNECT_GOOGLE", isSubscribe, orderId);
        // BillingHelper is obtained with Constant.activity, not the activity argument, which is
        // only handed on to the pay helper.
        final BillingHelper billingHelper = BillingHelper.getInstance(Constant.activity, isBuying);
        billingHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
            @Override
            public void onStartConnectionFinished() {
                // The helper is chosen only once the connection has finished, since
                // supportFiveVersion is read from the connected BillingHelper.
                if (billingHelper.supportFiveVersion()) {
                    XinydUtils.logD("support new version billing");
                    // Each purchase runs its helper on a newly created cached thread pool.
                    new GoogleBillingPayHelper(activity, SKU, orderId, isSubscribe, isBuying, isRefillOrder).executeOnExecutor(Executors
                            .newCachedThreadPool());
                } else {
                    XinydUtils.logD("don't support new version billing, use old");
                    new GoogleBillingPayHelperOld(activity, SKU, orderId, isSubscribe, isBuying, isRefillOrder).executeOnExecutor(Executors
                            .newCachedThreadPool());
                }

            }

            @Override
            public void onStartConnectionFailed() {
                // A failed connection calls payFailed without the isBuying check used above,
                // passing the flag through, and shows no toast.
                UnityCallBack.payFailed(isBuying, "CONNECT_GOOGLE_FAIL",OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubscribe));
                XinydUtils.logD("billing onStartConnectionFailed");
            }
        });
    }

    /**
     * Returns without calling the listener when SKU is empty or Play Services is unavailable;
     * otherwise the old helper handles the lookup with false as its boolean argument.
     */
    public static void queryGooglePriceCurrencyCode(String SKU, XinydInterface.onQueryGooglePriceCurrencyCodeListener priceCurrencyListener) {
        if (TextUtils.isEmpty(SKU))
            return;
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        if (result != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && result != ConnectionResult.SUCCESS)
            return;

        new GoogleBillingPayHelperOld(Constant.activity, SKU, false, priceCurrencyListener).executeOnExecutor(Executors
                .newCachedThreadPool());
    }

    /**
     * Every failure path calls listener.onFailed, unlike queryGooglePriceCurrencyCode.
     */
    public static void queryGooglePrice(final boolean isSubs, final XinydInterface.onQueryGooglePriceListener listener) {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        if (result != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && result != ConnectionResult.SUCCESS) {
            listener.onFailed();
            return;
        }

        // makeRequest blocks, so the product list is fetched on a new thread, and listener
        // callbacks come from that thread or from later asynchronous work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("package_name", Constant.packageName);
                // The product type sent to the server is subscription or giftbag, chosen by
                // isSubs.
                mapParams.put("product_type", isSubs ? "subscription" : "giftbag");

                String content = XinydNetwork.makeRequest(Constant.platformURL, mapParams, "get_package_google_product");
                XinydUtils.logE("get_package_google_product: " + content);

                try {
                    JSONObject contentObject = new JSONObject(content);
                    // A missing error_code counts as -1, which is treated as failure.
                    int errorCode = contentObject.optInt("error_code", -1);
                    final HashMap<String, String> skuMap = new HashMap<>();
                    if (errorCode == 0) {
                        JSONArray productArray = contentObject.optJSONArray("data");
                        if (productArray != null && productArray.length() > 0) {
                            for (int i = 0; i < productArray.length(); i++) {
                                JSONObject product = (JSONObject) productArray.opt(i);
                                SkuPriceDetails skuPriceDetails = new SkuPriceDetails();
                                String productId = product.optString("third_product_id");
                                String priceLevel = product.optString("price_level");

                                skuPriceDetails.setProductId(productId);
                                skuPriceDetails.setPriceLevel(priceLevel);
                                // Duplicate third_product_id values keep the last price_level; for
                                // example, entries (p1, L1) then (p1, L2) leave p1 mapped to L2.
                                skuMap.put(productId, priceLevel);
                            }

                            // The connection is made only after a non-empty product list has
                            // arrived, and price queries pass false for the buying flag.
                            final BillingHelper billingHelper = BillingHelper.getInstance(Constant.activity, false);
                            billingHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                                @Override
                                public void onStartConnectionFinished() {
                                    if (billingHelper.supportFiveVersion()) {
                                        new GoogleBillingPayHelper(Constant.activity, skuMap, isSubs, listener).executeOnExecutor(Executors
                                                .newCachedThreadPool());
                                    } else {
                                        new GoogleBillingPayHelperOld(Constant.activity, skuMap, isSubs, listener).executeOnExecutor(Executors
                                                .newCachedThreadPool());
                                    }
                                }

                                @Override
                                public void onStartConnectionFailed() {
                                    listener.onFailed();
                                }
                            });
                        } else {
                            // A missing or empty data array ends the query as a failure.
                            listener.onFailed();
                        }
                    } else {
                        listener.onFailed();
                    }
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_PURCHASE_LOG");
                    listener.onFailed();
                }
            }
        }).start();
    }

}
