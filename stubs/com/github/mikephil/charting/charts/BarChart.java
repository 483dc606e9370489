// Stand-in for MPAndroidChart 2.1: a chart drawing its data sets as bars, one x slot per x value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xMin() {
        return -0.5f;
    }

    @Override
    protected float xMax() {
        return mData.getXValCount() - 0.5f;
    }

    /**
     * The bar of the entry in chart values (x slot, value down to zero), not yet in pixels; null
     * when the entry is in no data set.
     */
    public RectF getBarBounds(BarEntry e) {
        BarDataSet set = mData.getDataSetForEntry(e);
        if (set == null) {
            return null;
        }
        // MPAndroidChart converts this rectangle to pixels through the set's transformer before
        // returning it; this stub returns it in chart values.
        return valueBounds(set, e, e.getVal());
    }

    private static RectF valueBounds(BarDataSet set, BarEntry e, float val) {
        float half = (1f - set.getBarSpace()) / 2f;
        float x = e.getXIndex();
        return new RectF(x - half, Math.max(val, 0f), x + half, Math.min(val, 0f));
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        // The x animation reveals the bars from left to right.
        float lastX = (mData.getXValCount() - 1) * mPhaseX;
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            Transformer t = getTransformer(set.getAxisDependency());
            List<BarEntry> entries = set.getYVals();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry e = entries.get(j);
                if (e.getXIndex() > lastX + 1e-3f) {
                    continue;
                }
                // Bars of every data set sit in the same x slot, so several sets overlap;
                // MPAndroidChart places the bars of several sets side by side in groups.
                RectF bar = valueBounds(set, e, e.getVal() * mPhaseY);
                t.rectValueToPixel(bar);
                mRenderPaint.setColor(set.getColor(j));
                canvas.drawRect(bar, mRenderPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == i && mHighlight.getXIndex() == e.getXIndex()) {
                    mRenderPaint.setColor(set.getHighLightColor());
                    mRenderPaint.setAlpha(120);
                    canvas.drawRect(bar, mRenderPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTypeface(null);
                    canvas.drawText(valueText(set, i, e), bar.centerX(), bar.top - dp(3f), mTextPaint);
                }
            }
        }
    }
}
