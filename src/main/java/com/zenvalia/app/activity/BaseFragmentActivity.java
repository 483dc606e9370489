package com.zenvalia.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenvalia.app.AppManager;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.custom.UpdataUHUT;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.utils.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: clicks of views given "this" as listener arrive in onClickView, a
 * loading dialog, runtime permission requests, the network state (getNotWorkStatus), the version
 * update offer, the number typeface and the device size.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/** 屏幕宽高 (像素), set by the first screen created */
	public static int deviceWidth;
	public static int deviceHeight;

	private static final int PERMISSION_REQUEST_CODE = 0x7001;

	protected Context context;
	/** 数字字体 */
	protected Typeface face;

	private IssLoadingDialog loadingDialog;
	private PermissionRequestObj pendingPermissionRequest;
	private BroadcastReceiver netReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		deviceWidth = dm.widthPixels;
		deviceHeight = dm.heightPixels;
		face = Typeface.createFromAsset(getAssets(), "fonts/DINPro-Medium.ttf");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CONNECTIVITY_ACTION is sticky, so the current state arrives at once
		netReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				getNotWorkStatus(info != null && info.isConnected() ? info.getType() : -1);
			}
		};
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
			netReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		onClickView(v);
	}

	/** Clicks of the views whose listener is this screen. */
	protected void onClickView(View v) {
	}

	/**
	 * The network changed: ConnectivityManager.TYPE_MOBILE (0), TYPE_WIFI (1), another connected
	 * type, or -1 when there is no network.
	 */
	public void getNotWorkStatus(int status) {
	}

	public Typeface getTypeFace() {
		return face;
	}

	public IssLoadingDialog showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new IssLoadingDialog(this);
		}
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
		return loadingDialog;
	}

	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** Offers the new version (HttpHelper.new_version, set by the update check) when there is one. */
	public void updataVersion() {
		if (HttpHelper.version_code >= HttpHelper.new_version) {
			return;
		}
		new UpdataUHUT(this).builder().setMsg(HttpHelper.update_log)
				.setPositiveButton("立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpHelper.apk_url)));
					}
				}).setNegativeButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/** Asks for the permissions not granted yet; the answer comes to pro.callback. */
	public void doRequestPermissions(PermissionRequestObj pro) {
		List<String> missing = new ArrayList<String>();
		for (String p : pro.permissions) {
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			pro.callback(true, missing, pro);
			return;
		}
		pendingPermissionRequest = pro;
		ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSION_REQUEST_CODE || pendingPermissionRequest == null) {
			return;
		}
		PermissionRequestObj pro = pendingPermissionRequest;
		pendingPermissionRequest = null;
		List<String> denied = new ArrayList<String>();
		if (permissions.length == 0 || grantResults.length == 0) {
			for (String p : pro.permissions) {
				if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
					denied.add(p);
				}
			}
		}
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		pro.callback(denied.isEmpty(), denied, pro);
	}

	/** A permission request: the permissions, and what to do with the answer. */
	public abstract static class PermissionRequestObj {

		final List<String> permissions;

		public PermissionRequestObj(List<String> permissions) {
			this.permissions = permissions;
		}

		/** allGranted, or the denied permissions. */
		public abstract void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro);

		/** Tells that name (e.g. "定位权限") must be allowed in the settings, and opens them. */
		public void showManualSetupDialog(Activity activity, String name) {
			showManualSetup(activity, name);
		}

		/** Also used by MyBaseFragment's requests. */
		public static void showManualSetup(final Activity activity, String name) {
			new mAlertDialog(activity).builder().setTitle("权限申请")
					.setMsg("请在 设置-应用-权限 中允许" + name + "，否则无法使用此功能")
					.setPositiveButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setNegativeButton("去设置", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.parse("package:" + activity.getPackageName()));
							activity.startActivity(intent);
						}
					}).show();
		}
	}
}
