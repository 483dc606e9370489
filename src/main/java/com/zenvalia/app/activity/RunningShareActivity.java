/*
 * Shows one saved run and lets the user share it, delete it, or upload it with photos. ViewSet
 * loads a Running_DBdates row from the local xUtils database, either by recordsId or by onlyone,
 * and parses its JSON motion data with Gson. From that data it fills the statistic views and draws
 * the track on an AMap MapView, and getRunningData serves the same points to three local HTML
 * charts. Selected photos live in the static GirdItemAdapter.mSelectedImage list, which this
 * screen shares with the grid and the photo pickers and clears in onDestroy. When photosType is
 * set, the header button uploads the run through UpRunningToUhut and then the photos through
 * upDateQiNiu, and the handler finally opens the share window.
 */
package com.zenvalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.GridAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.ShareWeibo;
import com.zenvalia.app.custom.AlertDialog;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.custom.SharePopupWindow;
import com.zenvalia.app.custom.SportsRecordWebView;
import com.zenvalia.app.entity.RunningPhotos_DbS;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.selectphotos.GirdItemAdapter;
import com.zenvalia.app.selectphotos.SelectPhotoActivity;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.DialogUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.QiNiuUpUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.YybUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 跑步分享
 */
public class RunningShareActivity extends BaseFragmentActivity implements OnClickListener, OnMapTouchListener,PlatformActionListener,ShareWeibo {	
	/**
	 * Holds the most recently created instance, assigned in onCreate before any view setup.
	 */
	public static RunningShareActivity runActivity=null;
	
	private MapView mapView;
	private AMap aMap;
	/**
	 * Reused by addPolyLine for each segment, so it only ever holds the options of the last
	 * segment drawn.
	 */
	private PolylineOptions polylineOptions;
	TextView running_share_distance, running_share_time;// 距离，时间
	TextView running_share_averagevelocity1;// 平均速度
	TextView running_share_cal;// 卡路里

	// 单次运动数据
	TextView running_share_rundistance;// 跑步距离
	TextView running_share_runtime;// 跑步时间
	TextView running_share_runaveragevelocity;// 跑步平均速度
	TextView running_share_runcal;// 跑步燃烧卡路里
	TextView running_share_runfastestspeed;// 最快速度
	TextView running_share_runwalksteps;// 行走步数
	// 海拔升高降低
	TextView running_share_runcumulative;// 累计上升
	TextView running_share_runcumulativedcline;// 累计下降
	// 海拔
	TextView running_share_runstartAltitude;// 初始海拔
	TextView running_share_runendAltitude;// 结束海拔
	TextView running_share_runmaxAltitude;// 最高海拔
	TextView running_share_runminAltitude;// 最低海拔

	private ScrollView scrollView;// 整体布局
	LinearLayout runningDtail_ll, running_share_ll2;
	RelativeLayout running_share_ll1;
	LinearLayout runningDtail_grid1, runningDtail_grid2, runningDtail_grid3;
	RelativeLayout runningshaRelativeLayout; // 分享截图
	private GridView running_image_gridview; // 宫格截图
	FrameLayout runningDtail_map; // 地图图标
	RelativeLayout runningDtail_photos; // 相片视图

	Animation centerScaleAnimation; // 缩放
	RelativeLayout running_share_max1, running_share_max2; // 小视图gone

	int screenWidth;
	private Marker marker1;
	private Marker marker2;
	ImageView running_share_small;
	Button running_share_del, running_share_update;// 删除，更新
	TextView head_title, head_other;
	ImageView head_back;

	/**
	 * Listener on running_share_small that switches between the normal layout and a full-screen
	 * map.
	 */
	ViewSmall vsml;
	/**
	 * Screen size in pixels, read in initView, used to size the map frame in setUpMap and
	 * ViewSmall.
	 */
	int width, height;
	View head;
	int temPage; // 添加照片记录ViewPage的index;
	boolean photos8type; // 最大选中图片的动画开关
	ArrayList<String> filelist; // 相册传递回来的数据
	ArrayList<String> listuri;// videoactivity传递过来的is数据
	HttpHelper hp; // 网络请求访问
	double[] lnla;

	List<RunningPhotos_DbS> photoslist_db = new ArrayList<RunningPhotos_DbS>();
	protected ArrayList<String> photopath = null; // 跑步界面选择后传递回来
	ArrayList<String> vPslisturi; // viewpage的数据源
	
	ArrayList<Integer> indexPhotos; // 记录相册中点击放大图片的来源

	GridAdapter adapter = null;
	/**
	 * Parallel to latlngList: entry i is the pace colour of point i, and it colours the segment
	 * that ends at point i.
	 */
	ArrayList<Integer> colorList = new ArrayList<Integer>();
	/**
	 * Map coordinates built in ViewSet from lngLatlist, with latitude taken from index 1 and
	 * longitude from index 0.
	 */
	List<LatLng> latlngList = new ArrayList<LatLng>();
	/**
	 * Per-point samples parsed from the motion data's points JSON; getRunningData reads distance,
	 * speed, altitude and time from each one.
	 */
	List<Running_Points> pointslist = new ArrayList<Running_Points>();
	/**
	 * Each array holds [0] longitude, [1] latitude, [2] a pace value passed to
	 * YybUtils.paceToColor, and [3], where 1 marks a segment that addPolyLine draws dotted.
	 */
	List<double[]> lngLatlist = new ArrayList<double[]>();
	List<Map<String, String>> listpoints = new ArrayList<Map<String, String>>();
	boolean smallType = false;
	boolean delType = false; // true 单次 false全部
	boolean sharetype = false;
	Gson gson = new Gson();
	/**
	 * Record shown on screen, found in ViewSet; delRunningDateDialog deletes this exact object.
	 */
	Running_DBdates rundb;
	/**
	 * Reloaded in UpRunningToUhut with an extra user_id filter, and then updated with the upload
	 * state and the server recordsId.
	 */
	Running_DBdates dbdates = new Running_DBdates();
	DbUtils db = null; // 本地数据库初始化
	/**
	 * Parsed from rundb's montionData JSON; every statistic, the share title and the point lists
	 * come from it.
	 */
	Running_MontionData montion; // 数据解析
	boolean runshow; // 悬浮按钮进入该界面进行删除更新操作 true
	private boolean photosType = false; // 通过选取照片上传条件 true上传 false不上传
	/**
	 * Survives recreation through onSaveInstanceState, so photo rows are written to the database
	 * at most once per screen.
	 */
	private boolean isSave = false; //是否进行更新数据库操作 true不更新数据库  false 更新

	int oldIndex;	
	boolean showAddType;
	String recordsId; // html跳转界面传值 跑步记录id
	String onlyone; // html跳转界面传值 跑步记录onlyone
	SportsRecordWebView speedWebView;
	SportsRecordWebView altitudeWebView;
	SportsRecordWebView paceWebView;
	TextView datetime;
	RelativeLayout linechart_chat_speeds,linechart_chat_allit,linechart_chat_pace;
	TextView linechart_chat_speed_name,linechart_chat_allit_name,linechart_chat_pace_name; //标题
	ImageView linechart_chat_pace_top,linechart_chat_allit_top,linechart_chat_speed_top; //标题背景
	TextView linechart_chat_speed_name_big,linechart_chat_allit_name_big,linechart_chat_pace_name_big;  //标题点击
	
	ImageView running_share_imagSpeed,running_share_imageAltitude,running_share_imagPace;//切换图片的大小
	
	Context context;
	IssLoadingDialog pd;
	
	private boolean isWeibo = false;//是否为新浪微博分享
	/**
	 * Runs on the main looper, so the share callbacks and the upload callbacks post codes here to
	 * touch views: 0, 1 and 2 come from sharing, 3 rebinds the buttons, 4 shows a medal, and 5 and
	 * 6 end a photo upload.
	 */
	Handler 	handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://成功
				// For Weibo shares, the success toast appears only when Utils.isAvilible reports
				// that the Weibo package is not installed.
				if(isWeibo){
					if(!Utils.isAvilible(context, "com.sina.weibo")){
						ToastUtil.showShort(context, "分享成功");
					}
				}else{
					ToastUtil.showShort(context, "分享成功");
				}
				break;
			case 1://取消分享
				ToastUtil.showLong(RunningShareActivity.this, "取消分享");
				
				break;
			case 2://分享失败
				ToastUtil.showLong(RunningShareActivity.this, "分享失败");
				
				break;
			// Sent from ViewSet when sharetype is set; it makes the buttons fully opaque and also
			// binds head_other to share, which initShare does not do.
			case 3:
				LogUhut.i("", "----------handle = 3----分享删除按钮点击事件");
				running_share_del.setAlpha(1.0f);
				running_share_update.setAlpha(1.0f);
				head_other.setAlpha(1.0f);

				running_share_del.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						delRunningDate();
					}
				});
				running_share_update.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (recordsId == null || recordsId.equals("")) {
							ToastUtil.show(RunningShareActivity.this, "运动记录上传后才可以分享",Toast.LENGTH_LONG);
							return;
						}else{
							showShare(Utils.getShareUrl(RunningShareActivity.this, recordsId));							
						}						
					}
				});

				head_other.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (recordsId == null || recordsId.equals("")) {
							ToastUtil.show(RunningShareActivity.this, "运动记录上传后才可以分享",Toast.LENGTH_LONG);
							return;
						}else{
							showShare(Utils.getShareUrl(RunningShareActivity.this, recordsId));							
						}						
					}
				});

				break;
			case 4:
					// msg.obj carries the medal id string built in UpRunningToUhut and must parse
					// as an int; code 3 follows so the buttons are bound to sharing.
					ListenerManager.getInstance().getShowAmin().show(context,Integer.parseInt(msg.obj.toString()));
					handler.sendEmptyMessage(3);
				break;
			// Final step of a successful photo upload: clearing photosType stops the back key from
			// saving photo rows again, and recordsId already holds the server id.
			case 5:	//按钮设置为分享
				pd.dismiss();
				ToastUtil.showLong(context, "上传成功");
				head_other.setText("");
				head_other.setBackgroundResource(R.drawable.memer_share);
				photosType = false;
				showShare(Utils.getShareUrl(RunningShareActivity.this, recordsId));
				break;
			// On failure the header button is hidden, so the upload cannot be retried from this
			// screen instance.
			case 6: //上传失败
				pd.dismiss();
				head_other.setVisibility(View.GONE);
				ToastUtil.showLong(context, "上传失败");
				break;

			default:
				break;
			}
		}
	};
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.running_share);
		runActivity=this;
		db = DBUtils.getDB();
		mapView = (MapView) findViewById(R.id.sharemap);
		// An AMap MapView needs each Activity lifecycle call forwarded; onResume, onPause and
		// onDestroy below forward the rest.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		// The order matters: initView finds views and creates hp, ViewSet needs those views and
		// sets aMap, initTitle uses head, and MapLoding draws on aMap. Any exception stops the
		// remaining steps and is only printed.
		try {
			initView();
			ViewSet();
			initTitle();
			setWebViewData();
			initShare();
			MapLoding();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns off the location layer and zoom controls, then sizes the map frame to full screen
	 * width, 240dp tall, with 10dp side margins.
	 */
	private void setUpMap(Double distance) {

		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false); // 隐藏默认缩放控件
		aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		// The cast requires runningDtail_map's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) runningDtail_map.getLayoutParams();
		para.height = YybUtils.dip2px(MyApplication.getContext(), 240);
		para.setMargins(YybUtils.dip2px(context, 10), 0, YybUtils.dip2px(context, 10), 0);
		para.width = width;
			
		runningDtail_map.setLayoutParams(para);
	}
	
	/**
	 * from is a size mode (1, 2 or 3) passed on to GridAdapter and to GalleryActivity. The adapter
	 * is rebuilt each time because the mode is fixed at construction.
	 */
	private void setAdapter(final int from) { //1变长  2 变中  3变短
		adapter = new GridAdapter(GirdItemAdapter.mSelectedImage, this,from);
		running_image_gridview.setAdapter(adapter);
		running_image_gridview
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 // A position equal to the image count is the cell after the last photo,
						 // and it opens SelectPhotoActivity with a limit of 8.
						 if (position == GirdItemAdapter.mSelectedImage.size()) {
							Intent intent = new Intent( RunningShareActivity.this,SelectPhotoActivity.class);
							intent.putExtra("MaxNum", 8);
							startActivity(intent);
						} else {
						  	// After upload (non-empty recordsId), tapping opens ImagePagerActivity
						  	// with every path and an empty-string thumbnail array of the same
						  	// length. Before upload it opens GalleryActivity for editing.
						  	if(recordsId != null && !recordsId.equals("")){ //点击放大图片
						        String arrUrls[] = new String[GirdItemAdapter.mSelectedImage.size()];   
						  	  	String arrUrls60[] = new String[GirdItemAdapter.mSelectedImage.size()];   
						        for(int i=0;i<GirdItemAdapter.mSelectedImage.size();i++){   
						            arrUrls[i] = GirdItemAdapter.mSelectedImage.get(i);   
						            arrUrls60[i] = "";
						        }  
						        
					        	Intent intent = new Intent(context, ImagePagerActivity.class);
					    		intent.putExtra("image_urls", arrUrls);  
					    		intent.putExtra("image_urls60", arrUrls60);  
					    		intent.putExtra("image_index", position);
					    		context.startActivity(intent);							   
							}else {

								Intent intent=new Intent(RunningShareActivity.this, GalleryActivity.class);
								intent.putExtra("position", "1");
								intent.putExtra("ID", position);
								intent.putExtra("from", from);
								startActivity(intent);
							} 
						}
					}

				});

	}
	
	/**
	 * Writes one RunningPhotos_DbS row per path only when isSave is false and photosType is true;
	 * both operands are plain booleans, so & behaves like &&. After the first row is saved, isSave
	 * blocks any later call, even one with a different recordsId.
	 */
	private void upDateAndDb(final ArrayList<String> photoList,String recordsId) {
		
	 if(!isSave & photosType) {
	 			for (int i = 0; i < photoList.size(); i++) {	
	 
					RunningPhotos_DbS photosdb = new RunningPhotos_DbS();					
					photosdb.setLocalUri(photoList.get(i));
					photosdb.setRecordsId(recordsId);
					photosdb.setOnlyOne(onlyone);
					//保存时间_随机数_用户id,七牛链接名称
					SimpleDateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
					String strBeginDate = dateTimeformat.format(new Date());
					String qiniukeyString = strBeginDate+"_"+YybUtils.getCharAndNumr(8)+"_"+LoginSPHelper.ReadUser(MyApplication.getContext()).get("_userId")+".jpg";
					photosdb.setQiniukey(qiniukeyString);
					photosdb.setUpDateType(0);
					photosdb.setUpDataUhut(0);
					try {
						LogUhut.e("更新数据", "---1-更新RunningPhotos_DbS数据----photosType" + photosType);
						db.save(photosdb);
						// Set inside the loop, so a DbException on the first row leaves isSave
						// false and the next call tries every row again.
						isSave = true;
					} catch (DbException e) {
						e.printStackTrace();
					}
		}
			
		}
	}

	/**
	 * Reads the intent extras, loads the record, fills the photo grid and the statistics, and gets
	 * the map. It throws on missing data, and onCreate catches that.
	 */
	private void ViewSet() throws Exception {

		Intent intent = getIntent();
		onlyone = intent.getStringExtra("onlyone");
		recordsId = intent.getStringExtra("recordsId");
		sharetype = intent.getBooleanExtra("sharetype", false);
		runshow = intent.getBooleanExtra("runshow", false);
		photosType = intent.getBooleanExtra("photosType",false);//通过悬浮按钮查看跑步是图片上传
		photopath = intent.getStringArrayListExtra("photopath");
		// Paths are appended to the static list without clearing it first, so they join whatever
		// an earlier screen left there before onDestroy.
		if (photopath != null) {  
			GirdItemAdapter.mSelectedImage.addAll(photopath);
		}
		// Posted, not handled at once: case 3 runs after onCreate returns, when the buttons
		// already exist.
		if (sharetype) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendEmptyMessage(msg.what);
		}

		// The caller must pass a recordsId extra. An empty string means the run was never
		// uploaded, so the row is looked up by onlyone instead.
		if (recordsId.equals("")) {
			try {
				rundb = db.findFirst(Selector.from(Running_DBdates.class)
						.where("onlyone", "=", onlyone));

			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			try {
				rundb = db.findFirst(Selector.from(Running_DBdates.class)
						.where("recordsId", "=", recordsId));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// If no row matches, montion stays null and the montion.getPoints() call below throws,
		// which ends setup in onCreate's catch.
		if (rundb != null) {
			String runmontentString = rundb.getMontionData();
			montion = new Running_MontionData();
			montion = gson.fromJson(runmontentString,Running_MontionData.class);
		}

		Bundle bundle = getIntent().getExtras();
		// Photo sources are checked in priority order: upload mode, then files from the album,
		// then listuri, and with none of these the photo panel is hidden.
		if (photosType)  //悬浮按钮上传
			runningDtail_photos.setVisibility(View.VISIBLE);
		else if (bundle.getStringArrayList("files") != null) { // files 显示相册的图片
			filelist = bundle.getStringArrayList("files");
			if (filelist != null && filelist.size() != 0) {
				runningDtail_photos.setVisibility(View.VISIBLE);
				running_image_gridview.setVisibility(View.VISIBLE);
				for (int i = 0; i < filelist.size(); i++) {
					LogUhut.e("从运动记录进来", "filelist =="+ filelist.get(i).toString());
				}
				GirdItemAdapter.mSelectedImage.addAll(filelist);
			}
		} else if (bundle.getStringArrayList("listuri") != null) { // VideActivity显示视频
			listuri = bundle.getStringArrayList("listuri");
			LogUhut.e("listuri", listuri.get(0).toString()+"");
			runningDtail_photos.setVisibility(View.VISIBLE);
			GirdItemAdapter.mSelectedImage.addAll(listuri);
		} else {
			LogUhut.e("listuri", "没有图片");
			runningDtail_photos.setVisibility(View.GONE);
		}
		// Upload mode uses mode 1; view mode uses mode 2.
		setAdapter(photosType ? 1:2); //1事变大  2事变小
		if (bundle.getStringArrayList("indexPhotos") != null) {
			indexPhotos = bundle.getIntegerArrayList("indexPhotos");
		}

		String point = montion.getPoints();
		Type typess = new TypeToken<ArrayList<Running_Points>>() {
		}.getType();
		pointslist = gson.<List<Running_Points>> fromJson(point, typess);
		String lngLat = montion.getLngLat();
		Type types = new TypeToken<ArrayList<double[]>>() {
		}.getType();
		lngLatlist = gson.<List<double[]>> fromJson(lngLat, types);
		// Builds the map points and the segment colours together so both lists keep the same
		// indexes as lngLatlist.
		for (int i = 0; i < lngLatlist.size(); i++) {
			latlngList.add(new LatLng(lngLatlist.get(i)[1], lngLatlist.get(i)[0]));
			colorList.add(YybUtils.paceToColor(lngLatlist.get(i)[2]));
		}

		running_share_distance.setText(""+ Utils.mTokm(montion.getDistance()));
		running_share_time.setText(""+ YybUtils.changehms(montion.getTime()));
		running_share_averagevelocity1.setText(""+ YybUtils.SpeedToPace(montion.getTime()+"", montion.getDistance()));
		LogUhut.e("距离时间","距离："+montion.getDistance()
				+" 时间："+montion.getTime());
		running_share_cal.setText(""+ montion.getCalorie());
		LogUhut.e("========", "时间" + montion.getTime()
				+ "距离" + Utils.toInt(montion.getDistance()));
		// Distance is stored as a metre string. Dividing by 1000 gives kilometres: "5230" becomes
		// 5.23 before doubleTwo formats it.
		running_share_rundistance.setText(YybUtils.doubleTwo(Double.parseDouble(montion.getDistance()) / 1000) + "km");
		running_share_runtime.setText("" + YybUtils.changehms(montion.getTime()));
		running_share_runaveragevelocity.setText(montion.getAverageVelocity()	+ "km/h");
		running_share_runcal.setText(montion.getCalorie() + "cal");
		running_share_runfastestspeed.setText(montion.getFastestSpeed() + "km/h");
		running_share_runwalksteps.setText(""+ montion.getWalkSteps());
		running_share_runcumulative.setText(montion.getCumulative() + "m");
		running_share_runcumulativedcline.setText(montion.getCumulativeDcline()+ "m");
		running_share_runstartAltitude.setText(Utils	.toInt(montion.getStartAltitude()) + "m");
		running_share_runendAltitude.setText(Utils	.toInt(montion.getEndAltitude()) + "m");
		running_share_runmaxAltitude.setText(Utils	.toInt(montion.getMaxAltitude()) + "m");
		LogUhut.e("最高海拔","======"+  montion.getMaxAltitude());
		running_share_runminAltitude.setText(Utils	.toInt(montion.getMinAltitude()) + "m");
		datetime.setText("" + rundb.getEndDateTime());

		// The map is fetched only once. Registering this class as touch listener lets onTouch
		// settle scrolling between the map and the ScrollView.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapTouchListener(this);			
			setUpMap(Double.parseDouble(montion.getDistance()) / 1000);
		}
		
		vsml = new ViewSmall();
		running_share_small.setOnClickListener(vsml);
	}
	
	/**
	 * Binds the header views found in head. The right-hand button becomes an upload button in
	 * upload mode, a share button for uploaded runs, and is hidden otherwise.
	 */
	public void initTitle(){
		head_back=(ImageView) head.findViewById(R.id.head_back);
		head_title=(TextView) head.findViewById(R.id.head_title);
		head_other=(TextView) head.findViewById(R.id.head_other);
		head_back.setVisibility(View.VISIBLE);
		head_title.setText("运动详情");
		head_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() only schedules the close, so the photo rows below are still saved with
				// a null recordsId when in upload mode.
				RunningShareActivity.this.setResult(0); //退出当前界面
				RunningShareActivity.this.finish();
				if(photosType){
					upDateAndDb(GirdItemAdapter.mSelectedImage, null);							
				}
			}
		});
		
		LogUhut.i("", "---------recordsId != null-------head_other点击事件");
		// The loading dialog cannot be cancelled; it is dismissed later by the upload callbacks or
		// by handler codes 5 and 6.
		if(photosType ){
			head_other.setText("上传");
			head_other.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					pd = DialogUtil.showLoadDialog(RunningShareActivity.this);
					pd.setCancelable(false);//是否可以取消
					pd.setOnCancelListener(null);
					pd.show();
					UpRunningToUhut();						
				}
			});
		}else{
			if(recordsId == null || recordsId.equals("")){
				head_other.setVisibility(View.GONE);
			}else {
				head_other.setText("");
				head_other.setBackgroundResource(R.drawable.memer_share);
				head_other.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showShare(Utils.getShareUrl(RunningShareActivity.this, recordsId));	
						
					}
				});
			}
		}
		
	}

	/**
	 * Called from JavaScript in the three chart pages through the runningData interface. It
	 * returns JSON whose three keys each hold a list of [km, value] pairs, one pair per point.
	 */
	@JavascriptInterface
	public String getRunningData() {
		//速度数据
		List<Double[]> speedList = new ArrayList<Double[]>();
		//海拔数据
		List<Double[]> altitudeList = new ArrayList<Double[]>();
		//配速数据
		List<Double[]> paceList = new ArrayList<Double[]>();
		
		for(int i=0; i<pointslist.size(); i++){
			// Distance from the start, in km, truncated with ROUND_DOWN to two decimals for the x
			// axis.
			BigDecimal miles = new BigDecimal(pointslist.get(i).getToStartDistance() / 1000);
			double km = miles.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
			//速度
			Double[] speedDouble = {km,Double.valueOf(pointslist.get(i).getFeed())};
			speedList.add(speedDouble);
			Double[] altitudeDouble = {km,pointslist.get(i).getAltitude()};
			altitudeList.add(altitudeDouble);
			
			//计算配速
			//配速  > 99:59时，按99:59处理
			//4位数，保留2位小数
			Double tmpf = 0.0;
			// Pace is minutes per km: time 600 s at 2000 m gives (600/60)/(2000/1000) = 5.0. A
			// zero time or distance leaves 0, and anything above 99.59 is capped at 99.59.
			Double time = Double.valueOf(pointslist.get(i).getTime());
			if(time != 0 && pointslist.get(i).getToStartDistance() != 0)
			{
				tmpf = (time/60)/(pointslist.get(i).getToStartDistance()/1000);
				if(tmpf <= 0) 
					tmpf = 0.0;
				else if(tmpf > 99.59)
					tmpf = 99.59;
			}
			// The pace is then cut to two decimals with ROUND_DOWN, so 5.678 becomes 5.67.
			BigDecimal btmpf = new BigDecimal(tmpf);
			tmpf = btmpf.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
			
			//配速
			Double[] paceDouble = {km,tmpf};
			paceList.add(paceDouble);
			
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("feedpoints", speedList);
		map.put("altitudepoints", altitudeList);
		map.put("pacepoints", paceList);
		// Reads the first point for the log, so an empty point list throws
		// IndexOutOfBoundsException here.
		LogUhut.e("海拔数据","====" + pointslist.get(0).getAltitude());
		return gson.toJson(map);
	}

	/**
	 * The local width and height shadow the fields with the same values. Segments are drawn only
	 * with at least two points and one colour; then the camera fits every point and the two end
	 * markers are added.
	 */
	private void MapLoding() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;// 获取屏幕分辨率宽度
		int height = dm.heightPixels;
		if (colorList.size() >= 1 && lngLatlist.size() >= 2) {
			for (int i = 0; i < lngLatlist.size(); i++) {
				if (i > 0) {
					// Segment i joins points i-1 and i, so n points give n-1 segments; 30 is the
					// base line width.
					addPolyLine(height, i, 30);
				}
			}
		}
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		// The bounds fit a box of screen width minus 100 px by 240dp with 20 px padding. This
		// needs at least one point, because LatLngBounds.Builder cannot build an empty box.
		if (latlngList.size() > 0) {
			for (int i = 0; i < latlngList.size(); i++) {
				bounds.include(latlngList.get(i));
			}
			LatLngBounds bLatLngBounds = bounds.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bLatLngBounds,
					width - 100, YybUtils.dip2px(this, 240), 20));
			addMarkersToMap(latlngList.get(0), latlngList.get(latlngList.size()-1));
		}

	}

	/**
	 * 添加起始点
	 * 
	 * @param start
	 * @param end
	 */
	private void addMarkersToMap(LatLng start, LatLng end) {
		// Marks the first and last track points with the start and end icons.
		Marker startMarker = aMap.addMarker(new MarkerOptions()  //起始点
				.position(start)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.movingtrack_icon_go))
				.draggable(true));
		startMarker.showInfoWindow();

		Marker endMarker = aMap.addMarker(new MarkerOptions() //终点
				.position(end)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.movingtrack_icon_end))
				.draggable(true));
		endMarker.showInfoWindow();
	}

	/**
	 * Tab icons map to chart indexes 1 (speed), 3 (altitude) and 2 (pace). The linechart_chat_*
	 * layouts also use this listener but fall into default, which does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.running_share_imagSpeed://速度
			switchchatImage(1);
			break;
		case R.id.running_share_imageAltitude://海拔
			switchchatImage(3);
			break;
		case R.id.running_share_imagPace://配速
			switchchatImage(2);
			break;

		default:
			
			
			break;
		}
	}
	
	/**
	 * Shows only the chosen chart WebView. The active tab gets the _normal drawable and the other
	 * two get _select.
	 */
	private void switchchatImage(int index){ //1速度 2配速 3海拔
		switch (index) {
		case 1:
			//速度
			speedWebView.setVisibility(View.VISIBLE);
			altitudeWebView.setVisibility(View.GONE);
			paceWebView.setVisibility(View.GONE);
			running_share_imagSpeed.setImageResource(R.drawable.tab_speed_btn_normal);
			running_share_imageAltitude.setImageResource(R.drawable.tab_altitude_btn_select);
			running_share_imagPace.setImageResource(R.drawable.tab_pace_btn_select);
			break;

		case 2:
			//配速
			speedWebView.setVisibility(View.GONE);
			paceWebView.setVisibility(View.VISIBLE);
			altitudeWebView.setVisibility(View.GONE);
			running_share_imagSpeed.setImageResource(R.drawable.tab_speed_btn_select);
			running_share_imageAltitude.setImageResource(R.drawable.tab_altitude_btn_select);
			running_share_imagPace.setImageResource(R.drawable.tab_pace_btn_normal);
			break;

		case 3:
			//海拔
			speedWebView.setVisibility(View.GONE);
			paceWebView.setVisibility(View.GONE);
			altitudeWebView.setVisibility(View.VISIBLE);
			running_share_imagSpeed.setImageResource(R.drawable.tab_speed_btn_select);
			running_share_imageAltitude.setImageResource(R.drawable.tab_altitude_btn_normal);
			running_share_imagPace.setImageResource(R.drawable.tab_pace_btn_select);
			break;
		}
	}

	/**
	 * Makes the delete and share buttons fully opaque and binds them. Sharing needs a server
	 * recordsId, so a run that was never uploaded only gets a toast.
	 */
	private void initShare() {

		running_share_del.setAlpha(1.0f);
		running_share_update.setAlpha(1.0f);
		head_other.setAlpha(1.0f);

		running_share_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				delRunningDate();
			}
		});
		running_share_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordsId == null || recordsId.equals("")) {
					ToastUtil.show(RunningShareActivity.this, "运动记录上传后才可以分享",	Toast.LENGTH_LONG);
					return;
				}else{
					showShare(Utils.getShareUrl(RunningShareActivity.this, recordsId));
				}				
			}
		});
	}

	// -------------mapView生命周期------------
	@Override
	protected void onResume() {
		// When returning from SelectPhotoActivity the static list may have grown, so in upload
		// mode the grid is rebuilt: mode 3 at exactly 8 photos, mode 1 otherwise.
		super.onResume();
		mapView.onResume();
		if (adapter != null) {
			if (photosType) {
				if (GirdItemAdapter.mSelectedImage.size() == 8) {  //设置宽度
					setAdapter(3);  //最大时事变短			
				} else {
					setAdapter(1);  //代表小时 事变大
				}

			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each asset page can fetch its series through the runningData object registered in initView.
	 */
	private void setWebViewData() {
		// 加载本地HTML文件
		speedWebView.loadUrl("file:///android_asset/SportsSpeed.html");
		paceWebView.loadUrl("file:///android_asset/SportsPace.html");
		altitudeWebView.loadUrl("file:///android_asset/SportsAltitude.html");
	}

	/**
	 * 删除该条运动记录
	 */
	private void delRunningDateDialog() {
		// For an uploaded run the server record is deleted first and the local row only after a
		// "success" reply; a never-uploaded run is deleted locally at once. Result code 1 tells
		// the caller a deletion happened.
		pd = DialogUtil.showLoadDialog(this);
		if (!recordsId.equals("")) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("recordsId", recordsId);

			hp.getResult(map, "delRecordsInfo", Constant.DELRUNNINGSHOWRECORD,
					new HttpHelper.CallResult() {
						@Override
						public void callString(String json) {
							try {
								JSONObject object = new JSONObject(json);
								// Any other msg leaves the local row in place; a reply that is not
								// JSON only dismisses the dialog.
								if (object.getString("msg").equals("success")) {
									
									try {
										db.delete(rundb);
									} catch (DbException e) {
										e.printStackTrace();
									}
									// The UHUT_RUN broadcast goes out after the local delete, so
									// listeners see the row already gone.
									Utils.sendSystemBrodcast("UHUT_RUN",
											context, null);
									Toast.makeText(MyApplication.getContext(),
											"删除成功", Toast.LENGTH_SHORT).show();
									pd.dismiss();
									RunningShareActivity.this.setResult(1);
									RunningShareActivity.this.finish();
								} else {
									pd.dismiss();
									Toast.makeText(MyApplication.getContext(),
											"删除失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								pd.dismiss();
							}
						}
					});
		} else {

			// If the local delete throws, the stack trace is printed and the loading dialog stays
			// on screen.
			try {
				db.delete(rundb);
				Toast.makeText(MyApplication.getContext(), "删除成功",
						Toast.LENGTH_SHORT).show();
				pd.dismiss();
				RunningShareActivity.this.setResult(1);
				RunningShareActivity.this.finish();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除运动记录
	 */
	private void delRunningDate() {
		// Deletion runs only from the confirm button; the cancel button does nothing but close the
		// dialog.
		new AlertDialog(this).builder().setMsg("确定删除吗？")
				.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						delRunningDateDialog();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Resets the grid to mode 2, then registers this class both for share results (onComplete,
	 * onCancel, onError) and for the isWeibo flag, before the popup opens.
	 */
	private void showShare(String url) {
		LogUhut.e("showShare", "---share_url------->" + url);
		setAdapter(2); //变中  预览功能
		SharePopupWindow share = new SharePopupWindow(this);
		ListenerManager.getInstance().setShareWeibo(this);
		// 先设置监听器
		share.setPlatformActionListener(this); 
		Platform.ShareParams params = new Platform.ShareParams();
		// The title embeds the run distance in km, built the same way as the on-screen distance.
		params.setTitle("我在悦跑汇跑了"+ YybUtils.doubleTwo(Double.parseDouble(montion.getDistance()) / 1000)	+ "km,快来和我一起运动吧！");
		params.setTitleUrl(url);
		params.setText("悦跑汇分享");
		// The image URL joins the host saved by ServiceSPHelper with the user's saved picture
		// path.
		params.setImageUrl(ServiceSPHelper.ReadUser(this).get("userHost")
				+ UserInfoSpHelper.ReadUser(this).get("picture"));
		params.setSite("悦跑汇");
		params.setSiteUrl("www.runclub.example");
		params.setShareType(Platform.SHARE_WEBPAGE);
		share.initShareParams(params);		
		share.showShareWindow();
		share.showAtLocation((View) findViewById(R.id.sharescroview), Gravity.BOTTOM| Gravity.CENTER, 0, 0);

	}


	/**
	 * Must run before the other setup steps because it sets context, hp, the screen size and every
	 * view field. The same activity is exposed as runningData to all three chart WebViews.
	 */
	public void initView() {
		head=findViewById(R.id.runningDtail_head);
		context=this;
		scrollView = (ScrollView) findViewById(R.id.sharescroview);
		running_share_distance = (TextView) findViewById(R.id.running_share_distance);
		running_share_time = (TextView) findViewById(R.id.running_share_time);
		running_share_averagevelocity1 = (TextView) findViewById(R.id.running_share_averagevelocity1);
		running_share_cal = (TextView) findViewById(R.id.running_share_cal);

		// 跑步截屏分享
		running_share_rundistance = (TextView) findViewById(R.id.running_share_rundistance);
		running_share_runtime = (TextView) findViewById(R.id.running_share_runtime);
		running_share_runaveragevelocity = (TextView) findViewById(R.id.running_share_runaveragevelocity);
		running_share_runcal = (TextView) findViewById(R.id.running_share_runcal);
		running_share_runfastestspeed = (TextView) findViewById(R.id.running_share_runfastestspeed);
		running_share_runcumulative = (TextView) findViewById(R.id.running_share_runcumulative);
		running_share_runstartAltitude = (TextView) findViewById(R.id.running_share_runstartAltitude);
		running_share_runendAltitude = (TextView) findViewById(R.id.running_share_runendAltitude);
		running_share_runmaxAltitude = (TextView) findViewById(R.id.running_share_runmaxAltitude);
		running_share_runminAltitude = (TextView) findViewById(R.id.running_share_runminAltitude);
		running_share_runcumulativedcline = (TextView) findViewById(R.id.running_share_runcumulativedcline);
		running_share_runwalksteps = (TextView) findViewById(R.id.running_share_runwalksteps);
		running_share_ll1 = (RelativeLayout) findViewById(R.id.running_share_ll1); // 显示表格布局
		runningDtail_grid1 = (LinearLayout) findViewById(R.id.runningDtail_grid1); // 表格布局
		running_share_ll2 = (LinearLayout) findViewById(R.id.running_share_ll2);
		runningDtail_map = (FrameLayout) findViewById(R.id.runningDtail_map); // 地图图标
		runningDtail_ll = (LinearLayout) findViewById(R.id.runningDtail_ll); // 地图图标记录视图
		runningDtail_photos = (RelativeLayout) findViewById(R.id.runningDtail_photos); // 相片视图

		datetime = (TextView) findViewById(R.id.datetime);

		running_image_gridview = (GridView) findViewById(R.id.running_image_gridview); // 宫格布局

		running_share_small = (ImageView) findViewById(R.id.running_share_small);

		running_share_update = (Button) findViewById(R.id.running_share_update);
		running_share_del = (Button) findViewById(R.id.running_share_del);
		running_share_update.setAlpha((float) 1);
		//webView
		speedWebView = (SportsRecordWebView) findViewById(R.id.webview_feedpoints);
		speedWebView.addJavascriptInterface(this, "runningData");
		altitudeWebView = (SportsRecordWebView) findViewById(R.id.webview_altitudepoints);
		altitudeWebView.addJavascriptInterface(this, "runningData");
		paceWebView = (SportsRecordWebView) findViewById(R.id.webview_pacepoints);
		paceWebView.addJavascriptInterface(this, "runningData");
		//图表的点击事件
		linechart_chat_speeds=(RelativeLayout) findViewById(R.id.linechart_chat_speeds);
		linechart_chat_speeds.setOnClickListener(this);
		linechart_chat_allit=(RelativeLayout) findViewById(R.id.linechart_chat_allit);
		linechart_chat_allit.setOnClickListener(this);
		linechart_chat_pace=(RelativeLayout) findViewById(R.id.linechart_chat_pace);
		linechart_chat_pace.setOnClickListener(this);
		//标题文字
		linechart_chat_speed_name=(TextView) findViewById(R.id.linechart_chat_speed_name);
		linechart_chat_allit_name=(TextView) findViewById(R.id.linechart_chat_allit_name);
		linechart_chat_pace_name=(TextView) findViewById(R.id.linechart_chat_pace_name);
		//标题点击的文字
		linechart_chat_speed_name_big=(TextView) findViewById(R.id.linechart_chat_speed_name_big);
		linechart_chat_allit_name_big=(TextView) findViewById(R.id.linechart_chat_allit_name_big);
		linechart_chat_pace_name_big=(TextView) findViewById(R.id.linechart_chat_pace_name_big);
		//标题图片
		linechart_chat_pace_top=(ImageView) findViewById(R.id.linechart_chat_pace_top);
		linechart_chat_allit_top=(ImageView) findViewById(R.id.linechart_chat_allit_top);
		linechart_chat_speed_top=(ImageView) findViewById(R.id.linechart_chat_speed_top);

		
		//切换图表
		running_share_imagSpeed=(ImageView) findViewById(R.id.running_share_imagSpeed);
		running_share_imagSpeed.setOnClickListener(this);
		running_share_imageAltitude=(ImageView) findViewById(R.id.running_share_imageAltitude);
		running_share_imageAltitude.setOnClickListener(this);
		running_share_imagPace=(ImageView) findViewById(R.id.running_share_imagPace);
		running_share_imagPace.setOnClickListener(this);
		
		running_share_max2 = (RelativeLayout) findViewById(R.id.running_share_max2);
		running_share_max1 = (RelativeLayout) findViewById(R.id.running_share_max1);

		// 获取当前设备像素
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		width = dm.widthPixels;
		height = dm.heightPixels;

		hp = new HttpHelper();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static list makes the next screen that uses it start with no photos.
		super.onDestroy();
		mapView.onDestroy();
		GirdItemAdapter.mSelectedImage.clear();
	}
	// ---------------地图生命周期------------
	
	@Override
	public void onTouch(MotionEvent event) {
		// On ACTION_DOWN the ScrollView may take the gesture; on later events it is told not to
		// intercept, so dragging pans the map instead of scrolling the page.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			scrollView.requestDisallowInterceptTouchEvent(false);
		else
			scrollView.requestDisallowInterceptTouchEvent(true);
		
	}

	
	// ---------------分享生命周期------------

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Share cancel, success and error only post codes 1, 0 and 2; the toasts are shown by the
		// handler.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler.sendEmptyMessage(2);
	}
	
	/**
	 * Back in upload mode saves the selected photos with a null recordsId before finishing.
	 * super.onKeyDown still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (photosType) {
				// Photos saved from here have a null recordsId.
				upDateAndDb(GirdItemAdapter.mSelectedImage, null);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	
	
	/**
	 * Sends the stored run to the server and, on success, saves the returned recordsId and upload
	 * state locally before handing off to the photo upload. A row matching onlyone and the current
	 * user must exist, or the dbdates calls below throw.
	 */
	private void UpRunningToUhut() {
		try {
			dbdates = db.findFirst(Selector.from(Running_DBdates.class)
					.where("onlyOne", "=", onlyone)
					.and("user_id", "=", LoginSPHelper.ReadUser(MyApplication.getContext()).get("_userId")));
		} catch (DbException e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("startDateTime", "" + dbdates.getStartDateTime());
		map.put("endDateTime", "" + dbdates.getEndDateTime());
		map.put("montionData", "" + dbdates.getMontionData());
		map.put("montionWay", "1");
        map.put("localId",""+dbdates.getLocalId());
        map.put("catId", "1"); //跑步记录分类id 1
		HttpHelper hp = new HttpHelper();

		LogUhut.e("运动记录上传数据【参数】=", dbdates.toString());
		
		hp.getResult(map, "notifyRecords", Constant.RUNNINGDATAUP, new HttpHelper.CallResult() {
						@Override
						public void callString(String json) {
							// A reply that does not end in } or equals "faild" marks the row not
							// uploaded and shows a network toast. Execution then continues into
							// the JSON parse below, which lands in the JSONException branch.
							if (!json.endsWith("}") || json.equals("faild")) {
								try {
									dbdates.setUpDateType(0);
									db.update(dbdates,WhereBuilder.b("onlyOne","=",onlyone),"upDateType");
								} catch (DbException e) {
									e.printStackTrace();
								}
								pd.dismiss();
								ToastUtil.showNetDisConect(getApplicationContext());
							}
							try {
								JSONObject object = new JSONObject(json);
								if (object.getString("msg").equals("success")) {
									// Sends UHUT_RUN twice, once through this activity and once
									// through context, which refer to the same object.
									Utils.sendSystemBrodcast("UHUT_RUN", RunningShareActivity.this, null);
									LogUhut.e("上传运动记录返回success", "-------json = "+ json);
									Utils.sendSystemBrodcast("UHUT_RUN", context, null);
									JSONObject obj2 = object.getJSONObject("data");
									String medalId = Utils.UpLodeDataShowMedal(RunningShareActivity.this,obj2.getString("newMedal"));
									// The medal message is only built here; upDateQiNiu sends it
									// just before code 5, after the photo upload succeeds.
									Message msgMedalId = new Message();
									msgMedalId.obj = medalId;
									msgMedalId.what = 4;
									recordsId = obj2.getString("recordsId");
									dbdates.setUpDateType(1);
									dbdates.setRecordsId(recordsId);
									try {
										// Writes only the upDateType and recordsId columns, so the
										// rest of the stored motion data is left as it was.
										db.update(dbdates,WhereBuilder.b("onlyOne","=",onlyone).and("user_id","=",LoginSPHelper.ReadUser(MyApplication.getContext()).get("_userId")), "upDateType","recordsId");
									} catch (DbException e) {
										e.printStackTrace();
									}
									upDateQiNiu(GirdItemAdapter.mSelectedImage,recordsId,msgMedalId);
								} else { // 返回错误信息
									dbdates.setUpDateType(0);
									try {
										db.update(dbdates,WhereBuilder.b("onlyOne","=", onlyone),"upDateType");
									} catch (DbException e) {
										e.printStackTrace();
									}
									ToastUtil.show(RunningShareActivity.this,"上传失败", Toast.LENGTH_LONG);
									pd.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								pd.dismiss();
								ToastUtil.show(RunningShareActivity.this,"上传失败", Toast.LENGTH_LONG);
							}
						}
					});

	}
	
	/**
	 * Needs the server id: an empty id ends the upload with a toast. Otherwise the photo rows are
	 * saved under that id, and in upload mode QiNiuUpUtils.upDateTokenQiNiu reports back through
	 * codes 4 and 5, or 6.
	 */
	protected void upDateQiNiu(ArrayList<String> list, String id,final Message msgMedalId){
    	if(id == null || id.equals("")){
    		ToastUtil.showShort(RunningShareActivity.this, "recordsId为空");
    		pd.dismiss();
    	}else {

    		upDateAndDb(list, id);
    		if(photosType) {
	    		QiNiuUpUtils.upDateTokenQiNiu(id, onlyone,new QiNiuUpUtils.CallbackPhotos() {
					@Override
					public void callUpType(Boolean success) {
						if(success){
							handler.sendMessage(msgMedalId);
							handler.sendEmptyMessage(5);
						}else{
							handler.sendEmptyMessage(6);
						}
					} 
				});	
    		}	
    	}
	}

	
	
	/*
	 * 画线，按配速着色，暂停段画虚线
	 * */
	public void addPolyLine(int height,int i , float mFloat){
		if (lngLatlist.get(i)[3]==1) {
			polylineOptions = new PolylineOptions().add(
					latlngList.get(i), latlngList.get(i - 1)).zIndex(1)
					.setDottedLine(true).width(height < 2000?mFloat/2:mFloat);
		} else {
			polylineOptions = new PolylineOptions()
					.add(latlngList.get(i), latlngList.get(i - 1))
					.zIndex(1)
					.color(colorList.get(i))
					.width(height >= 2000?mFloat*2:mFloat);
		}
		aMap.addPolyline(polylineOptions);
	}
	
	/**
	 * Set through ListenerManager during a share; the handler reads it for code 0.
	 */
	@Override
	public void isWeibo(boolean flag) {
		isWeibo = flag;
	}
	
    /**
     * Restores isSave so a recreated screen does not save the same photo rows twice.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	if (savedInstanceState!=null) {
			isSave = savedInstanceState.getBoolean("isSave");
		}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putBoolean("isSave", isSave);
    }

	// 点击事件
	class ViewSmall implements OnClickListener {
		/**
		 * smallType true means the map is already full screen: this restores the header, the stat
		 * views and a 240dp map with 20 px margins. Otherwise it hides them and makes the map the
		 * screen height minus 40dp.
		 */
		@Override
		public void onClick(View v) {
			if (smallType) {
				running_share_max2.setVisibility(View.VISIBLE);
				running_share_max1.setVisibility(View.VISIBLE);
				head.setVisibility(View.VISIBLE);
				runningDtail_ll.setVisibility(View.VISIBLE);
				running_share_ll1.setVisibility(View.VISIBLE);
				running_share_ll2.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) runningDtail_map.getLayoutParams();
				para.height = YybUtils.dip2px(MyApplication.getContext(), 240);
				para.width = width;
				para.setMargins(20, 0, 20, 0);
				runningDtail_map.setLayoutParams(para);
				// Equivalent to smallType = !smallType; each tap flips the mode for the next one.
				smallType = !smallType ? true : false;

			} else {
				running_share_max2.setVisibility(View.GONE);
				running_share_max1.setVisibility(View.GONE);
				running_share_ll2.setVisibility(View.GONE);
				running_share_ll1.setVisibility(View.GONE); // 表格布局
				head.setVisibility(View.GONE);
				runningDtail_ll.setVisibility(View.GONE);

				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) runningDtail_map.getLayoutParams();
				para.height = height- YybUtils.dip2px(MyApplication.getContext(),40);
				para.width = width;
				para.setMargins(0, 0, 0, 0);
				runningDtail_map.setLayoutParams(para);

				smallType = !smallType ? true : false;
			}
		}

	}

	
}
