/*
 * Shows the details of one medal. onCreate first copies the "introduction", "name" and "infoPath"
 * extras from the launching Intent into fields, then initView binds the views, loads the image at
 * infoPath into medalDetail_img and fills the name and requirement text. setMedalDetail has to run
 * before initView, because initView reads those three fields; an absent extra leaves its field
 * null. Tapping the back image finishes the activity.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.ImageLoaderUtils;
import com.zenvalia.app.utils.Utils;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;

/**
 *  
 * 文件名：MedalDetailActivity.java 
 * 功能说明：勋章详情
 *
 */
public class MedalDetailActivity extends BaseFragmentActivity{
	ImageView medalDetail_img,img_finish;//勋章
	TextView medalDetail_nickName;//勋章名字
	TextView medalDetail_request;//勋章要求
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medaldetailactivity);
		// This call has to come first, because initView reads the fields it fills.
		setMedalDetail();
		initView();
	}
	String introduction,name,infoPath;
	
	/**
	 * 获取传递过来的参数
	 */
	private void setMedalDetail() {
		//获取勋章
		Intent intent = getIntent();
		introduction = intent.getStringExtra("introduction");
		name = intent.getStringExtra("name");
		infoPath = intent.getStringExtra("infoPath");
	}
	
	/**
	 * 初始化view,和获取数据
	 */
    public void initView(){
    	//勋章图片
    	medalDetail_img = (ImageView) findViewById(R.id.medalDetail_img);
    	//勋章名称
    	medalDetail_nickName = (TextView) findViewById(R.id.medalDetail_nickName);
    	//勋章要求
    	medalDetail_request = (TextView) findViewById(R.id.medalDetail_request);
    	//返回
    	img_finish = (ImageView) findViewById(R.id.img_finish);
    	img_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		});
    	//勋章
    	ImageLoaderUtils.getinstance().getImageWithListener(medalDetail_img,infoPath,new ImageLoadingListener() {

			// The old drawable is cleared so that a previous image does not stay visible while the
			// new one loads; the other three callbacks do nothing.
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				//开始加载图片,先清空图片
				medalDetail_img.setImageDrawable(null);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				//加载失败
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				//加载完成
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

		});
    	//勋章名称
    	medalDetail_nickName.setText(name);
    	//要求
    	medalDetail_request.setText(Utils.getSplitText(introduction));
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
