/*
 * Links a native ad to a container view that is held weakly. The static WeakHashMap maps each live
 * container view to its holder, so an entry can go once the view is collected. Setting an ad does
 * nothing when the view is gone. A RemoteException from the delegate is logged, not thrown.
 */
package com.google.android.gms.ads.b;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.aub;
import com.google.android.gms.internal.ji;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class f {
    public static WeakHashMap<View, f> a = new WeakHashMap<>();
    private WeakReference<View> c;
    private aub b;

    public final void a(c nativeAd) {
        View view = this.c != null ? this.c.get() : null;
        if (view == null) {
            ji.e("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }
        // The holder is only registered for a view on its first use. A later holder for the same
        // view does not replace the existing entry.
        if (!a.containsKey(view)) {
            a.put(view, this);
        }
        if (this.b != null) {
            try {
                this.b.a((com.google.android.gms.dynamic.IObjectWrapper) nativeAd.a());
            } catch (RemoteException e) {
                ji.b("Unable to call setNativeAd on delegate", e);
            }
        }
    }
}
