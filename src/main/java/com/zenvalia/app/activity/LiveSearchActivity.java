/*
 * Searches live content by keyword in one of two modes, chosen by the radio group: users (type 0)
 * or live titles (type 1). Typing, the keyboard's search action and switching mode all lead into
 * getData. getData numbers each request with requestSeq so only the latest reply replaces the
 * list, then builds a fresh LiveSearchAdapter over list1 or list2. Row buttons call back into
 * onClick(int, int) to follow a user or enter a live room, and tapping a user row opens that
 * user's profile. keyWord keeps the last query so a broadcast-triggered refresh can repeat it.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.LiveSearchAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.adapterViewClick;
import com.zenvalia.app.custom.EditTextWithDel;
import com.zenvalia.app.data.LiveRequestModule;
import com.zenvalia.app.entity.LiveTitle;
import com.zenvalia.app.entity.LiveUser;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.util.List;

public class LiveSearchActivity extends BaseFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, adapterViewClick,
		AdapterView.OnItemClickListener {
	private EditTextWithDel live_search;
	private ListView listView;
	private RadioGroup radioGroup;
	private LiveSearchAdapter adapter;
	private List<LiveUser> list1;
	private List<LiveTitle> list2;
	/**
	 * Current mode: 0 searches users into list1, 1 searches live titles into list2.
	 */
	private int type = 0;
	private String keyWord = "";
	private View view = null;
	/**
	 * Incremented by every getData call before the network check, so an offline attempt also
	 * discards replies still pending. Example: typing "a" then "ab" issues seq 1 and 2; if reply 1
	 * arrives last, 1 != 2 and it is dropped.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_search_layout);
		// Registers this activity with ListenerManager as the adapterViewClick target; its
		// onClick(int, int) handles the row buttons.
		ListenerManager.getInstance().setOnClick(this);
		initView();
		addSearchListener();
	}

	private void initView() {
		view = findViewById(R.id.no_data_show);
		view.setVisibility(View.GONE);

		((ImageView) findViewById(R.id.head_back)).setOnClickListener(this);

		live_search = (EditTextWithDel) findViewById(R.id.live_search);
		live_search.setDrawable(1);
		live_search.addTextChangedListener(watcher);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		// Returning false leaves the touch unconsumed, so scrolling and item clicks still work
		// after the keyboard is hidden.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						live_search.getWindowToken(), 0);
				return false;
			}
		});
	}

	public void addSearchListener() {
		// 搜索按钮监听事件
		live_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean returnValue = false;
						// The search action is consumed whether or not a search runs. The
						// emptiness test trims the text, but the untrimmed text is what gets
						// searched.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (live_search.getText().toString().trim()
									.length() == 0) {
								ToastUtil.showShort("请输入要搜索的关键字");
							} else {
								getData(type,live_search.getText().toString());
							}
							returnValue = true;
						}
						return returnValue;
					}
				});
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any change that leaves text in the box searches; emptying the box clears the list
			// instead.
			if (s.length() > 0) {
				// 检索
				getData(type, s.toString());
			}
			// Clearing the adapter empties the list without touching the no-data view, which keeps
			// whatever visibility the last reply gave it.
			if(s.length()==0){
				listView.setAdapter(null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public void getData(final int type, String keyword) {
		keyWord = keyword;
		// The callback captures both seq and the type parameter, so a reply is parsed in the mode
		// it was requested in even if the radio group changed in the meantime.
		final int seq = ++requestSeq;
		if (!RunUtils.isHasNetWork(this)) {
			ToastUtil.show(R.string.fmt_iap_err, Toast.LENGTH_SHORT);
		} else {
			new LiveRequestModule().searchLive(type, keyword,
					new CallJson() {
						@Override
						public void callJson(Object strResult) {
							if (seq != requestSeq) {
								return;
							}
							// An empty string result means nothing matched. Otherwise the casts
							// below assume searchLive returns a list of LiveUser for type 0 and a
							// list of LiveTitle for type 1.
							if (strResult.toString().equals("")) {
								((TextView) view
										.findViewById(R.id.noDatashow_tv1))
										.setText("啊呀，搜不到呀");
								listView.setAdapter(null);
								view.setVisibility(View.VISIBLE);
							} else {
								view.setVisibility(View.GONE);
								switch (type) {
								case 0:
									list1 = (List<LiveUser>) strResult;
									// The argument order differs between the two calls and selects
									// the LiveSearchAdapter constructor for users or for titles.
									adapter = new LiveSearchAdapter(type, list1, LiveSearchActivity.this);
									listView.setAdapter(adapter);
									break;
								case 1:
									list2 = (List<LiveTitle>) strResult;
									adapter = new LiveSearchAdapter(type,LiveSearchActivity.this, list2);
									listView.setAdapter(adapter);
									break;
								default:
									break;
								}
							}

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1:
			type = 0;
			// With text in the box, the new mode searches again. With an empty box, nothing is
			// searched: the list from the mode being left is cleared and the current adapter is
			// notified.
			if (live_search.getText().toString().trim().length() != 0) {
				// 检索
				getData(type, live_search.getText().toString());
			} else {
				if (list2 != null) {
					list2.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.radioButton2:
			type = 1;
			if (live_search.getText().toString().trim().length() != 0) {
				getData(type, live_search.getText().toString());
			} else {
				if (list1 != null) {
					list1.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
 
	@Override
	public void onClick(int type, int position) {
		// Type 0 row buttons follow the user in that row. Type 1 rows open the live room only when
		// getIsDel() is 0; otherwise the tap does nothing.
		switch (type) {
		case 0:
			concernFriend(list1.get(position).getUserId(), position);
			break;
		case 1:
			if(list2.get(position).getIsDel()==0){
				Intent intent = new Intent(LiveSearchActivity.this,
						LiveActivity.class);
				MySelfInfo.getInstance().setIdStatus(0);
				// LiveActivity reads the room from the static CurLiveInfo, so host, member count,
				// chat room, live id and title are all set before the intent starts. The + ""
				// concatenations turn the values into strings.
				CurLiveInfo.setHostID(list2.get(position).getUserId()+"");
				CurLiveInfo.setMembers(list2.get(position).getWatchCount());
				CurLiveInfo.setRoomNum(list2.get(position).getChatRoomId());
				CurLiveInfo.setLiveId(list2.get(position).getvRoomId()+"");
				CurLiveInfo.setTitle(list2.get(position).getTitle()+"");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void concernFriend(int userId, final int position) {
		LiveHttpHelper.getInstance().concernFriend(userId + "",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String json) {
						// Only a reply of exactly "1" marks the user at position in list1 as
						// followed (attention 1) and redraws the list.
						if (json.equals("1")) {
							// 修改状态
							LiveUser user = list1.get(position);
							user.setAttention(1);
							list1.set(position, user);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showShort("关注失败");
						}
					}
				});

	}
	
	 @Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		 // Only the users mode opens a profile on a row tap; title rows act through the row
		 // callback instead.
		 if(type==0){
			 IntentUtils.jumpToPersonView(this, list1.get(position).getUserId()+"");
		 }
		}

	@Override
	public void onPositionClick(int position) {}

		/**
		 * Listens for the "uhut.Contract" broadcast and reruns the users search (type 0) with the
		 * stored keyWord, whatever mode is selected. It goes through getData, so the sequence
		 * check still applies.
		 */
		public void getBrodCastTorefresh() {
			Utils.recieveSystemBrodcast("uhut.Contract", this,
					new Utils.CallBrodcast() {
						@Override
						public void callBrodcast(Intent intent) {
							getData(0,keyWord);
						}
					});
		}


}
