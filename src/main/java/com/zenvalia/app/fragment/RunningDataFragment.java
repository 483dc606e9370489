/*
 * Shows the user's stored runs for one calendar year as two linked views: a twelve-cell month grid
 * (lsit) and a list (listRunning_DBdates) with one summary row per month that has runs, followed
 * by that month's records. getData rebuilds both from the local database for the year held in
 * nianDate. downDateList then pulls changed records from the server page by page, merges them
 * through UpDateDB, and sends handler message 1 to rebuild. The year buttons move nianDate between
 * 2015 and the server year. Grid clicks and list scrolling keep the highlighted month in step with
 * the list, and swiping a row deletes its record locally or on the server.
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
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.adapter.RunningDataShowAdapter;
import com.zenvalia.app.adapter.RunningDataShowListAdapter;
import com.zenvalia.app.comparator.ComparatorValues;
import com.zenvalia.app.comparator.RunningDataShowComparator;
import com.zenvalia.app.custom.MyGridView;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.entity.RunningDateShowEntityMount;
import com.zenvalia.app.entity.RunningListItemEntity;
import com.zenvalia.app.entity.Running_DBdates;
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
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 普通数据列表显示
 *
 */
public class RunningDataFragment extends MyBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView activity_running_data_shows_bt1_tv1, activity_running_data_shows_bt1_tv2, activity_running_data_shows_bt1_tv3;
	private SwipeMenuListView activity_running_data_shows_lv1;
	private MyGridView activity_running_data_shows_bt1_gv1;
	/**
	 * dateServer is the server time when the view is created and is the upper bound for months and
	 * years. nianDate is the year on screen; after any year change it holds January 1 of that
	 * year.
	 */
	private Date dateYear, dateMonth, dateServer, nianDate;
	private SimpleDateFormat monthFormat, yearFormat, miaoFormat, fuleiFormatMoun;
	private RunningDataShowAdapter adapter;
	/**
	 * One cell per month, 1 to 12. ishave is 1 when the month has runs, 0 when it has none and 2
	 * when the month has not started yet. isButton is 1 only on the highlighted cell.
	 */
	private ArrayList<RunningDateShowEntityMount> lsit = new ArrayList<RunningDateShowEntityMount>();
	private View view;
	private String monthBijiao, yearBijiao;
	private RunningDataShowListAdapter adapterList;
	/**
	 * Rows of the list: relationship 0 marks a month summary row and relationship 1 a single run.
	 * dataall holds JSON of a RunningListFather or of a Running_DBdates respectively.
	 */
	private List<RunningListItemEntity> listRunning_DBdates = new ArrayList<RunningListItemEntity>();
	private List<RunningListItemEntity> mounthDb = new ArrayList<RunningListItemEntity>();
	/**
	 * Holds the page most recently parsed by downDate.
	 */
	private List<Running_DBdates> updateList = new ArrayList<Running_DBdates>();
	private List<Running_DBdates> dbLists = new ArrayList<Running_DBdates>();
	/**
	 * Every query and write in this fragment goes through this one DbManager from the DBUtils
	 * singleton.
	 */
	private DbManager db = DBUtils.getInstence().getDB();;
	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_running_data_shows, null);
		// initView must run first, because it sets dateServer, the date formats and the views that
		// getAdapter and getData use.
		initView();
		getAdapter();
		// The list is first filled from the local database; downDateList then updates it once
		// server data has been merged.
		getData(dateServer);
		downDateList();
		setSwipeMenuListView();
		Utils.recieveSystemBrodcast("runn_date_update", getActivity(), new Utils.CallBrodcast() {

			@Override
			public void callBrodcast(Intent intent) {
				// The broadcast rebuilds the list for nianDate from the database.
				handler.sendEmptyMessage(1);
			}
		});
		return view;
	}

	/**
	 * 初始化一些adapter
	 */
	private void getAdapter() {
		// Binds the list and the grid to the shared lists. getData replaces these adapters each
		// time it rebuilds.
		adapterList = new RunningDataShowListAdapter(getActivity(), listRunning_DBdates);
		LogUhut.e("上传状态", "" + gson.toJson(listRunning_DBdates));
		activity_running_data_shows_lv1.setAdapter(adapterList);
		adapter = new RunningDataShowAdapter(getActivity(), lsit);
		activity_running_data_shows_bt1_gv1.setAdapter(adapter);
	}

	/**
	 * 获取相关数据
	 * 
	 * @param date
	 */
	private void getData(Date date) {
		listRunning_DBdates.clear();
		lsit.clear();
		// Formatting with "yyyy" and parsing the result back truncates the date to January 1,
		// 00:00 of its year, so the loop below starts at January.
		yearBijiao = yearFormat.format(date);
		try {
			dateYear = yearFormat.parse(yearBijiao);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// i is the month number 1 to 12; the calendar month is January plus i - 1.
		for (int i = 1; i < 13; i++) {
			Calendar calda = Calendar.getInstance();
			calda.setTime(dateYear);
			calda.set(Calendar.MONTH, calda.get(Calendar.MONTH) + i - 1);
			dateMonth = calda.getTime();
			// A month whose start is already past is queried. Example: with a server time in
			// mid-June, showing the same year, January to June are searched and July to December
			// become ishave 2 cells. For earlier years all twelve months are searched.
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
		// RunningDataShowComparator orders the summary and record rows; a new adapter is then set
		// on the list.
		Collections.sort(listRunning_DBdates, new RunningDataShowComparator());// 排序
		adapterList = new RunningDataShowListAdapter(getActivity(), listRunning_DBdates);
		activity_running_data_shows_lv1.setAdapter(adapterList);

		// Walks the months from December backwards and highlights the latest month that has runs.
		// Example: runs in March and May highlight May. If no month has runs, nothing is
		// highlighted.
		for (int i = 0; i < lsit.size(); i++) {
			if (lsit.get(lsit.size() - 1 - i).getIshave() == 1) {
				lsit.get(lsit.size() - 1 - i).setIsButton(1);
				break;
			}
		}
		adapter = new RunningDataShowAdapter(getActivity(), lsit);
		activity_running_data_shows_bt1_gv1.setAdapter(adapter);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getData(nianDate);
				break;
			case 2:
				adapterList.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		// dateServer and nianDate both start at the server time, so the first screen shows the
		// current server year.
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
		// Produces the month label used in the summary rows, for example "2024年03月".
		fuleiFormatMoun = new SimpleDateFormat("yyyy年MM月");// yyyy年MM月的格式
		activity_running_data_shows_bt1_tv2.setText(yearFormat.format(dateServer) + "年");
		activity_running_data_shows_bt1_gv1.setSelector(new ColorDrawable(0));
		activity_running_data_shows_bt1_gv1.setOnItemClickListener(this);
		activity_running_data_shows_bt1_tv1.setOnClickListener(this);
		activity_running_data_shows_bt1_tv3.setOnClickListener(this);
		// In 2015 or earlier the previous-year button gets its disabled look; onClick also refuses
		// to go below 2015.
		if (Integer.parseInt(yearFormat.format(dateServer.getTime())) <= 2015) {
			activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
			activity_running_data_shows_bt1_tv1.setTextColor(Color.WHITE);
		} else {
			activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
			activity_running_data_shows_bt1_tv1.setTextColor(0xff84b943);
			activity_running_data_shows_bt1_tv1.setOnClickListener(this);
		}

		// The header is list position 0, so list row n sits at listRunning_DBdates index n - 1.
		// The selection, click and scroll code below all adjust by one for this.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.run_data_list_head, null);
		activity_running_data_shows_lv1.addHeaderView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears the highlight on every month with runs before the clicked month is marked.
		for (int i = 0; i < lsit.size(); i++) {
			if (lsit.get(i).getIshave() == 1) {
				lsit.get(i).setIsButton(0);
			}
		}
		// Only months with runs react. Clicking an empty or future month still clears the
		// highlight in lsit, but notifyDataSetChanged is not called on that path.
		if (lsit.get(position).getIshave() == 1) {
			lsit.get(position).setIsButton(1);
			int jumpPosition = 0;
			// Finds the summary row (relationship 0) of the clicked month. If several rows match,
			// the last one wins; if none matches, jumpPosition stays 0.
			for (int i = 0; i < listRunning_DBdates.size(); i++) {
				if (listRunning_DBdates.get(i).getRelationship() == 0) {
					if (listRunning_DBdates.get(i).getMount() == lsit.get(position).getMount()) {
						jumpPosition = i;
					}
				}
			}
			// Adds 1 to skip the header view at position 0.
			activity_running_data_shows_lv1.setSelection(jumpPosition + 1);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 模糊查询
	 * 
	 * @param date
	 */
	private void SearchDataList(Date date, int yuefen) {
		double distance = 0;
		List<Running_DBdates> mohuBdates = null;
		// Example: a March 2024 date gives "2024-03", and the LIKE pattern "%2024-03%" matches
		// every record of the user whose endDateTime contains that text.
		String mohushuju = monthFormat.format(date);
		try {
			// A DbException leaves mohuBdates null, so the month is treated as having no runs.
			mohuBdates = db.selector(Running_DBdates.class).where("user_id", "=", UserInfo.getInstance().getUserId()).and("endDateTime", "like", "%" + mohushuju + "%").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (mohuBdates != null && mohuBdates.size() > 0) {
			RunningDateShowEntityMount ag = new RunningDateShowEntityMount();
			ag.setMount(yuefen);
			ag.setIsButton(0);
			ag.setIshave(1);
			lsit.add(ag);
			for (int i = 0; i < mohuBdates.size(); i++) {
				distance = distance + mohuBdates.get(i).getDistance();
			}
			// The summary holds the month's total distance, the record count as a string and the
			// "yyyy年MM月" label.
			RunningListItemEntity.RunningListFather fuleixinxi = new RunningListItemEntity.RunningListFather();
			fuleixinxi.setDistance(distance);
			fuleixinxi.setDatatnum(mohuBdates.size() + "");
			fuleixinxi.setTime(fuleiFormatMoun.format(date));

			RunningListItemEntity fuleiEntity = new RunningListItemEntity();
			fuleiEntity.setRelationship(0);
			fuleiEntity.setMount(yuefen);
			fuleiEntity.setDataall(gson.toJson(fuleixinxi));
			// Moves to the start of the next month and subtracts 1000 ms. Example: March 2024 gets
			// "2024-03-31 23:59:59", one second before April begins, so it is later than any end
			// time within March.
			Calendar calda = Calendar.getInstance();
			calda.setTime(date);
			calda.set(Calendar.MONTH, calda.get(Calendar.MONTH) + 1);
			Date yuefenDate = calda.getTime();
			fuleiEntity.setTime(miaoFormat.format(new Date(yuefenDate.getTime() - 1000)));
			listRunning_DBdates.add(fuleiEntity);
			// Each record becomes a relationship 1 row that stores its endDateTime as time and the
			// whole record as JSON, tagged with the same month number.
			for (int i = 0; i < mohuBdates.size(); i++) {
				RunningListItemEntity fuleiEntityCh = new RunningListItemEntity();
				fuleiEntityCh.setRelationship(1);
				fuleiEntityCh.setTime(mohuBdates.get(i).getEndDateTime());
				fuleiEntityCh.setDataall(gson.toJson(mohuBdates.get(i)));
				fuleiEntityCh.setMount(yuefen);
				listRunning_DBdates.add(fuleiEntityCh);
			}
			mohuBdates.clear();
		} else {
			// Months with no matching records get a grid cell but no list rows.
			RunningDateShowEntityMount ag = new RunningDateShowEntityMount();
			ag.setMount(yuefen);
			ag.setIsButton(0);
			ag.setIshave(0);
			lsit.add(ag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 减年
		case R.id.activity_running_data_shows_bt1_tv1:
			// Previous-year button: it steps back one year from nianDate and acts only when the
			// result is 2015 or later. Example: 2016 goes to 2015, while 2015 to 2014 is refused.
			Calendar calda = Calendar.getInstance();
			calda.setTime(nianDate);
			calda.set(Calendar.YEAR, calda.get(Calendar.YEAR) - 1);
			if (Integer.parseInt(yearFormat.format(calda.getTime())) >= 2015) {
				try {
					// Stores January 1 of the new year, so that the next-year check compares year
					// starts.
					nianDate = yearFormat.parse(yearFormat.format(calda.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				activity_running_data_shows_bt1_tv2.setText(yearFormat.format(nianDate) + "年");
				getData(nianDate);
				/** 加年 */
				activity_running_data_shows_bt1_tv3.setBackgroundResource(R.drawable.run_date_nor_out_year_right);
				activity_running_data_shows_bt1_tv3.setTextColor(0xff84b943);
				// Reaching 2015 gives the previous-year button its disabled look.
				if (Integer.parseInt(yearFormat.format(calda.getTime())) <= 2015) {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
					activity_running_data_shows_bt1_tv1.setTextColor(Color.WHITE);
				} else {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
					activity_running_data_shows_bt1_tv1.setTextColor(0xff84b943);
					activity_running_data_shows_bt1_tv1.setOnClickListener(this);
				}
			}
			break;
		// 加年
		case R.id.activity_running_data_shows_bt1_tv3:
			Calendar calda1 = Calendar.getInstance();
			calda1.setTime(nianDate);
			// Next-year button: it acts only if January 1 of the following year is not after
			// dateServer. On the first screen nianDate is the server time itself, so one year
			// later lies in the future and the click does nothing.
			calda1.set(Calendar.YEAR, calda1.get(Calendar.YEAR) + 1);
			Date jDate = calda1.getTime();
			if (jDate.getTime() <= dateServer.getTime()) {
				try {
					nianDate = yearFormat.parse(yearFormat.format(jDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				activity_running_data_shows_bt1_tv2.setText(yearFormat.format(nianDate) + "年");
				getData(nianDate);
				Calendar calda2 = Calendar.getInstance();
				calda2.setTime(nianDate);
				// calda1 already holds the newly shown year, so fDate falls in the year after it.
				calda2.set(Calendar.YEAR, calda1.get(Calendar.YEAR) + 1);
				Date fDate = calda2.getTime();
				// Example: with server year 2024, moving from 2023 to 2024 makes fDate 2025, which
				// is past 2024, so the next-year button gets its disabled look. Moving from 2022
				// to 2023 makes fDate 2024 and leaves it unchanged.
				if (Integer.parseInt(yearFormat.format(fDate.getTime())) > Integer.parseInt(yearFormat.format(dateServer.getTime()))) {
					activity_running_data_shows_bt1_tv3.setBackgroundResource(R.drawable.run_dat_right);
					activity_running_data_shows_bt1_tv3.setTextColor(Color.WHITE);
				}
				if (Integer.parseInt(yearFormat.format(fDate.getTime())) <= 2015) {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
					activity_running_data_shows_bt1_tv1.setTextColor(Color.WHITE);
				} else {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
					activity_running_data_shows_bt1_tv1.setTextColor(0xff84b943);
					activity_running_data_shows_bt1_tv1.setOnClickListener(this);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 删除服务器上的数据
	 * 
	 * @param rundb
	 */
	private void delDate(final Running_DBdates rundb) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The server deletes by recordsId, so this is only called for records that have one.
		map.put("recordsId", rundb.getRecordsId());
		HttpHelper hp = new HttpHelper();
		// The local row is deleted and the list rebuilt only after the server answers with msg
		// "success". Any other answer or unparsable JSON only closes the loading dialog.
		hp.getResult(map, "delRecordsInfo", "/montion/delRecordsInfo", new HttpHelper.CallResult() {

			@Override
			public void callString(String json) {
				if (!json.endsWith("}") || json.equals("faild")) {
					handler.sendEmptyMessage(3);
				}
				JSONObject object;
				try {
					object = new JSONObject(json);
					if (object.getString("msg").equals("success")) {
						try {
							db.delete(rundb);
							dismissDialog();
							getData(nianDate);
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						dismissDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissDialog();
				}

			}
		});
	}

	/**
	 * 下载数据的方法
	 */
	private void downDate(String modifyDateTime) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Requests category 1 records changed since modifyDateTime; "0" is sent when no starting
		// point is known.
		map.put("catId", 1);
		map.put("modifyDateTime", modifyDateTime);
		HttpHelper hp = new HttpHelper();
		hp.getResult(map, "user_montionList", "/user/montionListmodify", new HttpHelper.CallResult() {

			@Override
			public void callString(String json) {
				if (!json.endsWith("}") || json.equals("faild")) {
				}
				JSONObject object;
				try {
					object = new JSONObject(json);
					if (object.getString("msg").equals("success")) {
						// The records are read from data.data.list in the response and parsed with
						// Gson into a list of Running_DBdates.
						String datalist = object.getJSONObject("data").getJSONObject("data").getString("list");

						Type types = new TypeToken<ArrayList<Running_DBdates>>() {
						}.getType();
						updateList = gson.fromJson(datalist, types);
						if (updateList != null) {
							// Example: a page of exactly 100 records, or 200, is merged and the
							// next page is requested from the last record's modifyDateTime. A page
							// of 37 or 0 records ends the chain with message 1. A response whose
							// msg is not "success" ends it without a rebuild.
							UpDateDB(updateList);
							// 满100条时继续拉取下一页
							if (updateList.size() % 100 == 0 && updateList.size() != 0) {
								downDate(updateList.get(updateList.size() - 1).getModifyDateTime());
							} else {
								Message msgs = handler.obtainMessage();
								msgs.what = 1;
								handler.sendMessage(msgs);
							}
						} else {
							Message msgs = handler.obtainMessage();
							msgs.what = 1;
							handler.sendMessage(msgs);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void UpDateDB(List<Running_DBdates> list) {
		try {
			for (int i = 0; i < list.size(); i++) {
				// Downloaded records are matched to local ones by localId together with the
				// current user.
				Running_DBdates rund = db.selector(Running_DBdates.class).where("localId", "=", list.get(i).getLocalId()).and("user_id", "=", UserInfo.getInstance().getUserId()).findFirst();
				// New records are saved with the current user, category 1 and both flags set to 1.
				// Records already flagged isDel == 1 are not saved.
				if (rund == null) {
					if (list.get(i).getIsDel() != 1) {
						list.get(i).setUser_id(UserInfo.getInstance().getUserId());
						list.get(i).setCatid(1);
						list.get(i).setUpDateType(1);
						list.get(i).setIsUpdate(1);
						db.save(list.get(i));
					}
				} else {
					// A known record flagged as deleted is removed by recordsId for this user. Any
					// exception from this delete is swallowed, so the remaining records are still
					// processed.
					if (list.get(i).getIsDel() == 1) {
						try {
							WhereBuilder wb = WhereBuilder.b("user_id", "=", UserInfo.getInstance().getUserId()).and("recordsId", "=", list.get(i).getRecordsId());
							db.delete(Running_DBdates.class, wb);
						} catch (Exception e) {

						}
					} else {
						// For a known record only the isUpdate and upDateType columns are written.
						// The other fields of the downloaded copy are not stored.
						list.get(i).setIsUpdate(1);
						list.get(i).setUpDateType(1);
						KeyValue k1 = new KeyValue("isUpdate", 1);
						KeyValue k2 = new KeyValue("upDateType", 1);
						db.update(Running_DBdates.class, WhereBuilder.b("localId", "=", list.get(i).getLocalId()).and("user_id", "=", UserInfo.getInstance().getUserId()), k1, k2);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void downDateList() {
		List<Running_DBdates> mohuBdates = null;
		List<Running_DBdates> upBdates = new ArrayList<Running_DBdates>();
		try {
			// Considers only this user's records that have a recordsId.
			mohuBdates = db.selector(Running_DBdates.class).where("user_id", "=", UserInfo.getInstance().getUserId()).and("recordsId", "!=", null).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mohuBdates != null && mohuBdates.size() != 0) {
			for (int i = 0; i < mohuBdates.size(); i++) {
				// Keeps only records marked with isUpdate == 1, the flag that UpDateDB sets on
				// records it saves or updates.
				if (mohuBdates.get(i).getIsUpdate() == 1) {
					upBdates.add(mohuBdates.get(i));
				}
			}
			if (upBdates != null && upBdates.size() != 0) {
				// The modifyDateTime of whichever record ComparatorValues sorts first becomes the
				// starting point of the download.
				Collections.sort(upBdates, new ComparatorValues());
				downDate(upBdates.get(0).getModifyDateTime());
			} else {
				// With no local record flagged as updated, the download starts from "0".
				downDate("0");
			}
		} else {
			downDate("0");
		}
	}

	public void setSwipeMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each row gets one swipe action, a red 90 dp delete item, which arrives as menu
				// index 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		activity_running_data_shows_lv1.setMenuCreator(creator);
		activity_running_data_shows_lv1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				Log.e("position", position + "");
				switch (index) {
				case 0:
					// Deletion waits for the user to confirm; the loading dialog is shown before
					// deleteData runs.
					new mAlertDialog(getActivity()).builder().setMsg("确定删除该条记录吗？").setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoadingDialog();
							deleteData(position);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
					break;
				default:
					break;
				}
			}
		});
		activity_running_data_shows_lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; other positions map to index position - 1. Only record
				// rows open the detail screen, with request code 0, which onActivityResult
				// handles.
				if (position != 0 && listRunning_DBdates.get(position - 1).getRelationship() == 1) {
					Intent intent = new Intent(getActivity(), RunDetailDataActivity.class);
					// Only record rows are opened; their dataall JSON is parsed here as a
					// Running_DBdates.
					Running_DBdates rundbBdates = gson.fromJson(listRunning_DBdates.get(position - 1).getDataall(), Running_DBdates.class);
					intent.putExtra("recordsId", rundbBdates.getRecordsId());
					intent.putExtra("localId", rundbBdates.getLocalId());
					startActivityForResult(intent, 0);
				}
			}
		});
		// set SwipeListener
		activity_running_data_shows_lv1.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		activity_running_data_shows_lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
		activity_running_data_shows_lv1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					int point;
					// Subtracts the header and clamps at 0, so the first visible data row decides
					// which month is highlighted.
					point = Math.max(activity_running_data_shows_lv1.getFirstVisiblePosition() - 1, 0);
					if (lsit.size() != 0 && listRunning_DBdates.size() != 0) {
						for (int i = 0; i < lsit.size(); i++) {
							// Highlights the grid cell whose month matches that row, clearing the
							// others first.
							if (lsit.get(i).getMount() == listRunning_DBdates.get(point).getMount()) {
								for (int z = 0; z < lsit.size(); z++) {
									if (lsit.get(z).getIshave() == 1) {
										lsit.get(z).setIsButton(0);
									}
								}
								lsit.get(i).setIsButton(1);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}

	/**
	 * Converts dp to pixels with the screen density; for example, 90 dp at density 2.0 gives 180
	 * px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void deleteData(int position) {
		try {
			// Rebuilds the record from the row's JSON, so a delete works on the stored copy, not
			// on a fresh database read.
			Running_DBdates dBdates = gson.fromJson(listRunning_DBdates.get(position).getDataall(), Running_DBdates.class);
			// Records with a recordsId are deleted through the server, which deletes the local row
			// and rebuilds again once it succeeds. The list is refreshed here straight away
			// without waiting for that answer.
			if (dBdates.getRecordsId() != null) {
				delDate(dBdates);
				handler.sendEmptyMessage(2);
				getData(nianDate);
			} else {
				// A record with no recordsId is only deleted locally, and the list is rebuilt at
				// once.
				db.delete(dBdates);
				dismissDialog();
				handler.sendEmptyMessage(2);
				getData(nianDate);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Result code 1 from the detail screen rebuilds the list for the shown year.
			if (resultCode == 1) {
				getData(nianDate);
			}
			break;
		default:
			break;
		}
	}
}
