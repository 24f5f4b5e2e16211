/*
 * A single instance owns one BillingClient, built from the first Activity given to getInstance,
 * with its purchase listener fixed at construction. startServiceConnection has to report success
 * before any query, purchase or consume can run, since each checks the connected flag first and
 * fails at once otherwise. A purchase starts in launchPurchaseFlow, which stores the listener;
 * Play's answer arrives later through the constructor's PurchasesUpdatedListener, and
 * consumePurchaseAsync then acknowledges or consumes it. Failures funnel through logSDKMessag,
 * whose reporting depends on the orderSn set with setOrderSn.
 */
package com.bravalio.platform.android.google.utils.old;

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
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SkuDetails-era twin of BillingHelper, for GoogleBillingPayHelperOld: the same connection,
 * purchase, consume and acknowledge steps, with products queried through querySkuDetailsAsync and
 * bought through BillingFlowParams.setSkuDetails.
 */
public class BillingHelperOld {
    /**
     * Created on the first getInstance call and never replaced.
     */
    private static BillingHelperOld billingHelper;
    private BillingClient mBillingClient;
    /**
     * Rewritten on every getInstance call; decides toasts and the show flag passed to Unity for
     * most failures.
     */
    private boolean isShowTips;
    private Activity mActivity;
    /**
     * Set by launchPurchaseFlow; purchase updates that arrive before the first launch find it null
     * and reach no listener.
     */
    private onPurchaseFinishedListener mOnPurchaseFinishedListener;
    /**
     * True only between a successful setup and a disconnect; nothing here reconnects on its own.
     */
    private boolean isServiceConnected = false;
    /**
     * Null until setOrderSn is called; it changes only how logSDKMessag reports, not the billing
     * calls.
     */
    private String orderSn = null;

    private BillingHelperOld(Activity activity, boolean isShowTips) {
        this.isShowTips = isShowTips;
        this.mActivity = activity;
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                // A non-empty list is passed on whatever the code, as BillingHelper does for
                // already-owned and cancelled results; this listener has no separate failure, so
                // everything else is a cancel.
                if (purchases != null && purchases.size() > 0
                        && (responseCode == BillingClient.BillingResponseCode.OK
                        || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                        || responseCode == BillingClient.BillingResponseCode.USER_CANCELED)) {
                    // The extra log gives already-owned and cancelled results a trace and a Unity
                    // report even though their purchases are passed on.
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        logSDKMessag("onPurchasesUpdated failed, purchase list is not null", billingResult);
                    }
                    if (mOnPurchaseFinishedListener != null)
                        mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                } else {
                    // Covers a null or empty list with any code, OK included, and every other
                    // code; with OK and no order set, logSDKMessag still reports code 0 to Unity.
                    logSDKMessag("onPurchasesUpdated failed", billingResult);
                    if (mOnPurchaseFinishedListener != null)
                        mOnPurchaseFinishedListener.onCancelled();
                }
            }
        };
        // With pending purchases enabled, Play can deliver purchases still in the PENDING state;
        // consumePurchaseAsync leaves those alone.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    public static BillingHelperOld getInstance(Activity activity, boolean isShowTips) {
        // The Activity matters only on the first call; later calls change only isShowTips.
        if (billingHelper == null) billingHelper = new BillingHelperOld(activity, isShowTips);
        billingHelper.isShowTips = isShowTips;
        return billingHelper;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * There is no retry: a disconnect after a successful setup calls onStartConnectionFailed on
     * the same listener, so one listener can hear of success and later of failure.
     */
    public void startServiceConnection(final onStartServiceConnectionListener listener) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    // The flag is set before the listener runs, so queries made from
                    // onStartConnectionFinished pass checkServiceState.
                    listener.onStartConnectionFinished();
                } else {
                    logSDKMessag("startConnection failed", billingResult);
                    listener.onStartConnectionFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Cleared so that later calls fail at once until startServiceConnection succeeds
                // again.
                isServiceConnected = false;
                listener.onStartConnectionFailed();
            }
        });
    }

    /**
     * Details of every SKU that is a key of skuMap; the values are ignored.
     */
    public void queryGoogleSKU(boolean isSubscription, HashMap<String, String> skuMap, final onQueryGoogleSKUListListener listener) {
        // A null or empty map fails before any query and without a log.
        if (!checkServiceState() || skuMap == null || skuMap.isEmpty()) {
            listener.onQueryGoogleSKUFailed();
            return;
        }
        // The map's keys become the SKU list; isSubscription picks SUBS or INAPP.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(skuMap.keySet()))
                .setType(isSubscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    logSDKMessag("querySkuDetailsAsync failed", billingResult);
                    listener.onQueryGoogleSKUFailed();
                } else if (list == null || list.isEmpty()) {
                    logSDKMessag("query SKU is null", billingResult);
                    listener.onQueryGoogleSKUFailed();
                } else {
                    // Copied into the ArrayList type the listener takes.
                    listener.onQueryGoogleSKUListFinished(new ArrayList<>(list));
                }
            }
        });
    }

    /**
     * The SKU's details, plus the purchase of it that Play still holds, read first.
     */
    public void queryGoogleSKU(boolean isSubscription, final String SKU, final onQueryGoogleSKUListener listener) {
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("queryGoogleSKU service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).build());
            listener.onQueryGoogleSKUFailed();
            return;
        }
        if (TextUtils.isEmpty(SKU)) {
            listener.onQueryGoogleSKUFailed();
            return;
        }
        // Filled by two chained asynchronous calls; the listener is called only from the inner
        // one, so the purchase lookup has always finished when it hears.
        final GoogleSKUOld googleSKU = new GoogleSKUOld();
        final String skuType = isSubscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        // The response code is not checked; a failed lookup just leaves the purchase null.
        mBillingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list != null) {
                    for (Purchase purchase : list) {
                        // A purchase matches when any of its SKUs is the requested one; if several
                        // match, the last in the list is kept.
                        if (purchase.getSkus().contains(SKU)) {
                            googleSKU.setParchase(purchase);
                        }
                    }
                }
                List<String> skuList = new ArrayList<>();
                skuList.add(SKU);
                // Reuses skuType, so the details and the purchase come from the same product type.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(skuType)
                        .build();
                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            logSDKMessag("querySkuDetailsAsync failed", billingResult);
                            listener.onQueryGoogleSKUFailed();
                        } else if (list == null || list.isEmpty()) {
                            logSDKMessag("query SKU is null", billingResult);
                            listener.onQueryGoogleSKUFailed();
                        } else {
                            for (SkuDetails skuDetails : list) {
                                // Details are matched by exact SKU; if none matches,
                                // onQueryGoogleSKUFinished still runs with null details.
                                if (skuDetails.getSku().equals(SKU)) {
                                    googleSKU.setSkuDetails(skuDetails);
                                }
                            }
                            listener.onQueryGoogleSKUFinished(googleSKU);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns as soon as the flow is launched; the purchase itself arrives through
     * onPurchasesUpdated, which calls the listener stored here.
     */
    public void launchPurchaseFlow(SkuDetails skuDetails, String accountID, final onPurchaseFinishedListener listener) {
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).build());
            listener.onCancelled();
            return;
        }
        mOnPurchaseFinishedListener = listener;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedProfileId(accountID)
                .setObfuscatedAccountId(Constant.currentUser.getUserID())
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
        // show is false, so this log never toasts, whatever the code.
        logSDKMessag("The result is from launchBillingFlow", billingResult, false);
        // Only a failed launch calls onCancelled here; after OK the listener waits for
        // onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            listener.onCancelled();
    }

    /**
     * Acknowledges (subscriptions) or consumes (in-app items) a purchased purchase; any other
     * purchase state returns without calling the listener.
     */
    public void consumePurchaseAsync(boolean isAcknowledge, final Purchase purchase, String orderSn, final onConsumeFinishedListener listener) {
        if (!checkServiceState()) {
            // Unlike the other disconnect reports, this one asks for no error info.
            SdkReport.reportSdkError(new ReportConfig.Builder("consumePurchaseAsync service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).showErrorInfo(false).build());
            listener.onConsumeFailed();
            return;
        }
        // The orderSn argument is only checked for being empty; logging uses the field set by
        // setOrderSn.
        if (purchase == null || TextUtils.isEmpty(orderSn)) {
            String warning = "consume purchase async failed, purchase is null or orderSn is empty, {orderSn: " + orderSn + "}";
            XinydUtils.logE(warning);
            SDKLog.writeTOFile(warning, "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
            listener.onConsumeFailed();
            return;
        }
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Subscriptions are acknowledged and in-app items consumed; either way success comes back
        // as onConsumeFinished with the same purchase.
        if (isAcknowledge) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.onConsumeFinished(purchase);
                    } else {
                        logSDKMessag("acknowledgePurchase failed", billingResult);
                        listener.onConsumeFailed();
                    }
                }
            });
        } else {
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // The returned token is not used; the listener gets the original purchase.
            mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.onConsumeFinished(purchase);
                    } else {
                        logSDKMessag("consumeAsync failed", billingResult);
                        listener.onConsumeFailed();
                    }
                }
            });
        }
    }

    public interface onQueryGoogleSKUListListener {
        void onQueryGoogleSKUListFinished(ArrayList<SkuDetails> skuDetailsList);

        void onQueryGoogleSKUFailed();
    }

    public interface onQueryGoogleSKUListener {
        void onQueryGoogleSKUFinished(GoogleSKUOld googleSKU);

        void onQueryGoogleSKUFailed();
    }

    public interface onPurchaseFinishedListener {
        void onPurchaseFinished(List<Purchase> purchases);

        void onCancelled();
    }

    public interface onConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase);

        void onConsumeFailed();
    }

    public interface onStartServiceConnectionListener {
        void onStartConnectionFinished();

        void onStartConnectionFailed();
    }

    private boolean checkServiceState() {
        // Both the setup flag and the client have to be present.
        return isServiceConnected && mBillingClient != null;
    }

    private void logSDKMessag(String flag, BillingResult billingResult) {
        // Calls without an explicit show flag toast and report according to isShowTips.
        logSDKMessag(flag, billingResult, isShowTips);
    }

    /**
     * Same reporting as BillingHelper: a toast for real errors when shown, the failure logged
     * against the order when one is set (cancel as -9999), and Unity told of every result when no
     * order is set and of every non-OK one when it is.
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
        if (orderSn != null) {
            if (errorCode == BillingClient.BillingResponseCode.OK) {
                return;
            }
            // The remapped code is also what Unity receives: a cancel with an order set reaches
            // payFailed as -9999, without one as Play's own cancel code.
            if (errorCode == BillingClient.BillingResponseCode.USER_CANCELED)
                errorCode = -9999;
            XinydUtils.logPayFailEvent(orderSn, errorCode, billingResult.getDebugMessage() + " || Content: " + flag);
        }
        // show is passed through, so the same flag that decided the toast goes to Unity.
        UnityCallBack.payFailed(show, errorCode);
    }
}
