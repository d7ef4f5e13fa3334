// Stand-in for the AdMob SDK's NativeAd (obfuscated name c): a native ad hands out the wrapper
// that the view holder gives its delegate. No ad ever fills, so none is created.
package com.google.android.gms.ads.b;

public abstract class c {
    /**
     * The ad wrapped for the delegate (a com.google.android.gms.dynamic.IObjectWrapper).
     */
    public abstract Object a();
}
