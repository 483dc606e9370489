/*
 * Runs the entry screen: a five-page intro pager with dot indicators, or an immediate redirect.
 * When the intent action is "introduction", the screen shows only a back button. Otherwise, once
 * the stored isFirstLogin flag is true, it goes to HomePage or LoginUhutActivity, depending on
 * login state, and finishes. When the pager is shown, storage and location permissions are
 * requested, and granting all of them creates the app folders and resets user data. getServer runs
 * first in every case; on success it fills HttpHelper's static version code, channel and APK-size
 * hash. onDestroy sets isFirstLogin to true, so later normal launches skip the pager.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FragmentVPAdapter;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.Fragment_WelcomePager;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.Md5Util;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * welcom界面
 */
public class WelcomeActivity extends BaseFragmentActivity {
	ViewPager pager;
	List<Fragment> listFragment;
	LinearLayout llayout;
	FragmentVPAdapter adapter;
	List<ImageView> listDots;
	private Fragment_WelcomePager f1, f2, f3, f4, f5;
	private TextView welcom_next, welcom_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcomeactivity);
		getServer();
		welcom_next = (TextView) findViewById(R.id.welcom_next);
		welcom_back = (TextView) findViewById(R.id.welcom_back);
		// Drawable alpha runs from 0 to 255, so 90 leaves the enter button's background about 35%
		// opaque.
		welcom_next.getBackground().setAlpha(90);

		// 判断启动方式，介绍页， 否则不是第一次启动显示本页
		if (getIntent().getAction() != null
				&& getIntent().getAction().equals("introduction")) {
			welcom_back.setVisibility(View.VISIBLE);
			welcom_next.setVisibility(View.GONE);

		} else {
			welcom_next.setVisibility(View.VISIBLE);
			welcom_back.setVisibility(View.GONE);
			// The flag defaults to false and is only set to true in onDestroy, so the first normal
			// launch always falls through to the pager.
			if (UserInfoSpHelper.getBoolean("isFirstLogin",
					false)) {
				if (UserInfo.getInstance().isLogin()) {
					
						Intent intent = new Intent(WelcomeActivity.this,
								HomePage.class);
						startActivity(intent);
						finish();
					return;
				}
				Intent intent = new Intent(WelcomeActivity.this,
						LoginUhutActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		}
		ArrayList<String> str_list = new ArrayList<>();
		str_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		str_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		str_list.add(Manifest.permission.ACCESS_FINE_LOCATION);

		// 请求读写权限
		doRequestPermissions(new PermissionRequestObj(str_list) {
			@Override
			public void callback(boolean allGranted, List<String> permissions,
					PermissionRequestObj pro) {
				// 权限允许直接同步数据
				if (allGranted) {

					// 创建项目文件夹
					FileUtils.creatDir(Constant.SDPath);
					FileUtils.creatDir(Constant.RUNN);
					FileUtils.creatDir(Constant.RUNN_IMAGE_Path);
					FileUtils.creatDir(Constant.XUTILSCHECHPATH);

					UserInfo.getInstance().restData();

				}
			}
		});

		// Order matters: initView assigns pager, setAdapter creates listFragment and the adapter
		// that initPager fills, and initDot creates listDots before any page change reads it.
		initView();
		setAdapter();
		initPager();
		initDot(0);
		addPagerChangeListener();

	}

	// 初始化控件
	public void initView() {
		pager = (ViewPager) this.findViewById(R.id.welcome_pager);
		// The limit counts pages on each side of the current one, so all five pages stay alive.
		pager.setOffscreenPageLimit(5);
		llayout = (LinearLayout) this.findViewById(R.id.welcome_dots);

		// 返回按钮点击
		welcom_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 进入app按钮点击
		welcom_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,
						LoginUhutActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	// 初始化数据
	public void initPager() {

		int loop = 0;

		if (getIntent().getAction() != null
				&& getIntent().getAction().equals("introduction")) {
			// Introduction mode passes -1 as the second fragment argument, and a normal launch
			// passes 0.
			loop = -1;

		} else {
			loop = 0;
		}
		f1 = new Fragment_WelcomePager(1, loop);
		f2 = new Fragment_WelcomePager(2, loop);
		f3 = new Fragment_WelcomePager(3, loop);
		f4 = new Fragment_WelcomePager(4, loop);
		f5 = new Fragment_WelcomePager(5, loop);

		listFragment.add(f1);
		listFragment.add(f2);
		listFragment.add(f3);
		listFragment.add(f4);
		listFragment.add(f5);

		adapter.notifyDataSetChanged();
	}

	// 设置adapter
	public void setAdapter() {
		listFragment = new ArrayList<Fragment>();
		adapter = new FragmentVPAdapter(getSupportFragmentManager(),
				listFragment);
		pager.setAdapter(adapter);
	}

	// pager滚动监听
	public void addPagerChangeListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// The disabled dot marks the current page, the same convention initDot uses for
				// pos. arg0 runs from 0 to 4 and matches the five dots.
				for (int i = 0; i < listDots.size(); i++) {
					listDots.get(i).setEnabled(true);
				}
				listDots.get(arg0).setEnabled(false);

				if (getIntent().getAction() != null
						&& getIntent().getAction().equals("introduction")) {
					welcom_next.setVisibility(View.GONE);

				} else {
					// Page index 4 is the fifth and last page; the enter button is hidden there
					// and shown on the others.
					if (arg0 == 4) {
						welcom_next.setVisibility(View.GONE);
					} else {
						welcom_next.setVisibility(View.VISIBLE);
					}
				}
				// Called on every page change; the same static call runs again in onDestroy.
				Fragment_WelcomePager.stopAnimation();
			}
		});
	}

	// 初始化
	public void initDot(int pos) {
		listDots = new ArrayList<ImageView>();
		// The count of 5 has to match the five fragments added in initPager, or listDots.get in
		// onPageSelected would go out of range.
		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(this);
			// Each dot is a 20dp square, converted to pixels by RunUtils.dip2px.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(RunUtils.dip2px(this, 20),
					RunUtils.dip2px(this, 20));
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER);

			// 设置默认选中的点
			if (i == pos) {
				iv.setEnabled(false);
			} else {
				iv.setEnabled(true);
			}
			iv.setImageResource(R.drawable.welcome_dot_select);
			iv.setTag(i);
			llayout.addView(iv);
			listDots.add(iv);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//首次登陆
		UserInfoSpHelper.putBoolean("isFirstLogin", true);
		Fragment_WelcomePager.stopAnimation();
		
		if (f1 != null) {
			f1 = null;
		}
		if (f2 != null) {
			f2 = null;
		}
		if (f3 != null) {
			f3 = null;
		}
		if (f4 != null) {
			f4 = null;
		}
		if (f5 != null) {
			f5 = null;
		}
	}

	/**
	 * 获得版本，和渠道
	 */

	public void getServer() {
		// Called before the redirect check, so the request is made even when the activity finishes
		// at once; failure results leave HttpHelper's fields untouched.
		ServerModule module = new ServerModule();
		module.getServer(this, new ServerModule.CallRes() {

			@Override
			public void call(String result) {
				if (result.equals("success")) {
					try { // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
						HttpHelper.version_code = getPackageManager()
								.getPackageInfo(getPackageName(), 0).versionCode;
						// 获取软件包大小md5加密
						PackageManager pm = WelcomeActivity.this
								.getPackageManager();
						PackageInfo pInfo = null;
						BigDecimal apkSize = null;
						String mPackageName;
						pInfo = pm.getPackageInfo(getPackageName(), 0);
						mPackageName = pInfo.packageName;
						// Scans the installed applications for this package to reach its
						// publicSourceDir, the APK path. The file length in bytes is cast to int
						// and passed to Utils.parseApkSize.
						List<ApplicationInfo> installList = pm
								.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES);
						for (int i = 0; i < installList.size(); i++) {
							ApplicationInfo info = installList.get(i);
							if (info.packageName.equals(mPackageName)) {
								String dir = info.publicSourceDir;
								int size = (int) new File(dir).length();
								Integer apkSiz = Integer.valueOf(size);
								apkSize = Utils.parseApkSize(apkSiz);
							}
						}
						// If no entry matches the package, apkSize stays null and the string
						// "null" is what gets hashed.
						HttpHelper.APK_Md5Util = Md5Util
								.getMD5Str(apkSize + "");
						// Channel comes from the manifest meta-data key UMENG_CHANNEL.
						HttpHelper.CHANNEL = Utils.getAppMetaData(
								WelcomeActivity.this, "UMENG_CHANNEL");
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
