/*
 * addFavor adds one heart glyph at the bottom centre in one of five random colours. Over 2.5
 * seconds it moves the heart up, drifts it sideways and fades it out, all at once, then removes
 * it. Each call makes its own heart, so rapid calls overlap.
 */
package com.zenvalia.uhutilvb.presenters.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * 点赞飘心: each favor is a heart that floats up from the bottom, drifting and fading out.
 */
public class HeartLayout extends FrameLayout {
    private static final long DURATION = 2500;
    private static final int[] COLORS = {0xffff5a5f, 0xffffb400, 0xff7ed321, 0xff4a90e2, 0xffbd10e0};
    private final Random mRandom = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextSize(28);
        heart.setTextColor(COLORS[mRandom.nextInt(COLORS.length)]);
        heart.setShadowLayer(2, 0, 0, Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(heart, lp);

        float density = getResources().getDisplayMetrics().density;
        // The heart rises the full height of the layout, or 300 dp before the layout has been
        // measured.
        float rise = getHeight() > 0 ? getHeight() : 300 * density;
        // Drift falls within ±60 dp: nextFloat in [0,1) minus 0.5, times 120 dp; for example, 0.8
        // gives +36 dp.
        float drift = (mRandom.nextFloat() - 0.5f) * 120 * density;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0, -rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0, drift),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each heart when its animation ends keeps finished hearts from piling up
                // in the layout.
                removeView(heart);
            }
        });
        set.start();
    }
}
