// Stand-in for the RongCloud IM SDK's image loader: the served universal-image-loader 1.9.1 class under RongCloud's package.
package io.rong.imageloader.core.download;

import android.content.Context;

public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    public BaseImageDownloader(Context context) {
        super(context);
    }
}
