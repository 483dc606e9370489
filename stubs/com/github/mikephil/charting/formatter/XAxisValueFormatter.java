// Stand-in for MPAndroidChart 2.1: turns an x value (the chart's x label at index) into the label drawn.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {
    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
