package com.zenvalia.app.cell;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.zenvalia.app.utils.HttpUtil;

/**
 * Loads each banner picture (an image URL) through the app's image loader.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        HttpUtil.LoadImage(String.valueOf(path), imageView);
    }
}
