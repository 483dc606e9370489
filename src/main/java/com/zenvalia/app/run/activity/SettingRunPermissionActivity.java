/*
 * Shows a guide for letting the app run in the background, with setup steps shown in colored HTML
 * text. It loads a list of per-manufacturer launch settings once in onCreate and keeps it in a
 * field, and both onCreate and the click handler match it against Build.MANUFACTURER. If an entry
 * matches, the start button is shown, and clicking it opens that vendor's settings screen. If
 * nothing matches, the click opens the system settings. A header link opens a help page in a web
 * view.
 */
package com.zenvalia.app.run.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.entity.KeepTraceActivityInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

/**
 * 运动权限设置界面
 *
 */
public class SettingRunPermissionActivity extends BaseFragmentActivity {
	/**
	 * Loaded once in onCreate, then read again on every start-button click, so the two loops
	 * always see the same entries.
	 */
	private List<KeepTraceActivityInfo> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_permission_run);
		list = Utils.loadAutoStartConfig();
		((ImageView)findViewById(R.id.head_back)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.head_title)).setText("设置运动权限");
		TextView textView1 = (TextView)findViewById(R.id.text_1);
		String string1 = "找到<font color='#9ec735'>设置</font> 或 <font color='#9ec735'>安全中心</font>";
		textView1.setText(Html.fromHtml(string1));
		TextView textView2 = (TextView)findViewById(R.id.text_2);
		String string2 = "选择<font color='#9ec735'>自启动管理</font> 或 <font color='#9ec735'>受保护的后台应用</font>";
		textView2.setText(Html.fromHtml(string2));
		TextView textView3 = (TextView)findViewById(R.id.text_3);
		String string3 = "找到<font color='#9ec735'>U运动</font> 打开右侧开关";
		textView3.setText(Html.fromHtml(string3));
		TextView textView4 = (TextView)findViewById(R.id.head_other);
		textView4.setText("说明");
		textView4.setOnClickListener(this);

		findViewById(R.id.head_back).setOnClickListener(this);
		findViewById(R.id.start_activity).setOnClickListener(this);

		// Only the first entry whose type equals the device manufacturer, ignoring case, reveals
		// the button. If no entry matches, the button keeps the visibility set in its layout.
		for (KeepTraceActivityInfo keepTraceActivityInfo : list) {
			if(Build.MANUFACTURER.equalsIgnoreCase(keepTraceActivityInfo.getType())) {
				findViewById(R.id.start_activity).setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;

			case R.id.start_activity:
				// Repeats the manufacturer match from onCreate. The first matching entry is
				// launched, and the method returns right away, so the system-settings fallback
				// below never runs for a matched device.
				for (KeepTraceActivityInfo keepTraceActivityInfo : list) {
					if(Build.MANUFACTURER.equalsIgnoreCase(keepTraceActivityInfo.getType())) {
						Bundle bundle = new Bundle();
						bundle.putString("extrastitle", keepTraceActivityInfo.getExtrastitle());
						bundle.putString("extrasname", keepTraceActivityInfo.getExtrasname());

						// When an entry's autostart activity is empty, its main activity is
						// launched instead. The two extras are passed along in a bundle.
						Utils.startActivity(bundle, this, keepTraceActivityInfo.getPackagename(),
								TextUtils.isEmpty(keepTraceActivityInfo.getAutostartactivity()) ? keepTraceActivityInfo.getMainactivity()
										: keepTraceActivityInfo.getAutostartactivity(), "");
						return;
					}
				}
				Intent intent = new Intent("android.settings.SETTINGS");
				startActivity(intent);
				break;
			case R.id.head_other:
				// The page address is the stored "cms" preference value with the fixed help path
				// added to its end.
				String url = ServiceSPHelper.readOneValue(this, "cms") + "/phone/faq/androidPermission";
				IntentUtils.jumpToWebView(this, url, null, false);
				break;
			default:
				break;
		}
	}
}
