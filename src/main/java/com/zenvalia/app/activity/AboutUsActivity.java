/*
 * Shows an about screen with a back arrow, a fixed title and a label holding the app's version
 * name. A single click handler, myshow, routes taps on the agreement, feature-introduction,
 * public-account and service-call rows by view id. The agreement row opens a web view on a URL
 * read from stored user data. The introduction row starts WelcomeActivity with the action
 * "introduction", and the public-account row copies a name to the clipboard and shows a toast. The
 * call row builds a dialling intent and hands it to toCaptureActivity, which starts it only once
 * the CALL_PHONE runtime permission is granted.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseFragmentActivity {

	TextView title;
	ImageView back;
	TextView about_version;
	
	public  final String phoneNumber = "4005550100";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.abouusactivity);
		initView();
		initTitle();
	}
	
	public void initView()
	{
		title = (TextView) findViewById(R.id.head_title);
		back = (ImageView) findViewById(R.id.head_back);
		about_version =  (TextView) findViewById(R.id.about_version);
		// The version name comes from Utils and is prefixed with a fixed platform label, so the
		// label reads like "For Android v1.2".
		about_version.setText("For Android v"+Utils.getVersionName2(this));
	}
	
	public void initTitle()
	{
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		title.setText("U运动");
	}
	
	/**
	 * Nothing in this class registers this method as a listener; any view id other than the four
	 * rows falls to default and does nothing.
	 */
	public void myshow(View v)
	{
		switch (v.getId()) {
		case R.id.about_agreement:
			
			IntentUtils.jumpToWebView(this, ServiceSPHelper.ReadUser(this).get("userProtocolUrl"), null, "1");
			
			break;

		case R.id.about_functionIntroduction:

			Intent jumpTointroductionActivity =  new Intent(this, WelcomeActivity.class);	
			jumpTointroductionActivity.setAction("introduction");
			startActivity(jumpTointroductionActivity);
			
			break;
			
		case R.id.about_wecharInvest:
			
			Utils.copy("U运动",this);
			ToastUtil.showShort("公众号已复制到粘贴板中，请在微信公众号中粘贴搜索");
			break;
			
		case R.id.about_serviceCall:
			// 拨打服务电话
			
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
			// ACTION_CALL places the call directly without a confirmation step, which is why the
			// intent goes through the permission gate instead of straight to startActivity.
			toCaptureActivity(intent);
			break;

		default:
			break;
		}
		
		
	}

	
	
	/**
	 * The intent is final so the anonymous callback can capture it. On denial, the
	 * PermissionRequestObj is asked to show a dialog that sends the user to manual settings, and
	 * the call is never started.
	 */
	public void toCaptureActivity(final Intent intent)
	{
		ArrayList<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.CALL_PHONE);
		
		doRequestPermissions(new PermissionRequestObj(permissions) {
			@Override
			public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
				if(allGranted)
				{
					startActivity(intent);
				}
				else
				{
					pro.showManualSetupDialog(AboutUsActivity.this, "通话及本地录音");
				}
				return;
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
