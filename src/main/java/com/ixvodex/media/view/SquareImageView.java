/*
 * Image view that makes its height equal its measured width, so it is always drawn square at
 * whatever width its parent allows.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView
{
    public SquareImageView(Context context)
    {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();

        // Runs after super.onMeasure so the width reflects the parent's constraints; the measured
        // height is dropped, e.g. 300×180 becomes 300×300.
        setMeasuredDimension(width, width);
    }
}
