/*
 * Builds its AdView on the first setAdsListener call and requests the ad then; later calls only
 * swap the listener. The AdView's callback reads the adsListener field at the time of each load,
 * not the listener given when it was built. So the latest listener set is the one told, and
 * nothing is told while the field is null. Load failures are only logged.
 */
package com.alnolor.base.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnolor.base.log.Logger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;

/**
 * The ad shown in place of the album art on the player page. It stays empty until an ad fills,
 * and then tells its AdsListener.
 */
public class BannerExt extends FrameLayout {
    private AdView adView;
    private AdsListener adsListener;

    public BannerExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the listener and, the first time, requests the ad.
     */
    public void setAdsListener(AdsListener adsListener) {
        this.adsListener = adsListener;
        if (adView != null) {
            return;
        }
        adView = new AdView(getContext());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (BannerExt.this.adsListener != null) {
                    BannerExt.this.adsListener.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logDebug("thumbnail ad failed to load: " + errorCode);
            }
        });
        addView(adView);
        adView.loadAd();
    }
}
