// Stand-in for the delegate behind an AdMob ad view (obfuscated name apw): it keeps the view's
// listener, sizes and ad unit id. No ad ever fills.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class apw {
    private AdListener adListener;
    private AdSize[] adSizes;
    private String adUnitId;

    public final AdListener b() {
        return adListener;
    }

    public final AdSize c() {
        return adSizes != null && adSizes.length > 0 ? adSizes[0] : null;
    }

    public final String e() {
        return adUnitId;
    }

    public final void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public final void a(AdSize[] adSizes) {
        this.adSizes = adSizes;
    }

    public final void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
