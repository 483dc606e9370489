/*
 * Shows a paged news list for one category id, fetching pages through NewsData and loading the
 * first page lazily once the view exists and the fragment is visible. Pull-to-refresh asks for
 * items newer than the first entry and prepends them, and load-more asks for items older than the
 * last entry and appends them. Both share one list backing the adapter, and a tap opens the chosen
 * item's detail screen with its id and signed url.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.NewsDetailActivity;
import com.zenvalia.app.adapter.NewsListViewAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.NewsData;
import com.zenvalia.app.entity.News;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_newsActivity extends MyBaseFragment implements
		XListView.IXListViewListener {
	/**
	 * Backs the adapter directly, so index 0 is the newest item and the last index is the oldest
	 * loaded one.
	 */
	List<News.Data.Nlist> list;
	View v;
	NewsListViewAdapter adapter;
	XListView lv;
	private TextView mall_wifi;
	private String id;
	/**
	 * Set once the view is inflated, so lazyLoad cannot fetch before the list views exist.
	 */
	private boolean isPrepared;
	/**
	 * Becomes true only after a 1000 response, so a failed first load lets lazyLoad try again
	 * later.
	 */
	private boolean mHasLoadedOnce;

	/**
	 * The id selects the news category and also tags the page in the analytics page name.
	 */
	@SuppressLint("ValidFragment")
	public Fragment_newsActivity(String id) {
		this.id = id;
	}

	public Fragment_newsActivity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, so setup and the first fetch run only once per
		// fragment instance.
		if (v == null) {
			v = inflater.inflate(R.layout.fraagment_newsactivity, null);
			isPrepared = true;
			initView();
			setListAdapter();
			lazyLoad();
			lvitemClickListener();
		}

		return v;
	}

	public void initView() {
		lv = (XListView) v.findViewById(R.id.newsLv);
		mall_wifi = (TextView) v.findViewById(R.id.mall_wifi);
	}

	public void setListAdapter() {
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		list = new ArrayList<News.Data.Nlist>();
		adapter = new NewsListViewAdapter(list, getActivity());
		lv.setAdapter(adapter);
	}

	/**
	 * lastId is the paging anchor and slide the direction: "0" prepends the result, anything else
	 * appends it and shows a no-more-data toast when the list field is null.
	 */
	public void getData(String lastId, final String slide) {

		showLoadingDialog();

		NewsData data = new NewsData();
		data.getNewsListByAppCat(id, lastId, slide, "10", "3",
				new NewsData.CallJSON() {
					@Override
					public void callJSON(String json) {
						// The literal "faild" is the failure marker from NewsData, and it swaps
						// the list for the network notice.
						if (json.equals("faild")) {
							lv.setVisibility(View.GONE);
							mall_wifi.setVisibility(View.VISIBLE);
						} else {
							try {
								JSONObject object = new JSONObject(json);
								String code = object.getString("code");
								switch (Integer.parseInt(code)) {

									case 1000:
										lv.setVisibility(View.VISIBLE);
										mall_wifi.setVisibility(View.GONE);
										mHasLoadedOnce = true;
										News news = JsonUtils.getEntityByJson(json, News.class);
										if (news.data.list != null) {
											// Refresh puts newer items at index 0, and load-more
											// adds them at the end, keeping newest-first order.
											if (slide.equals("0")) {
												list.addAll(0, news.data.list);
											} else {
												list.addAll(list.size(), news.data.list);
											}
											adapter.notifyDataSetChanged();
										} else if (slide.equals("1")) {
											ToastUtil.showShort("没有更多数据了");
										}
										break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Reached after failure, success and JSON errors alike, so the list's load
						// state and the dialog are released.
						onLoad();
						dismissDialog();
					}
				});

	}

	@Override
	public void onRefresh() {
		// With items present the newest id is the anchor, and an empty list starts from "0".
		if (list.size() != 0) {
			getData(list.get(0).id, "0");
		} else {
			getData("0", "0");
		}
	}

	private void onLoad() {
		lv.onLoad();
	}

	@Override
	public void onLoadMore() {
		// An empty list falls back to a first-page fetch with slide "0" rather than paging.
		if (list.size() != 0) {
			getData(list.get(list.size() - 1).id, "1");
		} else {
			getData("0", "0");
		}
	}

	public void lvitemClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				// The clicked position is one ahead of the list index, so position 1 opens
				// list.get(0).
				intent.putExtra("id", list.get(position - 1).id);
				intent.putExtra("url",
						Utils.appendUhutSign(list.get(position - 1).url));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void lazyLoad() {
		// A fetch runs only when the view is prepared, the fragment is visible and no page has
		// loaded yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		getData("0", "0");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("fragment_资讯" + id);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragment_资讯" + id);
	}

}
