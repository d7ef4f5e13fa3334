// Stand-in for a Play services ads binder interface (obfuscated name aox), held by the native ad
// options parcel (ads.b.l) and turned back into its binder when written.
package com.google.android.gms.internal;

import android.os.IInterface;

public interface aox extends IInterface {
}
