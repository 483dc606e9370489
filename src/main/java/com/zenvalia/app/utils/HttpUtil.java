/*
 * Static helpers that pass image display requests to the ImageLoaderUtils singleton. The first
 * call to ImageLoaderUtils.getinstance() sets up and initializes the global ImageLoader. Some
 * helpers first rewrite URLs on the host from Utils.getQiniuHost() into a cropped form
 * (getCut60Url or getCut90Url). Others blur the loaded bitmap or pass it to a CallBitmap callback.
 * The methods that use ImageLoader.getInstance() directly call getinstance() first, so the loader
 * is initialized before it is used.
 */
package com.zenvalia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;

import jp.wasabeef.blurry.Blurry;

public class HttpUtil {
	
	
	/**
	 * The url goes through getImage, which splices it and shows default_aty when loading starts.
	 */
	public static void LoadImage( String url,final  ImageView img ){
		ImageLoaderUtils.getinstance().getImage(img, url);
	}

	public static void LoadImage60Backgrund( String url,final  ImageView img ){
		String backgUrl = url ;
		// startsWith is called on url directly, so url must not be null here. LoadRoundImage
		// checks for an empty url first.
		if ( url.startsWith(Utils.getQiniuHost()) ){
			backgUrl = Utils.getCut60Url(url);
		}
		// getImage2 uses the listener that shows noheaddefalt while the image loads, instead of
		// default_aty.
		ImageLoaderUtils.getinstance().getImage2(img, backgUrl);
	}
	
	public static void LoadImageRoundBackgrund( String url,final  ImageView img ){
		String backgUrl = url ;
		if ( url.startsWith(Utils.getQiniuHost()) ){
			backgUrl = Utils.getCut90Url(url);
		}
		ImageLoaderUtils.getinstance().getImage2(img, backgUrl);
	}
	
	 /**
	  * Loads the spliced url into imageView and replaces the result with a box-blurred drawable.
	  * If the load fails, the image is loaded again normally, without blur.
	  */
	 public static  void getImageWithListenerBlue(final ImageView imageView, final String url ){
		 ImageLoaderUtils.getinstance().getImageWithListener(imageView,  url, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure the same url is loaded again the plain way, so the view still
					// gets an image, just unblurred.
					LoadImage(url, imageView);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						imageView.setImageDrawable(PictureUtils.BoxBlurFilter(loadedImage));
						// The source bitmap is recycled right after the filtered drawable is set,
						// so it must not be used after this line.
						loadedImage.recycle();
					}
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
	 }
	

	/**
	 * When isNeedAnim is true, the image fades in over 200 ms (options2). Otherwise it appears at
	 * once.
	 */
	public static void LoadImageIsNeedAnim(String url, ImageView img, boolean isNeedAnim){

		ImageLoaderUtils.getinstance().getImage(img, url, isNeedAnim);

	}
		
	public static void LoadRoundImage( String url, final ImageView iv  ){
		String bgurl=url;
		// A null or empty url skips the host check and is passed on unchanged.
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith(Utils.getQiniuHost())) {
				bgurl=Utils.getCut90Url(url);
			}
		}

		ImageLoaderUtils.getinstance().getRoundedCornerBitmap(iv, bgurl);
	}
	
	/**
	 * Loads url into img, showing defImageResId while loading, for an empty address and on failure.
	 */
	public static void downLoadImg(Context context, String url, ImageView img, int defImageResId) {
		// the loader is configured by ImageLoaderUtils
		ImageLoaderUtils.getinstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defImageResId)
				.showImageForEmptyUri(defImageResId).showImageOnFail(defImageResId).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// The url is used as given. It does not go through Utils.getSpliceURL like the
		// ImageLoaderUtils helpers.
		ImageLoader.getInstance().displayImage(url, img, options);
	}

	public static void downLoadImage(Context context, String url, ImageView img, int defImageResId) {
		downLoadImg(context, url, img, defImageResId);
	}

	public static void loadLocalImage(String path,ImageView iv){
		ImageLoaderUtils.getinstance().loadLocalImage(path, iv);
	}
	
	/**
	 * 图片已能同步加载时做模糊显示，否则按普通方式加载
	 */
	public static void luerImage(final Context context , final ImageView img, final String uri) {
		// loadImageSync blocks the calling thread until the bitmap is decoded. A null result means
		// there is nothing to blur, so the plain load is used instead.
		Bitmap Bitmap = ImageLoaderUtils.getinstance().loadMemeryImage(uri);
		if (Bitmap != null) {
			// Blur radius 5 at sampling 1, which is full resolution. Blurry runs the blur off the
			// caller's thread and then sets the result on img.
			Blurry.with(context).radius(5).sampling(1).async().from(Bitmap).into(img);
		} else {
			LoadImage(uri, img);
			// The LogUhut methods have empty bodies, so this line writes nothing.
			LogUhut.e("----BoxBlurFilter-->", "--->bitmap空");

		}
	}

	public static void displayFromDrawable(int imageId,ImageView iv){
		ImageLoaderUtils.getinstance().displayFromDrawable(imageId,iv);

	}

	/**
	 * Receives the loaded bitmap, or null when loading failed or was cancelled.
	 */
	public static interface CallBitmap{

		public void send(Bitmap bitmap);

	}
	/**
	 * The synchronized lock covers only starting the request. The callbacks arrive later, after
	 * the method has returned.
	 */
	public static synchronized void getBitmapFromUrl(Context mContext, String url, final CallBitmap call){
		// the loader is configured by ImageLoaderUtils
		ImageLoaderUtils.getinstance();
		// loadImage targets no view, so the task is not cancelled by collection.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {


			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Failure and cancellation both send null, so a caller cannot tell them apart.
				call.send(null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				call.send(loadedImage);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				call.send(null);

			}
		});
	}

}
