/*
 * Shows a carousel of live-stream ads as one list cell. setData casts the item to a List of LiveAd
 * and, when it is non-null, configures and starts the Banner found after inflation. The carousel's
 * images come from each entry's image field, in list order. A tap opens LiveDetailActivity with
 * the tapped entry's id as the "id" extra. onFinishInflate must run before setData, because
 * initBanner uses the banner field.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.LiveDetailActivity;
import com.zenvalia.app.entity.LiveAd;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdLayoutBannerHotLive extends LinearLayout implements ListCell, OnBannerClickListener {
    Banner banner;
    private List<LiveAd> adDetail = null;
    List<String> imageList = new ArrayList<>();

    public AdLayoutBannerHotLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = (Banner) findViewById(R.id.fragment_home_banner);
    }

    @Override
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter) {
        // The cast is unchecked, so an item of the wrong type fails only later, when an element is
        // read. A null item skips setup.
        adDetail = (List<LiveAd>) data;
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
        // Images are added in list order, so image i matches adDetail entry i.
        for (int i = 0; i < adDetail.size(); i++) {
            imageLists.add(adDetail.get(i).image);
        }
        imageList = imageLists;
        return imageList;
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(getContext(),LiveDetailActivity.class);
        // The position is treated as 1-based: position 1 reads entry 0. This handler has no null
        // check on adDetail.
        intent.putExtra("id",adDetail.get(position-1).id);
        getContext().startActivity(intent);
    }

}
