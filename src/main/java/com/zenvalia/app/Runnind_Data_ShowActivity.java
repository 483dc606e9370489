/*
 * Shows the signed-in user's running records one year at a time: a twelve-cell month grid on top
 * and a list below, where each month that has records gets a summary row followed by one row per
 * run. getData rebuilds both lists from the local database for a given year, calling
 * SearchDataList once for each month that starts before the server time. The year buttons, the
 * sync callback, the broadcast receiver and the detail-screen result all lead back to
 * getData(nianDate). On start, downDateList picks a modifyDateTime cursor from synced local rows,
 * downDate pages server records into the database through UpDateDB, and then posts message 1 to
 * the handler to redraw. Swiping a row offers delete, and the grid highlight follows list
 * scrolling and grid taps.
 */
package com.zenvalia.app;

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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.adapter.RunningDataShowAdapter;
import com.zenvalia.app.adapter.RunningDataShowListAdapter;
import com.zenvalia.app.comparator.ComparatorValues;
import com.zenvalia.app.comparator.RunningDataShowComparator;
import com.zenvalia.app.custom.AlertDialog;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.entity.RunningDateShowEntityMount;
import com.zenvalia.app.entity.RunningListItemEntity;
import com.zenvalia.app.entity.RunningListItemEntity.RunningListFather;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.swipemenu.SwipeMenu;
import com.zenvalia.app.swipemenu.SwipeMenuCreator;
import com.zenvalia.app.swipemenu.SwipeMenuItem;
import com.zenvalia.app.swipemenu.SwipeMenuListView;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.DialogUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;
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

/*
 * 查看跑步记录
 */
public class Runnind_Data_ShowActivity extends BaseFragmentActivity implements
		OnItemClickListener, OnClickListener {
	/**
	 * List adapter, replaced with a new instance each time getData runs; message 2 notifies
	 * whichever instance is current at that moment.
	 */
	RunningDataShowListAdapter adapterList;
	/**
	 * One entry per month for the grid, months 1 to 12 in order after getData. ishave is 1 when
	 * the month has runs, 0 when it has none, and 2 when the month starts after dateServer;
	 * isButton 1 marks the highlighted cell.
	 */
	ArrayList<RunningDateShowEntityMount> lsit = new ArrayList<RunningDateShowEntityMount>();
	GridView activity_running_data_shows_bt1_gv1;
	SwipeMenuListView activity_running_data_shows_lv1;// listview
	RunningDataShowAdapter adapter;
	TextView activity_running_data_shows_bt1_tv1;
	TextView activity_running_data_shows_bt1_tv2;
	TextView activity_running_data_shows_bt1_tv3;
	SimpleDateFormat yearFormat;
	SimpleDateFormat monthFormat;
	SimpleDateFormat miaoFormat;
	SimpleDateFormat fuleiFormatMoun;
	/**
	 * Set once from Utils.getServerTime in initView. getData compares each month start with it,
	 * and the next-year button accepts a target only up to it.
	 */
	Date dateServer;// 服务器的
	Date dateYear;
	Date dateMonth;
	String yearBijiao;
	String monthBijiao;
	/**
	 * Starts as the full server time; after either year button it becomes 1 January 00:00 of the
	 * new year, because the year is formatted and parsed back through yearFormat.
	 */
	Date nianDate;// 改变年份后的 时间
	/**
	 * Rows in display order after sorting. relationship 0 is a month summary whose dataall holds
	 * RunningListFather JSON, and relationship 1 is one run whose dataall holds Running_DBdates
	 * JSON; list handlers map list position p to index p - 1 because of the header view.
	 */
	List<RunningListItemEntity> listRunning_DBdates = new ArrayList<RunningListItemEntity>();// 显示跑步的
																								// 总的条目;
	List<RunningListItemEntity>  mounthDb=new ArrayList<RunningListItemEntity>();
	/**
	 * Database handle from DBUtils, used for every query, save, update and delete in this
	 * activity.
	 */
	DbUtils db = DBUtils.getDB();
	/**
	 * Loading dialog; a new one is created when a delete is confirmed, and delDate and deleteData
	 * dismiss it.
	 */
	IssLoadingDialog pd;

	List<Running_DBdates> dbLists = new ArrayList<Running_DBdates>();
	/**
	 * Latest page of server records parsed in downDate.
	 */
	List<Running_DBdates> updateList = new ArrayList<Running_DBdates>();
	/**
	 * Shared Gson that writes rows into dataall and reads them back out.
	 */
	Gson gson = new Gson();

	/**
	 * Order matters: initView finds the views and sets dateServer, nianDate and the date formats
	 * that getAdapter and getData need. getData(dateServer) fills the screen from the database at
	 * once, while downDateList starts the sync whose callback later posts message 1 to redraw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running_data_shows);
		initView();
		getAdapter();
		getData(dateServer);
		downDateList();//最初从服务器下载
		setSwipeMenuListView();
		pd = DialogUtil.showLoadDialog(Runnind_Data_ShowActivity.this);

		Utils.recieveSystemBrodcast(
				"runn_date_update", context,
				new Utils.CallBrodcast() {
					@Override
					public void callBrodcast(Intent intent) {
						// A "runn_date_update" broadcast rebuilds the list for nianDate from the
						// database.
						handler.sendEmptyMessage(1);
					}
				});
	}

	/**
	 * Binds the initial adapters over the shared lists; getData later replaces both adapters with
	 * new ones over the same lists.
	 */
	private void getAdapter() {
		adapterList = new RunningDataShowListAdapter(this, listRunning_DBdates);
        LogUhut.e("上传状态",""+gson.toJson(listRunning_DBdates));
		activity_running_data_shows_lv1.setAdapter(adapterList);
		adapter = new RunningDataShowAdapter(this, lsit);
		activity_running_data_shows_bt1_gv1.setAdapter(adapter);
	}

	/**
	 * 按年份加载每个月的跑步记录
	 */
	private void getData(Date date) {
		// Both lists are cleared first, so each call rebuilds the whole year.
		listRunning_DBdates.clear();
		lsit.clear();
		// Formatting to yyyy and parsing back truncates to 1 January 00:00 of that year in the
		// default time zone, e.g. 2016-03-15 10:20 becomes 2016-01-01 00:00:00.
		yearBijiao = yearFormat.format(date);
		try {
			dateYear = yearFormat.parse(yearBijiao);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Month i is dateYear with the month field set to i - 1, the first instant of that month.
		// With the clock in March 2016 and 2016 shown, months 1 to 3 are searched and 4 to 12
		// become ishave 2 cells; for 2015 all twelve are searched.
		for (int i = 1; i < 13; i++) {
			Calendar calda = Calendar.getInstance();
			calda.setTime(dateYear);
			calda.set(Calendar.MONTH, calda.get(Calendar.MONTH) + i - 1);
			dateMonth = calda.getTime();
		
			if (dateServer.getTime() > dateMonth.getTime())// 在今天之前就是安装想要的格式来
			{
				SearchDataList(dateMonth, i);

			} else {

				RunningDateShowEntityMount ag = new RunningDateShowEntityMount();
				ag.setMount(i);
				ag.setIsButton(0);
				ag.setIshave(2);
				lsit.add(ag);

			}

		}
		//对数据进行排序  
		Collections.sort(listRunning_DBdates, new RunningDataShowComparator());
		// A new adapter is set so the list rebinds to the sorted rows.
		adapterList = new RunningDataShowListAdapter(this, listRunning_DBdates);
		activity_running_data_shows_lv1.setAdapter(adapterList);

		// Walks lsit from December backwards and highlights the latest month that has runs; if no
		// month in the year has any, nothing is highlighted.
		for (int i = 0; i < lsit.size(); i++) {
			if (lsit.get(lsit.size() - 1 - i).getIshave() == 1) {
				lsit.get(lsit.size() - 1 - i).setIsButton(1);
				break;
			}
		}
		adapter = new RunningDataShowAdapter(this, lsit);
		activity_running_data_shows_bt1_gv1.setAdapter(adapter);
	}

	private void initView() {
		// 头部
		ImageView head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_back.setOnClickListener(this);
		TextView title_text = (TextView) findViewById(R.id.head_title);
		title_text.setText("运动记录");

		// dateServer stays fixed as the upper bound, while nianDate moves with the year buttons.
		dateServer = new Date(Utils.getServerTime());
		nianDate = new Date(Utils.getServerTime());
		activity_running_data_shows_lv1 = (SwipeMenuListView) findViewById(R.id.activity_running_data_shows_lv1);
		activity_running_data_shows_bt1_gv1 = (GridView) findViewById(R.id.activity_running_data_shows_bt1_gv1);
		activity_running_data_shows_bt1_tv3 = (TextView) findViewById(R.id.activity_running_data_shows_bt1_tv3);
		activity_running_data_shows_bt1_tv1 = (TextView) findViewById(R.id.activity_running_data_shows_bt1_tv1);
		activity_running_data_shows_bt1_tv2 = (TextView) findViewById(R.id.activity_running_data_shows_bt1_tv2);
		// These formats use the default locale and time zone. monthFormat builds the LIKE pattern
		// in SearchDataList, miaoFormat the summary row time, and fuleiFormatMoun the summary
		// title.
		yearFormat = new SimpleDateFormat("yyyy");
		monthFormat = new SimpleDateFormat("yyyy-MM");
		miaoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fuleiFormatMoun = new SimpleDateFormat("yyyy年MM月");

		activity_running_data_shows_bt1_tv2.setText(yearFormat
				.format(dateServer) + "年");
		activity_running_data_shows_bt1_gv1.setSelector(new ColorDrawable(
				Color.TRANSPARENT));// 设置GridView默认选中的背景
		activity_running_data_shows_bt1_gv1.setOnItemClickListener(this);
		activity_running_data_shows_bt1_tv1.setOnClickListener(this);
		activity_running_data_shows_bt1_tv3.setOnClickListener(this);
		// 2015 is the earliest year the previous-year button reaches. When the current year is
		// 2015 or earlier, the button gets the out-of-year background with white text; otherwise
		// it gets run_dat_left and the click listener.
		if (Integer.parseInt(yearFormat.format(dateServer.getTime())) <= 2015) {
            activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
			activity_running_data_shows_bt1_tv1
					.setTextColor(Color.WHITE);
		}else {
			activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
			activity_running_data_shows_bt1_tv1
					.setTextColor(-8079037);
			activity_running_data_shows_bt1_tv1.setOnClickListener(this);
		}
		// The header sits at list position 0 and shifts every data row by one. onItemClick adds 1
		// to the target index, and the list handlers subtract 1.
		View view = LayoutInflater.from(context).inflate(R.layout.run_data_list_head, null);
		activity_running_data_shows_lv1.addHeaderView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clears the highlight on months with runs before a new cell is chosen.
		for (int i = 0; i < lsit.size(); i++) {
			if (lsit.get(i).getIshave() == 1)// 有跑步 记录的月份
				lsit.get(i).setIsButton(0);
		}

		if (lsit.get(position).getIshave() == 1) {
			lsit.get(position).setIsButton(1);
			// Finds the index of that month's summary row (relationship 0); setSelection adds 1
			// for the header, e.g. a summary at index 5 scrolls to list position 6.
			int jump = 0;// 跳到某一个 条目
			for (int i = 0; i < listRunning_DBdates.size(); i++) {
				if (listRunning_DBdates.get(i).getRelationship() == 0
						&& listRunning_DBdates.get(i).getMount() == lsit.get(
								position).getMount()) {
					jump = i;
				}
			}
			activity_running_data_shows_lv1.setSelection(jump + 1);
			adapter.notifyDataSetChanged();
		}
	}

	// 根据 月搜索哪些 有跑步
	private void SearchDataList(Date date, int imount) {
		double distance = 0;// 算出 该月下 所有跑步的距离
		List<Running_DBdates> mohuBdates = null;
		// Matches rows whose endDateTime text contains yyyy-MM for the signed-in user, e.g.
		// %2016-03% for March 2016. On a DbException the result stays null and the month counts as
		// having no runs.
		String mohushuju =monthFormat.format(date);
		try {
			mohuBdates = db.findAll(Selector.from(Running_DBdates.class).where("user_id", "=",LoginSPHelper.ReadUser(this).get("_userId"))
					.and("endDateTime", "like", "%"+mohushuju+"%")
					);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (mohuBdates != null && mohuBdates.size() > 0) {
			// Month has runs: the grid cell gets ishave 1, then one summary row and one row per
			// run are added, each tagged with the month number.
			RunningDateShowEntityMount ag = new RunningDateShowEntityMount();
			ag.setMount(imount);//数字框上的月份
			ag.setIsButton(0);
			ag.setIshave(1);
			lsit.add(ag);
			for (int i = 0; i < mohuBdates.size(); i++) {
				distance += mohuBdates.get(i).getDistance();
			}
			// Summary carries total distance, the run count as a string, and a title like
			// 2016年03月.
			RunningListFather fuleixinxi = new RunningListFather();
			fuleixinxi.setDistance(distance);// 多用
			fuleixinxi.setDatatnum(mohuBdates.size() + "");// 多用
			fuleixinxi.setTime(fuleiFormatMoun.format(date));// 多用
			RunningListItemEntity fuleiEntity = new RunningListItemEntity();
			fuleiEntity.setRelationship(0);
			fuleiEntity.setMount(imount);
			fuleiEntity.setDataall(gson.toJson(fuleixinxi));
			
			Calendar calda = Calendar.getInstance();//算出 下个月份时间-1 秒  是为了在解析类时间的时候 时间不会也下个月
			calda.setTime(date);
			calda.set(Calendar.MONTH, calda.get(Calendar.MONTH) + 1);
			Date yuefenDate = calda.getTime();
			// Example: date 2016-03-01 00:00:00 moves to 2016-04-01 00:00:00, and subtracting 1000
			// ms gives 2016-03-31 23:59:59, the last second of the month.
			long lng = yuefenDate.getTime()-1000l;
			fuleiEntity.setTime(miaoFormat.format(new Date(lng)).toString());
			listRunning_DBdates.add(fuleiEntity);
			for (int i = 0; i < mohuBdates.size(); i++) {
				RunningListItemEntity fuleiEntityCh = new RunningListItemEntity();
				fuleiEntityCh.setRelationship(1);
				// A run row's time is the stored endDateTime string, used as it is.
				fuleiEntityCh.setTime(mohuBdates.get(i).getEndDateTime());
				fuleiEntityCh.setDataall(gson.toJson(mohuBdates.get(i)));
				fuleiEntityCh.setMount(imount);
				listRunning_DBdates.add(fuleiEntityCh);// 有跑步 记录的月份
			}
			mohuBdates.clear();
		} else {
			// No matching rows: the grid cell gets ishave 0 and no list rows are added.
			RunningDateShowEntityMount ag = new RunningDateShowEntityMount();
			ag.setMount(imount);
			ag.setIsButton(0);
			ag.setIshave(0);
			lsit.add(ag);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_running_data_shows_bt1_tv1:// 上一年
			// Previous year moves nianDate back one year, and does nothing if that lands before
			// 2015. From 2016-01-01 the target 2015 is accepted; from 2015-01-01 the target 2014
			// is ignored.
			Calendar calda = Calendar.getInstance();
			calda.setTime(nianDate);
			calda.set(Calendar.YEAR, calda.get(Calendar.YEAR) - 1);
			if (Integer.parseInt(yearFormat.format(calda.getTime())) >= 2015) {
				try {
					nianDate = yearFormat.parse(yearFormat
							.format(calda.getTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				activity_running_data_shows_bt1_tv2.setText(yearFormat
						.format(nianDate) + "年");
				getData(nianDate);
				// The next-year button gets run_date_nor_out_year_right and the same text colour
				// that the left button uses in its run_dat_left state.
				activity_running_data_shows_bt1_tv3
						.setBackgroundResource(R.drawable.run_date_nor_out_year_right);
				activity_running_data_shows_bt1_tv3
				.setTextColor(-8079037);
				// When the new year is 2015, the previous-year button gets the same styling
				// initView gives it for 2015 or earlier.
				if (Integer.parseInt(yearFormat.format(calda.getTime())) <= 2015) {
					activity_running_data_shows_bt1_tv1
							.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
					activity_running_data_shows_bt1_tv1.setTextColor(Color.WHITE);
				}else {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
					activity_running_data_shows_bt1_tv1
							.setTextColor(-8079037);
					activity_running_data_shows_bt1_tv1
							.setOnClickListener(this);
				}
			}
			break;
		case R.id.activity_running_data_shows_bt1_tv3:// 下一年
			// Next year is accepted only when one year after nianDate is not later than
			// dateServer. Since nianDate starts at the full server time, a first press does
			// nothing; from 2015-01-01 with the clock in March 2016, 2016-01-01 is accepted.
			Calendar calda1 = Calendar.getInstance();
			calda1.setTime(nianDate);
			calda1.set(Calendar.YEAR, calda1.get(Calendar.YEAR)+1);
			Date jDate=calda1.getTime();
			if ((jDate.getTime() <=dateServer.getTime()) ) {
				try {
					nianDate = yearFormat.parse(yearFormat
							.format(jDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				activity_running_data_shows_bt1_tv2.setText(yearFormat
						.format(nianDate) + "年");
				getData(nianDate);
				// fDate is one year after the year just shown, taken from calda1. When its year
				// passes the server year, the next-year button gets run_dat_right with white text.
				Calendar calda2 = Calendar.getInstance();
				calda2.setTime(nianDate);
				calda2.set(Calendar.YEAR, calda1.get(Calendar.YEAR)+1);
				Date fDate=calda2.getTime();
				if (Integer.parseInt(yearFormat.format(fDate.getTime())) > Integer.parseInt(yearFormat.format(dateServer.getTime()))) {
					activity_running_data_shows_bt1_tv3
							.setBackgroundResource(R.drawable.run_dat_right);
					activity_running_data_shows_bt1_tv3
							.setTextColor(Color.WHITE);
				}
				if (Integer.parseInt(yearFormat.format(fDate.getTime())) <= 2015) {
					activity_running_data_shows_bt1_tv1
							.setBackgroundResource(R.drawable.run_date_nor_out_year_lef);
					activity_running_data_shows_bt1_tv1.setTextColor(Color.WHITE);
				}else {
					activity_running_data_shows_bt1_tv1.setBackgroundResource(R.drawable.run_dat_left);
					activity_running_data_shows_bt1_tv1
							.setTextColor(-8079037);
					activity_running_data_shows_bt1_tv1
							.setOnClickListener(this);
				}
			}
			break;
		case R.id.head_back:// 返回
			finish();
			break;
		}

	}

	/** 删除某一个 */
	private void delDate(final Running_DBdates rundb) {
		// Sends the record's recordsId to Constant.DELRUNNINGSHOWRECORD under the action
		// delRecordsInfo; the local row is removed only after a reply whose msg is success.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("recordsId", rundb.getRecordsId());
		HttpHelper hp = new HttpHelper();
		hp.getResult(map, "delRecordsInfo", Constant.DELRUNNINGSHOWRECORD,
				new HttpHelper.CallResult() {
					@Override
					public void callString(String json) {
						// Message 3 has no case of its own in the handler and falls to default.
						if (!json.endsWith("}") || json.equals("faild")) {
							handler.sendEmptyMessage(3);// 出错
						}
						try {
							JSONObject object = new JSONObject(json);
							String result = object.getString("msg");
							// The dialog is closed for any reply that parses, whether it reports
							// success or not, and also on a JSONException.
							pd.dismiss();
							if (result.equals("success")) {
								try {
									db.delete(rundb);
									// Rebuilding the year drops the run, and also its month
									// summary if it was the month's last run.
									getData(nianDate);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
						}
					}
				});

	}

	/** 从服务器分页下载跑步记录并同步到本地 */
	private void downDate(String modifyDateTime) {
		// modifyDateTime is the sync cursor; downDateList passes "0" when it has no usable cursor.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("catId", 1);// 有氧
		map.put("modifyDateTime", modifyDateTime);
		HttpHelper hp = new HttpHelper();
		hp.getResult(map, "user_montionList",
				Constant.RUNNINGSHOWLISTMODIFY, new HttpHelper.CallResult() {
					@Override
					public void callString(String json) {
						if (json.endsWith("}")) {
							json.equals("faild");
						}
						try {
							// Records sit under data.data.list and are parsed by Gson into a list
							// of Running_DBdates.
							JSONObject object = new JSONObject(json);
							String result = object.getString("msg");
							if (result.equals("success")) {
								JSONObject data1 = object
										.getJSONObject("data");
								JSONObject data2 = data1
										.getJSONObject("data");
								String datalist = data2.getString("list");
								Type types = new TypeToken<ArrayList<Running_DBdates>>() {
								}.getType();
								updateList = gson.fromJson(datalist, types);
								if (updateList != null) {
									UpDateDB(updateList);

								// 满一页时继续下载下一页
								if(updateList.size() != 0 && updateList.size()%100==0){
									// The last record's modifyDateTime becomes the next cursor,
									// and return skips the redraw until the final page. Pages of
									// 100, 100 and 37 make three requests and one redraw; a
									// non-success msg or a JSONException ends paging without a
									// redraw.
									downDate(updateList.get(
											updateList.size() - 1)
											.getModifyDateTime());
									return;
								}

								}

							// Going through the handler runs getData on the handler's thread
							// instead of inside this callback.
							Message msgs =handler.obtainMessage();
							msgs.what=1;
							handler.sendMessage(msgs);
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

				// Each server record is matched to a local row by localId and the signed-in user.
				Running_DBdates running_DBdates = db
						.findFirst(Selector.from(Running_DBdates.class)
								.where("localId", "=",
										list.get(i).getLocalId())
								.and("user_id", "=", LoginSPHelper.ReadUser(getApplicationContext()).get("_userId")));

				if (running_DBdates == null) {
                    if(list.get(i).getIsDel()==1)
                     continue;//数据库没有这条数据还把他删了 就不存;
					// New rows are tagged with the user, catid 1, and upDateType and isUpdate set
					// to 1; isUpdate 1 is the value downDateList filters on when it picks the
					// cursor.
					list.get(i).setUser_id(LoginSPHelper.ReadUser(
							getApplicationContext()).get("_userId"));
					list.get(i).setCatid(1);
					list.get(i).setUpDateType(1);// 1同步 服务器
					list.get(i).setIsUpdate(1);// 1同步 服务器
					db.save(list.get(i));
				} else {
                     // Deleted on the server: the local row is removed by user and recordsId, and
                     // any exception from that delete is swallowed so the loop goes on.
                     if(list.get(i).getIsDel()==1){
	                     try {
		                     WhereBuilder whereBuilder = WhereBuilder.b("user_id", "=", LoginSPHelper.ReadUser(MyApplication.getContext())
				                     .get("_userId"));
		                     whereBuilder.and("recordsId", "=", list.get(i).getRecordsId());
		                     DBUtils.getDB().delete(Running_DBdates.class, whereBuilder);
	                     } catch (Exception localException) {
	                     	}
                        }else{
						// Otherwise only the isUpdate, isAbnormal, modifyDateTime and upDateType
						// columns are written; other local columns keep their values.
						list.get(i).setIsUpdate(1);// 1同步 服务器
						list.get(i).setUpDateType(1);// 1同步 服务器
						db.update(list.get(i), WhereBuilder.b("localId", "=",
								list.get(i).getLocalId()).and("user_id", "=",
									LoginSPHelper.ReadUser(getApplicationContext()).get("_userId")),"isUpdate","isAbnormal",
										"modifyDateTime", "upDateType");
                    }
                 }
			}
		} catch (DbException e) {
			// A DbException from any lookup, save or update stops the remaining records from being
			// merged.
			e.printStackTrace();
		}

	}

	/** 从本地已同步的记录里面找 时间，再从服务器下载 */
	private void downDateList() {
		// Only the user's rows that already have a recordsId are read, and of those only rows with
		// isUpdate 1 can supply the cursor.
		List<Running_DBdates> mohuBdates = null;
		List<Running_DBdates> upBdates = new ArrayList<Running_DBdates>();
		try {
			mohuBdates = db.findAll(Selector.from(Running_DBdates.class).where("user_id", "=", LoginSPHelper.ReadUser(this).get("_userId")).and("recordsId", "!=", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mohuBdates != null && mohuBdates.size() != 0) {

			for (int i = 0; i < mohuBdates.size(); i++) {
				if ( mohuBdates.get(i).getIsUpdate() ==1) {
					upBdates.add(mohuBdates.get(i));
				}
			}

			// A full download from "0" happens when no such row exists or the first row before
			// sorting has an empty modifyDateTime. Otherwise the first row after sorting with
			// ComparatorValues gives the cursor.
			if (upBdates == null || upBdates.size() == 0
					|| upBdates.get(0).getModifyDateTime().equals("")) {
				downDate("0");
			} else {
				Collections.sort(upBdates, new ComparatorValues());
				downDate(upBdates.get(0).getModifyDateTime());
			}
		} else {
			downDate("0");
		}

	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity.
	 * Message 1 rebuilds the shown year, message 2 refreshes the list adapter, and any other code
	 * is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case  1:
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

	/**
	 * Wires the list: a one-item swipe menu for delete, taps on run rows to open details, and,
	 * when scrolling stops, a grid highlight that follows the top visible row.
	 */
	public void setSwipeMenuListView() {

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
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

		// listener menu item click event
		activity_running_data_shows_lv1
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
						 Log.e("position",""+position);
						switch (index) {
						// Index 0 is the only menu item. Confirming replaces pd with a new loading
						// dialog, shows it, and passes the swipe position to deleteData as a row
						// index.
						case 0:

							// delete
							new AlertDialog(Runnind_Data_ShowActivity.this)
									.builder()
									.setMsg("确定删除该条记录吗？")
									.setPositiveButton(
											"确认",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													pd =DialogUtil.showLoadDialog(Runnind_Data_ShowActivity.this);
													pd.show();
													deleteData(position);
												}
											})
									.setNegativeButton("取消",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											}).show();
							break;
						}
					}
				});

		// set SwipeListener
		activity_running_data_shows_lv1
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
						// swipe start
					}

					@Override
					public void onSwipeEnd(int position) {
						// swipe end
					}
				});

		// 点击条目进入详情，第 0 项是列表头
		activity_running_data_shows_lv1.setOnItemClickListener(new OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	             // Only run rows (relationship 1) open the detail screen; summary rows do nothing.
	             if(position !=0 && listRunning_DBdates.get(position-1).getRelationship() == 1) {
		             Intent intent = new Intent(Runnind_Data_ShowActivity.this, RunDetailDataActivity.class);
		             Running_DBdates rundbBdates = gson.fromJson(listRunning_DBdates.get(position-1).getDataall(),Running_DBdates.class);
		             intent.putExtra("recordsId", rundbBdates.getRecordsId());
		             intent.putExtra("localId", rundbBdates.getLocalId());
		             // Request code 0 is the one onActivityResult checks.
		             startActivityForResult(intent,0);
	             }
             }
         });

	activity_running_data_shows_lv1
          .setOnItemLongClickListener(new OnItemLongClickListener() {
	          @Override
	          public boolean onItemLongClick(AdapterView<?> parent,
	                  View view, int position, long id) {
		          // Returning false leaves the long press unconsumed.
		          return false;
	          }
          });

		activity_running_data_shows_lv1.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int status) {
				switch (status) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Turns the first visible position into a row index by subtracting the header
					// and clamping at 0, so positions 0 and 1 both give row 0.
					int point = Math.max(activity_running_data_shows_lv1.getFirstVisiblePosition() - 1, 0);
					// The first grid cell whose month matches that row is highlighted, after the
					// highlight is cleared on every month with runs.
					if (lsit.size() != 0 && listRunning_DBdates.size() != 0) {
						for (int i = 0; i < lsit.size(); i++) {
							if (lsit.get(i).getMount() == listRunning_DBdates.get(point).getMount()) {
								for (int z = 0; z < lsit.size(); z++) {
									if (lsit.get(z).getIshave() == 1)
										lsit.get(z).setIsButton(0);
								}
								lsit.get(i).setIsButton(1);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/**
	 * Converts dp to pixels using the display density and truncates, e.g. 90 dp at density 2.0
	 * gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Decodes the run from the row's dataall JSON at the given index. With a recordsId the delete
	 * goes through delDate, whose server reply later removes the local row, while the list is
	 * refreshed right away; without one the row is deleted only from the database.
	 */
	private void deleteData(int position) {
		try {
			Running_DBdates dBdates=gson.fromJson(listRunning_DBdates.get(position).getDataall(), Running_DBdates.class);
			if (dBdates.getRecordsId() != null) {
				delDate(dBdates);
				handler.sendEmptyMessage(2);
				getData(nianDate);
			} else {
				db.delete(dBdates);
				pd.dismiss();
				handler.sendEmptyMessage(2);
				getData(nianDate);

			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from the detail launch in the list's item click handler.
		switch (requestCode){
			case 0:
				// Result code 1 from the detail screen reloads the year currently shown.
				if(resultCode==1)
					getData(nianDate);
				break;
		}
	}
}
