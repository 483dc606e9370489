/*
 * Routes incoming gifts to an on-screen gift display, the chat list and the LiveView through one
 * shared instance. init must run before addGift; onDestroy stops the display and drops the
 * instance.
 */
package com.zenvalia.uhutilvb.presenters.utils;

import android.animation.LayoutTransition;
import android.content.Context;
import android.widget.LinearLayout;

import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.giftview.GiftShowManager4;
import com.zenvalia.uhutilvb.presenters.giftview.GiftVo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;
import com.zenvalia.uhutilvb.presenters.viewinface.LiveView;

public class GiftUtil {
    LiveView mLiveView;
    Context mcontext;
    private GiftShowManager4 giftManger;
    LinearLayout giftCon;
    private static GiftUtil util;

    public static GiftUtil getInstance() {
        if(util == null) {
            util = new GiftUtil();
        }
        return util;
    }
    public void init(Context context, LinearLayout giftCon, LiveView mLiveView) {
        this.giftCon = giftCon;
        this.mcontext = context;
        this.mLiveView = mLiveView;
        giftManger = new GiftShowManager4(context, giftCon);
        // A default layout transition makes views added to or removed from the container animate.
        giftCon.setLayoutTransition(new LayoutTransition());
    }

    public void addGift(GiftVo giftVo) {
        try {
            // Casts the context from init to LiveActivity; if the cast throws, the catch below
            // swallows it after the gift was already queued.
            giftManger.addGift(giftVo);
            ((LiveActivity)mcontext).refreshTextListView(giftVo.getUserId(), giftVo.getSendNickName(), "我送了一个"+giftVo.getName(), 3, Utils.getSpliceURL(giftVo.getListImg()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it runs even when the steps above failed; a priceNum that is
        // not a decimal int makes parseInt throw to the caller.
        mLiveView.onPopularityChange(Integer.parseInt(giftVo.getPriceNum()), giftVo.getPopularity());
    }

    public void onDestroy() {
        if(giftManger != null)
            giftManger.stop();
        // With the static field cleared, the next getInstance builds a new object that needs init
        // again.
        util = null;
        giftManger = null;
    }

}
