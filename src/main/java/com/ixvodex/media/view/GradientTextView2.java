package com.ixvodex.media.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Title text view painted with a three-colour horizontal gradient, set on each layout pass.
 */
public class GradientTextView2 extends AppCompatTextView {

    public GradientTextView2(Context context) {
        super(context);
    }

    public GradientTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0,
                    new int[]{Color.parseColor("#A7B0FC"), Color.parseColor("#26EDFE"), Color.parseColor("#A3AEF9")},
                    null, Shader.TileMode.CLAMP));
        }
    }
}
