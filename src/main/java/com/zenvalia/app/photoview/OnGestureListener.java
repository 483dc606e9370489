/*
 * Callbacks for drag offsets, fling start point and velocities, and pinch scale about a focus
 * point.
 */
package com.zenvalia.app.photoview;

/**
 * 手势回调：拖动、滑动、缩放
 */

public interface OnGestureListener {
   void onDrag(float dx, float dy);

   void onFling(float startX, float startY, float velocityX, float velocityY);

   void onScale(float scaleFactor, float focusX, float focusY);
}
