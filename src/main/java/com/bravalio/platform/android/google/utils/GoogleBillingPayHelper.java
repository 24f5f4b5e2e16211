/*
 * Drives one Google Play Billing task in one of three modes, chosen by the constructor that built
 * it: pricing a map of SKUs, reading the currency code of one SKU, or carrying an order through
 * purchase, consumption and server completion. doInBackground picks the mode from whether
 * mGoogleOrder and mSKU are set, connects through BillingHelper, and hands results to listeners or
 * to UnityCallBack. In order mode the GoogleOrder row is the shared state, and each stage writes
 * its status and purchase data to the database before the next asynchronous step. A later run with
 * the same order number therefore resumes from the stored status. The purchase path runs launch,
 * then consume, then completeGoogleOrder, which posts to the platform server on a new thread.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.firebase.Analytic;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * doInBackground only starts asynchronous BillingHelper calls and returns null at once. Every
 * result arrives later through listener callbacks, so the task's own result is never used and
 * nothing here overrides onPostExecute.
 */
public class GoogleBillingPayHelper extends AsyncTask<Void, Void, Void> {
    private Activity mActivity;

    /**
     * SKU being priced or bought. It is null in the price-list mode, and doInBackground recognizes
     * that mode from this null together with a null mGoogleOrder.
     */
    private String mSKU;
    private String mOrderSn;
    /**
     * Local database row for mOrderSn. Only the order constructor sets it, so a null here selects
     * one of the two query modes. completeGoogleOrder may replace it with the row of a different
     * order number.
     */
    private GoogleOrder mGoogleOrder;
    /**
     * Gates showMessageTip toasts, is passed to BillingHelper.getInstance, and sets showToast on
     * server error reports.
     */
    private boolean isShowTips;
    /**
     * Set from BillingHelper.getInstance at the start of each mode and reused by the launch and
     * consume steps, so those steps must run after doInBackground has set it.
     */
    private BillingHelper mHelper;
    /**
     * Chooses subs or inapp for the SKU query, the consume call, the tracking stage ids and the
     * server endpoint.
     */
    private boolean isSubs = false;
    /**
     * When false, an order with no pending purchase is closed at status 5 instead of opening the
     * purchase flow; it also sets isShowTips in the order constructor.
     */
    private boolean isBuying = false;
    /**
     * When set, a successful server completion also triggers the refill gift-bag query.
     */
    private boolean isRefillOrder = false;
    private boolean isPoints = false;
    /**
     * Price of mSKU in micros and its currency code, filled by the SKU query in order mode and
     * sent to the server by completeGoogleOrder. They stay empty strings until that query returns.
     */
    private String mPriceAmountMicros = "";
    private String mPriceCurrencyCode = "";

    private XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener;
    /**
     * Maps each SKU to query to a label that is copied into its SkuPriceDetails. Products returned
     * by billing whose id is not a key here are skipped.
     */
    private HashMap<String, String> mSkuMap;
    private XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener;

    /**
     * Currency mode: sets only mSKU, so doInBackground queries that one SKU and reports its
     * currency code.
     */
    public GoogleBillingPayHelper(Activity activity, String sku, boolean isShowTips, XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener){
        mActivity = activity;
        mSKU = sku;
        this.isShowTips = isShowTips;
        this.onQueryGooglePriceCurrencyCodeListener = onQueryGooglePriceCurrencyCodeListener;
        XinydUtils.logD("查询币种信息, SKU: " + sku);
    }

    /**
     * Price-list mode: mSKU and mGoogleOrder stay null and toasts are off, so doInBackground runs
     * queryGooglePrice over the keys of skuMap.
     */
    public GoogleBillingPayHelper(Activity activity, HashMap<String, String> skuMap, boolean isSubs, XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener){
        mActivity = activity;
        this.isShowTips = false;
        this.isSubs = isSubs;
        this.onQueryGooglePriceListener = onQueryGooglePriceListener;
        mSkuMap = skuMap;
    }

    /**
     * Order mode: mGoogleOrder always ends non-null, either loaded by orderSn or inserted as a new
     * row, so doInBackground takes the purchase path.
     */
    public GoogleBillingPayHelper(Activity activity, String sku, String orderSn, boolean isSubs, boolean isBuying, boolean isRefillOrder){
        mActivity = activity;
        mSKU = sku;
        mOrderSn = orderSn;
        this.isSubs = isSubs;
        this.isBuying = isBuying;
        this.isRefillOrder = isRefillOrder;
        // Toasts are shown only for an interactive purchase; runs that are not buying stay silent.
        if (isBuying){
            this.isShowTips = true;
        }else {
            this.isShowTips = false;
        }
        // A row already stored for orderSn is reused together with its status, which is how a
        // repeated run resumes an unfinished order.
        mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, mOrderSn);
        // extra starts as JSON holding item_type subs or inapp, and later stages add the purchase
        // signature to this same object. If building it fails, extra stays empty, and the later
        // signature writes are skipped because they only act on a non-empty extra.
        String extra = "";
        try {
            JSONObject extraJson = new JSONObject();
            String itemType = isSubs ? "subs" : "inapp";
            extraJson.put("item_type", itemType);
            extra = extraJson.toString();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // A new row starts at status 0 with empty price, purchase data and trade number. The
        // seventh GoogleOrder argument is the status, as the status 3 and status 6 constructions
        // in completeGoogleOrder show.
        if (mGoogleOrder == null){
            mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku,"","",0, "", "", extra);
            GoogleOrderDBManager.insertGoogleOrder(mActivity, mGoogleOrder);
        }
        logPurchase("google billing pay start, isBuying: " + isBuying);
    }

    /**
     * Connects to billing, queries every SKU key of mSkuMap, and reports a SkuPriceDetails list
     * plus one currency symbol to onQueryGooglePriceListener. A connection failure, a failed query
     * or an exception in the loop ends in onFailed.
     */
    private void queryGooglePrice(){
        XinydUtils.logD("start queryGooglePrice");
        mHelper = BillingHelper.getInstance(mActivity, isShowTips);

        mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
            @Override
            public void onStartConnectionFinished() {
                // A null helper is reported as a failure before any query is made.
                if (mHelper == null) {
                    if (onQueryGooglePriceListener != null){
                        onQueryGooglePriceListener.onFailed();
                    }
                    XinydUtils.logD("queryGooglePrice: startServiceConnection onStartConnectionFinished");
                    return;
                }
                mHelper.queryGoogleSKUList(isSubs, mSkuMap, new BillingHelper.onQueryGoogleSKUListListener() {
                    @Override
                    public void onQueryGoogleSKUListFinished(ArrayList<ProductDetails> googleSKUList) {
                        XinydUtils.logD("googleSKUList: " + googleSKUList);
                        ArrayList<SkuPriceDetails> skuPriceDetailsList = new ArrayList<>();
                        StringBuilder SkuPriceDetailsListJson = new StringBuilder();
                        try {
                            // Declared outside the loop, so a symbol found for one SKU carries
                            // over to the next. Only the empty check below or the branches that
                            // assign it directly change it, and the value left after the last SKU
                            // is what onSuccessed receives.
                            String currencySymbol = null;
                            // 加载正则
                            String patternString = "[0-9][0-9,.\\s]*[0-9]";
                            XinydUtils.logD("patternString: " + patternString);
                            Pattern pattern = Pattern.compile(patternString);

                            // 筛选出拿到的商品信息
                            for (int i = 0; i < googleSKUList.size(); i ++) {
                                ProductDetails productDetails = googleSKUList.get(i);

                                PriceDetails priceDetails = getPrice(productDetails);
                                // Every returned product overwrites the global currency code, so
                                // the last product wins. If getPrice returns null, this line
                                // throws and the outer catch reports onFailed for the whole list.
                                Constant.priceCurrencyCode = priceDetails.getPriceCurrencyCode();

                                String sku = productDetails.getProductId();
                                String scalingLable = mSkuMap.get(sku);
                                // Only products that are keys of mSkuMap produce an entry.
                                if (scalingLable != null){
                                    String priceCurrencyCode = priceDetails.getPriceCurrencyCode();
                                    long priceAmountMicros = priceDetails.getPriceAmountMicros();
                                    String priceText = priceDetails.getFormattedPrice();

                                    BigDecimal priceAmountMicrosWithSymbol = null;

                                    //获取金额
                                    Matcher matcher = pattern.matcher(priceText);
                                    if (matcher.find()) {
                                        String matchGroup = matcher.group();
                                        try {
                                            // 去掉分隔符后转换成整数
                                            int priceNum = Integer.parseInt(matchGroup.replaceAll("[,.\\s]", ""));
                                            try {
                                                // 倒数第三位是小数点时，按两位小数处理
                                                if (matchGroup.length() > 3) {
                                                    char rate = matchGroup.charAt(matchGroup.length() - 3);
                                                    if (rate == ',' || rate == '.') {
                                                        BigDecimal first = new BigDecimal(priceNum);
                                                        BigDecimal second = new BigDecimal(100);
                                                        // 除到分，四舍五入
                                                        priceAmountMicrosWithSymbol = first.divide(second, 2, BigDecimal.ROUND_HALF_UP);
                                                    }
                                                }
                                                // With no decimal mark, the stripped digits are
                                                // taken as the amount unchanged.
                                                if (priceAmountMicrosWithSymbol == null) {
                                                    priceAmountMicrosWithSymbol = new BigDecimal(priceNum);
                                                }
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }
                                        } catch (Exception ex0) {
                                            ex0.printStackTrace();
                                        }

                                        // 取出包含货币符号的名称，并转换成金额
                                        if (matcher.find()){
                                            currencySymbol = priceCurrencyCode;
                                            BigDecimal first = new BigDecimal(priceAmountMicros);
                                            BigDecimal second = new BigDecimal(100);
                                            priceAmountMicrosWithSymbol = first.divide(second, 2, BigDecimal.ROUND_HALF_UP);
                                        }

                                        // 如果拿不到货币符号，就从带符号的价格信息中把数字部分剔除掉，剩下的作为货币符号
                                        if (TextUtils.isEmpty(currencySymbol)){
                                            currencySymbol = matcher.replaceAll("");
                                            currencySymbol = currencySymbol.trim();
                                        }
                                    }

                                    // 得到金额
                                    BigDecimal first = new BigDecimal(priceAmountMicros);
                                    BigDecimal second = new BigDecimal(1000000);
                                    BigDecimal priceAmountMicrosWithoutSymbol = first.divide(second, 2, BigDecimal.ROUND_HALF_UP);

                                    // 两个金额相差超过1时，以priceAmountMicros换算的金额为准
                                    BigDecimal priceAmountMicrosRaw = null;
                                    // No amount could be read from the text, so the micros amount
                                    // is used and the currency code replaces any symbol.
                                    if (priceAmountMicrosWithSymbol == null) {
                                        priceAmountMicrosRaw = priceAmountMicrosWithoutSymbol;
                                        currencySymbol = priceCurrencyCode;
                                    }else {
                                        // The text amount is kept only when it lies within 1 of
                                        // the micros amount. 1234.56 against 1234.56 keeps it;
                                        // 1234.56 against 1200.00 differs by 34.56, so the micros
                                        // amount is used.
                                        double rate = priceAmountMicrosWithSymbol.subtract(priceAmountMicrosWithoutSymbol).abs().doubleValue();
                                        priceAmountMicrosRaw = rate > 1 ? priceAmountMicrosWithoutSymbol : priceAmountMicrosWithSymbol;
                                    }

                                    // Holds the formatted text, the map label, the product id, the
                                    // currency code, the chosen amount as a decimal string and the
                                    // raw micros.
                                    SkuPriceDetails skuPriceDetails = new SkuPriceDetails(priceText, scalingLable, sku, priceCurrencyCode, priceAmountMicrosRaw.toString(), priceAmountMicros);
                                    skuPriceDetailsList.add(skuPriceDetails);
                                    SkuPriceDetailsListJson.append(skuPriceDetails.toJsonObject().toString()).append("\n");
                                }
                            }

                            // Writes one JSON line per priced SKU, followed by the final symbol,
                            // to the purchase log before the listener is called.
                            SDKLog.writeTOFile(SkuPriceDetailsListJson.append("currencySymbol: ").append(currencySymbol).toString(), "SDK_PURCHASE_LOG", SDKLog.Level.INFO);
                            onQueryGooglePriceListener.onSuccessed(skuPriceDetailsList, currencySymbol);
                        }catch (Exception ex){
                            SDKLog.writeTOFile("Query Google SKU Failed " + ex.getMessage(), "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                            onQueryGooglePriceListener.onFailed();
                        }
                    }

                    @Override
                    public void onQueryGoogleSKUFailed(){
                        SDKLog.writeTOFile("Query Google SKU Failed: queryGoogleSKU failed", "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                        if (onQueryGooglePriceListener != null){
                            onQueryGooglePriceListener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onStartConnectionFailed() {
                SDKLog.writeTOFile("Query Google SKU Failed: onStartConnectionFailed", "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                if (onQueryGooglePriceListener != null){
                    onQueryGooglePriceListener.onFailed();
                }
            }
        });
    }


    /**
     * Picks the mode. No order and no SKU runs queryGooglePrice; a SKU without an order queries
     * its currency; otherwise the stored order's status decides between resending to the server
     * and querying billing for the SKU and any purchase already on the account. It returns null
     * before any of this asynchronous work finishes.
     */
    @Override
    protected Void doInBackground(Void... voids) {

        String purchaseSignature = "";
        if (mGoogleOrder == null && mSKU == null){
            queryGooglePrice();
            return null;
        }else if (mGoogleOrder == null) {
            XinydUtils.logD("开始查询币种信息");
            mHelper = BillingHelper.getInstance(mActivity, isShowTips);

            mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                @Override
                public void onStartConnectionFinished() {
                    if (mHelper == null) {
                        if (onQueryGooglePriceCurrencyCodeListener != null){
                            onQueryGooglePriceCurrencyCodeListener.onFailed();
                        }
                        XinydUtils.logD("查询币种失败");
                        return;
                    }
                    // Queried as inapp whatever isSubs holds.
                    mHelper.queryGoogleSKU(false, mSKU, new BillingHelper.onQueryGoogleSKUListener() {
                        @Override
                        public void onQueryGoogleSKUFinished(GoogleSKU googleSKU) {
                            ProductDetails skuDetails = googleSKU.getSkuDetails();
                            // A missing product returns without calling the listener, so the
                            // caller gets neither onSuccessed nor onFailed.
                            if (skuDetails == null) {
                                XinydUtils.logE("SKU details is null");
                                return;
                            }
                            XinydUtils.logD("skuDetails --> " + skuDetails.toString());

                            PriceDetails priceDetails = getPrice(skuDetails);
                            if (priceDetails != null) {
                                // The global currency code is set before the listener runs, so the
                                // listener can read either one.
                                Constant.priceCurrencyCode = priceDetails.getPriceCurrencyCode();

                                XinydUtils.logD("查询币种： " + Constant.priceCurrencyCode);
                                if (onQueryGooglePriceCurrencyCodeListener != null) {
                                    onQueryGooglePriceCurrencyCodeListener.onSuccessed(Constant.priceCurrencyCode);
                                }
                            } else {
                                if (onQueryGooglePriceCurrencyCodeListener != null) {
                                    onQueryGooglePriceCurrencyCodeListener.onFailed();
                                }
                            }
                        }

                        @Override
                        public void onQueryGoogleSKUFailed(){
                            if (onQueryGooglePriceCurrencyCodeListener != null) {
                                onQueryGooglePriceCurrencyCodeListener.onFailed();
                            }
                        }
                    });
                }

                @Override
                public void onStartConnectionFailed() {
                    if (onQueryGooglePriceCurrencyCodeListener != null){
                        onQueryGooglePriceCurrencyCodeListener.onFailed();
                    }
                }
            });
            return null;
        }

        // Status 2 is set in doConsumePurchaseAsync after consumption succeeds. The purchase is
        // therefore resent to the server from the stored purchase data, trade number and the
        // signature kept in extra, without reconnecting to billing.
        if (mGoogleOrder.getOrderStatus() == 2){

            try {
                //订单已消耗由于服务器补单失败导致未成功
                String extra = mGoogleOrder.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonObject = new JSONObject(extra);
                    // A missing signature key or an unparsable extra leaves the signature empty.
                    purchaseSignature = jsonObject.optString("signature", "");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // No SKU query runs on this path, so the price fields still hold their empty initial
            // values when they are sent.
            completeGoogleOrder(mSKU, mGoogleOrder.getOrderSn(), mGoogleOrder.getPlayerID(), mGoogleOrder.getPurchaseData(), mGoogleOrder.getTradeseq(),
                    purchaseSignature, 0, mPriceAmountMicros, mPriceCurrencyCode);
        }else {

            mHelper = BillingHelper.getInstance(mActivity, isShowTips);
            if (mGoogleOrder.getOrderSn() != null){
                mHelper.setOrderSn(mGoogleOrder.getOrderSn());
            }
            mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                @Override
                public void onStartConnectionFinished() {
                    BigDataTrack.logOrderTracking("CONNECT_GOOGLE_SUCCESS", isSubs, mOrderSn);
                    logPurchase("startServiceConnection, start query google SKU");
                    BigDataTrack.logOrderTracking("QUERY_SKU", isSubs, mOrderSn);
                    // The result carries both the product details and any purchase already on the
                    // account for this SKU, and that purchase decides whether to launch, consume
                    // or complete.
                    mHelper.queryGoogleSKU(isSubs, mSKU, new BillingHelper.onQueryGoogleSKUListener() {
                        @Override
                        public void onQueryGoogleSKUFinished(GoogleSKU googleSKU) {
                            BigDataTrack.logOrderTracking("QUERY_SKU_SUCCESS", isSubs, mOrderSn);
                            ProductDetails skuDetails = googleSKU.getSkuDetails();
                            PriceDetails priceDetails = getPrice(skuDetails);
                            if (priceDetails != null){
                                // A null price keeps the previous field values, which are empty
                                // strings on a first query.
                                mPriceAmountMicros = String.valueOf(priceDetails.getPriceAmountMicros());
                                mPriceCurrencyCode = priceDetails.getPriceCurrencyCode();
                                Constant.priceCurrencyCode = mPriceCurrencyCode;
                            }else {
                                logPurchase("priceDetails is null");
                            }
                            XinydUtils.logD("mPriceAmountMicros -----> " + mPriceAmountMicros);
                            XinydUtils.logD("mPriceCurrencyCode -----> " + mPriceCurrencyCode);
                            XinydUtils.logD("skuDetails -----> " + skuDetails.toString());

                            // Price and currency are saved on the row on every query, including
                            // runs that are not buying. doConsumePurchaseAsync reads them back
                            // from the row when a purchase's profile id names this order.
                            mGoogleOrder.setPriceAmountMicros(mPriceAmountMicros);
                            mGoogleOrder.setPriceCurrencyCode(mPriceCurrencyCode);
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

                            // Status 0, which the logs call CREATED. With no purchase on the
                            // account, the flow opens only when buying; otherwise the order is
                            // stored at status 5.
                            if (mGoogleOrder.getOrderStatus() == 0){
                                Purchase purchase = googleSKU.getParchase();
                                if (purchase == null) {
                                    logPurchase("query google SKU success, and purchase is null, start purchasing");
                                    if (isBuying) {
                                        doLaunchPurchaseFlow(skuDetails);
                                    }else {
                                        mGoogleOrder.setOrderStatus(5);
                                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                    }
                                }else {
                                    List<String> products = purchase.getProducts();
                                    String tradeseq = purchase.getOrderId();
                                    String purchaseData = purchase.getOriginalJson();
                                    String purchaseSignature = purchase.getSignature();
                                    XinydUtils.logD("getDeveloperPayload: " +purchase.getDeveloperPayload());
                                    XinydUtils.logD("getOrderId: " +purchase.getOrderId());
                                    XinydUtils.logD("getOriginalJson: " +purchase.getOriginalJson());
                                    XinydUtils.logD("getSignature: " +purchase.getSignature());
                                    XinydUtils.logD("getPackageName: " +purchase.getPackageName());
                                    XinydUtils.logD("getPurchaseState: " +purchase.getPurchaseState());
                                    XinydUtils.logD("getPurchaseToken: " +purchase.getPurchaseToken());
                                    // A PURCHASED purchase that contains mSKU is adopted. Status
                                    // 1, trade number, purchase JSON and signature are saved
                                    // before consuming, so a later run for this order enters the
                                    // status 1 branch.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && products.contains(mSKU)){
                                        logPurchase("current order status is CTEATED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeseq + "}, start consuming");
                                        mGoogleOrder.setOrderStatus(1);
                                        mGoogleOrder.setTradeseq(tradeseq);
                                        mGoogleOrder.setPurchaseData(purchaseData);
                                        try {
                                            String extra = mGoogleOrder.getExtra();
                                            // The signature is merged into the existing extra
                                            // JSON. An empty extra is left as it is, and the
                                            // signature is not kept.
                                            if (!TextUtils.isEmpty(extra)) {
                                                JSONObject jsonObject = new JSONObject(extra);
                                                jsonObject.put("signature", purchaseSignature);
                                                extra = jsonObject.toString();
                                                mGoogleOrder.setExtra(extra);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                        doConsumePurchaseAsync(purchase, 0);
                                    }else {
                                        // Pending and unspecified states show a toast only when
                                        // tips are on. In every case here, including a PURCHASED
                                        // purchase of another SKU, the caller gets payFailed.
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                            showMessageTip("PurchaseStatus is PENDING!");
                                        }else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                            showMessageTip("PurchaseStatus is UNSPECIFIED!");
                                        }
                                        logPurchase("current order status is CREATED, but purchaseStatus is " + purchase.getPurchaseState() + ", tradeSeq: " + tradeseq);
                                        UnityCallBack.payFailed(isBuying, "LAUNCH_PURCHASE_FAIL", OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubs));
                                    }

                                }
                            }else if (mGoogleOrder.getOrderStatus() == 1){
                                Purchase purchase = googleSKU.getParchase();
                                if (purchase == null) {
                                    String purchaseSignature = "";
                                    String orderSn = mGoogleOrder.getOrderSn();
                                    String tradeseq = mGoogleOrder.getTradeseq();
                                    String purchaseData = mGoogleOrder.getPurchaseData();
                                    try {
                                        String extra = mGoogleOrder.getExtra();
                                        if (!TextUtils.isEmpty(extra)) {
                                            JSONObject jsonObject = new JSONObject(extra);
                                            purchaseSignature = jsonObject.optString("signature", "");
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    logPurchase("current order status is PURCHASED, but no purchase, and tradeSeq: {" + tradeseq + "}, start completing order");
                                    // The player id comes from the stored row, not from the
                                    // current player.
                                    completeGoogleOrder(mSKU, orderSn, mGoogleOrder.getPlayerID(), purchaseData, tradeseq, purchaseSignature,0, mPriceAmountMicros, mPriceCurrencyCode);
                                }else {
                                    List<String> products = purchase.getProducts();
                                    String tradeseq = purchase.getOrderId();
                                    String purchaseData = purchase.getOriginalJson();
                                    String purchaseSignature = purchase.getSignature();
                                    // Same adoption as in the status 0 branch. A purchase in
                                    // another state or for another SKU ends here with no callback.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && products.contains(mSKU)) {
                                        logPurchase("current order status is PURCHASED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeseq + "}, start consuming");
                                        mGoogleOrder.setOrderStatus(1);
                                        mGoogleOrder.setTradeseq(tradeseq);
                                        mGoogleOrder.setPurchaseData(purchaseData);
                                        try {
                                            String extra = mGoogleOrder.getExtra();
                                            if (!TextUtils.isEmpty(extra)) {
                                                JSONObject jsonObject = new JSONObject(extra);
                                                jsonObject.put("signature", purchaseSignature);
                                                extra = jsonObject.toString();
                                                mGoogleOrder.setExtra(extra);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                        doConsumePurchaseAsync(purchase, 0);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onQueryGoogleSKUFailed(){
                            // Only an order still at status 0 moves to 6, and only on the
                            // in-memory object, before payFailed reports the failed query.
                            if (mGoogleOrder.getOrderStatus() == 0) {
                                mGoogleOrder.setOrderStatus(6);
                            }
                            BigDataTrack.logOrderTracking("QUERY_SKU_FAIL", isSubs, mOrderSn);
                            UnityCallBack.payFailed(isBuying, "QUERY_SKU_FAIL", OrderTrackingStage.getStageId("QUERY_SKU_FAIL", isSubs));
                        }
                    });
                }

                @Override
                public void onStartConnectionFailed() {
                    // Handled like a failed SKU query, with the connection-failure stage id.
                    if (mGoogleOrder.getOrderStatus() == 0) {
                        mGoogleOrder.setOrderStatus(6);
                    }
                    BigDataTrack.logOrderTracking("CONNECT_GOOGLE_FAIL", isSubs, mOrderSn);
                    UnityCallBack.payFailed(isBuying, "CONNECT_GOOGLE_FAIL", OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubs));
                }
            });
        }

        return null;
    }

    /**
     * Opens the billing purchase screen for skuDetails with mOrderSn and sends each returned
     * purchase to consumption. Cancel and failure store status 5 and notify the caller.
     */
    private void doLaunchPurchaseFlow(ProductDetails skuDetails){
        BigDataTrack.logOrderTracking("LAUNCH_PURCHASE", isSubs, mOrderSn);
        mHelper.launchPurchaseFlow(skuDetails, mOrderSn ,new BillingHelper.onPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(List<Purchase> purchases) {
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_SUCCESS", isSubs, mOrderSn);
                XinydUtils.logD("onPurchaseFinished purchases size: " + purchases.size() + "GoogleBillingPayHelper.this:" + GoogleBillingPayHelper.this);
                // The result may hold several purchases. One that contains mSKU updates this
                // order; a PURCHASED purchase of another product is consumed with isContinue 1 and
                // leaves this order's row unchanged.
                for (Purchase purchase : purchases){
                    List<String> products = purchase.getProducts();
                    String tradeseq = purchase.getOrderId();
                    String purchaseData = purchase.getOriginalJson();
                    String purchaseSignature = purchase.getSignature();
                    for (String sku : products){
                        XinydUtils.logD("sku --> " + sku);
                    }
                    XinydUtils.logD("tradeSeq --> " + tradeseq);
                    XinydUtils.logD("purchaseData --> " + purchaseData);
                    XinydUtils.logD("purchaseSignature --> " + purchaseSignature);
                    if (products.contains(mSKU)){
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            mGoogleOrder.setOrderStatus(1);
                            mGoogleOrder.setTradeseq(tradeseq);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            try {
                                String extra = mGoogleOrder.getExtra();
                                if (!TextUtils.isEmpty(extra)) {
                                    JSONObject jsonObject = new JSONObject(extra);
                                    jsonObject.put("signature", purchaseSignature);
                                    extra = jsonObject.toString();
                                    mGoogleOrder.setExtra(extra);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                            logPurchase("launch purchase flow success, trade seq: {" + tradeseq + "}, start consuming");
                            doConsumePurchaseAsync(purchase, 0);
                        }else {
                            // A purchase that is not PURCHASED is only logged, and no pay callback
                            // is sent.
                            logPurchase("launch purchase flow failed, trade seq: {" + tradeseq + "}, purchase status is " + purchase.getPurchaseState());
                        }
                    }else {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            logPurchase("launch continuity purchase flow success, trade seq: {" + tradeseq + "}, start consuming");
                            doConsumePurchaseAsync(purchase, 1);
                        }else {
                            logPurchase("launch continuity purchase flow failed, trade seq: {" + tradeseq + "}, purchase status is " + purchase.getPurchaseState());
                        }
                    }
                }
            }

            @Override
            public void onCancelled() {
                logPurchase("launch purchase flow failed, user cancel purchase");
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_CANCEL", isSubs, mOrderSn);
                // Cancel and failure both store status 5 before the caller is notified.
                mGoogleOrder.setOrderStatus(5);
                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

                UnityCallBack.payCancel(isBuying);
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_FAIL", isSubs, mOrderSn, billingResult.getDebugMessage());
                mGoogleOrder.setOrderStatus(5);
                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                UnityCallBack.payFailed(isBuying, "LAUNCH_PURCHASE_FAIL", OrderTrackingStage.getStageId("LAUNCH_PURCHASE_FAIL", isSubs));
            }
        });
    }

    /**
     * Consumes purchase, then passes its data to completeGoogleOrder. isContinue is 0 for this
     * order's own purchase and 1 for another purchase returned with it; only 0 moves this order's
     * row to status 2.
     */
    private void doConsumePurchaseAsync(Purchase purchase, int isContinue){
        BigDataTrack.logOrderTracking("CONSUME_PURCHASE", isSubs, mOrderSn);
        // The payload is the purchase's own developer payload, else the stored order number, else
        // mOrderSn, else empty.
        String developerPayload = "";
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload())){
            developerPayload = purchase.getDeveloperPayload();
        }else if (!TextUtils.isEmpty(mGoogleOrder.getOrderSn())){
            developerPayload = mGoogleOrder.getOrderSn();
        }else if (!TextUtils.isEmpty(mOrderSn)){
            developerPayload = mOrderSn;
        }
        mHelper.consumePurchaseAsync(isSubs, purchase, developerPayload, new BillingHelper.onConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase) {
                BigDataTrack.logOrderTracking("CONSUME_PURCHASE_SUCCESS", isSubs, mOrderSn);
                logPurchase("consume purchase success, start completing order");
                if (isContinue == 0){
                    mGoogleOrder.setOrderStatus(2);
                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                }

                // These defaults come from this task and are replaced below when the purchase
                // names a different order number.
                String orderSn = mOrderSn;
                String priceAmountMicros = mPriceAmountMicros;
                String priceCurrencyCode = mPriceCurrencyCode;
                String sku = mSKU;
                final AccountIdentifiers account = purchase.getAccountIdentifiers();
                // Null account identifiers or a null profile id keep the defaults.
                if (account != null) {
                    String obfuscatedProfileId = account.getObfuscatedProfileId();
                    if (obfuscatedProfileId != null) {
                        // A profile id that differs from mOrderSn becomes the order number sent to
                        // the server, and price, currency and SKU come from the stored row with
                        // that number. For example, with mOrderSn A and profile id B, B is sent,
                        // with B's price and SKU if a row for B exists.
                        if (!obfuscatedProfileId.equals(mOrderSn)) {
                            orderSn = obfuscatedProfileId;
                            SDKLog.writeTOFileLog("obfuscatedProfileId :" + orderSn + "don't equals current orderSn", "SDK_PURCHASE_LOG");
                            GoogleOrder googleOrderByOrderSn = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, orderSn);
                            // Without a stored order for that number the current order's price
                            // and SKU are kept.
                            if (googleOrderByOrderSn != null) {
                                priceAmountMicros = googleOrderByOrderSn.getPriceAmountMicros();
                                priceCurrencyCode = googleOrderByOrderSn.getPriceCurrencyCode();
                                XinydUtils.logE("priceAmountMicros: " + priceAmountMicros + ", mPriceAmountMicros: " + mPriceAmountMicros);
                                sku = googleOrderByOrderSn.getSku();
                            }
                        }
                    }
                }
                String tradeseq = purchase.getOrderId();
                String purchaseData = purchase.getOriginalJson();
                String purchaseSignature = purchase.getSignature();
                // The player id always comes from this task's order, even when a different order
                // number was chosen.
                completeGoogleOrder(sku, orderSn, mGoogleOrder.getPlayerID(), purchaseData, tradeseq, purchaseSignature, isContinue, priceAmountMicros, priceCurrencyCode);
            }

            @Override
            public void onConsumeFailed(String debugMessage) {
                BigDataTrack.logOrderTracking("CONSUME_PURCHASE_FAIL", isSubs, mOrderSn, debugMessage);
                UnityCallBack.payFailed(isBuying, "CONSUME_PURCHASE_FAIL", OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL",isSubs));
            }
        });
    }

    /**
     * Appends mOrderSn to the message and writes it to the error log and to the SDK_PURCHASE_LOG
     * file.
     */
    private void logPurchase(String message){
        XinydUtils.logE(message + ", {orderSn : " + mOrderSn + "}");
        SDKLog.writeTOFile(message + ", {orderSn : " + mOrderSn + "}", "SDK_PURCHASE_LOG", SDKLog.Level.INFO);
    }

    /**
     * Reports a consumed purchase to the platform server on a new thread and records the outcome
     * on the row for orderSn, which may differ from mOrderSn. It needs a non-empty orderSn,
     * purchaseData and tradeseq; otherwise it reports payFailed at once and sends no request.
     */
    private void completeGoogleOrder(String sku, final String orderSn, final String playerId, final String purchaseData, final String tradeseq, final String purchaseSignature, final int isContinue, String priceAmountMicros, String priceCurrencyCode){
        logPurchase("google billing consume purchase success, complete order start， isSubs: " + isSubs);
        XinydUtils.logE("orderSn: " + orderSn);
        XinydUtils.logE("purchaseData: " + purchaseData);
        XinydUtils.logE("tradeseq: " + tradeseq);
        if (TextUtils.isEmpty(orderSn) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(tradeseq)){
            UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL",isSubs));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Tracking uses mOrderSn, not the orderSn argument.
                BigDataTrack.logOrderTracking("COMPLETE_ORDER", isSubs, mOrderSn);
                try {
                    // Subscriptions go to their own endpoint; the form fields are the same for
                    // both.
                    String url = "complete_google_order_new";
                    if (isSubs){
                        url = "complete_google_subscription";
                    }
                    Map<String, String> data = new HashMap<>();
                    data.put("os_type", "android");
                    data.put("purchase", purchaseData);
                    data.put("order_sn", orderSn);
                    data.put("tradeseq", tradeseq);
                    data.put("signature", purchaseSignature);
                    data.put("is_continue", String.valueOf(isContinue));
                    data.put("price_amount_micros", priceAmountMicros);
                    data.put("price_currency_code", priceCurrencyCode);
                    data.put("player_id", playerId);

                    // Any network or JSON error throws into the catch below and is reported the
                    // same way as a server failure.
                    String callBackMsg = XinydNetwork.makeRequest(Constant.platformURL, data, url);
                    XinydUtils.logE(url + ": " + callBackMsg);
                    JSONObject succObj = new JSONObject(callBackMsg);

                    // A reply without error_code counts as -1, so it is treated as a failure.
                    int code = succObj.optInt("error_code", -1);
                    String error_msg = succObj.optString("error_msg", "");

                    if (code == 0) {
                        logPurchase("complete order success, and change order status");
                        //完成购买成功，更改订单状态
                        BigDataTrack.logOrderTracking("COMPLETE_ORDER_SUCCESS", isSubs, mOrderSn);
                        // The row is reloaded by the orderSn argument. If none exists, a new row
                        // is created directly at status 3, so a completed purchase for an unknown
                        // order is still recorded. This replaces the shared mGoogleOrder field
                        // from the worker thread.
                        mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                        if (mGoogleOrder == null){
                            mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, priceAmountMicros, priceCurrencyCode, 3, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                        }else {
                            mGoogleOrder.setOrderStatus(3);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            mGoogleOrder.setTradeseq(tradeseq);
                        }
                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

                        Analytic.logPlatformEvent();

                        // Gift bags are queried only for refill orders that have a non-empty
                        // refill player id and a registered listener. The result goes to that
                        // listener, and paySuccess is sent without waiting for it.
                        if (isRefillOrder && !TextUtils.isEmpty(Constant.refillOrderPlayerId)){
                            if (Constant.mOnMonitorRefillOrderListener != null) {
                                XinydUtils.queryRefillGiftbags(Constant.refillOrderPlayerId, new XinydInterface.onQueryRefillGiftbagsListener() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        Constant.mOnMonitorRefillOrderListener.onSuccess(msg);
                                    }

                                    @Override
                                    public void onFailed(String error) {
                                        Constant.mOnMonitorRefillOrderListener.onFailed(error);
                                    }
                                });
                            }
                        }

                        UnityCallBack.paySuccess(isBuying);
                    }else {
                        // Error code -100 also stores the order at status 6 with its purchase data
                        // and trade number. Every non-zero code, -100 included, is reported and
                        // ends in payFailed.
                        if (code == -100){
                            mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                            if (mGoogleOrder == null){
                                mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, priceAmountMicros, priceCurrencyCode, 6, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                            }else {
                                mGoogleOrder.setOrderStatus(6);
                                mGoogleOrder.setPurchaseData(purchaseData);
                                mGoogleOrder.setTradeseq(tradeseq);
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                        }
                        BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", isSubs, mOrderSn, error_msg);
                        SdkReport.reportSdkError(new ReportConfig.Builder(error_msg, XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase).showToast(isShowTips).showErrorInfo(true).build());
                        UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL",isSubs));
                    }
                }catch (Exception e){
                    BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", isSubs, mOrderSn, e.getLocalizedMessage());
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase).showToast(isShowTips).showErrorInfo(true).build());
                    e.printStackTrace();
                    UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL",isSubs));
                }
            }
        }).start();

    }

    /**
     * Reads micros, currency code and formatted text from the one-time offer of an inapp product,
     * or from the last pricing phase of the first offer of a subscription. It returns null for any
     * other product type, for missing offer details, or when reading throws, and logs the
     * exception in that last case.
     */
    private PriceDetails getPrice(ProductDetails skuDetails){
        PriceDetails priceDetails = null;


        try {
            if (skuDetails.getProductType().equals("inapp") && skuDetails.getOneTimePurchaseOfferDetails() != null){
                ProductDetails.OneTimePurchaseOfferDetails pricingPhase = skuDetails.getOneTimePurchaseOfferDetails();
                long priceAmountMicros = pricingPhase.getPriceAmountMicros();
                String priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                String formattedPrice = pricingPhase.getFormattedPrice();
                priceDetails = new PriceDetails(priceAmountMicros, priceCurrencyCode, formattedPrice);
            }else if (skuDetails.getProductType().equals("subs") && skuDetails.getSubscriptionOfferDetails() != null){
                ProductDetails.PricingPhases pricingPhases = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases();
                List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                // The last phase in the list is used, so with phases of a free trial followed by
                // 4.99 monthly, this yields 4.99.
                ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(pricingPhaseList.size() - 1);
                long priceAmountMicros = pricingPhase.getPriceAmountMicros();
                String priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                String formattedPrice = pricingPhase.getFormattedPrice();
                priceDetails = new PriceDetails(priceAmountMicros, priceCurrencyCode, formattedPrice);
            }

        }catch (Exception ex){
            SDKLog.writeTOFileLog(ex, "SDK_EXCEPTION_LOG");
        }

        return priceDetails;
    }

    /**
     * Shows the message as a toast on Constant.activity only when isShowTips is set; otherwise it
     * does nothing.
     */
    private void showMessageTip(String message){
        if(!isShowTips){
            return;
        }
        XinydToastUtil.showMessage(Constant.activity, message);
    }
}
