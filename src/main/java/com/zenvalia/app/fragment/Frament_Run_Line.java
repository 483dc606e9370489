/*
 * Shows one recorded run on a map page. The record's motion JSON is parsed into route points,
 * per-point colors and per-section pace pairs, and MapLoding draws them as colored polyline
 * segments with start and end markers and a camera fitted to the route. initView then fills the
 * summary text and the photo grid, whose entries live in the static GirdItemAdapter.mSelectedImage
 * list that onDestroy clears. Parsing must run before drawing, and refresh repeats the parse,
 * clear, draw and view steps for a new record. Share requests arrive through execution(int), which
 * stores a type code and asks the map for a screenshot; onMapScreenShot saves it, may compose a
 * share image or upload it, and reports back through ListenerManager.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.GalleryActivity;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.activity.SettingActivity;
import com.zenvalia.app.adapter.GridAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.Screenshot;
import com.zenvalia.app.custom.MyGridView;
import com.zenvalia.app.custom.MyRelativeLayoutGun;
import com.zenvalia.app.entity.Photos_Imgs;
import com.zenvalia.app.entity.QiniuHasKey;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.selectphotos.GirdItemAdapter;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.MaskMapRender;
import com.zenvalia.app.utils.QiNiuUpUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the map's touch and screenshot listener, the click and grid-item listener, the host
 * activity's refresh target and the registered Screenshot receiver, so all of these callbacks land
 * on this one instance and share its fields.
 */
@SuppressLint("ValidFragment")
public class Frament_Run_Line extends MyBaseFragment implements AMap.OnMapTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, RunDetailDataActivity.refreshData, Screenshot, AMap.OnMapScreenShotListener {
	private MapView mapView = null;
	private AMap aMap = null;
	//移动路线数组
	List<double[]> listArr = new ArrayList<>();
	//照片列表是否处于收起状态
	private boolean siwtchUP = true;
	//地图颜色渐变数组
	ArrayList<Integer> colorList = new ArrayList<>();
	/**
	 * Holds one LatLng per listArr entry, in the same order; it is used only for the camera bounds
	 * and for the start and end markers.
	 */
	List<LatLng> latlngList = new ArrayList<>();
	/**
	 * Each entry copies items [2] and [3] of a section entry, giving the pairs that
	 * Utils.getSmallestPace and Utils.getBigestPace read for the slowest and fastest labels.
	 */
	List<double[]> peisu_list = new ArrayList<>();
	List<String> all_photo_list = new ArrayList<>();
	List<Photos_Imgs> photo_list = null;
	/**
	 * Section entries from the record: [0] longitude and [1] latitude of a marker, and [2] and [3]
	 * copied into peisu_list; it stays null until a record with a section string is parsed.
	 */
	private List<double[]> sectionList = null;
	private MyGridView grid_view;
	private MyRelativeLayoutGun relative_photo_gridView;
	//本控件调整显示动画时所依赖的高度底部控件
	private RelativeLayout relative_photo_gridView_height;
	private View view = null;
	private ImageView imageView_map;
	private Context context;
	/**
	 * Read from the "isShow" argument; it decides whether the photo panel starts expanded, and it
	 * becomes the "from" extra (1 or 2) sent to the gallery.
	 */
	private boolean hasPhoto = false;
	private Gson gson = new Gson();
	private Running_DBdates rundb;
	private Running_MontionData montion;
	private GridAdapter adapter = null;
	/**
	 * True while the kilometre markers are hidden, so the next tap on the km button adds them.
	 */
	private boolean isShowOneKm = true;
	/**
	 * Collects every kilometre marker added by setShowOneKm, so that the next toggle can remove
	 * them from the map.
	 */
	ArrayList<Marker> list = new ArrayList<Marker>();
	private Marker mark = null;
	/**
	 * Bounds of all route points, built in MapLoding and reused by the homing button and the
	 * visibility callback; it stays null when the record has no points.
	 */
	private LatLngBounds bLatLngBounds = null;
	/**
	 * The latest map screenshot; execution shows it as a placeholder, and upLoadImage compresses
	 * and uploads it.
	 */
	private Bitmap bitmap = null;
	/**
	 * Handles no message types; it is used only to post the delayed Runnable in onClick.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * Used when the system recreates the page; rundb stays null here, so onCreateView fetches the
	 * record from the host activity.
	 */
	public Frament_Run_Line() {
	}

	/**
	 * The context stored here is replaced by getActivity() in onCreateView.
	 */
	public Frament_Run_Line(Running_DBdates rundb, Activity context) {
		this.context = context;
		this.rundb = rundb;
		// Parsing happens here in the constructor, before onCreateView. That way the point, color
		// and section lists are already filled when MapLoding draws the route. A page the system
		// restores comes through the empty constructor; onCreateView then takes the record from
		// the host, which has loaded it again in its onCreate.
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.frament_run_line, null);
		context = getActivity();
		if (rundb == null) {
			rundb = ((RunDetailDataActivity) getActivity()).getRundb();
			getData();
		}
		mapView = (MapView) view.findViewById(R.id.sharemap);
		// Sets the map cache directory before mapView.onCreate runs.
		MapsInitializer.sdcardDir = SettingActivity.getSdCacheDir(getActivity());
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		// Registers this page as the Screenshot receiver, so calls made through ListenerManager
		// reach execution(int).
		ListenerManager.getInstance().setScreenshot(this);
		// Order matters: initMapView creates aMap, which MapLoding draws on, and initView comes
		// last. An exception in any step skips the steps after it, but the view is still returned.
		try {
			initMapView();
			MapLoding();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	//解析运动数据
	public void getData() {
		// Does nothing when there is no record or no motion data. Otherwise it clears the three
		// derived lists before filling them again, so a second call from refresh replaces the
		// lists instead of appending to them.
		if (rundb != null) {
			String motionData = rundb.getMontionData();
			if(motionData != null){
				latlngList.clear();
				colorList.clear();
				peisu_list.clear();
				montion = new Running_MontionData();
				// The JSON is deserialized directly into Running_MontionData, replacing the
				// freshly created instance.
				montion = gson.fromJson(motionData, Running_MontionData.class);
				//公里数据数组
				String sections = montion.getSection();
				if(sections != null){
					//取出每公里的配速数据
					sectionList = gson.fromJson(sections, new TypeToken<ArrayList<double[]>>() {}.getType());
					// For example, a section entry [120.1, 30.2, a, b] adds the pair [a, b] to
					// peisu_list.
					for (int i = 0; i < sectionList.size(); i++) {
						double[] bDoubles = {sectionList.get(i)[2], sectionList.get(i)[3]};
						peisu_list.add(bDoubles);
					}
				}
				//移动路线的Json对象
				Type types = new TypeToken<ArrayList<double[]>>() {}.getType();
				// listArr is replaced by the parsed array, with no clearing needed. Each entry
				// holds [0] longitude, [1] latitude, [2] the value given to paceToColor and [3] a
				// break flag read by addPolyLine.
				listArr = gson.fromJson(montion.getLngLat(), types);
				//拿到所有的经纬度集合
				for (int i = 0; i < listArr.size(); i++) {
					// Index 1 is the latitude and index 0 the longitude, so [120.1, 30.2, ...]
					// becomes LatLng(30.2, 120.1). One color is added per point, which keeps
					// colorList index-aligned with listArr, as the sublists in addPolyLine
					// require.
					latlngList.add(new LatLng(listArr.get(i)[1], listArr.get(i)[0]));
					//按配速取路线颜色
					colorList.add(RunUtils.paceToColor(listArr.get(i)[2]));
				}
			}
		}
	}

	//UI初始化
	public void initView() throws Exception {
		// Every view update is skipped when no motion data has been parsed.
		if (montion != null) {
			imageView_map = (ImageView) view.findViewById(R.id.imageView_map);
			imageView_map.destroyDrawingCache();
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			HttpUtil.LoadImage(Utils.getSelfHeadImg(), iv_icon);
			((TextView) view.findViewById(R.id.tv_time)).setText(rundb.getEndDateTime());
			view.findViewById(R.id.iv_moving_km).setOnClickListener(this);
			view.findViewById(R.id.iv_moving_homing).setOnClickListener(this);
			//当公里数大于1km的时候显示,否则不显示按键
			if (sectionList != null && sectionList.size() > 1) {
				// The button is shown only for more than one section entry. setShowOneKm draws
				// size - 1 markers, so a single entry would give none.
				view.findViewById(R.id.iv_moving_km).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.iv_moving_km).setVisibility(View.GONE);
			}
			//数据
			((TextView) view.findViewById(R.id.tv_total_time)).setText(""+RunUtils.changehms(montion.getTime()));
			((TextView) view.findViewById(R.id.tv_km)).setText(RunUtils.doubleTwo(Double.parseDouble(montion.getDistance())/1000));
			((TextView) view.findViewById(R.id.tv_cal)).setText(montion.getCalorie());
			((TextView) view.findViewById(R.id.tv_last)).setText("最慢:" + Utils.getSmallestPace(peisu_list));
			((TextView) view.findViewById(R.id.tv_average)).setText("平均:" + RunUtils.SpeedToPace(montion.getTime()+"", RunUtils.doubleTwo(Double.parseDouble(montion.getDistance()))+""));
			((TextView) view.findViewById(R.id.tv_fast)).setText("最快:" + Utils.getBigestPace(peisu_list));
			//抽拉设置
			view.findViewById(R.id.iv_btn_up_arrow).setOnClickListener(this);
			view.findViewById(R.id.iv_btn_down_arrow).setOnClickListener(this);
			grid_view = (MyGridView) view.findViewById(R.id.grid_view);
			relative_photo_gridView = (MyRelativeLayoutGun) view.findViewById(R.id.relative_photo_gridView);
			relative_photo_gridView_height = (RelativeLayout) view.findViewById(R.id.relative_photo_gridView_height);
			grid_view.setOnItemClickListener(this);
			// getArguments() must be non-null here, so the page has to be created with an argument
			// Bundle.
			hasPhoto = getArguments().getBoolean("isShow");
			showImageView(hasPhoto);
			// Paths passed in "photopath" are inserted at the front of the shared static list.
			// Without them, the record's stored photo JSON is used instead.
			if (getArguments().getStringArrayList("photopath") != null) {
				GirdItemAdapter.mSelectedImage.addAll(0, getArguments().getStringArrayList("photopath"));
			} else {
				photo_list = gson.fromJson(rundb.getImgss(), new TypeToken<ArrayList<Photos_Imgs>>() {}.getType());
				if (photo_list != null) {
					for (int i = 0; i < photo_list.size(); i++) {
						// Each stored path is prefixed with the "host" value read from
						// ServiceSPHelper to form a full address.
						all_photo_list.add(ServiceSPHelper.ReadUser(context).get("host") + photo_list.get(i).getPath());
					}
					GirdItemAdapter.mSelectedImage.addAll(all_photo_list);
				}
			}
			// The adapter is built over the shared static list, so changes made by other screens
			// show after notifyDataSetChanged in onResume.
			adapter = new GridAdapter(GirdItemAdapter.mSelectedImage, getActivity(), 2);
			grid_view.setAdapter(adapter);
		}

	}

	//AMap初始化
	public void initMapView() throws Exception {
		// Only the first call gets the map and installs the touch listener, the MaskMapRender
		// renderer and the settings; later calls keep the same map.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapTouchListener(this);
			aMap.setCustomRenderer(new MaskMapRender(aMap));
			setUpMap();
		}

	}

	//地图触摸监听
	@Override
	public void onTouch(MotionEvent paramMotionEvent) {

	}

	//地图基本设置
	private void setUpMap() throws Exception {

		// Hides the location and zoom buttons. The last call in this method leaves the location
		// layer disabled.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);

		aMap.setMyLocationEnabled(true);

		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		// 隐藏缩放按钮和默认定位按钮
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		// 是否可触发定位并显示定位层
		aMap.setMyLocationEnabled(false);

	}

	//地图载入
	private void MapLoding() throws Exception {
		
		//获取手机分辨率
		int width = Utils.getScreenWith(context);
		// The polyline is drawn only when there are at least two points; 15 is the base line
		// width.
		int height = Utils.getScreenHeight(context);
		if (colorList.size() >= 1 && listArr.size() >= 2) {// 点集合至少两个的时候
			addPolyLine(height, 15);
		}
		// 声明 绘制地图应用需要的边界信息
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		// With no points, the camera is not moved, no markers are added and bLatLngBounds keeps
		// its old value.
		if (latlngList.size() > 0) {
			for (int i = 0; i < latlngList.size(); i++) {
				b.include(latlngList.get(i));
			}
			// 重新布局地图
			bLatLngBounds = b.build();
			// Fits the route into the screen width and the screen height minus 150dp, with 20px
			// padding. For example, height 1920 at density 3 gives 1920 - 450 = 1470.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bLatLngBounds, width, height - RunUtils.dip2px(context, 150), 20));
			// 加入标记
			addMarkersToMap(latlngList.get(0), latlngList.get(latlngList.size() - 1));
		}
	}

	//加入起点和终点标记
	@SuppressLint("NewApi")
	private void addMarkersToMap(LatLng arg0, LatLng arg1) throws Exception {
		// The start and end markers use the go and end icons, centered on their points; a
		// one-point route places both markers on the same spot.
		if (arg0 != null) {
			Marker marker0 = aMap.addMarker(new MarkerOptions().position(arg0).icon(BitmapDescriptorFactory.fromResource(R.drawable.movingtrack_icon_go)).draggable(true).anchor((float) 0.5, (float) 0.5));
			marker0.showInfoWindow();
		}
		if (arg1 != null) {
			Marker marker1 = aMap.addMarker(new MarkerOptions().position(arg1).icon(BitmapDescriptorFactory.fromResource(R.drawable.movingtrack_icon_end)).draggable(true).anchor((float) 0.5, (float) 0.5));
			marker1.showInfoWindow();
		}
	}

	/**
	 * Holds the options last built by addPolyLine; only that method uses it.
	 */
	PolylineOptions polylineOptions;

	//地图添加路线
	public void addPolyLine(int height, float FloatWidth) throws Exception {
		// Index in listArr where the current unbroken segment starts.
		int fromIndex = 0;
		// Collects every point in order; the per-segment lists are subList views of it.
		List<LatLng> list = new ArrayList<LatLng>();
		//在连续打点的地方绘制路线
		for (int i = 0; i < listArr.size(); i++) {
			//经纬度地点集合
			list.add(new LatLng(listArr.get(i)[1], listArr.get(i)[0]));
			// A point whose flag [3] is 1 starts a new segment. With five points and a break at i
			// = 3, the first polyline covers points 0 to 2 with colors 0 to 2, a connector joins
			// points 2 and 3, and the final polyline covers points 3 and 4.
			if (i != 0 && listArr.get(i)[3] == 1) {// 路线在此断开
				float width = FloatWidth;
				// On screens at least 2000px high the line width is scaled by 1.5, so 15 becomes
				// 22.5.
				if(height >= 2000 ){
					width = 1.5f * FloatWidth;
				}
				// The end index i is excluded, so the break point itself opens the next segment.
				List<LatLng> list_onePolyline = list.subList(fromIndex + 0, i);
				List<Integer> listArr_dian = colorList.subList(fromIndex + 0, i);
				polylineOptions = new PolylineOptions().addAll(list_onePolyline).zIndex(1).colorValues(listArr_dian).width(width);
				aMap.addPolyline(polylineOptions);

				fromIndex = i;
				list_onePolyline = new ArrayList<LatLng>();
				// 断开处用虚线连接
				List<LatLng> list_1 = list.subList(fromIndex - 1, fromIndex + 1);
				// Connector width is 10 normally and 15 on tall screens.
				float width_line = FloatWidth / 1.5f;
				if(height >= 2000 ){
					width_line = FloatWidth;
				}
				polylineOptions = new PolylineOptions().addAll(list_1).zIndex(1).setDottedLine(true).visible(false).width(width_line);
				aMap.addPolyline(polylineOptions);
			}
		}

		// The trailing segment runs from the last break to the end and is always drawn.
		// list.size() equals listArr.size(), and colorList has the same size, so the color sublist
		// lines up with the points.
		List<LatLng> list_onePolylin = new ArrayList<LatLng>(list.subList(fromIndex + 0, list.size()));
		List<Integer> listArr_dian = colorList.subList(fromIndex + 0, list.size());
		float width = FloatWidth;
		if(height >= 2000 ){
			width = 1.5f * FloatWidth;
		}
		polylineOptions = new PolylineOptions().addAll(list_onePolylin).zIndex(1).colorValues(listArr_dian).width(width);
		aMap.addPolyline(polylineOptions);

	}

	@Override
	public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
		super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
		// Refits the camera whenever the page becomes visible again; it is skipped while the map
		// or the bounds are missing.
		if (isVisibleToUser) {// fragment可见时
			try {
				if (aMap != null && bLatLngBounds != null) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bLatLngBounds, Utils.getScreenWith(context), Utils.getScreenHeight(context) - RunUtils.dip2px(context, 150), 20));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Uses the same fit as MapLoding: screen width, screen height minus 150dp, and 20px
		// padding.
		case R.id.iv_moving_homing:// 路线重新移回屏幕内
			try {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bLatLngBounds, Utils.getScreenWith(context), Utils.getScreenHeight(context) - RunUtils.dip2px(context, 150), 20));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.iv_moving_km:
			setShowOneKm();
			break;
		// siwtchUP false marks the list as expanded; scrolling to 0 shows the whole panel, and the
		// arrows swap.
		case R.id.iv_btn_up_arrow:
			siwtchUP = false;
			view.findViewById(R.id.iv_btn_up_arrow).setVisibility(View.GONE);
			relative_photo_gridView.smmothScrollTo(0, 0);
			view.findViewById(R.id.iv_btn_down_arrow).setVisibility(View.VISIBLE);
			setUpOrDown(1);
			break;
		case R.id.iv_btn_down_arrow:
			siwtchUP = true;
			// Scrolls the panel up by the height of the panel it hides. The up arrow returns 500
			// ms later via handler.
			relative_photo_gridView.smmothScrollTo(0, -relative_photo_gridView_height.getHeight());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					view.findViewById(R.id.iv_btn_up_arrow).setVisibility(View.VISIBLE);
				}
			}, 500);
			break;
		default:
			break;
		}

	}

	/**
	 * Toggles the kilometre markers. Adding loops to size - 1, so with 5 section entries markers 0
	 * to 3 are drawn, each with the icon RunUtils.ImageNormal gives for its index. A marker that
	 * throws is skipped without stopping the loop.
	 */
	public void setShowOneKm() {

		ImageView iv = (ImageView) view.findViewById(R.id.iv_moving_km);
		if (isShowOneKm) {
			// 给地图加入1公里绘制图标
			iv.setImageResource(R.drawable.movingtrack_icon_km_disabled);
			isShowOneKm = false;
			for (int i = 0; i < sectionList.size() - 1; i++) {
				try {
					MarkerOptions markerOption = new MarkerOptions().position(new LatLng(sectionList.get(i)[1], sectionList.get(i)[0])).icon(RunUtils.ImageNormal(getActivity(), i)).draggable(true).anchor((float) 0.5, (float) 0.5);
					mark = aMap.addMarker(markerOption);
					list.add(mark);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {// 将公里绘制从地图上取消
			iv.setImageResource(R.drawable.movingtrack_icon_km);
			isShowOneKm = true;
			for (Marker mk : list) {
				mk.remove();
			}
		}

	}

	/**
	 * false collapses the photo panel (type 0) and true expands it (type 1).
	 */
	public void showImageView(boolean hasPhoto) {
		if (hasPhoto == false) {//判断有无图片
			setUpOrDown(0);// 无图片
		} else {
			setUpOrDown(1);// 有图片
		}
	}

	//照片列表的收起和展开操作
	public void setUpOrDown(int type) {
		//type = 0 收起照片列表，否则展开
		if (type == 0) {
			// With no photos, the hint text shows and the divider hides. The layout listener is
			// never removed, so it runs on every later layout pass, and the siwtchUP check makes
			// it act only while the list is collapsed, keeping the panel scrolled out of view.
			if (GirdItemAdapter.mSelectedImage.size() == 0) {
				view.findViewById(R.id.tv_hini).setVisibility(View.VISIBLE);
				view.findViewById(R.id.view_line).setVisibility(View.GONE);
				ViewTreeObserver vto = relative_photo_gridView_height.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {//监听布局状态
						if (siwtchUP) {//列表处于收起状态时保持收起
							relative_photo_gridView.scrollTo(0, -relative_photo_gridView_height.getHeight());
							view.findViewById(R.id.iv_btn_up_arrow).setVisibility(View.VISIBLE);
						}
					}
				});
			} else {
				// With photos, the same kind of listener keeps the panel collapsed and also shows
				// the divider line.
				ViewTreeObserver vto = relative_photo_gridView_height.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (siwtchUP) {
							view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
							relative_photo_gridView.scrollTo(0, -relative_photo_gridView_height.getHeight());
							view.findViewById(R.id.iv_btn_up_arrow).setVisibility(View.VISIBLE);
						}
					}
				});
			}

		} else {
			// Expanding only updates the hint, the divider and the arrows; the scroll itself is
			// done by the caller, as the up-arrow case shows.
			if (GirdItemAdapter.mSelectedImage.size() == 0) {
				view.findViewById(R.id.view_line).setVisibility(View.GONE);
				view.findViewById(R.id.tv_hini).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_hini).setVisibility(View.GONE);
			}
			view.findViewById(R.id.iv_btn_down_arrow).setVisibility(View.VISIBLE);
			view.findViewById(R.id.iv_btn_up_arrow).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A "recordsId" argument selects the preview viewer, which gets every photo address, a
		// blank array of the same length and the tapped index. Otherwise the gallery opens with
		// the tapped position and the hasPhoto flag.
		String recordsId = getArguments().getString("recordsId");
		// 预览图片
		if (recordsId != null) {
			String[] arrUrls = new String[GirdItemAdapter.mSelectedImage.size()];
			String[] arrUrls60 = new String[GirdItemAdapter.mSelectedImage.size()];
			for (int i = 0; i < GirdItemAdapter.mSelectedImage.size(); i++) {
				arrUrls[i] = GirdItemAdapter.mSelectedImage.get(i);
				arrUrls60[i] = "";
			}
			Intent intent = new Intent(context, ImagePagerActivity.class);
			intent.putExtra("image_urls", arrUrls);
			intent.putExtra("image_urls60", arrUrls60);
			intent.putExtra("image_index", position);
			context.startActivity(intent);

		} else {
			Intent intent = new Intent(getActivity(), GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			intent.putExtra("from", hasPhoto ? 1 : 2);
			startActivity(intent);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView needs each lifecycle call forwarded to it.
		mapView.onResume();
		MobclickAgent.onPageStart("fragment_运动轨迹");
		// The grid is refreshed because another screen may have changed the shared photo list; the
		// hint hides once it has any entry.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (GirdItemAdapter.mSelectedImage.size() > 0) {
				view.findViewById(R.id.tv_hini).setVisibility(View.GONE);
				view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Clears the static photo list so that the next page of this kind starts with no photos
		// from this record.
		GirdItemAdapter.mSelectedImage.clear();
	}

	@Override
	public <T> void refresh(Object data) {
		// Order matters: the record is parsed first, then old overlays are cleared so earlier
		// polylines and markers do not remain, and the photo lists are emptied before initView
		// fills them again.
		try {
			rundb = (Running_DBdates) data;
			getData();
			if (aMap != null) {
				aMap.clear();
			}
			all_photo_list.clear();
			GirdItemAdapter.mSelectedImage.clear();
			MapLoding();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView save its own state into the same Bundle.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("fragment_运动轨迹");
	}

	/**
	 * The last code passed to execution, read later by the screenshot and upload callbacks: 2 and
	 * 4 share an image, 3 asks for an address, and 1 suppresses the failure toast and the upload
	 * result.
	 */
	int type = 0;

	@Override
	public void execution(int b) {
		type = b;
		// Codes 2 and 4 hide the controls and show the previous screenshot as a placeholder while
		// a new one is taken.
		if (b == 2 || b == 4) {
			//打开加载状态的显示
			showLoadingDialog();
			view.findViewById(R.id.iv_btn_up_arrow).setVisibility(View.GONE);
			view.findViewById(R.id.linear_button).setVisibility(View.GONE);
			if (bitmap != null) {
				imageView_map.setImageBitmap(bitmap);
				imageView_map.setVisibility(View.VISIBLE);
			}
		} else if (b == 3) {
			// Code 3 sends back the address already stored under the record id with the current
			// bitmap. When none is stored, it shows a loading dialog and lets the upload after the
			// screenshot supply the address.
			if (UserInfoSpHelper.getString(rundb.getRecordsId(), "").equals("")) {
				showLoadingDialog();
			} else {
				ListenerManager.getInstance().getScreenshot2().result(UserInfoSpHelper.getString(rundb.getRecordsId(), ""), bitmap);
			}
		}
		// A screenshot is requested for every code; the result arrives in onMapScreenShot(Bitmap,
		// int).
		aMap.getMapScreenShot(this);
	}

	@Override
	public void onMapScreenShot(Bitmap arg0) {
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int arg1) {
		// No bitmap means the share failed; the toast is skipped for code 1, and the dialog is
		// always dismissed.
		if (bitmap == null) {
			if (type != 1) {
				ToastUtil.show("分享失败", Toast.LENGTH_SHORT);
			}
			dismissDialog();
		} else {
			this.bitmap = bitmap;
			if (imageView_map != null) {
				imageView_map.setImageBitmap(bitmap);
				imageView_map.setDrawingCacheEnabled(true);

			}
			try {
				// Only codes 2 and 4 build the composite share image.
				if (type == 2 || type == 4) {
					setShareImage();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				dismissDialog();
			} catch (Exception e1) {
				e1.printStackTrace();
				dismissDialog();
			}
			FileOutputStream fos;
			try {
				// The screenshot is also written to mapView.png; PNG is lossless, so the quality
				// value 100 has no effect.
				fos = new FileOutputStream(Constant.RUNN_IMAGE_Path + "mapView.png");
				// 将地图截屏写入文件
				boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				// 关闭文件输出流
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				StringBuffer buffer = new StringBuffer();
				// The upload runs only when the file write succeeded.
				if (b) {
					upLoadImage();
					buffer.append("截屏成功 ");
				} else {
					buffer.append("截屏失败 ");
				}
				// A nonzero status is treated as a fully rendered map and zero as a map still
				// showing its grid.
				if (arg1 != 0) {
					buffer.append("地图渲染完成，截屏无网格");
				} else {
					buffer.append("地图未渲染完成，截屏有网格");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
			}
		}
	}

	/**
	 * Stacks an activity screenshot above the bottom banner and saves the result to
	 * running_share.png, and saves the plain screenshot to a second file. It hands one of them to
	 * the second screenshot listener and restores the hidden controls on success or on failure.
	 */
	@SuppressLint("NewApi")
	public Bitmap setShareImage() throws FileNotFoundException, Exception, OutOfMemoryError {
		Bitmap mbitmap = null;
		try {
			Bitmap mapbitmap = Utils.takeScreenShot(getActivity());
			Bitmap bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.running_share_bottom_image);
			// The banner is stretched to the screenshot's width but keeps its own height.
			bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, mapbitmap.getWidth(), bottomBitmap.getHeight(), true);
			int mWidth = mapbitmap.getWidth();
			// For example, a 1080x1920 screenshot and a 300px banner give a 1080x2220 canvas.
			int mHeight = mapbitmap.getHeight() + bottomBitmap.getHeight();
			mbitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mbitmap);
			canvas.drawBitmap(mapbitmap, 0, 0, null);
			canvas.drawBitmap(bottomBitmap, 0, mapbitmap.getHeight(), null);
			FileOutputStream out = new FileOutputStream(Constant.RUNN_IMAGE_Path + File.separator + "running_share.png");
			FileOutputStream out2 = null;
			try {
				out2 = new FileOutputStream(Constant.RUNN_IMAGE_Path + File.separator + "running_share_weibo.png");
				mbitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				mapbitmap.compress(Bitmap.CompressFormat.PNG, 90, out2);
				imageView_map.setVisibility(View.INVISIBLE);
				// Code 2 receives the composite and code 4 the plain screenshot.
				if (type == 2) {
					ListenerManager.getInstance().getScreenshot2().result(type + "", mbitmap);
				} else if (type == 4) {
					ListenerManager.getInstance().getScreenshot2().result(type + "", mapbitmap);
				}
				view.findViewById(R.id.iv_btn_up_arrow).setVisibility(View.VISIBLE);
				view.findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
				dismissDialog();
				// Both bitmaps are recycled right after result(), so a receiver can use them only
				// during that call.
				mbitmap.recycle();
				mapbitmap.recycle();
				// After success the method returns null; a non-null result comes back only if a
				// step between creating the composite and this line threw.
				mbitmap = null;
			} finally {
				// Both streams are closed even when compressing or the callback throws.
				out.close();
				if (out2 != null) {
					out2.close();
				}
			}
		} catch (Exception e) {
			// Any failure restores the up arrow and the button bar, which codes 2 and 4 hid.
			e.printStackTrace();
			view.findViewById(R.id.iv_btn_up_arrow).setVisibility(View.VISIBLE);
			view.findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
			dismissDialog();
		}

		return mbitmap;
	}

	public void upLoadImage() throws Exception {
		// Uploads only when no address is cached for this record and a screenshot exists; the
		// bitmap is compressed with RunUtils.compressBitmap(bitmap, 200f) and sent to the bucket
		// stored in the user data.
		if (UserInfoSpHelper.getString(rundb.getRecordsId(), "").equals("") && bitmap != null) {
			byte[] bytemaps = RunUtils.compressBitmap(bitmap, 200f);
			QiNiuUpUtils.upDateTokenQiNiu(bytemaps, ServiceSPHelper.ReadUser(getActivity()).get("qiniuBucket"), QiNiuUpUtils.getName(getActivity()), new QiNiuUpUtils.Callback() {
				@Override
				public void callMap(QiniuHasKey map) {
					try {
						String imageUrl;
						// A successful upload builds the address from the file host and the
						// returned path and caches it under the record id, so a later code 3
						// returns it at once. A failed upload falls back to Utils.getUhutIcon()
						// without caching.
						if (map != null && map.getPath() != null) {
							imageUrl = Utils.getQiniuHost() + map.getPath();
							UserInfoSpHelper.putString(rundb.getRecordsId(), imageUrl);
						} else {
							imageUrl = Utils.getUhutIcon();
						}
						// Code 1 gets no result; the dialog is dismissed either way.
						if (type != 1) {
							ListenerManager.getInstance().getScreenshot2().result(imageUrl, bitmap);

						}
						dismissDialog();
					} catch (Exception e) {
						dismissDialog();
					}
				}
			});
		}
	}
}
