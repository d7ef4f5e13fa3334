/*
 * Base state for a mediated ad: two flags, an extras Bundle, views, an override flag and a
 * VideoController, read and written through short accessors. The view methods a, b and c and the
 * method e do nothing here, so subclasses override them to add behaviour. The extras start as an
 * empty Bundle, so c() returns a non-null bundle unless a subclass replaces it.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.internal.bdr;

@bdr
public class f {
    protected boolean a;
    protected boolean b;
    protected Bundle c = new Bundle();
    private View e;
    protected View d;
    private boolean g;
    private VideoController f_3;

    /**
     * Returns the protected view d, which subclasses may assign. The private view e is read only
     * through f().
     */
    public View d() {
        return this.d;
    }

    public boolean h() {
        return this.g;
    }

    public final View f() {
        return this.e;
    }

    public final void b(boolean b) {
        this.b = b;
    }

    public final boolean b() {
        return this.b;
    }

    public final void a(boolean a) {
        this.a = a;
    }

    public final boolean a() {
        return this.a;
    }

    public final Bundle c() {
        return this.c;
    }

    public final VideoController g() {
        return this.f_3;
    }

    public void a(View view) {
    }

    public void b(View view) {
    }

    public void c(View view) {
    }

    public void e() {
    }

    public final void a(VideoController controller) {
        this.f_3 = controller;
    }
}
