// Stand-in for Play Billing 1.x's SkuDetails: a SKU with its price. The stand-in store knows no
// SKU, so BillingClient never hands one out.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
