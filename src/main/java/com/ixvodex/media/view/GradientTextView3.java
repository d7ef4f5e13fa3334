package com.ixvodex.media.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Folder name text view painted with a top-to-bottom gradient, set on each layout pass.
 */
public class GradientTextView3 extends AppCompatTextView {

    public GradientTextView3(Context context) {
        super(context);
    }

    public GradientTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(),
                    Color.parseColor("#26EDFE"), Color.parseColor("#A3AEF9"), Shader.TileMode.CLAMP));
        }
    }
}
