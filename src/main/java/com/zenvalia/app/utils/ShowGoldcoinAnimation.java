/*
 * Plays a two-stage coin animation. verticalRun slides the ImageView given to the constructor
 * along Y while fading and scaling in the view passed to it. When that set ends, rotateyAnimRun
 * spins the ImageView a full turn around its Y axis. The slide range comes from the height passed
 * to the constructor, not from the view's measured height.
 */
package com.zenvalia.app.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 金币
 */
public class ShowGoldcoinAnimation {
    private ImageView tv;
    private int height;
    /**
     * With h = 400 the slide runs from -250 to 100 pixels of translationY.
     */
    public ShowGoldcoinAnimation(ImageView tv,int h) {
        this.tv = tv;
        this.height =h;
    }

    @SuppressLint("NewApi")
    public void verticalRun(final View view) {
        LogUhut.e("",tv.getHeight()+"-------->执行下滑动画"+ height);
        // Integer division happens before the float conversion; this animator moves tv, while
        // objAnimator below animates the view argument, which may be a different view.
        ValueAnimator va = ValueAnimator.ofFloat( -height/2-50, height/2-100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float h = (Float) animation.getAnimatedValue();
                tv.setTranslationY(h);
            }
        });

        // Keyframes 0, 1, 1 bring alpha and scale to full over the first half of the 1600 ms and
        // then hold them.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0f, 1f,1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f,1f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f,1f);

        ObjectAnimator objAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX,pvhY,pvhZ);//将属性值，值的设置转移到了ObjectAnimator中
        objAnimator.setDuration(1600);

        // The slide lasts 1000 ms and the fade and scale last 1600 ms; the set ends with the
        // longer one, so the flip starts about 1600 ms after the call.
        va.setDuration(1000);
        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(va,objAnimator);
        set.start();
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flip is always applied to tv, whatever view was passed to verticalRun.
                rotateyAnimRun(tv);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });


    }

    /**
     * 翻转动画
     * @param view
     */
    //property animation
    @SuppressLint("NewApi")
    public void rotateyAnimRun(final View view)
    {
        LogUhut.e("","-------->执行翻转动画");
        // Rotating from 0 to 360 degrees over 500 ms leaves the view facing the way it started.
        ObjectAnimator objAn = ObjectAnimator.ofFloat(view,"rotationY",0.0f,360f);
        objAn.setDuration(500);
        objAn.start();
        objAn.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }
}
