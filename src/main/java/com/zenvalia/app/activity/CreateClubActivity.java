/*
 * Lets the user create a club by picking and cropping an avatar from the gallery or camera,
 * choosing a place on a search screen, and entering a name and an introduction. Control moves
 * through activity results: a gallery or camera result is forwarded to the crop screen, and the
 * cropped file is decoded, rounded and compressed into bytemaps. The place screen's result fills
 * the place text and lat/lng. The create button checks all of these fields and then calls getData,
 * which uploads the avatar bytes and, with the returned path, submits the club.
 */
package com.zenvalia.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.QiniuHasKey;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.BitmapUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.QiNiuUpUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClubActivity extends BaseFragmentActivity {
	/**
	 * Request codes for the avatar flow: both the gallery result and the camera result are
	 * forwarded to the crop screen under FLAG_MODIFY_FINISH.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;// 拍照
	private static final int FLAG_MODIFY_FINISH = 7;

	Uri imageUri;
	Bitmap bitmap;
	Bitmap bb;
	String picturePath;
	Bitmap bm ;
	Bitmap btmm;
	/**
	 * Stays null until a crop result has been compressed; the create button will not submit while
	 * it is null.
	 */
	byte []bytemaps;//转为圆形头像二进制流
	String content;
	ArrayList<Bitmap> list;
	Double lat;
	Double lng;
	
	public static final String IMAGE_PATH = "My_uhut";
	/**
	 * Static and also saved in onSaveInstanceState, so the camera file name survives if the
	 * activity is recreated while the camera app is open; the camera result rebuilds the photo's
	 * file from it.
	 */
	private static String localTempImageFileName = "";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");

	EditText creatClub_name;
	EditText creatClub_introduce;
	ImageView creatClub_headimg;
	View title;

	ImageView head_back;
	TextView head_title;
	TextView head_other;

	String imagename;
	GroupModulesData data;// 创建社团model
	TextView creatClub_place;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the name saved before recreation, keeping the current static value if the
			// key is absent.
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
		}
		setContentView(R.layout.createclubactivity);
		initView();
		initTitle();
		selectHeadImag();
	}

	public void initView() {
		creatClub_name = (EditText) findViewById(R.id.creatClub_name);
		creatClub_introduce = (EditText) findViewById(R.id.creatClub_introduce);
		creatClub_headimg = (ImageView) findViewById(R.id.creatClub_headimg);
		title = findViewById(R.id.creatClubsTitle);
		data = new GroupModulesData();
		creatClub_place = (TextView) findViewById(R.id.creatClub_place);
	}
	
	
	public void myshow(View v) {
		Intent intent = new Intent(this, PlaceSearchActivity.class);
		// Request code 110 is matched in onActivityResult, which takes the place only when the
		// result code is 1 rather than RESULT_OK.
		startActivityForResult(intent, 110);
	}

	public void initTitle() {
		head_back = (ImageView) title.findViewById(R.id.head_back);
		head_title = (TextView) title.findViewById(R.id.head_title);
		head_other = (TextView) title.findViewById(R.id.head_other);
		head_title.setText("创建社团");
		head_back.setVisibility(View.VISIBLE);
		head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		head_other.setText("创建");
		head_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure, each showing one toast:
				// trimmed name of 2 to 8 chars, avatar bytes present, place text non-empty,
				// trimmed introduction of 8 to 140 chars, then Utils.isHasUhut on the name with
				// spaces removed must return true. For example, a 9-char name fails the first
				// check even when no avatar is chosen.
				if (creatClub_name.getText().toString().trim().length() < 2
						|| creatClub_name.getText().toString().trim().length() > 8) {
					ToastUtil.showShort("社团名称2~8字");
				} else if (bytemaps ==null) {
					ToastUtil.showShort("请选择头像");
				}else if(creatClub_place.getText().toString().length()==0){
					ToastUtil.showShort("请选择地点");
				} else if (creatClub_introduce.getText().toString().trim()
						.length() < 8
						|| creatClub_introduce.getText().toString().trim()
								.length() > 140) {
					ToastUtil.showShort("请输入社团介绍为8-140字");
				}else if(!Utils.isHasUhut(creatClub_name.getText().toString().replace(" ", ""))){
					ToastUtil.showShort("社团名字不能含有哟哈或U运动");
				} else {
					getData();
				}

			}
		});
	}

	/**
	 * 上传头像并创建社团
	 */
	public void getData() {
		// The dialog is dismissed in the callbacks below, either after the server reply is handled
		// (including a JSON error) or when the upload returns no path.
		showLoadingDialog();
		String name = QiNiuUpUtils.getName(this);
		// The upload bucket is read from the user data stored by ServiceSPHelper.
		String BUCKET = ServiceSPHelper.ReadUser(this).get("qiniuBucket");
		QiNiuUpUtils.upDateTokenQiNiu(bytemaps, BUCKET, name,
				new QiNiuUpUtils.Callback() {
					
					@Override
					public void callMap(QiniuHasKey map) {

						// A null path means the upload failed; the club is submitted only with a
						// non-null path as its avatar.
						if(map.getPath()!=null){
							
				              // Longitude is passed before latitude, and both are strings built
				              // from the Double fields set by the place result.
				              data.addGroup(creatClub_name.getText().toString(), creatClub_introduce.getText().toString(),
								lng+"", lat+"", creatClub_place.getText().toString(),
								map.getPath(),	new GroupModulesData.CallJson() {

									@Override
									public void callJson(String json) {
										try {
											JSONObject object = new JSONObject(json);
											// The reply's code field is read as a string and
											// parsed to an int; 1000 means the club was created,
											// so a broadcast is sent and this activity finishes.
											switch (Integer.parseInt(object.getString("code"))) {
											case 1000:
												ToastUtil.showShort("创建成功");
												Utils.sendSystemBrodcast("UHUT_CLUBCREATDONE", CreateClubActivity.this, null);
												CreateClubActivity.this.finish();
												break;
											case 30014:
												ToastUtil.showShort("已经大于规定创建社团数量了");
											default:
												break;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										dismissDialog();
									}
								});
						}else{
							ToastUtil.showShort("头像上传失败");
							dismissDialog();
						}
						
						
					}
				});

	}

	/**
	 * 点击选择创建社团图片
	 */
	public void selectHeadImag() {
		creatClub_headimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
   				ArrayList<String> permissionlist = new ArrayList<String>();
   				permissionlist.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
   				permissionlist.add(android.Manifest.permission.CAMERA);
   				
   				doRequestPermissions(new PermissionRequestObj(permissionlist) {
   					
   					@Override
   					public void callback(boolean allGranted, List<String> permissionsList_denied,
   							PermissionRequestObj pro) {
   						// The picker sheet opens only if both storage-read and camera permissions
   						// are granted; otherwise a dialog points the user to manual setup.
   						if(allGranted){
   							//　申请的权限都允许了
   		   					perftimage();
   						}else{
   							pro.showManualSetupDialog(CreateClubActivity.this, "存储和相机权限");
   						}
   					}
   				});
			}
		});
	}

	//调用相机相册
	private void perftimage() {
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// 从相册获取图片
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								// The picked image comes back in onActivityResult under
								// FLAG_CHOOSE_IMG.
								startActivityForResult(intent, FLAG_CHOOSE_IMG);
							}
						}).addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// The camera is offered only when external storage is mounted,
								// because the photo is written to the screenshots folder there.
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									try {
										localTempImageFileName = "";
										// The name is the current epoch milliseconds plus .png, so
										// each shot gets a new file; it is kept in the field
										// because the camera result does not carry the path back.
										localTempImageFileName = String.valueOf((new Date())
												.getTime()) + ".png";
										File filePath = FILE_PIC_SCREENSHOT;
										if (!filePath.exists()) {
											filePath.mkdirs();
										}
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										File f = new File(filePath, localTempImageFileName);
										Uri u = Uri.fromFile(f);
										intent.putExtra("orientation", 0);
										intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
										// If no app handles the capture intent, the
										// ActivityNotFoundException is caught and nothing happens.
										startActivityForResult(intent, FLAG_CHOOSE_PHONE);

									} catch (ActivityNotFoundException e) {
									}
								}
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved through the content resolver to a file path;
				// one without an authority is treated as a file URI and its path is used directly.
				// The cursor is closed on both return paths after it is opened.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null,
							null);
					// 返回 没找到选择图片
					if (null == cursor) {
						return;
					}
					// 光标移动至开头 获取图片路径
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (!cursor.moveToFirst() || index < 0) {
						cursor.close();
						return;
					}
					String path = cursor.getString(index);
					cursor.close();

					Intent intent = new Intent(CreateClubActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Intent intent = new Intent(CreateClubActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// 相机拍照
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(CreateClubActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			if (data != null) {
				String path = data.getStringExtra("path");
				// The cropped file is decoded with 800 and 800 passed in, rounded for the preview,
				// then rounded again and compressed with 200 into bytemaps; if compression throws,
				// bytemaps keeps its earlier value.
				Bitmap b = BitmapUtil.getBitmapFromFile(new File(path), 800,
						800);
				try {
					creatClub_headimg.setImageBitmap(BitmapUtil
							.toRoundBitmap2(b));
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUhut.i("----b------->", "" + b);
				try {
					bytemaps =RunUtils.compressBitmap(BitmapUtil.toRoundBitmap2(b), 200);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Checked separately from the chain above; lat and lng default to 0.0 when the extras are
		// absent.
		if(requestCode==110&&resultCode==1){
			creatClub_place.setText(data.getStringExtra("place"));
			lat=data.getDoubleExtra("lat", 0.0);
			lng=data.getDoubleExtra("lng", 0.0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so a pending camera result can still find its file.
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

}
