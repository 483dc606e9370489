// Stand-in for the RongCloud IM SDK's image loader: loader configuration, built into the served loader's configuration.
package io.rong.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;

import io.rong.imageloader.cache.disc.naming.HashCodeFileNameGenerator;
import io.rong.imageloader.cache.memory.impl.LruMemoryCache;
import io.rong.imageloader.core.assist.QueueProcessingType;
import io.rong.imageloader.core.decode.BaseImageDecoder;
import io.rong.imageloader.core.download.BaseImageDownloader;

public final class ImageLoaderConfiguration {
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration served;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration served) {
        this.served = served;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder b;

        public Builder(Context context) {
            b = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public Builder memoryCacheExtraOptions(int maxImageWidthForMemoryCache, int maxImageHeightForMemoryCache) {
            b.memoryCacheExtraOptions(maxImageWidthForMemoryCache, maxImageHeightForMemoryCache);
            return this;
        }

        /** The served loader also asks for the file format and quality: JPEG at 75. */
        public Builder discCacheExtraOptions(int maxImageWidthForDiscCache, int maxImageHeightForDiscCache,
                com.nostra13.universalimageloader.core.process.BitmapProcessor processorForDiscCache) {
            b.discCacheExtraOptions(maxImageWidthForDiscCache, maxImageHeightForDiscCache,
                    Bitmap.CompressFormat.JPEG, 75, processorForDiscCache);
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            b.threadPoolSize(threadPoolSize);
            return this;
        }

        public Builder threadPriority(int threadPriority) {
            b.threadPriority(threadPriority);
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            b.tasksProcessingOrder(type.served());
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            b.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder memoryCache(LruMemoryCache memoryCache) {
            b.memoryCache(memoryCache);
            return this;
        }

        public Builder memoryCacheSize(int memoryCacheSize) {
            b.memoryCacheSize(memoryCacheSize);
            return this;
        }

        public Builder memoryCacheSizePercentage(int availableMemoryPercent) {
            b.memoryCacheSizePercentage(availableMemoryPercent);
            return this;
        }

        public Builder discCache(com.nostra13.universalimageloader.cache.disc.DiscCacheAware discCache) {
            b.discCache(discCache);
            return this;
        }

        public Builder discCacheSize(int maxCacheSize) {
            b.discCacheSize(maxCacheSize);
            return this;
        }

        public Builder discCacheFileCount(int maxFileCount) {
            b.discCacheFileCount(maxFileCount);
            return this;
        }

        public Builder discCacheFileNameGenerator(HashCodeFileNameGenerator fileNameGenerator) {
            b.discCacheFileNameGenerator(fileNameGenerator);
            return this;
        }

        public Builder imageDownloader(BaseImageDownloader imageDownloader) {
            b.imageDownloader(imageDownloader);
            return this;
        }

        public Builder imageDecoder(BaseImageDecoder imageDecoder) {
            b.imageDecoder(imageDecoder);
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            b.defaultDisplayImageOptions(options.served);
            return this;
        }

        public Builder writeDebugLogs() {
            b.writeDebugLogs();
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(b.build());
        }
    }
}
