/*
 * Wraps one InterstitialAd that is requested when the object is built and again after every close.
 * show stores the result and listener only when it really shows an ad. The close callback passes
 * that result to the listener and then drops the listener. Load failures are only logged, and the
 * next show call asks for another ad.
 */
package com.alnolor.base.ads;

import android.app.Activity;
import android.content.Context;

import com.alnolor.base.log.Logger;
import com.alnolor.base.popup.PopupListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;

/**
 * The interstitial ("popup") ad shown between screens. show shows it only when one has loaded;
 * otherwise it asks for another and returns false, and the caller goes on by itself. When a shown
 * ad closes, the listener gets the result that show was given.
 */
public class AdPopup {
    private InterstitialAd interstitialAd;
    private Object result;
    private PopupListener popupListener;

    public AdPopup(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logDebug("popup failed to load: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                if (popupListener != null) {
                    popupListener.onClosePopup(result);
                    // Cleared so a listener hears at most one close; result stays readable through
                    // getResult.
                    popupListener = null;
                }
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();
    }

    public boolean show(Activity activity, Object result, PopupListener popupListener) {
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd();
            return false;
        }
        this.result = result;
        this.popupListener = popupListener;
        interstitialAd.show();
        return true;
    }

    public Object getResult() {
        return result;
    }
}
