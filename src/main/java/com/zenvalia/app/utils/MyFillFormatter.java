/*
 * Chart fill formatter that returns the fixed y value given to its constructor. The line fill is
 * drawn to that level whatever the data set or provider.
 */
package com.zenvalia.app.utils;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;

public class MyFillFormatter implements FillFormatter {


    private float mFillPos=0.f;

    /**
     *
     * @param fillpos 填充线的位置
     */
    public MyFillFormatter(float fillpos){
        mFillPos=fillpos;
    }


    @Override
    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
        return mFillPos;
    }
}
