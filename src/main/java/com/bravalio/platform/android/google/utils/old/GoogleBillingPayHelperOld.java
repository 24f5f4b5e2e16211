/*
 * Runs one Google Play billing job per AsyncTask instance, chosen by the constructor used: listing
 * prices for a map of SKUs, looking up the currency code of one SKU, or running or resuming a
 * purchase for an order number. The purchase job keeps a GoogleOrder row in the local database and
 * moves its status forward at each step. The SKU query stores price data, and a found or newly
 * launched purchase is recorded on the row. The purchase is then consumed through BillingHelperOld
 * and reported to the platform server on a worker thread. Because the row is written before each
 * next step, a later run for the same order number starts from the stored status. Failed
 * connection, SKU query, launch, consume and complete steps are reported to Unity through
 * UnityCallBack.payFailed with a tracking stage id.
 */
package com.bravalio.platform.android.google.utils.old;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.OrderTrackingStage;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Each instance serves a single run. doInBackground picks its job from which of mGoogleOrder and
 * mSKU are null, so the fields a constructor sets must stay as they are until execute() runs.
 */
public class GoogleBillingPayHelperOld extends AsyncTask<Void, Void, Void> {

    private Activity mActivity;
    private String mOrderSn;
    /**
     * Null only in price-list mode; it is also the SKU that a returned purchase must list before
     * it is taken over for this order.
     */
    private String mSKU;
    private boolean isSubs = false;
    private boolean isShowTips;
    /**
     * When false, an order with no existing purchase is set to status 5 instead of opening the
     * purchase flow. It is also passed to every Unity pay callback.
     */
    private boolean isBuying = false;
    private boolean isRefillOrder = false;

    /**
     * The database row for this order. completeGoogleOrder replaces it with a fresh read by order
     * number after the server replies.
     */
    private GoogleOrder mGoogleOrder;
    private BillingHelperOld mHelper;

    /**
     * Keyed by Google SKU, with the product id as value; SKUs that Google returns but the map
     * lacks are left out of the price list.
     */
    private HashMap<String, String> mSkuMap;
    private XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener;
    private XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener;

    /**
     * Empty until a purchase-mode SKU query fills them; completeGoogleOrder is passed whatever
     * they hold at the time.
     */
    private String mPriceAmountMicros = "", mPriceCurrencyCode = "";

    /**
     * Price-list mode leaves mSKU and mGoogleOrder null, which sends doInBackground to
     * queryGooglePrice for the SKUs in skuMap.
     */
    public GoogleBillingPayHelperOld(Activity activity, HashMap<String, String> skuMap, boolean isSubs, XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener) {
        mActivity = activity;
        isShowTips = false;
        this.isSubs = isSubs;
        this.onQueryGooglePriceListener = onQueryGooglePriceListener;
        this.mSkuMap = skuMap;
    }

    /**
     * Currency mode sets mSKU but leaves mGoogleOrder null, so doInBackground only fetches this
     * SKU's currency code and reports it to the listener.
     */
    public GoogleBillingPayHelperOld(Activity activity, String sku, boolean isShowTips, XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener) {
        mActivity = activity;
        mSKU = sku;
        this.isShowTips = isShowTips;
        this.onQueryGooglePriceCurrencyCodeListener = onQueryGooglePriceCurrencyCodeListener;
        XinydUtils.logD("查询币种信息, SKU: " + sku);
    }

    /**
     * Purchase mode always leaves mGoogleOrder non-null, either loaded for orderSN or newly
     * inserted, so doInBackground takes the order branch. Inserting a row needs
     * Constant.currentUser to be set.
     */
    public GoogleBillingPayHelperOld(Activity activity, String sku, String orderSN, boolean isSubs, boolean isBuing, boolean isRefillOrder) {
        mActivity = activity;
        mSKU = sku;
        mOrderSn = orderSN;
        isShowTips = true;
        this.isSubs = isSubs;
        this.isBuying = isBuing;
        this.isRefillOrder = isRefillOrder;
        // After this if/else, isShowTips equals isBuing; the earlier assignment of true does not
        // last.
        if (isBuing) {
            isShowTips = true;
        } else {
            isShowTips = false;
        }
        mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSN);

        // Extra is stored as JSON so later steps can add a "signature" key. If building it throws,
        // extra stays empty, and those steps then store no signature.
        String extra = "";
        try {
            JSONObject extraObj = new JSONObject();
            extraObj.put("item_type", isSubs ? "subs" : "inapp");
            extra = extraObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An existing row keeps its status, which lets doInBackground resume an earlier attempt
        // for the same order number. Only a missing row is created, with status 0 and empty price
        // fields.
        if (mGoogleOrder == null) {
            mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSN , sku, "", "", 0, "", "", extra);
            GoogleOrderDBManager.insertGoogleOrder(mActivity, mGoogleOrder);
        }

        logPurchase("google billing pay start, isBuying: " + isBuing);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Both mGoogleOrder and mSKU null means price list. Order null with an SKU means currency
        // lookup. An order, always present after the purchase constructor, means the purchase job.
        if (mGoogleOrder == null && mSKU == null) {
            queryGooglePrice();
        } else if (mGoogleOrder == null) {
            XinydUtils.logD("开始查询币种信息");
            mHelper = BillingHelperOld.getInstance(mActivity, isShowTips);
            mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
                @Override
                public void onStartConnectionFinished() {
                    if (mHelper == null) {
                        if (GoogleBillingPayHelperOld.this.onQueryGooglePriceCurrencyCodeListener != null) {
                            GoogleBillingPayHelperOld.this.onQueryGooglePriceCurrencyCodeListener.onFailed();
                        }
                        XinydUtils.logD("查询币种失败");
                        return;
                    }
                    // The subscription flag passed here is false whatever isSubs holds.
                    mHelper.queryGoogleSKU(false, mSKU, new BillingHelperOld.onQueryGoogleSKUListener() {
                        @Override
                        public void onQueryGoogleSKUFinished(GoogleSKUOld googleSKU) {
                            SkuDetails skuDetails = googleSKU.getSkuDetails();
                            if (skuDetails == null) {
                                XinydUtils.logE("SKU details is null");
                                return;
                            }
                            XinydUtils.logD("skuDetails --> " + skuDetails.toString());
                            // Only the currency code is used. It also goes into the shared
                            // Constant.priceCurrencyCode, which the purchase and price-list paths
                            // overwrite too.
                            Constant.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                            XinydUtils.logD("查询币种： " + Constant.priceCurrencyCode);

                            if (GoogleBillingPayHelperOld.this.onQueryGooglePriceCurrencyCodeListener != null) {
                                GoogleBillingPayHelperOld.this.onQueryGooglePriceCurrencyCodeListener.onSuccessed(Constant.priceCurrencyCode);
                            }
                        }

                        @Override
                        public void onQueryGoogleSKUFailed() {
                            if (GoogleBillingPayHelperOld.this.onQueryGooglePriceCurrencyCodeListener != null) {
                                GoogleBillingPayHelperOld.this.onQueryGooglePriceCurrencyCodeListener.onFailed();
                            }
                        }
                    });
                }

                @Override
                public void onStartConnectionFailed() {
                    if (GoogleBillingPayHelperOld.this.onQueryGooglePriceCurrencyCodeListener != null) {
                        GoogleBillingPayHelperOld.this.onQueryGooglePriceCurrencyCodeListener.onFailed();
                    }
                }
            });
        } else {
            String selectSku = mSKU;
            String signature = "";
            // Status 2 is set only after a successful consume, so Google is not contacted again.
            // The order is completed from the purchase data, trade number and signature stored in
            // the row. No SKU query has run on this path, so the price fields passed on are still
            // empty strings.
            if (mGoogleOrder.getOrderStatus() == 2) {
                try {
                    String extra = mGoogleOrder.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        JSONObject extraObj = new JSONObject(extra);
                        signature = extraObj.optString("signature", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                completeGoogleOrder(selectSku, mGoogleOrder.getOrderSn(), mGoogleOrder.getPlayerID(), mGoogleOrder.getPurchaseData(), mGoogleOrder.getTradeseq(), signature, 0, mPriceAmountMicros, mPriceCurrencyCode);
            } else {
                // Any other status, including 0 for a new row and 1 for a recorded but unconsumed
                // purchase, needs a live billing connection and an SKU query, whose result may
                // carry a Purchase.
                mHelper = BillingHelperOld.getInstance(mActivity, isShowTips);
                if (mGoogleOrder.getOrderSn() != null) {
                    mHelper.setOrderSn(mGoogleOrder.getOrderSn());
                }
                mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
                    @Override
                    public void onStartConnectionFinished() {
                        BigDataTrack.logOrderTracking("CONNECT_GOOGLE_SUCCESS", isSubs, mOrderSn);

                        logPurchase("startServiceConnection, start query google SKU");
                        mHelper.queryGoogleSKU(isSubs, mSKU, new BillingHelperOld.onQueryGoogleSKUListener() {
                            @Override
                            public void onQueryGoogleSKUFinished(GoogleSKUOld googleSKU) {
                                SkuDetails skuDetails = googleSKU.getSkuDetails();
                                // Price and currency are saved on the row before branching, so
                                // statuses not handled below still end with the price stored. The
                                // consume and complete steps read these fields back.
                                mPriceAmountMicros = String.valueOf(skuDetails.getPriceAmountMicros());
                                mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();
                                Constant.priceCurrencyCode = mPriceCurrencyCode;

                                XinydUtils.logD("price -----> " + skuDetails.getPrice());
                                XinydUtils.logD("skuDetails -----> " + skuDetails.toString());
                                mGoogleOrder.setPriceAmountMicros(mPriceAmountMicros);
                                mGoogleOrder.setPriceCurrencyCode(mPriceCurrencyCode);
                                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

                                // Status 0 is the value the constructor gives a new row.
                                if (mGoogleOrder.getOrderStatus() == 0) {
                                    Purchase purchase = googleSKU.getParchase();
                                    // With no existing purchase, a buying run opens Google's
                                    // purchase flow. A non-buying run has nothing to resume, so
                                    // the row is set to status 5 and no Unity callback is made.
                                    if (purchase == null) {
                                        logPurchase("query google SKU success, and purchase is null, start purchasing");
                                        if (isBuying) {
                                            doLaunchPurchaseFlow(skuDetails);
                                        } else {
                                            mGoogleOrder.setOrderStatus(5);
                                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                        }
                                    } else {
                                        ArrayList<String> skuList = purchase.getSkus();
                                        String tradeSeq = purchase.getOrderId();
                                        String purchaseData = purchase.getOriginalJson();
                                        String purchaseSignature =purchase.getSignature();

                                        XinydUtils.logD("getDeveloperPayload: " + purchase.getDeveloperPayload());
                                        XinydUtils.logD("getOrderId: " +purchase.getOrderId());
                                        XinydUtils.logD("getOriginalJson: " + purchase.getOriginalJson());
                                        XinydUtils.logD("getSignature: " + purchase.getSignature());
                                        XinydUtils.logD("getPackageName: " +purchase.getPackageName());
                                        XinydUtils.logD("getPurchaseState: " +purchase.getPurchaseState());
                                        XinydUtils.logD("getPurchaseToken: " +purchase.getPurchaseToken());
                                        // A purchase is taken over only when it is PURCHASED and
                                        // lists this order's SKU. It is recorded as status 1 with
                                        // its trade number, JSON and signature, and persisted
                                        // before consuming. If consuming or completing then does
                                        // not finish, a later run reaches the status-1 branch with
                                        // the data it needs.
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && skuList.contains(mSKU)) {
                                            logPurchase("current order status is CTEATED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {"+ tradeSeq + "}, start consuming");
                                            mGoogleOrder.setOrderStatus(1);
                                            mGoogleOrder.setTradeseq(tradeSeq);
                                            mGoogleOrder.setPurchaseData(purchaseData);
                                            try {
                                                String extra = mGoogleOrder.getExtra();
                                                if (!TextUtils.isEmpty(extra)) {
                                                    JSONObject extraObj = new JSONObject(extra);
                                                    extraObj.put("signature", purchaseSignature);
                                                    mGoogleOrder.setExtra(extraObj.toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                            doConsumePurchaseAsync(purchase, 0);
                                        } else {
                                            // Any other purchase, including a PURCHASED one for a
                                            // different SKU, is reported to Unity as a launch
                                            // failure and the row keeps status 0. Pending and
                                            // unspecified states also raise a toast when tips are
                                            // on.
                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                                showMessageTip("purchaseStatus is PENDING!");
                                            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                                showMessageTip("purchaseStatus is UNSPECIFIED!");
                                            }
                                            logPurchase("current order status is CREATED, but purchaseStatus is " + purchase.getPurchaseState() + ", tradeSeq: " + tradeSeq);
                                            UnityCallBack.payFailed(isBuying, "LAUNCH_PURCHASE_FAIL", OrderTrackingStage.getStageId("LAUNCH_PURCHASE_FAIL", isSubs));
                                        }
                                    }
                                } else if (mGoogleOrder.getOrderStatus() == 1) {
                                    Purchase purchase = googleSKU.getParchase();
                                    // When the query returns no purchase, the order is completed
                                    // from the trade number, purchase JSON and signature saved in
                                    // the row when status 1 was set.
                                    if (purchase == null) {
                                        String orderSn = mGoogleOrder.getOrderSn();
                                        String tradeSeq = mGoogleOrder.getTradeseq();
                                        String purchaseData = mGoogleOrder.getPurchaseData();
                                        String signature = "";
                                        try {
                                            String extra = mGoogleOrder.getExtra();
                                            if (!TextUtils.isEmpty(extra)) {
                                                JSONObject extraObj = new JSONObject(extra);
                                                signature = extraObj.optString("signature", "");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        logPurchase("current order status is PURCHASED, but no purchase, and tradeSeq: {" + tradeSeq + "}, start completing order");
                                        completeGoogleOrder(mSKU, orderSn, mGoogleOrder.getPlayerID(), purchaseData, tradeSeq, signature, 0 , mPriceAmountMicros, mPriceCurrencyCode);
                                    } else {
                                        ArrayList<String> skuList = purchase.getSkus();
                                        String tradeSeq = purchase.getOrderId();
                                        String purchaseData = purchase.getOriginalJson();
                                        String purchaseSignature = purchase.getSignature();
                                        // If Google still returns a matching PURCHASED purchase,
                                        // the row is refreshed from it and it is consumed again. A
                                        // purchase in another state or for another SKU leaves the
                                        // row as it is and makes no callback.
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && skuList.contains(mSKU)) {
                                            logPurchase("current order status is PURCHASED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeSeq + "}, start consuming");
                                            mGoogleOrder.setOrderStatus(1);
                                            mGoogleOrder.setTradeseq(tradeSeq);
                                            mGoogleOrder.setPurchaseData(purchaseData);
                                            try {
                                                String extra = mGoogleOrder.getExtra();
                                                if (!TextUtils.isEmpty(extra)) {
                                                    JSONObject extraObj = new JSONObject(extra);
                                                    extraObj.put("signature", purchaseSignature);
                                                    mGoogleOrder.setExtra(extraObj.toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                            doConsumePurchaseAsync(purchase, 0);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onQueryGoogleSKUFailed() {
                                BigDataTrack.logOrderTracking("QUERY_SKU_FAIL", isSubs, mOrderSn);

                                // The status change here is made on the in-memory row only; no
                                // database update follows in this callback.
                                if (mGoogleOrder.getOrderStatus() == 0) {
                                    mGoogleOrder.setOrderStatus(6);
                                }

                                UnityCallBack.payFailed(isBuying, "QUERY_SKU_FAIL", OrderTrackingStage.getStageId("QUERY_SKU_FAIL", isSubs));
                            }
                        });
                    }

                    @Override
                    public void onStartConnectionFailed() {
                        if (mGoogleOrder.getOrderStatus() == 0) {
                            mGoogleOrder.setOrderStatus(6);
                        }

                        BigDataTrack.logOrderTracking("CONNECT_GOOGLE_FAIL", isSubs, mOrderSn);

                        UnityCallBack.payFailed(isBuying, "CONNECT_GOOGLE_FAIL", OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubs));
                    }
                });
            }
        }
        return null;
    }

    /**
     * Opens Google's purchase flow for the SKU details with mOrderSn attached, and turns each
     * returned purchase into a consume call. A returned list with no purchases leads only to the
     * success tracking event.
     */
    private void doLaunchPurchaseFlow(SkuDetails skuDetails) {
        BigDataTrack.logOrderTracking("LAUNCH_PURCHASE", isSubs, mOrderSn);
        mHelper.launchPurchaseFlow(skuDetails, mOrderSn,new BillingHelperOld.onPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(List<Purchase> purchases) {
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_SUCCESS", isSubs, mOrderSn);
                XinydUtils.logD("onPurchaseFinished purchases size: "+purchases.size()+"GoogleBillingPayHelper.this:"+GoogleBillingPayHelperOld.this);
                for (Purchase purchase : purchases) {
                    ArrayList<String> skuList  = purchase.getSkus();
                    String tradeSeq = purchase.getOrderId();
                    String purchaseData = purchase.getOriginalJson();
                    String purchaseSignature = purchase.getSignature();

                    for (String sku : skuList) {
                        XinydUtils.logD("sku --> " + sku);
                    }
                    XinydUtils.logD("tradeSeq --> " + tradeSeq);
                    XinydUtils.logD("purchaseData --> " + purchaseData);
                    XinydUtils.logD("purchaseSignature --> " + purchaseSignature);

                    // For the purchase matching mSKU, PURCHASED records status 1 and its data
                    // before consuming with isContinue 0. Any other state reports a launch failure
                    // to Unity and leaves the row at its prior status.
                    if (skuList.contains(mSKU)) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            mGoogleOrder.setOrderStatus(1);
                            mGoogleOrder.setTradeseq(tradeSeq);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            try {
                                String extra = mGoogleOrder.getExtra();
                                if (!TextUtils.isEmpty(extra)) {
                                    JSONObject extraObj = new JSONObject(extra);
                                    extraObj.put("signature", purchaseSignature);
                                    mGoogleOrder.setExtra(extraObj.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                            logPurchase("launch purchase flow success, trade seq: {" + tradeSeq + "}, start consuming");
                            doConsumePurchaseAsync(purchase, 0);
                        } else {
                            logPurchase("launch purchase flow failed, trade seq: {" + tradeSeq + "}, purchase status is " + purchase.getPurchaseState());
                            UnityCallBack.payFailed(isBuying, "LAUNCH_PURCHASE_FAIL", OrderTrackingStage.getStageId("LAUNCH_PURCHASE_FAIL", isSubs));
                        }
                    } else {
                        // Purchases that do not list mSKU are consumed with isContinue 1 when
                        // PURCHASED, without touching this order's row. Otherwise they are only
                        // logged, with no Unity callback.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            logPurchase("launch continuity purchase flow success, trade seq: {" + tradeSeq + "}, start consuming");
                            doConsumePurchaseAsync(purchase, 1);
                        } else {
                            logPurchase("launch continuity purchase flow failed, trade seq: {" + tradeSeq + "}, purchase status is " + purchase.getPurchaseState());
                        }
                    }
                }
            }

            @Override
            public void onCancelled() {
                logPurchase("launch purchase flow failed, user cancel purchase");
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_CANCEL", isSubs, mOrderSn);

                // Cancelling persists status 5, the same status a non-buying run gives an order
                // that has no purchase.
                mGoogleOrder.setOrderStatus(5);
                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                UnityCallBack.payCancel(isBuying);
            }
        });

    }

    /**
     * Consumes the purchase through BillingHelperOld and, on success, completes it on the server.
     * isContinue 0 marks this order's own purchase and moves its row to status 2 first. A value of
     * 1 leaves the row alone and is only passed to the server as is_continue.
     */
    private void doConsumePurchaseAsync(Purchase purchase, final int isContinue) {
        // The payload falls back in order: the purchase's own developer payload, then the row's
        // order number, then mOrderSn, else the empty string.
        String tempPayLoad = "";
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            tempPayLoad = purchase.getDeveloperPayload();
        } else if (!TextUtils.isEmpty(mGoogleOrder.getOrderSn())) {
            tempPayLoad = mGoogleOrder.getOrderSn();
        } else if (!TextUtils.isEmpty(mOrderSn)) {
            tempPayLoad = mOrderSn;
        }

        BigDataTrack.logOrderTracking("CONSUME_PURCHASE", isSubs, mOrderSn);
        mHelper.consumePurchaseAsync(isSubs, purchase, tempPayLoad, new BillingHelperOld.onConsumeFinishedListener() {

            @Override
            public void onConsumeFinished(Purchase purchase) {
                BigDataTrack.logOrderTracking("CONSUME_PURCHASE_SUCCESS", isSubs, mOrderSn);

                logPurchase("consume purchase success, start completing order");
                // Status 2 is persisted before the server call. If completing fails, a later run
                // for this order number goes straight to completeGoogleOrder without consuming
                // again.
                if (isContinue == 0) {
                    mGoogleOrder.setOrderStatus(2);
                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                }

                String orderSn = mOrderSn;
                String sourceMicros = mPriceAmountMicros;
                String sourceCode = mPriceCurrencyCode;
                String sourceSku = mSKU;
                AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
                // For example, if mOrderSn is A and the purchase's profile id is B with a stored
                // row for B, the server is told order B with B's stored price, currency and SKU.
                // With no row for B, only the order number becomes B and the price fields stay
                // A's.
                String againOrderSn = null;
                if (identifiers != null) {
                    againOrderSn = identifiers.getObfuscatedProfileId();
                    // The purchase belongs to another local order: use that order's price and SKU
                    if (againOrderSn != null && !againOrderSn.equals(mOrderSn)) {
                        String log = "obfuscatedProfileId :" + againOrderSn + "don't equals current orderSn";
                        SDKLog.writeTOFileLog(log, "SDK_PURCHASE_LOG");
                        GoogleOrder mGoogleOrderEqual = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, againOrderSn);
                        if (mGoogleOrderEqual != null) {
                            sourceMicros = mGoogleOrderEqual.getPriceAmountMicros();
                            sourceCode = mGoogleOrderEqual.getPriceCurrencyCode();
                            XinydUtils.logE("priceAmountMicros: " + sourceMicros + ", mPriceAmountMicros: " + mPriceAmountMicros);
                            sourceSku = mGoogleOrderEqual.getSku();
                        }
                        orderSn = againOrderSn;

                    }
                }

                String tradeSeq = purchase.getOrderId();
                String purchaseData = purchase.getOriginalJson();
                String purchaseSignature = purchase.getSignature();
                // The player id always comes from this helper's row, even when orderSn was
                // redirected to another order.
                completeGoogleOrder(sourceSku, orderSn, mGoogleOrder.getPlayerID(), purchaseData, tradeSeq, purchaseSignature, isContinue, sourceMicros, sourceCode);
            }

            @Override
            public void onConsumeFailed() {
                BigDataTrack.logOrderTracking("CONSUME_PURCHASE_FAIL", isSubs, mOrderSn);

                UnityCallBack.payFailed(isBuying, "CONSUME_PURCHASE_FAIL", OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL", isSubs));
            }
        });
    }

    /**
     * Appends mOrderSn to each message and writes it both to logcat at error level and to the
     * SDK_PURCHASE_LOG file.
     */
    private void logPurchase(String log) {
        XinydUtils.logE(log + ", {orderSn : " + mOrderSn + "}");
        SDKLog.writeTOFile(log + ", {orderSn : " + mOrderSn + "}", "SDK_PURCHASE_LOG");
    }

    /**
     * Reports a consumed purchase to the platform server and settles the row by the reply. An
     * empty orderSn, purchaseData or tradeseq fails at once with no request. Otherwise a worker
     * thread calls the subscription or the regular completion function and reads error_code from
     * the JSON reply, using -1 when the key is missing.
     */
    private void completeGoogleOrder(String sku,String orderSn, String playerId, String purchaseData, String tradeseq, String signature, int isContinue,  String priceAmountMicros, String priceCurrencyCode) {
        logPurchase("google billing consume purchase success, complete order start");
        XinydUtils.logE("orderSn: " + orderSn);
        XinydUtils.logE("purchaseData: " + purchaseData);
        XinydUtils.logE("tradeseq: " + tradeseq);
        if (TextUtils.isEmpty(orderSn) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(tradeseq)) {
            UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("COMPLETE_ORDER_FAIL", isSubs));
            return;
        }
        // The request runs on its own thread, so this method returns before the server replies.
        // Callers cannot rely on the row being updated when it returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BigDataTrack.logOrderTracking("COMPLETE_ORDER", isSubs, mOrderSn);

                try {
                    final String completFunction = isSubs ? "complete_google_subscription" : "complete_google_order_new";

                    Map<String, String> paras = new HashMap<>();
                    paras.put("os_type", "android");
                    paras.put("purchase", purchaseData);
                    paras.put("order_sn", orderSn);
                    paras.put("tradeseq", tradeseq);
                    paras.put("signature", signature);
                    paras.put("is_continue", String.valueOf(isContinue));
                    paras.put("price_amount_micros", priceAmountMicros);
                    paras.put("price_currency_code", priceCurrencyCode);
                    paras.put("player_id", playerId);

                    // A reply that is not JSON makes the JSONObject constructor throw. The catch
                    // below then reports it the same way as a server error code.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, paras, completFunction);
                    XinydUtils.logE(completFunction +": " + result);
                    JSONObject resultObj = new JSONObject(result);
                    int errCode = resultObj.optInt("error_code", -1);
                    String errMsg = resultObj.optString("error_msg", "");
                    // Success re-reads the row for orderSn, which after a profile-id redirect may
                    // belong to another order than before, and makes it mGoogleOrder. A missing
                    // row is rebuilt already at status 3 with the reply's purchase data.
                    if (errCode == 0) {
                        BigDataTrack.logOrderTracking("COMPLETE_ORDER_SUCCESS", isSubs, mOrderSn);

                        logPurchase("complete order success, and change order status");
                        mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                        if (mGoogleOrder == null) {
                            mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, priceAmountMicros, priceCurrencyCode, 3, purchaseData, tradeseq,  isSubs ? "subs" : "inapp");
                        } else {
                            mGoogleOrder.setOrderStatus(3);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            mGoogleOrder.setTradeseq(tradeseq);
                        }
                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

                        Analytic.logPlatformEvent();

                        // Refill gift bags are queried only for a refill order when a refill
                        // player id and a listener are both registered. The listener receives the
                        // raw JSON or the error code.
                        if (isRefillOrder && !TextUtils.isEmpty(Constant.refillOrderPlayerId) && Constant.mOnMonitorRefillOrderListener != null) {

                            XinydUtils.queryRefillGiftbags(Constant.refillOrderPlayerId, new XinydInterface.onQueryRefillGiftbagsListener() {
                                @Override
                                public void onSuccess(String jsonStr) {
                                    Constant.mOnMonitorRefillOrderListener.onSuccess(jsonStr);
                                }

                                @Override
                                public void onFailed(String errCode) {
                                    Constant.mOnMonitorRefillOrderListener.onFailed(errCode);
                                }
                            });
                        }

                    } else {
                        // Only error code -100 marks the row status 6 and keeps the purchase data.
                        // Every non-zero code is tracked, reported with a toast when tips are on,
                        // and sent to Unity as COMPLETE_ORDER_FAIL.
                        if (errCode == -100) {
                            mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                            if (mGoogleOrder == null) {
                                mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, priceAmountMicros, priceCurrencyCode, 6, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                            } else {
                                mGoogleOrder.setOrderStatus(6);
                                mGoogleOrder.setPurchaseData(purchaseData);
                                mGoogleOrder.setTradeseq(tradeseq);
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                        }
                        BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", isSubs, mOrderSn, errMsg);

                        SdkReport.reportSdkError(new ReportConfig.Builder(errMsg, XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase).showToast(isShowTips).showErrorInfo(true).build());

                        UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("COMPLETE_ORDER_FAIL", isSubs));
                    }
                } catch (final Exception e) {
                    BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", isSubs, mOrderSn, e.getLocalizedMessage());

                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase).showToast(isShowTips).showErrorInfo(true).build());

                    e.printStackTrace();
                    UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("COMPLETE_ORDER_FAIL", isSubs));
                }
            }
        }).start();


    }

    /**
     * Logs purchase analytics and then deletes the order from both local order tables.
     * priceAmountMicros is parsed as a plain decimal amount and sent with currency USD. An empty
     * value returns before anything runs, including the deletes.
     */
    private void sendPurchaseEvent(final String orderSn, final String priceAmountMicros) {

        if (TextUtils.isEmpty(priceAmountMicros)) {
            return;
        }

        try{
            // Class.forName throws when the Firebase library is absent, which silently skips this
            // whole block. The thresholds compare the parsed value directly: "4.99" logs
            // purchase_small, and "9.99" logs both purchase_small and purchase_plus.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            final Bundle fireBundle = new Bundle();
            fireBundle.putString("currency", "USD");
            fireBundle.putDouble("value", Double.valueOf(priceAmountMicros));
            fireBundle.putString("order_sn", orderSn);
            Analytic.logEvent("purchase", fireBundle);
            Analytic.logEvent("purchase_90days", fireBundle);

            if (Double.parseDouble(priceAmountMicros) >= 4.99) {
                Analytic.logEvent("purchase_small", new Bundle());
            }

            if (Double.parseDouble(priceAmountMicros) >= 9.99) {
                Analytic.logEvent("purchase_plus", new Bundle());
            }
        } catch(Exception e){
        }

        try{
            Class.forName("com.facebook.appevents.AppEventsLogger");

            // Returning here when fb_purchase is excluded also skips the two deletes at the end of
            // the method.
            if(Constant.fbEventsNoTrackList.contains("fb_purchase")){
                return;
            }

            // The amount is 0 unless Constant.isNeedFbPurchaseAmountTracking is set. When it is
            // set, a non-numeric value throws NumberFormatException, which is caught below. That
            // skips the Facebook event but not the deletes.
            final BigDecimal purchaseAmount = BigDecimal.valueOf( Constant.isNeedFbPurchaseAmountTracking? Double.valueOf(priceAmountMicros):0.0);
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final AppEventsLogger fbAppEventsLogger;
                    fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
                    new Thread(){
                        public void run() {
                            fbAppEventsLogger.logPurchase(purchaseAmount, Currency.getInstance(Locale.US));
                        }
                    }.start();
                }
            });

        } catch(Exception e) {
            e.printStackTrace();
        }
        ThirdPartyOrderDBManager.deleteOrder(orderSn);
        GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
    }

    /**
     * Connects to billing, queries the SKUs of mSkuMap, and gives the price listener one
     * SkuPriceDetails per returned SKU found in the map, plus one currency symbol for the whole
     * list. Each price is parsed from Google's formatted string and checked against
     * priceAmountMicros. The micros value wins when parsing fails or when the two differ by more
     * than 1.
     */
    private void queryGooglePrice() {
        XinydUtils.logD("start queryGooglePrice");
        mHelper = BillingHelperOld.getInstance(mActivity, isShowTips);
        mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
            @Override
            public void onStartConnectionFinished() {
                if (mHelper == null) {
                    if (GoogleBillingPayHelperOld.this.onQueryGooglePriceListener != null) {
                        GoogleBillingPayHelperOld.this.onQueryGooglePriceListener.onFailed();
                    }
                    XinydUtils.logD("queryGooglePrice: startServiceConnection onStartConnectionFinished");
                    return;
                }
                mHelper.queryGoogleSKU(isSubs, mSkuMap, new BillingHelperOld.onQueryGoogleSKUListListener() {
                    @Override
                    public void onQueryGoogleSKUListFinished(ArrayList<SkuDetails> googleSKUList) {
                        XinydUtils.logD("googleSKUList: " + googleSKUList);
                        ArrayList<SkuPriceDetails> list = new ArrayList<>();
                        StringBuilder builder = new StringBuilder();
                        try {
                            String currencySymbol = null;
                            // Matches a run that starts and ends with a digit, with digits,
                            // commas, dots or whitespace between, so it needs at least two digits.
                            // "$4.99" yields "4.99", but a one-digit price such as "$5" has no
                            // match and falls back to the currency code and the micros value.
                            String patternString = "[0-9][0-9,.\\s]*[0-9]";
                            XinydUtils.logD("patternString: " + patternString);
                            Pattern pattern = Pattern.compile(patternString);
                            for (int i = 0; i < googleSKUList.size(); i++) {
                                SkuDetails skuDetails = googleSKUList.get(i);
                                Constant.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                                String sku = skuDetails.getSku();
                                // The currency code goes into the shared constant before this
                                // check, so a skipped SKU can still set it.
                                String productId = mSkuMap.get(sku);
                                if (productId == null) {
                                    continue;
                                }
                                String currencyCode =  skuDetails.getPriceCurrencyCode();
                                long priceMicros = skuDetails.getPriceAmountMicros();
                                String price = skuDetails.getPrice();
                                BigDecimal parsePrice = null;
                                // Parse the numeric part of the formatted price; the symbol is what remains around it
                                Matcher matcher = pattern.matcher(price);
                                if (matcher.find()) {
                                    String priceStr = matcher.group();
                                    try {
                                        // All separators are stripped before parsing, so "4.99"
                                        // becomes 499 and "1,200" becomes 1200. A run too long for
                                        // an int throws and leaves parsePrice null, which later
                                        // falls back to micros.
                                        int priceInt = Integer.parseInt(priceStr.replaceAll("[,.\\s]", ""));
                                        try {
                                            // A comma or dot third from the end is read as a
                                            // decimal point and the value is divided by 100.
                                            // "4,99" gives 4.99 and "1.200,50" gives 1200.50,
                                            // while "1,200" has '2' there and stays 1200.
                                            if (priceStr.length() > 3) {
                                                char isSmall = priceStr.charAt(priceStr.length() - 3);
                                                if (isSmall == ',' || isSmall == '.') {
                                                    parsePrice = new BigDecimal(priceInt).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                                }
                                            }
                                            if (parsePrice == null) {
                                                parsePrice = new BigDecimal(priceInt);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A second digit run in the same string sets the symbol to the
                                    // currency code. The value set here is micros divided by 100:
                                    // 4990000 gives 49900.00, which differs from the micros price
                                    // by more than 1 and is replaced below.
                                    if (matcher.find()) {
                                        parsePrice = new BigDecimal(priceMicros).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                        currencySymbol = currencyCode;
                                    }
                                    // The symbol is taken from the text at most once per list. For
                                    // "$4.99" it becomes "$" after removing the digit run; later
                                    // SKUs change it only through the currency-code branches.
                                    if (TextUtils.isEmpty(currencySymbol)) {
                                        currencySymbol = matcher.replaceAll("").trim();
                                    }
                                } else {
                                    currencySymbol = currencyCode;
                                }
                                // Micros to units, rounded half up to two places: 4990000 /
                                // 1000000 = 4.99. This is the reference for the check below.
                                BigDecimal priceResult = new BigDecimal(priceMicros).divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
                                if (parsePrice == null) {
                                    parsePrice = priceResult;
                                    currencySymbol = currencyCode;
                                } else {
                                    // A parsed value within 1 of the micros value is kept, so
                                    // "4,99" with 4990000 stays 4.99. Anything further off is
                                    // replaced by the micros value.
                                    if (parsePrice.subtract(priceResult).abs().doubleValue() > 1) {
                                        parsePrice = priceResult;
                                    }
                                }
                                SkuPriceDetails details = new SkuPriceDetails(price, productId, sku, currencyCode, parsePrice.toString(), priceMicros);
                                list.add(details);
                                builder.append(details.toJsonObject().toString());
                                builder.append("\n");
                            }
                            // The reported symbol is whatever the last assignment in the loop
                            // left. It is null when Google returned no SKUs or every SKU was
                            // skipped.
                            builder.append("currencySymbol: ").append(currencySymbol);
                            // Any exception while building the list, including one thrown by this
                            // success callback, goes to onFailed instead.
                            GoogleBillingPayHelperOld.this.onQueryGooglePriceListener.onSuccessed(list, currencySymbol);
                            SDKLog.writeTOFile(builder.toString(), "SDK_PURCHASE_LOG");
                        } catch (Exception e) {
                            SDKLog.writeTOFile("Query Google SKU Failed " + e.getMessage(), "SDK_PURCHASE_LOG");
                            GoogleBillingPayHelperOld.this.onQueryGooglePriceListener.onFailed();
                        }
                    }

                    @Override
                    public void onQueryGoogleSKUFailed() {
                        SDKLog.writeTOFile("Query Google SKU Failed: queryGoogleSKU failed", "SDK_PURCHASE_LOG");
                        if (GoogleBillingPayHelperOld.this.onQueryGooglePriceListener != null) {
                            GoogleBillingPayHelperOld.this.onQueryGooglePriceListener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onStartConnectionFailed() {
                SDKLog.writeTOFile("Query Google SKU Failed: onStartConnectionFailed", "SDK_PURCHASE_LOG");
                if (GoogleBillingPayHelperOld.this.onQueryGooglePriceListener != null) {
                    GoogleBillingPayHelperOld.this.onQueryGooglePriceListener.onFailed();
                }
            }
        });
    }

    /**
     * Shows a toast only when tips are enabled, which for the purchase constructor means a buying
     * run.
     */
    private void showMessageTip(String msg) {
        if (isShowTips == false) return;
        XinydToastUtil.showMessage(Constant.activity, msg);
    }
}
