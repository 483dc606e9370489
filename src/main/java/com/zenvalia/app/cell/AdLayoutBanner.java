/*
 * Shows an ad carousel as one list cell. setData casts the item to AdDetail and, when it is
 * non-null, configures and starts the Banner found after inflation. The carousel's image URLs are
 * taken in order from adDetail.data. A tap forwards the matching entry's url to the item-click
 * listener held by ListenerManager. onFinishInflate must run before setData, because initBanner
 * uses the banner field.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.AdDetail;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdLayoutBanner extends LinearLayout implements ListCell, OnBannerClickListener {
    Banner banner;
    private AdDetail adDetail = null;
    List<String> imageList = new ArrayList<>();

    public AdLayoutBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (Banner) findViewById(R.id.fragment_home_banner);
    }

    @Override
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter) {
        // The cast throws ClassCastException for any other item type. A null item skips setup and
        // leaves the banner as it was last configured.
        adDetail = (AdDetail) data;
        if (adDetail != null) {
            initBanner();
        }
    }

    public void initBanner() {
        /**
         * 设置轮播样式
         */
        banner.setBannerStyle(4);
        /**
         * 设置图片加载器
         */
        banner.setImageLoader(new BannerImageLoader());
        /**
         * 设置图片网址的集合
         */
        banner.setImages(getListImage());
        /**
         * 设置轮播的动画效果
         */
        banner.setBannerAnimation(Transformer.DepthPage);
        /**
         * 设置为自动轮播
         */
        banner.isAutoPlay(true);
        /**
         * 设置轮播间隔时间
         */
        banner.setDelayTime(4000);
        /**
         * 设置指示器的位置
         */
        banner.setIndicatorGravity(6);
        // Taps come back through OnBannerClick on this cell.
        banner.setOnBannerClickListener(this);
        /**
         * 启动轮播图
         */
        banner.start();
    }

    public List<String> getListImage() {
        List<String> imageLists = new ArrayList<>();
        // Images are added in list order, so image i matches adDetail.data entry i. OnBannerClick
        // relies on this alignment.
        for (int i = 0; i < adDetail.data.size(); i++) {
            imageLists.add(adDetail.data.get(i).imgUrl);
        }
        // Each call replaces imageList with a fresh list rather than appending to the old one.
        imageList = imageLists;
        return imageList;
    }

    @Override
    public void OnBannerClick(int position) {
        if (ListenerManager.getInstance().itemClick != null && adDetail != null) {
            // The callback position is treated as 1-based. Tapping the first image gives position
            // 1, which reads data.get(0). Nothing is forwarded unless both a listener is
            // registered and an item has been bound.
            ListenerManager.getInstance().itemClick.onGridItemClick(0, adDetail.data.get(position - 1).url);
        }
    }
}
