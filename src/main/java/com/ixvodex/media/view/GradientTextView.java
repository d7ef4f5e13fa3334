/*
 * Text view that paints its glyphs through a horizontal LinearGradient between two fixed colours.
 * onSizeChanged rebuilds the shader from x 0 to the new width. CLAMP keeps the end colours beyond
 * that span.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view whose text is painted with a left-to-right gradient; the shader is rebuilt whenever the
 * size changes, so it always spans the full width.
 */
public class GradientTextView extends AppCompatTextView {

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, 0, w, 0,
                Color.parseColor("#A3AEF9"), Color.parseColor("#26EDFE"), Shader.TileMode.CLAMP));
    }
}
