// Stand-in for MPAndroidChart 2.1: a y axis (left or right) with its range and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private boolean mStartAtZero = true;
    private YAxisValueFormatter mValueFormatter;
    private boolean mCustomAxisMax;
    private float mCustomMax;
    private int mLabelCount = 6;

    // The range shown, set when the chart lays out its data.
    public float mAxisMinimum;
    public float mAxisMaximum;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        mValueFormatter = f;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = true;
        mCustomMax = max;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    // Sets the range shown from the smallest and largest data values on this axis.
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (mStartAtZero) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float range = Math.abs(max - min);
        if (range == 0f) {
            max += 1f;
            if (!mStartAtZero) {
                min -= 1f;
            }
            range = Math.abs(max - min);
        }
        if (!mStartAtZero || min < 0f) {
            // The padding is a fixed tenth of the range here; MPAndroidChart takes it from
            // setSpaceTop and setSpaceBottom, ten percent by default.
            min -= range * 0.1f;
        }
        max = mCustomAxisMax ? mCustomMax : max + range * 0.1f;
        if (max <= min) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }
}
