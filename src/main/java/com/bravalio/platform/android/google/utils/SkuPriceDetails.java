/*
 * Holds one product's price data and turns it into a JSON object with snake_case keys.
 */
package com.bravalio.platform.android.google.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuPriceDetails {
    private String productId;
    private String price;
    private String priceCurrencyCode;
    private String priceAmount;
    /**
     * Unlike the other fields it is a primitive, so an unset value is 0 rather than null.
     */
    private long priceAmountMicros;
    private String priceLevel;

    /**
     * Empty instance for filling through setters; the string fields stay null and
     * priceAmountMicros stays 0 until set.
     */
    public SkuPriceDetails() {
    }

    /**
     * The argument order differs from the field order: price and priceLevel come before productId.
     */
    public SkuPriceDetails(String price, String priceLevel, String productId, String priceCurrencyCode, String priceAmount, long priceAmountMicros) {
        this.price = price;
        this.priceLevel = priceLevel;
        this.productId = productId;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmount = priceAmount;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(String priceLevel) {
        this.priceLevel = priceLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    /**
     * Builds a new object on each call. JSONObject.put with a null value leaves the key out, so
     * unset string fields are absent from the result. A JSONException is only printed, and the
     * partly filled object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price_level", priceLevel);
            jsonObject.put("product_id", productId);
            jsonObject.put("price", price);
            jsonObject.put("price_currency_code", priceCurrencyCode);
            jsonObject.put("price_amount", priceAmount);
            jsonObject.put("price_amount_micros", priceAmountMicros);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}
