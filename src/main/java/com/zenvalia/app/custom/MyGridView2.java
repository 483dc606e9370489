/*
 * GridView that lays out all rows at full height and filters taps by item. On down,
 * dispatchTouchEvent records the item under the finger. It swallows moves and forwards the release
 * only when it lands on that same position. Unlike MyGridView, it never intercepts, so child views
 * still receive touches.
 */
package com.zenvalia.app.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zenvalia.app.utils.LogUhut;

/***
 * 重写了onTouchEvent方法，非按下的触摸事件传过来的时候允许父view拦截
 */
@SuppressLint("ClickableViewAccessibility")
public class MyGridView2 extends GridView implements GestureDetector.OnGestureListener {
    boolean touchtype;
    int mPosition; //标示位置
    public MyGridView2(Context context) {
        super(context);
    }
    public MyGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The AT_MOST height is shifted right by 2 to leave room for the MeasureSpec mode bits. It
        // makes the grid measure every row rather than a scrollable window.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!onSingleTapUp(ev)){
            LogUhut.e("点击事件", "点击一下++");
        }
        // Always returns false, so events go on to the item views; the onSingleTapUp call only
        // writes log lines.
        return false;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        LogUhut.e("点onDown状态", "onDown");
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
        LogUhut.e("点onShowPress状态", "onShowPress");
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        LogUhut.e("点onSingleTapUp状态", "onSingleTapUp");
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
        LogUhut.e("点onLongPress状态", "onLongPress");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean mbool = true;
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // pointToPosition gives the adapter position under the finger, or INVALID_POSITION
                // outside every item. The result is compared again on release.
                mPosition =  pointToPosition((int)ev.getX(), (int)ev.getY());
                mbool =  super.dispatchTouchEvent(ev);
                break;
            // Moves are consumed here and never reach the superclass, so dragging does not scroll
            // the grid.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are handled alike. If the finger ends on a different position than
                // at down, the pressed state is cleared and the event is dropped, so no click is
                // delivered. A release on the same position is passed on and can select or click
                // the item.
                if (mPosition != pointToPosition((int)ev.getX(), (int)ev.getY())) {
                    setPressed(false);
                    invalidate();	//必须调用该函数才能使背景色改变
                }else{
                    mbool = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                mbool = super.dispatchTouchEvent(ev);
        }

        return mbool;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.onTouchEvent(event);
    }
}
