/*
 * Shows training plans in a pull-to-refresh list, loaded from VideoRequest one page at a time.
 * page is the next page to request. Refresh resets it to 1 so the response replaces the list,
 * load-more keeps it so the response is appended, and each non-empty response moves it forward.
 * Without network a retry panel is shown, and tapping it calls initData again. Tapping a row opens
 * the detail screen for that row's planId.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.VideoListAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.VideoRequest;
import com.zenvalia.app.entity.TrainingVideo;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingVideoListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
 private XListView video_list;
 private List<TrainingVideo> list = new ArrayList<TrainingVideo>();
 /**
  * Next page to fetch, starting at 1, and incremented only when a response has at least one item.
  */
 private int page=1;
 private VideoRequest request;
 private VideoListAdapter adapter;
 private LinearLayout linear_no_content;
 private TextView button_tianjia;
 private TextView tv_hini;
 private ImageView noNetWork;
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_traiattrning_video_list);
  initView();
  initData();
 }
 
 private void initView(){
  ((ImageView)findViewById(R.id.head_back)).setVisibility(View.VISIBLE);
  ((ImageView)findViewById(R.id.head_back)).setOnClickListener(this);
  linear_no_content=(LinearLayout)findViewById(R.id.linear_no_content);
  linear_no_content.setOnClickListener(this);
  linear_no_content.setVisibility(View.GONE);
  button_tianjia=(TextView)findViewById(R.id.button_tianjia);
  noNetWork=(ImageView)findViewById(R.id.noNetWork);
  tv_hini=(TextView)findViewById(R.id.tv_hini);
  tv_hini.setOnClickListener(this);
  ((TextView)findViewById(R.id.head_title)).setText("训练课");
  TextView tv=(TextView)findViewById(R.id.head_other);
  tv.setText("我的训练");
  tv.setOnClickListener(this);
  
  // The adapter is built on the same list that the callback clears and fills, so
  // notifyDataSetChanged is enough to redraw it.
  adapter = new VideoListAdapter(list, this, 0);
  video_list=(XListView)findViewById(R.id.video_list);
  video_list.setVisibility(View.VISIBLE);
  video_list.setPullLoadEnable(true);
  video_list.setXListViewListener(this);
  video_list.setOnItemClickListener(this);
  video_list.setAdapter(adapter);
  
 }
 
private void initData() {
	// Network is checked before every request; when offline, no request is sent and the retry
	// panel is shown.
	if(RunUtils.isHasNetWork(this)){
		showLoadingDialog();
		new VideoRequest().getTrainPlanList(page, null,new CallJson() {
			@Override
			public void callJson(Object strResult) {
				dismissDialog();
				// Both list indicators are stopped on every response, whether it brought data or
				// not.
				video_list.stopRefresh();
				video_list.stopLoadMore();
				// A null result only stops the indicators and leaves the list and page unchanged.
				if(strResult!=null){
					ArrayList<TrainingVideo> bean = (ArrayList<TrainingVideo>) strResult;
					if(bean!=null && bean.size()>0){
						// For example, after a refresh page is 1, so the list is cleared and
						// filled and page becomes 2; the next load-more requests page 2 and
						// appends.
						if(page==1){
							list.clear();
						}
						page++;
						list.addAll(bean);
						adapter.notifyDataSetChanged();
						linear_no_content.setVisibility(View.GONE);
					}else {
						// An empty page after the first shows a no-more-content toast; an empty
						// first page shows nothing.
						if(page>1){
							ToastUtil.show("没有更多内容了", Toast.LENGTH_SHORT);
						}
					}
				}
			}
		});
		
	}else{
		linear_no_content.setVisibility(View.VISIBLE);
		// The offline panel hides button_tianjia and swaps in the no-network image and retry text.
		button_tianjia.setVisibility(View.GONE);
		noNetWork.setImageResource(R.drawable.no_network);
		tv_hini.setText("网络异常\n点击重试");
	}
}
 
 

 @Override
 protected void onClickView(View v) {
  super.onClickView(v);
  switch (v.getId()) {
  // Both retry targets reload without resetting page, so the page that failed is requested again.
  case R.id.linear_no_content:
  case R.id.tv_hini:
   initData();
   break;
  case R.id.head_back:
   finish();
   break;
  case R.id.head_other:
   Intent intent=new Intent(this,MyTrainingActivity.class);
   startActivity(intent);
   break;

  default:
   break;
  }
 }


 @Override
 public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
  // position 包含列表头部，需减一
  Intent intent = new Intent(this, TrainingVideoDetailActivity.class);
  // Tapping the first data row gives position 1, which maps to list index 0.
  intent.putExtra("planId", list.get(position - 1).getPlanId());
  startActivity(intent);
 }


@Override
public void onRefresh() {
	 // Resetting to 1 makes the response clear the list instead of appending.
	 page=1;
	 initData();
}


@Override
public void onLoadMore() {
	 // Uses the current page, which already points past the last page loaded.
	 initData();
}
}
