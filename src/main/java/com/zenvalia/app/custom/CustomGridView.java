/*
 * Makes a grid measure every row instead of scrolling inside itself, and catches touches that land
 * between or after items. Such a touch goes to the registered listener and is consumed; any other
 * touch, or every touch when no listener is set, goes to the normal GridView handling.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView as tall as all its rows that reports touches falling on no item (the blank part)
 * to its OnTouchBlankPositionListener.
 */
public class CustomGridView extends GridView {
    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size lets the grid report the height of all its rows, so it
        // can sit inside a ScrollView. The size is shifted right by two because the top two bits
        // of a measure spec hold the mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pointToPosition gives INVALID_POSITION where no item lies. Returning true stops the grid
        // from handling that event, and each event of a gesture is checked on its own.
        if (mTouchBlankPosListener != null
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            mTouchBlankPosListener.onTouchBlank(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }
}
