/*
 * Adds nothing to GradientTextView; it only gives folder names their own class name in layouts.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Folder name text view, painted with GradientTextView's gradient.
 */
public class GradientTextView3 extends GradientTextView {

    public GradientTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
