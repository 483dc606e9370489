/*
 * Runs the login screen. On start, a user who is already logged in is sent on to profile
 * completion or the home page. Otherwise the screen offers phone login, registration, and QQ,
 * WeChat or Weibo authorisation through ShareSDK. A completed authorisation fills the account
 * fields, which commit() posts to the third-party login endpoint. Every callback from ShareSDK,
 * HttpHelper or a sleep thread becomes a message for the one handler, so the steps run on the main
 * thread in a chain of codes: 6 to commit, 100 to the reply, 5 to the success display, and 0 to
 * loginResult.
 */
package com.zenvalia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.MyLoadingDialog;
import com.zenvalia.app.db.UserInfoDao;
import com.zenvalia.app.entity.AddessModel;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.app.utils.ToastUtil;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginUhutActivity extends BaseFragmentActivity implements RongIMClient.ConnectionStatusListener {
    private TextView denglu_login;
    private TextView register;
    private ImageView login_qq;
    private ImageView login_weixin;
    private ImageView login_sain;
    /**
     * Filled with the name, picture and gender fields from the authorised platform's stored
     * account when message 6 arrives, then sent unchanged by commit().
     */
    private String openId;
    private String name;
    private String picture;
    /**
     * Set to 1 when the platform reports gender "f", otherwise 0; commit() sends it as an Integer.
     */
    private int gender = 0;
    /**
     * The platform key sent to the server ("qq", "weixin" or "sinaweibo"), assigned by onClick
     * right after thirdLogin is called.
     */
    private String site;
    /**
     * token, uid, userSig and userId come from the data object of a successful reply and are
     * copied onto the parsed UserInfo in loginResult.
     */
    private String token;
    String mfrom;
    private MyLoadingDialog dialog;
    /**
     * Raw userInfo JSON text from the reply, kept until message 0 hands it to the loginResult
     * method, which shares its name.
     */
    private String loginResult;
    private String uid;
    private String userSig;
    private String userId;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_uhut);
        initView();
        // The region table that the profile and area names read comes from the bundled asset.
        GetAddessInfoLogic.setAddessInfo(new GetAddessInfoLogic.AddessModelInfo() {
            @Override
            public void callInof(AddessModel addessModel) {
            }
        });
        // Runs after initView, so the dialog and click listeners exist even when this screen stays
        // underneath profile completion.
        textIsLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Message 3 dismisses the loading dialog and resets it to the spinner and "正在登录" text, so
        // leaving the screen never keeps a login dialog up and the next attempt starts from the
        // spinner state.
        handler.sendEmptyMessage(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initView() {
        denglu_login = (TextView) findViewById(R.id.denglu_login);
        register = (TextView) findViewById(R.id.register);
        login_qq = (ImageView) findViewById(R.id.qq);
        login_weixin = (ImageView) findViewById(R.id.weixin);
        login_sain = (ImageView) findViewById(R.id.weibo);
        denglu_login.setOnClickListener(this);
        register.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_weixin.setOnClickListener(this);
        login_sain.setOnClickListener(this);
        // The dialog is created here, before textIsLogin or any click can use it; the handler
        // reads its views for every message.
        addDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.denglu_login:
                Intent intent_denglu = new Intent(LoginUhutActivity.this, LoginPhoneActivity.class);
                startActivity(intent_denglu);
                break;
            case R.id.register:
                Intent intent_register = new Intent(LoginUhutActivity.this, Register1.class);
                startActivity(intent_register);
                break;
            case R.id.qq:
                // site is assigned after thirdLogin starts authorisation, yet commit() still sees
                // it. Completion arrives as message 6, and this main-thread handler can only run
                // it after onClick returns.
                thirdLogin("qq", "qq", QQ.NAME);
                site = "qq";
                mfrom = "qq";
                break;
            case R.id.weixin:
                thirdLogin("微信", "weixin", Wechat.NAME);
                site = "weixin";
                mfrom = "微信";
                break;
            case R.id.weibo:
                thirdLogin("新浪微博", "sinaweibo", SinaWeibo.NAME);
                site = "sinaweibo";
                mfrom = "新浪微博";
                break;
            default:
                break;
        }
    }

    //三方登录
    private void thirdLogin(String from, String fromName, String type) {
        // Shows the loading dialog and starts authorisation with single sign-on turned off. The
        // three listener callbacks only post messages, so the platform data is read on the main
        // thread.
        dialog.show();
        Platform platform = ShareSDK.getPlatform(MyApplication.getContext(), type);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // Code 1 only dismisses the dialog.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onComplete(Platform pllatform, int action,
                                   HashMap<String, Object> arg2) {
                Message message = handler.obtainMessage();
                message.what = 6;
                message.obj = pllatform;
                handler.sendMessage(message);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                // Code 101 shows a "cancelled login" toast.
                handler.sendEmptyMessage(101);
            }
        });
        platform.authorize();
    }
    //登陆与注册
    public void commit() {
        // Sends the authorised account to /site/thirdRegister, which serves both login and
        // registration. The reply string is forwarded unparsed as message 100 for the handler to
        // check.
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("nickName", name);
        map.put("site", site);
        map.put("openId", openId);
        map.put("gender", gender);
        map.put("picture", picture);
        HttpHelper hp = new HttpHelper();
        hp.getResult(map, "site_thirdlogin", "/site/thirdRegister", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                Message message = handler.obtainMessage();
                message.what = 100;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The dialog's spinner, icon and label are fetched for every message, though only
            // codes 0, 3, 4 and 5 pass them on to dialogStatus.
            ProgressBar bb = dialog.getProgress();
            ImageView iv = dialog.getImage();
            TextView tv = dialog.getTextView();
            switch (msg.what) {
                case 6:
                    Platform pllatform = (Platform) msg.obj;
                    openId = pllatform.getDb().getUserId();
                    name = pllatform.getDb().getUserName();
                    picture = pllatform.getDb().getUserIcon();
                    String sexer = pllatform.getDb().getUserGender();
                    // Any gender other than "f", including null, maps to 0.
                    if (sexer != null && sexer.equals("f")) {
                        gender = 1;
                    } else {
                        gender = 0;
                    }
                    commit();
                    break;
                case 101:
                    ToastUtil.showShort("取消登录");
                    break;
                case 100:
                    dismissDialog();
                    String json = (String) msg.obj;
                    // Only a reply ending in "}" that isn't "faild" is parsed. Anything else falls
                    // through to code 2 and the network toast. For example, "faild" gives code 2,
                    // while "{"code":"1000",...}" is parsed.
                    if (json.endsWith("}") && !json.equals("faild")) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // Code "1000" is success. Any other code shows the server's msg text,
                            // and the dialog stays closed by the dismissDialog call above.
                            if (object.getString("code").equals("1000")) {
                                JSONObject obj2 = object.getJSONObject("data");
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                token = obj2.optString("token");
                                userId = obj2.optString("userId");
                                uid = obj2.optString("uid");
                                userSig = obj2.optString("userSig");
                                // Only the token is stored on the shared UserInfo here; the
                                // remaining fields wait for loginResult.
                                UserInfo.getInstance().setToken(token);
                                UserInfo.getInstance().commit();
                                loginResult = obj2.optString("userInfo");
                                // Message 5 shows the success state, which then schedules message
                                // 0 to run loginResult.
                                handler.sendEmptyMessage(5);
                            } else {
                                ToastUtil.showShort(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body shows the failure icon; dialogStatus then resets
                            // and dismisses the dialog 1500 ms later through code 3.
                            handler.sendEmptyMessage(4);
                        }
                        // The return skips the code-2 post below, which is reached only by replies
                        // that fail the JSON check.
                        return;
                    }
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendEmptyMessage(message.what);
                    break;
                case 2:
                    ToastUtil.showNetDisConect();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case 0:
                    dialogStatus(bb, iv, tv, 0);
                    break;
                case 3:
                    dialogStatus(bb, iv, tv, 3);
                    break;
                case 4:
                    dialogStatus(bb, iv, tv, 4);
                    break;
                case 5:
                    dialogStatus(bb, iv, tv, 5);
                    break;
            }
        }

        ;
    };
    /**
     * Turns the userInfo JSON into a UserInfo, copies the stored credentials onto it, saves it and
     * picks the next screen. If parsing gives null, the user stays on this screen.
     */
    public void loginResult(String json) {
        UserInfo info = JsonUtils.getEntityByJson(json, UserInfo.class);
        if(info!=null){
            info.setToken(token);
            info.setUserId(userId);
            info.setUid(uid);
            info.setUserSig(userSig);
            info.commit();
            nickName = info.nickName;
            // A missing nickname or an isReg other than "1" marks an unfinished registration. The
            // user is sent to PerfectdataActivity with isReg 1, and this screen closes.
            if(nickName == null  ||  !info.getIsReg().equals("1")){
                    Intent intent = new Intent(LoginUhutActivity.this, PerfectdataActivity.class);
                    ToastUtil.showShort("亲还没有完善资料");
                    intent.putExtra("isReg",1);
                    startActivity(intent);
                    finish();

            }else{
                // These two checks read the shared UserInfo instance, not the parsed info, so an
                // empty nickname or picture there also leads to profile completion.
                if (TextUtils.isEmpty(UserInfo.getInstance().getNickName())) {
                    ToastUtil.showShort("昵称不能为空");
                    Intent intent = new Intent(LoginUhutActivity.this, PerfectdataActivity.class);
                    intent.putExtra("isReg",1);
                    startActivity(intent);
                    finish();
                }else if(TextUtils.isEmpty(UserInfo.getInstance().getPicture())){

                    Intent intent = new Intent(LoginUhutActivity.this, PerfectdataActivity.class);
                    intent.putExtra("isReg",1);
                    startActivity(intent);
                    ToastUtil.showShort("请选择头像");
                    finish();
                }else{
                    // A complete profile is cached through UserInfoDao under the user's id. A
                    // fixed entry for club notices, with a local icon, is cached under id "0".
                    // Then the home page opens.
                    UhutUserInfo chatUsuerDate= new UhutUserInfo();
                    chatUsuerDate.setUserId(info.userId);
                    chatUsuerDate.setNickName(info.nickName);
                    chatUsuerDate.setPicture(info.picture);
                    chatUsuerDate.setWeight(info.weight);
                    chatUsuerDate.setBirthday(info.birthday);
                    chatUsuerDate.setGender(info.gender);
                    chatUsuerDate.setHeight(info.height);
                    UserInfoDao.saveUserInfoDao(chatUsuerDate, info.userId);
                    UhutUserInfo useInfo= new UhutUserInfo();
                    useInfo.setUserId("0");
                    useInfo.setNickName("社团通知");
                    useInfo.setPicture("file://" + RunConstant.PHOTOSPATH + "icon_tongzhi_group.jpg");
                    UserInfoDao.saveUserInfoDao(useInfo, "0");
                    Intent intent = new Intent(LoginUhutActivity.this, HomePage.class);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            }

        }
        }

    @Override
    public void onChanged(ConnectionStatus arg0) {
        // Every connection state falls into an empty branch, so status changes do nothing here.
        switch (arg0) {
            case CONNECTED:// 连接成功。

                break;
            case DISCONNECTED:// 断开连接。
                break;
            case CONNECTING:// 连接中。
                break;
            case NETWORK_UNAVAILABLE:// 网络不可用。
                break;
            default:
                break;
        }
    }

    public void dialogStatus(final ProgressBar bb, final ImageView iv, TextView tv, int num) {
        // Each code sets the dialog. Code 5 shows success and posts 0 at once from a thread. Code
        // 4 shows failure and posts 3 after 1500 ms. Code 3 dismisses the dialog and resets it to
        // the spinner. Code 0 runs loginResult with the stored reply.
        if (num == 5) {
            tv.setText("登录成功");
            bb.setVisibility(View.GONE);
            iv.setBackgroundResource(R.drawable.loading_success);
            iv.setVisibility(View.VISIBLE);
            // sleep(0, 0) posts code 0 from a new thread, so loginResult runs in a later message,
            // after this one returns.
            sleep(0, 0);
        }
        if (num == 4) {
            tv.setText("登录失败");
            bb.setVisibility(View.GONE);
            iv.setBackgroundResource(R.drawable.loading_err);
            iv.setVisibility(View.VISIBLE);
            sleep(3, 1500);
        }
        if (num == 3) {
            dialog.dismiss();
            if (bb != null) {
                bb.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                tv.setText("正在登录");
            }
        }
        if (num == 0) {
            loginResult(loginResult);
        }
    }

    /**
     * Waits on a new thread, then posts num to the handler; an interrupt skips the post. Even a
     * zero wait defers the message to the queue.
     */
    public void sleep(final int num, final int sleep) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleep);
                    handler.sendEmptyMessage(num);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode ==KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so this screen is
            // never popped. Returning true marks the key as handled.
            moveTaskToBack(true);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
    public void textIsLogin(){
        // For a logged-in user, an empty nickname or picture opens profile completion and keeps
        // this screen underneath. A complete profile goes to HomePage and finishes this screen. A
        // user who isn't logged in stays here.
        if (UserInfo.getInstance().isLogin()) {
            if (TextUtils.isEmpty(UserInfo.getInstance().getNickName())) {
                ToastUtil.showShort("昵称不能为空");
                Intent intent = new Intent(LoginUhutActivity.this, PerfectdataActivity.class);
                intent.putExtra("isReg",1);
                startActivity(intent);
            }else if(TextUtils.isEmpty(UserInfo.getInstance().getPicture())){
                Intent intent = new Intent(LoginUhutActivity.this, PerfectdataActivity.class);
                intent.putExtra("isReg",1);
                startActivity(intent);
                ToastUtil.showShort("请选择头像");
            } else {

                Intent intent = new Intent(LoginUhutActivity.this, HomePage.class);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * 点击空白区域隐藏键盘.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the touch is used to hide the keyboard, and the result of that
        // call is returned instead of the default handling.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
    public void addDialog() {
        dialog = new MyLoadingDialog(this);
        // The dialog can't be cancelled, so the back key can't close it during login; only the
        // handler codes and dismissDialog paths close it.
        dialog.setCancelable(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

}
