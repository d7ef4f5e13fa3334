/*
 * Interface whose implementers expose a video controller of type apm.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.apm;

public interface l {
    apm getVideoController();
}
