/*
 * Runs the club "more" screen: it toggles notifications for the conversation and lets the user
 * dissolve or leave the club. onCreate's order matters: getIntentData must come first because
 * later steps read sendType and role, and initView must precede initTitle because it finds head.
 * ISCLOCK holds the toggle state, which is read from preferences, refreshed from RongIM for group
 * conversations, and written back to preferences after each successful change. Dissolving and
 * leaving go through GroupModulesData; on code 1000 the activity sets result 1, removes the group
 * conversation and finishes.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubMoreActivity extends BaseFragmentActivity {

	/**
	 * role "1" and "2" pick the dissolve or quit label; sendType "0" and "1" pick a private or
	 * group conversation.
	 */
	String groupId, role,sendType;
	TextView head_title, more_clocktv, more_cancelClub;
	ImageView head_back, more_clockimg;
	Conversation.ConversationType messageType;
	View head;
	String MessageType;
	GroupModulesData data;
	/**
	 * 1 means notify, 2 means do not disturb, and -1 means no stored value.
	 */
	int ISCLOCK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clubmoreactivity);
		getIntentData();
		initView();
		initTitle();
		clockListener();
		setDefalt();
		setCancelclick();
		setClickListener();
	}

	public void initView() {
		head = findViewById(R.id.more_head);
		more_clocktv = (TextView) findViewById(R.id.more_clocktv);
		more_clockimg = (ImageView) findViewById(R.id.more_clockimg);
		more_cancelClub = (TextView) findViewById(R.id.more_cancelClub);
		initData();

	}

	public void initTitle() {
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_title.setText("操作");
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClubMoreActivity.this.finish();
			}
		});

	}

	public void initData() {
		data = new GroupModulesData();
	}

	public void getIntentData() {
		Intent intent = getIntent();
		role = intent.getStringExtra("role");
		groupId = intent.getStringExtra("groupId");
		sendType = intent.getStringExtra("sendType");
		// Any sendType other than "0" or "1" leaves messageType null; a null sendType throws here.
		if(sendType.equals("0")){
			
			messageType = Conversation.ConversationType.PRIVATE;
		}
		if(sendType.equals("1")){
			
			messageType = Conversation.ConversationType.GROUP;
		}
		
		

	}
	
	/**
	 *加载开关默认值
	 */
	public void clockListener(){
		// One stored value is shared by every conversation because the key does not include
		// groupId. For a club, setDefalt then takes ISCLOCK from that club's own status.
		ISCLOCK=UserInfoSpHelper.getInt("message_status", -1);
		// For -1 or any other value, the image and text keep their layout defaults.
		if (ISCLOCK == 1) {
			more_clockimg.setImageResource(R.drawable.btn_round_select);
			more_clocktv.setTextColor(getResources().getColor(R.color.text_black));
		}else if(ISCLOCK == 2){
			more_clockimg.setImageResource(R.drawable.btn_round_normal);
			more_clocktv.setTextColor(Color.GRAY);
		}
	}

	/**
	 *开关监听
	 */
	public void setDefalt() {
		// Only group conversations with a known stored value are checked against RongIM; private
		// ones rely on the stored value alone.
		if(sendType.equals("1")&&ISCLOCK!=-1){
			try {
				RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
		            @Override
		            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
		            	
		            	// The status is matched by its enum name, so it must be exactly
		            	// "DO_NOT_DISTURB" or "NOTIFY".
		            	MessageType = conversationNotificationStatus.toString();
						if (MessageType.equals("DO_NOT_DISTURB")) {
							more_clockimg.setImageResource(R.drawable.btn_round_normal);
							more_clocktv.setTextColor(Color.GRAY);
							ISCLOCK = 2;
							UserInfoSpHelper.putInt("message_status", 2);
						}
						if (MessageType.equals("NOTIFY")) {
							ISCLOCK = 1;
							UserInfoSpHelper.putInt("message_status", 1);
							more_clockimg.setImageResource(R.drawable.btn_round_select);
							more_clocktv.setTextColor(getResources().getColor(R.color.text_black));
						}
		            }

		            // On error, ISCLOCK and the view keep the value loaded from preferences.
		            @Override
		            public void onError(RongIMClient.ErrorCode errorCode) {

		            }
		        });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		more_clockimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only 1 leads to muting; 2 and -1 both lead to turning notifications on.
				if(ISCLOCK == 1)
					refuseMethod(messageType, groupId);
				else
					acceptMethod(messageType, groupId);
			}
		});

	}

	/**
	 * 设置解散退出
	 */
	public void setCancelclick() {
		// Any other role leaves more_cancelClub with its layout text.
		if (role.equals("1")) {
			more_cancelClub.setText("解散社团");
		}
		if (role.equals("2")) {
			more_cancelClub.setText("退出社团");
		}
	}

	/**
	 * 解散或退出社团点击
	 */
	public void setClickListener() {
		more_cancelClub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is chosen by the label's first character, which is "解" only when role
				// is "1".
				if(more_cancelClub.getText().toString().startsWith("解")){
					dissolveClub();
				}else{
				quitGroup();
				}
			}

		});
	}

	/**
	 * 负责人解散社团
	 */
	public void dissolveClub() {
		showLoadingDialog();
		data.deleteGroup(groupId, new GroupModulesData.CallJson() {

			@Override
			public void callJson(String myjson) {
				// "faild" is the string GroupModulesData passes instead of JSON when the request
				// fails.
				if (!myjson.equals("faild")) {
					JSONObject jsona;
					try {
						jsona = new JSONObject(myjson);
						String code = jsona.getString("code");
						// Only code 1000 acts; any other code just closes the dialog without a
						// message.
						switch (Integer.parseInt(code)) {
						case 1000:
							ToastUtil.showShort("解散社团成功");
							// Result code 1 tells the caller the club no longer applies to this
							// user.
							setResult(1);
							RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, groupId);
							finish();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showNetDisConect();
				}
				dismissDialog();
			}
		});
	}

	/**
	 * 普通人退出社团
	 */
	public void quitGroup() {
		// Unlike dissolveClub, this shows no loading dialog.
		data.quitGroup(groupId, new GroupModulesData.CallJson() {

			@Override
			public void callJson(String json) {

				if (!json.equals("faild")) {
					JSONObject jsona;
					try {
						jsona = new JSONObject(json);
						String code = jsona.getString("code");
						switch (Integer.parseInt(code)) {
						case 1000:
							ToastUtil.showShort("退出社团成功");
							setResult(1);
							RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, groupId);
							finish();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showNetDisConect();
				}
			}
		});
	}

	private void acceptMethod(Conversation.ConversationType messageType2, String id) {

		// On success, the image, ISCLOCK and the stored preference change together; on error, all
		// three stay as they were.
		RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(messageType2, id, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						ToastUtil.showNetDisConect();
					}

					@Override
					public void onSuccess(Conversation.ConversationNotificationStatus paramT) {

						more_clockimg.setImageResource(R.drawable.btn_round_select);
								ISCLOCK = 1;
								UserInfoSpHelper.putInt("message_status", 1);
								more_clocktv.setTextColor(getResources().getColor(R.color.text_black));
					}
				});
	}

	private void refuseMethod(Conversation.ConversationType type, String id) {
		// The mirror of acceptMethod: it sets DO_NOT_DISTURB and, on success, stores 2 and greys
		// the control.
		RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(type, id, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

					@Override
					public void onSuccess(Conversation.ConversationNotificationStatus arg0) {

						more_clockimg.setImageResource(R.drawable.btn_round_normal);
								ISCLOCK = 2;
								UserInfoSpHelper.putInt("message_status", 2);
								more_clocktv.setTextColor(Color.GRAY);
							} 
					
					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
						ToastUtil.showNetDisConect();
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
