/*
 * Contract for a detector that consumes MotionEvents and reports gestures to a registered
 * OnGestureListener.
 */
package com.zenvalia.app.photoview;

import android.view.MotionEvent;

/**
 * 定义手势详细的接口以及事项
 */

public interface GestureDetector {
    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling(); // 返回是否正在缩放

    public void setOnGestureListener(OnGestureListener listener);
}
