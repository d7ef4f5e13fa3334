// Stand-in for Play services' SafeParcelWriter (obfuscated name pl). Each field is written as a
// header int (field id in the low 16 bits, size in the high 16 bits, or 0xFFFF there and the size
// in the next int) followed by its value; pk reads the same layout back.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;

public final class pl {
    static final int OBJECT_ID = 20293;

    /**
     * Starts the object; returns the position to pass to a(parcel, start) when it is complete.
     */
    public static int a(Parcel parcel) {
        return begin(parcel, OBJECT_ID);
    }

    /**
     * Completes the object or field started at start by writing its size.
     */
    public static void a(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void a(Parcel parcel, int id, boolean value) {
        parcel.writeInt((4 << 16) | id);
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * A null binder is written as an empty field only when writeNull is set, otherwise skipped.
     */
    public static void a(Parcel parcel, int id, IBinder value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id);
            }
            return;
        }
        int start = begin(parcel, id);
        parcel.writeStrongBinder(value);
        a(parcel, start);
    }

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }
}
