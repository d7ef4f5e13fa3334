/*
 * Gives only the first row of a list a 16 dp top inset, no side insets, and a bottom inset from
 * dpToPx with 0 dp for every row.
 */
package com.ixvodex.media.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnolor.base.log.ActivityHelper;

public class ListMusicFragmentDecorator extends RecyclerView.ItemDecoration{

    private Context context;

    public ListMusicFragmentDecorator(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position yields -1, so it never gets the first-row top inset.
        int position = parent.getChildAdapterPosition(view);

        outRect.left = 0;
        outRect.right = 0;
        if (position == 0) {
            outRect.top = ActivityHelper.dpToPx(context, 16);
        }
        outRect.bottom = ActivityHelper.dpToPx(context, 0);
    }
}
