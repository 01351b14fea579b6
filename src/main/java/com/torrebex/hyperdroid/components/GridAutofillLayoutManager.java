/*
 * Grid layout manager that sets its column count from the available width before every layout
 * pass, so the grid refills when the view is resized.
 */
package com.torrebex.hyperdroid.components;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;

/**
 * A grid that fits as many columns of the given width as the view's width holds.
 */
public class GridAutofillLayoutManager extends GridLayoutManager {
    private final int columnWidth;

    public GridAutofillLayoutManager(Context context) {
        this(context, R.dimen.grid_autofill_column_width);
    }

    public GridAutofillLayoutManager(Context context, @DimenRes int columnWidthRes) {
        super(context, 1);
        // Column width in whole pixels, read once; the span count stays at 1 until the first
        // layout.
        columnWidth = context.getResources().getDimensionPixelSize(columnWidthRes);
    }

    public int getCurrentColumnCount() {
        return getSpanCount();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The width inside the padding is divided by the column width, rounding down, with a floor
        // of 1: 1000 px at 300 px per column gives 3, and 250 px gives 1. An unmeasured width of 0
        // leaves the previous count.
        int totalSpace = getWidth() - getPaddingLeft() - getPaddingRight();
        if (totalSpace > 0 && columnWidth > 0) {
            setSpanCount(Math.max(1, totalSpace / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
