/*
 * Rotates the entries of a LiveRankUsers list through this frame by sliding two inflated row views
 * upward in turn. setTipList resets the cursor, fills one row and starts the first pair of
 * animations. After that, each end of the incoming animation starts the next swap, so the cycle
 * keeps itself going. getNextTip advances curTipIndex with wraparound, and the parity of that
 * index decides which row is refilled and which slides out. Tapping a row opens LiveRankActivity
 * with the list index of the entry that row shows.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.LiveRankActivity;
import com.zenvalia.app.entity.LiveRankUser;
import com.zenvalia.app.entity.LiveRankUsers;
import com.zenvalia.app.utils.HttpUtil;

import java.util.List;

/**
 * 轮播弹幕视图
 */

public class TipView extends FrameLayout {

    private static final String DEFAULT_TEXT_COLOR = "#2F4F4F";
    private static final int DEFAULT_TEXT_SIZE = 16;
    private static final int ANIM_DURATION = 1000;    //动画执行时间
    /**
     * Used as the start offset of every slide, so each entry stays still for 3000 ms and then
     * moves for ANIM_DURATION.
     */
    private static final int ANIM_DELAYED_MILLIONS = 3000;    //动画延迟时间

    private Animation anim_in;                          //切入动画效果
    private Animation anim_out;                         //切出动画效果
    private long lastTimeMillis;                        //上次动画切换时间
    /**
     * Counts entries taken so far and is not kept within the list bounds; getNextTip takes it
     * modulo the list size, and its parity picks which row to refill.
     */
    private int curTipIndex = 0;                        //当前数据表的游标
    private List<LiveRankUsers> liveRankUserses;
    /**
     * Both rows are inflated from the same layout and added to this frame, and they swap roles on
     * each cycle.
     */
    private View tv_tip_in,
            tv_tip_out;                 //轮换使用的两个View

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTipFrame();
        initAnimation();
    }

    /**
     * 初始化tip模型，采用两个View轮换完成动画
     */
    private void initTipFrame() {
        tv_tip_out = newTextView();
        tv_tip_in = newTextView();
        addView(tv_tip_in);
        addView(tv_tip_out);
    }

    /**
     * 设置弹幕的数据
     *
     * @param liveRankUserses 弹幕数据
     */
    public void setTipList(List<LiveRankUsers> liveRankUserses) {
        this.liveRankUserses = liveRankUserses;
        curTipIndex = 0;
        // With curTipIndex at 0, this fills tv_tip_out with entry 0 and moves the count to 1. The
        // call below then takes the odd branch and fills tv_tip_in with entry 1, or with entry 0
        // again when the list has one item.
        updateTip(tv_tip_out);
        updateTipAndPlayAnimation();
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // anim_out moves a row from its place up by its full height, and anim_in moves one up from
        // a full height below into place.
        anim_out = newAnimation(0, -1.0f);
        anim_in = newAnimation(1.0f, 0);
        anim_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //此处将下一轮的动画设置，放在一次动画结束后，防止动画快速轮换多次
                updateTipAndPlayAnimationWithCheck();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 开启更新，轮换两个tip视图
     */
    private void updateTipAndPlayAnimation() {
        // With an even count, tv_tip_out is refilled and slides in while tv_tip_in slides out; an
        // odd count does the reverse. For example, with three entries, the first swap after
        // setTipList has count 2, so tv_tip_out gets entry 2; the next has count 3, so tv_tip_in
        // gets entry 0.
        if (curTipIndex % 2 == 0) {
            updateTip(tv_tip_out);
            tv_tip_in.startAnimation(anim_out);
            tv_tip_out.startAnimation(anim_in);
            // The row sliding out is raised above the incoming one in drawing order.
            bringChildToFront(tv_tip_in);
        } else {
            updateTip(tv_tip_in);
            tv_tip_out.startAnimation(anim_out);
            tv_tip_in.startAnimation(anim_in);
            bringChildToFront(tv_tip_out);
        }
    }

    /**
     * 距上次切换不足动画执行时间时不再播放，防止动画切换过快。
     */
    private void updateTipAndPlayAnimationWithCheck() {
        // lastTimeMillis starts at 0, so the first check always passes; after that, a swap is
        // skipped when less than ANIM_DURATION has passed since the last one.
        if (System.currentTimeMillis() - lastTimeMillis >= ANIM_DURATION) {
            lastTimeMillis = System.currentTimeMillis();
            updateTipAndPlayAnimation();
        }
    }

    private void updateTip(View tv) {
        LiveRankUsers tip = getNextTip();
        // With a null or empty list nothing is written, and the row keeps its earlier content.
        if (null != tip) {
            setLunBoData(tv, tip);
        }
    }

    /**
     * 设置轮播数据
     *
     * @param v        tipView
     * @param liveRankUser 轮播数据
     */
    public void setLunBoData(View v, LiveRankUsers liveRankUser) {

        TextView name = (TextView) v.findViewById(R.id.name);
        ImageView img1 = (ImageView) v.findViewById(R.id.head1);
        ImageView img2 = (ImageView) v.findViewById(R.id.head2);
        ImageView img3 = (ImageView) v.findViewById(R.id.head3);
        name.setText(liveRankUser.getName());
        // indexOf returns the first equal entry, so duplicate entries all report the index of the
        // first match.
        final int pos = liveRankUserses.indexOf(liveRankUser);
        // Head images: with no list, all three are hidden; with one or two users, that many are
        // shown; with three or more, only the first three are shown.
        if (liveRankUser.getList() == null || liveRankUser.getList().size() == 0) {
            img1.setVisibility(GONE);
            img2.setVisibility(GONE);
            img3.setVisibility(GONE);
        } else {
            switch (liveRankUser.getList().size()) {
                case 1:
                    img1.setVisibility(VISIBLE);
                    img2.setVisibility(GONE);
                    img3.setVisibility(GONE);
                    HttpUtil.LoadRoundImage(liveRankUser.getList().get(0).getPicture(), img1);
                    break;
                case 2:
                    img1.setVisibility(VISIBLE);
                    img2.setVisibility(VISIBLE);
                    img3.setVisibility(GONE);
                    HttpUtil.LoadRoundImage(liveRankUser.getList().get(0).getPicture(), img1);
                    HttpUtil.LoadRoundImage(liveRankUser.getList().get(1).getPicture(), img2);
                    break;
                default:
                    img1.setVisibility(VISIBLE);
                    img2.setVisibility(VISIBLE);
                    img3.setVisibility(VISIBLE);
                    HttpUtil.LoadRoundImage(liveRankUser.getList().get(0).getPicture(), img1);
                    HttpUtil.LoadRoundImage(liveRankUser.getList().get(1).getPicture(), img2);
                    HttpUtil.LoadRoundImage(liveRankUser.getList().get(2).getPicture(), img3);
                    break;
            }
        }
        // A new listener replaces the row's old one on each fill, so a tap opens the entry the row
        // shows now.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToLiveRankActivity(pos);
            }
        });
    }

    public void jumpToLiveRankActivity(int pagerPos) {
        Intent intent = new Intent(getContext(), LiveRankActivity.class);
        intent.putExtra("pagerPos", pagerPos);
        getContext().startActivity(intent);
    }

    private LiveRankUsers getNextTip() {
        // Post-increment returns the entry at the old count modulo the size, then adds one to the
        // count; with two entries, counts 0, 1, 2, 3 give entries 0, 1, 0, 1.
        return isListEmpty(liveRankUserses) ? null : liveRankUserses.get((curTipIndex++) % liveRankUserses.size());
    }

    private View newTextView() {
        // Inflated with no parent, so the root's XML layout parameters are dropped, and addView
        // later gives the row default frame parameters.
        View lunboView = LayoutInflater.from(getContext()).inflate(R.layout.live_rank_lunbo_cell, null, false);
        return lunboView;

    }


    private Animation newAnimation(float fromYValue, float toYValue) {
        // The X values stay 0; only Y moves, measured in multiples of the row's own height.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue);
        anim.setDuration(ANIM_DURATION);
        anim.setStartOffset(ANIM_DELAYED_MILLIONS);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

}
