/*
 * Lazily created singleton that sets up the global ImageLoader once and holds the display option
 * presets and the shared listeners. The constructor configures caching, threads and decoding and
 * calls init. Each display method then passes a URL to displayImage with a preset or a per-call
 * option set; most URLs go through Utils.getSpliceURL first. Most display calls catch any
 * exception and drop it. The two shared listeners put a placeholder resource into the view when a
 * load starts, and they differ only in which resource they use.
 */
package com.zenvalia.app.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;

import io.rong.imageloader.cache.disc.impl.UnlimitedDiscCache;
import io.rong.imageloader.cache.disc.naming.HashCodeFileNameGenerator;
import io.rong.imageloader.cache.memory.impl.LruMemoryCache;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.ImageLoaderConfiguration;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.assist.LoadedFrom;
import io.rong.imageloader.core.assist.QueueProcessingType;
import io.rong.imageloader.core.decode.BaseImageDecoder;
import io.rong.imageloader.core.display.BitmapDisplayer;
import io.rong.imageloader.core.display.CircleBitmapDisplayer;
import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imageloader.core.display.RoundedBitmapDisplayer;
import io.rong.imageloader.core.download.BaseImageDownloader;
import io.rong.imageloader.core.imageaware.ImageAware;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.PauseOnScrollListener;

import java.io.File;

public class ImageLoaderUtils {
    /**
     * The single instance. Only getinstance() assigns it.
     */
    private static ImageLoaderUtils mImageLoaderUtil;
    private ImageLoader imageLoader;
    private DisplayImageOptions options ;
    /**
     * Preset used by getImage, getImage2 and getImageWithListener: decode subsampled by a power of
     * two, memory and disk cache, EXIF orientation applied, RGB_565 pixels, and a 100 ms delay
     * before loading.
     */
    private DisplayImageOptions options1 ;
    /**
     * Same settings as options1, plus a 200 ms fade-in when the image is shown.
     */
    private DisplayImageOptions options2 ;
    /**
     * Same base settings, but the bitmap is drawn cropped to a circle by CircleBitmapDisplayer.
     */
    private DisplayImageOptions options3 ;
    /**
     * Shared listener that sets default_aty as the placeholder when a load starts.
     */
    ImageLoadListener imageLoadListener;
    /**
     * Shared listener that sets noheaddefalt as the placeholder when a load starts.
     */
    ImageLoadListener2 imageLoadListener2;

    /**
     * Private, so getinstance() is the only way to build it. Building it is what initializes the
     * global loader.
     */
    private ImageLoaderUtils() {
        imageLoader = ImageLoader.getInstance();

        // Bitmaps kept in the memory cache are limited to 480x800. Three loader threads run at one
        // step below normal priority and take tasks in FIFO order. Only one decoded size per URI
        // stays in memory. Files go to an UnlimitedDiscCache under Constant.XUTILSCHECHPATH and
        // are named by hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                MyApplication.getContext())

                .memoryCacheExtraOptions(480, 800)
                // 内存缓存文件的最大长宽
                .discCacheExtraOptions(480, 800, null)
                // 本地缓存的详细信息(缓存的最大长宽)
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1024 * 1024 * 2))
                .memoryCacheSize(1024 * 1024 * 2)
                //设置内存缓存的大小
                .memoryCacheSizePercentage(13)
                //设置使用内存的百分比

                .discCache(new UnlimitedDiscCache( new File(Constant.XUTILSCHECHPATH)))
                //设置本地缓存路径
                .discCacheSize(50 * 1024 * 1024)
                //设置本地缓存的大小 50MB
                .discCacheFileCount(100)
                //缓存文件的最大个数
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(MyApplication.getContext()))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(
                        DisplayImageOptions.createSimple()).writeDebugLogs()
                .build();
        // init must run before any displayImage call. That is why HttpUtil calls getinstance()
        // before it uses ImageLoader.getInstance() directly.
        imageLoader.init(config);

        options1 = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();

        // Same settings as options1. In getImage, this set is passed when isNeedAnim is false;
        // options2, which fades the image in, is passed when it is true.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(100)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        options2 = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(100)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(200))
                .build();

        options3 = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(100)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .build();

        imageLoadListener = new ImageLoadListener();
        imageLoadListener2 = new ImageLoadListener2();


    }

    /**
     *
     *  给ListView或GridView设置上拉加载时滚动暂停加载图像，降低卡顿现象
     */
    public void setPauseOnScroll(ListView lv) {
        // The two true arguments pause loading both while the user drags the list and while it
        // flings. This listener replaces any scroll listener already set on the list.
        lv.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
    }
    public void setPauseOnScroll(GridView gv) {
        gv.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from building it twice.
     */
    public static ImageLoaderUtils getinstance() {
        if (mImageLoaderUtil == null) {
            synchronized (ImageLoaderUtils.class) {
                if (mImageLoaderUtil == null) {
                    mImageLoaderUtil = new ImageLoaderUtils();
                }
            }
        }
        return mImageLoaderUtil;
    }

    /**
     * 同步加载图片
     */
    public Bitmap loadMemeryImage(String uri) {
        // Blocks until the image is loaded and decoded. HttpUtil.luerImage treats a null return as
        // a failed load.
        return imageLoader.loadImageSync(uri);
    }

    public void getImage(ImageView imageView, String url) {
        String spliceURL = Utils.getSpliceURL(url);
        try {
            // The false argument tells the loader to size the target from the view's layout
            // params, not its measured size.
            ImageAware imageAware = new ImageViewAware(imageView, false);
            // options1 loads the image and imageLoadListener shows default_aty as soon as loading
            // starts.
            imageLoader.displayImage(spliceURL, imageAware, options1,imageLoadListener);
        }catch (Exception e){

        }

    }

    /**
     * Same as getImage, but the placeholder shown at start is noheaddefalt (imageLoadListener2).
     */
    public void getImage2(ImageView imageView, String url){
        String spliceURL = Utils.getSpliceURL(url);
        try {
            ImageAware imageAware = new ImageViewAware(imageView, false);
            imageLoader.displayImage(spliceURL, imageAware, options1, imageLoadListener2);
        }catch (Exception e){

        }

    }

    /**
     * @param imageView
     * @param url
     * @param isNeedAnim 是否需要动画效果
     */
    public void getImage(ImageView imageView, String url, boolean isNeedAnim) {
        // isNeedAnim picks between options2 (fade-in) and options. Both use the same cache and
        // decode settings.
        String spliceURL = Utils.getSpliceURL(url);
        try {
            ImageAware imageAware = new ImageViewAware(imageView, false);
            if(isNeedAnim) {
                imageLoader.displayImage(spliceURL, imageAware, options2);
            }else{
                imageLoader.displayImage(spliceURL, imageAware, options);
            }
        }catch (Exception e){

        }

    }

    /**
     * Every callback is forwarded unchanged to call. This method has no try/catch and passes the
     * ImageView itself rather than an ImageViewAware.
     */
    public void getImageWithListener(ImageView imageView, String url,final ImageLoadingListener call) {
        String spliceURL=Utils.getSpliceURL(url);
        imageLoader.displayImage(spliceURL, imageView, options1,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                call.onLoadingStarted(s,view);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                call.onLoadingFailed(s, view, failReason);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                call.onLoadingComplete(s,view,bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            call.onLoadingCancelled(s,view);
            }
        });

    }
    /**
     * Builds new options on each call: defImageResId is shown while loading, for an empty URI and
     * on failure, and corners are rounded by cornerRadiusPixels. The url is not spliced.
     */
    public void getRoundedImage(ImageView imageView, String url, int defImageResId, int cornerRadiusPixels) {

        if(!TextUtils.isEmpty(url) && !url.contains("!")){

        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(defImageResId)
                .showImageForEmptyUri(defImageResId)
                .showImageOnFail(defImageResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
                .build();
        imageLoader.displayImage(url, imageView, options);
    }

    /**
     * Draws the image through BitmapUtil.toRoundBitmap2 using a custom displayer.
     * imageLoadListener2 shows noheaddefalt until the image arrives.
     */
    public void getRoundedCornerBitmap(ImageView imageView, String url) {

        String spliceURL=Utils.getSpliceURL(url);
        if(!TextUtils.isEmpty(spliceURL) && !spliceURL.contains("!")){

        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware,
                            LoadedFrom arg2) {
                        // The displayer needs a view-backed target. The ImageViewAware built below
                        // always meets this.
                        if (!(imageAware instanceof ImageViewAware)) {
                            throw new IllegalArgumentException(
                                    "ImageAware should wrap ImageView. ImageViewAware is expected.");
                        }
                        // If rounding throws, nothing is set, so the view keeps the placeholder
                        // from imageLoadListener2.
                        try {
                            imageAware.setImageBitmap(BitmapUtil.toRoundBitmap2(bitmap));
                        } catch (Exception e) {

                        }

                    }
                })
                .build();
        ImageAware imageAware = new ImageViewAware(imageView, false);
        try {
            imageLoader.displayImage(spliceURL, imageAware, options,imageLoadListener2);
        }catch (Exception e){

        }
    }

    /**
     * Same rounded display as getRoundedCornerBitmap, but the caller's listener replaces
     * imageLoadListener2, so no placeholder is set unless that listener sets one.
     */
    public void getRoundedCornerBitmapWithListener(ImageView imageView, String url,final ImageLoadingListener mImageLoadListener) {

        String spliceURL=Utils.getSpliceURL(url);
        if(!TextUtils.isEmpty(spliceURL) && !spliceURL.contains("!")){

        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware,
                                        LoadedFrom arg2) {
                        if (!(imageAware instanceof ImageViewAware)) {
                            throw new IllegalArgumentException(
                                    "ImageAware should wrap ImageView. ImageViewAware is expected.");
                        }
                        try {
                            imageAware.setImageBitmap(BitmapUtil.toRoundBitmap2(bitmap));
                        } catch (Exception e) {

                        }

                    }
                })
                .build();
        ImageAware imageAware = new ImageViewAware(imageView, false);
        try {
            imageLoader.displayImage(spliceURL, imageAware, options,mImageLoadListener);
        }catch (Exception e){

        }
    }


    /**
     * 加载本地文件中的图片
     */
    public void loadLocalImage(String path, ImageView iv) {
        getImage(iv, "file://" + path);
    }

    /**
     * @param imageId drawable 图片
     * @param imageView
     */
    public void displayFromDrawable(int imageId, ImageView imageView) {
        // Loads a drawable resource through the loader's drawable scheme. Since no options are
        // passed, the default from the configuration (DisplayImageOptions.createSimple()) applies.
        imageLoader.displayImage("drawable://" + imageId, imageView);
    }

    /**
     * Returns new options on each call, for list rows: the view is reset before loading, the image
     * is stretched to the exact target size, it is cached on disk but not in memory, and it fades
     * in over 200 ms.
     */
    public static DisplayImageOptions getListOptions(){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_aty) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_aty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_aty) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(200))//淡入进来
                .resetViewBeforeLoading(true)
                .build();
    }

   /**
    * Every callback except onLoadingStarted does nothing. onLoadingStarted casts the view to
    * ImageView, so this listener only fits image-view targets.
    */
   class ImageLoadListener2 implements ImageLoadingListener {

       @Override
       public void onLoadingStarted(String s, View view) {
           ((ImageView) view).setImageResource(R.drawable.noheaddefalt);
       }

       @Override
       public void onLoadingFailed(String s, View view, FailReason failReason) {
       }

       @Override
       public void onLoadingComplete(String s, View view, Bitmap bitmap) {
       }

       @Override
       public void onLoadingCancelled(String s, View view) {

       }

   }

    /**
     * Same as ImageLoadListener2 except that the start placeholder is default_aty.
     */
    class ImageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String s, View view) {
            ((ImageView) view).setImageResource(R.drawable.default_aty);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }

    }
}
