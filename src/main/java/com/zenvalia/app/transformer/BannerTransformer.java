/*
 * Page transformer for a ViewPager banner: the page on the left slides away normally at full
 * opacity, while the incoming page on the right is pinned in place and fades in under it.
 */
package com.zenvalia.app.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 *轮播广告的动画
 */
public class BannerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        float MIN_ALPHA = 0f;


        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // 这一页已经不可见了
            ViewHelper.setAlpha(view, MIN_ALPHA);
        } else if (position <= 0) { // [-1,0]
            // 这一页被保持在同一位置，不改变
            ViewHelper.setTranslationX(view, 0);
            ViewHelper.setAlpha(view, 1);
        } else if (position <= 1) {
            // Alpha goes from 0 at position 1 to 1 at position 0; for example, position 0.25 gives
            // alpha 0.75.
            ViewHelper.setAlpha(view,  1 - position);
            // Cancels the pager's own sliding: at 0.25 the pager moves the page right by a quarter
            // width, and this shifts it back by the same amount, so it stays put.
            ViewHelper.setTranslationX(view,pageWidth * -position);
        } else {
            ViewHelper.setAlpha(view, MIN_ALPHA);
        }
    }
}
