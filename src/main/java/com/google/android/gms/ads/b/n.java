/*
 * Rebuilds an l from a parcel by reading tagged fields until the end position returned by pk.a.
 * Field 1 sets the flag, field 2 the binder, and other ids go to pk.b.
 */
package com.google.android.gms.ads.b;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pk;

public final class n implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new l[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = pk.a(parcel);
        boolean flag = false;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The field id is the low 16 bits of the header int. For example, 0x00040002 & 65535
            // gives 2, so the binder is read.
            switch (65535 & readInt) {
                case 1:
                    flag = pk.c(parcel, readInt);
                    break;
                case 2:
                    binder = pk.k(parcel, readInt);
                    break;
                default:
                    pk.b(parcel, readInt);
                    break;
            }
        }
        // Missing fields keep false and null.
        pk.q(parcel, end);
        return new l(flag, binder);
    }
}
