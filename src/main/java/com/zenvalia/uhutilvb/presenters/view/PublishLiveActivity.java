/*
 * Lets the host set up a live broadcast by choosing a title, a cover image and at most one share
 * target, then asks the server for a chat room and moves on to LiveActivity. A cover picked from
 * the gallery or camera goes through CropImageActivity in onActivityResult, is shown and
 * compressed into bytemaps, and is then uploaded. The upload callbacks set isUpLoad, which creat()
 * checks before it sends the request. creatLive passes the server reply to handler, which fills
 * CurLiveInfo and MySelfInfo, starts LiveActivity and then shares through the platform chosen in
 * sharePlat. Location comes from saved preferences, or from a location request when no city is
 * saved.
 */
package com.zenvalia.uhutilvb.presenters.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.activity.CropImageActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.callback.OnUpToQiNiuListener;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.BitmapUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RequestLocation;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.utils.QiNiuUtil;
import com.zenvalia.uhutilvb.presenters.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes view clicks, share results and cover upload results; onCreate registers it with
 * ListenerManager as the upload listener.
 */
public class PublishLiveActivity extends BaseFragmentActivity implements View.OnClickListener, PlatformActionListener, OnUpToQiNiuListener {

	TextView btn_publish;
	EditText live_title;
	/**
	 * Upload state: 0 means no upload has finished, 1 means onUpSuc ran and 2 means onUpFaild ran.
	 */
	int isUpLoad = 0;
	/**
	 * Key returned by a successful upload; while it is empty, creatLiveRoom uses the user's
	 * picture instead.
	 */
	String qiniuUrl = "";
	ImageView publish_img;
	TextView publish_adres;
	/**
	 * Kept as strings and parsed with Double.parseDouble in creatLiveRoom, so they must hold
	 * numbers; init overwrites them when a location fix arrives.
	 */
	private String lat = UserInfoSpHelper.getString("lat", "0"), lng = UserInfoSpHelper.getString("lng", "1"), address = UserInfoSpHelper.getNowCity(this);
	/**
	 * Set only after a cropped cover is chosen; when it is non-null, creat waits for the upload.
	 */
	byte[] bytemaps;
	String liveTitle = UserInfo.getInstance().getNickName() + "的直播间";
	CheckBox publish_wb, publish_qq, publish_wx, publish_pyq, publish_kj;
	/**
	 * Set to -1 by setSharePlat when nothing is selected; no case in handler matches -1, so no
	 * share is sent. It starts at 2, so the moments share runs unless the user changes it.
	 */
	int  sharePlat = 2;//0 新浪，1 微信，2 朋友圈，3 QQ，4 空间
	Intent intent = null;
	String shareUrl = "";
	/**
	 * img is the cover URL used as both the preview and the share image; desc1 goes to WeChat
	 * friends and QQ, desc2 to moments and Qzone, desc3 to Weibo.
	 */
	private String title = "我正在#U运动#直播，速来围观！", desc1 = "", desc2 = "", desc3 = "", img = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output file name, so a FLAG_CHOOSE_PHONE result can still find the
		// photo if the activity was recreated.
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
		}
		setContentView(R.layout.activity_publish_live);
		// Must run before any ShareSDK.getPlatform call in the share methods.
		ShareSDK.initSDK(this);
		btn_publish = (TextView) findViewById(R.id.btn_publish);
		live_title = (EditText) findViewById(R.id.live_title);
		publish_img = (ImageView) findViewById(R.id.publish_img);
		publish_adres = (TextView) findViewById(R.id.publish_adres);
		publish_wb = (CheckBox) findViewById(R.id.publish_wb);
		publish_pyq = (CheckBox) findViewById(R.id.publish_pyq);
		publish_qq = (CheckBox) findViewById(R.id.publish_qq);
		publish_wx = (CheckBox) findViewById(R.id.publish_wx);
		publish_kj = (CheckBox) findViewById(R.id.publish_kj);
		findViewById(R.id.wb_bg).setOnClickListener(this);
		findViewById(R.id.pyq_bg).setOnClickListener(this);
		findViewById(R.id.qq_bg).setOnClickListener(this);
		findViewById(R.id.wx_bg).setOnClickListener(this);
		findViewById(R.id.kj_bg).setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		// Routes getProgress, onUpSuc and onUpFaild for the upload started in onActivityResult
		// back to this activity.
		ListenerManager.getInstance().setUpToQiNiu(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		// Shows the cover saved by the last successful upload; otherwise shows the user's own head
		// image.
		if (TextUtils.isEmpty(UserInfoSpHelper.getString("liveBg", ""))) {
			img = com.zenvalia.app.utils.Utils.getSelfHeadImg();
		} else {
			img = UserInfoSpHelper.getString("liveBg", "");
		}
		HttpUtil.LoadImage(img, publish_img);
		publish_img.setOnClickListener(this);
		// With no saved city, shows a placeholder and starts a location request; init updates the
		// label when the fix arrives.
		if (TextUtils.isEmpty(address)) {
			publish_adres.setText("定位中");
		init();
		} else {
			publish_adres.setText(address);
		}
		live_title.setFocusable(true);
		live_title.setFocusableInTouchMode(true);
		live_title.requestFocus();
		getjian();
		desc1 = "「" + UserInfo.getInstance().getNickName() + "」正在U运动直播，速来围观，看我直播！";
		desc2 = "你肥你还吃，我瘦我直播！快来#U运动#看「" + UserInfo.getInstance().getNickName() + "」的直播，玩转运动！";
		desc3 = "你收到" + UserInfo.getInstance().getNickName() + "的私密邀请，TA正在肆意挥洒运动荷尔蒙，快到U运动围观";
	}

	/**
	 * Opens the soft keyboard for the title field once, 200 ms later on a Timer thread; cancelling
	 * the timer ends that thread after its single run.
	 */
	public void getjian() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) live_title.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(live_title, 0);
				timer.cancel();
			}

		}, 200);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_close:
				finish();
				break;
			case R.id.publish_img:
				// Storage and camera permission must both be granted before the picker sheet
				// opens; if either is denied, a manual setup dialog is shown instead.
				ArrayList<String> permissionlist = new ArrayList<String>();
				permissionlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				permissionlist.add(Manifest.permission.CAMERA);
				doRequestPermissions(new BaseFragmentActivity.PermissionRequestObj(permissionlist) {
					@Override
					public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
						if (allGranted) {
							perftimage();
						} else {
							pro.showManualSetupDialog(PublishLiveActivity.this, "存储和相机权限");
						}
					}
				});

				break;
			case R.id.btn_publish:
				creat();
				break;
			case R.id.wb_bg:
				onCheckedChanged(R.id.wb_bg);
				break;
			case R.id.wx_bg:
				onCheckedChanged(R.id.wx_bg);
				break;
			case R.id.pyq_bg:
				onCheckedChanged(R.id.pyq_bg);
				break;
			case R.id.qq_bg:
				onCheckedChanged(R.id.qq_bg);
				break;
			case R.id.kj_bg:
				onCheckedChanged(R.id.kj_bg);
				break;
		}
	}

	/**
	 * Resets the cover sign to 0 on each call. Without a new cover it goes straight on; with one,
	 * isUpLoad 1 sets the sign to 1, 0 shows a toast and returns, and 2 goes on with the sign
	 * still 0.
	 */
	public void creat() {
		CurLiveInfo.setCoverImgSign(0);
		if (bytemaps != null) {
			if (isUpLoad == 1) {
				CurLiveInfo.setCoverImgSign(1);
			} else if (isUpLoad == 0) {
				ToastUtil.showShort("等待封面上传");
				return;
			}
		}
		// setTitle has to run first because creatLiveRoom, reached through creatLive, reads
		// liveTitle.
		setTitle();
		creatLive();
	}

	/**
	 * If the fix fails, lat, lng and address keep their preference values. If the province equals
	 * the city, the city is shown once; otherwise the label is "province·city", and an empty
	 * province clears the address.
	 */
	private void init() {
		RequestLocation.getInstance().startLocation(this, new LocationCallBack() {
			@Override
			public void location(AMapLocation arg0) {
				if (arg0 != null && arg0.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					lat = arg0.getLatitude() + "";
					lng = arg0.getLongitude() + "";
					if (arg0.getProvince().length() != 0) {
						if (arg0.getProvince().equals(arg0.getCity())) {
							address = arg0.getCity();
						} else {
							address = arg0.getProvince() + "·" + arg0.getCity();
						}
					} else {
						address = "";
					}
					publish_adres.setText(address);
				}
			}
		});
	}

	/**
	 * Disables the button and shows a dialog that cannot be cancelled, so the request cannot be
	 * sent twice; handler re-enables both. The reply is passed on as message 1, so the UI work
	 * runs on handler's thread.
	 */
	public void creatLive() {
		btn_publish.setClickable(false);
		showLoadingDialog().setCancelable(false);
		Map<String, Object> map = new HashMap<>();
		HttpHelper helper = new HttpHelper();
		helper.getResultString(map, "tencent_getChatRoomId", "/tencent/getChatRoomId", new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Message 1 carries the room request reply; message 2 comes from the share callbacks and does
	 * nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String json = (String) msg.obj;
					btn_publish.setClickable(true);
					dismissDialog();
					// "faild" marks a failed request, and an all-digit reply is an error code
					// (61014 gets its own message). Any other reply is parsed as JSON.
					if (json.equals("faild")) {
						ToastUtil.showShort("创建直播失败");
					}else {
						if (!StringUtil.isInteger(json)) {
							try {
								//								直播间id
								JSONObject jsonObject = new JSONObject(json);
								// The room number is cached before creatLiveRoom, which reads it
								// back through getMyRoomNum. If LiveActivity.isExist is true, no
								// room is created but the share still runs.
								if (!LiveActivity.isExist) {
									int avRoomId = jsonObject.getInt("chatRoomId");
									CurLiveInfo.setLiveId(jsonObject.getString("liveId"));
									MySelfInfo.getInstance().setMyRoomNum(avRoomId);
									MySelfInfo.getInstance().writeToCache(PublishLiveActivity.this);
									creatLiveRoom();
								}
								shareUrl = Utils.getLiveShareUrl(PublishLiveActivity.this,jsonObject.getString("liveId"), UserInfo.getInstance().getUserId());
								switch (sharePlat) {
									case 0:
										SinaWeibo();
										break;
									case 1:
										weixin();
										break;
									case 2:
										weixinPYQ();
										break;
									case 3:
										QQ();
										break;
									case 4:
										Qzone();
										break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {

							if (json.equals("61014")) {
								ToastUtil.showShort(getString(R.string.forbidCreatLive));
							} else {
								ToastUtil.showShort("创建直播失败");
							}
						}
					}
					break;
				case 2:
					break;
			}
		}
	};

	/**
	 * An empty title field gives the default title, the nickname followed by "的直播间".
	 */
	public void setTitle() {
		if (live_title.getText().toString().length() != 0) {
			liveTitle = live_title.getText().toString();
		} else {
			liveTitle = UserInfo.getInstance().getNickName() + "的直播间";
		}
	}

	/**
	 * Marks idStatus as 1 and copies the title, room, location and cover into the static
	 * CurLiveInfo, then starts LiveActivity and closes this screen.
	 */
	public void creatLiveRoom() {
		intent = new Intent(this, LiveActivity.class);
		MySelfInfo.getInstance().setIdStatus(1);
		CurLiveInfo.setTitle(liveTitle);
		CurLiveInfo.setHostID(UserInfo.getInstance().getUserId());
		CurLiveInfo.setRoomNum(MySelfInfo.getInstance().getMyRoomNum());
		CurLiveInfo.setAddress(address);
		CurLiveInfo.setLat1(Double.parseDouble(lat));
		CurLiveInfo.setLong1(Double.parseDouble(lng));
		// With no uploaded cover key, the user's picture becomes the cover URL.
		if (TextUtils.isEmpty(qiniuUrl)) {
			qiniuUrl = UserInfo.getInstance().getPicture();
		}
		CurLiveInfo.setCoverurl(qiniuUrl);
		CurLiveInfo.setHostName(UserInfo.getInstance().getNickName());
		CurLiveInfo.setHostAvator(UserInfo.getInstance().getPicture());
		startActivity(intent);
		finish();
	}

	/**
	 * Request codes: 5 for the gallery pick, 6 for the camera shot and 7 for the finished crop.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	public static final String IMAGE_PATH = "My_uhut";
	/**
	 * Built once, when the class loads, from the external storage directory; camera photos are
	 * written under FILE_PIC_SCREENSHOT.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
	/**
	 * Static, set when the camera is launched, read back in onActivityResult and kept across
	 * recreation by onSaveInstanceState.
	 */
	private static String localTempImageFileName = "";

	private void perftimage() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_CHOOSE_IMG);
			}
		}).addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// Only runs while external storage is mounted; otherwise tapping the camera item
				// does nothing.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						localTempImageFileName = "";
						// The current time in milliseconds plus ".png" gives each shot its own
						// file name.
						localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
						File filePath = FILE_PIC_SCREENSHOT;
						if (!filePath.exists()) {
							filePath.mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(filePath, localTempImageFileName);
						Uri u = Uri.fromFile(f);
						int Angle = 0;
						intent.putExtra("orientation", Angle);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						// The camera writes to the file URI given in EXTRA_OUTPUT; if no activity
						// can handle the intent, the exception is swallowed and nothing happens.
						startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {

					}
				}
			}
		}).show();
	}

	/**
	 * Gallery and camera results both lead to CropImageActivity, and only the crop result is shown
	 * and uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				// 如果在“相册”选择单图
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// A URI with an authority is resolved through its DATA column to a file path;
					// a missing row or column returns without cropping. A URI without an authority
					// has its path used as the file path.
					Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					if (cursor != null) {
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (!cursor.moveToFirst() || index < 0) {
							cursor.close();
							return;
						}
						String path = cursor.getString(index);
						cursor.close();
						Intent finishModify = new Intent(this, CropImageActivity.class);
						finishModify.putExtra("path", path);
						startActivityForResult(finishModify, FLAG_MODIFY_FINISH);
					}
				} else {// 拍照等其他来源或取到的单图
					Intent finishModify = new Intent(this, CropImageActivity.class);
					finishModify.putExtra("path", uri.getPath());
					startActivityForResult(finishModify, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK) {
			// 如果是拍照
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			// The camera result carries no path, so the file is rebuilt from
			// localTempImageFileName.
			Intent finishModify = new Intent(this, CropImageActivity.class);
			finishModify.putExtra("path", f.getAbsolutePath());
			startActivityForResult(finishModify, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {
			// 裁剪完成后显示封面并上传
			if (data != null) {
				String path = data.getStringExtra("path");
				// The decode is capped at 800 by 800. Setting bytemaps makes creat wait, but
				// isUpLoad only changes when the upload callback fires.
				Bitmap b = BitmapUtil.getBitmapFromFile(new File(path), 800, 800);
				publish_img.setImageBitmap(b);
				bytemaps = RunUtils.compressBitmap(b, 200);
				QiNiuUtil.getInstance().upToQiniu(ServiceSPHelper.readOneValue(this, "qiniuBucket"), path, QiNiuUtil.getInstance().getImageName("/applive/", this));
			}
		}
	}

	/**
	 * The share text is desc3 with shareUrl appended, and the link is shareUrl.
	 */
	public void SinaWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(desc3 + shareUrl);
		sp.setImageUrl(img);
		sp.setUrl(shareUrl);
		sp.setTitle(title);
		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	/**
	 * Every share method fills a SinaWeibo.ShareParams and sends it to the platform it fetches;
	 * this one sends a webpage share to WeChat friends.
	 */
	private void weixin() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setImageUrl(img);
		sp.setUrl(shareUrl);
		sp.setText(desc1);
		Platform wechatfriend = ShareSDK.getPlatform(Wechat.NAME);
		wechatfriend.setPlatformActionListener(this);
		wechatfriend.share(sp);
	}

	/**
	 * The moments title joins title and desc2 with a newline, and the text is also desc2.
	 */
	private void weixinPYQ() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title + "\n" + desc2);
		sp.setImageUrl(img);
		sp.setUrl(shareUrl);
		sp.setText(desc2);
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(this);
		wechatMoments.share(sp);
	}

	/**
	 * Qzone and QQ take the link through setTitleUrl rather than setUrl.
	 */
	private void Qzone() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText(desc2);
		sp.setImageUrl(img);
		sp.setComment("我对此分享内容的评论");
		sp.setSite("U运动");
		sp.setSiteUrl("www.live-share.example");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}

	private void QQ() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText(desc1);
		sp.setImageUrl(img);
		sp.setSite("U运动");
		sp.setSiteUrl("www.live-share.example");
		// This platform is looked up by the name string "QQ", not by a NAME constant.
		Platform qq = ShareSDK.getPlatform(this, "QQ");
		qq.setPlatformActionListener(this);
		qq.share(sp);
	}

	/**
	 * All three share callbacks only send message 2, which handler ignores, and log sharePlat.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		handler.sendEmptyMessage(2);
		LogUhut.e("---2--->", "" + sharePlat);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		handler.sendEmptyMessage(2);
		LogUhut.e("---3--->", "" + sharePlat);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		handler.sendEmptyMessage(2);
		LogUhut.e("---4--->", "" + sharePlat);
	}

	/**
	 * Unchecks the other four boxes and leaves the given one as it is, so at most one box stays
	 * checked.
	 */
	public void setAllUnChecked(CheckBox checkBox) {
		switch (checkBox.getId()) {
			case R.id.publish_wb:
				publish_wx.setChecked(false);
				publish_pyq.setChecked(false);
				publish_qq.setChecked(false);
				publish_kj.setChecked(false);
				break;
			case R.id.publish_wx:
				publish_wb.setChecked(false);
				publish_pyq.setChecked(false);
				publish_qq.setChecked(false);
				publish_kj.setChecked(false);
				break;
			case R.id.publish_pyq:
				publish_wx.setChecked(false);
				publish_wb.setChecked(false);
				publish_qq.setChecked(false);
				publish_kj.setChecked(false);
				break;
			case R.id.publish_qq:
				publish_pyq.setChecked(false);
				publish_wx.setChecked(false);
				publish_wb.setChecked(false);
				publish_kj.setChecked(false);
				break;
			case R.id.publish_kj:
				publish_pyq.setChecked(false);
				publish_wx.setChecked(false);
				publish_wb.setChecked(false);
				publish_qq.setChecked(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Example: tapping the Weibo row while it is unchecked clears the others, checks it and sets
	 * sharePlat to 0; tapping it again unchecks it and sets sharePlat to -1.
	 */
	public void setSharePlat(CheckBox checkBox, int a) {
		setAllUnChecked(checkBox);
		if (!checkBox.isChecked()) {
			checkBox.setChecked(true);
			sharePlat = a;
		} else {
			checkBox.setChecked(false);
			sharePlat = -1;
		}
	}

	public void onCheckedChanged(int id) {
		switch (id) {
			case R.id.wb_bg:
				setSharePlat(publish_wb, 0);
				break;
			case R.id.wx_bg:
				setSharePlat(publish_wx, 1);
				break;
			case R.id.pyq_bg:
				setSharePlat(publish_pyq, 2);
				break;
			case R.id.qq_bg:
				setSharePlat(publish_qq, 3);
				break;
			case R.id.kj_bg:
				setSharePlat(publish_kj, 4);
				break;
		}
	}

	/**
	 * Any touch that reaches the activity while a view has focus hides the keyboard and returns
	 * that result instead of passing the event to super.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			result = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void getProgress(String Str) {
		LogUhut.e("--上传进度--", Str);
	}

	/**
	 * Saves host plus key as liveBg, so the next onCreate shows this cover; it also becomes the
	 * share image.
	 */
	@Override
	public void onUpSuc(String key) {
		isUpLoad = 1;
		qiniuUrl = key;
		img = ServiceSPHelper.readOneValue(this, "host") + qiniuUrl;
		UserInfoSpHelper.putString("liveBg", img);
	}

	/**
	 * Setting 2 stops creat from blocking, so the live starts without the cover sign.
	 */
	@Override
	public void onUpFaild(int erroCode) {
		isUpLoad = 2;
		ToastUtil.showShort("封面上传失败");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera file name for the restore in onCreate.
		outState.putString("localTempImageFileName", localTempImageFileName);
	}
}
