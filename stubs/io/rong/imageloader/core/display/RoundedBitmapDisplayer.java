// Stand-in for the RongCloud IM SDK's image loader: rounds the bitmap's corners (the served loader's displayer).
package io.rong.imageloader.core.display;

import android.graphics.Bitmap;

import io.rong.imageloader.core.assist.LoadedFrom;
import io.rong.imageloader.core.imageaware.ImageAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {
    private final com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer served;

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        served = new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(cornerRadiusPixels);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        served.display(bitmap, imageAware,
                com.nostra13.universalimageloader.core.assist.LoadedFrom.valueOf(loadedFrom.name()));
    }
}
