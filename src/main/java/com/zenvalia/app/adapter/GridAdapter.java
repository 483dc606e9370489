/*
 * Shows the chosen photos as a grid of square thumbnails. The cell count and each image come from
 * the static list GirdItemAdapter.mSelectedImage. The type set at construction picks the cell size
 * and decides whether a trailing "add picture" cell follows the photos. Types 2 and 3 hide that
 * cell. Remote URLs load through HttpUtil. Local paths load through ImageLoader, which falls back
 * to a direct bitmap load if that throws.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.selectphotos.GirdItemAdapter;
import com.zenvalia.app.selectphotos.ImageLoader;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;

import java.util.LinkedList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<String> mSelectedImage = new LinkedList<String>();
	private Activity mContext;
	private boolean shape;
	/**
	 * Layout mode. 0 gives cells 2/11 of the screen width wide, and any other value gives a
	 * quarter width less 10dp. Types 2 and 3 suppress the add cell.
	 */
	private int type = 0;
	public boolean isShape() {
		return shape;
	}
	
	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public GridAdapter(List<String> mSelectedImage,Activity context){
		inflater = LayoutInflater.from(context);
		this.mSelectedImage = mSelectedImage;
		mContext = context;
	}
	
	public GridAdapter(List<String> mSelectedImage,Activity context,int type){
		inflater = LayoutInflater.from(context);
		this.mSelectedImage = mSelectedImage;
		mContext = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A full set of 9 photos gets no add cell: types 0 and 3 show 9 cells and type 2 shows 8.
		if((GirdItemAdapter.mSelectedImage != null && GirdItemAdapter.mSelectedImage.size() == 9)){
				return type==2?8:9;
		}
		if (type==2) {
			return GirdItemAdapter.mSelectedImage != null ? GirdItemAdapter.mSelectedImage.size() : 0;
		}else if(type==3){
			return GirdItemAdapter.mSelectedImage != null ? GirdItemAdapter.mSelectedImage.size() : 0;
		}else {
			// One extra cell for the add button, so 4 photos give 5 cells. A null list still gives
			// 1 cell, which is only the add button.
			return GirdItemAdapter.mSelectedImage != null ? GirdItemAdapter.mSelectedImage.size() + 1 : 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image =  (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			 
			if (type==0) {
				// Square side of 2/11 screen width, for example 1080 * 2 / 11 = 196 px with
				// integer division.
				holder.image.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWith(mContext))*2/11,Utils.getScreenWith(mContext)*2/11));
			}else {
				// Square side of a quarter screen width minus 10dp converted to pixels. On a 1080
				// px screen this is 270 px less that margin.
				holder.image.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWith(mContext))/4-RunUtils.dip2px(mContext, 10),Utils.getScreenWith(mContext)/4-RunUtils.dip2px(mContext, 10)));
			}

			// Clears any picture left on a recycled view, so an old photo never shows in a cell
			// that is still loading or that is skipped below.
			holder.image.setImageDrawable(null);
			// Content is bound only when the position equals the parent's current child count,
			// which is the cell being appended next. Other calls return the cell with its image
			// cleared.
			if(parent.getChildCount() == position){
				// The position one past the last photo, or any position when the list is null, is
				// the add-picture cell.
				if(GirdItemAdapter.mSelectedImage == null || position  == GirdItemAdapter.mSelectedImage.size()){
					holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
					// A tenth cell (position 9) is hidden, and types 2 and 3 never show the add
					// icon.
					if(position == 9){
						holder.image.setVisibility(View.GONE);
					}else if (type==2||type==3) {
						holder.image.setVisibility(View.GONE);
					}
				}else{
					if (GirdItemAdapter.mSelectedImage.get(position).startsWith("http://")) {
						HttpUtil.LoadImage(Utils.getCut300Url(GirdItemAdapter.mSelectedImage.get(position)), holder.image);
					}else {
						try{
							ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(GirdItemAdapter.mSelectedImage.get(position), holder.image);
						}catch (Exception e){
							// Fallback when the shared LIFO loader throws: the bitmap is obtained
							// directly and set at once.
							Bitmap bm = ImageLoader.getBitmapLoader(GirdItemAdapter.mSelectedImage.get(position));
							holder.image.setImageBitmap(bm);
						}
						
					}
					
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, and the possibly unbound view is still returned, so the
			// grid keeps its cell count.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 网格中单个元素的视图
	 */
	public class ViewHolder {
		public ImageView image;
	}
}
