/*
 * Parcelable pair of a boolean and an optional aox rebuilt from an IBinder, written with field ids
 * 1 and 2. Those are the ids that n reads back.
 */
package com.google.android.gms.ads.b;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.aox;
import com.google.android.gms.internal.aoy;
import com.google.android.gms.internal.bdr;
import com.google.android.gms.internal.pj;
import com.google.android.gms.internal.pl;

@bdr
public final class l extends pj {
    public static final Parcelable.Creator<l> CREATOR = new n();
    private final boolean a;
    private final aox b;

    /**
     * A null binder leaves b null. writeToParcel then writes a null binder for field 2.
     */
    l(boolean a, IBinder binder) {
        this.a = a;
        this.b = binder != null ? aoy.a(binder) : null;
    }

    public final boolean a() {
        return this.a;
    }

    public final aox b() {
        return this.b;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = pl.a(parcel);
        pl.a(parcel, 1, a());
        pl.a(parcel, 2, this.b == null ? null : this.b.asBinder(), false);
        pl.a(parcel, start);
    }
}
