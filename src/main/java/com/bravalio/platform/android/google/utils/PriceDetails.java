package com.bravalio.platform.android.google.utils;

/**
 * The price of one product as read from its ProductDetails: the one-time offer of an in-app
 * product, or one pricing phase of a subscription offer.
 */
public class PriceDetails {
    /**
     * Price in micro units: 1,990,000 means 1.99 in priceCurrencyCode.
     */
    private final long priceAmountMicros;
    /**
     * The currency that priceAmountMicros is counted in, such as "USD".
     */
    private final String priceCurrencyCode;
    /**
     * The price as Play formats it for display, with its currency symbol, e.g. "$1.99".
     */
    private final String formattedPrice;

    /**
     * Nothing is checked or converted. The three values agree only if the caller takes them from
     * the same offer.
     */
    public PriceDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.formattedPrice = formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
