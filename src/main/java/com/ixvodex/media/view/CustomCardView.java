package com.ixvodex.media.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class CustomCardView extends CardView {
    public CustomCardView(Context context) {
        super(context);
    }

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Keeps the card square, sized by the smaller measure spec
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size;

        // Measures both sides with the same spec, then copies the resulting size to the other side
        // so width always equals height. An unbounded height, as in a vertical list, takes the
        // width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > MeasureSpec.getSize(widthMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            size = getMeasuredWidth();

        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            size = getMeasuredHeight();
        }

        setMeasuredDimension(size, size);
    }
}
