// Stand-in for the stub of a Play services ads binder interface (obfuscated name aoy): a(binder)
// gives the aox for a binder read from a parcel.
package com.google.android.gms.internal;

import android.os.IBinder;

public final class aoy {
    public static aox a(final IBinder binder) {
        return new aox() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
