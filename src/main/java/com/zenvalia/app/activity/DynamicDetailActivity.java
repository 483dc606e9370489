/*
 * Shows one friend moment with its comment list, and lets the user comment on it, reply to a
 * comment or delete one. onCreate wires the views, reads the intent extras and asks FriendsModule
 * for the moment. Responses come back through the Handler, where what 1 carries the moment and
 * what 2 a page of replies, and a successful moment load starts the reply fetch. The fields
 * message, replyLists and pageNo and the static thisUSerId are shared by these callbacks. After a
 * comment is added or deleted, sendBrodcastRefresh notifies other screens through a system
 * broadcast and the ListenerManager callback.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.DynamicHeadAdapter;
import com.zenvalia.app.adapter.DynimacDetailAdapter;
import com.zenvalia.app.callback.DynamicCallBack;
import com.zenvalia.app.callback.ItemClick;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.Reply;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives callbacks from the header adapter (DynamicCallBack), from the pull-to-refresh list
 * (IXListViewListener) and from taps on reply rows (ItemClick).
 */
public class DynamicDetailActivity extends BaseFragmentActivity implements
		DynamicCallBack, XListView.IXListViewListener, ItemClick {

	TextView titleName;
	ImageView back;

	EditText group_discuss;
	XListView lv;
	DynamicHeadAdapter dynamicHeadAdapter;
	DynimacDetailAdapter dynimacDetailAdapter;
	/**
	 * Moments from each successful what-1 response are appended here.
	 */
	List<FriendMoments.Data.Message> list;
	FriendsModule module;
	View titleHead, headView;
	/** 显示时候text用 */
	TextView conmment;

	/**
	 * The moment id from the "id" extra, passed to getOneMessage.
	 */
	String intentId;
	/**
	 * The "type" extra, defaulting to 0, which is passed to both adapters.
	 */
	private int type;

	/**
	 * Compared with a reply's userId to decide whether tapping that reply offers deletion of one's
	 * own comment; it falls back to the logged-in user when the extra is absent.
	 */
	String userId;

	/**
	 * Starts as the serialized moment from the intent, is replaced by the server copy on a what-1
	 * success, and is reassigned by every sendBrodcastRefresh call.
	 */
	FriendMoments.Data.Message message = null;
	/** 是否删除此活动 */
	String isDel = "0";

	ActionSheetDialog actionSheetDialog;
	
	/**评论集合*/
	List<Reply> replyLists = new ArrayList<Reply>();

	View lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so the layout is available after setContentView.
		lay = LayoutInflater.from(this).inflate(R.layout.nearfriendsactivity,
				null);
		setContentView(lay);
		// Order matters: initView creates lv and headView, which getIntentData needs, and the
		// adapters must exist before getData's response reaches the Handler.
		initView();
		initTitle();
		getIntentData();
		getData();
		scroHideKeyBoard();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The publisher id is static, so it is reset here to keep a later detail screen from
		// seeing this moment's publisher.
		thisUSerId = "0";
		// Pending what-1 and what-2 messages are dropped so none of them reaches this screen's
		// views after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public void initView() {
		titleHead = findViewById(R.id.near_head);
		headView = LayoutInflater.from(this).inflate(R.layout.usportheadview,
				null, false);
		conmment = (TextView) headView.findViewById(R.id.friend_comment);
		group_discuss = (EditText) findViewById(R.id.near_ed);
		findViewById(R.id.uhutinput).setVisibility(View.VISIBLE);
		lv = (XListView) findViewById(R.id.near_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);

		list = new ArrayList<FriendMoments.Data.Message>();
		module = new FriendsModule();

		// This dialog is dismissed only in the what-2 branch, that is, once a page of replies has
		// come back.
		showLoadingDialog();
	}

	public void scroHideKeyBoard() {
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideInput(DynamicDetailActivity.this, v);
				// Returning false hides the keyboard without consuming the touch, so the list
				// still scrolls.
				return false;
			}
		});
	}

	public void initTitle() {
		titleHead.setVisibility(View.VISIBLE);
		back = (ImageView) titleHead.findViewById(R.id.head_back);
		titleName = (TextView) titleHead.findViewById(R.id.head_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An isDel of "1" sends a type-1 refresh before leaving, the same type the
				// deleted-moment path uses.
				if (isDel.equals("1"))
					sendBrodcastRefresh(message, 1);
				finish();
			}
		});
		titleName.setText("详情");
	}

	public void getIntentData() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras() is dereferenced directly, so the intent must carry extras.
		intentId = extras.getString("id");
		type = extras.getInt("type", 0);
		userId = extras.getString("userId");
		message = (FriendMoments.Data.Message) getIntent().getSerializableExtra("message");
		if (userId == null) {
			userId = UserInfo.getInstance().getUserId();
		}
		// With a serialized moment the header is filled at once; otherwise it stays invisible
		// until the what-1 response shows it.
		if (message != null) {
			dynamicHeadAdapter = new DynamicHeadAdapter(message, this,
					headView, this);
			dynamicHeadAdapter.setUsportType(type, 2);
			dynamicHeadAdapter.setData();
		} else {
			headView.setVisibility(View.INVISIBLE);
		}

		dynimacDetailAdapter = new DynimacDetailAdapter(replyLists, this, type);
		lv.setAdapter(dynimacDetailAdapter);

		// Passing false makes the header unselectable, so taps on it are not treated as list item
		// clicks.
		lv.addHeaderView(headView, null, false);
		dynimacDetailAdapter.setItemClickListenr(this);
		// The input box starts in top-level comment mode, with no target reply.
		addSendListener(null, "0");
	}

	/** 动态发布者的userId */
	public static String thisUSerId = "0";
	/**
	 * The response is posted as what 1 so that parsing and view updates run in handleMessage
	 * rather than in the module's callback.
	 */
	public void getData() {
		module.getOneMessage(intentId, new FriendsModule.CallJson() {
			@Override
			public void callJson(String _json) {
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = _json;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Without a moment it only stops the list's loading footer. It is first called after a
	 * successful what-1 response has set message.
	 */
	public void getReplyData() {
		if (message == null) {
			lv.onLoad();
			return;
		}
		// The current pageNo selects which page of replies comes back; the what-2 branch decides
		// whether that page replaces or extends replyLists.
		module.getReplyListByMessageId(message.id, pageNo,
				new FriendsModule.CallJson() {
					@Override
					public void callJson(String _json) {
						Message message = handler.obtainMessage();
						message.what = 2;
						message.obj = _json;
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * Each call replaces the editor action listener, so the captured reply and isReply decide what
	 * the next Send does: "1" answers the given reply, while anything else comments on the moment.
	 */
	public void addSendListener(final Reply reply, final String isReply) {
		group_discuss.setFocusable(true);// 设置输入框可聚集
		group_discuss.setEnabled(true);
		group_discuss
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME Send action is handled; other actions fall through to the
						// return below.
						if (actionId == EditorInfo.IME_ACTION_SEND)// 表示action_send
						{
							// Text that is blank after trimming is not sent; only a hint is shown.
							if (group_discuss.getText().toString().trim()
									.length() != 0) {
								if (isReply.equals("1")) {
									final Reply reply2 =new Reply();
									reply2.setIsReply(isReply);
									reply2.setNickName(UserInfo.getInstance().getNickName());
									reply2.setReplyNickName(reply.nickName);
									reply2.setUserId(UserInfo.getInstance().getUserId());
									reply2.setReplyUserId(reply.replyUserId);
									reply2.setReplyUserId(reply.userId);
									// The timestamp is in whole seconds, as a string: 1234567 ms
									// becomes "1234".
									reply2.setCreateDateTime(System.currentTimeMillis()/1000+"");
									reply2.setPicture(UserInfo.getInstance().getPicture());
									reply2.setContent(group_discuss.getText().toString().trim());
									
									LogUhut.e("MessageId", reply.toString()+"");
									// The arguments are the replied-to user, the reply flag, the
									// trimmed text, the moment id and the id of the reply being
									// answered.
									module.createRorCMsg(
											reply.userId,
											isReply,
											group_discuss.getText().toString()
													.trim(),
											reply.messageId, reply.id,
											new FriendsModule.CallJson() {
												@Override
												public void callJson(
														String _json) {
													try {
														// The reply response has a BOM stripped before
														// parsing, as the comment response below does.
														JSONObject obj = new JSONObject(
																JsonUtils.removeBOM(_json));
														// Code "1000" means success, and "data" holds the
														// new reply's id; the reply is inserted at index 0
														// so it shows at the top.
														if (obj.getString("code")
																.equals("1000")) {
															reply2.setId(obj.getString("data"));
															replyLists.add(0, reply2);
															dynimacDetailAdapter.notifyDataSetChanged();
															// Type 0 tells listeners that the comments changed.
															sendBrodcastRefresh(message,0);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
								} else {
									final Reply reply2 =new Reply();
									reply2.isReply="0";
									reply2.setNickName(UserInfo.getInstance().getNickName());
									reply2.setUserId(UserInfo.getInstance().getUserId());
									// The moment id is used as a provisional id until a successful
									// response replaces it with the server's id.
									reply2.setId(message.id);
									reply2.setCreateDateTime(System.currentTimeMillis()/1000+"");
									reply2.setPicture(UserInfo.getInstance().getPicture());
									reply2.setContent(group_discuss.getText().toString().trim());
									// A top-level comment is addressed to the moment's publisher
									// and passes null as the reply id.
									module.createRorCMsg(
											message.userId,
											isReply,
											group_discuss.getText().toString()
													.trim(), message.id, null,
											new FriendsModule.CallJson() {
												@Override
												public void callJson(
														String _json) {
													try {
														JSONObject obj = new JSONObject(JsonUtils.removeBOM(_json));
														if (obj.getString("code").equals("1000")) {
															reply2.setId(obj.getString("data"));
															replyLists.add(0, reply2);
															dynimacDetailAdapter.notifyDataSetChanged();
															sendBrodcastRefresh(message,0);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
								}
							} else {
								group_discuss.setHint("请输入内容");
								group_discuss.setHintTextColor(Color.GRAY);
							}
							// The box is cleared and the keyboard closed after every Send, even
							// when nothing was sent; the listener keeps its current mode.
							group_discuss.setText("");
							group_discuss.clearFocus();
							Utils.closeBoard(DynamicDetailActivity.this);
						}
						// Returning false leaves the default handling of the editor action in
						// place.
						return false;
					}
				});
	}

	/**
	 * Handles a tap on a reply. For someone else's reply, the publisher gets a sheet with reply
	 * and delete options and anyone else goes straight to reply mode; for one's own reply, a
	 * confirm dialog deletes it.
	 */
	public void addListViewListener(final int position) {
		// The position is used directly as an index into replyLists.
		group_discuss.requestFocus();

		if (replyLists.size() == 0)
			return;
		// 不是当前用户发表的评论
		if (!replyLists.get(position).userId.equals(userId)) {
			// 自己发布的活动
			if (thisUSerId.equals(UserInfo.getInstance().getUserId())) {
				// actionSheetDialog is set back to null right after show(), so each tap builds a
				// new sheet.
				if (actionSheetDialog == null){
					actionSheetDialog = new ActionSheetDialog(this).builder();
					actionSheetDialog
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(
							"回复",
							ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Utils.closeBoard(DynamicDetailActivity.this);
									String replyNickName = replyLists
											.get(position).replyNickName;
									String nickName = replyLists.get(position).nickName;
									group_discuss.setHint("回复:"
											+ nickName);
									group_discuss.setHintTextColor(Color.GRAY);
									addSendListener(replyLists.get(position), "1");
								}
							})
					.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The publisher removes another user's reply with
									// delReplyMessage, while one's own reply is removed with
									// delMsg("1", ...) below.
									module.delReplyMessage(replyLists.get(position).id,new FriendsModule.CallJson() {
										@Override
										public void callJson(String _json) {
											try {
												if(new JSONObject(_json).getString("code").equals("1000")){
													// On success, the row at the captured position is
													// removed and both the list and the header's counts
													// are redrawn.
													replyLists.remove(position);
													lv.requestLayout();
													dynimacDetailAdapter.notifyDataSetChanged();
													dynamicHeadAdapter.setData();
													sendBrodcastRefresh(message,0);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							}).show();
					actionSheetDialog = null;
				}else{
					actionSheetDialog.dismiss();
				}
			} else {
				Utils.closeBoard(this);
				String replyNickName = replyLists.get(position).replyNickName;
				String nickName = replyLists
						.get(position).nickName;
				group_discuss.setHint("回复:"
						+ nickName);
				group_discuss.setHintTextColor(Color.GRAY);
				addSendListener(replyLists.get(position), "1");
			}
		} else {
			// 是评论人发布的
			new mAlertDialog(this).builder().setTitle("确定要删除吗？")
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							module.delMsg("1", replyLists.get(position).id,
									new FriendsModule.CallJson() {
										@Override
										public void callJson(String _json) {
											try {
												if (new JSONObject(_json)
														.getString("code")
														.equals("1000")) {
													replyLists.remove(position);
													lv.requestLayout();
													dynimacDetailAdapter
															.notifyDataSetChanged();
													dynamicHeadAdapter.setData();
													sendBrodcastRefresh(message,
															0);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}
					}).show();

		}

	}

	/**
	 * Tapping the header's comment view switches the input box back to top-level comment mode.
	 */
	public void addCommentListener(View v) {
		v.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group_discuss.requestFocus();
				Utils.closeBoard(DynamicDetailActivity.this);
				group_discuss.setHint("请输入评论内容");
				group_discuss.setHintTextColor(Color.GRAY);
				addSendListener(null, "0");
			}
		});
	}

	/**
	 * It runs on the thread that created the activity, so module callbacks reach the views only
	 * through this Handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A response that arrives after onDestroy is dropped.
			if (isDestroyed()) {
				return;
			}
			switch (msg.what) {
			case 1:
				String _json = (String) msg.obj;
				// "faild" is the module's marker for a network failure, which shows a disconnect
				// toast.
				if (_json.equals("faild")) {
					ToastUtil.showNetDisConect();
				} else {
					try {
						// 先判断是否为一个正确的Json再解析
						JSONObject obj = new JSONObject(_json);
						String code = obj.getString("code");
						switch (Integer.parseInt(code)) {
						case 1000:
							FriendMoments moments = JsonUtils.getEntityByJson(_json, FriendMoments.class);
							// A null message array means the moment is gone. A placeholder holding
							// only the id is sent as a type-1 refresh, and the screen closes.
							if (moments.data.message==null) {
								ToastUtil.show("该动态已删除", Toast.LENGTH_LONG);
								DynamicDetailActivity.this.message = (new FriendMoments()).new Data().new Message();
								DynamicDetailActivity.this.message.id=intentId;
								sendBrodcastRefresh(DynamicDetailActivity.this.message,1);
								DynamicDetailActivity.this.finish();
								break;
							}
							// The deletion flag and the publisher id come from the first element
							// of the returned array.
							DynamicDetailActivity.this.isDel = moments.data.message.get(0).isDel;
							if (moments.data.message != null) {
								headView.setVisibility(View.VISIBLE);
								DynamicDetailActivity.thisUSerId = moments.data.message.get(0).userId;
								list.addAll(moments.data.message);
								if ( DynamicDetailActivity.this.message != null) {
									// The reply data of the moment from the intent is carried over
									// to the server copy.
									moments.data.message.get(0).reply = DynamicDetailActivity.this.message.reply;
								}
								message = moments.data.message.get(0);//获取用于跳转的
								// 添加评论监听
								addCommentListener(conmment);
								// 获取list数据
								getReplyData();
								
								// The header adapter is refreshed if the intent supplied a moment;
								// otherwise it is created here.
								if(dynamicHeadAdapter!=null){
									dynamicHeadAdapter.resetData(moments.data.message.get(0));
								}else{
									dynamicHeadAdapter = new DynamicHeadAdapter(moments.data.message.get(0), DynamicDetailActivity.this, headView, DynamicDetailActivity.this);
									dynamicHeadAdapter.setUsportType(type, 2);
									dynamicHeadAdapter.setData();
								}
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				// Every reply response stops the list's load indicator and closes the loading
				// dialog, even when it is empty.
				lv.onLoad();
				dismissDialog();
				// 获取所有的二级评论数据
				if (TextUtils.isEmpty((String) msg.obj)) {
					break;
				}
				// Page 1 replaces the list; any other page appends to it.
				if (pageNo == 1) {
					if (!TextUtils.isEmpty((String) msg.obj))
						replyLists.clear();
				}
				replyLists.addAll(JsonUtils.fromJsonArray(
						(String) msg.obj, Reply.class));
				dynimacDetailAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * The reply page number starts at 0 and changes only through onRefresh and onLoadMore.
	 */
	int pageNo = 0;

	/**
	 * Stores the moment in the field, broadcasts "UHUT_REFESH" with the type, then calls the
	 * registered refresh listener if one exists; type 1 marks a removed or deleted moment, and
	 * type 0 marks changed comments.
	 */
	public void sendBrodcastRefresh(FriendMoments.Data.Message message, int type) {
		this.message = message;
		Bundle bund = new Bundle();
		bund.putInt("type", type);
		Utils.sendSystemBrodcast("UHUT_REFESH", this, bund);
		if (ListenerManager.getInstance().getRefreshFriendMoments() != null)
			ListenerManager.getInstance().getRefreshFriendMoments().refresh(type, message);
	}

	@Override
	public void Reply() {
	}

	@Override
	public void zan() {

	}

	@Override
	public void delete(FriendMoments.Data.Message message) {
		Intent intent = new Intent();
		intent.putExtra("messageId", message.id);
		// Result code 10 returns the moment id to the caller.
		DynamicDetailActivity.this.setResult(10, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means that holding Back sends the refresh only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isDel.equals("1"))
				sendBrodcastRefresh(message, 1);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void guanzhu(String userId) {

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the moment, and its what-1 response then fetches page 1, which
		// replaces the replies.
		pageNo=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// More replies are loaded only when the list holds at least pageNo × 10 items. For
		// example, with pageNo 2, 20 replies move to page 3, while 15 only stop the footer.
		if (replyLists.size() > pageNo * 10 - 1) {
			pageNo++;
			getReplyData();
		} else {
			lv.onLoad();
		}
	}

	@Override
	public void callItemClick(int pos) {
		addListViewListener(pos);
	}

}
