package com.zenvalia.app.selectphotos;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo picker grid: the photos of one folder, each with a check mark. A tap adds the photo to or
 * removes it from mSelectedImage, the selection shared with the screens that post the photos,
 * up to maxNum photos.
 */
public class GirdItemAdapter extends BaseAdapter {
	/** Paths of the chosen photos, in the order chosen. */
	public static ArrayList<String> mSelectedImage = new ArrayList<String>();

	private Context context;
	private List<String> paths;
	private int maxNum;

	public GirdItemAdapter(Context context, List<String> paths, int maxNum) {
		this.context = context;
		this.paths = paths;
		this.maxNum = maxNum;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Cell cell = convertView == null ? new Cell(context) : (Cell) convertView;
		final String path = paths.get(position);
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, cell.image);
		cell.setChecked(mSelectedImage.contains(path));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
					cell.setChecked(false);
				} else if (mSelectedImage.size() >= maxNum) {
					ToastUtil.showShort("最多选择" + maxNum + "张图片");
				} else {
					mSelectedImage.add(path);
					cell.setChecked(true);
				}
			}
		});
		return cell;
	}

	/** Square photo with a check mark in its corner; chosen photos are dimmed. */
	private static class Cell extends FrameLayout {
		ImageView image;
		ImageView check;

		Cell(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			check = new ImageView(context);
			addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		}

		void setChecked(boolean checked) {
			check.setImageResource(checked ? android.R.drawable.checkbox_on_background
					: android.R.drawable.checkbox_off_background);
			image.setColorFilter(checked ? Color.parseColor("#77000000") : Color.TRANSPARENT);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
