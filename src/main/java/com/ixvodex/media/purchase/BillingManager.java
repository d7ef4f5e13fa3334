/*
 * Wraps the Play Billing client for one-time in-app products. It connects as soon as it is built
 * and tells a BillingManagerListener whether the client became ready or failed. After that,
 * callers can query purchase history, look up product details and launch purchases. Purchase and
 * history results are saved as per-SKU flags through AppPreferences.setPurchase and passed on to
 * the listener. Each public operation first checks that the client exists and is ready, so a call
 * made before billingReady or after destroy returns early.
 */
package com.ixvodex.media.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alnolor.base.log.Logger;
import com.alnolor.base.preferences.AppPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Set in the constructor and cleared by destroy; the readiness guards in every method test
     * this field for null.
     */
    private BillingClient billingClient;
    /**
     * Passed to launchBillingFlow as the activity that hosts the purchase screen.
     */
    private Activity activity;
    private BillingManagerListener billingManagerListener;

    /**
     * The client is built with this object as its purchase listener, so purchase results reach
     * onPurchasesUpdated. The connection starts at once and its outcome arrives asynchronously.
     */
    public BillingManager(final Activity activity, final BillingManagerListener billingManagerListener) {
        this.activity = activity;
        this.billingManagerListener = billingManagerListener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int i) {
                // Any code other than OK, and any later service disconnect, both go to initError;
                // nothing here tries to reconnect.
                if (i == BillingClient.BillingResponse.OK) {
                    Logger.logDebug("The billing client is ready");
                    if (billingManagerListener != null) {
                        billingManagerListener.billingReady();
                    }
                } else {
                    Logger.logError("onBillingSetupFinished error: " + i);
                    if (billingManagerListener != null) {
                        billingManagerListener.initError();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.logError("onBillingServiceDisconnected");
                if (billingManagerListener != null) {
                    billingManagerListener.initError();
                }
            }
        });
    }

    /**
     * Only a ready client is disconnected and cleared; a client that is not ready is left in the
     * field.
     */
    public void destroy() {
        if (billingClient != null && billingClient.isReady()) {
            Logger.logDebug("destroy billing client");
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Queries the history of one-time product purchases and refreshes the stored flags.
     * checkHistoryDone is called on both the early-return path and the response path, so a caller
     * waiting on it is never left without the callback.
     */
    public void checkHistoryPurchase() {
        if (billingClient == null || !billingClient.isReady()) {
            Logger.logError("billing not ready checkHistoryPurchase");
            if (billingManagerListener != null)
                billingManagerListener.checkHistoryDone();
            return;
        }
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                if (responseCode == BillingClient.BillingResponse.OK
                        && purchasesList != null) {
                    // The premium flag is cleared before the history is replayed, so it ends true
                    // only if "upgrade_premium" is in the list. For example, a history holding
                    // just that SKU sets the flag false, then true. On a non-OK code or a null
                    // list, nothing is reset and the stored flags keep their old values.
                    AppPreferences.setPurchase("upgrade_premium", false);
                    Logger.logVerbose("purchase history size: " + purchasesList.size());
                    for (Purchase purchase : purchasesList) {
                        String pr = purchase.toString();
                        Logger.logVerbose("purchase history: " + pr );
                        AppPreferences.setPurchase(purchase.getSku(), true);
                    }
                }
                Logger.logDebug("checkHistoryPurchase done");
                if (billingManagerListener != null)
                    billingManagerListener.checkHistoryDone();
            }
        });
    }

    /**
     * Looks up details for the given SKUs and only logs each name and price. Nothing is returned
     * or passed to the listener, and a client that is not ready makes it return silently.
     */
    public void checkListSku(ArrayList<String> listSku) {
        if (billingClient == null || !billingClient.isReady()) {
            Logger.logError("billing not ready");
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(listSku).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode == BillingClient.BillingResponse.OK
                        && skuDetailsList != null) {
                    Logger.logDebug("size sku: " + skuDetailsList.size());
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getSku();
                        String price = skuDetails.getPrice();
                        Logger.logVerbose("OK sku name: " + sku + " price: "
                                + price);
                    }
                } else {
                    Logger.logError("error get list sku");
                }
            }
        });
    }

    /**
     * Returns true only when the purchase screen launched with OK. It returns false when the
     * client is null, not ready, or gives any other launch code. The purchase outcome itself comes
     * later through onPurchasesUpdated.
     */
    public boolean purchase(String productId) {
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                return false;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(productId)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            int responseCode = billingClient.launchBillingFlow(activity, flowParams);
            Logger.logVerbose("purchase " + productId + " responseCode: " + responseCode);
            if (responseCode == BillingClient.BillingResponse.OK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each purchased SKU is stored as true before purchaseOK is called for it, so a listener that
     * reads the flag inside purchaseOK sees it set. An OK code with a null list goes to
     * purchaseError, as does any code other than OK and USER_CANCELED.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                AppPreferences.setPurchase(purchase.getSku(), true);
                if (billingManagerListener != null)
                    billingManagerListener.purchaseOK(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Logger.logDebug("user cancel purchase");
            if (billingManagerListener != null)
                billingManagerListener.purchaseCancel();
        } else {
            Logger.logError("error purchase");
            if (billingManagerListener != null)
                billingManagerListener.purchaseError();
        }
    }

    /**
     * Checks a purchase signature with Security.verifyPurchase against the embedded key. An
     * IOException from that check is logged and treated as invalid.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        String base64EncodedPublicKey = "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER";
        if (!base64EncodedPublicKey.equals(""))
            try {
                return Security.verifyPurchase(base64EncodedPublicKey,
                        signedData, signature);
            } catch (IOException e) {
                Logger.logError("Got an exception trying to validate a purchase: " + e);
                return false;
            }
        Logger.logError("BASE_64_ENCODED_PUBLIC_KEY null");
        return false;
    }
}
