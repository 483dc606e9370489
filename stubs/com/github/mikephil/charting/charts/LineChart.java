// Stand-in for MPAndroidChart 2.1: a chart drawing its data sets as lines (straight or cubic, optionally filled).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.utils.Transformer;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected float xMin() {
        return 0f;
    }

    @Override
    protected float xMax() {
        return Math.max(1f, mData.getXValCount() - 1);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<LineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, sets.get(i), i);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index) {
        Transformer t = getTransformer(set.getAxisDependency());
        // The x animation reveals the entries from left to right.
        float lastX = (mData.getXValCount() - 1) * mPhaseX;
        List<float[]> pts = new ArrayList<float[]>();
        List<Entry> shown = new ArrayList<Entry>();
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() <= lastX + 1e-3f) {
                pts.add(new float[]{t.xPixel(e.getXIndex()), t.yPixel(e.getVal() * mPhaseY)});
                shown.add(e);
            }
        }
        if (pts.isEmpty()) {
            return;
        }
        Path line = new Path();
        line.moveTo(pts.get(0)[0], pts.get(0)[1]);
        for (int i = 1; i < pts.size(); i++) {
            float[] cur = pts.get(i);
            if (set.isDrawCubicEnabled()) {
                float[] prevPrev = pts.get(Math.max(0, i - 2));
                float[] prev = pts.get(i - 1);
                float[] next = pts.get(Math.min(pts.size() - 1, i + 1));
                float k = set.getCubicIntensity();
                line.cubicTo(prev[0] + (cur[0] - prevPrev[0]) * k, prev[1] + (cur[1] - prevPrev[1]) * k,
                        cur[0] - (next[0] - prev[0]) * k, cur[1] - (next[1] - prev[1]) * k, cur[0], cur[1]);
            } else {
                line.lineTo(cur[0], cur[1]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            // filled down to zero, or to the nearer edge of the axis range when zero is outside it
            float fillValue = Math.max(getAxisFor(set).getAxisMinimum(), Math.min(getAxisFor(set).getAxisMaximum(), 0f));
            float fillY = t.yPixel(fillValue);
            Path fill = new Path(line);
            fill.lineTo(pts.get(pts.size() - 1)[0], fillY);
            fill.lineTo(pts.get(0)[0], fillY);
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
        float radius = dp(set.getCircleSize());
        // Circles are drawn for every point with no way to turn them off, unlike MPAndroidChart,
        // whose LineDataSet has setDrawCircles.
        for (float[] p : pts) {
            mRenderPaint.setColor(set.getCircleColor());
            canvas.drawCircle(p[0], p[1], radius, mRenderPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mRenderPaint.setColor(Color.WHITE);
                canvas.drawCircle(p[0], p[1], radius / 2f, mRenderPaint);
            }
        }
        // Values are drawn at any entry count here; MPAndroidChart skips them when more entries
        // are visible than setMaxVisibleValueCount allows, 100 by default.
        if (set.isDrawValuesEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTypeface(null);
            for (int i = 0; i < pts.size(); i++) {
                canvas.drawText(valueText(set, index, shown.get(i)), pts.get(i)[0], pts.get(i)[1] - radius - dp(3f), mTextPaint);
            }
        }
        if (mHighlight != null && mHighlight.getDataSetIndex() == index) {
            Entry e = set.getEntryForXIndex(mHighlight.getXIndex());
            if (e != null) {
                mRenderPaint.setColor(set.getHighLightColor());
                mRenderPaint.setStrokeWidth(dp(1f));
                float x = t.xPixel(e.getXIndex());
                float y = t.yPixel(e.getVal() * mPhaseY);
                canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mRenderPaint);
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mRenderPaint);
            }
        }
    }

    private com.github.mikephil.charting.components.YAxis getAxisFor(LineDataSet set) {
        return set.getAxisDependency() == com.github.mikephil.charting.components.YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }
}
