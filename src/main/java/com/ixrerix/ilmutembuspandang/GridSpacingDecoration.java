/*
 * Gives every grid cell the same inset on each side, about one density-independent pixel.
 */
package com.ixrerix.ilmutembuspandang;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a small, even space around each grid thumbnail.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int space;

    public GridSpacingDecoration(Context context)
    {
        // density is the number of pixels in 1 dp, so a density of 2.75 rounds to 3 px and a
        // density of 0.75 rounds to 1 px.
        space = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(space, space, space, space);
    }
}
