/*
 * A callback that hands back an ImageView with its Bitmap, so the receiver knows which view to
 * fill.
 */
package com.zenvalia.app.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    /**
     * 异步图片下载回调
     *
     * @param imageView
     * @param bitmap
     */
    void resultImgCall(ImageView imageView, Bitmap bitmap);
}
