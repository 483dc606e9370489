package com.zenvalia.app;

import android.os.Environment;

/**
 * The app's folders on external storage and its fixed values. Folder paths end with "/".
 */
public class Constant {

	/** 项目根目录 */
	public static final String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/uhut/";
	/** 跑步数据和日志 */
	public static final String RUNN = SDPath + "runn/";
	/** 跑步截图 */
	public static final String RUNN_IMAGE_Path = RUNN + "image/";
	/** 跑步错误日志 (文件) */
	public static final String RUNN_ERR_LOG = RUNN + "runn_err_log.txt";
	/** 跑步数据日志 (文件) */
	public static final String RUNN_DATE = RUNN + "runn_date_log.txt";
	/** 直播错误日志 (文件) */
	public static final String LIVE_ERR_LOG = SDPath + "live_err_log.txt";
	/** 接口数据缓存, 图片缓存 */
	public static final String XUTILSCHECHPATH = SDPath + "cache/";
	/** 下载的训练视频 */
	public static final String VIDEOS = SDPath + "videos/";
	/** 分享图片 */
	public static final String QUAN_IMGPATH = SDPath + "images/";

	/** 本版本能显示的动态类型 (FriendMoments message.type) */
	public static final String NOWTYPE = "0,1,2,3,4,5,6,7";

	/** 官方账号的 userId */
	public static final String OFFICEUSERID = "1";
}
