/*
 * Grid layout manager that sizes itself to fit every row of items at once, using the first item's
 * height for every row.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomGridLayout extends GridLayoutManager {

    public CustomGridLayout(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int count = getItemCount();
        if (count > 0) {
            int rowNum;
            int itemHeight;
            // The row count rounds up. For 7 items in 3 columns, 7 / 3 = 2, plus one row for the
            // remainder, gives 3 rows.
            if (count % getSpanCount() == 0) {
                rowNum = count / getSpanCount();
            } else {        // 有余数时要多加一行
                rowNum = count / getSpanCount() + 1;
            }
            // Only position 0 is measured, so every row is taken to be as tall as the first item.
            // With no items, the default measure runs instead.
            View view = recycler.getViewForPosition(0);
            view.measure(widthSpec, heightSpec);
            int width = View.MeasureSpec.getSize(widthSpec);
            itemHeight = view.getMeasuredHeight();
            setMeasuredDimension(width, itemHeight * rowNum);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
