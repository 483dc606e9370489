// Stand-in for MPAndroidChart 2.1: maps chart values (x index, y value) to pixels in the content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXMax = 1f;
    private float mYMin;
    private float mYMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    // The value ranges shown across the content area.
    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXMax = xMax > xMin ? xMax : xMin + 1f;
        mYMin = yMin;
        mYMax = yMax > yMin ? yMax : yMin + 1f;
    }

    public float xPixel(float x) {
        return mViewPortHandler.contentLeft() + (x - mXMin) / (mXMax - mXMin) * mViewPortHandler.contentWidth();
    }

    public float yPixel(float y) {
        return mViewPortHandler.contentBottom() - (y - mYMin) / (mYMax - mYMin) * mViewPortHandler.contentHeight();
    }

    public float xValue(float pixel) {
        return mXMin + (pixel - mViewPortHandler.contentLeft()) / mViewPortHandler.contentWidth() * (mXMax - mXMin);
    }

    // left/right are x values, top/bottom y values; all become pixels.
    public void rectValueToPixel(RectF r) {
        r.set(xPixel(r.left), yPixel(r.top), xPixel(r.right), yPixel(r.bottom));
    }
}
