/*
 * Shows one page of the live pager: the live items of the type passed to newInstance. After the
 * view is created, a thread reads this type's cached JSON and posts it to handle with arg1 = 1.
 * lazyLoad and the pull gestures call getData, whose response reaches the same handler code. That
 * code parses the "list" array and replaces or extends the list shown by the adapter. Scroll and
 * pull events go to the ScrollTabHolder set by the pager adapter, and a spacer header row keeps
 * the first items below the host's header.
 */
package com.zenvalia.app.slidinglayout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.LiveListAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.data.LiveRequestModule;
import com.zenvalia.app.slingdingrefresh.PullToRefreshBase;
import com.zenvalia.app.slingdingrefresh.PullToRefreshListView;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.model.LiveWatch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab1ListFragment extends ScrollTabHolderFragment {

	private PullToRefreshListView listView;
	private View  placeHolderView;
	LiveListAdapter listAdapter;
	/**
	 * Shared with LiveListAdapter by reference, so changes in handle show after
	 * notifyDataSetChanged.
	 */
	private List<LiveWatch> list = new ArrayList<>();
	private int lastVisibleItemPosition;
	/**
	 * Page requested from the server, starting at 1; loadOlds assumes 20 rows per page.
	 */
	private int page = 1;
	/**
	 * Replaced in onCreateView with a per-type name, so each type keeps its own cache file.
	 */
	String chachName = "JSON_LIVETYPE";
	private ArrayList<String> listItems;

	/**
	 * The type is kept in the arguments, where onCreateView and getData read it.
	 */
	public static final Tab1ListFragment newInstance(String type) {
		Tab1ListFragment f = new Tab1ListFragment();
		Bundle bdl = new Bundle(2);
		bdl.putString("type", type);
		f.setArguments(bdl);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// This must run before the cache thread in onViewCreated reads chachName.
		chachName = "JSON_LIVETYPE" + getArguments().getString("type");
		return inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// arg1 = 1 marks the message as cached, so handle leaves isLoad set and the network fetch
		// still happens.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String contentString = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, chachName);
				if (contentString != null && contentString.length() != 0) {
					Message message = handle.obtainMessage();
					message.what = 1;
					message.obj = contentString;
					message.arg1 = 1;
					handle.sendMessage(message);
				}
			}
		}).start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView() is already set for findViews.
		findViews();
		initListView();
	}

	@SuppressLint("InflateParams")
	private void findViews() {
		listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
		listAdapter = new LiveListAdapter(list,getActivity());
		listView.setAdapter(listAdapter);
	}

	public void getData() {
		
		LiveRequestModule request = new LiveRequestModule();
		// The result reaches handle as message 1 with arg1 of 0, so a non-empty result stops later
		// lazy loads.
		request.getPlayList(getArguments().getString("type"), page, new CallJson() {
			
			@Override
			public void callJson(Object strResult) {
				Message ms = handle.obtainMessage();
				ms.obj = strResult;
				ms.what = 1;
				handle.sendMessage(ms);
			}
		});
	}

	private void initListView() {
		try {
			setListViewListener();
			listViewAddHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNews();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadOlds();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			 @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Reports each scroll with this page's id so the host can move its header.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
                if (firstVisibleItem > lastVisibleItemPosition) {}
                
                // Scrolling back up, when the first visible item decreases, ends any refresh in
                // progress.
                if (firstVisibleItem < lastVisibleItemPosition) {
                	stopRefresh();
                }
                if (firstVisibleItem != lastVisibleItemPosition) {
                	lastVisibleItemPosition = firstVisibleItem;
                }
            
            }
		});
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Forwarded only when istop is true; the host stores the value and adds it to its
				// scroll estimate at position 0.
				if (scrollTabHolder != null && istop)
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
			}
		});
	}
	
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Every response, whether good or bad, ends the refresh indicator first.
				stopRefresh();
				String jsonData = (String) msg.obj;
				if (!TextUtils.isEmpty(jsonData)) {
					try {
						final JSONObject root = new JSONObject(jsonData);
						// Expects an object with a "list" array; a missing key throws
						// JSONException and is treated as a failure below.
						jsonData = root.getString("list");
						List<LiveWatch> bean = JsonUtils.fromJsonArray(jsonData, LiveWatch.class);
						if (!bean.isEmpty()) {
							// Only network data turns off lazy loading, so cached rows alone still
							// lead to a fetch when the page is shown.
							if (msg.arg1 != 1) {
								isLoad = false;
							}
							// Page 1 replaces the list and saves the whole raw response as this
							// type's cache; later pages append to it.
							if (page <= 1) {
								list.clear();
								FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, chachName, (String) msg.obj);
							}
							list.addAll(bean);
							listAdapter.notifyDataSetChanged();
						} else {
							// An empty later page keeps the existing rows, while an empty first
							// page empties the list.
							if (page > 1) {
								ToastUtil.show("没有更多内容了", Toast.LENGTH_SHORT);
							} else {
								list.clear();
								listAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Undoes the increment from loadOlds so the next pull up asks for the same
						// page; e.g. a failure on page 3 sets page back to 2.
						if (page > 1) {
							page--;
						}
						ToastUtil.showShort("获取数据失败");
					}
				} else {
					ToastUtil.showShort("获取数据失败");
					if (page > 1) {
						page--;
					}
				}
				break;
			}
		}
	};
    
	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		// The spacer is as tall as max_header_height, the same size the host uses for its header.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
      listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	private void loadNews() {
		handle.postDelayed(new Runnable() {
			public void run() {
				// Resetting to page 1 makes handle clear the list and rewrite the cache on
				// success.
				page = 1;
				getData();
		    }
		},300);
	}  
	
	private void notifyAdpterdataChanged() {
		if(listAdapter != null){
			listAdapter.notifyDataSetChanged(); 
		}
		
	}

	/**
	 * 加载更多
	 */
	protected void loadOlds() {
		handle.postDelayed(new Runnable() {
			public void run() {
				// Fetches only when the list holds full pages: page 1 with 20 rows gives 20 > 19,
				// so page 2 is loaded; with 15 rows the no-more toast is shown instead.
				if(list.size() > page * 20 - 1) {
					page++;
					getData();
				}else{
					ToastUtil.showShort("没有更多数据了");
					stopRefresh();
				}
		    }
		},300);
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// With the header fully hidden (0) and the list already past position 2, the list is left
		// where it is.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		// Places list position 2 at scrollHeight pixels from the top, just under the header's
		// visible bottom.
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	public int getScrollY(AbsListView view) {
		int top = 0;
		View c = view.getChildAt(0);
		if (c != null) {
			top = c.getTop();
			int firstVisiblePosition = view.getFirstVisiblePosition();
			if (firstVisiblePosition == 0) {
				top = -top;
			} else if (firstVisiblePosition != 1) {
				top = -top + (firstVisiblePosition - 2) * c.getHeight() + 683;
			}
		}
		return top;
	}

	//更新数据后通知Adpter
	protected void updateListView() {
		if(listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
	}

	protected void stopRefresh() {
		listView.onRefreshComplete();
	}

	/**
	 * Stays true until a non-empty network response arrives.
	 */
	boolean isLoad = true;

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if (isLoad) {
			getData();
		}

	}

}
