/*
 * Drives a phone-number step where the user enters a mobile number, requests an SMS code, and then
 * either continues to Register2 (type 0) or submits a phone verification (types 1 and 2). The send
 * button checks the number format and network, fetches server settings through
 * ServerModule.getServer when the stored "http" value is "-1", and then sendCode posts the
 * request. A 1000 response stores the server's msg in _msg and its code in code, and starts a
 * 60-second countdown through the Handler. The next/submit button compares the typed code against
 * the stored code before going on. onCreate must call initView before initHead and the listener
 * setup, since they read type, view and the looked-up widgets.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.EditTextWithDel;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.PhoneInfo;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * doRequestPermissions, showLoadingDialog and dismissDialog are not defined here, so they come
 * from BaseFragmentActivity.
 */
public class Register1 extends BaseFragmentActivity {
    EditTextWithDel register_userName;
    EditText securityCode;
    TextView send_securityCode;
    TextView register_but;
    ImageView back;
    View view;
    TextView head_title;
    /**
     * Starts empty so the submit check fails until a code request has returned 1000 and set this
     * from the response's msg.
     */
    String _msg = "";
    /**
     * Captured when a code is requested, so Register2 receives the number the code was sent to
     * even if the field is edited afterwards.
     */
    String phone = null;
    ServerModule module;
    /**
     * Set once in initView from the "type" intent extra and read by initHead, the submit listener
     * and sendCode.
     */
    int type = 0;//0注册手机号 1 变更 2 验证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pan mode shifts the window rather than resizing it when the keyboard opens over the code
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_register1_uhut);

        initView();
        initHead();
        setDefaultPhoneNO();
        addSend_securityCodeListener();
        addRegisterListener();

    }

    public void initView() {
        // A missing extra gives 0, the registration flow.
        type =getIntent().getIntExtra("type",0);
        register_userName = (EditTextWithDel) findViewById(R.id.register_userName);
        send_securityCode = (TextView) findViewById(R.id.send_securityCode);
        view = findViewById(R.id.register_head);
        securityCode = (EditText) findViewById(R.id.securityCode);
        // Kept for getServer in the send listener; the verify call in the submit listener builds
        // its own ServerModule.
        module = new ServerModule();
    }

    public void setDefaultPhoneNO() {

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_SMS);

        // The callback fills the number field only when READ_SMS is granted and PhoneInfo returns
        // a non-null number; otherwise the field is left for manual entry.
        doRequestPermissions(new PermissionRequestObj(permissions) {

            @Override
            public void callback(boolean allGranted,
                                 List<String> deniedPermission, PermissionRequestObj pro) {
                if (allGranted) {
                    if (PhoneInfo.getPhoneNumber(Register1.this) == null) {
                        return;
                    }
                    // Utils.setEditTextCursorposition is called after setText so the cursor sits
                    // in the refilled field.
                    register_userName.setText(PhoneInfo.getPhoneNumber(Register1.this));
                    Utils.setEditTextCursorposition(register_userName);
                }

            }
        });

    }

    public void initHead() {
        String title;

        // Header widgets are looked up inside the included head view, which initView must already
        // have found.
        back = (ImageView) view.findViewById(R.id.head_back);
        back.setVisibility(View.VISIBLE);
        register_but = (TextView) view.findViewById(R.id.head_other);
        register_but.setText("下一步");
        register_but.setTextColor(getResources().getColor(R.color.all_lvcolor));
        head_title = (TextView) view.findViewById(R.id.head_title);

        // Only 1 and 2 change the labels; any other type value, including the default 0, gets the
        // registration title and keeps the "next" button text.
        if (type == 1) {
            title = "更换手机号(2/2)";
            register_but.setText("提交");
        }else if(type==2){
            title = "验证手机号";
            register_but.setText("提交");
        }
        else {
            title = "手机号注册(1/2)";
        }
        head_title.setText(title);
        addBackListener();

    }

    /**
     * 添加后退监听器
     */
    public void addBackListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void addRegisterListener() {
        register_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The check runs locally: the typed, trimmed code must equal the code the server
                // returned in sendCode, and _msg must be "success". Both are only set by a 1000
                // response.
                if (_msg.equals("success")
                        && securityCode.getText().toString().trim() != null
                        && code.equals(securityCode.getText().toString().trim())) {
                    if(type==0) {
                        // Registration hands the captured phone and the untrimmed typed code to
                        // Register2 without contacting the server again.
                        Intent intent = new Intent(Register1.this, Register2.class);
                        intent.putExtra("register_userName", phone);
                        intent.putExtra("securityCode", securityCode.getText().toString());
                        startActivity(intent);
                    }
                    else{
                        // For change/verify, the phone number is re-read from the field here
                        // rather than taken from phone, and sent with the stored code and the
                        // current user's uid.
                        Map<String, Object> map = new HashMap<>();
                        map.put("phoneNum", register_userName.getText().toString().trim());
                        map.put("code", code);
                        map.put("uid", UserInfo.getInstance().getUid());
                        showLoadingDialog();
                        new ServerModule().mobilePhoneVerify(map, Register1.this, new ServerModule.CallJson() {
                            @Override
                            public void call(String result) {
                                dismissDialog();
                                // "faild" is the string the callback gets when the request itself
                                // failed, as opposed to a JSON reply.
                                if (result.equals("faild")) {
                                    ToastUtil.showNetDisConect();
                                } else {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        if (obj.getString("code").equals("1000")) {
                                            JSONObject data = obj.optJSONObject("data");
                                            String msg = data.getString("des");
                                            String score = data.getString("score");
                                            // The score decides which message is shown. For
                                            // example, a score of "5" shows des, while "0" or an
                                            // empty score shows data's msg instead. The screen
                                            // then closes either way.
                                            if (TextUtils.isEmpty(score) || Integer.parseInt(score) <= 0) {
                                                msg = data.getString("msg");
                                            }

                                            ToastUtil.showShort(msg);
                                            Register1.this.finish();
                                        } else {
                                            // Any non-1000 code keeps the screen open and shows
                                            // the server's msg.
                                            ToastUtil.showShort(obj.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showShort("获取数据失败");
                                    }
                                }

                            }
                        });
                    }


                } else {
                    // When the code check fails, an invalid number is reported first. Otherwise
                    // the prompt is about the code.
                    if (!Utils.isMobileNO(register_userName.getText().toString().trim())) {
                        ToastUtil.showShort("请输入正确的手机号");
                    } else {
                        ToastUtil.showShort("您输入正确的验证码");
                    }

                }
                // The keyboard is hidden after every click, whatever branch ran.
                InputMethodManager manager = ((InputMethodManager) Register1.this
                        .getSystemService(Register1.this.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(Register1.this.register_userName.getWindowToken(), 0);

            }
        });
    }

    /**
     * 添加发送验证码监听器
     */
    public void addSend_securityCodeListener() {

        send_securityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeat taps during the request. Each early return
                // below re-enables it.
                send_securityCode.setClickable(false);
                //验证手机号
                if (!Utils.isMobileNO(register_userName.getText().toString().trim())) {
                    ToastUtil.showShort("请输入正确的手机号");
                    send_securityCode.setClickable(true);
                    return;
                }
                if (!RunUtils.isHasNetWork(Register1.this)) {
                    ToastUtil.showNetDisConect();

                    send_securityCode.setClickable(true);
                    return;
                }
                showLoadingDialog();
                // A stored "http" of "-1" triggers a getServer round-trip first. Only a "success"
                // reply continues to sendCode.
                Map<String, String> strings = ServiceSPHelper.ReadUser(Register1.this);
                String http = strings.get("http");
                if (http.equals("-1")) {

                    module.getServer(Register1.this, new ServerModule.CallRes() {
                        @Override
                        public void call(String res) {
                            if (res.equals("success")) {
                                sendCode();
                            } else {
                                ToastUtil.showShort("获取数据失败");

                                dismissDialog();
                                // On failure the loading dialog is closed and the button
                                // re-enabled, since sendCode never runs to do it.
                                send_securityCode.setClickable(true);
                            }

                        }
                    });
                } else {
                    sendCode();
                }

            }
        });
    }

    /**
     * Holds the code from the last 1000 reply. It stays null until then and is compared against
     * user input in the submit listener.
     */
    String code;

    public void sendCode() {
        phone = register_userName.getText().toString().trim();
        Map<String, Object> map = null;

        // Type 0 sends typeCode "register" and types 1 and 2 send "verify". The path is the same
        // for all three.
        String type_code = "register";
        String url = "getMobileCodeByType";
        if (type == 1) {
            type_code = "verify";
            url = "getMobileCodeByType";

        }else if(type==2){
            type_code="verify";
            url = "getMobileCodeByType";

        }
        map = new HashMap<String, Object>();
        // The trimmed number is sent as mobile, the same value kept in phone.
        map.put("mobile", phone);
        map.put("typeCode", type_code);
        HttpHelper helper = new HttpHelper();

        showLoadingDialog();
        helper.getResult(map, "getMobileCodeByType", "/site/" + url, new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                dismissDialog();
                if (result.equals("faild")) {
                    send_securityCode.setClickable(true);
                    ToastUtil.showNetDisConect();

                } else {
                    try {
                        JSONObject obj1 = new JSONObject(result);
                        // The code arrives as a string and is parsed to choose the branch.
                        switch (Integer.parseInt(obj1.getString("code"))) {
                            case 1000:
                                // what = 1 starts the Handler countdown, which keeps the send
                                // button disabled until it ends.
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                handler.sendMessage(msg);
                                _msg = obj1.getString("msg");
                                JSONObject data = obj1.getJSONObject("data");

                                code = data.getString("code");
                                securityCode.setFocusable(true);
                                securityCode.requestFocus();
                                // The 200 ms delay gives the focus change time to apply before the
                                // keyboard is requested. The timer cancels itself after its one
                                // run.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        InputMethodManager inputManager =
                                                (InputMethodManager) securityCode.getContext().
                                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.showSoftInput(securityCode, 0);
                                        timer.cancel();

                                    }
                                }, 200);
                                break;
                            // For 970 the server's own message is shown and the button re-enabled
                            // so the user can retry.
                            case 970:
                                send_securityCode.setClickable(true);
                                ToastUtil.showLong(obj1.getString("msg"));
                                break;
                            // An existing number offers a login shortcut during registration (type
                            // 0). For change/verify, the dialog only asks for another number.
                            case 20002: //手机号已经存在
                                send_securityCode.setClickable(true);
                                if(type==0)
                                    new mAlertDialog(Register1.this).builder()
                                        .setTitle("提示")
                                        .setMsg("手机号已经存在，是否登录")
                                        .setPositiveButton("登录", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Register1.this, LoginPhoneActivity.class);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                                else {
                                    new mAlertDialog(Register1.this).builder()
                                            .setTitle("提示")
                                            .setMsg("手机号已经存在，请重新输入")
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                }
                                break;
                            // Any other code re-enables the button and shows a generic failure
                            // toast.
                            default:
                                ToastUtil.showLong("注册失败");
                                send_securityCode.setClickable(true);
                                break;
                        }
                    } catch (JSONException e) {
                        // On a parse error the button is not re-enabled here.
                        e.printStackTrace();
                    }
                }
                // Runs after every branch, repeating the dismissal done at the start of the
                // callback.
                dismissDialog();

            }
        });
    }

    /**
     * Seconds left before the code can be requested again. It is reset to 60 once the countdown
     * ends.
     */
    int countdown = 60;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each tick shows countdown, decrements it and schedules the next tick 1 s later. The
            // tick that shows "1s" brings countdown to 0, removes the pending tick, shows the
            // resend text, re-enables the button and resets to 60, so 60 ticks are shown.
            if (msg.what == 1) {
                send_securityCode.setText(countdown + "s");
                countdown--;
                this.sendEmptyMessageDelayed(1, 1000);
                send_securityCode.setClickable(false);
                if (countdown == 0) {
                    handler.removeCallbacksAndMessages(null);
                    send_securityCode.setText("重新发送");
                    send_securityCode.setClickable(true);
                    countdown = 60;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the Handler does not touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
