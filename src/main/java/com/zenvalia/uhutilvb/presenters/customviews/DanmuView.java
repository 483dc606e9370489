/*
 * Shows each danmu as a row of avatar and "name：content" text that slides across the view at a
 * steady speed for six seconds. The row is removed when its animation ends. Rows are placed in
 * three lanes in turn, 40 dp apart. While the view is hidden, addOneDanmu queues items, and start
 * shows the view and plays the queue in order.
 */
package com.zenvalia.uhutilvb.presenters.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.uhutilvb.presenters.model.DanmuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕: each item (avatar, name, text) runs from the right edge to the left in one of three lanes.
 * Items added while hidden wait until start().
 */
public class DanmuView extends FrameLayout {
    private static final int LANES = 3;
    private static final long DURATION = 6000;

    private final List<DanmuModel> mPending = new ArrayList<>();
    // a new view shows danmu at once; after hide() they wait for start()
    private boolean mStarted = true;
    /**
     * Lane for the next item, cycling 0, 1, 2, 0.
     */
    private int mNextLane = 0;

    public DanmuView(Context context) {
        super(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOneDanmu(DanmuModel danmuModel) {
        if (mStarted) {
            showDanmu(danmuModel);
        } else {
            mPending.add(danmuModel);
        }
    }

    public void start() {
        setVisibility(VISIBLE);
        mStarted = true;
        for (DanmuModel m : mPending) {
            showDanmu(m);
        }
        mPending.clear();
    }

    public void hide() {
        mStarted = false;
        setVisibility(GONE);
        // Danmu already on screen are dropped, not queued.
        removeAllViews();
    }

    private void showDanmu(DanmuModel m) {
        final View item = buildItem(m);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lane n sits n × 40 dp below the top; for example, lane 1 is 80 px down at density 2.
        lp.topMargin = (int) (mNextLane * 40 * density);
        mNextLane = (mNextLane + 1) % LANES;
        addView(item, lp);

        // Measured by hand because the row has not been laid out yet, and its width decides how
        // far left it must travel.
        item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Before the first layout the view's width is 0, so the screen width is used as the
        // starting point.
        int from = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Runs from the right edge to one row-width past the left edge, so the row has fully left
        // the view before it is removed.
        ObjectAnimator anim = ObjectAnimator.ofFloat(item, "translationX", from, -item.getMeasuredWidth());
        anim.setDuration(DURATION);
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(item);
            }
        });
        anim.start();
    }

    private View buildItem(DanmuModel m) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);

        ImageView head = new ImageView(getContext());
        int size = (int) (32 * density);
        item.addView(head, new LinearLayout.LayoutParams(size, size));
        HttpUtil.LoadRoundImage(m.getSrc(), head);

        TextView text = new TextView(getContext());
        text.setSingleLine(true);
        text.setTextColor(Color.WHITE);
        text.setShadowLayer(2, 1, 1, Color.BLACK);
        text.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        text.setText(m.getName() + "：" + m.getContent());
        item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }
}
