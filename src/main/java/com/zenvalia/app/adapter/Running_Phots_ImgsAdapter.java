/*
 * Backs a grid of local photos, each cell a square thumbnail a quarter of the screen wide with a
 * checkbox pre-ticked for the given positions. Cell views are built once per position and kept in
 * holderlist rather than recycled. Thumbnails go through the ImageLoader singleton configured
 * here, and util.imgExcute is also asked for any position whose bitmap hasn't come back through
 * ImgClallBackLisner. Taps are forwarded with position and checkbox to the OnItemClickClass
 * callback.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ImgCallBack;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.Running_Photo_Util;

import java.util.ArrayList;
import java.util.List;

public class Running_Phots_ImgsAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> dataList;
	Running_Photo_Util util;
	/**
	 * One slot per photo, filled by ImgClallBackLisner; while a slot is null, getView requests
	 * that photo again.
	 */
	public Bitmap []bitmaps;
	private ImageLoader imageLoader;
	OnItemClickClass onItemClickClass;
	List<String> data;
	/**
	 * Cached cell views; entry i is position i's view only when positions are first requested in
	 * order 0, 1, 2 and so on.
	 */
	List<View> holderlist;
	/**
	 * Highest position whose view has been built; starting at -1 makes position 0 the first built,
	 * and setIndex can lower it so cells are built again.
	 */
	private int index=-1;
	int screenWidth;
	ArrayList<Integer> indexPhotos;
	DisplayImageOptions options;
	public Running_Phots_ImgsAdapter(Context context, List<String> data,
			 OnItemClickClass onItemClickClass,ArrayList<Integer> photoIndexes,int screenWidth) {
		dataList = new ArrayList<String>();
		this.indexPhotos = new ArrayList<Integer>();
		this.indexPhotos = photoIndexes;
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
		this.screenWidth = screenWidth;
		bitmaps = new Bitmap[data.size()];
		util = new Running_Photo_Util(context);
		holderlist = new ArrayList<View>();
		for (int i = 0; i < data.size(); i++) {
			dataList.add("file://"+data.get(i));
		}
		 // Caps in-memory images at 480 by 800 and keeps a 2 MB memory cache plus a 50 MB,
		 // 100-file disc cache named by URI MD5. Three low-priority threads serve the newest
		 // request first, with a 5 s connect and 30 s read timeout.
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	                context).memoryCacheExtraOptions(480, 800)//即保存的每个缓存文件的最大长宽
	                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)//设置缓存的详细信息
	                .threadPoolSize(3)//线程池内加载的数量
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .denyCacheImageMultipleSizesInMemory()
	                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation你可以通过自己的内存缓存实现
	                .memoryCacheSize(2 * 1024 * 1024)  
	                .discCacheSize(50 * 1024 * 1024)    
	                .discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .discCacheFileCount(100) //缓存的文件数量
	                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
	                .writeDebugLogs()
	                .build();//开始构建
	        
		 imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.getContext()));
		// The member placeholder shows for an empty URI or a failed load; images decode as
		// RGB_565, two bytes per pixel, and are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.member_pic)	//	空图片
				.showImageOnFail(R.drawable.member_pic)			//	加载失败
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		}
	
	/**
	 * The loader is a process-wide singleton, so clearing its memory cache affects every screen
	 * using it.
	 */
	public void delimage(){
		imageLoader.clearMemoryCache();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setIndex(int index){
		this.index = index;
	}
	
	@Override
	public View getView(int current, View v, ViewGroup parent) {
		
		View view;
		Holder holder;
		// The first test is implied by the second. With index -1, position 0 is built and index
		// becomes 0, and a later call for 0 takes the cached view.
		if(current != index && current > index){
			index = current;
			view =  LayoutInflater.from(context).inflate(
						R.layout.running_photos_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) view.findViewById(R.id.running_share_photos_item_image);
			holder.checkBox = (CheckBox) view.findViewById(R.id.running_share_photos_item_checkBox);
			if(indexPhotos != null){
				for (int i =0;i<indexPhotos.size();i++) {
					if(indexPhotos.get(i) == current){
						holder.checkBox.setChecked(true);
					}
				}
			}
			ViewGroup.LayoutParams para;
			para = holder.imageView.getLayoutParams();
			// Square thumbnails a quarter of the screen wide, e.g. 1080 px gives 270 by 270, so
			// four fit across.
			para.height = screenWidth/4;
			para.width = screenWidth/4;
			holder.imageView.setLayoutParams(para);

			imageLoader.displayImage(dataList.get(current), holder.imageView, options);
			view.setTag(holder);
			holderlist.add(view);
		}else{
			holder = (Holder) holderlist.get(current).getTag();
			view = holderlist.get(current);
		}
		// Runs on every bind until the callback fills bitmaps[current], so one position can be
		// requested several times.
		if(bitmaps[current] == null)
	 util.imgExcute(holder.imageView, 
    				new ImgClallBackLisner(current),dataList.get(current));
		view.setOnClickListener(new OnPhotoClick(current, holder.checkBox));
		return view;
	}
	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}
	class OnPhotoClick implements android.view.View.OnClickListener{
		int position;
		CheckBox checkBox;
		public OnPhotoClick(int position,CheckBox checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}
		@Override
		public void onClick(View v) {
			if (data != null) {
				if (onItemClickClass != null) {
					onItemClickClass.OnItemClick(v, position,checkBox);
				}
			}
		}
	}
	class Holder {
		ImageView imageView;
		CheckBox  checkBox;
	}
	
	
	public class ImgClallBackLisner implements ImgCallBack {
		// 判断用来设置那个数据到 position对应的值上
		int num;
		public ImgClallBackLisner(int num) {
			this.num = num;
		}
		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			// Stores the bitmap under the position bound at construction, then sets it on the
			// image view passed back.
			bitmaps[num] = bitmap;
			imageView.setImageBitmap(bitmap);
		}
	}
}
