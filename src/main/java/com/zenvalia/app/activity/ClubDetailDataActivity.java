/*
 * Shows a club's statistics screen: a header with the club image, name, leader and creation date,
 * three seven-day line charts, and a ranked member list below them. requestClubData first parses a
 * cached JSON copy stored under userId+groupId and, if one exists, posts message 0. It then starts
 * a network request: success posts 0 again, and fail or error posts 1 with the server text. On
 * message 0 the handler writes the data back to the cache, fills the header, refills the adapter's
 * list in place and draws the charts through setData. initView must run before fillView, because
 * fillView uses the views initView looks up.
 */
package com.zenvalia.app.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.ClubDataFriendsListAdapter;
import com.zenvalia.app.custom.MyMarkerView;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GetGroupInfoLogic;
import com.zenvalia.app.model.GroupDetailData;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.swipemenu.SwipeMenuListView;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 社团详情-数据情况界面
 */
public class ClubDetailDataActivity extends BaseFragmentActivity implements View.OnClickListener, OnChartValueSelectedListener{
	private ImageView clubDetail_headimg;
	private TextView clubDetail_groupName, clubDetail_groupId, clubDetail_order;
	private SwipeMenuListView club_detail_data_list;
	private ClubDataFriendsListAdapter adapter;
	private LineChart mChart1,mChart2,mChart3;
	/**
	 * Supplies the x-axis dates for all three charts, so its size sets the point count for each of
	 * them.
	 */
	private List<GroupDetailData.Group7DaysDistance> list1;
	private List<GroupDetailData.Group7DaysNumbers> list2;
	private List<GroupDetailData.Group7DaysActiveNumbers> list3;
	/**
	 * Created once in fillView as the adapter's backing list; the handler refills this same object
	 * and never replaces it.
	 */
	private List<GroupDetailData.Group7DaysActiveRand> list4;
	private GroupDetailData data;
	/**
	 * Joined with groupId to name the cache file, e.g. user "12" and group "34" give "1234".
	 */
	private String userId=null;
	private String groupId=null;
	/**
	 * Becomes false once the three charts are drawn; the network reply sets it again, so its data
	 * redraws the charts over what the cache drew.
	 */
	private boolean isLoder=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_detail_data);
		initView();
		fillView();
		requestClubData();
	}

	private void initView() {
		userId=UserInfo.getInstance().getUserId();
		groupId=getIntent().getStringExtra("groupId");
		// Inflated with no parent; the header views and charts are looked up inside it, while the
		// back button and title come from the activity layout.
		View head = LayoutInflater.from(this).inflate(R.layout.club_detail_data_headview, null);
		ImageView head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_back.setOnClickListener(this);
		TextView head_title=(TextView)findViewById(R.id.head_title);
		head_title.setText("社团数据");
		clubDetail_headimg = (ImageView) head.findViewById(R.id.clubDetail_headimg);
		clubDetail_groupName = (TextView) head.findViewById(R.id.clubDetail_groupName);
		clubDetail_groupId = (TextView) head.findViewById(R.id.clubDetail_groupId);
		clubDetail_order = (TextView) head.findViewById(R.id.clubDetail_order);
		club_detail_data_list = (SwipeMenuListView) findViewById(R.id.club_detail_data_list);
		// The header is added here, before fillView sets the adapter, which keeps to the older
		// ListView rule that headers must come first.
		club_detail_data_list.addHeaderView(head);
		mChart1 = (LineChart) head.findViewById(R.id.chart1);
		mChart2 = (LineChart) head.findViewById(R.id.chart2);
		mChart3 = (LineChart) head.findViewById(R.id.chart3);
	}

	private void fillView() {
		list4 = new ArrayList<GroupDetailData.Group7DaysActiveRand>();
		adapter = new ClubDataFriendsListAdapter(list4, this);
		club_detail_data_list.setAdapter(adapter);
		lineStyle(mChart1);
		lineStyle(mChart2);
		lineStyle(mChart3);
	}
	/**
	 * Touch stays on so a tapped point shows the marker view, while dragging, scaling and
	 * highlight-on-drag are turned off.
	 */
	public void lineStyle(LineChart mChart){
		mChart.setOnChartValueSelectedListener(this);
		// no description text
		mChart.setDescription("");
		mChart.setNoDataText("暂无数据");
		mChart.setNoDataTextDescription("");
		// enable touch gestures
		mChart.setTouchEnabled(true);
		mChart.setDragDecelerationFrictionCoef(0.9f);
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setDrawGridBackground(false);
		mChart.setHighlightPerDragEnabled(false);
		// if disabled, scaling can be done on x- and y-axis separately
		mChart.setPinchZoom(true);
		// set an alternative background color
		mChart.setBackgroundColor(Color.WHITE);
	}
	/**
	 * x labels are list1's dates; type picks the styling, with "里程" getting the orange colour and
	 * the marker built with an extra 1, and any other type getting green and the plain marker.
	 */
	private void setData(int count, ArrayList<Entry> yVals2,LineChart mChart,String type) {
		ArrayList<String> xVals = new ArrayList<>();
		// Every call passes list1.size(), so each x index i pairs list1's date with entry i of the
		// given yVals list.
		for (int i = 0; i < count; i++) {
			xVals.add(list1.get(i).getDate());
		}
		LineDataSet set2 = new LineDataSet(yVals2, type);
		set2.setAxisDependency(YAxis.AxisDependency.LEFT);
		set2.setColor(type.equals("里程")?ClubDetailDataActivity.this.getResources().getColor(R.color.text_orange_bg):Color.GREEN);
		set2.setCircleColor(Color.GRAY);
		set2.setLineWidth(2f);
		set2.setCircleSize(3f);
		set2.setFillAlpha(65);
		set2.setFillColor(Color.GREEN);
		set2.setDrawCircleHole(true);
		set2.setHighLightColor(Color.rgb(244, 117, 117));
		set2.setDrawValues(false);
		ArrayList<LineDataSet> dataSets = new ArrayList<>();
		dataSets.add(set2);
		LineData data = new LineData(xVals, dataSets);
		data.setValueTextColor(Color.GRAY);
		data.setValueTextSize(9f);
		mChart.setData(data);
		// Replays a 2.5-second left-to-right animation each time a chart is drawn.
		mChart.animateX(2500);
		MyMarkerView mv;
		if (type.equals("里程")) {
			  mv = new MyMarkerView(this, R.layout.custom_marker_view, 1);
		}else{
			
			  mv = new MyMarkerView(this, R.layout.custom_marker_view2);
		}
		
		mChart.setMarkerView(mv);
		// The font is loaded from assets on every call, so three times per full draw.
		Typeface tf = Typeface.createFromAsset(ClubDetailDataActivity.this.getAssets(), "OpenSans-Regular.ttf");
		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		l.setTypeface(tf);
		l.setTextSize(11f);
		l.setTextColor(Color.GRAY);
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(tf);
		// White labels on the white background set in lineStyle leave only the gray x-axis labels
		// visible.
		leftAxis.setTextColor(Color.WHITE);
		
		leftAxis.setStartAtZero(true);
		leftAxis.setDrawGridLines(true);
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setTypeface(tf);
		rightAxis.setTextColor(Color.WHITE);
		rightAxis.setStartAtZero(false);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTypeface(tf);
		xAxis.setTextSize(11f);
		xAxis.setLabelsToSkip(0);
		xAxis.setTextColor(Color.GRAY);
		xAxis.setDrawGridLines(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawLabels(true);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

		// Selection is only logged; the marker view handles what the user sees.
		Log.i("Entry selected", e.toString());

	}

	@Override
	public void onNothingSelected() {

		Log.i("Nothing selected", "Nothing selected.");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 请求社团数据，先读取缓存再从网络获取
	 */
	public void requestClubData() {
		// If the file is missing or empty, Gson yields null and nothing is posted, so only the
		// network reply fills the screen.
		data=new Gson().fromJson(FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, userId+groupId),GroupDetailData.class);
		if(data!=null){
			// Drawing goes through the handler so that cached and network data take the same path.
			handler.sendEmptyMessage(0);
		}
		// The dialog is closed in the handler, by case 0 when data is present or by case 1 on
		// failure.
		showLoadingDialog();
		GetGroupInfoLogic.getGroupData(groupId, new HttpHelper.ExecResult<GroupDetailData>() {

			@Override
			public void success(GroupDetailData obj) {
				// The callbacks only store data and post messages, so all view work runs in
				// handleMessage.
				data=obj;
				isLoder=true;
				handler.sendEmptyMessage(0);
			}

			@Override
			public void fail(int code, String msg) {
				// fail and error are handled the same way: what=1 with the message text as obj,
				// which case 1 shows as a toast.
				Message mesg=new Message();
				mesg.obj=msg;
				mesg.what=1;
				handler.sendMessage(mesg);
			}

			@Override
			public void error(int code, String msg) {
				Message mesg=new Message();
				mesg.obj=msg;
				mesg.what=1;
				handler.sendMessage(mesg);
			}
			
		});
	}
	
	/**
	 * Created without a looper argument, so it runs on the thread that builds the activity.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(data!=null){
					dismissDialog();
					// Every display rewrites the cache, even when data was just read from it.
					FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, userId+groupId, new Gson().toJson(data));
					// The image URL is the host from the stored user settings followed by the
					// group's image path.
					HttpUtil.LoadRoundImage(ServiceSPHelper.ReadUser(ClubDetailDataActivity.this).get("host")+data.getGroupImg(), clubDetail_headimg);
					clubDetail_groupName.setText(data.getGroupName());
					clubDetail_groupId.setText("团长："+data.getNickName());
					// Keeps the first ten characters, e.g. a "yyyy-MM-dd HH:mm:ss" value becomes
					// "yyyy-MM-dd"; a shorter string would throw.
					clubDetail_order.setText("建于："+data.getCreateTime().substring(0,10));
					
					list1 = data.getGroup7DaysDistance();
					list2 = data.getGroup7DaysNumbers();
					list3 = data.getGroup7DaysActiveNumbers();
					// clear then addAll keeps the list the adapter holds, so notifyDataSetChanged
					// picks up the new rows.
					list4.clear();

					list4.addAll(data.getGroup7DaysActiveRand());
					
					ArrayList<Entry> yVals1 = new ArrayList<Entry>();
					for(int i=0;i<list1.size();i++){
						float val=Float.parseFloat(list1.get(i).getNumber());
							// Distances are divided by 1000 for the chart, e.g. "2500" is plotted
							// as 2.5 at x index i.
							yVals1.add(new Entry(val/1000,i));
					}
					ArrayList<Entry> yVals2 = new ArrayList<Entry>();
					for(int i=0;i<list2.size();i++){
						float val=Float.parseFloat(list2.get(i).getNumber());
							yVals2.add(new Entry(val,i));
					}
					ArrayList<Entry> yVals3 = new ArrayList<Entry>();
					for(int i=0;i<list3.size();i++){
						float val=Float.parseFloat(list3.get(i).getNumber());
							yVals3.add(new Entry(val,i));
					}
					
					// the charts are drawn once from the cache and again from the network reply
					if(isLoder){
						isLoder=false;
					setData(list1.size(), yVals1, mChart1,"里程");
					setData(list1.size(), yVals2, mChart2,"数量");
					setData(list1.size(), yVals3, mChart3,"人数");
					}
					// list4 is never null here because fillView creates it, so only an empty
					// result shows the placeholder.
					if(list4 == null || list4.size() <= 0){
						findViewById(R.id.listview_is_null).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.listview_is_null).setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
				break;
				case 1:
					ToastUtil.showLong(msg.obj.toString());
					dismissDialog();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
