/*
 * Immutable value object filled from its nested builder: two flags, two ints and an optional
 * VideoOptions, each exposed by a getter. Builder defaults are false, -1, false, 1 and null. The
 * constructor crosses names: builder field e feeds d() and builder field d feeds e(). So b(int) on
 * the builder sets what d() returns, while a(int) sets b().
 */
package com.google.android.gms.ads.b;

import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.internal.bdr;

@bdr
public final class d {
    private final int d_3;
    private final int b;
    private final boolean c;
    private final boolean a;
    private final VideoOptions e;

    private d(a_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d_3 = builder.e;
        this.e = builder.d;
    }

    public final boolean a() {
        return this.a;
    }

    public final int b() {
        return this.b;
    }

    public final boolean c() {
        return this.c;
    }

    public final int d() {
        return this.d_3;
    }

    public final VideoOptions e() {
        return this.e;
    }

    public static final class a_2 {
        private VideoOptions d;
        private boolean a = false;
        private int b = -1;
        private boolean c = false;
        private int e = 1;

        /**
         * Sets the value later returned by d.b(); it defaults to -1.
         */
        public final a_2 a(int b) {
            this.b = b;
            return this;
        }

        public final a_2 a(VideoOptions d) {
            this.d = d;
            return this;
        }

        public final a_2 a(boolean a) {
            this.a = a;
            return this;
        }

        public final d a() {
            return new d(this);
        }

        /**
         * Sets the value later returned by d.d(); it defaults to 1.
         */
        public final a_2 b(int e) {
            this.e = e;
            return this;
        }

        public final a_2 b(boolean c) {
            this.c = c;
            return this;
        }
    }
}
