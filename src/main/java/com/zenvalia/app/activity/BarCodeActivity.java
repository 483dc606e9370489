/*
 * Shows a QR code for a group and closes when the code is tapped. onCreate reads groupId from the
 * Intent, Base64-encodes it, appends it to the stored "groupbarcode" value and renders that string
 * as a 900-pixel bitmap, and each step relies on the field set by the one before.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.Base64Util;
import com.zenvalia.zxing.encoding.EncodingHandler;

/**
 * 社群二维码
 */
public class BarCodeActivity extends BaseFragmentActivity {

	private ImageView qrImgImageView;
	String groupId,toBase64GroupId,tospliceUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcodeactivity);
		getIntentData();//获取groupId
		groupIdtoBase64();//对groupId编码
		spliceUrl();//拼接返回字符

		qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);

		// Encoding errors are only logged, leaving the image view empty.
		try {
			//生成的二维码图片大小为900x900
			Bitmap qrCodeBitmap = EncodingHandler.create2Code(tospliceUrl, 900);
			qrImgImageView.setImageBitmap(qrCodeBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		clickFinish();
	}

	public void clickFinish(){

		qrImgImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getIntentData() {
		groupId = getIntent().getStringExtra("groupId");

	}

	public void groupIdtoBase64(){//对groupId进行Base64编码
		// When groupId is null or encoding throws, toBase64GroupId stays null and spliceUrl
		// appends the text "null".
		if(groupId != null){
			try {
				toBase64GroupId = Base64Util.setBase64(groupId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	public void spliceUrl(){//拼接二维码内容地址
		tospliceUrl = ServiceSPHelper.ReadUser(this).get("groupbarcode")+toBase64GroupId;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			resultTextView.setText(scanResult);
		}
	}
	private TextView resultTextView;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


}
