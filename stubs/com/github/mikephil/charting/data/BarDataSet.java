// Stand-in for MPAndroidChart 2.1: a data set drawn as bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    // Part of each x slot left empty between bars, 0 to 1.
    private float mBarSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    public float getBarSpace() {
        return mBarSpace;
    }

    // Bar shadows are not drawn by this chart, so the colour has no effect.
    public void setBarShadowColor(int color) {
    }
}
