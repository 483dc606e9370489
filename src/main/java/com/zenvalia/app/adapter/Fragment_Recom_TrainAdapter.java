/*
 * Binds recommended training entries to RecyclerView cards showing an image and a name. Tapping
 * the image opens TrainingVideoDetailActivity with type 0 and the entry's plan id. The image
 * view's tag records the raw URL last loaded into it, so binding the same URL again skips the
 * network load.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.TrainingVideoDetailActivity;
import com.zenvalia.app.entity.RecommendTrain;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class Fragment_Recom_TrainAdapter extends RecyclerView.Adapter<Fragment_Recom_TrainAdapter.ViewHolder> {
	private List<RecommendTrain> mRecommendTrainList=null;
	private RecyclerView mListView;
	private Context context;
	
	public Fragment_Recom_TrainAdapter(Context context,List<RecommendTrain> mRecommendTrainListSomeDo){
		this.context = context;
		this.mRecommendTrainList=mRecommendTrainListSomeDo;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
		            //step1、获取itemView对象
					View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_recom_train_item, viewGroup, false);
		            //step2、实例一ViewHolder变量，并命为viewHolder
					ViewHolder viewHolder = new ViewHolder(view);
					viewHolder.img=(ImageView) view.findViewById(R.id.train_img);
					viewHolder.train_name=(TextView) view.findViewById(R.id.train_name);
		            //step3、返回viewHolder变量
		            return viewHolder;
	}
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int pos) {
		final RecommendTrain item = mRecommendTrainList.get(pos);
		//避免多次加载同一张图片
		if(!item.getImgUrl().equals(viewHolder.img.getTag())){
			HttpUtil.LoadImage(Utils.getSpliceURL(item.getImgUrl(), context), viewHolder.img);		
			viewHolder.img.setTag(item.getImgUrl());
		}
		viewHolder.train_name.setText(item.getName());
			
		// The listener is replaced on every bind so it captures the item now at this position, not
		// the one from an earlier bind.
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent playDetailIntent = new Intent(context, TrainingVideoDetailActivity.class);
				playDetailIntent.putExtra("type", 0);
				playDetailIntent.putExtra("planId", item.getPlanid());
				Fragment_Recom_TrainAdapter.this.context.startActivity(playDetailIntent);
			}
		});
	}
	@Override
	public int getItemCount() {
		// The list given to the constructor must not be null, since its size is read directly.
		return mRecommendTrainList.size();
	}
	/**
	 * The child view fields are filled in onCreateViewHolder, not in this constructor.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{
		public ImageView img;
		TextView train_name;
		//扩展增加item的控件
		public ViewHolder(View arg0) {
			super(arg0);
		}
		
	}
}
