/*
 * Stretches a header image when the user keeps dragging down after the scroll view has reached its
 * top. It stores the image's laid-out height when the pull starts and grows the image's layout
 * height by half the drag distance. On release it animates back to that stored height. Until
 * setImageView is called, every touch goes straight to ScrollView.
 */
package com.zenvalia.app.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView whose header image (setImageView) stretches when the view is pulled down at its top,
 * with damping, and springs back on release.
 */
public class DampView extends ScrollView {
    // the image grows by this part of the finger's way
    private static final float DAMPING = 0.5f;

    private ImageView imageView;
    private int imageHeight;
    private float startY;
    private boolean pulling;

    public DampView(Context context) {
        super(context);
    }

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (imageView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull can start only at scroll position 0, and only once per pull, so startY
                // and the saved height are not overwritten mid-pull.
                if (!pulling && getScrollY() == 0) {
                    // pulling starts from where the top was reached
                    startY = ev.getY();
                    imageHeight = imageView.getHeight();
                    // An image that has not been laid out yet reports a height of 0, so no pull
                    // starts.
                    pulling = imageHeight > 0;
                }
                if (pulling) {
                    // Worked example: the image is 200 px tall and the finger has moved 60 px
                    // below startY, so the height becomes 200 + 30 = 230. Returning true keeps
                    // ScrollView from also handling this move.
                    float dy = ev.getY() - startY;
                    if (dy > 0) {
                        setImageHeight(imageHeight + (int) (dy * DAMPING));
                        return true;
                    }
                    // Once the finger goes back above startY, the image returns to its saved
                    // height and the pull ends, so the rest of the gesture scrolls normally.
                    setImageHeight(imageHeight);
                    pulling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    springBack();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    private void springBack() {
        // Animates over 300 ms from the stretched layout height back to the height saved when the
        // pull began.
        ValueAnimator animator = ValueAnimator.ofInt(imageView.getLayoutParams().height, imageHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setImageHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
