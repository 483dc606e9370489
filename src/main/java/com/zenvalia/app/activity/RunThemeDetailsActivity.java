/*
 * Shows the details of one pattern run and lets the user share it or start it. The run's RunData
 * comes from the local database by "gameId", else from a serialized "data" extra, else from the
 * server, and fillView copies it into the views. A local record lacking both lgtSet and section is
 * completed from the server and saved back. Location fixes keep the user's position and accuracy
 * current. Tapping the run logo checks GPS, the running state and the distance to the pattern's
 * start before opening RunningActivity. Share results come back on the ShareSDK listener methods
 * and are passed to a Handler for the toasts.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.callback.ShareWeibo;
import com.zenvalia.app.custom.SharePopupWindow;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.RunThemeData;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.db.RunThemeDao;
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.RequestLocation;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 说明 跑图详情
 *
 */
public class RunThemeDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener, LocationCallBack, PlatformActionListener,ShareWeibo {
	private TextView head_title;
	private ImageView head_back;
	private TextView head_other;
	private ImageView img_details, run_logo;
	private RatingBar ratingBar;
	private TextView tv_address, tv_distance, tv_details;
	private LinearLayout placeLine;
	/**
	 * Set by getRunThemeData or by the RunDetailAllData callback; fillView, the click handlers and
	 * sharing all read from it.
	 */
	private RunData runData = null;
	/**
	 * Starts at 50 so that, before the first fix arrives, the weak-signal check (accuracy > 10) in
	 * onClick holds.
	 */
	private float accuracy = 50;
	/**
	 * Start point of the pattern, set from runData on each run_logo tap and used by isRuning as
	 * the distance target.
	 */
	double lat2;
	double lng2;
	/**
	 * The user's position, seeded in initData from saved preferences ("0.0" when none) and
	 * replaced by each successful fix.
	 */
	private double lat;
	private double lng;
	String latlng = null;
	private boolean isWeibo=false;
	private String lgtSet=null;
	/**
	 * Created in getRunThemeData; RunDetails and RunDetailAllData call through it, so they must
	 * run after that.
	 */
	RunThemeData data =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData starts location first, initView binds the views that fillView writes to, and
		// getRunThemeData runs last. Any exception is only printed, which can leave a partly
		// filled screen.
		try {
			setContentView(R.layout.runtheme_details);
			initData();
			initView();
			getRunThemeData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or non-numeric "gameId" makes Integer.parseInt throw on the server paths; that
	 * exception ends up in the catch in onCreate.
	 */
	private void getRunThemeData() {
		data = new RunThemeData();
		String id = getIntent().getStringExtra("gameId");
		List<RunData> findRunlist = RunThemeDao.findRunThemeDao("id", id);
		if (findRunlist != null && findRunlist.size() > 0) {
			runData = findRunlist.get(0);
		}
		if(runData==null){
			runData=(RunData) getIntent().getSerializableExtra("data");
			if(runData==null){
				RunDetailAllData(Integer.parseInt(id));
			}
			else{
				fillView();
			}
		}else{
			// A database record with neither lgtSet nor section is shown at once and then
			// completed from the server. Data from the intent extra is never completed this way.
			if (runData.getLgtSet() == null&&runData.getSection()==null) {	
				fillView();
				RunDetails(Integer.parseInt(id));
			}else{
				fillView();
			}
		}
	}
	public void fillView(){
		// Province data sits in a static map, so it is loaded only while that map is still null.
		if (GetAddessInfoLogic.mZipcodeDatasMap2 == null) {
			GetAddessInfoLogic.initProvinceDatas(null);
		}

		head_title.setText(runData.getTitle());
		HttpUtil.LoadImage(ServiceSPHelper.ReadUser(this).get(
				"host")+ runData.getSrc(), img_details);
		// The level is stored as text, so a non-numeric value throws here.
		ratingBar.setRating(Float.parseFloat(runData.getLevel()));
		tv_address.setText(runData.getArea());
		// The distance is divided by 1000, so 5230 gives 5.23 before RunUtils.doubleTwo formats it
		// and "km" is appended.
		tv_distance.setText(RunUtils.doubleTwo(Double.parseDouble(""
				+ runData.getDistance()) / 1000)
				+ "km");
		tv_details.setText("图案描述:   " + runData.getGameDesc());
	}

	private void initView() {
		head_title = (TextView) findViewById(R.id.head_title);
		head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_back.setOnClickListener(this);
		head_other = (TextView) findViewById(R.id.head_other);
		head_other.setBackgroundResource(R.drawable.share);
		head_other.setOnClickListener(this);
		
		img_details = (ImageView) findViewById(R.id.img_details);
		// Sizes the image as a square whose side is the screen width less RunUtils.dip2px(this,
		// 40), used for both width and height.
		img_details.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWith(this)- RunUtils.dip2px(this, 40),Utils.getScreenWith(this)- RunUtils.dip2px(this, 40)));
		
		run_logo = (ImageView) findViewById(R.id.run_logo);
		run_logo.setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.ratingBars);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_details = (TextView) findViewById(R.id.tv_details);
		placeLine = (LinearLayout) findViewById(R.id.place);
		placeLine.setOnClickListener(this);

	}

	private void initData() {
		lat=Double.parseDouble(UserInfoSpHelper.getString("lat",
						"0.0"));
		lng=Double.parseDouble(UserInfoSpHelper.getString("lng",
						"0.0"));
		ShareSDK.initSDK(this);
		// The callback is registered before location starts so that every fix reaches location();
		// onDestroy clears it only if it still points here.
		ListenerManager.getInstance().setLocationCallBack(this);
		RequestLocation.getInstance().startLocation(
				ListenerManager.getInstance().getLocationCallBack(), false,
				2000, this);
	}

	private void goToAdress() {
		Intent intent = new Intent(this, RunPlaceRouteActivity.class);
		intent.putExtra("Area", runData.getAddress());
		intent.putExtra("Lat", runData.getLat());
		intent.putExtra("Lon", runData.getLng());
		startActivity(intent);
	}
	/**
	 * Fetches lgtSet and section, sets them on runData and persists it with saveOrUpdate, so the
	 * next visit finds a complete record. The views are not refreshed. A "faild" reply or any code
	 * other than 1000 leaves runData unchanged.
	 */
	public void RunDetails(int id){
		showLoadingDialog();
		data.getGameDetail(id, this, new RunThemeData.CallJson() {
			
			@Override
			public void callJson(Object _json) {
				dismissDialog();
				if(!_json.equals("faild")){
					try {
						JSONObject object=new JSONObject(_json.toString());
						String code=object.getString("code");
						switch (Integer.parseInt(code)) {
						case 1000:
							// "data" holds a JSON string, and inside it "lgtSet" is another JSON
							// string whose key is the lowercase "lgtset".
							JSONObject jaJsonObject=new JSONObject(object.getString("data"));	
							JSONObject jaJsonObject2 =new JSONObject(jaJsonObject.getString("lgtSet"));
							lgtSet=jaJsonObject2.getString("lgtset");
							String section=jaJsonObject.getString("section");
							runData.setId(runData.getId());
							runData.setLgtSet(lgtSet);
							runData.setSection(section);
							DBUtils.getInstence().getDB().saveOrUpdate(runData);
							break;

						default:
							break;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});
	}
	/**
	 * On success the callback passes a ready RunData object rather than JSON. It replaces runData
	 * and refills the views but is not saved to the database.
	 */
	public void RunDetailAllData(int id){
		showLoadingDialog();
		data.getGameDetailAllData(id, this, new RunThemeData.CallJson() {
			
			@Override
			public void callJson(Object _json) {
				dismissDialog();
				if(!_json.equals("faild")){
					runData = (RunData) _json;
					fillView();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			this.finish();
			break;
		case R.id.place:
			goToAdress();
			break;
		case R.id.run_logo:
			lat2 = Double.parseDouble(runData.getLat());
			lng2 = Double.parseDouble(runData.getLng());
			// With GPS off the status prompt is shown and nothing else happens.
			if (!RunUtils.isGpsEnable()) {
				RunUtils.showGPSstatus(this);
				return;
			}
			// A run can start only once lgtSet is known; without it the screen closes after a
			// toast.
			if (runData.getLgtSet() != null) {
				// runningGo() of 1 with accuracy above 10 m opens dialog type 0, 2 or 3 opens type
				// 2, and any other case goes straight to the distance check.
				if (NowRunningDao.getInstance().runningGo() == 1
						&& accuracy > 10) {
					String msg = "GPS信号较弱，可能导致无法准确获取运动记录";
					showDialog(0, msg);
				} else if (NowRunningDao.getInstance().runningGo() == 2
						|| NowRunningDao.getInstance().runningGo() == 3) {
					showDialog(2, "您当前正在运动状态中，是否进入该运动？");
				} else {
					isRuning(lat, lng,1);
				}
			} else {
				ToastUtil.showShort("跑步信息加载失败,请稍后重新尝试");
				finish();
			}
			break;
		case R.id.head_other:
			share2();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and unregisters only when the shared callback is still this
		// activity, so a callback registered by another screen is kept.
		RequestLocation.getInstance().onDestroyLocation();
		if (ListenerManager.getInstance().getLocationCallBack() == this) {
			ListenerManager.getInstance().setLocationCallBack(null);
		}
	}

	/**
	 * The most recent dialog; location() edits its message while it is a type 0 dialog.
	 */
	protected mAlertDialog mdialog = null;

	@Override
	public void location(AMapLocation aMapLocation) {
		// Only fixes with error code 0 update the position and accuracy.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			// 可在其中解析amapLocation获取相应内容。
			accuracy = aMapLocation.getAccuracy();
			lat = aMapLocation.getLatitude();
			lng = aMapLocation.getLongitude();
			// When the weak-GPS dialog (type 0) exists and accuracy reaches 10 m or better, its
			// message and icon are swapped in place.
			if (mdialog != null && accuracy <= 10&&mType==0) {
				mdialog.setMsg("GPS信号良好，适宜运动，赶紧开始吧");
				mdialog.setTitleImage(R.drawable.gps_icon3);
			}
		}
	}

	/**
	 * Type of the last dialog shown, read by location().
	 */
	private int mType = 0;

	/**
	 * Type 0 is the weak-signal warning, 1 the far-from-start prompt and 2 the already-running
	 * prompt. The btn1 (positive) handler acts only for type 1, where it opens RunningActivity
	 * without gameId. For types 0 and 2 it just dismisses the dialog.
	 */
	public void showDialog(final int type, String msg) {
		mType = type;
		String btn1 = null;
		String btn2 = null;
		switch (type) {
		case 0:
			btn1 = "取消";
			btn2 = "继续";
			break;
		case 1:
			btn1 = "转自由跑";
			btn2 = "继续挑战";
			break;
		case 2:
			btn1 = "否";
			btn2 = "是";
			break;
		}
		mdialog = new mAlertDialog(this).builder();
		mdialog.setMsg(msg);
		mdialog.setTitleImageAnimation(R.anim.singnalanim);
		// The animated signal image appears only on the type 0 dialog.
		mdialog.setTitleImageVisible(type == 0 ? true : false);
		mdialog.setPositiveButton(btn1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mdialog != null) {
					mdialog.dismiss();
				}
				if(type==1){
				Intent intent = new Intent(RunThemeDetailsActivity.this,
						RunningActivity.class);
				intent.putExtra("type",
						NowRunningDao.getInstance().runningGo());
				RunThemeDetailsActivity.this.startActivity(intent);
				RunThemeDetailsActivity.this.overridePendingTransition(
						R.anim.push_up_in, R.anim.push_up_out);
				if (ThemeRunActivity.themeRunActivity != null) {
					ThemeRunActivity.themeRunActivity.finish();
				}
				if (UhutWebViewActivity.webViewActivity != null) {
					UhutWebViewActivity.webViewActivity.finish();
				}
				RunThemeDetailsActivity.this.finish();
				}
			}
		}).setNegativeButton(btn2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					// Passing the start point as the current position makes the distance 0, so
					// isRuning always passes the 2000 m test and starts the pattern run.
					isRuning(lat2, lng2,1);
				} else if(type==0){
					isRuning(lat, lng,1);
				}else if(type==2){
					isRuning(lat, lng,1);
				}
			}
		}).setCancelable(true).show();
	}

	/**
	 * Measures the straight-line distance in metres from the given point to the pattern start. For
	 * example, 1500 m launches the run and 2500 m shows dialog type 1. gameId and gameName are
	 * added only when types is 1, and every call here passes 1.
	 */
	public void isRuning(double lattitude, double longitude,int types) {
		LatLng latLng = new LatLng(lattitude, longitude);
		LatLng latLng2 = new LatLng(lat2, lng2);
		float DecimalPlaces = AMapUtils.calculateLineDistance(latLng, latLng2);// 判断当前起点距离图案起点距离
		if (DecimalPlaces < 2000) {
			if (runData.getLgtSet() != null) {
				Intent intent = new Intent(this, RunningActivity.class);
				intent.putExtra("type",
						NowRunningDao.getInstance().runningGo());
				if(types==1){
				intent.putExtra("gameId", runData.getId());
				intent.putExtra("gameName", runData.getTitle());
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
				// Finishes the list and web screens through their static instances so that going
				// back does not return to them.
				if (ThemeRunActivity.themeRunActivity != null) {
					ThemeRunActivity.themeRunActivity.finish();
				}
				if (UhutWebViewActivity.webViewActivity != null) {
					UhutWebViewActivity.webViewActivity.finish();
				}
				finish();
			} else {
				// Requests the details again, which saves them to the database for the next visit,
				// but the screen closes right away.
				RunDetails(Integer.parseInt(runData.getId()));
				ToastUtil.showShort("跑步信息加载失败,请稍后重新尝试");
				finish();
			}
		} else {
			String title = "你当前位置距离图案跑起点较远，建议您转成自由跑进行运动";
			showDialog(1, title);
		}
	}
	/**
	 * @Description 说明 分享
	 */
	private void share2() {
		SharePopupWindow share = new SharePopupWindow(this);
		// Registers for the isWeibo callback so that the handler knows which platform was chosen.
		ListenerManager.getInstance().setShareWeibo(this);
		share.setPlatformActionListener(this);//回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitleUrl(runData.getShareurl()); // 标题的超链接
		params.setImageUrl(ServiceSPHelper.ReadUser(this).get(
				"host")+ runData.getSrc());
		// The image URL above and this title are built the same way as in fillView, from the saved
		// "host" plus the run's src and the run title.
		params.setTitle(runData.getTitle()+"---跑步算啥，大家都在U运动跑图案呢！");
		params.setText(runData.getGameDesc());
		params.setSite("U运动");
		params.setSiteUrl("www.runapp.example");
		params.setShareType(Platform.SHARE_WEBPAGE);
		share.initShareParams(params);
		share.showShareWindow();
		share.showAtLocation((View) this.findViewById(R.id.details_share_pop),
				Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	}

	/**
	 * The share callbacks send 0 for success, 2 for error and 3 for cancel, and each is turned
	 * into a toast here.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// After a Weibo share, the success toast is shown only when Utils.isAvilible
				// reports that the "com.sina.weibo" package is not installed.
				if(isWeibo){
					if(!Utils.isAvilible(RunThemeDetailsActivity.this, "com.sina.weibo")){
						ToastUtil.showShort("分享成功");
					}
				}else{
					ToastUtil.showShort("分享成功");
				}
				break;
			case 2:
				Toast.makeText(RunThemeDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(RunThemeDetailsActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCancel(Platform arg0, int arg1) {
		handler.sendEmptyMessage(3);
	}
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Only the error's stack trace is printed; the user sees the failure toast from case 2.
		arg2.printStackTrace();
		handler.sendEmptyMessage(2);
	}
	@Override
	public void isWeibo(boolean boo) {
		// Stored for handler case 0 to decide whether the success toast is shown.
		this.isWeibo=boo;
	}
}
