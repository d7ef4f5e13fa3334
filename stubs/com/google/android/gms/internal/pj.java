// Stand-in for Play services' AbstractSafeParcelable (obfuscated name pj): the base of parcels
// written with pl and read with pk.
package com.google.android.gms.internal;

import android.os.Parcelable;

public abstract class pj implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
