package com.bravalio.platform.android.google.utils.old;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

/**
 * The SkuDetails-era twin of GoogleSKU: what BillingHelperOld.queryGoogleSKU found for one SKU,
 * its details and the purchase of it that Play still holds (null when there is none).
 */
public class GoogleSKUOld {
    /**
     * Both fields start null and are filled only through the setters; nothing here checks that the
     * purchase belongs to the SKU whose details are set.
     */
    private SkuDetails skuDetails;
    private Purchase parchase;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public Purchase getParchase() {
        return parchase;
    }

    public void setParchase(Purchase parchase) {
        this.parchase = parchase;
    }
}
