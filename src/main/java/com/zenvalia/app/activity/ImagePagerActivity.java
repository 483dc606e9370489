/*
 * Full-screen image viewer driven by intent extras: an array of image addresses, an optional
 * parallel array of thumbnail addresses and a start index. Each page is a FrameLayout with an
 * optional thumbnail under the full image, and a tap anywhere on a page closes the activity. The
 * "n/total" indicator is updated when a page is selected, and once directly after the start page
 * is set. The static loadImage helper is also used by GalleryActivity.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.HttpUtil;

import java.io.File;

/**
 * 图片浏览：左右滑动查看大图，点击图片关闭。
 * Extras: image_urls (String[]), image_urls60 (String[] thumbnails, optional), image_index.
 */
public class ImagePagerActivity extends BaseFragmentActivity {

	private ViewPager image_pager;
	private TextView image_indicator;
	/**
	 * Never null after onCreate: a missing extra becomes an empty array, which gives a pager with
	 * no pages.
	 */
	private String[] urls;
	/**
	 * May be null or shorter than urls. Pages without a usable entry just get no thumbnail.
	 */
	private String[] urls60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		urls60 = getIntent().getStringArrayExtra("image_urls60");
		if (urls == null) {
			urls = new String[0];
		}
		initView();
	}

	private void initView() {
		image_pager = (ViewPager) findViewById(R.id.image_pager);
		image_indicator = (TextView) findViewById(R.id.image_indicator);
		image_pager.setAdapter(new ImagePagerAdapter());
		image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		// ViewPager clamps an index past the end to the last page
		image_pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setIndicator(image_pager.getCurrentItem());
	}

	private void setIndicator(int position) {
		// The zero-based position is shown one-based, so position 0 of 5 images reads "1/5".
		image_indicator.setText((position + 1) + "/" + urls.length);
	}

	/**
	 * 本地路径按文件加载，其余按网络地址加载
	 */
	static void loadImage(String url, ImageView iv) {
		// A null address goes straight to the network loader. A non-null one is first checked as a
		// file path on the device.
		if (url != null && new File(url).exists()) {
			HttpUtil.loadLocalImage(url, iv);
		} else {
			HttpUtil.LoadImage(url, iv);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(ImagePagerActivity.this);
			// 缩略图垫底，大图加载完盖在上面
			if (urls60 != null && position < urls60.length && urls60[position] != null && urls60[position].length() > 0) {
				ImageView thumb = new ImageView(ImagePagerActivity.this);
				thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
				page.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				HttpUtil.LoadImage60Backgrund(urls60[position], thumb);
			}
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// It is added after the thumbnail, so the FrameLayout draws it on top.
			page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			loadImage(urls[position], image);
			// The listener is on the page, not on the image, so a tap on either layer closes the
			// viewer.
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
