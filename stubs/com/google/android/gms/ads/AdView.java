// Stand-in for the AdMob SDK's banner AdView: loadAd asks for an ad and, as no ad ever fills,
// reports ERROR_CODE_NO_FILL to its listener. The view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Needs no size or ad unit id; the SDK throws IllegalStateException without them.
     */
    public void loadAd() {
        // As with a real request, the answer comes later on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
