// Stand-in for the RongCloud IM SDK's image loader: fades the bitmap in (the served loader's displayer).
package io.rong.imageloader.core.display;

import android.graphics.Bitmap;

import io.rong.imageloader.core.assist.LoadedFrom;
import io.rong.imageloader.core.imageaware.ImageAware;

public class FadeInBitmapDisplayer implements BitmapDisplayer {
    private final com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer served;

    public FadeInBitmapDisplayer(int durationMillis) {
        served = new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(durationMillis);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        served.display(bitmap, imageAware,
                com.nostra13.universalimageloader.core.assist.LoadedFrom.valueOf(loadedFrom.name()));
    }
}
