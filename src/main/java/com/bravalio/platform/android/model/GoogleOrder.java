package com.bravalio.platform.android.model;

/**
 * One Google Play order as the device keeps it in the google_order_new table, from its creation
 * on the platform until it is completed there. orderStatus: 0 created, 1 purchased, 2 consumed
 * (or acknowledged), 3 completed on the platform, 5 cancelled or not bought, 6 failed. extra holds
 * the item type, either as JSON {item_type, signature} or as the plain "subs" / "inapp".
 */
public class GoogleOrder {

    /**
     * userID, playerID, orderSn and sku have no setters, so an order's identity is fixed when it
     * is built.
     */
    private String userID;
    private String playerID;
    private String orderSn;
    private String sku;
    /**
     * Google Play micro-units: 1,000,000 micros are one unit of priceCurrencyCode, so "990000" is
     * 0.99.
     */
    private String priceAmountMicros;
    private String priceCurrencyCode;
    /**
     * Only the codes listed above are used. Changing a code changes how rows already stored in
     * google_order_new are read.
     */
    private int orderStatus;
    private String purchaseData;
    private String tradeseq;
    private String extra;

    /**
     * extra may be the JSON form or the plain item type, so readers must accept both.
     */
    public GoogleOrder(String userID, String playerID, String orderSn, String sku, String priceAmountMicros,
                       String priceCurrencyCode, int orderStatus, String purchaseData, String tradeseq, String extra) {
        this.userID = userID;
        this.playerID = playerID;
        this.orderSn = orderSn;
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.orderStatus = orderStatus;
        this.purchaseData = purchaseData;
        this.tradeseq = tradeseq;
        this.extra = extra;
    }

    public String getUserID() {
        return userID;
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getSku() {
        return sku;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getTradeseq() {
        return tradeseq;
    }

    public void setTradeseq(String tradeseq) {
        this.tradeseq = tradeseq;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // purchaseData is left out, so logging an order does not print the purchase JSON.
        return "GoogleOrder{userID=" + userID + ", playerID=" + playerID + ", orderSn=" + orderSn + ", sku=" + sku
                + ", priceAmountMicros=" + priceAmountMicros + ", priceCurrencyCode=" + priceCurrencyCode
                + ", orderStatus=" + orderStatus + ", tradeseq=" + tradeseq + ", extra=" + extra + "}";
    }
}
