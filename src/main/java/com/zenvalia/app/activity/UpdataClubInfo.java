/*
 * Edits an existing club's name, introduction, place and head image, starting from values passed
 * in the launching intent. Tapping the head image asks for storage and camera permissions, then
 * offers album or camera. Both routes pass the chosen file to CropImageActivity, and the cropped
 * result is kept as compressed bytes in bytemaps. Saving validates the fields and uploads an image
 * through QiNiuUpUtils: the new bytes if present, otherwise the current headUrl image downloaded
 * again. It then sends the update with the returned path through GroupModulesData.updateGroup. The
 * camera file name is static and is also written to saved instance state, so the camera result can
 * find the file after the activity is recreated.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.QiniuHasKey;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.BitmapUtil;
import com.zenvalia.app.utils.HttpUtil;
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

public class UpdataClubInfo extends BaseFragmentActivity{
	/**
	 * Request codes for startActivityForResult: album pick, camera capture and crop finished. The
	 * place picker uses the literal 110 instead.
	 */
	private final static int FLAG_CHOOSE_IMG = 5;
	private final static int FLAG_CHOOSE_PHONE = 6;
	private final static int FLAG_MODIFY_FINISH = 7;
	public static final String IMAGE_PATH = "My_weixin";
	/**
	 * Static, so it is shared by every instance and set just before the camera is launched.
	 * onCreate restores it from the bundle in case the process was killed while the camera was
	 * open.
	 */
	private static String localTempImageFileName = "";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Directory where camera captures are written and later read back in onActivityResult.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	EditText creatClub_name,creatClub_introduce;
	ImageView creatClub_headimg;
	ArrayList<Bitmap> list;
	View title;
	ImageView head_back;
	TextView head_title;
	TextView head_other;
	String groupName,groupDesc,groupId,address,lat,lng,headUrl;
    /**
     * Compressed bytes of the newly cropped head image; stays null until a crop finishes, and
     * getData uses that to decide whether to reuse the old image.
     */
    byte[] bytemaps;
    GroupModulesData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the current static value when the key is absent.
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
		}
		setContentView(R.layout.createclubactivity);
		// Extras must be read before initView, because initView calls initInfo, which copies these
		// fields into the views.
		getIntentData();
		initView();
		initTitle();
		selectHeadImag();
	}
	TextView creatClub_place;
	public void initView(){
		creatClub_name =(EditText) findViewById(R.id.creatClub_name);
		creatClub_introduce =(EditText) findViewById(R.id.creatClub_introduce);
		creatClub_headimg=(ImageView) findViewById(R.id.creatClub_headimg);
		title =  findViewById(R.id.creatClubsTitle);
		data = new GroupModulesData();
		creatClub_place= (TextView) findViewById(R.id.creatClub_place);
		initInfo();
	}
	public void getIntentData(){
		Intent it = getIntent();
		groupId = it.getStringExtra("groupId");
		groupName = it.getStringExtra("groupName");
		groupDesc = it.getStringExtra("groupDesc");
		address = it.getStringExtra("address");
		lat = it.getStringExtra("lat");
		lng = it.getStringExtra("lng");
		headUrl = it.getStringExtra("headUrl");
	}
	public void initInfo(){
		creatClub_name.setText(groupName);
		creatClub_introduce.setText(groupDesc);
		creatClub_place.setText(address);
		// Only the remote URL is shown here; no bytes are loaded until save time.
		HttpUtil.LoadRoundImage(headUrl,creatClub_headimg);
	}
	/**
	 * Opens the place search with request code 110; onActivityResult accepts its result only when
	 * resultCode is 1.
	 */
	public void myshow(View v) {
		Intent selectActivity = new Intent(this, PlaceSearchActivity.class);
		startActivityForResult(selectActivity, 110);
	}
	public void initTitle(){
		head_back = (ImageView)title.findViewById(R.id.head_back);
		head_title = (TextView) title.findViewById(R.id.head_title);
		head_other = (TextView) title.findViewById(R.id.head_other);
		head_title.setText("编辑资料");
		head_back.setVisibility(View.VISIBLE);
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head_other.setText("保存");
		head_other.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 // Checks run in order and stop at the first failure: a trimmed name shorter than
				 // 2, an empty place, then a trimmed introduction outside 8..140 characters. For
				 // example, a 7-character introduction is rejected and one of 140 passes.
				 if (creatClub_name.getText().toString().trim().length() <2){
					  ToastUtil.showShort("社团名称不能小于2个字");
				 }else if (creatClub_place.getText().toString().length()==0){
					 ToastUtil.showShort("请选择地点");
				 }else if (creatClub_introduce.getText().toString().trim().length() <8||
                         creatClub_introduce.getText().toString().trim().length() > 140) {
					  ToastUtil.showShort("请输入社团介绍为8-12字");
				 }else{//网络请求
                     // Spaces are removed before the name check; a false result from
                     // Utils.isHasUhut blocks the save.
                     if (!Utils.isHasUhut(creatClub_name.getText().toString().replace(" ", ""))){
          			    ToastUtil.showShort("社团名字不能含有哟哈或U运动");
          		      }else {
                         getData();
                     }
				 }
				
			}
		});
	}
    /**
     * The loading dialog stays up until setInfo2 reports a result or an upload returns no path.
     * When bytemaps is null, no new image was picked, so the current headUrl bitmap is downloaded
     * and compressed with RunUtils.compressBitmap(bm, 200) before upload. Either way the bucket
     * comes from the stored user's "qiniuBucket" value.
     */
    public void getData(){
        showLoadingDialog();
    	final String name= QiNiuUpUtils.getName(this);
    	if (bytemaps==null){
            HttpUtil.getBitmapFromUrl(this,headUrl, new HttpUtil.CallBitmap() {
                @Override
                public void send(Bitmap bm) {
                    byte [] b=RunUtils.compressBitmap(bm,200);
                		QiNiuUpUtils.upDateTokenQiNiu(b, ServiceSPHelper.ReadUser(MyApplication.getContext()).get("qiniuBucket"), name, new QiNiuUpUtils.Callback() {
                			@Override
                			public void callMap(QiniuHasKey map) {
                                // A null path means the upload failed; the save is abandoned and
                                // the club update is never sent.
                                if (map.getPath()!=null){
                                    setInfo2(map.getPath());
                                }else{
                                    dismissDialog();
                                    ToastUtil.showShort("图片上传失败");
                                }
                			}
                		});
                }
            });
        }else{
            QiNiuUpUtils.upDateTokenQiNiu(bytemaps, ServiceSPHelper.ReadUser(MyApplication.getContext()).get("qiniuBucket"), name, new QiNiuUpUtils.Callback() {
                @Override
                public void callMap(QiniuHasKey map) {
                    if (map.getPath()!=null){
                        setInfo2(map.getPath());
                    }else{
                        dismissDialog();
                        ToastUtil.showShort("图片上传失败");
                    }
                }
            });
        }
    }
    /**
     * Sends the trimmed name, an empty third argument and the untrimmed introduction. It also
     * sends address, lat and lng, which the place picker may have replaced, along with the
     * uploaded image path.
     */
    public void setInfo2(String groupImg){
        data.updateGroup(groupId,creatClub_name.getText().toString().trim(),
                "",
                creatClub_introduce.getText().toString(),
                address,
                lat,
                lng,
                groupImg,
                new GroupModulesData.CallJson() {
            @Override
            public void callJson(String json) {
                // "faild" is the marker from updateGroup that is shown as a network error. Of the
                // server codes, 1000 is a successful save and any other code a failed one.
                if (!json.equals("faild")) {
                    try {
                        switch (Integer.parseInt(new JSONObject(json).getString("code"))) {
                            case 1000:
                                ToastUtil.showShort("保存成功");
                                finish();
                                dismissDialog();
                                break;
                            case 30008:
                                ToastUtil.showShort("保存失败");
                                dismissDialog();
                                break;
                            default:
                                ToastUtil.showShort("保存失败");
                                dismissDialog();
                                break;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        ToastUtil.showShort("保存失败");
                        dismissDialog();
                    }
                }else {
                    ToastUtil.showNetDisConect();
                    dismissDialog();
                }
            }
        });
    }
	 public void selectHeadImag(){
 		creatClub_headimg.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v){
                 ArrayList<String> permissionlist=new ArrayList<String>();
                 permissionlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                 permissionlist.add(Manifest.permission.CAMERA);
                 // Both permissions must be granted; if either is denied, only the manual-setup
                 // dialog is shown and no picker opens.
                 doRequestPermissions(new PermissionRequestObj(permissionlist) {
                     @Override
                     public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
                         if (allGranted){
                             perftimage();
                         }else{
                             pro.showManualSetupDialog(UpdataClubInfo.this,"存储和相机权限");
                         }
                     }
                 });
 			}
 		});
 	}
	
	//获取本地图片
	private void perftimage() {
		final ActionSheetDialog ad = new ActionSheetDialog(this);
		ad.builder().setCancelable(true).setCanceledOnTouchOutside(false)
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, 
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Intent openAlbumIntent = new Intent();
								openAlbumIntent
										.setAction(Intent.ACTION_PICK);
								openAlbumIntent.setType("image/*");
								startActivityForResult(openAlbumIntent,
										FLAG_CHOOSE_IMG);
								
							}
				}).addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black, 
						new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// The camera item does nothing when external storage is not mounted.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED))
							try {
								localTempImageFileName = "";
								// The name is the current time in milliseconds plus ".png"; for
								// example, a clock reading of 1234567890123 gives
								// 1234567890123.png.
								localTempImageFileName = String
										.valueOf(new Date().getTime())
										+ ".png";
								File filePath = FILE_PIC_SCREENSHOT;
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath,
										localTempImageFileName);
								// The file URI is passed as EXTRA_OUTPUT so the camera writes its
								// image there; the camera branch of onActivityResult rebuilds the
								// same path from localTempImageFileName.
								Uri u = Uri.fromFile(f);
								intent.putExtra("orientation",
										0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										u);
								startActivityForResult(
										intent,
										FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException localActivityNotFoundException) {
								ToastUtil.showShort("未找到相机应用");
							}
					}

				}).show();
	}
	  Uri imageUri;
      String imagename,picturePath;
       @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG
				&& resultCode == RESULT_OK) {
			if (data != null) {
			    Uri uri=data.getData();
			    // A URI with an authority is resolved to a file path through its _data column. A
			    // URI without an authority has its path used directly.
			    if (!TextUtils.isEmpty(uri.getAuthority())){
			        String[] proj = { MediaStore.Images.Media.DATA };
			        ContentResolver cr=this.getContentResolver();
			        Cursor cursor = cr.query(uri, proj, null, null, null);
			        // A null cursor, an empty result or a missing _data column ends the handling
			        // silently, and no crop is started.
			        if (null == cursor) {
			            return;
			        }
			        int index = cursor.getColumnIndex("_data");
			        if (!cursor.moveToFirst() || index < 0) {
			            cursor.close();
			            return;
			        }
			        String path = cursor.getString(index);
			        cursor.close();
			        Intent intent=new Intent(this,CropImageActivity.class);
			        intent.putExtra("path",path);
			        startActivityForResult(intent, FLAG_MODIFY_FINISH);
			    }else{
			        Intent intent=new Intent(this,CropImageActivity.class);
			        intent.putExtra("path",uri.getPath());
			        startActivityForResult(intent, FLAG_MODIFY_FINISH);
			    }
			}
		}else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == RESULT_OK) {
			// The camera returns no usable intent data here, so the file is found again from the
			// saved name.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
		    Intent intent=new Intent(this,CropImageActivity.class);
		    intent.putExtra("path",f.getAbsolutePath());
		    startActivityForResult(intent, FLAG_MODIFY_FINISH);
			
		}else if(requestCode==FLAG_MODIFY_FINISH&&resultCode==RESULT_OK){
		   if (data!=null){
		       String path= data.getStringExtra("path");
		       // The cropped file is decoded with 800 by 800 passed as the size limits. A failure
		       // while rounding the preview is caught, so bytemaps is still set.
		       Bitmap b= BitmapUtil.getBitmapFromFile(new File(path),800,800);
                try {
                    creatClub_headimg.setImageBitmap(BitmapUtil.toRoundBitmap2(b));
                } catch (Exception e) {
                    e.printStackTrace();
                }
               bytemaps= RunUtils.compressBitmap(b,200);
		   }
		}
		// Latitude and longitude are kept as strings of the double values; a missing extra becomes
		// "0.0".
		if(requestCode ==110 && resultCode==1)
		{
			
			creatClub_place.setText(data.getStringExtra("place"));
			lat=data.getDoubleExtra("lat", 0.0)+"";
			lng=data.getDoubleExtra("lng", 0.0)+"";
			address=data.getStringExtra("place");
		}
	}
      Bitmap bb,bm,btmm;
      Bitmap intentBm;
      Bitmap bitmap;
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
		// Keeps the pending camera file name across recreation; onCreate reads it back.
		outState.putString("localTempImageFileName", localTempImageFileName);
	}
}
