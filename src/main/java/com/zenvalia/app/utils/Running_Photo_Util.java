package com.zenvalia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenvalia.app.callback.ImgCallBack;

import java.io.File;

/**
 * Decodes small thumbnails of local photos off the main thread and hands each one back on the
 * main thread.
 */
public class Running_Photo_Util {

	/** 缩略图最小边长 (像素) */
	private static final int THUMB_SIZE = 200;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public Running_Photo_Util(Context context) {
	}

	/** path is a local file path, with or without "file://". */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		final String filePath = path.startsWith("file://") ? path.substring("file://".length()) : path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(filePath), THUMB_SIZE, THUMB_SIZE);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.resultImgCall(imageView, bitmap);
					}
				});
			}
		}).start();
	}
}
