/*
 * Declares one abstract method that takes a Context and five other arguments and returns an lk.
 */
package com.google.android.gms.internal;

import android.content.Context;

@bdr
public abstract class ll {
    public abstract lk a(Context context, ly host, int value, boolean flag, arv config, lx callback);
}
