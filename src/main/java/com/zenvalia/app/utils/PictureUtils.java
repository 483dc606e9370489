package com.zenvalia.app.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenvalia.app.MyApplication;

public class PictureUtils {

	/** Box blur radius and passes (three passes come close to a gaussian blur). */
	private static final int RADIUS = 10;
	private static final int PASSES = 3;

	/** A blurred copy of the bitmap, as a drawable (blurred backgrounds). */
	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < PASSES; i++) {
			blur(in, out, width, height);
			blur(out, in, height, width);
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(in, 0, width, 0, 0, width, height);
		return new BitmapDrawable(MyApplication.getContext().getResources(), blurred);
	}

	/** Blurs each row of in and writes it transposed into out. */
	private static void blur(int[] in, int[] out, int width, int height) {
		int window = RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -RADIUS; k <= RADIUS; k++) {
					int p = in[row + Math.min(Math.max(x + k, 0), width - 1)];
					a += (p >>> 24) & 0xff;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
			}
		}
	}
}
