/*
 * Shows the phone's contacts as a letter-indexed list, lifts contacts whose numbers belong to
 * other registered users into a header list, and lets the user open a registered contact's profile
 * or text an invitation to the rest. onCreate builds the views and the header, then initData
 * starts AsyncTaskConstact, which reads the contacts into callRecords off the main thread. Its
 * onPostExecute turns them into SortModel rows through filledData, which also sends the numbers to
 * the server, and setAdapteAndListener sorts and binds them. The server callback marks each row
 * registered or not, fills nowHasRegist and refreshes both adapters. Typing in the search box
 * hides the header and filters SourceDateList, and a received broadcast reruns initData to reload
 * everything.
 */
package com.zenvalia.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.Invitefriend.AsyncTaskBase;
import com.zenvalia.app.Invitefriend.CharacterParser;
import com.zenvalia.app.Invitefriend.ClearEditText;
import com.zenvalia.app.Invitefriend.ConstactUtil;
import com.zenvalia.app.Invitefriend.LoadingView;
import com.zenvalia.app.Invitefriend.PinyinComparator;
import com.zenvalia.app.Invitefriend.SideBar;
import com.zenvalia.app.Invitefriend.SortAdapter;
import com.zenvalia.app.Invitefriend.SortModel;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.MyListView;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.RegisterUser;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录好友列表
 *
 */
public class InviteFriendActivity extends BaseFragmentActivity {

	/**
	 * 右侧边栏导航区域
	 */
	private SideBar sideBar;

	/**
	 * 显示字母
	 */
	private TextView dialog;

	/**
	 * 存放联系人信息
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 汉字转换为拼音的工具类
	 */
	private CharacterParser characterParser;

	/**
	 * 排序
	 */
	private PinyinComparator pinyinComparator;

	private ListView sortListView;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	private Context mContext;

	private LoadingView mLoadingView;
	/**
	 * Maps contact name to phone number; written by the background task and read by filledData and
	 * the click listeners, so names are the only key and contacts sharing a name share one number.
	 */
	private Map<String, String> callRecords;

	// 添加一个view用于放置已经注册好友的数据列表
	private SortAdapter adapterHead;
	/**
	 * Holds the rows of registered users other than the current user; the list is owned by
	 * adapterHead, so it is cleared and refilled in place rather than replaced.
	 */
	private List<SortModel> nowHasRegist;

	View lvHeadView;
	TextView inviteFriend_nowHasTv; // 已注册的好友共几人
	MyListView inviteFriend_nowHasLv; // 已经注册好友的 列表

	GetUsingData usingData;

	TextView title; // 头部标识
	ImageView back;//返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.invitefriendactivity);
		mContext = InviteFriendActivity.this;
		// The order matters: findView creates the lists that initHeadView hands to adapterHead,
		// and adapterHead must exist before initData's server callback refreshes it.
		findView();
		initHeadView();
		initData();
		addItemClickListener1(inviteFriend_nowHasLv, adapterHead);
		initTitle();
		recieveBroadcastTorefresh();

	}

	private void findView() {
		mLoadingView = (LoadingView) findViewById(R.id.invite_loading);
		sideBar = (SideBar) findViewById(R.id.invite_sidrbar);
		dialog = (TextView) findViewById(R.id.invite_dialog);
		sortListView = (ListView) findViewById(R.id.invite_country_lvcountry);
		title = (TextView) findViewById(R.id.head_title);
		back=(ImageView) findViewById(R.id.head_back);
		// 后台的类
		usingData = new GetUsingData();
		// 存联系人的集合
		SourceDateList = new ArrayList<SortModel>();
		nowHasRegist = new ArrayList<SortModel>();
	}

	//设置头部标识
	public void initTitle() {
		title.setText("通讯录好友");
		//显示返回按钮
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 设置添加头部数据
	public void initHeadView() {
		lvHeadView = LayoutInflater.from(this).inflate(
				R.layout.invitefriendheadview, null);
		inviteFriend_nowHasTv = (TextView) lvHeadView
				.findViewById(R.id.inviteFriend_nowHasTv);
		inviteFriend_nowHasLv = (MyListView) lvHeadView
				.findViewById(R.id.inviteFriend_nowHasLv);
		adapterHead = new SortAdapter(mContext, nowHasRegist, 1);
		inviteFriend_nowHasLv.setAdapter(adapterHead);
		// The header is added before setAdapteAndListener sets an adapter, so the header count is
		// 1 at that point and the offset click listener is chosen.
		sortListView.addHeaderView(lvHeadView);
	}

	private void initData() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// adapter is null until the contact load finishes, so touches on the side bar
				// before then are ignored.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});

		new AsyncTaskConstact(mLoadingView).execute(0);

	}

	/**
	 * 给已注册好友列表添加条目点击事件
	 */
	public void addItemClickListener1(ListView lv,
									  final SortAdapter listAdapter) {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									final int position, long id) {
				// 获取被点击的position是否是注册的用户ID
				if (((SortModel) listAdapter.getItem(position)).getType().equals("1")) {
					IntentUtils.jumpToPersonView(InviteFriendActivity.this,
							((SortModel) listAdapter.getItem(position)).getUserId());

				}

			}
		});
	}

	/**
	 * 给带头部的联系人列表添加条目点击事件，position需减去头部
	 */
	public void addItemClickListener2(ListView lv,
									  final SortAdapter listAdapter) {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				try {
					// ListView positions include the header at 0, so position 3 reads adapter item
					// 2.
					if (((SortModel) listAdapter.getItem(position - 1)).getType().equals("1")) {
						IntentUtils.jumpToPersonView(InviteFriendActivity.this,
								((SortModel) listAdapter.getItem(position - 1)).getUserId());
					} else {
						// The invite number is looked up by display name in callRecords, not taken
						// from the row's own number field.
						String num = callRecords.get((((SortModel) listAdapter.getItem(position - 1))
								.getName()));
						ConstactUtil
								.sendSmsWithBody(
										InviteFriendActivity.this,
										num,
										"价值100元的U币送给您，可直接兑换购买，运动也能赚装备！运动、攻略、装备尽在U运动http://3g.app.example/app.html");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same as addItemClickListener2 but without the header offset, used while a search has removed
	 * the header.
	 */
	public void addItemClickListener3(ListView lv,
									  final SortAdapter listAdapter) {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (((SortModel) listAdapter.getItem(position)).getType().equals("1")) {
					IntentUtils.jumpToPersonView(InviteFriendActivity.this,
							((SortModel) listAdapter.getItem(position)).getUserId());
				} else {
					String num = callRecords.get((((SortModel) listAdapter
							.getItem(position)).getName()));
					ConstactUtil
							.sendSmsWithBody(
									InviteFriendActivity.this,
									num,
									"价值100元的U币送给您，可直接兑换购买，运动也能赚装备！运动、攻略、装备尽在U运动http://3g.app.example/app.html");
				}
			}
		});

	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String[] date, List<String> mobiles) {
		// Builds one row per contact name with its sort letter, then starts the registration
		// lookup; the rows are returned before that asynchronous callback runs and are later
		// updated in place, which works because SourceDateList holds these same objects.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setNumber(callRecords.get(date[i]));
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// The first pinyin letter, upper-cased, becomes the section; e.g. pinyin "zhang" gives
			// "Z", while a name whose pinyin starts with a digit falls to "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		// 使用后台方法 并请求获取数据
		getRegisterUserInfo(mobiles, mSortList);
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses SourceDateList itself, so the sort below reorders the source
			// list too.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				String number;
				if (sortModel.getNumber() == null) {
					number = "";
				} else {
					number = sortModel.getNumber();
				}
				String name2 = sortModel.getNickName();
				// A row matches if the filter is a substring of the name or nickname, a prefix of
				// either one's pinyin, or a substring of the number, e.g. "138" matches any number
				// containing it.
				if (name.indexOf(filterStr.toString()) != -1
						|| name2.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
						filterStr.toString())
						|| characterParser.getSelling(name2).startsWith(
						filterStr.toString())
						|| number.contains(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * 请求后台获取信息
	 */
	public void getRegisterUserInfo(List<String> mobiles,
									final List<SortModel> SourceList) {
		usingData.getRegisterUserInfo(mobiles, new GetUsingData.CallJson() {
			@Override
			public void callJson(String resultJson) {
				// "faild" is the failure marker from GetUsingData; anything else is parsed as
				// JSON, where code 1000 updates the lists, 20008 shows the SIM warning and other
				// codes are ignored.
				if (!resultJson.equals("faild")) {
					try {
						JSONObject json = new JSONObject(resultJson);
						switch (Integer.parseInt(json.getString("code"))) {
							case 1000:// 当网络请求成功
								// Cleared first so a reload after the broadcast does not add
								// registered friends twice.
								nowHasRegist.clear();
								RegisterUser registerUser = JsonUtils
										.getEntityByJson(resultJson,
												RegisterUser.class);
								// 循环所有用户的电话号码让他与已经注册好友的号码比对
								for (int i = 0; i < SourceList.size(); i++) {
									// Scans server entries until one mobile is contained in the
									// contact's number with spaces removed, e.g. "+86 138 0000
									// 0000" contains "13800000000"; each non-match marks the row
									// unregistered and continues, a match is handled below and
									// stops the scan, and an empty server list leaves every row
									// unchanged.
									for (int j = 0; j < registerUser.data.msg.size(); j++) {
										// 判断用户电话是否已经注册 没有注册的更新数据 说明没有注册
										if (SourceList.get(i).getNumber() == null
												|| !SourceList
												.get(i)
												.getNumber()
												.replace(" ", "")
												.contains(
														registerUser.data.msg
																.get(j).mobile
																.replace(" ", ""))) {
											// 清空userid nickname 说明未注册
											SourceList.get(i).setType("0");
											SourceList.get(i).setUserId("");
											SourceList.get(i).setNickName("");
											SourceList.get(i).setIsFollow("0");
											continue;
										}
										// 注册过的号码
										if (registerUser.data.msg.get(j).nickName != null) {
											// 如果注册过判断注册用户id是否为自己
											String uid = UserInfo.getInstance()
													.getUserId();
											// A match that is the current user's own id changes
											// nothing, so the row keeps what earlier iterations
											// set and is not added to the header list.
											if (!registerUser.data.msg.get(j).userId
													.equals(uid)) {
												SourceList.get(i).setType("1");
												SourceList.get(i).setUserId(
														registerUser.data.msg
																.get(j).userId);
												SourceList.get(i).setNickName(
														registerUser.data.msg
																.get(j).nickName);
												SourceList.get(i).setIsFollow(
														registerUser.data.msg
																.get(j).isFollow);
												// 只有是注册过且不是自己的才填入已注册好友列表
												nowHasRegist.add(SourceList.get(i));
											}
										} else {
											SourceList.get(i).setType("0");
											SourceList.get(i).setUserId("");
											SourceList.get(i).setNickName("");
											SourceList.get(i).setIsFollow("0");
										}
										break;
									}
									// Runs once per contact inside the outer loop, so the count
									// and both adapters are refreshed after every row.
									inviteFriend_nowHasTv.setText("已注册的好友共"
											+ nowHasRegist.size() + "人");
									adapterHead.notifyDataSetChanged();
									adapter.notifyDataSetChanged();
								}
								break;
							case 20008:
								ToastUtil.showShort("请检查您的sim卡是否存在");
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 得到完电话数据后的解析方法
	 */
	public void setAdapteAndListener() {
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(mContext, SourceDateList, 2);
		sortListView.setAdapter(adapter);
		// With the header present positions need the -1 offset of addItemClickListener2; without
		// it they map directly.
		if (sortListView.getHeaderViewsCount() > 0) {
			addItemClickListener2(sortListView, adapter);
		} else {
			addItemClickListener3(sortListView, adapter);
		}
		// The search watcher is attached only on the first load; later reloads just rebind the
		// adapter and click listener.
		if (mClearEditText != null) {
			return;
		}
		mClearEditText = (ClearEditText) findViewById(R.id.invite_filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// An empty box restores the header and the offset listener; any text removes the
				// header so positions line up with the filtered adapter.
				if (s.length() == 0) {
					sortListView.addHeaderView(lvHeadView);
					addItemClickListener2(sortListView, adapter);
				} else {
					sortListView.removeHeaderView(lvHeadView);
					addItemClickListener3(sortListView, adapter);
				}
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 广播接收器接受广播 进行主页面刷新
	 */
	public void recieveBroadcastTorefresh() {
		// Each "uhut.Contract" broadcast reruns initData, which resets the side bar listener and
		// starts a fresh contact load.
		Utils.recieveSystemBrodcast("uhut.Contract", this,
				new Utils.CallBrodcast() {
					@Override
					public void callBrodcast(Intent i) {
						initData();
					}

				});
	}

	/**
	 * 获取联系人
	 */
	private class AsyncTaskConstact extends AsyncTaskBase {

		public AsyncTaskConstact(LoadingView loadView) {
			super(loadView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Runs on a worker thread and replaces the shared map that onPostExecute and the click
			// listeners read.
			callRecords = ConstactUtil.getAllCallRecords(mContext);
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				//填充数据
				List<String> constact = new ArrayList<>();
				List<String> constactNum = new ArrayList<>();
				// Names and numbers are collected in the same order, with spaces stripped and
				// nulls kept, so the two lists stay parallel for filledData and the server
				// request.
				Iterator iterator = callRecords.keySet().iterator();
				while (iterator.hasNext()) {
					String mapkey = (String) iterator.next();
					String number = callRecords.get(mapkey);
					if (number != null) {
						constactNum.add(number.replace(" ", ""));
					} else {
						constactNum.add(number);
					}
					constact.add(mapkey);
				}
				String[] name = constact.toArray(new String[]{});
				// Clearing and refilling keeps the same SourceDateList object across reloads
				// instead of assigning a new one.
				SourceDateList.clear();
				SourceDateList.addAll(filledData(name, constactNum));
				setAdapteAndListener();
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

}
