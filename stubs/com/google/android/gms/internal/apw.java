// Stand-in for the delegate behind an AdMob ad view (obfuscated name apw): it keeps the view's
// listener, sizes and ad unit id. No ad ever fills.
package com.google.android.gms.internal;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d;

public final class apw {
    private a_2 adListener;
    private d[] adSizes;
    private String adUnitId;

    public final a_2 b() {
        return adListener;
    }

    public final d c() {
        return adSizes != null && adSizes.length > 0 ? adSizes[0] : null;
    }

    public final String e() {
        return adUnitId;
    }

    public final void a(a_2 adListener) {
        this.adListener = adListener;
    }

    public final void a(d[] adSizes) {
        this.adSizes = adSizes;
    }

    public final void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
