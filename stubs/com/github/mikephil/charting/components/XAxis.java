// Stand-in for MPAndroidChart 2.1: the x axis, labelled with the chart data's x values.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    // -1: skip as many as needed so labels do not overlap.
    private int mLabelsToSkip = -1;
    // Minimum room between labels, in characters.
    private int mSpaceBetweenLabels = 4;
    private XAxisValueFormatter mValueFormatter;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
        mSpaceBetweenLabels = spaceCharacters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
