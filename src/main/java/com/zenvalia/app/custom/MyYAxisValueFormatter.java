/*
 * The chart type is fixed at construction. Casting to int truncates toward zero for pace and
 * altitude, and any other type goes through DecimalFormat.
 */
package com.zenvalia.app.custom;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Y-axis labels: 0 pace in whole minutes (5'), 1 speed (km/h, one decimal at most),
 * 2 altitude in metres.
 */
public class MyYAxisValueFormatter implements YAxisValueFormatter {
    private int type;
    private DecimalFormat format = new DecimalFormat("0.#");

    public MyYAxisValueFormatter(int type) {
        this.type = type;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        switch (type) {
            case 0:
                return (int) value + "'";
            case 2:
                return (int) value + "m";
            // "0.#" drops a zero fraction and keeps one rounded decimal, so 12.0 shows as 12 and
            // 12.34 as 12.3.
            default:
                return format.format(value);
        }
    }
}
