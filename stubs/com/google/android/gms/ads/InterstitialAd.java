// Stand-in for the AdMob SDK's InterstitialAd: loadAd asks for an ad and, as no ad ever fills,
// reports ERROR_CODE_NO_FILL to its listener, so isLoaded stays false and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Needs no ad unit id; the SDK throws IllegalStateException when it is unset.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        // No request ever fills.
        return false;
    }

    public void show() {
        Log.w("Ads", "The interstitial wasn't loaded yet.");
    }
}
