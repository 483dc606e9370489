package com.zenvalia.app.custom;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X-axis labels in km. The mark equal to the run's distance gets the unit. With a point count
 * (one label per track point) only about five evenly spread labels are kept, the last one
 * showing the distance.
 */
public class MyXAxisValueFormatter implements XAxisValueFormatter {
    private static final int LABELS = 5;
    private String distance;
    private int count;

    public MyXAxisValueFormatter(String distance) {
        this.distance = distance;
    }

    public MyXAxisValueFormatter(String distance, int count) {
        this.distance = distance;
        this.count = count;
    }

    @Override
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
        if (count <= 0) {
            return original.equals(distance) ? original + "km" : original;
        }
        if (index == count - 1) {
            return distance + "km";
        }
        int step = Math.max(1, count / LABELS);
        return index % step == 0 && count - 1 - index >= step / 2 ? original : "";
    }
}
