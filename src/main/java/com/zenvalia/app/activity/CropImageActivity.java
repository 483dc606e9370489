/*
 * Shows an image file with a movable square frame and saves the framed part as a new JPEG.
 * onCreate decodes the file at most 1280 pixels on its long side; a missing or unreadable file
 * ends the screen with a toast. The inner CropView fits the bitmap into the view and starts the
 * frame at 80% of the shorter shown side. It keeps the frame inside the image while dragged and
 * maps it back to bitmap pixels when crop_ok is clicked.
 */
package com.zenvalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片：显示 "path" 指向的图片和一个可拖动的正方形框，完成后把框内部分存成新文件，
 * 以 RESULT_OK 和 "path"（新文件路径）返回。
 */
public class CropImageActivity extends BaseFragmentActivity {

	/** 解码时长边不超过此值 */
	private static final int MAX_SIDE = 1280;

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		Bitmap bitmap = decode(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			ToastUtil.showShort("图片读取失败");
			finish();
			return;
		}
		initView(bitmap);
	}

	private void initView(Bitmap bitmap) {
		findViewById(R.id.head_back).setOnClickListener(this);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("裁剪图片");
		cropView = new CropView(this, bitmap);
		((FrameLayout) findViewById(R.id.crop_content)).addView(cropView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.crop_ok:
			String path = save(cropView.getCroppedBitmap());
			if (path == null) {
				ToastUtil.showShort("图片保存失败");
				return;
			}
			Intent data = new Intent();
			data.putExtra("path", path);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private static Bitmap decode(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = new FileInputStream(path);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// The same power-of-two halving as for scanning: a 3000x2000 file gives 3000/2=1500,
			// still over 1280, then 3000/4=750, so the sample is 4 and the bitmap is about
			// 750x500.
			while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			in = new FileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 存到应用缓存目录，返回文件路径；失败返回 null
	 */
	private String save(Bitmap bitmap) {
		// Falls back to the internal cache when external storage offers no cache folder.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// The millisecond timestamp gives each save its own file name, so earlier crops are not
		// overwritten.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Written as JPEG at quality 90. The finally block closes the stream whether or not
			// writing succeeded.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 图片按比例居中显示，正方形裁剪框可在图片范围内拖动
	 */
	static class CropView extends View {
		private final Bitmap bitmap;
		/**
		 * imageRect is where the bitmap is drawn, in view coordinates; frame is the crop square in
		 * the same coordinates.
		 */
		private final RectF imageRect = new RectF();
		private final RectF frame = new RectF();
		private final Paint shade = new Paint();
		private final Paint border = new Paint();
		/**
		 * Last touch point, used to turn each move into a delta.
		 */
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			shade.setColor(0x99000000);
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(3);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The smaller of the two ratios keeps the whole bitmap visible. A 1000x500 bitmap in a
			// 1080x1500 view scales by 1.08 and is shown as 1080x540, centred vertically. The
			// frame side is then 540*0.8 = 432.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * scale;
			float bh = bitmap.getHeight() * scale;
			imageRect.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			float side = Math.min(bw, bh) * 0.8f;
			frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
					imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, imageRect, null);
			// 框外变暗
			canvas.drawRect(0, 0, getWidth(), frame.top, shade);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
			canvas.drawRect(frame, border);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				// 不让框移出图片
				dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
				// Each step is clamped so the frame's edges stay inside imageRect. dy lies between
				// the room above the frame (zero or negative) and the room below it.
				dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
				frame.offset(dx, dy);
				// The finger position is stored even when the move was clamped, so reversing
				// direction moves the frame at once.
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}

		/**
		 * 把框换算到原图坐标后截取
		 */
		Bitmap getCroppedBitmap() {
			if (imageRect.width() == 0) {
				// 尚未布局：取图片中央的正方形
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
			}
			// Bitmap pixels per view pixel. One value serves both axes because the image was shown
			// with a single scale. In the example above, 1000/1080 ≈ 0.926, so the 432-pixel frame
			// maps to a side of 400.
			float scale = bitmap.getWidth() / imageRect.width();
			int x = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
			int y = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
			int side = Math.round(frame.width() * scale);
			// Rounding can push x+side or y+side past the bitmap edge. side is trimmed to the room
			// left on both axes so createBitmap gets a square inside the bitmap.
			side = Math.min(side, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
			return Bitmap.createBitmap(bitmap, x, y, side, side);
		}
	}
}
