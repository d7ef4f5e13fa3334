/*
 * Callbacks that BillingManager uses to report setup, the end of the history check and each
 * purchase outcome.
 */
package com.ixvodex.media.purchase;

import com.android.billingclient.api.Purchase;

public interface BillingManagerListener {
    void initError();

    void billingReady();

    void checkHistoryDone();

    void purchaseOK(Purchase purchase);

    void purchaseError();

    void purchaseCancel();

}
