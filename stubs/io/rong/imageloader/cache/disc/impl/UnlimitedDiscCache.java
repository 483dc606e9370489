// Stand-in for the RongCloud IM SDK's image loader: the served universal-image-loader 1.9.1 class under RongCloud's package.
package io.rong.imageloader.cache.disc.impl;

import java.io.File;

public class UnlimitedDiscCache extends com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache {

    public UnlimitedDiscCache(File cacheDir) {
        super(cacheDir);
    }
}
