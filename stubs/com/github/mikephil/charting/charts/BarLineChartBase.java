// Stand-in for MPAndroidChart 2.1: a chart with x and y axes, grid lines and a legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Drag, scale and zoom are not done by this stand-in; their setters only take the values (the
 * app turns dragging and scaling off). A tap selects a value.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected boolean mDrawGridBackground = true;
    protected Paint mLinePaint;
    protected Paint mGridBackgroundPaint;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setColor(0xFFF0F0F0);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    // The x values at the left and right edges of the content area.
    protected abstract float xMin();

    protected abstract float xMax();

    // Draws the data sets inside the content area.
    protected abstract void drawData(Canvas canvas);

    // Lays out the content area and the axis ranges for the current size and data.
    protected void prepare() {
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        float pad = dp(10f);
        float left = pad;
        float right = pad;
        float top = pad;
        float bottom = pad;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += maxLabelWidth(mAxisLeft) + dp(5f);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += maxLabelWidth(mAxisRight) + dp(5f);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float h = textHeight(mXAxis.getTextSize()) + dp(4f);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += h;
            } else {
                top += h;
            }
        }
        if (mLegend.isEnabled()) {
            bottom += textHeight(mLegend.getTextSize()) + dp(6f);
        }
        mViewPortHandler.setContentRect(left, top, getWidth() - right, getHeight() - bottom);
        mLeftAxisTransformer.prepare(xMin(), xMax(), mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mRightAxisTransformer.prepare(xMin(), xMax(), mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        prepare();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawData(canvas);
        canvas.restore();
        drawLegend(canvas);
    }

    // ---- y axes

    private float[] yLabelValues(YAxis axis) {
        int count = axis.getLabelCount();
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        double rawStep = (max - min) / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double step = Math.ceil(rawStep / magnitude) * magnitude;
        double first = Math.ceil(min / step) * step;
        int n = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) {
            n++;
        }
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    /**
     * Without a formatter, this stub shows whole numbers when the axis spans 10 or more and one
     * decimal otherwise, so an axis from 0 to 5 labels 2.5 as "2.5". MPAndroidChart instead picks
     * the number of decimals from the label interval.
     */
    private String yLabel(YAxis axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return new DecimalFormat(range >= 10f ? "###,###,##0" : "###,###,##0.0").format(value);
    }

    private float maxLabelWidth(YAxis axis) {
        setAxisTextPaint(axis.getTextSize(), axis.getTextColor(), axis);
        float w = 0f;
        for (float v : yLabelValues(axis)) {
            w = Math.max(w, mTextPaint.measureText(yLabel(axis, v)));
        }
        return w;
    }

    private void setAxisTextPaint(float sizeDp, int color, com.github.mikephil.charting.components.ComponentBase c) {
        mTextPaint.setTextSize(dp(sizeDp));
        mTextPaint.setColor(color);
        mTextPaint.setTypeface(c.getTypeface());
    }

    private float textHeight(float sizeDp) {
        mTextPaint.setTextSize(dp(sizeDp));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        Transformer t = getTransformer(axis.getAxisDependency());
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] values = yLabelValues(axis);
        if (axis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(axis.getGridColor());
            mLinePaint.setStrokeWidth(dp(0.5f));
            for (float v : values) {
                float y = t.yPixel(v);
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            mLinePaint.setStrokeWidth(dp(1f));
            float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
            canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            setAxisTextPaint(axis.getTextSize(), axis.getTextColor(), axis);
            mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? mViewPortHandler.contentLeft() - dp(5f) : mViewPortHandler.contentRight() + dp(5f);
            float offset = textHeight(axis.getTextSize()) / 3f;
            for (float v : values) {
                canvas.drawText(yLabel(axis, v), x, t.yPixel(v) + offset, mTextPaint);
            }
        }
    }

    // ---- x axis

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        Transformer t = mLeftAxisTransformer;
        List<String> xVals = mData.getXVals();
        // Any position but BOTTOM puts the labels above the content. So BOTTOM_INSIDE and
        // BOTH_SIDED, which the library draws below or on both sides, show at the top here.
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        setAxisTextPaint(mXAxis.getTextSize(), mXAxis.getTextColor(), mXAxis);
        int step = mXAxis.getLabelsToSkip() + 1;
        if (mXAxis.getLabelsToSkip() < 0) {
            // skip labels until they fit with the requested room between them
            float longest = 0f;
            for (String s : xVals) {
                longest = Math.max(longest, mTextPaint.measureText(s == null ? "" : s));
            }
            float room = longest + mTextPaint.measureText("h") * mXAxis.getSpaceBetweenLabels();
            float perIndex = xVals.size() > 1 ? Math.abs(t.xPixel(1f) - t.xPixel(0f)) : room;
            step = Math.max(1, (int) Math.ceil(room / Math.max(1f, perIndex)));
        }
        if (mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mXAxis.getGridColor());
            mLinePaint.setStrokeWidth(dp(0.5f));
            for (int i = 0; i < xVals.size(); i += step) {
                float x = t.xPixel(i);
                canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLinePaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            mLinePaint.setStrokeWidth(dp(1f));
            float y = bottom ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLinePaint);
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            setAxisTextPaint(mXAxis.getTextSize(), mXAxis.getTextColor(), mXAxis);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float y = bottom ? mViewPortHandler.contentBottom() + dp(4f) - fm.ascent
                    : mViewPortHandler.contentTop() - dp(4f) - fm.descent;
            for (int i = 0; i < xVals.size(); i += step) {
                String label = xVals.get(i);
                if (mXAxis.getValueFormatter() != null) {
                    label = mXAxis.getValueFormatter().getXValue(label, i, mViewPortHandler);
                }
                if (label != null) {
                    canvas.drawText(label, t.xPixel(i), y, mTextPaint);
                }
            }
        }
    }

    // ---- legend

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        setAxisTextPaint(mLegend.getTextSize(), mLegend.getTextColor(), mLegend);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = dp(8f);
        float gap = dp(6f);
        float width = 0f;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            width += formSize + gap + mTextPaint.measureText(set.getLabel() == null ? "" : set.getLabel()) + gap * 2;
        }
        float x;
        // Only the two positions below the chart at the right and centre are placed as asked.
        // Every other library position, such as RIGHT_OF_CHART or the ones above the chart, is
        // drawn below the chart at the left.
        switch (mLegend.getPosition()) {
            case BELOW_CHART_RIGHT:
                x = getWidth() - dp(10f) - width;
                break;
            case BELOW_CHART_CENTER:
                x = (getWidth() - width) / 2f;
                break;
            default:
                x = dp(10f);
                break;
        }
        float h = textHeight(mLegend.getTextSize());
        float baseline = getHeight() - dp(6f) - mTextPaint.getFontMetrics().descent;
        float middle = baseline - h / 3f;
        Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            formPaint.setColor(set.getColor());
            switch (mLegend.getForm()) {
                case LINE:
                    formPaint.setStrokeWidth(dp(3f));
                    canvas.drawLine(x, middle, x + formSize, middle, formPaint);
                    break;
                case CIRCLE:
                    canvas.drawCircle(x + formSize / 2f, middle, formSize / 2f, formPaint);
                    break;
                default:
                    canvas.drawRect(x, middle - formSize / 2f, x + formSize, middle + formSize / 2f, formPaint);
                    break;
            }
            x += formSize + gap;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + gap * 2;
        }
    }

    // ---- values and selection

    protected String valueText(DataSet<? extends Entry> set, int dataSetIndex, Entry e) {
        // Without a formatter, this stub always shows one decimal, so 1234.56 reads "1,234.6". The
        // library's default formatter picks its decimals from the data's range.
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter().getFormattedValue(e.getVal(), e, dataSetIndex, mViewPortHandler);
        }
        return new DecimalFormat("###,###,##0.0").format(e.getVal());
    }

    // The entry whose x index is nearest the tap, choosing among data sets by the y distance.
    @Override
    protected Highlight highlightAt(float x, float y) {
        prepare();
        int xIndex = Math.round(mLeftAxisTransformer.xValue(x));
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            Entry e = set.getEntryForXIndex(xIndex);
            if (e == null) {
                continue;
            }
            float d = Math.abs(getTransformer(set.getAxisDependency()).yPixel(e.getVal()) - y);
            if (d < bestDistance) {
                bestDistance = d;
                best = new Highlight(xIndex, i);
            }
        }
        return best;
    }

    @Override
    protected float[] markerPosition(Highlight h) {
        DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        Entry e = set == null ? null : set.getEntryForXIndex(h.getXIndex());
        if (e == null) {
            return null;
        }
        Transformer t = getTransformer(set.getAxisDependency());
        return new float[]{t.xPixel(e.getXIndex()), t.yPixel(e.getVal() * mPhaseY)};
    }
}
