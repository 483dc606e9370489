package com.zenvalia.app.utils;

/**
 * Values of the older screens: log files (shared with com.zenvalia.app.Constant) and the paths of
 * the requests they send.
 */
public class Constant {

	public static final String RUNN_ERR_LOG = com.zenvalia.app.Constant.RUNN_ERR_LOG;
	public static final String RUNN_DATE = com.zenvalia.app.Constant.RUNN_DATE;
	public static final String RUNN_ALARM_LOG = com.zenvalia.app.Constant.RUNN + "runn_alarm_log.txt";
	public static final String RUNN_IMAGE_Path = com.zenvalia.app.Constant.RUNN_IMAGE_Path;

	public static final String TEXT_LOGIN_URL = "/site/login";
	public static final String TEXT_THIRD_URL = "/site/thirdlogin";
	public static final String REGESTER_URL = "/site/register";
	public static final String THIRDREGISTER = "/site/thirdRegister";
	public static final String GETMOBILECODE_URL2 = "/site/getMobileCode";
	public static final String RUNNINGDATAUP = "/montion/notifyRecords";
	public static final String DELRUNNINGSHOWRECORD = "/montion/delRecordsInfo";
	public static final String RUNNINGSHOWLISTMODIFY = "/user/montionListmodify";
	public static final String RUNNINGSHOWRECORDLIST = "/user/MyMontion";
	public static final String PASSGROUPUSER = "/group/passGroupUser";
	public static final String CHANGESCORETOU = "/user/changeScoreToU";
}
