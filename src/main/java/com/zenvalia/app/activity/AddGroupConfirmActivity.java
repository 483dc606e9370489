/*
 * Shows one incoming request to join a group and lets the user accept or reject it. The request's
 * details come from Intent extras, and the stored AddGroupListEntity is looked up by the "dbID"
 * extra. onCreate binds the views first, then the header, then dataGetIntent fills them, because
 * dataGetIntent writes into views those steps look up. Accepting or rejecting goes through
 * passGroupUser, which posts to /group/passGroupUser. Only on a "success" reply does it record the
 * choice in the local row through the shared db and close the screen.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.AddGroupListEntity;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class AddGroupConfirmActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	TextView notification_content;
	
	View head;
	ImageView head_back;
	TextView head_title, head_other;
	ImageView addgroup_confirm_headimage, addgroup_confirm_gender;
	TextView addgroup_confirm_nikename, addgroup_confirm_distance;
	Button addgroup_confirm_ok, addgroup_confirm_no;
	AddGroupListEntity groupUser;
	/**
	 * Obtained when the activity is constructed and shared by the lookup in dataGetIntent and the
	 * update in passGroupUser.
	 */
	DbManager db = DBUtils.getInstence().getDB();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgroupconfirm);
		// initView and initTitle must run before dataGetIntent, which writes into these views,
		// including head_title.
		initView();
		initTitle();
       dataGetIntent();
	}

	// 填充数据
	private void dataGetIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String imageUrl = intent.getStringExtra("imageUrl");
			String nikename = intent.getStringExtra("nikename");
			String gender = intent.getStringExtra("gender");
			String distance = null;
			// An absent distance becomes "0", so Utils.mTokm always receives a string.
			if (intent.getStringExtra("distance") == null) {
				distance = "0";
			} else {
				distance = intent.getStringExtra("distance");
			}
			String dbID = intent.getStringExtra("dbID"); // 上个页面传过来的dbID;
			  try {
				// findFirst yields null when no row's userIdAndGpId equals dbID. A DbException is
				// only printed, which also leaves groupUser null, and the check below then closes
				// the screen.
				groupUser = db.selector(AddGroupListEntity.class).where("userIdAndGpId","=",dbID).findFirst();
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			HttpUtil.LoadRoundImage(imageUrl, addgroup_confirm_headimage);
			addgroup_confirm_nikename.setText(nikename);
			// The raw distance is converted by Utils.mTokm and shown after the "里程" label with a
			// "km" suffix.
			addgroup_confirm_distance.setText("里程"
					+ Utils.mTokm(distance) + "km");
			notification_content.setText(getIntent().getStringExtra("content"));
			// "0" shows the boy icon and "1" the girl icon; any other value keeps whatever the
			// layout sets.
			if (gender.equals("0")) {
				addgroup_confirm_gender.setImageResource(R.drawable.icon_boy);
			} else if (gender.equals("1")) {
				addgroup_confirm_gender.setImageResource(R.drawable.icon_girl);
			}
			
			// Only state "0" attaches click listeners, so only then can the buttons send a
			// decision. States "1", "2" and "4" relabel one button and grey both without
			// listeners, and "3", "5", "6" and "7" hide the button row. Any other state leaves the
			// buttons visible but inert.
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
			}else if (getIntent().getStringExtra("state").equals("6")) {
				findViewById(R.id.linear_button).setVisibility(View.GONE);
			}else if (getIntent().getStringExtra("state").equals("7")) {
				findViewById(R.id.linear_button).setVisibility(View.GONE);
 			}		

		}
		// Without a stored request the screen closes.
		if (groupUser == null) {
			finish();
			return;
		}
		// The title is the stored entity's message, so it can only be set after the null check.
		head_title.setText(groupUser.getMessage());
	}
	
	// 设置同意或拒绝后的按钮状态
	public void setButtonState(Button btn_ok, Button btn_no) {
		// Both buttons get the same grey background, but only the accept button's text is
		// recoloured.
		btn_ok.setBackgroundColor(Color.parseColor("#FFDDDDDD"));
		btn_no.setBackgroundColor(Color.parseColor("#FFDDDDDD"));
		btn_ok.setTextColor(Color.parseColor("#666666"));

	}

	private void initTitle() {
		head = findViewById(R.id.addgroup_confirm_title);
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_back.setImageResource(R.drawable.back);
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head_title = (TextView) head.findViewById(R.id.head_title);

		head_other = (TextView) head.findViewById(R.id.head_other);
		head_other.setVisibility(View.GONE);

	}

	private void initView() {
		notification_content = (TextView) findViewById(R.id.notification_content);
		addgroup_confirm_headimage = (ImageView) findViewById(R.id.addgroup_confirm_headimage);
		addgroup_confirm_gender = (ImageView) findViewById(R.id.addgroup_confirm_gender);
		addgroup_confirm_nikename = (TextView) findViewById(R.id.addgroup_confirm_nikename);
		addgroup_confirm_distance = (TextView) findViewById(R.id.addgroup_confirm_distance);
		addgroup_confirm_ok = (Button) findViewById(R.id.addgroup_confirm_ok);
		addgroup_confirm_no = (Button) findViewById(R.id.addgroup_confirm_no);
		// This click target opens the sender's profile using groupUser.getFromUserId().
		findViewById(R.id.linearLayout1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addgroup_confirm_ok:
			// isPass 1 means accept and 2 means reject; the reason string travels to the server as
			// given.
			passGroupUser(1, "接受请求");
			break;
		case R.id.addgroup_confirm_no:
			passGroupUser(2, "拒绝请求");
			break;
			case R.id.linearLayout1:
              IntentUtils.jumpToPersonView(this,groupUser.getFromUserId());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 同意或拒绝
	 * 1 ：同意  ,2 ：拒绝  
	 * @param isPass
	 * @param reason
	 */
	private void passGroupUser(final int isPass,String reason){
		Map<String, Object> map = new HashMap<String, Object>();
		// Every value is turned into a String by concatenating with "", so the map holds only
		// strings.
		map.put("groupId", ""+groupUser.getGroupId());
		map.put("userId", ""+groupUser.getFromUserId());
		map.put("isPass", ""+isPass);
		map.put("reason", ""+reason);
		HttpHelper hp = new HttpHelper();
		LogUhut.e("上传数据=【map】", map.toString());
		hp.getResult(map, "passGroupUser", "/group/passGroupUser", new HttpHelper.CallResult() {
			@Override
			public void callString(String str) {
				LogUhut.e("收到消息", str+"");
				// A reply that does not end with "}" or equals "faild" shows the network toast.
				// Parsing is still attempted, and a reply that is not JSON ends in the
				// JSONException catch.
				if(!str.endsWith("}") || str.equals( "faild")){
					ToastUtil.showNetDisConect();
				}
				try {
					JSONObject js = new JSONObject(str);
					String s2 = js.getString("msg");
					// Only msg "success" changes anything. operationType mirrors isPass ("1"
					// accept, "2" reject), and the row is written back through db.update after
					// finish() is called.
					if(s2.equals("success")){
						try{
							if(isPass==1){//同意
								groupUser.setOperationType("1");
								ToastUtil.showShort("同意成功");
								finish();
							}else{//拒绝
								groupUser.setOperationType("2");
								ToastUtil.showShort("拒绝成功");
								finish();
							}
							db.update(groupUser);
						}catch(DbException e){
							e.printStackTrace();
						}
					}else{
						ToastUtil.showShort("操作失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back-key event closes the screen; repeats and other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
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
