/*
 * Serves two screens, chosen by the int extra "type". A value of 0 changes the password and needs
 * the old password, a new one and a repeat of the new one; any other value sets a password from a
 * single field. The confirm text view checks the input and then calls getData, which shows a
 * loading dialog and sends the request through GetUsingData.modifyPwd. The callback reads the
 * reply code and posts numbered messages to handler. The handler then shows a toast or a dialog or
 * finishes, and message 2 closes the loading dialog.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseFragmentActivity {
	EditText findpsd_oldPsd, findpsd_newPsd, findpsd_nextPsd,edit_set_pw;
	TextView sureClick;
	ImageView back;
	TextView title;
	/**
	 * A value of 0 means change mode. initView sets it from the Intent, and the click listener and
	 * the handler read it again.
	 */
	int type = 0;
	/**
	 * Message 1 is success, 2 closes the loading dialog and 3 is the wrong-old-password toast. The
	 * Handler is created along with the activity, so it runs on the main looper and lets the
	 * network callback post its UI work here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (type == 0) {
					ToastUtil.showShort("修改成功");
					finish();
				} else {
					// In set mode a success waits for the user to tap the confirm button before
					// the activity finishes.
					new mAlertDialog(ModifyPwdActivity.this).builder()
							.setTitle("设置密码").setMsg("设置成功，你可以使用手机号或UID进行登录了")
							.setPositiveButton("确认", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				}
				break;
			case 2:
				dismissDialog();
				break;
			case 3:
				ToastUtil.showShort("旧密码不正确");
				break;

			}
		}
	};
	GetUsingData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findbackpsdactivity);
		initView();
		sureClick();
	}

	private void initView() {

		type = getIntent().getIntExtra("type", 0);
		// Only one group is shown at a time: linear2 in change mode and linear1 in set mode.
		if (type == 0) {

			this.findViewById(R.id.linear1).setVisibility(View.GONE);
			this.findViewById(R.id.linear2).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.linear1).setVisibility(View.VISIBLE);
			this.findViewById(R.id.linear2).setVisibility(View.GONE);
		}
		edit_set_pw = (EditText) findViewById(R.id.edit_set_pw);
		findpsd_oldPsd = (EditText) findViewById(R.id.findpsd_oldPsd);
		findpsd_newPsd = (EditText) findViewById(R.id.findpsd_newPsd);
		findpsd_nextPsd = (EditText) findViewById(R.id.findpsd_nextPsd);
		sureClick = (TextView) findViewById(R.id.head_other);
		title = (TextView) findViewById(R.id.head_title);
		back = (ImageView) findViewById(R.id.head_back);
		data = new GetUsingData();
		title.setText(type == 0 ? "修改密码" : "设置密码");
		sureClick.setText(type == 0 ? "确认" : "提交");
		sureClick.setTextColor(getResources().getColor(R.color.shoucang_delete));
		back.setVisibility(View.VISIBLE);
		sureClick.setVisibility(View.VISIBLE);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getData(String newPassWord, String oldPassWord) {
		showLoadingDialog();
		data.modifyPwd(newPassWord, oldPassWord, new GetUsingData.CallJson() {

			@Override
			public void callJson(String result) {
				// A result equal to "faild" skips parsing, so only message 2 is sent.
				if (!result.equals("faild")) {
					try {
						JSONObject json = new JSONObject(result);

						// Codes 20019 and 20011 both lead to the same old-password toast. Any
						// other code posts no outcome message.
						switch (Integer.parseInt(json.getString("code"))) {
						case 1000:
							handler.sendEmptyMessage(1);
							break;
						case 20019:
							handler.sendEmptyMessage(3);
							break;
						case 20011:
							handler.sendEmptyMessage(3);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// This message is sent after the outcome message, so on success message 1 is
				// handled before 2 closes the dialog. It is also reached on a "faild" result or an
				// unmatched code.
				handler.sendEmptyMessage(2);
			}

		});
	}

	public void sureClick() {
		sureClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first that fails: old empty, new empty,
				// repeat empty after spaces are removed, new length outside 6 to 20, repeat
				// differs from new, new equals old. For example, old "abc124", new "abc123" and
				// repeat "abc123" pass every check and are sent.
				if (type == 0) {
					if (findpsd_oldPsd.getText().toString().length() == 0) {
						ToastUtil.showShort("请输入旧密码");
					} else if (findpsd_newPsd.getText().toString().length() == 0) {
						ToastUtil.showShort("请输入新密码");
					}else if (findpsd_nextPsd.getText().toString().replace(" ", "").length()==0) {
						ToastUtil.showShort("请再次输入新密码");
					}else if (findpsd_newPsd.getText().toString().length()>20||findpsd_newPsd.getText().toString().length()<6) {
						ToastUtil.showShort("密码为6-20位数字或字母");
					}else if (!findpsd_nextPsd.getText().toString().equals(findpsd_newPsd.getText().toString())) {
						ToastUtil.showShort("您输入的密码不一致");
					}else if (findpsd_oldPsd.getText().toString().equals(findpsd_newPsd.getText().toString())) {
						ToastUtil.showShort("旧密码不能与新密码相同");
					}  else {

						// The repeat entry is sent as the new password, which is fine because it
						// equals the new entry at this point.
						getData(findpsd_nextPsd.getText().toString(),
								findpsd_oldPsd.getText().toString());
					}
				} else {
					// Set mode checks only that the length is within 6 to 20, then sends an empty
					// old password.
					if(edit_set_pw.getText().toString().length()>20||edit_set_pw.getText().toString().length()<6){
						ToastUtil.showShort("密码应为6~20位字母数字组合");
					}else{
					if (edit_set_pw.getText().toString().length() == 0) {
						ToastUtil.showShort("您输入要设置的密码");
					} else {

						getData(edit_set_pw.getText().toString(), "");
					}
					}
				}

			}
		});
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
