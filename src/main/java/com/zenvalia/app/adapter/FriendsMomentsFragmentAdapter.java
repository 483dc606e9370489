/*
 * Backs a list of friend posts and renders each post's header, up to five inline replies and a
 * link to all replies when the count is six or more. It also drives adding and deleting comments
 * and replies. Tapping "comment" or a reply opens a bottom input dialog through showFriendComment,
 * and addSendListener then binds the send key of that dialog's EditText. Server callbacks with
 * code "1000" change the post's reply list in place, then notify the OnDataChange listener and the
 * ListenerManager refresh hook. The adapter also serves as the DynamicCallBack handed to each
 * row's DynamicHeadAdapter.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.DynamicCallBack;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.OnDataChange;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.ActionSheetDialog.OnSheetItemClickListener;
import com.zenvalia.app.custom.ActionSheetDialog.SheetItemColor;
import com.zenvalia.app.custom.MyDialog;
import com.zenvalia.app.custom.TextViewFixTouchConsume;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.FriendMoments.Data.Message;
import com.zenvalia.app.entity.Reply;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsMomentsFragmentAdapter extends BaseAdapter implements DynamicCallBack {
	
	/**
	 * Backing data, used by reference: callbacks add to and remove from the reply lists of these
	 * messages.
	 */
	private List<Message> list;
	/**
	 * The input dialog most recently opened by showFriendComment; each call replaces it.
	 */
	private MyDialog mdialog = null;
	private Activity context;
	/**
	 * The EditText of the current input dialog. addSendListener needs showFriendComment to have
	 * run first, or this is still null.
	 */
	private EditText edit_comment = null;
	/**
	 * Must be set through setOnDataChangeListener before any send or delete callback arrives,
	 * because every success path calls it.
	 */
	OnDataChange onDataChange;
	
	/**
	 * Shared by the delete paths in ReplyItemClick. addSendListener makes its own FriendsModule
	 * instead.
	 */
	FriendsModule module;

	/**
	 * Cached child views of one row, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		View friendsMoments_item;
		TextView friend_comment;
		LinearLayout dynamic_reply_layout;// 添加评论布局
		TextView friend_more;// 当评论大于5条时显示
	}

	public FriendsMomentsFragmentAdapter(List<Message> list, Activity context) {
		this.list = list;
		this.context = context;
		module = new FriendsModule();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row's comment area is shown at the end only when reply is non-null and non-empty. With a
	 * null reply, setCommentLayout is skipped and the reused reply cells keep their old content
	 * under the hidden area.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friendmoments_lv_lay, null, false);
			holder = new ViewHolder();
			holder.friendsMoments_item = convertView.findViewById(R.id.friendsMoments_item);
			// 查看全部评论
			holder.friend_more = (TextView) convertView.findViewById(R.id.friend_more);
			// 发表评论
			holder.friend_comment = (TextView) convertView.findViewById(R.id.friend_comment);
			// 评论布局
			holder.dynamic_reply_layout = (LinearLayout) convertView.findViewById(R.id.dynamic_reply_layout);
			convertView.setTag(holder);// 绑定ViewHolder对象
		}else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			// A recycled row may have been hidden for the previous post, so it is shown first and
			// decided again below.
			convertView.findViewById(R.id.friend_comentll).setVisibility(View.VISIBLE);
		}
		
		// 评论
		if (list.get(position).reply != null) {
			setCommentLayout(position, holder, list.get(position).reply);
		}
		
		// 评论数大于5条时显示查看全部
		if (list.get(position).replyNumber != null) {
			// replyNumber is a numeric string, and a non-numeric value throws here. "5" hides the
			// link, while "6" shows "查看全部6条评论". When it is null, the link is hidden.
			if (Integer.parseInt(list.get(position).replyNumber) < 6) {
				holder.friend_more.setVisibility(View.GONE);
			} else {
				holder.friend_more.setVisibility(View.VISIBLE);
				holder.friend_more.setText("查看全部"+list.get(position).replyNumber+"条评论");
			}
		} else {
			holder.friend_more.setVisibility(View.GONE);
		}
		// The click listener is set again on each bind, so a recycled row's comment button targets
		// the current position.
		addCommentListener(holder, position, holder.friend_comment, list.get(position));
		
		// A new DynamicHeadAdapter is built on each bind and given this adapter as its callback,
		// so zan and guanzhu calls come back here.
		DynamicHeadAdapter dynamicHeadAdapter = new DynamicHeadAdapter(list.get(position), context, 
				convertView,this);
		dynamicHeadAdapter.setData();
		
		if (list.get(position).reply!=null&&list.get(position).reply.size() != 0) {
			convertView.findViewById(R.id.friend_comentll).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.friend_comentll).setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Reuses the child views already inside dynamic_reply_layout and inflates only missing ones,
	 * up to five. Cells past the data size are hidden. With 3 replies and 5 existing children,
	 * cells 0–2 are bound and shown and cells 3–4 are GONE. With 8 replies, only the first five
	 * are shown.
	 */
	private void setCommentLayout(final int viewPos, ViewHolder holder, List<Reply> commentdata) {// 设置评论内容方法
		int maxCommentCount = 5;// 最大评论数
		int childcount = holder.dynamic_reply_layout.getChildCount();
		if (commentdata.size() > maxCommentCount) { // 取出前5条数据
			// subList is a view, so later adds and removes through ReplyItemClick's listReply
			// write through to the message's reply list.
			commentdata = commentdata.subList(0, maxCommentCount);
		}
		final List<Reply> dataItems = commentdata;
		int commentCount = dataItems.size();
		// The loop always runs five times, so after the first bind the layout holds exactly five
		// cells.
		for (int i = 0; i < maxCommentCount; i++) {
			View child;
			CommentCellHolder vh;
			if (i < childcount) {
				child = holder.dynamic_reply_layout.getChildAt(i);
				vh = (CommentCellHolder) child.getTag();
			} else {
				// A new cell gets its CommentCellHolder here, and the constructor tags the view
				// with it. Reused cells read it back through getTag.
				child = LayoutInflater.from(context).inflate(R.layout.friendcommentlv, null);
				holder.dynamic_reply_layout.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				vh = new CommentCellHolder(child);
			}

			// Cell ids are the indexes 0–4.
			child.setId(i);
			final int pos = i;
			if (i < commentCount) {// 将adapter的数据取出赋值给自布局
				final Reply data = dataItems.get(i);
				if (data != null) {
				// Passing pos and the possibly shortened list lets a later delete remove the same
				// index the user tapped.
				vh.setvalueofView(data, 0);
				//评论的item
				child.setOnClickListener(new ReplyItemClick(viewPos, pos, data, commentdata));
				child.setVisibility(View.VISIBLE);
				child.setBackgroundResource(R.drawable.grid_bg);
				// Returning true marks the long press as handled, so nothing further happens on
				// it.
				child.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						return true;
					}
				});
				}else {
					// A null entry keeps its slot visible, but its text and click listener stay as
					// they were last set.
					child.setVisibility(View.VISIBLE);
					child.setBackgroundResource(R.drawable.grid_bg);
				}
			} else {
				child.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Holds the reply text view of one cell and tags the cell view with itself so setCommentLayout
	 * can reuse it.
	 */
	class CommentCellHolder {
		TextViewFixTouchConsume content;

		public CommentCellHolder(View view) {
			content = (TextViewFixTouchConsume) view.findViewById(R.id.friendContent);
			view.setTag(this);
		}
		/**
		 * With isReply "1" the text reads "nick 回复 replyNick  content", and both names are
		 * clickable spans that open that user's id. Otherwise it reads "nick  content" with
		 * trimmed parts. If nickName is null the cell is left empty.
		 */
		public void setvalueofView(Reply comments, int coutlengthofend) {
			if (comments.isReply.equals("1")) {
				content.setText("");
				String reply = comments.nickName;
				String name = comments.replyNickName;
				SpannableString spanttt1 = new SpannableString(reply);
				SpannableString spanttt2 = new SpannableString(name);

				ClickableSpan clickttt = new ShuoMClickableSpan(reply, context, comments.userId, 1);

				ClickableSpan clicksss = new ShuoMClickableSpan(name, context, comments.replyUserId, 1);

				spanttt1.setSpan(clickttt, 0, reply.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spanttt2.setSpan(clicksss, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				content.append(spanttt1);
				content.append(" 回复 ");
				content.append(spanttt2);
				content.append("  " + comments.content);
				// The span clicks only fire when the TextView has a link movement method.
				content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			} else {
				content.setText("");
				if (comments.nickName != null) {
					String reply = comments.nickName.trim();
					SpannableString spanttt = new SpannableString(reply);
					ClickableSpan clickttt = new ShuoMClickableSpan(reply, context, comments.userId, 1);
					spanttt.setSpan(clickttt, 0, reply.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					content.append(spanttt);
					content.append("  " + comments.content.trim());
					content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
				}
			}
		}
	}
	
	/**
	 * Binds the IME send action of the dialog's EditText. isReply "1" answers an existing reply,
	 * sent to reply.userId with reply.messageId and reply.id. Any other value comments on mess,
	 * sent to mess.userId with mess.id. On success a local Reply with the server id from "data" is
	 * put at index 0 of listReply, and callChange gets code 1.
	 */
	public void addSendListener(final int viewPos, final int pos, final Message mess, final Reply reply, final String isReply, final List<Reply> listReply) { // 回复，发表
		edit_comment.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String content = edit_comment.getText().toString();
					// Blank or whitespace-only input sends nothing, swaps the hint and leaves the
					// dialog open.
					if (content.trim().length() != 0) {
						FriendsModule module = new FriendsModule();
						// A reply needs reply to be non-null and a comment needs mess to be
						// non-null; each caller passes null for the other.
						if (isReply.equals("1")) {
							final Reply reply2 = new Reply();
							reply2.setIsReply("1");
							reply2.setNickName(UserInfo.getInstance().getNickName());
							reply2.setReplyNickName(reply.nickName);
							reply2.setUserId(UserInfo.getInstance().getUserId());
							reply2.setReplyUserId(reply.replyUserId);
							reply2.setReplyUserId(reply.userId);
							reply2.setContent(content.trim());
							module.createRorCMsg(reply.userId, isReply, content.trim(), reply.messageId, reply.id, new FriendsModule.CallJson() {
							
								@Override
								public void callJson(String _json) {//回复callback
									try {
										// 回复
										String removedata = JsonUtils.removeBOM(_json);
										JSONObject obj = new JSONObject(removedata);
										// Only code "1000" counts as success. Other codes and JSON
										// errors leave the list unchanged.
										if (obj.getString("code").equals("1000")) {
											reply2.setId(obj.getString("data"));
											listReply.add(0, reply2);
											onDataChange.callChange(viewPos, 1);
										
											if(ListenerManager.getInstance().getRefreshFriendMoments()!=null){
         										ListenerManager.getInstance().getRefreshFriendMoments().refresh(0,list.get(viewPos));
         									}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							// 评论
							module.createRorCMsg(mess.userId, isReply, content.trim(), mess.id, null, new FriendsModule.CallJson() {
							
								@Override
								public void callJson(String _json) {
									try {
										JSONObject obj = new JSONObject(JsonUtils.removeBOM(_json));
										if (obj.getString("code").equals("1000")) {
											Reply reply2 = new Reply();
											reply2.isReply = "0";
											reply2.setNickName(UserInfo.getInstance().getNickName());
											reply2.setUserId(UserInfo.getInstance().getUserId());
											// The comment branch stores the untrimmed text locally
											// although the trimmed text was sent.
											reply2.setContent(content);
											reply2.setId(obj.getString("data"));
											listReply.add(0, reply2);
											onDataChange.callChange(viewPos, 1);
											if(ListenerManager.getInstance().getRefreshFriendMoments()!=null){
         										ListenerManager.getInstance().getRefreshFriendMoments().refresh(0,list.get(viewPos));
         									}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
						// The dialog closes as soon as the request is sent, without waiting for
						// the callback.
						if (mdialog != null) {
							mdialog.dismiss();
						}
					} else {
						edit_comment.setHint("请输入内容");
						return false;
					}
					if (mdialog != null) {
						mdialog.dismiss();
					}
					edit_comment.setHint("");
					Utils.closeBoard(context);
				}
				// Returning false tells the editor the action was not consumed.
				return false;
			}
		});
	}
	
	/**
	 * On click the keyboard is closed and a fresh input dialog opens, and then its send key is
	 * bound as a comment on this message. The row position serves as both viewPos and pos.
	 */
	public void addCommentListener(final ViewHolder holder, final int pos, final View v, final Message message) {
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.closeBoard(context);
				showFriendComment(context, "请输入评论内容");
				addSendListener(pos, pos, message, null, "0", message.reply);
			}
		});
	}

	@Override
	public void Reply() {
		
	}

	/**
	 * A like changes the shown state, so the whole list is redrawn.
	 */
	@Override
	public void zan() {
		notifyDataSetChanged();
	}

	@Override
	public void delete(Message message) {
		
	}
	
	
	/**
	 * Marks every message from that user as followed. notifyDataSetChanged runs once per matching
	 * message.
	 */
	@Override
	public void guanzhu(String userId) {
		for(int i=0;i<list.size();i++){
			if(list.get(i).userId.equals(userId)){
				list.get(i).isFollowed="1";
				notifyDataSetChanged();
			}
		}
	}
	
	 /**
	  * Each call builds a new dialog and replaces both mdialog and edit_comment. The dialog sits
	  * at the bottom, spans the screen width and is 50 dp tall, converted to pixels by dip2px.
	  */
	 public MyDialog showFriendComment(Context context,final String hint) {
	        MyDialog.Builder dialogBuild = new MyDialog.Builder(context);
	        mdialog = dialogBuild.create();
	        mdialog.show();
	        View mView = View.inflate(context, R.layout.uhutinput, null);
	        mView.findViewById(R.id.uhutinput).setVisibility(View.VISIBLE);
	        edit_comment = (EditText) mView.findViewById(R.id.near_ed);
	        mdialog.setCanceledOnTouchOutside(true);
	        mdialog.setContentView(mView);
	        edit_comment.setHint(hint);
	        edit_comment.setHintTextColor(Color.GRAY);
	        int deviceWidth = Utils.getScreenWith(context); // 获取屏幕宽度
	        Window window = mdialog.getWindow();
	        window.setGravity(Gravity.BOTTOM); // 设置在底部
	        WindowManager.LayoutParams wl = window.getAttributes();
	        wl.width = deviceWidth; // 设置dialog宽度为屏幕宽度
	        wl.height = RunUtils.dip2px(context, 50.0F);
	        window.setAttributes(wl);
	        // Clearing these flags lets the window take focus and accept the keyboard, and
	        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open.
	        mdialog.getWindow().clearFlags(
	                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	        mdialog.getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	        return mdialog;

	    }

	public void setOnDataChangeListener(OnDataChange onDataChange) {
		this.onDataChange = onDataChange;
	}

	// 评论的点击事件
	public class ReplyItemClick implements OnClickListener {

		/**
		 * viewPos is the post's row and pos is the reply's index in listReply, which removals use.
		 */
		int pos = 0, viewPos;
		Reply reply;
		List<Reply> listReply;

		public ReplyItemClick(int viewPos, int pos , Reply reply, List<Reply> listReply) {
			this.viewPos = viewPos;
			this.pos = pos;
			this.reply = reply;
			this.listReply = listReply;
		}

		/**
		 * There are three cases. For someone else's reply on the user's own post, an action sheet
		 * offers reply and delete. For someone else's reply on another person's post, the reply
		 * dialog opens directly. For the user's own reply, a confirmation dialog leads to delMsg.
		 */
		@Override
		public void onClick(View v) {
			if (!reply.userId.equals(UserInfo.getInstance().getUserId())) {
				if (list.get(viewPos).userId.equals(UserInfo.getInstance().getUserId())) {
					if (actionSheetDialog == null) {
						actionSheetDialog = new ActionSheetDialog(context).builder();
						actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(false)
								.addSheetItem("回复", SheetItemColor.Black, new OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										Utils.closeBoard(context);
										showFriendComment(context, "回复:" + reply.nickName);
										addSendListener(viewPos, pos, null, reply, "1", listReply);
									}
								}).addSheetItem("删除", SheetItemColor.Black, new OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {//删除评论
										// Removes the reply at pos from listReply on success and
										// reports code 2.
										module.delReplyMessage(reply.id, new FriendsModule.CallJson() {
											
											@Override
											public void callJson(String _json) {//删除评论callback
												try {
													JSONObject obj = new JSONObject(_json);
													if (obj.getString("code").equals("1000")) {
														listReply.remove(pos);
														onDataChange.callChange(viewPos, 2);
														if(ListenerManager.getInstance().getRefreshFriendMoments()!=null){
         													ListenerManager.getInstance().getRefreshFriendMoments().refresh(0,list.get(viewPos));
         												}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
									}
								}).show();
						// Clearing the field right after show makes the next click build a new
						// sheet.
						actionSheetDialog = null;
					} else {
						actionSheetDialog.dismiss();
					}
				} else {
					Utils.closeBoard(context);
					showFriendComment(context, "回复:" + reply.nickName);
					addSendListener(viewPos, pos, null, reply, "1", listReply);
				}
			} else {
				new mAlertDialog(context).builder().setTitle("确定要删除吗？").setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Here callChange runs before the reply is removed from listReply.
						module.delMsg("1", reply.id, new FriendsModule.CallJson() {
							
							@Override
							public void callJson(String _json) {
								try {
									JSONObject obj = new JSONObject(_json);
									if (obj.getString("code").equals("1000")) {
										onDataChange.callChange(viewPos, 2);
										listReply.remove(pos);
										if(ListenerManager.getInstance().getRefreshFriendMoments()!=null){
         									ListenerManager.getInstance().getRefreshFriendMoments().refresh(0,list.get(viewPos));
         								}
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
	}

	/**
	 * The action sheet currently built by ReplyItemClick.
	 */
	ActionSheetDialog actionSheetDialog;
}
