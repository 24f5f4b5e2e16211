package com.bravalio.platform.android.pay.model;

/**
 * One order to pay: the caller sets the gift bag; PayRequestUtils fills in the order number and
 * the Google product id that the platform answers when it creates the order.
 */
public class PayOrder {
    /**
     * All three start as "", so the getters return "" rather than null until set.
     */
    private String giftbagId = "";
    private String orderSn = "";
    private String thirdProductId = "";

    public PayOrder() {
    }

    public String getGiftbagId() {
        return giftbagId;
    }

    public void setGiftbagId(String giftbagId) {
        this.giftbagId = giftbagId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getThirdProductId() {
        return thirdProductId;
    }

    public void setThirdProductId(String thirdProductId) {
        this.thirdProductId = thirdProductId;
    }
}
