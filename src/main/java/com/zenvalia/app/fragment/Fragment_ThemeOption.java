/*
 * Shows a grid of run themes cached in a local database table of RunData rows, refreshes that
 * cache from the server, and lets the user filter by theme and province and re-sort through
 * drop-down popups. onCreateView binds the grid, shows cached rows when offline, then startData
 * passes the newest cached modify time to runTheme, whose callback saves rows, reloads the table
 * in intelligent order and rebuilds the filter lists. The filter popups record key1/value1 and
 * key2/value2, the sort popup picks a position, and both go through selectDbData, which queries
 * the table and hands the result to sort to refill list and rebuild the grid adapter. Hot sorting
 * first runs sortord to refresh hotnum values, then re-enters selectDbData once its callback sets
 * tag. The grid shows list, datas_list holds the latest result, and tag, taghot, intelligence,
 * key3 and sqlBoolean carry the active sort mode into later filter changes.
 */
package com.zenvalia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.RunThemeDetailsActivity;
import com.zenvalia.app.adapter.RunThemeAdapter;
import com.zenvalia.app.adapter.SortPopAdapter;
import com.zenvalia.app.adapter.ThemeOptionAdapter;
import com.zenvalia.app.data.RunThemeData;
import com.zenvalia.app.db.RunThemeDao;
import com.zenvalia.app.entity.Condition;
import com.zenvalia.app.entity.HotEntity;
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.entity.RunThemeEntity;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class Fragment_ThemeOption extends MyBaseFragment implements View.OnClickListener {
	private View view;
	private String modifytime;
	private LinearLayout linearType, linearCity, linearSort;
	private TextView textView_type, textView_city, textView_sort,text_NoData;
	private Drawable run_pic_sele,run_pic_pass;
	private RelativeLayout mCanversLayout;
	/**
	 * Rows the grid shows and the clicked row is read from. Most paths clear and refill it in
	 * place, but sort(0) makes it the same object as datas_list.
	 */
	private List<RunData> list =new ArrayList<RunData>();
	/**
	 * The latest result from a network save, a database query or a hot-count lookup, shared by
	 * runTheme, selectDbData, sortord and sort.
	 */
	private List<RunData>datas_list;
	/**
	 * Sort options, built on the first sort click in the order intelligent, hot, largest distance,
	 * smallest distance, so each index equals the position passed to selectDbData and sort.
	 */
	private List<Condition> list_Data=new ArrayList<Condition>();
	private SortPopAdapter sortPopAdapter;
	private ListView sort_listView;
	private LinearLayout no_showLine;
	private PopupWindow popupWindow;
	private View popupView;
	private GridView pop_gridView, theme_gridview;
	private TextView textView;
	private RunThemeAdapter adapter;
	/**
	 * Stays false until sortord's callback runs; hot sorting at position 1 only reorders rows once
	 * it is true.
	 */
	private boolean tag;
	private View  view_line;
	/**
	 * key1/value1 hold the theme filter, key2/value2 the province filter, and key3 the ORDER BY
	 * column; a null value adds no condition.
	 */
	private String key1, key2, key3, value1, value2;
	/**
	 * Set to 1 while hot order is active, so a later filter change at position -1 applies
	 * MyHotComparator again.
	 */
	private int taghot;
	private List<Condition> list1 = null;
	private List<Condition> list2 = null;
	private Condition condition = null;
	private ThemeOptionAdapter optionAdapter;
	/**
	 * Order flag passed to orderBy with key3, kept so later filter changes reuse the last
	 * direction.
	 */
	private boolean sqlBoolean;
	private RunThemeData data;
	/**
	 * Starts at 1, so filter changes made before any sort choice get intelligent ordering.
	 */
	private int intelligence = 1;
	/**
	 * Row count of the last full load; sortord asks the server for this many hot entries.
	 */
	private int size = 0;
	private long lastClickTime = 0;
	public static final int MIN_CLICK_DELAY_TIME = 1000; //限制点击频率
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_themeoptions,null);
		initView();// 初始化控件
		initAdapter();// 展示GirdView
		// Runs after initAdapter so the grid already has an adapter when the network callback
		// rebuilds it.
		startData();  // 获取所有相关数据
		// lastClickTime starts at 0, so on a fresh view this comparison passes and the item
		// listener is installed.
		long currentTime = Calendar.getInstance().getTimeInMillis();  //实例化控件之后限制控件点击频率
          if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {  
             lastClickTime = currentTime;  
			theme_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							RunThemeDetailsActivity.class);
					// Reads from list by the clicked position, which matches the grid because
					// every change to list is followed by a new adapter over it.
					intent.putExtra("data", (Serializable) list.get(position));
					intent.putExtra("gameId", list.get(position).getId());
					startActivity(intent);
				}
			});
		 }
		return view;
	}

	private void initView() {
		no_showLine=(LinearLayout)view.findViewById(R.id.no_data_show);
		text_NoData=(TextView)view.findViewById(R.id.noDatashow_tv1);
		text_NoData.setText("暂无相关数据");
		no_showLine.setVisibility(View.GONE);
		view_line=view.findViewById(R.id.view);
		linearType = (LinearLayout) view.findViewById(R.id.linear_type);
		linearCity = (LinearLayout) view.findViewById(R.id.linear_city);
		linearSort = (LinearLayout) view.findViewById(R.id.linear_sort);
		mCanversLayout = (RelativeLayout) view.findViewById(R.id.popup_option);
		textView_type = (TextView) view.findViewById(R.id.textView_type);
		textView_city = (TextView) view.findViewById(R.id.textView_city);
		textView_sort = (TextView) view.findViewById(R.id.textView_sort);
		textView_type.setText("全部图案");
		textView_city.setText("所有城市");
		textView_sort.setText("智能排序");
		run_pic_pass = getResources().getDrawable(R.drawable.run_pic_xia);
		// Width and height both take the minimum height, giving a square arrow at the end of each
		// header label.
		run_pic_pass.setBounds(0, 0, run_pic_pass.getMinimumHeight(), run_pic_pass.getMinimumHeight());
		textView_type.setCompoundDrawables(null, null, run_pic_pass,null);
		textView_city.setCompoundDrawables(null, null, run_pic_pass,null);
		textView_sort.setCompoundDrawables(null, null, run_pic_pass,null);
		linearType.setOnClickListener(this);
		linearCity.setOnClickListener(this);
		linearSort.setOnClickListener(this);
		theme_gridview = (GridView) view.findViewById(R.id.theme_girdview);
	}

	/**
	 * 做数据库的缓存措施
	 * */
	public void startData() {
		try {
			// Reads the whole cache only to find its newest modify time, which runTheme sends to
			// the server.
			List<RunData> datas = DBUtils.getInstence().getDB().selector(RunData.class).findAll();
			modifytime = RunUtils.getMaxModifytime(datas);
			// The dialog is closed in runTheme's callback; if the read throws, no dialog is shown
			// and no request is sent.
			showLoadingDialog();
			runTheme(modifytime);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载本地数据
	 * */
	public void setDefaultTheme() {
		// Used when offline; an empty or failing read leaves the grid as it is.
		try { // 获取数据库所有数据
			List<RunData> datas = DBUtils.getInstence().getDB().selector(RunData.class).findAll();
			if (datas != null && datas.size() > 0) {
				datas = RunUtils.getIntelligentOrdering(datas);
				list.clear();
				list.addAll(datas);
				size=list.size();
				// Must follow the refill because the theme and province lists are built from list.
				setLableData();
				notifyDataSetChanged();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A modifytime of "0" is handled as a first load, any other value as an incremental one.
	 */
	public void runTheme(final String modifytime) {
		data = new RunThemeData();
		data.getRankData(modifytime, getActivity(), new RunThemeData.CallJson() {
			@Override
			public void callJson(Object json) {
				// The "faild" string is the failure result of RunThemeData; other responses are
				// parsed as JSON.
				if (json.equals("faild")) {
					dismissDialog();
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(json.toString());
						String code = jsonObject.getString("code");
						// Only code 1000 changes data; any other code just closes the dialog, and
						// a non-numeric code throws into the catch below.
						switch (Integer.parseInt(code)) {
						case 1000:
							RunThemeEntity themeEntity = JsonUtils.getEntityByJson(json.toString(), RunThemeEntity.class);
							if (themeEntity.getData() != null) {
								// On a first load every returned row gets its province id and is
								// saved, and the saved rows become datas_list.
								if (modifytime.equals("0")) {
									datas_list = themeEntity.getData();
									datas_list=RunUtils.getProvinceId(datas_list);
									datas_list=RunThemeDao.saveDao(datas_list);
								} else if (!modifytime.equals("0")&& !list.containsAll(themeEntity.getData())) {
									datas_list=RunUtils.getProvinceId(themeEntity.getData());
									datas_list=RunThemeDao.saveDao(datas_list);
								}
							}
							// Rereads the whole table so new rows and earlier cached rows are
							// shown together in one ordering.
							if (!modifytime.equals("0")) {
								datas_list = DBUtils.getInstence().getDB().selector(RunData.class).findAll();
							}
							// When the cache was not empty, datas_list holds every cached row. On a
							// first load it stays null when no rows came back, and the grid then
							// keeps its current rows.
							if (datas_list != null && datas_list.size() > 0) {
								datas_list= RunUtils.getIntelligentOrdering(datas_list);
								list.clear();
								list.addAll(datas_list);
								size=list.size();
								setLableData();
								notifyDataSetChanged();
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dismissDialog();
			}
		});

	}

	/**
	 * Binds the grid to list straight away so the view has an adapter before any data arrives.
	 */
	public void initAdapter() {
		adapter = new RunThemeAdapter(list, getActivity());
		theme_gridview.setAdapter(adapter);
		// With no connection the cached rows are shown at once; otherwise the grid is filled by
		// runTheme's callback.
		if(!isNetworkAvailable(Fragment_ThemeOption.this)){
			setDefaultTheme();
		}
	}
	
	 /*
	 * 判断网络是否存在
	 */
	 private boolean isNetworkAvailable(Fragment activity) {  
	        // Returns true as soon as any network reports CONNECTED, and false when there is no
	        // ConnectivityManager or no network entries.
	        Context context = getActivity().getApplicationContext();  
	        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
	        ConnectivityManager connectivityManager = (ConnectivityManager) context  
	                .getSystemService(Context.CONNECTIVITY_SERVICE);  
	        if (connectivityManager == null) {  
	            return false;  
	        } else {  
	            // 获取NetworkInfo对象  
	            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();  
	  
	            if (networkInfo != null && networkInfo.length > 0) {  
	                for (int i = 0; i < networkInfo.length; i++) {   
	                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {  
	                        return true;  
	                    }  
	                }  
	            }  
	        }  
	        return false;  
	    } 

	/**
	 * Each header click gives the tapped header the up arrow and the other two the down arrow, and
	 * stores the header in textView so the dismiss listeners and sort can recolor and relabel it.
	 */
	@Override
	public void onClickView(View v) {
		run_pic_sele = getResources().getDrawable(R.drawable.run_pic_shang);
		run_pic_pass = getResources().getDrawable(R.drawable.run_pic_xia);
		run_pic_sele.setBounds(0, 0, run_pic_sele.getMinimumHeight(), run_pic_sele.getMinimumHeight());
		run_pic_pass.setBounds(0, 0, run_pic_pass.getMinimumHeight(),run_pic_pass.getMinimumHeight());
		switch (v.getId()) {
		case R.id.linear_type:
			textView = textView_type;
			textView_type.setCompoundDrawables(null, null,run_pic_sele, null);
			textView_city.setCompoundDrawables(null, null,run_pic_pass, null);
			textView_sort.setCompoundDrawables(null, null,run_pic_pass, null);
			// list1 and list2 stay null until setLableData has run over loaded rows.
			showOptionWindow(0, list1);
			break;
		case R.id.linear_city:
			textView = textView_city;
			textView_city.setCompoundDrawables(null, null,run_pic_sele, null);
			textView_type.setCompoundDrawables(null, null,run_pic_pass, null); 
			textView_sort.setCompoundDrawables(null, null,run_pic_pass, null);
			showOptionWindow(1, list2);
			break;
		case R.id.linear_sort:
			textView = textView_sort;
			// list_Data only grows here, so the options are built once per fragment instance.
			if (list_Data!= null&&list_Data.size() < 1) {
				String[] sortPop = { "热度排序", "里程最大", "里程最小" };
				for (int i = 0; i < 3; i++) {
					condition = new Condition();
					condition.setId(i + "");
					condition.setName(sortPop[i]);
					list_Data.add(condition);
				}
				condition = new Condition();
				condition.setName("智能排序");
				if (condition.getName().equals("智能排序")) {
					condition.setSelect(true);
				}
				// Inserting intelligent ordering at index 0 pushes hot, largest and smallest
				// distance to indices 1, 2 and 3, with intelligent marked selected.
				list_Data.add(0, condition);
				list_Data.set(0, condition);
			}
			textView_sort.setCompoundDrawables(null, null,run_pic_sele, null);
			textView_city.setCompoundDrawables(null, null,run_pic_pass, null);
			textView_type.setCompoundDrawables(null, null,run_pic_pass, null);
			showSortWindow(list_Data);
			break;

		default:
			break;
		}

	}

	/**
	 * type 0 opens the theme options and type 1 the province options; a new popup and adapter are
	 * built on every open.
	 */
	public void showOptionWindow(final int type,final List<Condition> strlist) {
		popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popu_runtheme,null);
		pop_gridView = (GridView) popupView.findViewById(R.id.themeoption_gridview);
		popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		/**
		 * 图案  城市的PopWindow
		 * */
		optionAdapter = new ThemeOptionAdapter(type, strlist, getActivity());
		pop_gridView.setAdapter(optionAdapter);
  	    if(type==0){
  		textView_type.setTextColor(MyApplication.getContext().getResources().getColor(R.color.theme_options_true));
       }else{
    	textView_city.setTextColor(MyApplication.getContext().getResources().getColor(R.color.theme_options_true));  
       }
		setPop();
		// On dismiss the arrows and header color are reset and the overlay shown by setPop is
		// hidden.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				run_pic_pass = getResources().getDrawable(R.drawable.run_pic_xia);
				run_pic_pass.setBounds(0, 0, run_pic_pass.getMinimumHeight(),run_pic_pass.getMinimumHeight());
				textView_type.setCompoundDrawables(null, null, run_pic_pass,null);
				textView_city.setCompoundDrawables(null, null, run_pic_pass,null);
				textView_sort.setCompoundDrawables(null, null, run_pic_pass,null);
				textView.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
				mCanversLayout.setVisibility(View.GONE);
			}
		});

		pop_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				try {
					// Marks only the clicked entry as selected; strlist is the same list1 or list2
					// object, so the mark is still there on the next open.
					for(int i=0;i<strlist.size();i++){
						condition = strlist.get(i);
						if(position == i){  
							condition.setSelect(true);  
						}else{  
							condition.setSelect(false);    
						}  
						strlist.set(i, condition);  
				    }  
					// Records the filter for this popup while the other popup's filter and the
					// current sort keys stay in force.
					if (type == 0) {
						key1="theme";
						value1 = strlist.get(position).getName();
						list1= strlist;
					} else {
						key2= "provinceId";
						value2 = strlist.get(position).getProvinceId();
						list2= strlist;
					}
					// Position -1 means a filter change: the query reuses key3 and the current
					// sort mode instead of choosing a new one.
					selectDbData(-1, key1, value1, key2, value2, sqlBoolean);
					optionAdapter.notifyDataSetChanged();
					popupWindow.dismiss();
					// An empty or null result swaps the grid for the "no data" panel.
					if(datas_list != null && datas_list.size() !=0){
						if (datas_list != null) {
							list.clear();
							list.addAll(datas_list);
							theme_gridview.setVisibility(View.VISIBLE);
							no_showLine.setVisibility(View.GONE);
						}
					}else{
						no_showLine.setVisibility(View.VISIBLE);
						theme_gridview.setVisibility(View.GONE);
					}
					// The "全部" entries are shown as the full header labels; any other choice shows
					// its own name.
					String name;
					if(type==0)
						if(strlist.get(position).getName().equals("全部")){
							name="全部图案";
						}else{
							name=strlist.get(position).getName();
						}
					else{
						if(strlist.get(position).getProvinceName().equals("全部")){
							name="所有城市";
						}else{
							name=strlist.get(position).getProvinceName();
						}
					}
					textView.setText(name);
					notifyDataSetChanged();
					textView.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

		});
		
	}

	/**
	 * sort为排序的PopWindow
	 * */
	public void showSortWindow(final List<Condition> Condition_list) {
		// Reuses list_Data, so the tick on the last chosen option stays across openings.
		popupView = LayoutInflater.from(getActivity()).inflate(R.layout.sort_pop, null);
		sort_listView = (ListView) popupView.findViewById(R.id.sortpop_list);
		popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sortPopAdapter = new SortPopAdapter(Condition_list, getActivity());
		sort_listView.setAdapter(sortPopAdapter);
		textView_sort.setTextColor(MyApplication.getContext().getResources().getColor(R.color.theme_options_true));
		setPop();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				run_pic_pass = getResources().getDrawable(R.drawable.run_pic_xia);
				run_pic_pass.setBounds(0, 0, run_pic_pass.getMinimumHeight(),run_pic_pass.getMinimumHeight());
				textView_type.setCompoundDrawables(null, null, run_pic_pass,null);
				textView_city.setCompoundDrawables(null, null, run_pic_pass,null);
				textView_sort.setCompoundDrawables(null, null, run_pic_pass,null);
				textView.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
				mCanversLayout.setVisibility(View.GONE);
			}
		});
		sort_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Condition> listData = Condition_list;  
					for(int i=0;i<listData.size();i++){  
						condition = listData.get(i);  
					    if(position == i){  
						condition.setSelect(true);  
					    }else{  
						condition.setSelect(false);    
					    }  
					    list_Data.set(i, condition);   
				    }  
				try {
					// The position is the option index: 0 intelligent, 1 hot, 2 largest distance,
					// 3 smallest distance.
					selectDbData(position, key1, value1, key2, value2, sqlBoolean);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 排序的方法
	 * */
	@SuppressWarnings("static-access")
	private void selectDbData(int position, String key1, String value1,
			String key2, String value2, boolean sqlBoolean) throws DbException {
		// Handles both sort choices at positions 0 to 3 and filter changes at position -1,
		// querying with whatever filters are currently set.
		popupWindow.dismiss();
		// Only the local copy is cleared, so choosing "全部" removes the theme condition while the
		// field keeps the label.
		if (value1 != null && value1.equals("全部")) {
			value1 = null;
		}

		switch (position) {
		case 0:
			// Intelligent ordering queries nothing and reorders the current result, so filters
			// already applied stay in effect.
			datas_list=datas_list!=null?datas_list:list;
			datas_list = RunUtils.getIntelligentOrdering(datas_list);
			taghot = 0;
			intelligence = 1;
			break;
		case 1:
			// On the first hot choice tag is false, so this starts the refresh and the rest of the
			// call queries without calling sort; sortord's callback then calls back with position
			// 1 and tag true. Later hot choices skip the refresh because tag stays true.
			if (!tag) {       //起始状态tag=false 排序重置
				showLoadingDialog();
				sortord(size);
			}
			if (tag == true) { //表示当前状态是热门排序 
				key3 = "hotnum";
				this.sqlBoolean = true;
				taghot = 1;
				intelligence = 0;
				// Both the field and this local copy are set, since the local value is what
				// orderBy below receives.
				sqlBoolean = true;
			}
			break;
		case 2:
			key3 = "distance";
			this.sqlBoolean = true;
			// Position 2 passes true and position 3 passes false to orderBy on the distance
			// column, matching the largest and smallest distance labels.
			sqlBoolean = true;
			taghot = 0;
			intelligence = 0;
			break;
		case 3:
			key3 = "distance";
			this.sqlBoolean = false;
			sqlBoolean = false;
			taghot = 0;
			intelligence = 0;
			break;

		default:
			break;
		}
		Selector selector = DBUtils.getInstence().getDB().selector(RunData.class);
		// A base condition on id so the optional filters can be added with and().
		selector.where(WhereBuilder.b("id", "<>", null));
		if (value1 != null) {
			selector.and(key1, "=", value1);
		}
		if (value2 != null) {
			selector.and(key2, "=", value2);
		}
		// key3 keeps the last sort column, so a filter change keeps that order; before any sort
		// choice it is null and no ORDER BY is added.
		if (key3 != null) {
			selector.orderBy(key3, sqlBoolean);
		}
		// Position 0 keeps the rows reordered above instead of querying again.
		if (position != 0) {
			datas_list=selector.findAll();
		}
		// The query on hotnum is followed by an in-memory sort that also breaks hotnum ties by
		// modify time.
		if (position == 1) {       // 热门排序的的执行
			if (tag == true) {
				Collections.sort(datas_list, new MyHotComparator());
				sort(position);
			}
		} else if(position==-1||position==0||position==2||position==3) {
			if (taghot == 1) {
				Collections.sort(datas_list, new MyHotComparator());
				sort(position);
			}
			// Intelligent order is computed in code rather than by a column, so it is applied
			// after the query.
			if (intelligence == 1) {  
				datas_list=RunUtils.getIntelligentOrdering(datas_list);
				sort(position);
			}
			     sort(position);
		}

	}

	/** 执行排序的通用方法 */
	public void sort(int position) {
		// At position 0 list becomes the same object as datas_list; other positions copy the rows
		// into list.
		popupWindow.dismiss();
		if (datas_list != null) {
			if(position==0){
				list= datas_list;
			}else{
			list.clear();
			list.addAll(datas_list);
			}
		}
	    notifyDataSetChanged();
		// A filter change at -1 leaves the header text to the filter popup; sort positions label
		// the sort header with the chosen option name.
		if (position != -1) {
			textView.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
			textView.setText(list_Data.get(position).getName());
		}
	}

	/**
	 * 显示PopupWindow
	 * */
	public void setPop() {
		// Shows the popup under view_line and raises the overlay, which the dismiss listeners hide
		// again.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
		popupWindow.showAsDropDown(view_line, 0, 0);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		mCanversLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 填充城市，图案标签数据
	 * */
	public void setLableData() {
		// Builds one entry per distinct theme and per distinct province from list, checked with
		// contains, then puts a selected "全部" entry first; for themes A, B, A list1 becomes 全部, A,
		// B.
		list1 = new ArrayList<Condition>();
		list2 = new ArrayList<Condition>();
		for (RunData runData : list) {
			Condition condition1 = new Condition();
			condition1.setName(runData.getTheme());
			Condition condition2 = new Condition();
			condition2.setProvinceId(runData.getProvinceId());
			condition2.setProvinceName(runData.getProvinceName());
			if (!list1.contains(condition1)) {
				list1.add(condition1);
			}
			if (!list2.contains(condition2)) {
				list2.add(condition2);
			}
		}
		Condition c1 = new Condition();
		c1.setName("全部");
		c1.setSelect(true);  
		Condition c2 = new Condition();
		c2.setProvinceName("全部");
		c2.setSelect(true);
		if (!list1.contains(condition)) {
			list1.add(0, c1);
		}
		if (!list2.contains(condition)) {
			list2.add(0, c2);
		}
	}

	public void notifyDataSetChanged(){
		// Builds a new adapter instead of notifying the old one, so the grid also picks up list
		// after sort(0) has replaced it.
		adapter = new RunThemeAdapter(list, getActivity());
		theme_gridview.setAdapter(adapter);
	}

	/**
	 * 热度排序的处理方式
	 * */
	public void sortord(int countNum) {
		// Asks for page 1 of the hot list with size entries and writes each game's number into
		// hotnum when it differs from the cached value.
		data = new RunThemeData();
		data.getAppGameListBySort("hot", 1, countNum, getActivity(),new RunThemeData.CallJson() {
			@Override
			public void callJson(Object json) {
				if (json.equals("faild")) {
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(json.toString());
						String code = jsonObject.getString("code");
						switch (Integer.parseInt(code)) {
						case 1000:
							HotEntity hotEntity = JsonUtils.getEntityByJson(json.toString(), HotEntity.class);
							if (hotEntity.getData() != null) {
								for (int i = 0; i < hotEntity.getData().size(); i++) {
									// Overwritten on every step; selectDbData replaces it with a
									// full query afterwards.
									datas_list = RunThemeDao.findRunThemeDao("id",hotEntity.getData().get(i).getGameId());
									if (!datas_list.isEmpty() && datas_list.get(0).getHotnum() != hotEntity.getData().get(i).getNumber()) {
										KeyValue keyValue = new KeyValue("hotnum",hotEntity.getData().get(i).getNumber());
										DBUtils.getInstence().getDB().update(RunData.class,
												WhereBuilder.b("id", "=",hotEntity.getData().get(i).getGameId()), keyValue);
									}
								}
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Set even after a failure or an unhandled code, so the hot sort then uses
				// whatever hotnum values are cached.
				tag = true;
				try {
					selectDbData(1, key1, value1, key2, value2, sqlBoolean);
				} catch (DbException e) {
					e.printStackTrace();
				}

				dismissDialog();
			}

		});
	}

	/**
	 * 根据热度和时间排序的算法
	 * */
	class MyHotComparator implements Comparator<RunData> { // 根据热度排序
		/**
		 * Orders by hotnum, higher first, and breaks ties by newer modify time first: hot 5
		 * against 3 returns -1, and equal counts with times 200 against 100 also return -1.
		 */
		@Override
		public int compare(RunData obj1, RunData obj2) {
			int flag;
			int obj1Hot = obj1.getHotnum();
			int obj2Hot = obj2.getHotnum();
			if (obj1Hot == obj2Hot) {
			    long time1 = Utils.timeToLong(obj1.getModifytime());
			    long time2 = Utils.timeToLong(obj2.getModifytime());
				if (time1 > time2) {
					flag = -1;
				} else {
					flag = time1 < time2 ? 1 : 0;
				}
			} else {
				flag = obj1Hot > obj2Hot ? -1 : 1;
			}
			return flag;
		}
	}
}
