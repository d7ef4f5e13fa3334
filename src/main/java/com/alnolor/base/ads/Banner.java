/*
 * Builds and adds its AdView on the first loadAd call, so inflating the row creates no AdView.
 * Later binds return at once because adView is already set, which keeps a recycled row from
 * getting a second AdView. Load failures are only logged and leave the frame empty.
 */
package com.alnolor.base.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnolor.base.log.Logger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;

/**
 * A banner ad row of the list adapters (layout banner_alone). It stays empty until an ad fills.
 */
public class Banner extends FrameLayout {
    private AdView adView;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called on every bind; only the first call requests an ad.
     */
    public void loadAd() {
        if (adView != null) {
            return;
        }
        adView = new AdView(getContext());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logDebug("banner failed to load: " + errorCode);
            }
        });
        addView(adView);
        adView.loadAd();
    }
}
