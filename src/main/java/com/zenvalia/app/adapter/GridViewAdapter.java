/*
 * Fills a grid with one image cell per picture of a moment, reusing recycled cells and choosing,
 * once per adapter, whether to load the cut-down or the full picture. A null picture list counts
 * as empty.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

/**
 * The pictures of one moment as square cells of a grid. Type 1 loads the small (300 px) cut of
 * each picture, any other type the full picture.
 */
public class GridViewAdapter extends BaseAdapter {
	private List<FriendMoments.Data.Message.Imgs> imgs;
	private Context context;
	private int type;

	public GridViewAdapter(List<FriendMoments.Data.Message.Imgs> imgs, Context context, int type) {
		this.imgs = imgs;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// New cells are square and centre-cropped, so pictures of any shape fill the whole cell.
		if (imageView == null) {
			imageView = new SquareImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String src = imgs.get(position).url.src;
		if (type == 1) {
			HttpUtil.LoadImage(Utils.getCut300Url(src), imageView);
		} else {
			// Full pictures are addressed by putting the "host" value from the user's saved
			// settings in front of the relative src.
			HttpUtil.LoadImage(ServiceSPHelper.ReadUser(context).get("host") + src, imageView);
		}
		return imageView;
	}

	/** As tall as the grid's column is wide. */
	private static class SquareImageView extends ImageView {
		SquareImageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Passing the width spec as the height spec makes the view measure as tall as it is
			// wide.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
