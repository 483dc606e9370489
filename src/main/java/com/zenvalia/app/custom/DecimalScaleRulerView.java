/*
 * Draws a ruler of evenly spaced lines and scrolls it under a fixed centre mark. mOffset, the
 * pixel distance of the current value from the minimum, is the single piece of state that drag,
 * fling and drawing all read. Dragging shifts mOffset directly. A fast release hands it to a
 * Scroller, which computeScroll follows frame by frame. Every change turns mOffset back into a
 * value rounded to whole steps and reports it. initViewParam derives the line count and offsets,
 * so it must run again whenever the range or spacing changes, as setParam does.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * Horizontal ruler picked by dragging: ten small steps per unit, a long labelled line at each
 * unit, a middle line at each half. The value under the centre mark goes to the
 * OnValueChangeListener while it moves; on release the ruler settles on the nearest step.
 */
public class DecimalScaleRulerView extends View {
    private float mValue = 50;
    private float mMinValue = 0;
    private float mMaxValue = 100;
    // value of one small step
    private float mPerValue = 0.1f;

    // sizes in px, see setParam
    private int mLineSpaceWidth = 20;
    private int mLineMaxHeight = 64;
    private int mLineMidHeight = 48;
    private int mLineMinHeight = 28;
    private int mTextMarginTop = 30;
    private int mTextSize = 24;

    /**
     * Lines from min to max inclusive.
     */
    private int mTotalLine;
    // distance (px) of the current value from the minimum
    private float mOffset;
    /**
     * Offset of the last line, the upper clamp for drag and fling.
     */
    private float mMaxOffset;

    /**
     * X of the previous touch event, so each move scrolls by the difference.
     */
    private float mLastX;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mMarkPaint;
    private OnValueChangeListener mListener;

    public DecimalScaleRulerView(Context context) {
        super(context);
        init(context);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#cccccc"));
        mLinePaint.setStrokeWidth(2);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setColor(Color.parseColor("#4cd964"));
        mMarkPaint.setStrokeWidth(4);
    }

    /** Step spacing, long/middle/short line heights, label gap and label size, all in px. */
    public void setParam(int itemSpacing, int maxLineHeight, int middleLineHeight, int minLineHeight,
                         int textMarginTop, int textSize) {
        mLineSpaceWidth = itemSpacing;
        mLineMaxHeight = maxLineHeight;
        mLineMidHeight = middleLineHeight;
        mLineMinHeight = minLineHeight;
        mTextMarginTop = textMarginTop;
        mTextSize = textSize;
        mTextPaint.setTextSize(textSize);
        // Reruns the derivation with the new spacing so mOffset and mMaxOffset stay in pixels of
        // that spacing. The span passed back is the step value times ten; with the default step of
        // 0.1 that is 1.
        initViewParam(mValue, mMinValue, mMaxValue, (int) (mPerValue * 10));
    }

    /** Start value, range, and the value of one unit (ten steps). */
    public void initViewParam(float defaultValue, float minValue, float maxValue, int spanValue) {
        mValue = defaultValue;
        mMinValue = minValue;
        mMaxValue = maxValue;
        // Worked example: min 0, max 100, span 1 gives a step of 0.1, 1001 lines, mMaxOffset 1000
        // × 20 = 20000, and a start value of 50 gives mOffset 500 × 20 = 10000.
        mPerValue = spanValue / 10f;
        mTotalLine = (int) ((mMaxValue - mMinValue) / mPerValue) + 1;
        mMaxOffset = (mTotalLine - 1) * mLineSpaceWidth;
        mOffset = (mValue - mMinValue) / mPerValue * mLineSpaceWidth;
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        int first = Math.max(0, (int) ((mOffset - center) / mLineSpaceWidth));
        int last = Math.min(mTotalLine - 1, (int) ((mOffset + center) / mLineSpaceWidth) + 1);
        for (int i = first; i <= last; i++) {
            // Line i sits i steps from the minimum, shifted so that the line at mOffset falls on
            // the centre.
            float x = center - mOffset + i * mLineSpaceWidth;
            int height;
            if (i % 10 == 0) {
                height = mLineMaxHeight;
                // The label is the unit value truncated to an int, placed under the long line.
                String label = String.valueOf((int) (mMinValue + i * mPerValue));
                canvas.drawText(label, x, height + mTextMarginTop + mTextSize / 2f, mTextPaint);
            } else if (i % 5 == 0) {
                height = mLineMidHeight;
            } else {
                height = mLineMinHeight;
            }
            canvas.drawLine(x, 0, x, height, mLinePaint);
        }
        // the centre mark
        canvas.drawLine(center, 0, center, mLineMaxHeight, mMarkPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker serves each gesture; it is recycled and cleared on release.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging the finger left makes the offset larger, which moves the value up.
                moveBy(mLastX - x);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Above 500 px/s the release flings; the velocity is negated because a leftward
                // swipe raises the offset, and the fling is bounded to 0..mMaxOffset. The
                // invalidate leads to computeScroll on the next draw.
                if (Math.abs(velocity) > 500) {
                    mScroller.fling((int) mOffset, 0, (int) -velocity, 0, 0, (int) mMaxOffset, 0, 0);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    private void moveBy(float dx) {
        // Clamps to 0..mMaxOffset, so the value never leaves the range.
        mOffset = Math.max(0, Math.min(mMaxOffset, mOffset + dx));
        notifyValue();
        invalidate();
    }

    /** Snaps to the nearest step. */
    private void settle() {
        // Worked example: spacing 20 and offset 10013 give 500.65, which rounds to 501, so the
        // offset becomes 10020.
        mOffset = Math.round(mOffset / mLineSpaceWidth) * (float) mLineSpaceWidth;
        notifyValue();
        invalidate();
    }

    private void notifyValue() {
        // The reported value is always a whole number of steps from the minimum, even while the
        // finger is between lines.
        mValue = mMinValue + Math.round(mOffset / mLineSpaceWidth) * mPerValue;
        if (mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    @Override
    public void computeScroll() {
        // While the fling runs, mOffset follows the scroller and each frame redraws. The frame
        // that reaches the final X snaps to the nearest step.
        if (mScroller.computeScrollOffset()) {
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                mOffset = mScroller.getCurrX();
                settle();
            } else {
                mOffset = mScroller.getCurrX();
                notifyValue();
                invalidate();
            }
        }
        super.computeScroll();
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }
}
