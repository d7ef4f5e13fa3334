/*
 * Adds 8 dp of vertical space above the first row and below the last row of a list, with no side
 * insets and no gap between the inner rows.
 */
package com.ixvodex.media.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnolor.base.log.ActivityHelper;

public class HomeListItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public HomeListItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with 5 items: position 0 gets top 8 dp and bottom 0, positions 1 to 3 get top 0
        // and bottom 0, and position 4 gets top 0 and bottom 8 dp.
        int position = parent.getChildAdapterPosition(view);

        outRect.left = 0;
        outRect.right = 0;

        if (position == 0) {
            outRect.top = ActivityHelper.dpToPx(context, 8);
            // A lone item is the last one too.
            if (parent.getAdapter().getItemCount() == 1) {
                outRect.bottom = ActivityHelper.dpToPx(context, 8);
                return;
            }

        } else {
            if (position == (parent.getAdapter().getItemCount() - 1)) {
                outRect.top = 0;
                outRect.bottom = ActivityHelper.dpToPx(context, 8);
                return;

            } else {
                outRect.top = 0;
            }
        }

        // Only the first item of a list with more than one item, and every middle item, reach this
        // line; the last item returns early.
        outRect.bottom = 0;
    }
}
