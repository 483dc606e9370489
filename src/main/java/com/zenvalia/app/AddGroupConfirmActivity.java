/*
 * Shows one group-join request notification and lets the user accept or reject it. The display
 * fields come from the launching Intent's extras, while the request itself is loaded from the
 * local xUtils database by the "dbID" extra into groupUser. groupUser then drives the title, the
 * profile click and the server call. onCreate must run initView and initTitle before
 * dataGetIntent, because dataGetIntent writes into the views those two methods look up. Accepting
 * or rejecting posts the decision through HttpHelper. On a "success" reply it stores the new
 * operation type in the database row and closes the screen.
 */
package com.zenvalia.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.activity.DetailedInformationActivity;
import com.zenvalia.app.activity.FriendDynamicActivity;
import com.zenvalia.app.entity.AddGroupListEntity;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加群组通知的确认
 */
public class AddGroupConfirmActivity extends BaseFragmentActivity implements View.OnClickListener {

    View head;
    ImageView head_back;
    TextView head_title;
    TextView head_other;
    ImageView addgroup_confirm_headimage;
    ImageView addgroup_confirm_gender;
    TextView addgroup_confirm_nikename;
    TextView addgroup_confirm_distance;
    TextView notification_content;
    Button addgroup_confirm_ok;
    Button addgroup_confirm_no;
    /**
     * Shared database handle. dataGetIntent uses it to load the request, and the passGroupUser
     * callback uses it to write the updated row back.
     */
    DbUtils db = DBUtils.getDB();
    /**
     * The stored request row. It is null until dataGetIntent runs, and the screen finishes if it
     * is still null there, because onClick and passGroupUser dereference it.
     */
    AddGroupListEntity groupUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgroupconfirm);
        // Looks up every view first so that dataGetIntent can fill them in.
        initView();
        initTitle();
        dataGetIntent();
    }

    private void dataGetIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            String headpicurl = intent.getStringExtra("imageUrl");
            String nikename = intent.getStringExtra("nikename");
            String sex = intent.getStringExtra("gender");
            // A missing distance becomes "0" before it is converted by Utils.mTokm and shown with
            // a "km" suffix.
            String distance = intent.getStringExtra("distance") == null ? "0" : intent.getStringExtra("distance");
            String dbID = intent.getStringExtra("dbID");
            try {
                // Matches the userIdAndGpId column against the dbID extra and takes the first row.
                // On a DbException the error is only logged and groupUser stays null, which leads
                // to finish below.
                groupUser = db.findFirst(Selector.from(AddGroupListEntity.class).where("userIdAndGpId", "=", dbID));
            } catch (DbException e) {
                e.printStackTrace();
            }

            HttpUtil.downLoadImg(MyApplication.getContext(), headpicurl, addgroup_confirm_headimage, R.drawable.rc_default_portrait_uhut);

            addgroup_confirm_nikename.setText(nikename);
            addgroup_confirm_distance.setText("里程" + Utils.mTokm(distance) + "km");
            notification_content.setText(getIntent().getStringExtra("content"));

            // Gender code "0" shows the boy icon and "1" the girl icon; any other value leaves the
            // layout's image unchanged.
            if (sex.equals("0")) {
                addgroup_confirm_gender.setImageResource(R.drawable.icon_boy);
            } else if (sex.equals("1")) {
                addgroup_confirm_gender.setImageResource(R.drawable.icon_girl);
            }

            // The state extra picks the button layout. "0" wires both buttons to onClick. "1"
            // labels accept, while "2" and "4" label reject, and all three grey both buttons. "3",
            // "5", "6" and "7" hide the whole button row. Any other value leaves the buttons
            // visible but without listeners.
            if (getIntent().getStringExtra("state").equals("0")) {
                addgroup_confirm_ok.setOnClickListener(this);
                addgroup_confirm_no.setOnClickListener(this);
            } else if (getIntent().getStringExtra("state").equals("1")) {
                addgroup_confirm_ok.setText("已同意");
                setButtonState(addgroup_confirm_ok, addgroup_confirm_no);
            } else if (getIntent().getStringExtra("state").equals("2")) {
                addgroup_confirm_no.setText("已拒绝");
                setButtonState(addgroup_confirm_ok, addgroup_confirm_no);
            } else if (getIntent().getStringExtra("state").equals("3")) {
                findViewById(R.id.linear_button).setVisibility(View.GONE);
            } else if (getIntent().getStringExtra("state").equals("4")) {
                addgroup_confirm_no.setText("已拒绝");
                setButtonState(addgroup_confirm_ok, addgroup_confirm_no);
            } else if (getIntent().getStringExtra("state").equals("5")) {
                findViewById(R.id.linear_button).setVisibility(View.GONE);
            } else if (getIntent().getStringExtra("state").equals("6")) {
                findViewById(R.id.linear_button).setVisibility(View.GONE);

            } else if (getIntent().getStringExtra("state").equals("7")) {
                findViewById(R.id.linear_button).setVisibility(View.GONE);
            }

        }
        // This runs even when the intent is null. Without a stored request the screen closes.
        if (groupUser == null) {
            finish();
            return;
        }
        // The title comes from the stored row's message, not from an Intent extra.
        head_title.setText(groupUser.getMessage());
    }

    /**
     * 按钮状态的切换
     */
    public void setButtonState(Button b1, Button b2) {
        // Greys both backgrounds but dims only b1's text. It attaches no listeners, so in the
        // states that call it the buttons do nothing when tapped.
        b1.setBackgroundColor(android.graphics.Color.parseColor("#FFDDDDDD"));
        b2.setBackgroundColor(android.graphics.Color.parseColor("#FFDDDDDD"));
        b1.setTextColor(Color.parseColor("#666666"));
    }

    private void initTitle() {
        head = findViewById(R.id.addgroup_confirm_title);
        head_back = (ImageView) head.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        head_back.setImageResource(R.drawable.back);
        head_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddGroupConfirmActivity.this.finish();
            }
        });
        head_title = (TextView) head.findViewById(R.id.head_title);
        head_other = (TextView) head.findViewById(R.id.head_other);
        head_other.setVisibility(View.GONE);

    }

    private void initView() {
        notification_content = findViewById(R.id.notification_content);
        addgroup_confirm_headimage = findViewById(R.id.addgroup_confirm_headimage);
        addgroup_confirm_gender = findViewById(R.id.addgroup_confirm_gender);
        addgroup_confirm_nikename = findViewById(R.id.addgroup_confirm_nikename);
        addgroup_confirm_distance = findViewById(R.id.addgroup_confirm_distance);
        addgroup_confirm_ok = findViewById(R.id.addgroup_confirm_ok);
        addgroup_confirm_no = findViewById(R.id.addgroup_confirm_no);
        // Tapping this area opens the requester's profile (see the linearLayout1 case in onClick).
        findViewById(R.id.linearLayout1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addgroup_confirm_ok:
                //同意
                passGroupUser(1, "接受请求");
                break;
            case R.id.addgroup_confirm_no:
                //拒绝
                passGroupUser(2, "拒绝请求");
                break;
            case R.id.linearLayout1:
                Intent intent = null;
                // Compares the requester's id with the logged-in "_userId" read through
                // LoginSPHelper. If they match, the user's own FriendDynamicActivity opens;
                // otherwise DetailedInformationActivity opens. Both receive the requester id as
                // "userId".
                if (groupUser.getFromUserId().equals(LoginSPHelper.ReadUser(context).get("_userId"))) {
                    intent = new Intent(context, FriendDynamicActivity.class);
                } else {
                    intent = new Intent(context, DetailedInformationActivity.class);
                }
                intent.putExtra("userId", groupUser.getFromUserId());
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 同意或拒绝申请
     */
    private void passGroupUser(final int isPass, String reason) {

        // Every value is turned into a String by prefixing "". For example, isPass 1 becomes "1",
        // and the group and user ids come from groupUser.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupId", "" + groupUser.getGroupId());
        map.put("userId", "" + groupUser.getFromUserId());
        map.put("isPass", "" + isPass);
        map.put("reason", "" + reason);
        HttpHelper th = new HttpHelper();
        LogUhut.e("上传数据=【map】", map.toString());
        // Sends the map as the "passGroupUser" request to Constant.PASSGROUPUSER; the reply text
        // arrives in callString.
        th.getResult(map, "passGroupUser", Constant.PASSGROUPUSER, new HttpHelper.CallResult() {

            @Override
            public void callString(String result) {
                LogUhut.e("收到消息", "" + result);
                // The non-short-circuit | evaluates both checks. A reply that does not end in "}",
                // or that equals "faild", shows the network-disconnect toast. Parsing is still
                // attempted afterwards, and a JSONException is only logged.
                if (!result.endsWith("}") | result.equals("faild")) {
                    ToastUtil.showNetDisConect(getApplicationContext());
                }
                try {
                    JSONObject jb = new JSONObject(result);
                    if (jb.getString("msg").equals("success")) {
                        try {
                            // isPass 1 records operation type "1" and any other value records "2",
                            // which mirrors the isPass codes sent to the server.
                            if (isPass == 1) {
                                groupUser.setOperationType("1");
                                Toast.makeText(MyApplication.getContext(), "同意成功", Toast.LENGTH_LONG).show();
                                // finish only schedules the close, so db.update below still runs
                                // in this callback.
                                finish();
                            } else {
                                groupUser.setOperationType("2");
                                Toast.makeText(MyApplication.getContext(), "拒绝成功", Toast.LENGTH_LONG).show();
                                finish();
                            }

                            db.update(groupUser);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Any msg other than "success" leaves the stored row untouched.
                        Toast.makeText(MyApplication.getContext(), "操作失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) closes the screen; repeated key events go to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
