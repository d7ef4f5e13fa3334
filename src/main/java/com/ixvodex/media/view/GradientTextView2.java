/*
 * Adds nothing to GradientTextView; it only gives title text its own class name in layouts.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Title text view, painted with GradientTextView's gradient.
 */
public class GradientTextView2 extends GradientTextView {

    public GradientTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
