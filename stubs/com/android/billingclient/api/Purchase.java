// Stand-in for Play Billing 1.x's Purchase: the SKU of a purchase that a test recorded with
// BillingClient.recordTestPurchase.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        // Shows the SKU, where the library's Purchase shows its JSON.
        return "Purchase. sku: " + sku;
    }
}
