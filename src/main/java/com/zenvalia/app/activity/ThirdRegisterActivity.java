/*
 * Lets a user who signed in through a third-party platform choose between creating a new account
 * and linking an existing one. The platform name, nickname, openId and site arrive as intent
 * extras. The name is shown in a text view, and two specific platform names each pick a matching
 * icon. The first button opens Register with openId, site and Thirdregis set to true, so that
 * registering also binds the third-party account; the second opens ThirdRegisteredActivity with
 * openId and site.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;

public class ThirdRegisterActivity extends BaseFragmentActivity {
	String ThirdRegisterTTName;
	String ThirdRegisterNikeNameN;
	String openId;
	String site;
	TextView ThirdRegisterTT;
	Button ThirdRegisterBtn1;
	Button ThirdRegisterBtn2;
	ImageView third_register_imageView1;
	private TextView head_title;
	private ImageView head_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_register);
		initView();
		// Must follow initView, because LOGgetIntent writes the extras into views that initView
		// binds.
		LOGgetIntent();
	}
	/**
	 * 得到数据
	 */
	private void LOGgetIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			ThirdRegisterTTName = intent.getStringExtra("ThirdRegisterTTName");
			ThirdRegisterNikeNameN = intent.getStringExtra("ThirdRegisterNikeNameN");
			openId = intent.getStringExtra("openId");
			site = intent.getStringExtra("site");
			ThirdRegisterTT.setText(ThirdRegisterTTName);
			// Any other platform name leaves the layout's default icon in place.
			if (ThirdRegisterTTName.equals("新浪微博")) {
				third_register_imageView1.setImageResource(R.drawable.registered_weibo_icon2x);
			}
			if (ThirdRegisterTTName.equals("微信")) {
				third_register_imageView1.setImageResource(R.drawable.registered_weixin_icon2x);
			}
		}
	}

	private void initView() {
			 ThirdRegisterTT = (TextView) this.findViewById(R.id.ThirdRegisterTT);
			 ThirdRegisterBtn1 = (Button) this.findViewById(R.id.ThirdRegisterBtn1);
			 ThirdRegisterBtn2 = (Button) this.findViewById(R.id.ThirdRegisterBtn2);
			 third_register_imageView1 = (ImageView) this.findViewById(R.id.third_register_imageView1);
			 //head
			 head_back = (ImageView) this.findViewById(R.id.head_back);
			 head_title = (TextView) this.findViewById(R.id.head_title);
			 head_back.setVisibility(View.VISIBLE);
			 head_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ThirdRegisterActivity.this.finish();
				}
			});
			 head_title.setText("关联账号");
			 
			 ThirdRegisterBtn1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// openId and site are read when the button is clicked, so the values filled in
					// by LOGgetIntent after initView are the ones passed on.
					Intent intent = new Intent(ThirdRegisterActivity.this, Register.class);
					intent.putExtra("openId", openId);
					intent.putExtra("site", site);
					intent.putExtra("Thirdregis", true);
					startActivity(intent);
				}
			});
			 ThirdRegisterBtn2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intents = new Intent(ThirdRegisterActivity.this, ThirdRegisteredActivity.class);
					intents.putExtra("openId", openId);
					intents.putExtra("site", site);
					startActivity(intents);
					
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
