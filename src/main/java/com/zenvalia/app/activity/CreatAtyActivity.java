/*
 * Builds the form used both to create a group activity and to edit an existing one. onCreate reads
 * the intent extras, binds the views, sets the title mode and, in edit mode, prefills the fields
 * before wiring the poster picker and the in/out radio group. A poster goes from the gallery or
 * camera through a crop screen into bytemaps. The publish button runs creat(), which validates the
 * form, uploads bytemaps through QiNiuUpUtils when present, and then sends the fields through
 * GroupModulesData to add or update the activity. The three time fields share startTime, endTime
 * and closeTime, and each one bounds the pickers of the others.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.QiniuHasKey;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.timeselect.TimeSelector;
import com.zenvalia.app.utils.BitmapUtil;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.QiNiuUpUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatAtyActivity extends BaseFragmentActivity {
    /**
     * Request codes for the picker flow; each is one more than the last (5, 6, 7), so
     * onActivityResult can tell gallery, camera and crop results apart.
     */
    private static final int FLAG_CHOOSE_IMG = 5;
    private static final int FLAG_CHOOSE_PHONE = FLAG_CHOOSE_IMG + 1;
    private static final int FLAG_MODIFY_FINISH = FLAG_CHOOSE_PHONE + 1;
    public static final String IMAGE_PATH = "My_weixin";
    /**
     * Compressed poster bytes from the crop step; null until a poster is chosen, and creat() uses
     * null to decide whether an upload happens at all.
     */
    byte[] bytemaps;
    /**
     * Times are "yyyy-MM-dd HH:mm" strings, first taken from the intent and then overwritten by
     * picker choices; closeTime holds the sign-up deadline shown in creatAtySelectEndTime.
     */
    private String startTime;
    private String endTime;
    private String closeTime;
    /**
     * Mode from the "isCreate" extra, 0 when absent. A value of 1 means create: a poster is
     * required, the add call is used and the create titles are shown. A value of 2 prefills the
     * form in setDefalt. Any other value uses the edit titles and the update call.
     */
    private int isCreate;
    String groupId;
    GroupModulesData data;
    ImageView back;
    TextView title, other;
    TextView creat_AtyStartTime, creat_AtyEndtTime, creatAtySelectEndTime, creatAty_addr;
    EditText creatAty_name, creatAty_phone, creatAty_introduce;
    RadioGroup creatAty_rg;
    RadioButton creatAty_inClub, creatAty_outClub;

    /**
     * getIntentData replaces both with the intent extras, which are null when absent; creat()
     * treats a null lat as no address chosen, and a place search result fills both again.
     */
    String lng = "";
    String lat = "";
    /**
     * "0" for the in-club option and "1" for the out-club option, set by the radio group listener
     * and sent with every add or update.
     */
    String atyType = "0";
    RelativeLayout creatAty_kaifangRl;
    LinearLayout creatAty_kaifangll;
    String content;
    ImageView creatAty_headimg;
    View head;

    /**
     * Name of the camera output file; it is static and also saved in onSaveInstanceState, so the
     * FLAG_CHOOSE_PHONE result can rebuild the path even if the activity was recreated while the
     * camera app was open.
     */
    private static String localTempImageFileName = "";
    /**
     * Resolved once at class load from external storage; camera shots are written under
     * FILE_PIC_SCREENSHOT.
     */
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
    private TimeSelector timeSelector;
    private String actName;
    private String address;
    private String actNotice;
    private String id;
    private String actImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any result arrives, so a camera result delivered to a recreated activity
        // still finds its file name.
        if (savedInstanceState != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
        }
        setContentView(R.layout.creatatyactivitylv_lay);
        // Order matters: the extras must be read before initTitle and setDefalt, which branch on
        // isCreate, and initView must bind the views before any later step touches them.
        getIntentData();
        initView();
        initTitle();
        setDefalt();
        selectHeadImag();
        checkActType();
    }

    public void initView() {
        head = findViewById(R.id.creatAty_head);
        creatAty_headimg = (ImageView) findViewById(R.id.creatAty_img);
        creat_AtyStartTime = (TextView) findViewById(R.id.creat_AtyStartTime);
        creat_AtyEndtTime = (TextView) findViewById(R.id.creat_AtyEndTime);
        creatAtySelectEndTime = (TextView) findViewById(R.id.creatAtySelectEndTime);

        creatAty_name = (EditText) findViewById(R.id.creatAty_name);
        creatAty_phone = (EditText) findViewById(R.id.creatAty_phone);
        creatAty_introduce = (EditText) findViewById(R.id.creatAty_introduce);
        creatAty_addr = (TextView) findViewById(R.id.creatAty_addr);
        creatAty_rg = (RadioGroup) findViewById(R.id.creatAty_rg);
        creatAty_inClub = (RadioButton) findViewById(R.id.creatAty_inClub);
        creatAty_outClub = (RadioButton) findViewById(R.id.creatAty_outClub);

        creatAty_kaifangRl = (RelativeLayout) findViewById(R.id.creatAty_kaifangRl);
        creatAty_kaifangll = (LinearLayout) findViewById(R.id.creatAty_kaifangll);
        data = new GroupModulesData();
        // Changes the default locale for the whole process, not only this screen; the
        // SimpleDateFormat built later in selectTime uses that default.
        Locale.setDefault(Locale.CHINA);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        isCreate = intent.getIntExtra("isCreate", 0);
        // getStringExtra returns null for a missing extra, so in create mode most of these fields
        // start as null.
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        actName = intent.getStringExtra("actName");
        address = intent.getStringExtra("address");
        actNotice = intent.getStringExtra("actNotice");
        endTime = intent.getStringExtra("endTime");
        startTime = intent.getStringExtra("startTime");
        closeTime = intent.getStringExtra("closeTime");
        id = intent.getStringExtra("id");
        actImg = intent.getStringExtra("actImg");
        groupId = intent.getStringExtra("groupId");
    }


    /**
     * Dispatches clicks by view id. The three time rows open a picker with type 1, 2 or 3, and the
     * address row opens PlaceSearchActivity with request code 110, whose result is read at the end
     * of onActivityResult.
     */
    public void myshow(View v) {
        switch (v.getId()) {
            case R.id.creat_AtyStartTimell:
                getStartEndTime(1);
                break;
            case R.id.creat_AtyEndTimell:
                getStartEndTime(2);
                break;
            case R.id.creatAty_address:
                Intent intent = new Intent(CreatAtyActivity.this, PlaceSearchActivity.class);
                startActivityForResult(intent, 110);
                break;
            case R.id.creatAtySelectEndTime:
                getStartEndTime(3);
                break;
        }
    }

    /**
     * Builds a TimeSelector whose allowed range depends on the other two times, then shows it;
     * each handler writes both the label and the matching field, so later pickers and selectTime
     * see the new value.
     */
    public void getStartEndTime(final int type) {
        if (type == 1) {
            // Start picker: runs from now up to the deadline if set, else the end time, else a
            // fixed far limit, so a start cannot be picked after a chosen deadline.
            String s = "2030-11-29 21:54";
            if (!TextUtils.isEmpty(closeTime)) {
                s = closeTime;
            } else if (!TextUtils.isEmpty(endTime)) {
                s = endTime;
            }
            timeSelector = new TimeSelector(CreatAtyActivity.this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    creat_AtyStartTime.setText(time);
                    startTime = time;
                }
            }, Utils.getCurrentTime("yyyy-MM-dd HH:mm"), s);
        } else if (type == 2) {
            // End picker: runs from the deadline if set, else the start time, else now, up to the
            // fixed limit. For example, with a start at 10:00 and no deadline, the earliest end
            // offered is 10:00.
            String s = Utils.getCurrentTime("yyyy-MM-dd HH:mm");
            if (!TextUtils.isEmpty(closeTime)) {
                s = closeTime;
            } else if (!TextUtils.isEmpty(startTime)) {
                s = startTime;
            }
            timeSelector = new TimeSelector(CreatAtyActivity.this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    creat_AtyEndtTime.setText(time);
                    endTime = time;
                }
            }, s, "2030-11-29 21:54");
        } else {
            // Deadline picker: runs from the start time (or now) up to the end time (or the fixed
            // limit).
            String s = Utils.getCurrentTime("yyyy-MM-dd HH:mm");
            String s1 = "2030-11-29 21:54";
            if (!TextUtils.isEmpty(startTime)) {
                s = startTime;
            }
            if (!TextUtils.isEmpty(endTime)) {
                s1 = endTime;
            }
            timeSelector = new TimeSelector(CreatAtyActivity.this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    creatAtySelectEndTime.setText(time);
                    closeTime = time;
                }
            }, s, s1);
        }
        // timeSelector is kept in a field and replaced on every call, so only the newest picker is
        // referenced.
        timeSelector.show();
    }

    public void initTitle() {
        back = (ImageView) head.findViewById(R.id.head_back);
        title = (TextView) head.findViewById(R.id.head_title);
        other = (TextView) head.findViewById(R.id.head_other);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only mode 1 shows the create titles; every other mode, including a missing extra, shows
        // the edit titles. Both buttons run creat().
        if (isCreate == 1) {
            title.setText("创建活动");
            other.setText("发布");
        } else {
            title.setText("编辑活动");
            other.setText("修改");
        }
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creat();
            }
        });
    }

    public void checkActType() {
        // Only updates atyType and the label colors; nothing is sent until creat().
        creatAty_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.creatAty_inClub:
                        atyType = "0";
                        creatAty_inClub.setTextColor(Color.BLACK);
                        creatAty_outClub.setTextColor(Color.GRAY);
                        break;
                    case R.id.creatAty_outClub:
                        atyType = "1";
                        creatAty_inClub.setTextColor(Color.GRAY);
                        creatAty_outClub.setTextColor(Color.BLACK);
                        break;
                }
            }
        });
    }

    /**
     * Parses the three labels and checks their order; an empty label counts as 0 ms. Example:
     * start 10:00 and end 09:00 gives e < s, so it shows the end-before-start toast and returns
     * false. Start 10:00, end 12:00 and deadline 13:00 passes the first check, but s2 > e, so it
     * returns false with the deadline toast.
     */
    public boolean selectTime() {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String stime = creat_AtyStartTime.getText().toString();
        String etime = creat_AtyEndtTime.getText().toString();
        String deadlinetime = creatAtySelectEndTime.getText().toString();
        LogUhut.e("", stime + "------" + etime + "--------" + deadlinetime);
        Date d = null;
        Date d1 = null;
        Date d2 = null;
        long s = 0;
        long s2 = 0;
        long e = 0;
        boolean b = true;

        if (!TextUtils.isEmpty(stime)) {
            try {
                d = simpleDateFormat1.parse(stime);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            s = d.getTime();
        }
        if (!TextUtils.isEmpty(etime)) {
            try {
                d1 = simpleDateFormat1.parse(etime);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            e = d1.getTime();
        }
        if (!TextUtils.isEmpty(deadlinetime)) {
            try {
                d2 = simpleDateFormat1.parse(deadlinetime);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            s2 = d2.getTime();
        }
        // The checks run in order, so only one toast shows; a deadline equal to the end time is
        // allowed.
        if (e < s) {
            ToastUtil.showShort("结束时间不能小于开始时间");
            b = false;
        } else if (s2 > e) {
            ToastUtil.showShort("报名截止时间不能大于结束时间");
            b = false;
        }
        return b;
    }


    /**
     * Checks the form in a fixed order and shows one toast for the first failure, stopping there.
     * Only when every check and selectTime pass does it show the loading dialog and send anything.
     */
    public void creat() {
        // The upload name is taken before validation, even when nothing ends up being sent.
        String name = QiNiuUpUtils.getName(this);
        // A poster is required only in create mode; in edit mode a null bytemaps keeps the
        // existing image.
        if (bytemaps == null && isCreate == 1) {
            ToastUtil.showShort("请选择活动海报");
        } else if (creatAty_name.getText().toString().trim().length() > 20 || creatAty_name.getText().toString().trim().length() < 4) {
            ToastUtil.showShort("请输入活动名称为4-20字");
        } else if (!(creat_AtyStartTime.getText().toString().trim().startsWith("2"))) {
            ToastUtil.showShort("请选择开始时间");
        } else if (!(creat_AtyEndtTime.getText().toString().trim().startsWith("2"))) {
            ToastUtil.showShort("请选择结束时间");
        } else if (lat == null) {
            ToastUtil.showShort("请选择活动地址");
        } else if (!(creatAtySelectEndTime.getText().toString().trim().startsWith("2"))) {
            ToastUtil.showShort("请选择截至时间");
        } else if (!(creatAty_introduce.getText().toString().trim().length() != 0)) {
            ToastUtil.showShort("请输入活动介绍");
        } else if (selectTime()) {
            showLoadingDialog();
            // With no new poster there is nothing to upload, so the update is sent with an empty
            // image path; because of the first check, this branch is reached only outside create
            // mode.
            if (bytemaps == null) {
                updateGroupAct("");
            } else {
                // Uploads the bytes to the bucket stored in the user record. The callback picks
                // the next call by mode and needs a non-null path to continue.
                QiNiuUpUtils.upDateTokenQiNiu(bytemaps, ServiceSPHelper.ReadUser(MyApplication.getContext()).get("qiniuBucket"), name, new QiNiuUpUtils.Callback() {
                    @Override
                    public void callMap(QiniuHasKey qiniuHasKey) {

                        if (isCreate == 1) {
                            if (qiniuHasKey.getPath() != null) {
                                creatClubAct(qiniuHasKey);
                            } else {
                                // The loading dialog is dismissed here because no further request
                                // will close it.
                                dismissDialog();
                                ToastUtil.showShort("头像上传失败");
                            }
                        } else {
                            if (qiniuHasKey.getPath() != null) {
                                updateGroupAct(qiniuHasKey.getPath());
                            } else {
                                dismissDialog();
                                ToastUtil.showShort("头像上传失败");
                            }
                        }

                    }
                });
            }
        }
    }


    /**
     * Sends the trimmed form values, the uploaded image path and atyType to addGroupAct. The
     * callback result is either the string "faild" or a JSON body whose code is a string.
     */
    public void creatClubAct(QiniuHasKey qiniuHasKey) {
        data.addGroupAct(creatAty_name.getText().toString().trim(), creatAty_introduce.getText().toString().trim(), lng, lat,
                creatAty_addr.getText().toString().trim(), groupId, creat_AtyStartTime.getText().toString().trim(), creat_AtyEndtTime.getText().toString().trim(),
                creatAtySelectEndTime.getText().toString().trim(), "", qiniuHasKey.getPath(), atyType, new GroupModulesData.CallJson() {
                    @Override
                    public void callJson(String result) {
                        // Only code 1000 closes the screen, returning result 200 to the caller.
                        // Any other code leaves the form open with no message, and a JSON error is
                        // only printed.
                        if (!result.equals("faild")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = Integer.parseInt(jsonObject.getString("code"));
                                switch (code) {
                                    case 1000:
                                        ToastUtil.showShort("创建成功");
                                        Intent intent = new Intent();
                                        setResult(200, intent);
                                        finish();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showShort("创建失败");
                        }
                        // Runs after the success, "faild" and JSON-error paths alike, so the
                        // dialog from creat() closes once the request answers.
                        CreatAtyActivity.this.dismissDialog();
                    }
                });
    }

    /**
     * Prefills only in mode 2, using the intent extras. It also hides the two open-setting views
     * and loads the current poster from the stored host plus actImg, so the user can edit without
     * picking a new poster.
     */
    public void setDefalt() {
        if (isCreate == 2) {
            creatAty_name.setText(actName);
            creatAty_addr.setText(address);
            creat_AtyStartTime.setText(startTime);
            creat_AtyEndtTime.setText(endTime);
            creatAtySelectEndTime.setText(closeTime);
            creatAty_phone.setText("");
            creatAty_introduce.setText(actNotice);
            creatAty_kaifangRl.setVisibility(View.GONE);
            creatAty_kaifangll.setVisibility(View.GONE);
            HttpUtil.LoadImage(ServiceSPHelper.ReadUser(CreatAtyActivity.this).get("host") + actImg, creatAty_headimg);
        }
    }


    /**
     * Same request shape as creatClubAct, but it carries the activity id from the intent; path is
     * the new upload path, or the empty string when the poster was not changed.
     */
    public void updateGroupAct(String path) {
        data.updateGroupAct(id, creatAty_name.getText().toString().trim(), creatAty_introduce.getText().toString().trim(), lng, lat,
                creatAty_addr.getText().toString().trim(), groupId, creat_AtyStartTime.getText().toString().trim(), creat_AtyEndtTime.getText().toString().trim(),
                creatAtySelectEndTime.getText().toString().trim(), "", path, atyType, new GroupModulesData.CallJson() {
                    @Override
                    public void callJson(String result) {
                        // Result handling mirrors creatClubAct: 1000 finishes with result 200,
                        // "faild" shows the failure toast, and the dialog is closed afterwards.
                        if (!result.equals("faild")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = Integer.parseInt(jsonObject.getString("code"));
                                switch (code) {
                                    case 1000:
                                        ToastUtil.showShort("修改成功");
                                        Intent intent = new Intent();
                                        setResult(200, intent);
                                        finish();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showShort("修改失败");
                        }
                        CreatAtyActivity.this.dismissDialog();
                    }
                });
    }

    /**
     * Storage read and camera permissions are requested together. The picker opens only if all are
     * granted; otherwise the helper shows a dialog pointing the user to manual setup.
     */
    public void selectHeadImag() {
        creatAty_headimg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ArrayList<String> permissionlist = new ArrayList();
                permissionlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionlist.add(Manifest.permission.CAMERA);
                doRequestPermissions(new PermissionRequestObj(permissionlist) {
                    @Override
                    public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
                        if (allGranted) {
                            perftimage();
                        } else {
                            pro.showManualSetupDialog(CreatAtyActivity.this, "存储和相机权限");
                        }
                    }
                });
            }
        });
    }


    /**
     * Offers gallery or camera; both results return to onActivityResult, which sends them on to
     * the crop screen.
     */
    private void perftimage() {
        new ActionSheetDialog(CreatAtyActivity.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A gallery pick accepting any image type, answered under
                                // FLAG_CHOOSE_IMG.
                                Intent getImageByalbum = new Intent();
                                getImageByalbum.setAction("android.intent.action.PICK");
                                getImageByalbum.setType("image/*");
                                startActivityForResult(getImageByalbum, FLAG_CHOOSE_IMG);
                            }
                        })
                .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The camera option does nothing when external storage is not
                                // mounted, since the shot is written there.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    // If no app handles the capture intent, the
                                    // ActivityNotFoundException is swallowed and nothing happens.
                                    try {
                                        localTempImageFileName = "";
                                        // The name comes from the current time in milliseconds
                                        // plus ".png", so each shot gets a new name; it is kept in
                                        // the static field for the result handler.
                                        localTempImageFileName = String.valueOf((new Date()).getTime())
                                                + ".png";
                                        File filePath = FILE_PIC_SCREENSHOT;
                                        if (!filePath.exists()) {
                                            filePath.mkdirs();
                                        }
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        File f = new File(filePath, localTempImageFileName);
                                        // The camera app writes the photo to this file URI, so its
                                        // result intent carries no image and onActivityResult
                                        // rebuilds the path from localTempImageFileName.
                                        Uri u = Uri.fromFile(f);
                                        intent.putExtra("orientation", 0);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                        startActivityForResult(intent, FLAG_CHOOSE_PHONE);

                                    } catch (ActivityNotFoundException e) {
                                    }
                                }
                            }
                        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results both go to CropImageActivity with
        // request code 7. The cropped file path comes back under "path".
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                Uri originalUri = data.getData();
                // A URI with an authority is looked up through the content resolver's DATA column
                // to get a file path; a URI without one has its path passed on directly.
                if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(originalUri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    // A null cursor, an empty result or a missing DATA column ends the handling
                    // quietly, without opening the crop screen.
                    if (cursor == null) {
                        return;
                    }
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (!cursor.moveToFirst() || index < 0) {
                        cursor.close();
                        return;
                    }
                    String n = cursor.getString(index);
                    cursor.close();

                    Intent intent_duqu = new Intent(CreatAtyActivity.this, CropImageActivity.class);
                    intent_duqu.putExtra("path", n);
                    startActivityForResult(intent_duqu, FLAG_MODIFY_FINISH);
                } else {
                    Intent intent_duqu = new Intent(CreatAtyActivity.this, CropImageActivity.class);
                    intent_duqu.putExtra("path", originalUri.getPath());
                    startActivityForResult(intent_duqu, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
            // Rebuilt from the saved name because the camera result carries no data.
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent_duqu = new Intent(CreatAtyActivity.this, CropImageActivity.class);
            intent_duqu.putExtra("path", f.getAbsolutePath());
            startActivityForResult(intent_duqu, FLAG_MODIFY_FINISH);
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            if (data != null) {
                String s = data.getStringExtra("path");
                // The bitmap is shown as the poster preview, and its compressed bytes become
                // bytemaps, which creat() later uploads.
                Bitmap b = BitmapUtil.getBitmapFromFile(new File(s), 800, 800);
                creatAty_headimg.setImageBitmap(b);
                bytemaps = RunUtils.compressBitmap(b, 2000);
            }
        }
        // Separate from the chain above: request 110 is the place search, and result code 1
        // carries the place name and coordinates, stored as strings; a missing coordinate becomes
        // "0.0".
        if (requestCode == 110 && resultCode == 1) {
            creatAty_addr.setText(data.getStringExtra("place"));
            lat = data.getDoubleExtra("lat", 0) + "";
            lng = data.getDoubleExtra("lng", 0) + "";
        }
    }

    @Override
    protected void onResume() {
        // onResume and onPause only call the superclass.
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the camera file name survives recreation; onCreate reads it back before any
        // result is handled.
        outState.putString("localTempImageFileName", localTempImageFileName);
    }
}
