/*
 * Shows incoming gifts as rows in a LinearLayout, at most two at once, each removed SHOW_TIME ms
 * after its latest update by a callback on a main-looper Handler. addGift first looks for a shown
 * row of the same combo, rebinds it and restarts its timer; failing that it replaces a queued gift
 * of the same combo; otherwise it queues the gift and calls showNext. Each removal callback drops
 * its row and calls showNext, so the queue drains as rows expire. mRemovers ties each shown row to
 * its pending removal so that a combo can cancel and repost it. stop clears timers, queue and rows
 * together.
 */
package com.zenvalia.uhutilvb.presenters.giftview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 礼物展示: at most two rows at once in the gift container, each for a few seconds; the rest wait in turn.
 * A combo (same sender, gift and beginTime) updates its row's count and keeps it up longer.
 */
public class GiftShowManager4 {
    private static final int MAX_SHOWN = 2;
    private static final long SHOW_TIME = 3000;

    private Context mContext;
    private LinearLayout mGiftCon;
    private final LinkedList<GiftVo> mQueue = new LinkedList<>();
    /**
     * One pending removal per shown row; scheduleRemove cancels and replaces the entry, so at most
     * one removal is posted for a row.
     */
    private final Map<View, Runnable> mRemovers = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GiftShowManager4(Context context, LinearLayout giftCon) {
        mContext = context;
        mGiftCon = giftCon;
    }

    public void addGift(GiftVo giftVo) {
        for (int i = 0; i < mGiftCon.getChildCount(); i++) {
            View row = mGiftCon.getChildAt(i);
            // bind stores each row's GiftVo as its tag, so rows are matched by tag; sameCombo
            // returns false for a null tag.
            if (sameCombo((GiftVo) row.getTag(), giftVo)) {
                bind(row, giftVo);
                scheduleRemove(row);
                return;
            }
        }
        for (int i = 0; i < mQueue.size(); i++) {
            if (sameCombo(mQueue.get(i), giftVo)) {
                // The queued entry is replaced, not added, so a burst of combo sends while both
                // rows are busy leaves one queued entry holding the latest count.
                mQueue.set(i, giftVo);
                return;
            }
        }
        mQueue.add(giftVo);
        showNext();
    }

    /**
     * A match needs the same gift id, the same beginTime and a non-null sender id on a that equals
     * b's; a null sender id on b gives false from equals.
     */
    private static boolean sameCombo(GiftVo a, GiftVo b) {
        return a != null && a.getGiftId() == b.getGiftId() && a.getBeginTime() == b.getBeginTime()
                && a.getUserId() != null && a.getUserId().equals(b.getUserId());
    }

    private void showNext() {
        // Example: with one row shown and three gifts queued, one row is inflated, leaving two
        // shown and two queued.
        while (mGiftCon.getChildCount() < MAX_SHOWN && !mQueue.isEmpty()) {
            View row = LayoutInflater.from(mContext).inflate(R.layout.live_gift_show_item, mGiftCon, false);
            bind(row, mQueue.poll());
            mGiftCon.addView(row);
            scheduleRemove(row);
        }
    }

    private void bind(View row, GiftVo giftVo) {
        row.setTag(giftVo);
        HttpUtil.LoadRoundImage(giftVo.getSendHeadImg(), (ImageView) row.findViewById(R.id.live_gift_head));
        ((TextView) row.findViewById(R.id.live_gift_name)).setText(giftVo.getSendNickName());
        ((TextView) row.findViewById(R.id.live_gift_desc)).setText("送了" + giftVo.getName());
        HttpUtil.LoadImage(Utils.getSpliceURL(giftVo.getListImg()), (ImageView) row.findViewById(R.id.live_gift_img));
        ((TextView) row.findViewById(R.id.live_gift_count)).setText("x" + giftVo.getGiftCount());
    }

    /**
     * The earlier removal is cancelled first, so a combo keeps its row up for SHOW_TIME after its
     * latest send, not its first.
     */
    private void scheduleRemove(final View row) {
        Runnable old = mRemovers.get(row);
        if (old != null) {
            mHandler.removeCallbacks(old);
        }
        Runnable remover = new Runnable() {
            @Override
            public void run() {
                mRemovers.remove(row);
                mGiftCon.removeView(row);
                // The row is removed before showNext runs, so the freed slot can take the next
                // queued gift.
                showNext();
            }
        };
        mRemovers.put(row, remover);
        mHandler.postDelayed(remover, SHOW_TIME);
    }

    public void stop() {
        // A null token removes every callback and message on this Handler, which are the pending
        // removals.
        mHandler.removeCallbacksAndMessages(null);
        mRemovers.clear();
        mQueue.clear();
        mGiftCon.removeAllViews();
    }
}
