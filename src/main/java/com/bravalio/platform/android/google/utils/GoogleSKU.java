package com.bravalio.platform.android.google.utils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

/**
 * What BillingHelper.queryGoogleSKU found for one product: its details, and the purchase of it
 * that Play still holds (null when there is none).
 */
public class GoogleSKU {
    /**
     * Both fields stay null until their setters run. queryGoogleSKU sets the purchase only when a
     * matching one is found.
     */
    private ProductDetails skuDetails;
    private Purchase parchase;

    public ProductDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(ProductDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public Purchase getParchase() {
        return parchase;
    }

    public void setParchase(Purchase parchase) {
        this.parchase = parchase;
    }
}
