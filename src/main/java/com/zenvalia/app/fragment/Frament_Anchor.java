/*
 * Shows three ranked anchor lists, read from the "hot", "glamour" and "gift" keys of one response,
 * each in its own inflated section that forms one row of a pull-to-refresh XListView. A
 * pull-to-refresh, or lazyLoad before the first good response, calls getData. Its callback posts
 * the JSON string to the Handler, which refills the three backing lists, shows a section's footer
 * only above three entries, and refreshes the adapters. Footer clicks toggle a section between
 * three rows and its full size, row clicks open a detail screen for the entry's host uid, and
 * follow requests go through concernFriend. Sections are numbered 1–3 in concernFriend and 0–2 in
 * setBottomView.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.DetailedInformationActivity;
import com.zenvalia.app.adapter.AnchorAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.adapterViewClick;
import com.zenvalia.app.custom.MyListView;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.LiveRequestModule;
import com.zenvalia.app.entity.AnchorList;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Frament_Anchor extends MyBaseFragment implements
		AdapterView.OnItemClickListener, adapterViewClick,
		XListView.IXListViewListener {
	/**
	 * Backing lists shared by reference with adapter1..3; the handler clears and refills them in
	 * place so the adapters pick up new content.
	 */
	private List<AnchorList> anchorList1 = new ArrayList<AnchorList>();
	private List<AnchorList> anchorList2 = new ArrayList<AnchorList>();
	private List<AnchorList> anchorList3 = new ArrayList<AnchorList>();

	public Frament_Anchor() {
	}

	private View view = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.nearfriendsactivity, null);
		try {
			// Registers this fragment as the adapterViewClick listener in the ListenerManager
			// singleton; its onClick(int,int) forwards to concernFriend.
			ListenerManager.getInstance().setOnClick(this);
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	XListView xListView;
	View view1, view2, view3;
	MyListView listView1, listView2, listView3;
	private AnchorAdapter adapter1, adapter2, adapter3;
	private View v1, v2, v3;
	private TextView tv1, tv2, tv3;
	TextView title1, title2, title3;

	public void initView() throws Exception {
		xListView = (XListView) view.findViewById(R.id.near_lv);
		(view.findViewById(R.id.near_head)).setVisibility(View.GONE);
		// The same layout is inflated three times so each section has its own list, footer and
		// title views.
		view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_anchor_item, null);
		view2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_anchor_item, null);
		view3 = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_anchor_item, null);
		listView1 = (MyListView) view1.findViewById(R.id.listView1);
		listView2 = (MyListView) view2.findViewById(R.id.listView1);
		listView3 = (MyListView) view3.findViewById(R.id.listView1);
		listView1.setOnItemClickListener(this);
		listView2.setOnItemClickListener(this);
		listView3.setOnItemClickListener(this);
		// The third argument 1, 2, 3 matches the id values concernFriend uses to pick a list.
		adapter1 = new AnchorAdapter(anchorList1, getActivity(), 1);
		adapter2 = new AnchorAdapter(anchorList2, getActivity(), 2);
		adapter3 = new AnchorAdapter(anchorList3, getActivity(), 3);
		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);
		v1 = view1.findViewById(R.id.foot1);
		v2 = view2.findViewById(R.id.foot1);
		v3 = view3.findViewById(R.id.foot1);
		// Footers stay hidden until a response holds more than three entries for that section.
		v1.setVisibility(View.GONE);
		v2.setVisibility(View.GONE);
		v3.setVisibility(View.GONE);
		v1.setOnClickListener(this);
		v2.setOnClickListener(this);
		v3.setOnClickListener(this);
		tv1 = (TextView) v1.findViewById(R.id.textView1);
		tv2 = (TextView) v2.findViewById(R.id.textView1);
		tv3 = (TextView) v3.findViewById(R.id.textView1);
		title1 = (TextView) view1.findViewById(R.id.anchor_title);
		title2 = (TextView) view2.findViewById(R.id.anchor_title);
		title3 = (TextView) view3.findViewById(R.id.anchor_title);
		title1.setText("热门主播");
		title2.setText("人气主播");
		title3.setText("礼物主播");
		Drawable drawable = getResources().getDrawable(R.drawable.anchor_icon04);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		title2.setCompoundDrawables(drawable, null, null, null);
		title2.setText("人气主播");
		drawable = getResources().getDrawable(R.drawable.anchor_icon05);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		title3.setCompoundDrawables(drawable, null, null, null);
		title3.setText("礼物主播");
		// Only pull-to-refresh is enabled; it reaches onRefresh and then getData.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// Fixed three-row adapter that always returns the prebuilt section views for positions 0–2
		// and ignores convertView, so each row is the same view instance every time.
		xListView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position == 0) {
					return view1;
				} else if (position == 1) {
					return view2;
				} else if (position == 2) {
					return view3;
				}
				return null;
			}

		});
		// Flips the section's flag and applies the new state; the flag starts false, so the first
		// click expands and the next collapses.
		v1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClick1) {
					isClick1 = false;
					setBottomView(tv1, adapter1, isClick1, 0);
				} else {
					isClick1 = true;
					setBottomView(tv1, adapter1, isClick1, 0);
				}
			}
		});
		v2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClick2) {
					isClick2 = false;
					setBottomView(tv2, adapter2, isClick2, 1);
				} else {
					isClick2 = true;
					setBottomView(tv2, adapter2, isClick2, 1);
				}
			}
		});
		v3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClick3) {
					isClick3 = false;
					setBottomView(tv3, adapter3, isClick3, 2);
				} else {
					isClick3 = true;
					setBottomView(tv3, adapter3, isClick3, 2);
				}
			}
		});

	}

	/**
	 * One flag per section, true while that section is expanded.
	 */
	private boolean isClick1, isClick2, isClick3;

	/**
	 * Collapsed sets the adapter count to 3; expanded sets it to the size of the list chosen by
	 * type 0–2, e.g. 7 hot entries gives 7 rows. Any other type gives a count of 0.
	 */
	public void setBottomView(TextView tv, AnchorAdapter adapter,
			boolean isClick, int type) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.anchor_btn_more_data);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (!isClick) {
			adapter.setCount(3);
			tv.setText("更多");
		} else {
			tv.setText("收起");
			int size = 0;
			if (type == 0)
				size = anchorList1.size();
			else if (type == 1)
				size = anchorList2.size();
			else if (type == 2)
				size = anchorList3.size();
			adapter.setCount(size);
		}
		adapter.notifyDataSetChanged();
	}

	// 请求网络
	public void getData() throws Exception {
		LiveRequestModule requestModule = new LiveRequestModule();
		requestModule.getplayerRankt(new CallJson() {
			@Override
			public void callJson(Object strResult) {
				// Posting with what 0 moves parsing and view updates onto the thread that created
				// the fragment, where the Handler was built.
				Message ms = new Message();
				ms.obj = strResult.toString();
				ms.what = 0;
				handle.sendMessage(ms);
			}
		});
	}

	Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 成功
				try {
					// Called first so the refresh indicator stops even if parsing fails below.
					onLoad();
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject != null) {
						Gson gs = new Gson();
						Type type = new TypeToken<ArrayList<AnchorList>>() {
						}.getType();
						ArrayList<AnchorList> list1 = null;
						ArrayList<AnchorList> list2 = null;
						ArrayList<AnchorList> list3 = null;
						// get throws JSONException for a missing key, which skips the remaining
						// sections and leaves isLoad true; the adapters are still notified.
						list1 = gs.fromJson(jsonObject.get("hot").toString(),
								type);
						list2 = gs.fromJson(jsonObject.get("glamour")
								.toString(), type);
						list3 = gs.fromJson(jsonObject.get("gift").toString(),
								type);
						// A null or empty list keeps the previous data and footer state; e.g. 5
						// entries shows the footer, 3 hides it.
						if (list1 != null && list1.size() > 0) {
							anchorList1.clear();
							anchorList1.addAll(list1);
							if (list1.size() <= 3) {
								v1.setVisibility(View.GONE);
							} else {
								v1.setVisibility(View.VISIBLE);
							}
						}
						if (list2 != null && list2.size() > 0) {
							anchorList2.clear();
							anchorList2.addAll(list2);
							if (list2.size() <= 3) {
								v2.setVisibility(View.GONE);
							} else {
								v2.setVisibility(View.VISIBLE);
							}
						}
						if (list3 != null && list3.size() > 0) {
							anchorList3.clear();
							anchorList3.addAll(list3);
							if (list3.size() <= 3) {
								v3.setVisibility(View.GONE);
							} else {
								v3.setVisibility(View.VISIBLE);
							}
						}
						// After a successful parse, lazyLoad no longer triggers a refresh.
						isLoad = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so these run after a JSON error as well.
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 停止刷新/加载动作，并回复界面默认状态
	 */
	private void onLoad() {
		xListView.onLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("主播"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主播"); // 保证 onPageEnd 在onPause
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String userId = null;
		// The list is chosen by identity of the clicked view; anything else falls to the third
		// list.
		if (parent == listView1) {
			userId = anchorList1.get(position).getHostUid();
		} else if (parent == listView2) {
			userId = anchorList2.get(position).getHostUid();
		} else {
			userId = anchorList3.get(position).getHostUid();
		}
		Intent intent = new Intent(getActivity(),
				DetailedInformationActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);

	}

	private List<AnchorList> list = null;

	/**
	 * Picks the list by id 1–3; any other id reuses whatever list was chosen last.
	 */
	public void concernFriend(final int id, final int position) {
		if (id == 1)
			list = anchorList1;
		else if (id == 2)
			list = anchorList2;
		else if (id == 3)
			list = anchorList3;
		// Captured so the callback updates the list chosen for this call even if the field changes
		// before the reply.
		final List<AnchorList> target = list;
		LiveHttpHelper.getInstance().concernFriend(
				target.get(position).getHostUid(), new HttpHelper.CallResult() {
					@Override
					public void callString(String json) {
						// A reply of exactly "1" counts as success: the entry's follow flag
						// becomes "1" and only that section's adapter refreshes.
						if (json.equals("1")) {
							ToastUtil.showShort(getActivity(), "关注成功");
							AnchorList bean = target.get(position);
							bean.setIsFollow("1");
							target.set(position, bean);
							if (id == 1) {
								adapter1.notifyDataSetChanged();
							} else if (id == 2) {
								adapter2.notifyDataSetChanged();
							} else if (id == 3) {
								adapter3.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showShort(getActivity(), "关注失败");
						}
					}
				});
	}

	@Override
	public void onClick(int id, int position) {
		concernFriend(id, position);

	}

	@Override
	public void onPositionClick(int position) {

	}

	@Override
	public void onRefresh() {
		try {
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Stays true until a response parses, so lazyLoad keeps retrying the request.
	 */
	boolean isLoad = true;

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if (isLoad)
			onRefresh();
	}
}
