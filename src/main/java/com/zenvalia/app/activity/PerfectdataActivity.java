/*
 * Lets the user view and edit their profile (nickname, gender, height, weight, birthday, area and
 * head picture) and saves each change to the server one field at a time. Each editor first shows
 * the new value locally and stores the last confirmed value in the view's tag. It then calls
 * updataUserInfo, whose callback posts to the handler. On success the handler copies the value
 * into the UserInfo singleton and commits it; on failure it restores text and field from the tag.
 * The area picker keeps its current province, city and district names in static fields of
 * GetAddessInfoLogic, which the wheel methods refresh in cascade.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.AppManager;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.OnUpToQiNiuListener;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.MyAlertDialog;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.BitmapUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.utils.QiNiuUtil;
import com.zenvalia.wheel.widget.OnWheelChangedListener;
import com.zenvalia.wheel.widget.WheelView;
import com.zenvalia.wheel.widget.adapters.ArrayWheelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PerfectdataActivity extends BaseFragmentActivity implements OnWheelChangedListener, OnUpToQiNiuListener {

    /**
     * Request codes 5 to 7 sit above 1 to 4, which are used by the PerfectDataSelectActivity
     * requests, so onActivityResult can tell every result apart.
     */
    private static final int FLAG_CHOOSE_IMG = 5;// 相册
    private static final int FLAG_CHOOSE_PHONE = 6;// 拍照
    private static final int FLAG_MODIFY_FINISH = 7;// 上传头像
    /**
     * Passed as arg1 of the handler message to pick which field a server reply belongs to. Values
     * 1 to 4 also match the selectType and request codes used for the editor screen.
     */
    public static final int UPDATANICKNAME = 1;// 昵称
    public static final int UPDATASEX = 2;     // 性别
    public static final int UPDATAHEIGHT = 3;     // 身高
    public static final int UPDATAWEIGHT = 4;    // 体重
    public static final int UPDATABIRTHDAY = 10;  //生日
    public static final int UPDATAHEADIMG = 9;    //更新头像
    public static final int UPDATAADD = 11;  //更新地址

    ImageView perfectdata_image, back;
    TextView perfectdata_nikename, perfectdata_birthday, perfectdata_height, perfectdata_weight, perfectdata_adss, tv_uid, tv_boy_or_girl, title, other;
    /**
     * Year, zero-based month and day for the date picker, so the default birthday string
     * "1990-1-1" maps to {1990, 0, 1}.
     */
    int[] birthy = {1990, 0, 1};
    /**
     * Kept in the unpadded "year-month-day" form that timesdl builds with "%d-%d-%d" and that
     * setDefaltData splits on "-".
     */
    String birthday = "1990-1-1";
    String userId = UserInfo.getInstance().getUserId();
    String areaId = "1";
    /**
     * "1" is shown as 女 by setDefaltData, so the default profile shows that value.
     */
    String gender = "1";
    String nickName = "";
    String height = "170";
    String weight = "60";
    byte[] bytemaps;
    /**
     * Round bitmap of the newly cropped picture; it is shown only once the server confirms the
     * picture in the handler.
     */
    Bitmap headBitmap;

    public String headImg = "";
    public static final String IMAGE_PATH = "My_uhut";
    public static final File FILE_SDCARD = Environment
            .getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
            "images/screenshots");
    /**
     * Static and also saved in onSaveInstanceState, so the camera result can still find its file
     * if the activity is recreated while the camera app is in front.
     */
    private static String localTempImageFileName = "";


    Activity mContext;

    MyAlertDialog addressDialog;
    View alertview;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views even when the HTTP callback comes from another thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    final int upDataType = msg.arg1;//1昵称 3 身高 4 体重 9头像 10 生日
                    // The loading dialog opened by updataUserInfo is closed first, so it also
                    // closes on failure and when JSON parsing throws.
                    dismissDialog();
                    // A reply that is empty or consists only of an integer (an error code such as
                    // "20020") counts as failure. Anything else is parsed as JSON; if parsing
                    // throws, nothing is shown and no field is changed.
                    if (!TextUtils.isEmpty(json) && !StringUtil.isInteger(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            switch (upDataType) {
                                case UPDATANICKNAME:
                                    ToastUtil.showShort("修改昵称成功");
                                    UserInfo.getInstance().setNickName(nickName);
                                    // The tag always holds the last value the server accepted; the
                                    // failure branch below restores from it.
                                    perfectdata_nikename.setTag(nickName);
                                    break;
                                case UPDATASEX:
                                    ToastUtil.showShort("修改性别成功");
                                    UserInfo.getInstance().setGender(gender);
                                    tv_boy_or_girl.setTag(gender);
                                    break;
                                case UPDATAHEIGHT:
                                    ToastUtil.showShort("修改身高成功");
                                    UserInfo.getInstance().setHeight(height);
                                    perfectdata_height.setTag(height);
                                    break;
                                case UPDATAWEIGHT:
                                    ToastUtil.showShort("修改体重成功");
                                    UserInfo.getInstance().setWeight(weight);
                                    perfectdata_weight.setTag(weight);
                                    break;
                                case UPDATAHEADIMG:
                                    ToastUtil.showShort("头像上传成功");
                                    // The stored picture comes from the "picture" field of the
                                    // reply, not from the key that was sent.
                                    UserInfo.getInstance().setPicture(jsonObject.getString("picture"));
                                    perfectdata_image.setImageBitmap(headBitmap);
                                    break;
                                case UPDATABIRTHDAY:
                                    ToastUtil.showShort("修改生日成功");
                                    UserInfo.getInstance().setBirthday(birthday);
                                    perfectdata_birthday.setTag(birthday);
                                    break;
                                case UPDATAADD:
                                    ToastUtil.showShort("修改地址成功");
                                    UserInfo.getInstance().setAreaId(areaId);
                                    // The address view keeps two tags: the plain tag holds the
                                    // shown text, and the tag keyed by the view's own id holds the
                                    // areaId.
                                    perfectdata_adss.setTag(perfectdata_adss.getText().toString());
                                    perfectdata_adss.setTag(perfectdata_adss.getId(), areaId);
                                    break;
                                default:
                                    ToastUtil.showShort("操作成功");
                                    break;
                            }
                            UserInfo.getInstance().commit();
                            // Result code 2 tells the caller that at least one field was saved.
                            setResult(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        switch (upDataType) {
                            case UPDATANICKNAME:
                                // An empty reply and code "20020" each get a toast. Any other
                                // error code reverts the text without a message.
                                if (TextUtils.isEmpty(json)) {
                                    ToastUtil.showShort("修改昵称失败");
                                } else if (json.equals("20020")) {
                                    ToastUtil.showShort("昵称已存在");
                                }
                                // The tag was set to the old nickname before the request, so text
                                // and field go back to that value.
                                if (perfectdata_nikename.getTag() != null) {
                                    perfectdata_nikename.setText((String) perfectdata_nikename.getTag());
                                    nickName = (String) perfectdata_nikename.getTag();
                                }
                                break;
                            case UPDATASEX:
                                ToastUtil.showShort("修改性别失败");
                                if (tv_boy_or_girl.getTag() != null) {
                                    // Tag "0" is shown as 男 and any other value as 女, the same
                                    // mapping used when a new gender is chosen.
                                    if (tv_boy_or_girl.getTag().equals("0")) {
                                        tv_boy_or_girl.setText("男");
                                    } else {
                                        tv_boy_or_girl.setText("女");
                                    }
                                    gender = (String) tv_boy_or_girl.getTag();
                                }
                                break;
                            case UPDATAHEIGHT:
                                ToastUtil.showShort("修改身高失败");
                                if (perfectdata_height.getTag() != null) {
                                    perfectdata_height.setText(perfectdata_height.getTag() + "cm");
                                    height = (String) perfectdata_height.getTag();
                                }
                                break;
                            case UPDATAWEIGHT:
                                ToastUtil.showShort("修改体重失败");
                                if (perfectdata_weight.getTag() != null) {
                                    perfectdata_weight.setText(perfectdata_weight.getTag() + "kg");
                                    weight = (String) perfectdata_weight.getTag();
                                }
                                break;
                            case UPDATAHEADIMG:
                                ToastUtil.showShort("头像上传失败");
                                // No revert is needed because the picture view changes only on
                                // success.
                                break;
                            case UPDATABIRTHDAY:
                                ToastUtil.showShort("修改生日失败");
                                if (perfectdata_birthday.getTag() != null) {
                                    perfectdata_birthday.setText((String) perfectdata_birthday.getTag());
                                    birthday = (String) perfectdata_birthday.getTag();
                                }
                                break;
                            case UPDATAADD:
                                ToastUtil.showShort("修改地址失败");
                                if (perfectdata_adss.getTag() != null) {
                                    perfectdata_adss.setText((String) perfectdata_adss.getTag());
                                    // The area id comes from the keyed tag, while the text comes
                                    // from the plain tag.
                                    areaId = (String) perfectdata_adss.getTag(perfectdata_adss.getId());
                                }
                                break;
                            default:
                                ToastUtil.showShort("操作失败");
                                break;
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Shows the loading dialog, sends the changed fields, and hands the raw reply to the handler
     * with what=1 and the field type in arg1. The handler dismisses the dialog, so every call must
     * reach the handler for the dialog to close.
     */
    public void updataUserInfo(Map<String, Object> useInfoMap, final int upDataType) {
        showLoadingDialog();
        LiveHttpHelper.getInstance().updataInfo(useInfoMap, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = json;
                message.arg1 = upDataType;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any view setup, so a camera result arriving after recreation
            // rebuilds the right file path.
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
        }
        setContentView(R.layout.activity_personaldata);
        mContext = this;
        initView();
        initListener();


    }

    /**
     * Binds the views, configures the header for registration or normal mode, builds the address
     * dialog, then loads the stored profile.
     */
    private void initView() {
        perfectdata_image = (ImageView) findViewById(R.id.perfectdata_image);
        perfectdata_nikename = (TextView) findViewById(R.id.perfectdata_nikename);
        tv_uid = (TextView) findViewById(R.id.tv_uid);
        tv_boy_or_girl = (TextView) findViewById(R.id.tv_boy_or_girl);
        perfectdata_birthday = (TextView) findViewById(R.id.perfectdata_birthday);
        perfectdata_height = (TextView) findViewById(R.id.perfectdata_height);
        perfectdata_weight = (TextView) findViewById(R.id.perfectdata_weight);
        perfectdata_adss = (TextView) findViewById(R.id.perfectdata_adss);
        back = (ImageView) findViewById(R.id.head_back);
        title = (TextView) findViewById(R.id.head_title);
        // 头部返回
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In registration mode ("isReg" == 1) leaving needs a nickname and a picture
                // (isEmptyNickName returns true). It also needs Utils.isHasUhut to accept the
                // nickname. Then every activity is finished and HomePage is started. Outside that
                // mode, back just finishes.
                if (getIntent().getIntExtra("isReg", 0) == 1) {
                    if (isEmptyNickName()) {
                        if (Utils.isHasUhut(UserInfo.getInstance().getNickName())) {
                            AppManager.getAppManager().finishAllActivity();
                            Intent intent = new Intent(PerfectdataActivity.this, HomePage.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showShort("昵称不能含有哟哈或U运动等特殊字符");
                        }
                    }
                } else {
                    finish();
                }
            }
        });
        // Registration mode swaps the back icon and adds a header action that runs the same checks
        // as back before going to HomePage.
        if (getIntent().getIntExtra("isReg", 0) == 1) {
            other = (TextView) findViewById(R.id.head_other);
            back.setImageResource(R.drawable.plubin_camera_del_focused);
            title.setText("个人信息");
            other.setText("启程");
            other.setTextColor(getResources().getColor(R.color.all_lvcolor));
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEmptyNickName()) {
                        if (Utils.isHasUhut(UserInfo.getInstance().getNickName())) {
                            AppManager.getAppManager().finishAllActivity();
                            Intent intent = new Intent(PerfectdataActivity.this, HomePage.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showShort("昵称不能含有哟哈或U运动等特殊字符");
                        }
                    }
                }
            });
        } else {
            title.setText("个人信息");
        }
        // Must be created before addsSelect, which calls builder() on it.
        addressDialog = new MyAlertDialog(mContext);
        addsSelect();
        setDefaltData();
        // The wheels are built before the stored area is read, so they move to it here. An area
        // missing from the table leaves them at the first entries.
        if (data3 != null) {
            mViewProvince.setCurrentItem(data3[0]);
            mViewCity.setCurrentItem(data3[1]);
            mViewDistrict.setCurrentItem(data3[2]);
        }
    }

    /**
     * Registers this activity for the seven rows whose ids onClickView switches on, and for the
     * upload callbacks onUpSuc and onUpFaild.
     */
    void initListener() {
        findViewById(R.id.relativeLayout1).setOnClickListener(this);
        findViewById(R.id.relativeLayout2).setOnClickListener(this);
        findViewById(R.id.relativeLayout4).setOnClickListener(this);
        findViewById(R.id.relativeLayout5).setOnClickListener(this);
        findViewById(R.id.relativeLayout6).setOnClickListener(this);
        findViewById(R.id.relativeLayout7).setOnClickListener(this);
        findViewById(R.id.relativeLayout8).setOnClickListener(this);
        ListenerManager.getInstance().setUpToQiNiu(this);
    }

    /**
     * 设置默认数据
     */
    public void setDefaltData() {
        // Nickname and picture are taken as stored even when empty. The other fields keep their
        // defaults unless UserInfo has a non-empty value.
        nickName = UserInfo.getInstance().getNickName();
        headImg = UserInfo.getInstance().getPicture();
        if (!TextUtils.isEmpty(UserInfo.getInstance().getHeight())) {
            height = UserInfo.getInstance().getHeight();
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().getBirthday())) {
            birthday = UserInfo.getInstance().getBirthday();
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().getWeight())) {
            weight = UserInfo.getInstance().getWeight();
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().getAreaId())) {
            areaId = UserInfo.getInstance().getAreaId();
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().getGender())) {
            gender = UserInfo.getInstance().getGender();
        }
        if (!TextUtils.isEmpty(headImg)) {
            // Only the non-empty check uses headImg; the picture actually loaded comes from
            // Utils.getSelfHeadImg().
            HttpUtil.LoadRoundImage(Utils.getSelfHeadImg(), perfectdata_image);
        }
        perfectdata_birthday.setText(birthday);
        perfectdata_height.setText(height + "cm");
        perfectdata_nikename.setText(nickName);
        perfectdata_weight.setText(weight + "kg");
        perfectdata_adss.setText(GetAddessInfoLogic.findAddessInfo3(areaId));
        // Needs exactly the "year-month-day" integer form. The month is lowered by one because
        // DatePickerDialog counts months from 0, so "1995-5-7" gives {1995, 4, 7}.
        String[] arg = birthday.split("-");
        birthy[0] = Integer.parseInt(arg[0]);
        birthy[1] = Integer.parseInt(arg[1]) - 1;
        birthy[2] = Integer.parseInt(arg[2]);
        // Wheel indices for province, city and district of the stored area, applied to the wheels
        // back in initView.
        data3 = GetAddessInfoLogic.findAddessInfoIdss(areaId);
        if (gender.equals("1")) {
            tv_boy_or_girl.setText("女");
        } else {
            tv_boy_or_girl.setText("男");
        }
        tv_uid.setText(UserInfo.getInstance().getUid());
    }

    /**
     * 判断当前昵称是否为空
     * 是否有头像
     */
    public boolean isEmptyNickName() {
        // Returns true only when both the nickname and the picture are non-empty; otherwise it
        // shows a toast naming the first missing one.
        boolean is_tf = false;
        if (TextUtils.isEmpty(UserInfo.getInstance().getNickName())) {
            ToastUtil.showShort("昵称不能为空");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getPicture())) {
            LogUhut.e("--头像1---", UserInfo.getInstance().getPicture());
            ToastUtil.showShort("请选择头像");
        } else {
            LogUhut.e("--头像2---", UserInfo.getInstance().getPicture());
            is_tf = true;
        }
        return is_tf;
    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            // The picture row asks for storage and camera permission first. If any is denied, a
            // dialog asks the user to grant it in settings; otherwise the source chooser opens.
            case R.id.relativeLayout1:
                ArrayList<String> permissionlist = new ArrayList<String>();
                permissionlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionlist.add(Manifest.permission.CAMERA);
                this.doRequestPermissions(new PermissionRequestObj(permissionlist) {
                    public void callback(boolean allGranted,
                                         List<String> permissionsList_denied,
                                         PermissionRequestObj pro) {
                        if (allGranted) {
                            perftimage();
                        } else {
                            pro.showManualSetupDialog(mContext, "存储和相机权限");
                        }
                    }
                });
                break;
            case R.id.relativeLayout2:
                Intent updatanickname = new Intent(this, PerfectDataSelectActivity.class);
                updatanickname.putExtra("selectType", 1);// 1昵称 2性别 3 身高 4 体重
                updatanickname.putExtra("nickName", perfectdata_nikename.getText().toString());
                // Request code 1 matches selectType 1 and the result code the nickname branch of
                // onActivityResult waits for.
                startActivityForResult(updatanickname, 1);
                break;
            case R.id.relativeLayout4:
                Intent updatasex = new Intent(this, PerfectDataSelectActivity.class);
                updatasex.putExtra("selectType", 2);
                updatasex.putExtra("nowGender", gender);//传递进入加载之前选择的性别 默认为女孩
                // Gender, height and weight use request codes 2, 3 and 4. Each result is accepted
                // only when the result code equals the request code.
                startActivityForResult(updatasex, 2);
                break;
            case R.id.relativeLayout6:
                Intent updataHeight = new Intent(this, PerfectDataSelectActivity.class);
                updataHeight.putExtra("selectType", 3);
                updataHeight.putExtra("nowGender", gender);//传递进入加载之前选择的性别 默认为女孩
                updataHeight.putExtra("nowHeight", height);// 身高cm
                startActivityForResult(updataHeight, 3);
                break;
            case R.id.relativeLayout7:
                Intent updataweight = new Intent(this, PerfectDataSelectActivity.class);
                updataweight.putExtra("selectType", 4);
                updataweight.putExtra("nowGender", gender);//传递进入加载之前选择的性别 默认为女孩
                updataweight.putExtra("nowWeight", weight);// 重量kg
                startActivityForResult(updataweight, 4);
                break;
            case R.id.relativeLayout5:
                // Opens the date picker on the birthday last set in birthy.
                timesdl(birthy[0], birthy[1], birthy[2]);
                break;
            case R.id.relativeLayout8:
                addressDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is turned into a file path before cropping. A URI with an authority is
        // resolved through the media DATA column; a URI without one is used as a plain file path.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        return;
                    }
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // An empty cursor or missing DATA column ends silently, with the cursor closed
                    // and no crop started.
                    if (!cursor.moveToFirst() || index < 0) {
                        cursor.close();
                        return;
                    }
                    String path = cursor.getString(index);
                    cursor.close();
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE
                && resultCode == Activity.RESULT_OK) {
            // The camera wrote to the file named in perftimage, so the path is rebuilt from the
            // same folder and name.
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("path");
                // The cropped file is decoded within 800 by 800. If decoding or upload setup
                // throws, the dialog closes and a failure toast is shown.
                final Bitmap bm = BitmapUtil.getBitmapFromFile(new File(path), 800, 800);
                try {
                     headBitmap = BitmapUtil.toRoundBitmap2(bm);
                    bytemaps = RunUtils.compressBitmap(bm, 200f);
                    showLoadingDialog();
                    // The upload reports back through onUpSuc or onUpFaild. The loading dialog
                    // shown here stays up until one of them, or the handler, closes it.
                    QiNiuUtil.getInstance().upToQiniu(ServiceSPHelper.readOneValue(mContext, "qiniuBucket"), path, QiNiuUtil.getInstance().getImageName("/uploads/user_img/", PerfectdataActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                    ToastUtil.showShort("头像上传失败");
                }
            }

        } else if (requestCode == 2 && resultCode == 2) {// 设置性别修改后
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    // Choosing the same gender ends here without a request.
                    if (gender.equals(bundle.getString("gender"))) {
                        return;
                    }
                    // The old value is tagged before the field changes, so a failed request can
                    // restore it.
                    tv_boy_or_girl.setTag(gender);
                    gender = bundle.getString("gender");
                    if (gender.equals("0")) {
                        tv_boy_or_girl.setText("男");
                    } else {
                        tv_boy_or_girl.setText("女");
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("gender", gender);
                    updataUserInfo(map, UPDATASEX);
                }
            }
        } else if (requestCode == 1 && resultCode == 1) {  // 设置昵称后
            if (data != null) {
                Bundle bundle = data.getExtras();
                // The new nickname is shown at once, while the tag keeps the old one for a revert.
                // A request is sent only when the stored nickname is null or differs from the
                // returned one.
                perfectdata_nikename.setText(bundle.getString("nickName"));
                perfectdata_nikename.setTag(nickName);
                if (nickName == null) {
                    nickName = bundle.getString("nickName");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("nickName", nickName);
                    updataUserInfo(map, UPDATANICKNAME);
                } else if (!nickName.equals(bundle.getString("nickName"))) {
                    nickName = bundle.getString("nickName");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("nickName", nickName);
                    updataUserInfo(map, UPDATANICKNAME);
                }
            }
        } else if (requestCode == 3 && resultCode == 3) {// 设置身高后
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Height follows the same pattern: show the new value with "cm", tag the old one,
                // and send only when it changed, e.g. "170" to "175".
                perfectdata_height.setText(bundle.getString("height") + "cm");
                perfectdata_height.setTag(height);
                if (!height.equals(bundle.getString("height"))) {
                    height = bundle.getString("height");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("height", height);
                    updataUserInfo(map, UPDATAHEIGHT);
                }
            }

        } else if (requestCode == 4 && resultCode == 4) {// 设置体重后
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Weight works like height, with the "kg" suffix.
                perfectdata_weight.setTag(weight);
                perfectdata_weight.setText(bundle.getString("weight") + "kg");
                if (!weight.equals(bundle.getString("weight"))) {
                    weight = bundle.getString("weight");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("weight", weight);
                    updataUserInfo(map, UPDATAWEIGHT);
                }
            }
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

//##############################################时间########################################################

    private void timesdl(int birthy1, int birthy2, int birthy3) {
        // This sets the default locale for the whole process, not just for this dialog.
        Locale.setDefault(Locale.CHINA);
        DatePickerDialog dateyear = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int day) {
                        // The picked date is formatted without zero padding. Month 4, day 7 of
                        // 1995 becomes "1995-5-7", matching what setDefaltData parses. A request
                        // is sent only when that string differs from the current birthday.
                        if (!birthday.equals(String.format("%d-%d-%d", year,
                                month + 1, day))) {

                            perfectdata_birthday.setTag(birthday);
                            perfectdata_birthday.setText(String.format("%d-%d-%d", year,
                                    month + 1, day));
                            birthday = String.format("%d-%d-%d", year,
                                    month + 1, day);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("birthday", birthday);
                            updataUserInfo(map, UPDATABIRTHDAY);
                        }
                        // birthy is updated even when the date is unchanged, so the next opening
                        // starts on the last pick.
                        birthy[0] = year;
                        birthy[1] = month;
                        birthy[2] = day;
                        birthday = String.format("%d-%d-%d", year,
                                month + 1, day);
                    }
                }, birthy1, birthy2, birthy3);
        Date date = new Date();
        DatePicker dp = dateyear.getDatePicker();
        // Dates range from 1900-1-1 up to the current moment.
        dp.setMinDate(Utils.getStringToDate("1900-1-1"));//很远的一个日期
        dp.setMaxDate(date.getTime());//当前时间
        dateyear.show();
    }

    private void perftimage() {
        // Shows a chooser: "相册" opens the gallery with request code FLAG_CHOOSE_IMG, and "相机"
        // opens the camera with FLAG_CHOOSE_PHONE.
        new ActionSheetDialog(mContext)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, FLAG_CHOOSE_IMG);
                    }
                }).addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The camera path runs only while external storage is mounted; otherwise the item
                // does nothing.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        localTempImageFileName = "";
                        // A name made of the current time in milliseconds plus ".png" gives each
                        // shot its own file in FILE_PIC_SCREENSHOT, which is created if missing.
                        localTempImageFileName = String.valueOf(new Date().getTime()) + ".png";
                        File filePath = FILE_PIC_SCREENSHOT;
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(filePath, localTempImageFileName);
                        Uri u = Uri.fromFile(f);
                        intent.putExtra("orientation", 0);
                        // The camera writes straight to this file URI, so onActivityResult
                        // rebuilds the path rather than reading the returned intent. If no app
                        // handles the intent, nothing happens.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent, FLAG_CHOOSE_PHONE);
                    } catch (ActivityNotFoundException e) {
                    }

                }
            }
        }).show();
    }


    /***** 设置地址 *******/
    private View dialogm() {
        // Builds the three-wheel picker view, fills it from GetAddessInfoLogic and moves it to the
        // indices in data3.
        View wheelView = LayoutInflater.from(this).inflate(R.layout.activity_add_select, null);
        mViewProvince = (WheelView) wheelView.findViewById(R.id.add_select_province);
        mViewCity = (WheelView) wheelView.findViewById(R.id.add_select_city);
        mViewDistrict = (WheelView) wheelView.findViewById(R.id.add_select_district);
        setUpData();
        setUpListener();
        mViewProvince.setCurrentItem(data3[0]);
        mViewCity.setCurrentItem(data3[1]);
        mViewDistrict.setCurrentItem(data3[2]);
        return wheelView;
    }

    /**
     * 选择地址的Dialog
     */
    private void addsSelect() {

        alertview = dialogm();
        addressDialog
                .builder()
                .setTitle("请选择地理位置")
                .setView(alertview)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        addressDialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new area id is found by joining the current province, city and district
                // names as the map key.
                String newAreaId = GetAddessInfoLogic.mZipcodeDatasMap.get(GetAddessInfoLogic.mCurrentProviceName + GetAddessInfoLogic.mCurrentCityName + GetAddessInfoLogic.mCurrentDistrictName);
                if (!areaId.equals(newAreaId)) {
                    // Old text and old areaId are tagged before the view changes, so the handler
                    // can restore both on failure. Nothing is sent if the id is unchanged.
                    perfectdata_adss.setTag(perfectdata_adss.getText().toString());
                    perfectdata_adss.setTag(perfectdata_adss.getId(), areaId);
                    perfectdata_adss.setText(getAddress());
                    areaId = newAreaId;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    updataUserInfo(map, UPDATAADD);
                }
            }
        });
    }

    public String getAddress() {
        String str = "";
        // When the province and city names are equal the city is left out. Province "A", city "A",
        // district "B" gives "A-B"; otherwise the result is "A-C-B".
        if (GetAddessInfoLogic.mCurrentProviceName.equals(GetAddessInfoLogic.mCurrentCityName)) {
            str = GetAddessInfoLogic.mCurrentProviceName + "-" + GetAddessInfoLogic.mCurrentDistrictName;
        } else {
            str = GetAddessInfoLogic.mCurrentProviceName + "-" + GetAddessInfoLogic.mCurrentCityName + "-" + GetAddessInfoLogic.mCurrentDistrictName;
        }
        return str;
    }

    /**
     * Province, city and district indices; {0, 0, 0} until setDefaltData fills it from the stored
     * area.
     */
    int[] data3 = new int[]{0, 0, 0};

    WheelView mViewProvince;
    WheelView mViewCity;
    WheelView mViewDistrict;

    private void setUpData() {
        // Province data is loaded once on first use, when the map is still null.
        if (GetAddessInfoLogic.mZipcodeDatasMap2 == null) {
            GetAddessInfoLogic.initProvinceDatas(null);
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, GetAddessInfoLogic.mProvinceDatas));

        // 设置可见条目数量
        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        mViewDistrict.setVisibleItems(5);

        // Filling the city wheel also sets the current province name, which the area step reads.
        updateCities();
        updateAreas();
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
    }

    private void updateAreas() {
        // If the province has no city list, the city name becomes "" and the district list becomes
        // a single "" entry. The wheel and district name then never get a null list.
        int pCurrent = mViewCity.getCurrentItem();
        String[] cities = GetAddessInfoLogic.mCitisDatasMap.get(GetAddessInfoLogic.mCurrentProviceName);
        GetAddessInfoLogic.mCurrentCityName = cities != null ? cities[pCurrent] : "";
        String[] areas = GetAddessInfoLogic.mDistrictDatasMap.get(GetAddessInfoLogic.mCurrentCityName);
        if (null == areas) {
            areas = new String[]{""};
        }
        // A new city always resets the district to its first entry.
        GetAddessInfoLogic.mCurrentDistrictName = areas[0];
        LogUhut.e("updateAreas", areas[0] + "" + "cities.length  = " + areas.length);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas));
        mViewDistrict.setCurrentItem(0);
    }

    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        LogUhut.e("updateCities", "mViewProvince.getCurrentItem() =" + pCurrent);
        // The province name is set before updateAreas runs, because that method looks up cities by
        // this name.
        GetAddessInfoLogic.mCurrentProviceName = GetAddessInfoLogic.mProvinceDatas[pCurrent];
        String[] cities = GetAddessInfoLogic.mCitisDatasMap.get(GetAddessInfoLogic.mCurrentProviceName);

        if (null == cities) {
            cities = new String[]{""};
        }
        LogUhut.e("updateCities", cities[0] + "" + "cities.length  = " + cities.length);
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
        // Changing province resets the city wheel to its first entry, which in turn resets the
        // districts.
        mViewCity.setCurrentItem(0);

        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes cascade: a province change rebuilds cities and districts, and a city change
        // rebuilds districts. A district change only records the chosen name.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            GetAddessInfoLogic.mCurrentDistrictName = GetAddessInfoLogic.mDistrictDatasMap.get(GetAddessInfoLogic.mCurrentCityName)[newValue];
        }
    }

    @Override
    public void getProgress(String Str) {
    }

    /**
     * 头像上传
     */
    @Override
    public void onUpSuc(String key) {
        // The uploaded key is sent as "picture". The stored picture and the round bitmap are
        // applied only after the server replies.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("picture", key);
        updataUserInfo(map, UPDATAHEADIMG);
    }

    @Override
    public void onUpFaild(int erroCode) {
        // Closes the dialog opened when the upload began; the picture view stays as it was.
        ToastUtil.showShort("头像上传失败");
        dismissDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name across activity recreation; onCreate reads it back.
        outState.putString("localTempImageFileName", localTempImageFileName);
    }
}
