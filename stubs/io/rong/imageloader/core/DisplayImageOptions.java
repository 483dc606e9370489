// Stand-in for the RongCloud IM SDK's image loader: display options, built into the served loader's options.
package io.rong.imageloader.core;

import android.graphics.Bitmap;

import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.assist.LoadedFrom;
import io.rong.imageloader.core.display.BitmapDisplayer;
import io.rong.imageloader.core.imageaware.ImageAware;
import io.rong.imageloader.core.imageaware.ImageViewAware;

public final class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions served;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions served) {
        this.served = served;
    }

    public static DisplayImageOptions createSimple() {
        return new DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple());
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int imageRes) {
            b.showImageOnLoading(imageRes);
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            b.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            b.showImageOnFail(imageRes);
            return this;
        }

        public Builder resetViewBeforeLoading(boolean reset) {
            b.resetViewBeforeLoading(reset);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            b.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            b.cacheOnDisc(cache);
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            b.cacheOnDisc(cache);
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            b.imageScaleType(type.served());
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            b.bitmapConfig(config);
            return this;
        }

        public Builder delayBeforeLoading(int delayInMillis) {
            b.delayBeforeLoading(delayInMillis);
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            b.considerExifParams(consider);
            return this;
        }

        public Builder displayer(final BitmapDisplayer displayer) {
            b.displayer(new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
                @Override
                public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware aware,
                        com.nostra13.universalimageloader.core.assist.LoadedFrom from) {
                    // ImageLoader hands our own ImageViewAware through; wrap anything else
                    ImageAware target = aware instanceof ImageAware ? (ImageAware) aware
                            : new ImageViewAware((android.widget.ImageView) aware.getWrappedView());
                    displayer.display(bitmap, target, LoadedFrom.valueOf(from.name()));
                }
            });
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(b.build());
        }
    }
}
