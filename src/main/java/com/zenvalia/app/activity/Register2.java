/*
 * Second step of phone registration, where the user picks an avatar, enters a nickname and
 * password, and submits. The avatar comes from the gallery or the camera and passes through
 * CropImageActivity. The cropped file is then uploaded to QiNiu in the background while the user
 * fills in the form. The upload state is kept in isUpLoad and the returned key in qiniuUrl, both
 * written by the OnUpToQiNiuListener callbacks this activity registers in onCreate. Submit
 * registers at once, asks the user to wait, or retries a failed upload and registers after it. The
 * server reply reaches a Handler, which on success saves the account to UserInfo and opens
 * PerfectdataActivity.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.OnUpToQiNiuListener;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.EditTextWithDel;
import com.zenvalia.app.custom.NameLengthFilter;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.BitmapUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.QiNiuUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register2 extends BaseFragmentActivity implements
		OnUpToQiNiuListener {
	TextView head_title, setting_img, register_but, register_agreement;
	ImageView back, yonghu_img;
	View view;
	EditTextWithDel register_nickname, register_word;
	/**
	 * imgPath holds the path of the last accepted crop, which is uploaded again when submit
	 * retries a failed upload.
	 */
	String imgPath, code, _msg;
	ServerModule module;
	Bitmap bitmap, bb;
	/**
	 * Static, and saved in onSaveInstanceState and restored in onCreate, so the camera result can
	 * rebuild the photo's file path even if the activity was recreated while the camera app was
	 * open.
	 */
	private static String localTempImageFileName = "";
	public static final String IMAGE_PATH = "My_uhut";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, "My_uhut");
	/**
	 * Folder for camera captures, the My_uhut folder on external storage plus images/screenshots;
	 * it is created on first use.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	/**
	 * Non-null only after a crop has been accepted, so onClickView uses it to tell whether an
	 * avatar was chosen.
	 */
	byte[] bytemaps;
	/**
	 * Storage key from a successful upload; it is sent as the picture field and saved to UserInfo
	 * on success.
	 */
	String qiniuUrl = "";
	/**
	 * Upload state: 0 while an upload is pending (reset before each crop upload starts), 1 after
	 * onUpSuc, 2 after onUpFaild.
	 */
	int isUpLoad = 0;
	/**
	 * Set when submit restarts a failed upload, so onUpSuc runs commit as soon as that retry
	 * finishes.
	 */
	boolean isComit = false;
	/**
	 * Built by a field initializer on the thread that creates the activity, so the registration
	 * reply is handled there whatever thread the HTTP callback uses; only what == 100 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				JSONObject obj;
				try {
					obj = new JSONObject(msg.obj.toString());
					switch (Integer.parseInt(obj.getString("code"))) {
					// The reply carries only the token and ids, so the nickname is read back from
					// the field and the mobile from the launching intent's register_userName
					// extra; userSig uses optString, so a missing value does not stop the save.
					case 1000:
						ToastUtil.showShort("注册成功请完善资料");
						JSONObject obj2 = obj.getJSONObject("data");
						String token = obj2.getString("token");
						String userId = obj2.getString("userId");
						String userSig = obj2.optString("userSig");
						String uid = obj2.getString("uid");
						UserInfo.getInstance().setNickName(
								register_nickname.getText().toString().trim());
						UserInfo.getInstance().setPicture(qiniuUrl);
						UserInfo.getInstance().setToken(token);
						UserInfo.getInstance().setUserId(userId);
						UserInfo.getInstance().setUid(uid);
						UserInfo.getInstance().setUserSig(userSig);
						UserInfo.getInstance().setMobile(
								getIntent().getStringExtra("register_userName"));
						UserInfo.getInstance().commit();
						Intent intent = new Intent(Register2.this,
								PerfectdataActivity.class);
						intent.putExtra("isReg", 1);
						startActivity(intent);
						finish();
						break;
					case 20002:
						ToastUtil.showShort("该用户已存在");
						break;
					case 20020:
						ToastUtil.showShort("该昵称已存在");
						break;
					default:
						ToastUtil.showShort(obj.getString("msg"));
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after any toast and also after a JSONException, closing the loading dialog
				// that commit opened.
				dismissDialog();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
		}
		// ADJUST_PAN keeps the layout size and pans the window so the focused field stays above
		// the keyboard.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_register2_uhut);
		// Registers for upload callbacks before any upload can start; onUpSuc and onUpFaild drive
		// the submit flow.
		ListenerManager.getInstance().setUpToQiNiu(this);
		initView();
		// Runs after initView and replaces the click listeners that initView set on the avatar
		// views, so taps there open the picker instead of reaching onClickView.
		setImageBit();
		addBackListener();
		addUserAgreementListener();
	}

	public void initView() {
		view = findViewById(R.id.register_head);
		back = (ImageView) view.findViewById(R.id.head_back);
		head_title = (TextView) view.findViewById(R.id.head_title);
		back.setVisibility(View.VISIBLE);
		head_title.setText("手机号注册" + "(2/2)");
		register_but = (TextView) view.findViewById(R.id.head_other);
		register_but.setText("提交");
		register_but.setTextColor(getResources().getColor(R.color.all_lvcolor));
		register_but.setOnClickListener(this);
		register_nickname = (EditTextWithDel) findViewById(R.id.register_nickname);
		register_word = (EditTextWithDel) findViewById(R.id.register_word);
		// The nickname is limited while typing by NameLengthFilter with 32, the bound that
		// commit's error toast names.
		register_nickname.setFilters(new InputFilter[] { new NameLengthFilter(
				32) });
		yonghu_img = (ImageView) findViewById(R.id.yonghu_img);
		setting_img = (TextView) findViewById(R.id.setting_img);
		yonghu_img.setOnClickListener(this);
		setting_img.setOnClickListener(this);
		register_agreement = (TextView) findViewById(R.id.register_agreement);
		module = new ServerModule();

	}

	/**
	 * 添加用户协议的监听器
	 */
	public void addUserAgreementListener() {
		register_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the agreement page at the URL stored under userProtocolUrl by
				// ServiceSPHelper.
				IntentUtils.jumpToWebView(Register2.this,
						ServiceSPHelper.ReadUser(Register2.this).get(
								"userProtocolUrl"), null, "1");
			}
		});
	}

	public void setImageBit() {
		yonghu_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setTopImg();
			}
		});
		setting_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				setTopImg();
			}
		});
	}

	/**
	 * Asks for storage and camera together because either picker option may follow; if any
	 * permission is denied, the manual-setup dialog is shown instead of the picker.
	 */
	public void setTopImg() {
		ArrayList<String> permissionlist = new ArrayList<String>();
		permissionlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissionlist.add(Manifest.permission.CAMERA);
		doRequestPermissions(new PermissionRequestObj(permissionlist) {

			@Override
			public void callback(boolean allGranted,
					List<String> permissionsList_denied, PermissionRequestObj pro) {
				if (allGranted) {
					perftimage();
				} else {
					pro.showManualSetupDialog(Register2.this, "存储和相机权限");
				}
			}
		});

	}

	/**
	 * Request codes for onActivityResult: gallery pick, camera capture and crop finished.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;

	private void perftimage() {
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, FLAG_CHOOSE_IMG);
					}
				})
				.addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// 先验证手机是否有sdcard
						String status = Environment.getExternalStorageState();
						// The camera is started only when external storage is mounted; otherwise
						// the tap does nothing.
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							try {
								localTempImageFileName = "";
								// Millisecond timestamp plus .png, so 1234567890123 gives
								// 1234567890123.png, a fresh name for each capture.
								localTempImageFileName = String.valueOf(new Date()
										.getTime()) + ".png";
								File filePath = FILE_PIC_SCREENSHOT;
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								// A file Uri is passed as EXTRA_OUTPUT so the camera writes the
								// full photo there; the result is later found from
								// localTempImageFileName, not from the returned intent.
								Uri u = Uri.fromFile(f);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent,
										FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException e) {

							}
						}

					}
				}).show();
	}

	public void addBackListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_other:
			// Before any crop, bytemaps is null and the user is prompted. With isUpLoad 1 it
			// registers now and with 0 it asks the user to wait. With 2 it shows the dialog,
			// uploads imgPath again and sets isComit so onUpSuc completes the registration.
			if (bytemaps == null) {
				ToastUtil.showShort("请选择头像");
			} else {
				if (isUpLoad == 1) {
					commit();
				} else if (isUpLoad == 0) {
					ToastUtil.showShort("等待头像上传");
				} else {
					showLoadingDialog();
					QiNiuUtil
							.getInstance()
							.upToQiniu(
									ServiceSPHelper.readOneValue(
											Register2.this, "qiniuBucket"),
									imgPath,
									QiNiuUtil.getInstance()
											.getImageName(
													"/uploads/user_img/",
													Register2.this));
					isComit = true;
				}
			}
			break;
		}
	}

	public void commit() {
		// The checks run in order: nickname not empty after trimming, Utils.isHasUhut on the
		// untrimmed nickname, then a trimmed password length of 6 to 20 (5 fails, 20 passes, 21
		// fails). The first check that fails shows its toast and nothing is sent.
		if (!TextUtils.isEmpty(register_nickname.getText().toString().trim())) {
			if (Utils.isHasUhut(register_nickname.getText().toString())) {
				if (register_word.getText().toString().trim().length() > 5
						&& register_word.getText().toString().trim().length() < 21) {
					showLoadingDialog();
					HttpHelper helper = new HttpHelper();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("nickName", register_nickname.getText().toString()
							.trim());
					map.put("mobile",
							getIntent().getStringExtra("register_userName"));
					map.put("regCode",
							getIntent().getStringExtra("securityCode"));
					map.put("passWord", register_word.getText().toString().trim());
					map.put("picture", qiniuUrl);
					// The reply is forwarded to the handler as what 100, where the dialog shown
					// above is dismissed.
					helper.getResult(map, "site_register",
							"/site/register",
							new HttpHelper.CallResult() {

								@Override
								public void callString(String json) {
									Message message = handler.obtainMessage();
									message.what = 100;
									message.obj = json;
									handler.sendMessage(message);
								}
							});

					// Hides the keyboard for both fields once the request is sent.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							register_word.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(
							register_nickname.getWindowToken(), 0);
				} else {
					ToastUtil.showShort("密码应为6-20位字母数字组合");
				}
			} else {
				ToastUtil.showShort("昵称不能含有哟哈或U运动等特殊字符");
			}
		} else {
			ToastUtil.showShort("昵称应为1-32个字节");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The results chain: a gallery or camera result opens CropImageActivity with a file path,
		// and the crop result starts the upload.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				String path;
				// A URI with an authority is resolved to a file path through the DATA column,
				// returning silently if the cursor is null, empty or lacks the column; without an
				// authority the URI's own path is used.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						return;
					}
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (!cursor.moveToFirst() || index < 0) {
						cursor.close();
						return;
					}
					path = cursor.getString(index);
					cursor.close();
					Intent intent1 = new Intent(Register2.this,
							CropImageActivity.class);
					intent1.putExtra("path", path);
					startActivityForResult(intent1, FLAG_MODIFY_FINISH);
				} else {
					Intent intent1 = new Intent(Register2.this,
							CropImageActivity.class);
					intent1.putExtra("path", uri.getPath());
					startActivityForResult(intent1, FLAG_MODIFY_FINISH);
				}

			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {

			// Ignores the returned intent and rebuilds the path from FILE_PIC_SCREENSHOT and the
			// saved file name.
			File file = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent1 = new Intent(Register2.this, CropImageActivity.class);
			intent1.putExtra("path", file.getAbsolutePath());
			startActivityForResult(intent1, FLAG_MODIFY_FINISH);
		}

		else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {

			if (data != null) {
				String path = data.getStringExtra("path");
				imgPath = path;
				File pathfile = new File(path);
				// The decoded bitmap is shown in round form only; the unrounded bitmap fills
				// bytemaps, while the upload sends the cropped file at path itself.
				Bitmap b = BitmapUtil.getBitmapFromFile(pathfile, 800, 800);
				try {
					Bitmap bitmap = BitmapUtil.toRoundBitmap2(b);

					yonghu_img.setImageBitmap(bitmap);
					bytemaps = RunUtils.compressBitmap(b, 200.0f);

					// Resetting to pending before the upload starts makes submit wait until a
					// callback arrives.
					isUpLoad = 0;
					LogUhut.e("---执行--->", "-------执行上传>");
					QiNiuUtil
							.getInstance()
							.upToQiniu(
									ServiceSPHelper.readOneValue(
											Register2.this, "qiniuBucket"),
									path,
									QiNiuUtil.getInstance()
											.getImageName(
													"/uploads/user_img/",
													Register2.this));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void getProgress(String Str) {
	}

	@Override
	public void onUpSuc(String key) {
		// Marks the upload done and keeps the key; if submit was waiting on a retry, registration
		// runs now and the flag is cleared.
		isUpLoad = 1;
		qiniuUrl = key;
		dismissDialog();
		if (isComit) {
			commit();
			isComit = false;
		}
	}

	@Override
	public void onUpFaild(int erroCode) {
		// State 2 makes the next submit press retry the upload; any pending commit is dropped.
		isUpLoad = 2;
		dismissDialog();
		isComit = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file name so the FLAG_CHOOSE_PHONE result can find the photo after
		// recreation.
		outState.putString("localTempImageFileName", localTempImageFileName);
	}
}
