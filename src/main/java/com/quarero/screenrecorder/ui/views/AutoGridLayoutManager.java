/*
 * Adjusts the grid's span count so columns of columnWidth fit the available space. Before each
 * layout pass, positive sizes pick the size along the orientation, minus the two subtracted
 * amounts, and divide it by columnWidth. The grid starts with one span, and a columnWidth of zero
 * keeps the current span count.
 */
package com.quarero.screenrecorder.ui.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Simple layout manager which auto-adjusts the grid column count based on the
 * view width.
 */
public final class AutoGridLayoutManager extends GridLayoutManager {
    /**
     * The column width in px
     */
    public int columnWidth;

    @Override
    public void n0(RecyclerView.t_2 recycler, RecyclerView.y_2 state) {
        int viewWidth = this.n;
        int viewHeight = this.o;

        if (columnWidth > 0 && viewWidth > 0 && viewHeight > 0) {
            boolean isVertical = p == 1;
            int viewSize = isVertical ? viewWidth - Q() - P() :
                    viewHeight - R() - O();
            // With viewSize 1080 and columnWidth 300, 1080 / 300 = 3 spans. With viewSize 200,
            // max(1, 0) = 1.
            int spanCount = Math.max(1, viewSize / columnWidth);

            D1(spanCount);
        }

        super.n0(recycler, state);
    }

    public AutoGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);

        this.columnWidth = columnWidth;

        // A negative width is rejected with IllegalArgumentException, and zero is allowed.
        boolean isValid = columnWidth >= 0;

        if (!isValid) {
            String message = "Failed requirement.";

            throw new IllegalArgumentException(message.toString());
        }
    }
}
