/*
 * Wraps the Google Play Billing client for the SDK as one shared instance that connects to the
 * billing service, looks up product details and owned purchases, launches the purchase sheet, and
 * acknowledges or consumes purchases. Results of a purchase flow arrive in the
 * PurchasesUpdatedListener built in the constructor. It first consumes any purchase whose
 * productId ends in "rew" and then passes the list to the listener that launchPurchaseFlow stored.
 * startServiceConnection must report success before the query, launch and consume methods run,
 * since they all check isServiceConnected. Billing errors go through logSDKMessag, which can show
 * a toast, log a pay failure against the order number from setOrderSn, and notify Unity.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Single shared helper with a private constructor; callers obtain it through getInstance.
 */
public class BillingHelper {
    /**
     * Created on the first getInstance call; the Activity passed then stays bound to the billing
     * client and to launchBillingFlow.
     */
    private static BillingHelper billingHelper;
    private BillingClient mBillingClient;
    /**
     * Decides whether billing errors show a toast in logSDKMessag and whether reports built here
     * use showToast.
     */
    private boolean isShowTips;
    private Activity mActivity;
    /**
     * Set by launchPurchaseFlow just before the sheet opens and read by the purchases-updated
     * callback, so each new launch replaces the listener that receives the next result.
     */
    private onPurchaseFinishedListener mOnPurchaseFinishedListener;
    /**
     * Becomes true only when setup finishes with OK and false again when the service disconnects;
     * checkServiceState reads it to gate every billing call.
     */
    private  boolean isServiceConnected = false;
    private BillingHelper(Activity activity, boolean isShowTips) {
        this.isShowTips = isShowTips;
        this.mActivity = activity;
        // Receives the outcome of every purchase flow, and also purchases Play delivers outside a
        // flow, and routes it to the stored listener by response code.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                           List<Purchase> purchases) {
                // On success, "rew" purchases are consumed first, then the whole list, those
                // included, goes to the listener.
                if (billingResult.getResponseCode()
                        == BillingClient.BillingResponseCode.OK && purchases != null) {
                    checkPuraseListAndConsume(purchases);
                    if (mOnPurchaseFinishedListener != null)
                        mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                } else if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (purchases!=null) {
                        if (purchases.size() > 0) {
                            logSDKMessag("onPurchasesUpdated failed, item already owned"
                                    + ", purchase list is not null", billingResult);
                            if (mOnPurchaseFinishedListener != null)
                                mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                        } else {
                            logSDKMessag("onPurchasesUpdated failed, item already owned"
                                    + ", but purchase list size is 0", billingResult);
                            if (mOnPurchaseFinishedListener != null)
                                mOnPurchaseFinishedListener.onCancelled();
                        }
                    }else {
                        logSDKMessag("onPurchasesUpdated failed, item already owned"
                                + ", but purchase list is null", billingResult);
                        if (mOnPurchaseFinishedListener != null)
                            mOnPurchaseFinishedListener.onCancelled();
                    }
                } else if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.USER_CANCELED) {
                    if (purchases!=null){
                        if (purchases.size()>0){
                            logSDKMessag("onPurchasesUpdated failed, user canceled"
                                    +", purchase list is not null", billingResult);
                            if (mOnPurchaseFinishedListener != null)
                                mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                        }else {
                            logSDKMessag("onPurchasesUpdated failed, user canceled"
                                    +", but purchase list size is 0", billingResult);
                            if (mOnPurchaseFinishedListener != null)
                                mOnPurchaseFinishedListener.onCancelled();
                        }
                    }else {
                        logSDKMessag("onPurchasesUpdated failed, user canceled"
                                +", but purchase list is null", billingResult);
                        if (mOnPurchaseFinishedListener != null)
                            mOnPurchaseFinishedListener.onCancelled();
                    }
                } else {
                    logSDKMessag("onPurchasesUpdated failed", billingResult);
                    if (mOnPurchaseFinishedListener != null)
                        mOnPurchaseFinishedListener.onFailed(billingResult);
                }
            }
        };
        // enablePendingPurchases lets the client accept pending purchases; consumePurchaseAsync
        // later leaves any purchase not yet PURCHASED untouched.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Only the first call builds the helper, but every call overwrites isShowTips: getInstance(a,
     * true) then getInstance(b, false) returns the same object, still bound to a, with tips off.
     */
    public static BillingHelper getInstance(Activity activity, boolean isShowTips) {
        if (billingHelper == null) billingHelper = new BillingHelper(activity, isShowTips);
        billingHelper.setShowTips(isShowTips);
        return billingHelper;
    }

    public void setShowTips(boolean showTips) {
        isShowTips = showTips;
    }

    /**
     * 积分支付补单
     */
    public void queryPointPay() {
        // Without a current Activity the recovery query does not start at all.
        if (Constant.activity == null) {
            return;
        }
        if (mBillingClient == null) {
            billingHelper = new BillingHelper(Constant.activity, isShowTips);
        }
        // Opens a fresh connection on every call, then lists owned one-time (INAPP) purchases so
        // leftover points purchases can be finished.
        startServiceConnection(new onStartServiceConnectionListener() {
            @Override
            public void onStartConnectionFinished() {
                SDKLog.writeTOFile("query points pay start connection finished", "SDK_PURCHASE_LOG", SDKLog.Level.INFO);
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> list) {
                        // A non-OK query is only written to the purchase log; nothing is retried
                        // here.
                        if (!(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)) {
                            SDKLog.writeTOFile("query points pay, BillingHelper: onQueryPurchasesResponse, errorCode: "
                                    + billingResult.getResponseCode() + ", errorMsg: "
                                    + billingResult.getDebugMessage(), "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                            return;
                        }
                        // A null or empty list means nothing is owned, so there is nothing to
                        // recover.
                        if (list == null || list.size() == 0) {
                            SDKLog.writeTOFile("query points pay, BillingHelper: onQueryPurchasesResponse list is null or empty", "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                            return;
                        }
                        checkPuraseListAndConsume(list);
                    }
                });
            }

            @Override
            public void onStartConnectionFailed() {
                SDKLog.writeTOFile("query points pay start connection failed", "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
            }
        });

    }

    /**
     * Parses each purchase's original JSON and consumes only those whose productId ends in "rew":
     * "gem_100rew" is consumed, "gem_100" is left alone. A parse error on one purchase skips it
     * and the loop goes on.
     */
    private void checkPuraseListAndConsume(List<Purchase> list) {
        for (Purchase purchase : list) {
            try {
                XinydUtils.logD("query points pay, purchase -> " + purchase.toString());
                String purchaseStr = purchase.getOriginalJson();
                JSONObject purchaseJson = new JSONObject(purchaseStr);
                String productId = purchaseJson.optString("productId", "");
                if (productId.endsWith("rew")) {
                    consumePointPay(purchase);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Consumes rather than acknowledges, and passes "PLAY_POINTS" as the order number so the
     * non-empty check in consumePurchaseAsync passes; the server report follows only after Play
     * confirms the consume.
     */
    private void consumePointPay(final Purchase purchaseToConsume) {
        consumePurchaseAsync(false, purchaseToConsume, "PLAY_POINTS", new onConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase) {
                SDKLog.writeTOFile("query points pay, BillingHelper: consumePurchaseAsync Success, "
                        + purchase.toString(), "SDK_PURCHASE_LOG", SDKLog.Level.INFO);
                // XinydNetwork.makeRequest returns the response as a value, so the request and the
                // wait for login run on their own thread rather than in the billing callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls once a second until both the player ID and the user ID are
                        // non-empty; there is no time limit, so the thread lives until login
                        // completes.
                        while (true) {
                            if (TextUtils.isEmpty(Constant.currentPlayerID) || TextUtils.isEmpty(Constant.currentUser.getUserID())) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception ignored) {
                                }
                            } else {
                                break;
                            }
                        }
                        // COMPLETE_ORDER is tracked before the request, so every attempt is
                        // counted whatever its outcome.
                        BigDataTrack.logOrderTracking("COMPLETE_ORDER", false, "PLAY_POINTS");
                        try {
                            Map<String, String> params = new HashMap<>();
                            String orderSn = purchase.getOrderId();
                            // Purchases without a Google order ID get a synthetic
                            // "TEST_PLAY_POINTS_" + current millis trade sequence, e.g.
                            // TEST_PLAY_POINTS_1700000000000.
                            if (TextUtils.isEmpty(orderSn)) {
                                orderSn = "TEST_PLAY_POINTS_" + System.currentTimeMillis();
                            }
                            params.put("os_type", "android");
                            params.put("purchase", purchase.getOriginalJson());
                            // order_sn is always the fixed "PLAY_POINTS"; the Google order ID
                            // travels as tradeseq, and the raw JSON and signature go along with
                            // it.
                            params.put("order_sn", "PLAY_POINTS");
                            params.put("tradeseq", orderSn);
                            params.put("signature", purchase.getSignature());
                            params.put("player_id", Constant.currentPlayerID);
                            params.put("uid",Constant.currentUser.getUserID());
                            String response = XinydNetwork.makeRequest(Constant.platformURL, params, "complete_google_order_new");
                            XinydUtils.logE("query points pay, complete_google_order_new: " + response);
                            // A response that is not JSON throws and lands in the catch below; a
                            // missing error_code defaults to -1, which counts as failure.
                            JSONObject res = new JSONObject(response);
                            int error_code = res.optInt("error_code", -1);
                            String error_msg = res.optString("error_msg", "");
                            // Only error_code 0 is success; any other value is tracked and
                            // reported with the server's error_msg.
                            if (error_code == 0) {
                                BigDataTrack.logOrderTracking("COMPLETE_ORDER_SUCCESS", false, "PLAY_POINTS");
                                Analytic.logPlatformEvent();
                            } else {
                                BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", false, "PLAY_POINTS", error_msg);
                                SdkReport.reportSdkError(new ReportConfig.Builder(error_msg, XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                                        .showToast(isShowTips)
                                        .showErrorInfo(true)
                                        .build());
                            }
                        } catch (Exception e) {
                            // Network or parse exceptions are tracked and reported under the same
                            // platform error code as a server-side failure.
                            BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", false, "PLAY_POINTS", e.getLocalizedMessage());
                            SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                                    .showToast(isShowTips)
                                    .showErrorInfo(true)
                                    .build());
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onConsumeFailed(String message) {
                SDKLog.writeTOFile("query points pay, BillingHelper: consumePurchaseAsync failed, "
                        + message, "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
            }
        });
    }

    /**
     * Reports the setup result to the listener. A disconnect later also calls
     * onStartConnectionFailed, even after onStartConnectionFinished has already fired for the same
     * listener.
     */
    public void startServiceConnection(final onStartServiceConnectionListener listener) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    listener.onStartConnectionFinished();
                } else {
                    logSDKMessag("startConnection failed", billingResult);
                    listener.onStartConnectionFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                listener.onStartConnectionFailed();
            }
        });
    }

    /**
     * Synchronous; returns true only when isFeatureSupported answers OK for the feature string
     * passed here.
     */
    public boolean supportFiveVersion() {
        return mBillingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Uses only the map keys as product IDs and ignores the values; every product in one call
     * shares the same type, SUBS or INAPP.
     */
    public void queryGoogleSKUList(boolean isSubscription, HashMap<String, String> skuList,
                                   final onQueryGoogleSKUListListener listener) {
        if (!checkServiceState()) {
            listener.onQueryGoogleSKUFailed();
            return;
        }
        if (skuList == null || skuList.isEmpty()) {
            listener.onQueryGoogleSKUFailed();
            return;
        }
        String sku_type;
        if (isSubscription) {
            sku_type = BillingClient.ProductType.SUBS;
        } else {
            sku_type = BillingClient.ProductType.INAPP;
        }
        // One QueryProductDetailsParams.Product per key, so a map with three keys asks Play for
        // three products in one request.
        List<QueryProductDetailsParams.Product> productsList = new ArrayList<>();
        for (Map.Entry<String, String> entry : skuList.entrySet()) {
            productsList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(entry.getKey())
                    .setProductType(sku_type)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productsList)
                        .build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    logSDKMessag("querySkuDetailsAsync failed", billingResult);
                    listener.onQueryGoogleSKUFailed();
                } else {
                    // OK with an empty list, e.g. when no product ID is known to Play, is still
                    // treated as failure.
                    if (list.size() > 0) {
                        // Copied into an ArrayList because the listener interface takes that type.
                        ArrayList<ProductDetails> arrayList = new ArrayList<>(list);
                        listener.onQueryGoogleSKUListFinished(arrayList);
                    } else {
                        logSDKMessag("query SKU is null", billingResult);
                        listener.onQueryGoogleSKUFailed();
                    }
                }
            }
        });
    }

    /**
     * Two chained async steps: first the owned purchases of the matching type, then the product
     * details, both collected into one GoogleSKU for the listener.
     */
    public void queryGoogleSKU(boolean isSubscription, String SKU, final onQueryGoogleSKUListener listener) {
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("queryGoogleSKU service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).build());
            listener.onQueryGoogleSKUFailed();
            return;
        }
        if (TextUtils.isEmpty(SKU)) {
            listener.onQueryGoogleSKUFailed();
            return;
        }
        // Final so both nested callbacks can fill the same object.
        final GoogleSKU googleSKU = new GoogleSKU();
        String tempType;
        if (isSubscription)
            tempType = BillingClient.ProductType.SUBS;
        else
            tempType = BillingClient.ProductType.INAPP;
        final String sku_type = tempType;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(sku_type)
                .build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The purchase query's result code is not checked; on any failure the list is just
                // not searched. If several purchases contain the SKU, the last one wins.
                if (list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        if (purchase.getProducts().contains(SKU)) {
                            googleSKU.setParchase(purchase);
                        }
                    }
                }
                List<QueryProductDetailsParams.Product> productsList = new ArrayList<>();
                productsList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SKU)
                        .setProductType(sku_type)
                        .build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productsList)
                                .build();
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            logSDKMessag("querySkuDetailsAsync failed", billingResult);
                            listener.onQueryGoogleSKUFailed();
                        } else {
                            // A non-empty list that holds no matching ID still calls
                            // onQueryGoogleSKUFinished, with the GoogleSKU lacking details.
                            if (list.size() > 0) {
                                for (ProductDetails productDetails : list) {
                                    if (productDetails.getProductId().equals(SKU)) {
                                        googleSKU.setSkuDetails(productDetails);
                                    }
                                }
                                listener.onQueryGoogleSKUFinished(googleSKU);
                            } else {
                                logSDKMessag("query SKU is null", billingResult);
                                listener.onQueryGoogleSKUFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the Play purchase sheet for one product; the outcome arrives later in the
     * purchases-updated callback, which calls the listener given here.
     */
    public void launchPurchaseFlow(ProductDetails product,
                                   String accountID,
                                   final onPurchaseFinishedListener listener) {
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).build());
            listener.onCancelled();
            return;
        }
        // Subscriptions need an offer token, and the first listed offer is used; for INAPP
        // products the offer list is null and the token stays empty.
        String skuOfferDetailsToken = "";
        List<ProductDetails.SubscriptionOfferDetails> skuOfferDetails = product.getSubscriptionOfferDetails();
        if (skuOfferDetails != null && !skuOfferDetails.isEmpty()) {
            ProductDetails.SubscriptionOfferDetails firstOfferDetails = skuOfferDetails.get(0);
            if (firstOfferDetails != null) {
                skuOfferDetailsToken = firstOfferDetails.getOfferToken();
            }
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                BillingFlowParams.ProductDetailsParams.newBuilder();
        productDetailsParamsBuilder.setProductDetails(product);
        // The offer token is attached only for "subs" products, since one-time products have no
        // offers.
        if (product.getProductType().equals("subs")) {
            productDetailsParamsBuilder.setOfferToken(skuOfferDetailsToken);
        }
        productDetailsParamsList.add(productDetailsParamsBuilder.build());
        // Stored before launching so the purchases-updated callback, which may fire at once, can
        // reach this listener.
        mOnPurchaseFinishedListener = listener;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedProfileId(accountID)
                .setObfuscatedAccountId(Constant.currentUser.getUserID())
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
        // Passes show=false so launching never shows a toast, whatever the result code.
        logSDKMessag("The result is from launchBillingFlow", billingResult, false);
        // OK only means the sheet opened; any other code is reported to the caller as a cancel
        // right away.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            listener.onCancelled();
    }

    /**
     * isAcknowledge picks between acknowledging, where the item stays owned, and consuming, where
     * it can be bought again; orderSn is only checked for emptiness and put in the warning text.
     */
    public void consumePurchaseAsync(final boolean isAcknowledge,
                                     final Purchase purchase,
                                     String orderSn,
                                     final onConsumeFinishedListener listener) {
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("consumePurchaseAsync service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).showErrorInfo(false).build());
            listener.onConsumeFailed("consumePurchaseAsync service connection disconnected.");
            return;
        }
        if (purchase == null || TextUtils.isEmpty(orderSn)) {
            String warning = "consume purchase async failed, purchase is null or orderSn is empty, {orderSn: " + orderSn + "}";
            XinydUtils.logE(warning);
            SDKLog.writeTOFile(warning, "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
            listener.onConsumeFailed(warning);
            return;
        }
        // Only purchases in the PURCHASED state are acknowledged or consumed; a pending purchase
        // stops here.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        if (isAcknowledge) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder().setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // The listener gets onConsumeFinished with the original Purchase only
                            // on OK; otherwise the debug message is passed on.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                listener.onConsumeFinished(purchase);
                            } else {
                                logSDKMessag("acknowledgePurchase failed", billingResult);
                                listener.onConsumeFailed("acknowledgePurchase failed: " + billingResult.getDebugMessage());
                            }
                        }
                    });
        } else {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    // On OK the purchase token is spent, so Play no longer lists the item as
                    // owned.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (listener != null)
                            listener.onConsumeFinished(purchase);
                    } else {
                        logSDKMessag("consumeAsync failed", billingResult);
                        if (listener != null)
                            listener.onConsumeFailed("consumeAsync failed: " + billingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    /**
     * Callback for queryGoogleSKUList; exactly one of the two methods is called per query.
     */
    public interface onQueryGoogleSKUListListener {
        void onQueryGoogleSKUListFinished(ArrayList<ProductDetails> productDetailsList);

        void onQueryGoogleSKUFailed();
    }

    /**
     * Callback for queryGoogleSKU; success carries the GoogleSKU, whose purchase and details may
     * each be unset.
     */
    public interface onQueryGoogleSKUListener {
        void onQueryGoogleSKUFinished(GoogleSKU googleSKU);

        void onQueryGoogleSKUFailed();
    }

    /**
     * Purchase-flow outcome as routed by the purchases-updated callback: a purchase list, a
     * cancel, or a failure with the raw result.
     */
    public interface onPurchaseFinishedListener {
        void onPurchaseFinished(List<Purchase> purchases);

        void onCancelled();

        void onFailed(BillingResult billingResult);
    }

    /**
     * Shared by acknowledge and consume; the Purchase on success is the one passed to
     * consumePurchaseAsync.
     */
    public interface onConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase);

        void onConsumeFailed(String msg);
    }

    /**
     * Setup outcome from startServiceConnection; onStartConnectionFailed is also used for a later
     * disconnect.
     */
    public interface onStartServiceConnectionListener {
        void onStartConnectionFinished();
        void onStartConnectionFailed();
    }

    /**
     * 服务是否已连接且客户端可用
     *
     * @return 是否可用
     */
    private boolean checkServiceState() {
        // Both checks are needed: the flag is only set by a successful startServiceConnection.
        return isServiceConnected && mBillingClient != null;
    }

    /**
     * Uses the current isShowTips to decide on the toast.
     */
    private void logSDKMessag(String flag, BillingResult billingResult) {
        logSDKMessag(flag, billingResult, isShowTips);
    }

    /**
     * Shows a toast only for real errors (not OK, not USER_CANCELED) when show is set and
     * isHollywood is false. With an order number set, an OK result returns early; any other code
     * is logged against the order, with USER_CANCELED mapped to -9999. The method then ends with
     * UnityCallBack.payFailed.
     */
    private void logSDKMessag(String flag, BillingResult billingResult, boolean show) {
        int errorCode = billingResult.getResponseCode();
        if (errorCode != BillingClient.BillingResponseCode.USER_CANCELED
                && errorCode != BillingClient.BillingResponseCode.OK
                && show && !XinydUtils.isHollywood()) {
            XinydToastUtil.showMessage(Constant.activity,
                    "BillingHelper: " + flag + ", errorCode: "
                            + billingResult.getResponseCode() + ", errorMsg: "
                            + billingResult.getDebugMessage());
        }

        // With orderSn null the pay-fail logging is skipped and the method goes straight to
        // payFailed.
        if (orderSn != null) {
            if (errorCode != BillingClient.BillingResponseCode.OK) {
                if (errorCode == BillingClient.BillingResponseCode.USER_CANCELED)
                    errorCode = -9999;
                String errorMsg ;
                errorMsg = (billingResult.getDebugMessage() + " || Content: " + flag);

                XinydUtils.logPayFailEvent(orderSn, errorCode, errorMsg);
            } else {
                return;
            }
        }
        UnityCallBack.payFailed(show, errorCode);
    }

    /**
     * The order number stays set until the next call and is read only by logSDKMessag.
     */
    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    private String orderSn = null;
}
