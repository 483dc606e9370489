/*
 * Lets the user pick an image from the gallery and reads a barcode from it with ZXing. The
 * capture_pick click starts the picker, and onActivityResult passes the chosen Uri to decode.
 * decode gets a down-sampled bitmap from readBitmap, binarises its pixels and runs
 * MultiFormatReader over them. When no code is found, a toast is shown and the screen stays open
 * for another pick.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenvalia.app.R;
import com.zenvalia.app.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：从用户选的图片里识别二维码，以 RESULT_OK 和 "result"（识别出的文字）返回给 HomePage。
 */
public class CaptureActivity extends BaseFragmentActivity {

	private static final int FLAG_CHOOSE_IMG = 1;
	/** 解码时长边不超过此值 */
	private static final int MAX_SIDE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initView();
	}

	private void initView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		findViewById(R.id.capture_pick).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("扫一扫");
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.capture_pick:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, FLAG_CHOOSE_IMG);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a Uri, is ignored and the screen stays as it is.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = decode(data.getData());
			if (text == null) {
				ToastUtil.showShort("未识别到二维码");
				return;
			}
			Intent result = new Intent();
			result.putExtra("result", text);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	/**
	 * 读图并识别，读不到图或没有码时返回 null
	 */
	private String decode(Uri uri) {
		Bitmap bitmap = readBitmap(uri);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// ZXing takes a plain array of ARGB ints, one per pixel, row by row; a 1024x768 bitmap
		// needs 786,432 of them.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for a more thorough search, and the character set makes
		// byte-encoded text read as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new MultiFormatReader().decode(binaryBitmap, hints);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	private Bitmap readBitmap(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight. That pass consumes the stream, so
			// it is opened again below for the real decode.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// The sample doubles until both sides fit: for a 4000x3000 image, 4000/2=2000 is still
			// too big and 4000/4=1000 fits, so the sample is 4 and the bitmap is about 1000x750.
			while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
