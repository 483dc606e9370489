/*
 * BarChart subclass whose getBarBounds gives each bar a half-width based on how many x values the
 * chart has. It then maps the bar's value rectangle to pixels.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class MyBarChart extends BarChart {
    public MyBarChart(Context context) {
        super(context);
    }

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public RectF getBarBounds(BarEntry e) {

        BarDataSet set = mData.getDataSetForEntry(e);
        if (set == null) {
            return null;
        }

        float barspace = set.getBarSpace();
        float y = e.getVal();
        float x = e.getXIndex();

        // The half-width is 0.5 when there are more than 3 x values and 0.1 otherwise. At x index
        // 2 with a bar space of 0.1, a bar spans 1.55 to 2.45, or 1.95 to 2.05 on a short chart.
        float MV = 0f;
        if (mData.getXValCount() > 3) {
            MV = 0.5f;
        } else {
            MV = 0.1f;
        }
        float left = x - MV + barspace / 2;
        float right = x + MV - barspace / 2;

        // The top is the value or 0, and the bottom is 0 or the value, so negative bars run
        // downward from the baseline.
        RectF bounds = new RectF(left, y >= 0 ? y : 0, right, y <= 0 ? y : 0);
        bounds.left = x - MV + barspace / 2;
        bounds.right = x + MV - barspace / 2;

        getTransformer(set.getAxisDependency()).rectValueToPixel(bounds);

        return bounds;
    }
}
