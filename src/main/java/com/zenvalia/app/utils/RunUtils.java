package com.zenvalia.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.zenvalia.app.Constant;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.entity.AddessModel;
import com.zenvalia.app.entity.ProvinceModel;
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.service.WifiUpDateService;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Run arithmetic and helpers of the run screens. Units: time in seconds, distance in metres, pace
 * in minutes (or as text m'ss") per kilometre, speed in km/h.
 *
 * A run's splits ("section") are double[] {lng, lat, total seconds, total metres}, one per
 * kilometre reached, the last one for the end of the run.
 */
public class RunUtils {

	/** Pace colours of the track: fast (green) to slow (red), in minutes per km. */
	private static final double FAST_PACE = 4;
	private static final double SLOW_PACE = 8;

	/** Splits shorter than this (metres) are not judged by RunningDateIsAbnormal. */
	private static final double MIN_JUDGED_SPLIT = 100;

	private static int lastLocationError;

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/** Two decimals, half up: 5.234 gives "5.23", 5.235 gives "5.24". */
	public static String doubleTwo(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Two decimals, half up, as a number. */
	public static double doubleToTwo(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Whole units, the fraction cut off (calories, altitude): 310.8 gives "310". */
	public static String doubleO(double value) {
		return String.valueOf((long) value);
	}

	/** Seconds as HH:mm:ss, e.g. 3725 gives "01:02:05". */
	public static String changehms(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** Seconds per kilometre as m'ss", e.g. 330 gives "05'30\"". */
	static String paceText(long secondsPerKm) {
		return String.format(Locale.US, "%02d'%02d\"", secondsPerKm / 60, secondsPerKm % 60);
	}

	/**
	 * Average pace of a run as m'ss" per km: time (s) 1800 over distance (m) 5000 gives "06'00\"".
	 * No distance or no time gives "00'00\"".
	 */
	public static String SpeedToPace(String time, String distance) {
		double t = Double.parseDouble(time);
		double d = Double.parseDouble(distance);
		if (t <= 0 || d <= 0) {
			return paceText(0);
		}
		return paceText(Math.round(t * 1000 / d));
	}

	/** Average pace in minutes per km: 1800 s over 5000 m gives 6.0; no distance gives 0. */
	public static double disToPace(String time, String distance) {
		double t = Double.parseDouble(time);
		double d = Double.parseDouble(distance);
		if (t <= 0 || d <= 0) {
			return 0;
		}
		return (t / 60) / (d / 1000);
	}

	/** {pace in minutes per km from the point's speed, distance from the start in km}. */
	public static double[] getPace(Running_Points point) {
		double speed = TextUtils.isEmpty(point.getFeed()) ? 0 : Double.parseDouble(point.getFeed());
		double pace = speed > 0 ? 60 / speed : 0;
		return new double[] { doubleToTwo(pace), doubleToTwo(point.getToStartDistance() / 1000) };
	}

	/** Track colour for a pace (minutes per km): green up to 4, yellow at 6, red from 8. */
	public static int paceToColor(double pace) {
		if (pace <= 0) {
			return Color.rgb(0, 200, 0);
		}
		double f = (pace - FAST_PACE) / (SLOW_PACE - FAST_PACE);
		f = Math.max(0, Math.min(1, f));
		if (f < 0.5) {
			// green to yellow
			return Color.rgb((int) (255 * f * 2), 200, 0);
		}
		// yellow to red
		return Color.rgb(255, (int) (200 * (1 - (f - 0.5) * 2)), 0);
	}

	/**
	 * The run cut into kilometres: 2500 m gives [1000, 1000, 500]. Each length is later sampled
	 * five times (RunningParentActivity.runningPonits).
	 */
	public static List<Float> pointsXDistance(float distance) {
		List<Float> list = new ArrayList<Float>();
		int km = (int) (distance / 1000);
		for (int i = 0; i < km; i++) {
			list.add(1000f);
		}
		float rest = distance - km * 1000;
		if (rest > 0) {
			list.add(rest);
		}
		return list;
	}

	/**
	 * Adds the splits of every kilometre passed between two points far apart (a gap in the fixes),
	 * placing each one on the straight line between them, time and position in proportion.
	 * Example: points at 900 m / 300 s and 3100 m / 960 s add the splits of km 1, 2 and 3 at 330,
	 * 630 and 930 s.
	 */
	public static ArrayList<double[]> SectionDisList(ArrayList<double[]> sectionList, Running_Points qian,
			Running_Points hou) {
		if (sectionList == null) {
			sectionList = new ArrayList<double[]>();
		}
		double qd = qian.getToStartDistance();
		double hd = hou.getToStartDistance();
		if (hd <= qd) {
			return sectionList;
		}
		double qt = Double.parseDouble(qian.getTime());
		double ht = Double.parseDouble(hou.getTime());
		double qlat = Double.parseDouble(qian.getLat());
		double qlng = Double.parseDouble(qian.getLng());
		double hlat = Double.parseDouble(hou.getLat());
		double hlng = Double.parseDouble(hou.getLng());
		for (int km = (int) (qd / 1000) + 1; km * 1000 <= hd; km++) {
			double f = (km * 1000 - qd) / (hd - qd);
			sectionList.add(new double[] { qlng + f * (hlng - qlng), qlat + f * (hlat - qlat),
					Math.round(qt + f * (ht - qt)), km * 1000 });
		}
		return sectionList;
	}

	/**
	 * True when a split was run faster than the server's limit (abnormalVal, seconds per km,
	 * default 120): such a record is treated as not run on foot. Splits under 100 m are too short
	 * to judge.
	 */
	public static boolean RunningDateIsAbnormal(ArrayList<double[]> sectionList) {
		int limit = ServiceSPHelper.getAbnormalVal(MyApplication.getContext());
		double lastTime = 0, lastDistance = 0;
		for (double[] s : sectionList) {
			double dt = s[2] - lastTime;
			double dd = s[3] - lastDistance;
			if (dd >= MIN_JUDGED_SPLIT && dt * 1000 / dd < limit) {
				return true;
			}
			lastTime = s[2];
			lastDistance = s[3];
		}
		return false;
	}

	/** Orders track points by distance from the start. */
	public static class ComparatoPoubt implements Comparator<Running_Points> {
		@Override
		public int compare(Running_Points a, Running_Points b) {
			return Double.compare(a.getToStartDistance(), b.getToStartDistance());
		}
	}

	/** Orders splits by distance (index 3). */
	public static class ComparatoSection implements Comparator<double[]> {
		@Override
		public int compare(double[] a, double[] b) {
			return Double.compare(a[3], b[3]);
		}
	}

	/** Draws a pattern run's route (lng, lat pairs) in grey under the runner's own track. */
	public static void addStylePolyline(AMap aMap, List<double[]> route, float width, Activity activity) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (double[] p : route) {
			points.add(new LatLng(p[1], p[0]));
		}
		aMap.addPolyline(new PolylineOptions().addAll(points).zIndex(0).color(Color.argb(160, 150, 150, 150))
				.width(dip2px(activity, width / 2)));
	}

	/** The kilometre mark of split index (km index + 1, drawn in a green disc). */
	public static BitmapDescriptor ImageNormal(Activity activity, int index) {
		int size = dip2px(activity, 22);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0, 180, 80));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size * 0.55f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(String.valueOf(index + 1), size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	public static String getExceptionToString(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** JPEG bytes of at most maxKb kilobytes (quality lowered in steps of 10, down to 10). */
	public static byte[] compressBitmap(Bitmap bitmap, float maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	public static boolean isHasNetWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** True on a mobile (operator) network. */
	public static boolean is3GetWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/** True while the run service (run.service.TimeService) is running. */
	public static boolean isWorked(Context context) {
		return isServiceRunning(context, TimeService.class);
	}

	/** True while the upload service (WifiUpDateService) is running. */
	public static boolean isWorkedWif(Context context) {
		return isServiceRunning(context, WifiUpDateService.class);
	}

	private static boolean isServiceRunning(Context context, Class<?> service) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (service.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isGpsEnable() {
		LocationManager lm = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** GPS is off: offers the location settings. */
	public static void showGPSstatus(final Activity activity) {
		new mAlertDialog(activity).builder().setMsg("GPS未开启，请先开启GPS后再开始运动")
				.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("去设置", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setCancelable(true).show();
	}

	/**
	 * Weak GPS signal before a run: "继续" runs onClick (start anyway). The caller keeps the dialog
	 * and updates its text when the signal gets better.
	 */
	public static mAlertDialog showDialog(Activity activity, View.OnClickListener onClick) {
		mAlertDialog dialog = new mAlertDialog(activity).builder();
		dialog.setMsg("GPS信号较弱，可能导致无法准确获取运动记录");
		dialog.setTitleImageAnimation(R.anim.singnalanim);
		dialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setNegativeButton("继续", onClick).setCancelable(true).show();
		return dialog;
	}

	/** Two-button prompt: text1/onClick1 and text2/onClick2, in that order (type: see mAlertDialog). */
	public static mAlertDialog showNoWifiHini(Activity activity, int type, String msg, String text1, String text2,
			View.OnClickListener onClick1, View.OnClickListener onClick2) {
		mAlertDialog dialog = new mAlertDialog(activity, type).builder();
		dialog.setMsg(msg).setPositiveButton(text1, onClick1).setNegativeButton(text2, onClick2)
				.setCancelable(false).show();
		return dialog;
	}

	/** A failed fix during a run: logged, and told once per kind of failure. */
	public static void showLocationError(int errCode, int locationType) {
		if (errCode == AMapLocation.LOCATION_SUCCESS || errCode == lastLocationError) {
			return;
		}
		lastLocationError = errCode;
		FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "定位失败",
				"errCode=" + errCode + " locationType=" + locationType);
		ToastUtil.showShort(errCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION ? "请开启定位权限" : "定位失败，请检查GPS和网络");
	}

	/** Lowers other sounds (audio focus) while a voice prompt plays, and gives it back after. */
	public static void MusicVolume(boolean start, AudioManager.OnAudioFocusChangeListener listener) {
		AudioManager am = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		if (start) {
			am.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		} else {
			am.abandonAudioFocus(listener);
		}
	}

	/** n random letters and digits (file names of uploads). */
	public static String getCharAndNumr(int n) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** Age in whole years from a "yyyy-MM-dd" birthday; 0 when it does not parse. */
	public static int HowOld(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return 0;
		}
		try {
			Calendar birth = Calendar.getInstance();
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}
			return Math.max(age, 0);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The newest modifytime of the pattern runs ("yyyy-MM-dd HH:mm:ss"), "0" when there are none. */
	public static String getMaxModifytime(List<RunData> datas) {
		String max = "0";
		if (datas != null) {
			for (RunData d : datas) {
				if (d.getModifytime() != null && (max.equals("0") || d.getModifytime().compareTo(max) > 0)) {
					max = d.getModifytime();
				}
			}
		}
		return max;
	}

	/** Pattern runs nearest to the user's last position first (those without a position last). */
	public static List<RunData> getIntelligentOrdering(List<RunData> datas) {
		List<RunData> sorted = new ArrayList<RunData>(datas);
		String lat = UserInfoSpHelper.getString("lat", "");
		String lng = UserInfoSpHelper.getString("lng", "");
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			return sorted;
		}
		final LatLng here = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		Collections.sort(sorted, new Comparator<RunData>() {
			@Override
			public int compare(RunData a, RunData b) {
				return Double.compare(distanceTo(here, a), distanceTo(here, b));
			}
		});
		return sorted;
	}

	private static double distanceTo(LatLng here, RunData d) {
		try {
			return AMapUtils.calculateLineDistance(here,
					new LatLng(Double.parseDouble(d.getLat()), Double.parseDouble(d.getLng())));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	/** Fills the missing one of provinceId / provinceName from the region table. */
	public static RunData getProvinceId(RunData data) {
		AddessModel addess = GetAddessInfoLogic.getAddessInfo();
		if (addess != null && addess.getProvince() != null) {
			fillProvince(data, addess.getProvince());
		}
		return data;
	}

	public static List<RunData> getProvinceId(List<RunData> datas) {
		AddessModel addess = GetAddessInfoLogic.getAddessInfo();
		if (datas != null && addess != null && addess.getProvince() != null) {
			for (RunData d : datas) {
				fillProvince(d, addess.getProvince());
			}
		}
		return datas;
	}

	private static void fillProvince(RunData data, List<ProvinceModel> provinces) {
		for (ProvinceModel p : provinces) {
			if (TextUtils.isEmpty(data.getProvinceName()) && p.getProvinceID() != null
					&& p.getProvinceID().equals(data.getProvinceId())) {
				data.setProvinceName(p.getProvinceName());
			} else if (TextUtils.isEmpty(data.getProvinceId()) && p.getProvinceName() != null
					&& p.getProvinceName().equals(data.getProvinceName())) {
				data.setProvinceId(p.getProvinceID());
			}
		}
	}
}
