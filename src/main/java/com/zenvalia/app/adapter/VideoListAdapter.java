/*
 * Fills a ListView with training video cards. Each row shows a cover image sized to the screen
 * width, the name and tool, the section count with total minutes, calories, the level name with a
 * rating, and an added marker. getView inflates the row layout only when no recycled view is
 * offered, and keeps the row's child views in a ViewHolder stored as the view's tag.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.TrainingVideo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

/**
 * 用以加载视频列表
 *
 */
public class VideoListAdapter extends BaseAdapter {

	private List<TrainingVideo> list;
	private Context context;
	private int type = -1;
	
	public VideoListAdapter(List<TrainingVideo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public VideoListAdapter(List<TrainingVideo> list, Context context,int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row; otherwise the holder comes from the
		// tag set when that row was inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.video_listview_layout_item, parent, false);
			holder = new ViewHolder();
			holder.video_list_item = (RelativeLayout) convertView.findViewById(R.id.video_list_item);
			holder.my_course_image = (ImageView) convertView.findViewById(R.id.my_course_image);
			holder.course_title = (TextView) convertView.findViewById(R.id.course_title);
			holder.course_qixie = (TextView) convertView.findViewById(R.id.course_qixie);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.my_ratingBar);
			holder.isAdd =  convertView.findViewById(R.id.isAdd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TrainingVideo trainingVideo = (TrainingVideo) getItem(position);

		// Keeps the cover at a 1125:450 ratio to the screen width. Multiplying before the integer
		// division keeps precision; for example, a width of 1080 gives 1080*450/1125 = 432.
		int height = Utils.getScreenWith(context) * 450 / 1125;

		holder.my_course_image.setLayoutParams(new RelativeLayout.LayoutParams(Utils.getScreenWith(context), height));
		// The host from Utils.getQiniuHost is joined directly to the image path, with no separator
		// added.
		String img_url = Utils.getQiniuHost();
		img_url += trainingVideo.getImg();
		HttpUtil.LoadImage(img_url,holder.my_course_image);
		holder.course_title.setText(trainingVideo.getName());
		holder.course_qixie.setText(trainingVideo.getToolName());
		// tNum is divided by 60 in integer math, so 150 shows as 2 minutes.
		holder.text1.setText(trainingVideo.getvNum() + "节/" + (trainingVideo.gettNum()/60) + "分钟");
		holder.text2.setText(trainingVideo.getkNum() + "大卡");
		holder.text3.setText(trainingVideo.getLevelName());
		holder.ratingBar.setRating(trainingVideo.getLevelNum());
		// Both branches set visibility so that a recycled row does not keep the previous video's
		// marker.
		if (trainingVideo.getIsAdd() == 1){
			holder.isAdd.setVisibility(View.VISIBLE);
		}else {
			holder.isAdd.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout video_list_item;
		ImageView my_course_image;
		TextView course_title;
		TextView course_qixie;
		RatingBar ratingBar;
		TextView text1;
		TextView text2;
		TextView text3;
		TextView isAdd;
	}

}
