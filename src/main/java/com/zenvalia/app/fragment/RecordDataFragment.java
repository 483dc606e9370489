/*
 * Shows one year of the user's training sessions stored locally: a 12-cell month grid above, and
 * below it a swipeable list that groups each month's sessions under a summary row. onCreateView
 * first builds both lists from the local database for the server-time year, then asks the server
 * for newer records, upserts them and rebuilds through the handler. State shared by the handlers:
 * lsit holds the month cells, listRunning_DBdates holds the list rows, and nianDate is the year on
 * screen. The year buttons move nianDate, and swipe-to-delete removes a row locally or through the
 * server.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.VideoFinishDetailActivity;
import com.zenvalia.app.adapter.RecordDataAdapter;
import com.zenvalia.app.adapter.RunningDataShowAdapter;
import com.zenvalia.app.comparator.ComparatorValues;
import com.zenvalia.app.comparator.RunningDataShowComparator;
import com.zenvalia.app.custom.MyGridView;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.entity.RunningDateShowEntityMount;
import com.zenvalia.app.entity.RunningListItemEntity;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.TrainPlanDb;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.swipemenu.SwipeMenu;
import com.zenvalia.app.swipemenu.SwipeMenuCreator;
import com.zenvalia.app.swipemenu.SwipeMenuItem;
import com.zenvalia.app.swipemenu.SwipeMenuListView;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RecordDataFragment extends MyBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private View view;
	/**
	 * Row list; its item positions index listRunning_DBdates directly.
	 */
	private SwipeMenuListView activity_running_data_shows_lv1;
	private MyGridView activity_running_data_shows_bt1_gv1;
	private RunningDataShowAdapter adapter;// 下面的月份的
	/**
	 * These four formats stay null until initView runs, so getData and the click handlers must not
	 * run before it.
	 */
	private SimpleDateFormat yearFormat;// 上面的日期的
	private SimpleDateFormat monthFormat;// 上面的日期的
	private SimpleDateFormat miaoFormat;// 精确到秒的
	private SimpleDateFormat fuleiFormatMoun;// 对父类的类型数据的转换
	private TextView activity_running_data_shows_bt1_tv3;
	private TextView activity_running_data_shows_bt1_tv1;
	private TextView activity_running_data_shows_bt1_tv2;
	/**
	 * Month cells in month order, filled by getData: ishave is 1 when the month has sessions, 0
	 * when it has none, and 2 when the month starts after server time; isButton 1 marks the
	 * highlighted month.
	 */
	private ArrayList<RunningDateShowEntityMount> lsit = new ArrayList<RunningDateShowEntityMount>();
	/**
	 * List rows: relationship 0 is a month summary row and 2 is a single session, and each row
	 * carries its month number in mount.
	 */
	private List<RunningListItemEntity> listRunning_DBdates = new ArrayList<RunningListItemEntity>();
	private List<RunningListItemEntity> mounthDb = new ArrayList<RunningListItemEntity>();
	private Date dateMonth;// 每月开始的时间
	private Date dateYear;// 每年开始的时间
	private String yearBijiao;// 年份
	private String monthBijiao;
	/**
	 * Server time fetched in initView; it limits which months are queried and how far the
	 * next-year button can go.
	 */
	private Date dateServer;// 服务器时间
	private RecordDataAdapter adapterList;
	/**
	 * Year currently displayed; after any year button press it holds January 1, 00:00 of that
	 * year.
	 */
	private Date nianDate;// 年
	private List<Running_DBdates> dbLists = new ArrayList<Running_DBdates>();
	private DbManager db = DBUtils.getInstence().getDB();
	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_running_data_shows, null);
		try {
			initView();
			// Local data is shown first, so the screen fills before downDateList's server round
			// trip finishes.
			getData(dateServer);
			downDateList();
			setSwipeMenuListView();
			/**
			 * 更新了数据之后 刷新界面
			 */
			Utils.recieveSystemBrodcast("runn_date_update", getActivity(), new Utils.CallBrodcast() {

				@Override
				public void callBrodcast(Intent intent) {
					// The update broadcast rebuilds the list for nianDate from the database.
					handler.sendEmptyMessage(1);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 获取日期的和集合 根据服务器时间去区分
	 * @param date
	 */
	private void getData(Date date) {
		listRunning_DBdates.clear();
		lsit.clear();
		// Formatting to "yyyy" and parsing back yields January 1, 00:00 of the given year,
		// whatever day was passed in.
		yearBijiao = yearFormat.format(date);
		try {
			dateYear = yearFormat.parse(yearBijiao);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		for (int i = 1; i < 13; i++) {
			Calendar calda = Calendar.getInstance();// 日历对象
			calda.setTime(dateYear);// 设置当前日期
			// Month i starts at January plus i-1 months, so i runs over 1 to 12.
			calda.set(Calendar.MONTH, calda.get(Calendar.MONTH) + i - 1);
			dateMonth = calda.getTime();
			// The test uses dateServer, not the date argument. With server time 2017-05-10 and
			// year 2017, months 1 to 5 are queried and 6 to 12 become ishave 2; in earlier years
			// every month is queried.
			if (dateServer.getTime() > dateMonth.getTime()) {
				SearchDataList(dateMonth, i);
			} else {
				RunningDateShowEntityMount ag = new RunningDateShowEntityMount();
				ag.setMount(i);
				ag.setIsButton(0);
				ag.setIshave(2);
				lsit.add(ag);
			}
		}
		if (listRunning_DBdates != null) {
			Collections.sort(listRunning_DBdates, new RunningDataShowComparator());
		}
		adapterList = new RecordDataAdapter(getActivity(), listRunning_DBdates);
		activity_running_data_shows_lv1.setAdapter(adapterList);
		// Walks the cells backwards and highlights the latest month with data; if months 3 and 5
		// have sessions, month 5 gets isButton 1.
		for (int z = 0; z < lsit.size(); z++) {
			if (lsit.get(lsit.size() - 1 - z).getIshave() == 1) {
				lsit.get(lsit.size() - 1 - z).setIsButton(1);
				break;
			}
		}
		adapter = new RunningDataShowAdapter(getActivity(), lsit);
		activity_running_data_shows_bt1_gv1.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Month cell tap: clears the highlight on every month with data before choosing the new
		// one.
		for (int i = 0; i < lsit.size(); i++) {
			if (lsit.get(i).getIshave() == 1) {
				lsit.get(i).setIsButton(0);
			}
		}

		if (lsit.get(arg2).getIshave() == 1) {
			// 说明有数据
			lsit.get(arg2).setIsButton(1);
			int jumpPosition = 0;
			// Searches for the summary row of the tapped month; if none matches, jumpPosition
			// stays 0 and the list scrolls to the top.
			for (int i = 0; i < listRunning_DBdates.size(); i++) {
				if (listRunning_DBdates.get(i).getRelationship() == 0) {
					if (listRunning_DBdates.get(i).getMount() == lsit.get(arg2).getMount()) {
						jumpPosition = i;
					}
				}
			}
			activity_running_data_shows_lv1.setSelection(jumpPosition);
			adapter.notifyDataSetChanged();
		}
	}

	// 查询月份的 数据
	private void SearchDataList(Date date, int yuefen) {
		List<TrainPlanDb> mohuBdates = null;
		// The LIKE pattern is the month as "yyyy-MM", so March 2017 matches any modifyDateTime
		// containing "2017-03".
		String mohushuju = monthFormat.format(date);
		try {
			mohuBdates = db.selector(TrainPlanDb.class).where("user_id", "=", UserInfo.getInstance().getUserId())
					.and("modifyDateTime", "like", "%" + mohushuju + "%").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (mohuBdates != null && mohuBdates.size() > 0) {
			LogUhut.e("查数据库", mohuBdates.get(0).getTrainVideoId() + "--- 训练条数 ----" + mohuBdates.size());
			RunningDateShowEntityMount ag = new RunningDateShowEntityMount();
			ag.setMount(yuefen);
			ag.setIsButton(0);
			ag.setIshave(1);
			lsit.add(ag);
			int miao = 0;
			int kcal = 0;
			for (int i = 0; i < mohuBdates.size(); i++) {
				// miao sums seconds and is converted to minutes once when the header text is
				// built. A null
				// field counts as "0". A non-numeric field throws NumberFormatException, which is
				// not caught here.
				miao += Integer.parseInt(mohuBdates.get(i).getTrainTime() != null ? mohuBdates.get(i).getTrainTime() : "0");
				kcal += Integer.parseInt(mohuBdates.get(i).getKcal() != null ? mohuBdates.get(i).getKcal() : "0");
			}
			RunningListItemEntity.RunningListFather fuleixinxi = new RunningListItemEntity.RunningListFather();
			fuleixinxi.setDistance(0.0);
			// Summary text of count, whole minutes and kcal: 3 sessions of 3725 seconds and 450
			// kcal in total give "3次\t62分钟\t450大卡", since 3725/60 truncates to 62.
			fuleixinxi.setDatatnum(mohuBdates.size() + "次\t" + miao / 60 + "分钟\t" + kcal + "大卡");
			fuleixinxi.setTime(fuleiFormatMoun.format(date));
			RunningListItemEntity fuleiEntity = new RunningListItemEntity();
			fuleiEntity.setRelationship(0);
			fuleiEntity.setMount(yuefen);
			fuleiEntity.setDataall(gson.toJson(fuleixinxi));
			//上面显示的日期 是下个月1号0点的前一秒
			Calendar calda = Calendar.getInstance();
			calda.setTime(date);
			// Calendar rolls December into January of the next year, so December 2017 yields
			// "2017-12-31 23:59:59" after one second is subtracted.
			calda.set(Calendar.MONTH, calda.get(Calendar.MONTH) + 1);
			Date yuefenDate = calda.getTime();
			fuleiEntity.setTime(miaoFormat.format(new Date(yuefenDate.getTime() - 1000)));
			listRunning_DBdates.add(fuleiEntity);
			// Each session row stores the whole database record as JSON in dataall; deleteData and
			// the item click listener read it back from there.
			for (int i = 0; i < mohuBdates.size(); i++) {
				RunningListItemEntity fuleiEntityCh = new RunningListItemEntity();
				fuleiEntityCh.setRelationship(2);
				fuleiEntityCh.setTime(mohuBdates.get(i).getModifyDateTime());
				fuleiEntityCh.setDataall(gson.toJson(mohuBdates.get(i)));
				fuleiEntityCh.setMount(yuefen);
				listRunning_DBdates.add(fuleiEntityCh);
			}
			mohuBdates.clear();
		} else {
			RunningDateShowEntityMount ag = new RunningDateShowEntityMount();
			ag.setMount(yuefen);
			ag.setIsButton(0);
			ag.setIshave(0);
			lsit.add(ag);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_running_data_shows_bt1_tv1:// 年排版

			// Previous-year button.
			Calendar calda = Calendar.getInstance();// 日历对象
			calda.setTime(nianDate);// 设置当前日期

			// 如果点击的是上一年
			calda.set(Calendar.YEAR, calda.get(Calendar.YEAR) - 1);
			// Holds the target year; 2015 is the lowest year that can be shown.
			int Bijiao2015 = Integer.parseInt(yearFormat.format(calda.getTime()));
			if (Bijiao2015 >= 2015) {
				try {
					nianDate = yearFormat.parse(yearFormat.format(calda.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				activity_running_data_shows_bt1_tv2.setText(yearFormat.format(nianDate) + "年");
				getData(nianDate);
				// After moving back, the next-year button always gets its green, active look.
				activity_running_data_shows_bt1_tv3.setBackgroundResource(R.drawable.run_date_nor_out_year_right);
				activity_running_data_shows_bt1_tv3.setTextColor(Color.parseColor("#84B943"));
				// Only equality can hold here, since the outer check requires at least 2015; from
				// 2016 one press shows 2015 and greys the button.
				if (Bijiao2015 <= 2015) {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
					activity_running_data_shows_bt1_tv1.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
					activity_running_data_shows_bt1_tv1.setTextColor(Color.parseColor("#84B943"));
					activity_running_data_shows_bt1_tv1.setOnClickListener(this);
				}
			}

			break;
		case R.id.activity_running_data_shows_bt1_tv3:// 年排版
			// Next-year button.
			Calendar calda1 = Calendar.getInstance();// 日历对象
			calda1.setTime(nianDate);// 设置当前日期
			// 如果点击的是下一年
			calda1.set(Calendar.YEAR, calda1.get(Calendar.YEAR) + 1);
			Date jDate = calda1.getTime();
			// On first display nianDate is the server time itself, so one year later is always in
			// the future and the press does nothing. From a January 1 date the move is allowed
			// while it stays at or before server time.
			if (jDate.getTime() <= dateServer.getTime()) {
				try {
					nianDate = yearFormat.parse(yearFormat.format(jDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				activity_running_data_shows_bt1_tv2.setText(yearFormat.format(nianDate) + "年");
				getData(nianDate);

				Calendar calda2 = Calendar.getInstance();// 日历对象
				calda2.setTime(nianDate);// 设置当前日期
				// Looks one more year ahead. With server time in 2017, stepping from 2015 to 2016
				// gives 2017, which is not past 2017, so the button stays green; stepping to 2017
				// gives 2018 and turns it white.
				calda2.set(Calendar.YEAR, calda1.get(Calendar.YEAR) + 1);
				Date fDate = calda2.getTime();
				if (Integer.parseInt(yearFormat.format(fDate.getTime())) > Integer.parseInt(yearFormat.format(dateServer.getTime()))) {
					activity_running_data_shows_bt1_tv3.setBackgroundResource(R.drawable.run_dat_right);
					activity_running_data_shows_bt1_tv3.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if (Integer.parseInt(yearFormat.format(fDate.getTime())) <= 2015) {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
					activity_running_data_shows_bt1_tv1.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
					activity_running_data_shows_bt1_tv1.setTextColor(Color.parseColor("#84B943"));
					activity_running_data_shows_bt1_tv1.setOnClickListener(this);
				}
			}

			break;
		}
	}

	// 删除一条记录
	private void delDate(final Running_DBdates rundb) {
		// Server deletion is keyed only by recordsId, so the caller must pass a record that has
		// one.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("recordsId", rundb.getRecordsId());
		HttpHelper hp = new HttpHelper();
		hp.getResult(map, "delRecordsInfo", "/montion/delRecordsInfo", new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				// Parsing goes on after this check; a body that is not JSON ends in the
				// JSONException branch, which closes the dialog.
				if (!json.endsWith("}") || json.equals("faild")) {
					handler.sendEmptyMessage(3);
				}
				try {
					// 先解析外层，看看能否请求成功,解析msg
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("msg").equals("success")) {
						try {
							// The local row goes only after the server reports success; any other
							// msg leaves it in place and just closes the dialog.
							db.delete(rundb);
							dismissDialog();
							getData(nianDate);
						} catch (DbException e) {
							e.printStackTrace();
							dismissDialog();
						}
					} else {
						dismissDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 关闭 dialog
					dismissDialog();
				}
			}
		});
	}

	// 传入数据库中最后的时间来更新 请求的数据
	private void downDate(String modifyDateTime) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// The server returns records changed after modifyDateTime; "0" is passed when nothing
		// usable is stored locally.
		map.put("catId", 2);
		map.put("modifyDateTime", modifyDateTime);
		HttpHelper hp = new HttpHelper();
		hp.getResult(map, "getTrainlistmodify", "/train/getTrainlistmodify", new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				if (!json.endsWith("}") || json.equals("faild")) {
				}
				try {
					// 先解析外层，看看能否请求成功,解析msg
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("msg").equals("success")) {
						// The record array sits at data.data.list of the response.
						String datalist = jsonObject.getJSONObject("data").getJSONObject("data").getString("list");
						Type types = new TypeToken<ArrayList<TrainPlanDb>>() {
						}.getType();
						List<TrainPlanDb> planList = gson.fromJson(datalist, types);
						if (planList != null) {
							try {
								if (planList.size() > 0) {
									LogUhut.e("SearchDataList", "---downDate 请求的数据 ----" + planList.size());
									UpDateDB(planList);
									// 再次去更新数据 直到查询出最新的数据
									if (planList.size() % 100 == 0) {
										downDate(planList.get(planList.size() - 1).getModifyDateTime());
										return;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Refreshes the screen after a short final page, an empty or null list, or
						// an exception while storing; a msg other than success sends no refresh.
						Message msgs = handler.obtainMessage();
						msgs.what = 1;
						handler.sendMessage(msgs);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 放数据
	private void UpDateDB(List<TrainPlanDb> arg0) throws Exception {
		// The try wraps the whole loop, so one DbException stops the loop and leaves the later
		// records unstored.
		try {
			for (int i = 0; i < arg0.size(); i++) {

				// endDateTime is the key for matching a downloaded record to the user's local row.
				TrainPlanDb bean = db.selector(TrainPlanDb.class).where("user_id", "=", UserInfo.getInstance().getUserId()).and("endDateTime", "=", arg0.get(i).getEndDateTime())
						.findFirst();
				if (bean == null) {// 没有就放入数据里
					arg0.get(i).setUser_id(UserInfo.getInstance().getUserId());
					arg0.get(i).setCatId("2");
					arg0.get(i).setId(arg0.get(i).getId());
					arg0.get(i).setIsUpload(1);
					db.save(arg0.get(i));
				} else {
					// 数据库覆盖
					// 更新这个数据库
					arg0.get(i).setIsUpload(1);
					arg0.get(i).setId(bean.getId());
					// Only id, isUpload and modifyDateTime are written to an existing row; the
					// other downloaded fields leave the local values unchanged.
					db.update(arg0.get(i), "id", "isUpload", "modifyDateTime");// 只更新 id、isUpload、modifyDateTime 字段
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 第一次请求先查询数据库，看有没有最后的时间 有请求最后时间的 没有就全部请求
	private void downDateList() throws Exception {
		List<TrainPlanDb> mohuBdates = null;
		List<TrainPlanDb> upBdates = new ArrayList<TrainPlanDb>();
		try {
			mohuBdates = db.selector(TrainPlanDb.class).where("user_id", "=", UserInfo.getInstance().getUserId()).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mohuBdates != null) {
			if (mohuBdates.size() != 0) {
				for (int i = 0; i < mohuBdates.size(); i++) {
					// Only rows with isUpload 1 come into the resume point; rows the server has
					// not confirmed are ignored.
					if (mohuBdates.get(i).getIsUpload() == 1) {
						upBdates.add(mohuBdates.get(i));
					}
				}
				if (upBdates != null) {
					if (upBdates.size() != 0) {
						// Element 0 after sorting with ComparatorValues.mComparator supplies the
						// modifyDateTime that downDate resumes from.
						Collections.sort(upBdates, new ComparatorValues.mComparator());
						downDate(upBdates.get(0).getModifyDateTime());
					} else {
						downDate("0");
					}
				}
			} else {
				downDate("0");
			}
		} else {
			downDate("0");
		}
	}

	public void setSwipeMenuListView() {
		// Every row gets one red 90dp delete item at menu index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		activity_running_data_shows_lv1.setMenuCreator(creator);
		// 侧滑菜单监听
		activity_running_data_shows_lv1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				Log.e("position", position + "");
				switch (index) {
				case 0:
					// Nothing is deleted until the user confirms; the loading dialog opened here
					// is closed by deleteData or by delDate's callback.
					new mAlertDialog(getActivity()).builder().setMsg("确定删除该条记录吗？").setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoadingDialog();
							deleteData(position);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 取消 什么也不做
						}
					}).show();
					break;
				}
			}
		});

		// ListView的item点击事件
		activity_running_data_shows_lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 and summary rows open nothing; a session row's JSON is turned back
				// into a TrainPlanDb and handed to the detail screen.
				if (arg2 != 0 && listRunning_DBdates.get(arg2).getRelationship() != 0) {
					TrainPlanDb bean = gson.fromJson(listRunning_DBdates.get(arg2).getDataall(), TrainPlanDb.class);
					Intent intent = new Intent(getActivity(), VideoFinishDetailActivity.class);
					intent.putExtra("bean", bean);
					startActivity(intent);
				}
			}
		});

		// 左右侧滑的监听
		activity_running_data_shows_lv1.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// ListView的long长按事件
		activity_running_data_shows_lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});

		// ListView的滚动事件
		activity_running_data_shows_lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 如果滑动状态为停止滚动时
					// When scrolling stops, the month of the first visible row becomes the
					// highlighted grid cell.
					int point = activity_running_data_shows_lv1.getFirstVisiblePosition();
					if (lsit.size() != 0 && listRunning_DBdates.size() != 0) {
						for (int i = 0; i < lsit.size(); i++) {
							if (lsit.get(i).getMount() == listRunning_DBdates.get(point).getMount()) {
								// 先将所有的isButton结果都变成0
								for (int z = 0; z < lsit.size(); z++) {
									if (lsit.get(z).getIshave() == 1) {
										lsit.get(z).setIsButton(0);
									}
								}
								// 标记当前月份
								lsit.get(i).setIsButton(1);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					break;
				}
			}
		});
	}

	/**
	 * A 90dp input at density 2.0 gives 180 pixels; the cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * The no-argument Handler is bound to the Looper of the thread that creates the fragment, so
	 * network callbacks can post UI rebuilds here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 rebuilds both lists from the database for the displayed year.
			case 1:// 更新数据
				getData(nianDate);
				break;
			// Message 2 only redraws the current rows without querying.
			case 2:// 更新数据不查询数据库
				adapterList.notifyDataSetChanged();
				break;
			}
		}
	};

	private void deleteData(int position) {
		try {
			// 1.找到要用户删除的数据
			Running_DBdates dBdates = gson.fromJson(listRunning_DBdates.get(position).getDataall(), Running_DBdates.class);
			// With a recordsId the deletion is asynchronous: the list is rebuilt at once, before
			// the server answers, and again in delDate's callback after the local row is gone.
			if (dBdates.getRecordsId() != null) {
				// 记录上传过就请求服务器删除
				delDate(dBdates);
				handler.sendEmptyMessage(2);
				getData(nianDate);
			} else {
				// 2.没有上传的数据直接从数据库删除; the row is a training, so its own table is used
				db.delete(gson.fromJson(listRunning_DBdates.get(position).getDataall(), TrainPlanDb.class));
				handler.sendEmptyMessage(2);
				getData(nianDate);
				dismissDialog();
			}
		} catch (DbException e) {
			e.printStackTrace();
			dismissDialog();
		}
	}

	private void initView() {
		// dateServer and nianDate both start at the current server time, in milliseconds.
		dateServer = new Date(Utils.getServerTime());
		nianDate = new Date(Utils.getServerTime());
		activity_running_data_shows_lv1 = (SwipeMenuListView) view.findViewById(R.id.activity_running_data_shows_lv1);
		activity_running_data_shows_bt1_gv1 = (MyGridView) view.findViewById(R.id.activity_running_data_shows_bt1_gv1);
		activity_running_data_shows_bt1_tv3 = (TextView) view.findViewById(R.id.activity_running_data_shows_bt1_tv3);
		activity_running_data_shows_bt1_tv1 = (TextView) view.findViewById(R.id.activity_running_data_shows_bt1_tv1);
		activity_running_data_shows_bt1_tv2 = (TextView) view.findViewById(R.id.activity_running_data_shows_bt1_tv2);
		yearFormat = new SimpleDateFormat("yyyy");
		monthFormat = new SimpleDateFormat("yyyy-MM");
		miaoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fuleiFormatMoun = new SimpleDateFormat("yyyy年MM月");
		activity_running_data_shows_bt1_tv2.setText(yearFormat.format(dateServer) + "年");
		activity_running_data_shows_bt1_gv1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		activity_running_data_shows_bt1_gv1.setOnItemClickListener(this);
		activity_running_data_shows_bt1_tv1.setOnClickListener(this);
		activity_running_data_shows_bt1_tv3.setOnClickListener(this);
		// The previous-year button gets its white, end-of-range look when the server year is 2015
		// or earlier, matching the rule in onClick.
		if (Integer.parseInt(yearFormat.format(dateServer.getTime())) <= 2015) {
			activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
			activity_running_data_shows_bt1_tv1.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
			activity_running_data_shows_bt1_tv1.setTextColor(Color.parseColor("#84B943"));
			activity_running_data_shows_bt1_tv1.setOnClickListener(this);
		}
		// Empty adapters give the views adapters at once; the getData call that follows replaces
		// them with filled ones.
		adapterList = new RecordDataAdapter(getActivity(), listRunning_DBdates);
		activity_running_data_shows_lv1.setAdapter(adapterList);
		adapter = new RunningDataShowAdapter(getActivity(), lsit);
		activity_running_data_shows_bt1_gv1.setAdapter(adapter);
	}

}
