// Stand-in for the RongCloud IM SDK's image loader: the served universal-image-loader 1.9.1 class under RongCloud's package.
package io.rong.imageloader.cache.memory.impl;

public class LruMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache {

    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }
}
