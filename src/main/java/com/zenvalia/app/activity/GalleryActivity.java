/*
 * Shows the images in the shared static list GirdItemAdapter.mSelectedImage as swipeable
 * full-screen pages, starting at the index in the "ID" extra, and lets the user delete the page
 * being viewed. GalleryAdapter reads that list directly for its count and for each page, so
 * removing an entry changes what the pager can show. After a delete the adapter is attached again,
 * the position is restored and the "n/total" title is recomputed from the same list. Each page's
 * image is loaded through ImagePagerActivity.loadImage, which loads an existing local file from
 * disk and anything else from the network.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.selectphotos.GirdItemAdapter;

/**
 * 已选图片预览：从 "ID" 指定的那张开始左右滑动，可删除当前图片（从 GirdItemAdapter.mSelectedImage 中移除）。
 */
public class GalleryActivity extends BaseFragmentActivity {

	private ViewPager gallery_pager;
	private TextView head_title;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initView();
	}

	private void initView() {
		ImageView head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		findViewById(R.id.gallery_del).setOnClickListener(this);
		head_title = (TextView) findViewById(R.id.head_title);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		adapter = new GalleryAdapter();
		gallery_pager.setAdapter(adapter);
		gallery_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// ViewPager clamps an out-of-range index from the extra, so the title is taken from
		// getCurrentItem rather than from the raw extra.
		gallery_pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showTitle(gallery_pager.getCurrentItem());
	}

	private void showTitle(int position) {
		// The zero-based position is shown one-based, so the first of three images reads "1/3".
		// The total is read live from the shared list, so it drops after a delete.
		head_title.setText((position + 1) + "/" + GirdItemAdapter.mSelectedImage.size());
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.gallery_del:
			int position = gallery_pager.getCurrentItem();
			// A current item beyond the end of the list removes nothing instead of throwing.
			if (position < GirdItemAdapter.mSelectedImage.size()) {
				GirdItemAdapter.mSelectedImage.remove(position);
			}
			// 删完最后一张就返回
			if (GirdItemAdapter.mSelectedImage.size() == 0) {
				finish();
				return;
			}
			// Setting the same adapter again makes ViewPager destroy its pages, rebuild them from
			// the shorter list and reset to page 0. The old index is then clamped to the new last
			// page: deleting index 2 of 3 images leaves 2 images and shows index 1.
			gallery_pager.setAdapter(adapter);
			gallery_pager.setCurrentItem(Math.min(position, GirdItemAdapter.mSelectedImage.size() - 1));
			showTitle(gallery_pager.getCurrentItem());
			break;
		default:
			break;
		}
	}

	/**
	 * Each page is a plain ImageView built on demand. Because getCount reads the shared list, any
	 * change to that list must be followed by resetting or notifying the adapter.
	 */
	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GirdItemAdapter.mSelectedImage.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GalleryActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImagePagerActivity.loadImage(GirdItemAdapter.mSelectedImage.get(position), image);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
