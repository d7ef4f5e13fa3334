// Stand-in for the AdMob SDK's AdListener: callbacks of an ad view or interstitial. No ad ever
// fills, so onAdFailedToLoad is the one that runs.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The error code reported when the request ran but no ad was available.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
