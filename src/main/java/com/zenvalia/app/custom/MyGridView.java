/*
 * GridView that lays out all its rows at full height and takes over touch handling from its item
 * views. Every touch is intercepted, so child views get no events. On down, dispatchTouchEvent
 * remembers the item under the finger. It drops all move events and passes the release on only
 * when it ends over that same position, so only taps that stay on one item reach item-click
 * handling.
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

@SuppressLint("ClickableViewAccessibility")
public class MyGridView extends GridView implements GestureDetector.OnGestureListener {
    boolean touchtype;
    int mPosition; //标示位置
    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold next to its mode bits.
        // With AT_MOST, the grid reports the height of all rows instead of scrolling within a
        // bounded height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!onSingleTapUp(ev)){
            LogUhut.e("点击事件", "点击一下++");
        }
        // Returning true for every event keeps touches away from the child views and routes them
        // to this grid's own onTouchEvent. The onSingleTapUp call only logs; because it returns
        // false, the second log line also runs each time.
        return true;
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
    /**这是对注册进来的点击事件的处理*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean mbool = true;
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPosition =  pointToPosition((int)ev.getX(), (int)ev.getY());
                mbool =  super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events are consumed without reaching the superclass, so the grid neither
                // scrolls nor follows a drag.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release over a different position from the down event clears the pressed look
                // and is not passed on, so no item click fires.
                if (mPosition != pointToPosition((int)ev.getX(), (int)ev.getY()))
                {
                    setPressed(false);
                    invalidate();	//必须调用该函数才能使背景色改变
                }else{
                    //如果不执行本语句,会不执行GridView的MyGridView.this.onItemClick(parent, view, position, id)
                    //影响GridView的item的OnClick无法执行也无法选中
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
        // Every event other than down lets the parent intercept again.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.onTouchEvent(event);
    }
}
