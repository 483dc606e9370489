// Stand-in for MPAndroidChart 2.1: a chart that holds line data.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
