// Stand-in for a Play services ads binder interface (obfuscated name aub): the delegate that
// ads.b.f hands the native ad to.
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface aub {
    void a(com.google.android.gms.dynamic.IObjectWrapper nativeAd) throws RemoteException;
}
