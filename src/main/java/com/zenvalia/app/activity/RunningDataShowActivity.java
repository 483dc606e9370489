/*
 * Shows one month of the logged-in user's running records from the local xUtils database, with a
 * list header holding the record count and total distance, and syncs that month with a server.
 * setAdapter fills the list from the database once at creation. Afterwards UpData sends the
 * month's record ids, a worker thread stores the returned records and photos, and message 1 makes
 * the handler rebuild the list on the main thread. The arrows move the selected month held in
 * dateTime and uptimString and start a new sync, and tapping a record opens RunningShareActivity
 * with its photo paths. setAdapter, the handler and UpData share dbLists, MonthLists and
 * alldistance, so each rebuild first resets alldistance.
 */
package com.zenvalia.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.comparator.ComparatorValues;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.RunningShowListAdapter;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.entity.Photos_Imgs;
import com.zenvalia.app.entity.RunningPhotos_DbS;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.DialogUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.YybUtils;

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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动记录
 */
public class RunningDataShowActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener  {

	/**
	 * Set to this in onCreate and cleared in onDestroy; the broadcast callback starts a sync only
	 * while it is non-null.
	 */
	private RunningDataShowActivity runningDataShowActivity = null;
	// 照片集合
	ArrayList<Photos_Imgs> imgs = new ArrayList<Photos_Imgs>();
	// 从本地数据库获取所有数据
	List<Running_DBdates> dbLists = new ArrayList<Running_DBdates>();
	// 本地数据库解析过滤之后数据(日期判断)
	List<Running_DBdates> MonthLists;
	// 网络获取数据
	List<Running_DBdates> uhutLists = new ArrayList<Running_DBdates>();
	// 过滤数据
	List<Running_DBdates> sMonthLists;
	// 填充数据集合
	ArrayList<Running_MontionData> montionDatas = new ArrayList<Running_MontionData>();
	// 解析对象json-->Bean
	Gson gson = new Gson();
	// 日期解析格式化
	SimpleDateFormat spdFormat, upFormat, spdMon;
	// 控件初始化
	// 悬浮标题
	View head, running_data_show_nodatashow;
	// 标题标头文字
	TextView head_title,running_data_show_nodatashow_TextView;

	ImageView head_back, running_data_show_leftImage,
			running_data_show_rightImage;
	// 运动情况查看
	TextView running_data_show_bigTime, running_data_show_bigTime_Mon,
			running_data_show_num, running_data_show_dis;
	// 时间展示、更新用(yyyy-MM-dd-HH)
	Date dateTime;
	// 更新list
	XListView xListView;
	// 更新界面显示
	RunningShowListAdapter adapter;
	/**
	 * Parses each record's end time in "yyyy-MM-dd HH:mm:ss" form; a string in another form throws
	 * ParseException, which each loop catches, skipping that record.
	 */
	SimpleDateFormat dateFormat;
	/**
	 * uptimString is the selected month as yyyyMM and is the key every month filter compares
	 * against; timesString and monString are its year and month shown in the header;
	 * comparisonString holds one record's month key while a loop runs.
	 */
	String timesString, uptimString, monString, comparisonString;
	/**
	 * Sum of the selected month's distances from each record's motion data; it is divided by 1000
	 * for display, so 12500 becomes 12.5 before YybUtils.doubleTwo formats it.
	 */
	float alldistance = 0;
	// 构建数据库对象
	DbUtils db = DBUtils.getDB();

	/**
	 * Created in onCreate after setAdapter; message 4 shows it, and messages 1 and 2 and the end
	 * of the HTTP callback dismiss it.
	 */
	IssLoadingDialog dialog = null;

	/**
	 * UI work after a sync runs here on the main thread: 1 rebuilds the month from the database, 2
	 * ends a refresh the server did not accept, 3 starts a sync, 4 shows the loading dialog. The
	 * worker thread in UpData posts 1 when it has finished saving.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(dialog != null){
					dialog.dismiss();
				}
				alldistance = 0;
				onLoad();
				// Re-reads all of the user's records, keyed by "_userId" from LoginSPHelper, so
				// rows saved by the worker thread appear in the rebuilt list.
				try {
					dbLists = db.findAll(Selector.from(Running_DBdates.class)
							.where("user_id",
									"=",
									LoginSPHelper.ReadUser(
											RunningDataShowActivity.this).get(
											"_userId")));
				} catch (DbException e) {
					e.printStackTrace();
				}
				// A new list on each rebuild, so rows from the month shown before do not carry
				// over.
				MonthLists = new ArrayList<Running_DBdates>();
				// 拿到本月数据
				if (dbLists != null) {
					for (int i = 0; i < dbLists.size(); i++) {
						montionDatas
								.add(gson.fromJson(
										dbLists.get(i).getMontionData(),
										Running_MontionData.class));

						try {
							// comparisonString is reset for each record, so a record with no
							// end time is skipped.
							comparisonString = null;
							if (dbLists.get(i).getEndDateTime() != null) {
								Date d = dateFormat.parse(dbLists.get(i)
										.getEndDateTime());
								comparisonString = upFormat.format(d);
							}

							// Keeps only records whose end-time month equals the selected one; the
							// contains check stops one record being added and counted twice.
							if (comparisonString != null
									&& comparisonString.equals(uptimString)) {
								if (!MonthLists.contains(dbLists.get(i))) {
									MonthLists.add(dbLists.get(i));
									Running_MontionData mont = gson.fromJson(
											dbLists.get(i).getMontionData(),
											Running_MontionData.class);
									// A distance that is not a number throws
									// NumberFormatException, which this block does not catch.
									alldistance += Float.parseFloat(mont
											.getDistance());
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					Collections.sort(MonthLists, new ComparatorValues());

					running_data_show_num.setText(MonthLists.size() + "");
					running_data_show_dis.setText(YybUtils.doubleTwo(alldistance/1000));

					// The empty-state view shows only when the selected month is the current
					// month; an empty earlier month just shows the header with zero values.
					if (MonthLists != null && MonthLists.size() > 0) {
						running_data_show_nodatashow.setVisibility(View.GONE);
					} else {// 没有运动数据的话,就显示一个空白页面
						if (uptimString.equals(upFormat.format(new Date()))) {// 这个月没有,当前月--就显示一个空白页面
							running_data_show_nodatashow.setVisibility(View.VISIBLE);
							running_data_show_nodatashow_TextView.setText("本月暂无记录,赶紧去运动吧！");
						}else{
							running_data_show_nodatashow.setVisibility(View.GONE);
						}
						 
					}

					// The adapter is replaced, not updated, so the list binds to the newly built
					// MonthLists.
					adapter = new RunningShowListAdapter(
							RunningDataShowActivity.this, MonthLists);
					xListView.setAdapter(adapter);
					xListView.stopRefresh();
				} else {
					// A null query result leaves the list with an adapter over a null list.
					adapter = new RunningShowListAdapter(
							RunningDataShowActivity.this, null);
					xListView.setAdapter(adapter);
					xListView.stopRefresh();
				}
				break;
			// Reached when the server's "msg" is not "success"; only the refresh indicator and
			// dialog are cleared, the shown rows stay.
			case 2:
				if(dialog != null){
					dialog.dismiss();
				}
				xListView.stopRefresh();
				break;
			case 3:
				UpData();
				break;
			case 4:
				// Shows the dialog only when it is not already on screen, since a refresh can
				// start a sync while another is running.
				if(dialog != null&& !dialog.isShowing()){
					dialog.show();
				}
				
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running_data_show);
		runningDataShowActivity = this;		
		intitView();
		initTitleView();
		setAdapter();
		 // The dialog is created after setAdapter, so the first local load runs without it.
		 dialog = DialogUtil.showLoadDialog(RunningDataShowActivity.this);
		// An immediate sync happens only when YybUtils.isWorkedWif returns false; otherwise local
		// data stays until a refresh, an arrow tap or the broadcast. It goes through message 3 so
		// UpData runs from the handler.
		if(!YybUtils.isWorkedWif(MyApplication.getContext())){
			handler.sendEmptyMessage(3);
		}
		
		
		// Each "runn_date_update" broadcast posts message 3, causing a sync of the selected month.
		Utils.recieveSystemBrodcast("runn_date_update", this.context,
				new Utils.CallBrodcast() {
					
					@Override
					public void callBrodcast(Intent data) {
						if(runningDataShowActivity != null){
							handler.sendEmptyMessage(3);
						}
						
					}
				});

	}
	/**
	 * Dropping these references makes the broadcast callback stop posting syncs after the activity
	 * is gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null){
			dialog = null;
		}
		if(runningDataShowActivity != null){
			runningDataShowActivity = null;
		}
	};

	/* 初始化界面控件 */
	@SuppressLint("SimpleDateFormat")
	private void intitView() {
		running_data_show_leftImage = (ImageView) findViewById(R.id.running_data_show_leftImage);
		running_data_show_rightImage = (ImageView) findViewById(R.id.running_data_show_rightImage);
		
		running_data_show_leftImage.setOnClickListener(this);
		running_data_show_rightImage.setOnClickListener(this);
		running_data_show_bigTime_Mon = (TextView) findViewById(R.id.running_data_show_bigTime_Mon);
		running_data_show_bigTime = (TextView) findViewById(R.id.running_data_show_bigTime);
		
		
		running_data_show_nodatashow = findViewById(R.id.running_data_show_nodatashow);
		running_data_show_nodatashow_TextView = (TextView) findViewById(R.id.noDatashow_tv1);
		// 获取当前系统的时间
		dateTime = new Date(System.currentTimeMillis());
		// upFormat gives the comparison key; spdFormat and spdMon give the year and month text in
		// the header.
		spdFormat = new SimpleDateFormat("yyyy");
		spdMon = new SimpleDateFormat("MM");
		upFormat = new SimpleDateFormat("yyyyMM");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		timesString = spdFormat.format(dateTime);
		uptimString = upFormat.format(dateTime);
		monString = spdMon.format(dateTime);
		running_data_show_bigTime_Mon.setText(monString);
		running_data_show_bigTime.setText(timesString);
		

		xListView = (XListView) findViewById(R.id.running_data_show_runnLv);
		xListView.setOnItemClickListener(this);
		// The inflated header is added to the list so the count and distance views scroll with the
		// records; this adds one header row ahead of the records.
		View showViewHeadView = LayoutInflater.from(this).inflate(
				R.layout.runningshowhead, null);

		// 加载HeadView
		running_data_show_num = (TextView) showViewHeadView
				.findViewById(R.id.running_data_show_num);
		running_data_show_dis = (TextView) showViewHeadView
				.findViewById(R.id.running_data_show_dis);

		xListView.addHeaderView(showViewHeadView);
		xListView.setFooterDividersEnabled(false);

		// Pull-to-refresh runs a full sync; load-more does nothing.
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				UpData();
			}

			// 加载更多
			@Override
			public void onLoadMore() {

			}
		});
	}

	/**
	 * 初始化titleview
	 */

	private void initTitleView() {
		head = findViewById(R.id.running_data_show_title);
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_title.setText("运动记录");
		head_back.setVisibility(View.VISIBLE);
		head_back.setImageResource(R.drawable.back);
		// The back arrow only closes the activity.
		head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Runs once from onCreate and fills the list straight from the database without the network.
	 * When the query returns an empty list nothing is bound, MonthLists stays null and onItemClick
	 * ignores taps.
	 */
	public void setAdapter() {
		// 查询数据库
		try {
			alldistance = 0;
			dbLists = db.findAll(Selector
					.from(Running_DBdates.class)
					.where("user_id", "=",
							LoginSPHelper.ReadUser(this).get("_userId")));
			if (dbLists != null) {
				if (dbLists.size() != 0) {

					MonthLists = new ArrayList<Running_DBdates>();

					// 拿到本月数据
					for (int i = 0; i < dbLists.size(); i++) {
						try {
							// The motion data is added before the null end-time check, so index i
							// of montionDatas matches index i of dbLists, which the distance sum
							// below relies on; that pairing holds because montionDatas is still
							// empty when onCreate calls this.
							montionDatas.add(gson.fromJson(dbLists.get(i)
									.getMontionData(), Running_MontionData.class));
							if (dbLists.get(i).getEndDateTime() == null) {
								continue;
							}
							Date d = dateFormat.parse(dbLists.get(i)
									.getEndDateTime());
							comparisonString = upFormat.format(d);
							if (comparisonString.equals(uptimString)) {
								// 过滤数据
								if (!MonthLists.contains(dbLists
										.get(i))) {
									// 获取数据，填充到界面
									MonthLists.add(dbLists.get(i));
									
									alldistance += Float.parseFloat(montionDatas
											.get(i).getDistance());
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					if (MonthLists != null) {
						Collections.sort(MonthLists, new ComparatorValues());
						running_data_show_num.setText(MonthLists.size() + "");
						// 距离,以公里显示
							running_data_show_dis.setText(YybUtils
									.doubleTwo(alldistance/1000));

						adapter = new RunningShowListAdapter(this, MonthLists);

						xListView.setAdapter(adapter);
					}
				}
			} else {
				// A null query result clears the adapter.
				xListView.setAdapter(null);
				LogUhut.e("数据库没有数据", "数据库没有数据");
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 更新数据
	 * 
	 */
	private void onLoad() {
		// Ends both list animations and sets the refresh-time label.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * 更新数据
	 */
	private void UpData() {
		// Collects the selected month's record ids into a comma-separated string for the request.
		StringBuffer buffer = new StringBuffer();
		try {
			dbLists = db.findAll(Selector
					.from(Running_DBdates.class)
					.where("user_id", "=",
							LoginSPHelper.ReadUser(this).get("_userId")));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// This local list shadows the field, so the displayed list is not changed here; the
		// handler rebuilds the field after the sync.
		List<Running_DBdates> MonthLists = new ArrayList<Running_DBdates>();
		String locationRecordId = null;
		if (dbLists != null) {
			for (int i = 0; i < dbLists.size(); i++) {
				try {
					comparisonString = null;
					if (dbLists.get(i).getEndDateTime() != null) {
						Date d = dateFormat
								.parse(dbLists.get(i).getEndDateTime());
						comparisonString = upFormat.format(d);

					}

					if (comparisonString != null
							&& comparisonString.equals(uptimString)) {
						MonthLists.add(dbLists.get(i));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			try {
				// Each id is compared only with the previous one, so a repeat is dropped only when
				// adjacent: ids A,A,B give "A,B," while A,B,A give "A,B,A,".
				String RecordsId = "";
				for (int index = 0; index < MonthLists.size(); index++) {
					if (!RecordsId.equals(MonthLists.get(index)
							.getRecordsId())) {
						buffer.append(MonthLists.get(index).getRecordsId() + ",");
						RecordsId = MonthLists.get(index)
								.getRecordsId();
						LogUhut.e("",
								"---->RecordsId = " + RecordsId);
					}
				}
				// Cuts the trailing comma, turning "A,B," into "A,B". With no records the buffer
				// is empty, substring(0, -1) throws, the catch swallows it, locationRecordId stays
				// null and the request sends "".
				locationRecordId = buffer.toString().substring(0,
						buffer.toString().length() - 1);
			} catch (Exception e) {
				// 排除异常
			}
		}

		// Request parameters: catId 1, the month's record ids and the selected month as yyyyMM.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("catId", 1);// 正常数据

		if (locationRecordId != null) {
			map.put("locationRecordIds", locationRecordId);// 上传id
		} else {
			map.put("locationRecordIds", "");// 没有
		}
		map.put("time", uptimString);
		// Message 4 shows the loading dialog through the handler.
		Message msgs = handler.obtainMessage();
		msgs.what = 4;
		handler.sendEmptyMessage(msgs.what);
		HttpHelper hp = new HttpHelper();
		hp.getResult(map, "user_MyMontion", Constant.RUNNINGSHOWRECORDLIST,
				new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						// A reply not ending in "}" or equal to "faild" posts 1 so the local data
						// reloads; parsing still runs after this, and its JSONException is caught
						// below.
						if (!result.endsWith("}") || result.equals("faild")) {
							handler.sendEmptyMessage(1);
						}
						try {

							JSONObject object = new JSONObject(result);
							String msg = object.getString("msg");
							// Only a "success" reply is used; its data.list array is decoded into
							// Running_DBdates objects.
							if (msg.equals("success")) {
								JSONObject data = object.getJSONObject("data");
								String datalist = data.getString("list");
								Type types = new TypeToken<ArrayList<Running_DBdates>>() {
								}.getType();
								final List<Running_DBdates> uhutLists = gson
										.fromJson(datalist, types);
								// A snapshot of the activity's dbLists, so the worker compares
								// against the records UpData just read even if the handler
								// replaces the field meanwhile.
								final List<Running_DBdates> dbLists = RunningDataShowActivity.this.dbLists;
								// The database deletes and saves run on a separate thread.
								new Thread(new Runnable() {

									@Override
									public void run() {
											ArrayList<Photos_Imgs> imgs = null;
											// uhutLists获取到的数据
											if (uhutLists != null) {
														if (uhutLists.size() != 0) {
															for (int i = 0; i < uhutLists.size(); i++) {
																if (dbLists != null) {
																	
																	// Every local record with the same localId as the
																	// server record is deleted together with its photo
																	// rows, matched by onlyOne, so saving the server
																	// copy replaces the record instead of duplicating
																	// it.
																	for (int j = 0; j < dbLists.size(); j++) {
																		
																			if (uhutLists
																					.get(i)
																					.getLocalId()
																					.equals(dbLists
																							.get(j)
																							.getLocalId())) {
																				// 删除数据库中存在的图片
																				try {
																					db.delete(
																							RunningPhotos_DbS.class,
																							WhereBuilder
																									.b("onlyOne",
																											"=",
																											dbLists.get(
																													j)
																													.getOnlyOne()));
																					// 删除数据库中存在的数据,覆盖保存
																					db.delete(dbLists
																							.get(j));

																				} catch (DbException e) {
																					e.printStackTrace();
																				}
																			}

																		
																	}
																}
																	// A new random onlyOne links the saved record to the
																	// photo rows saved below.
																	uhutLists
																			.get(i)
																			.setOnlyOne(
																					UUID.randomUUID().toString());

																uhutLists
																		.get(i)
																		.setLocalId(
																				uhutLists
																						.get(i)
																						.getLocalId());// 本地数据库==id,以后用到

																uhutLists.get(i).setUpDateType(1);

																uhutLists.get(i).setUpDateType(1);
																// 服务器上照片
																imgs = uhutLists
																		.get(i)
																		.getImgs();

																// The photo list is kept as JSON in imgss;
																// onItemClick decodes it to build host-prefixed
																// photo URLs.
																uhutLists
																		.get(i)
																		.setImgss(
																				gson.toJson(imgs));

																// Photo rows are saved before their record; a
																// DbException stops the rest of that record's saves
																// but the loop goes on to the next server record.
																try {
																	// 网络获取，保存到数据库=本地数据库中
																	if (imgs != null) {
																				// One RunningPhotos_DbS row per server photo, with
																				// its path stored as both network uri and qiniukey,
																				// and upDataUhut set to 1.
																				for (int j = 0; j < imgs
																						.size(); j++) {
																					RunningPhotos_DbS runimgs = new RunningPhotos_DbS();
																					// 服务器上的照片，url中的
																					runimgs.setNetWorkUri(imgs
																							.get(j)
																							.getPath());
																					runimgs.setRecordsId(uhutLists
																							.get(i)
																							.getRecordsId());
																					runimgs.setOnlyOne(uhutLists.get(i).getOnlyOne());
																					// 服务器上的uhut照片id
																					runimgs.setPhotosid(imgs
																							.get(j)
																							.getPhotosid());
																					runimgs.setUpDataUhut(1);
																					// 区分本地数据库的图片，与服务器上的图片
																					runimgs.setQiniukey(imgs.get(j).getPath());
																					// 保存照片
																					db.save(runimgs);
																				}
																			}
																	// 保存记录
																	db.save(uhutLists
																			.get(i));

																} catch (DbException e) {
																	e.printStackTrace();
																}

															}
															;

															// After all server records are saved, message 1
															// rebuilds the list from the database.
															Message msgs = handler
																	.obtainMessage();
															msgs.what = 1;
															handler.sendEmptyMessage(msgs.what);

														}
												} else {
													// A null server list also posts 1, so the shown list
													// is rebuilt from local data.
													Message msgs = handler
															.obtainMessage();
													msgs.what = 1;
													handler.sendEmptyMessage(msgs.what);
												}

											
									}
								}).start();

								 						} else {
								Message msgs = handler.obtainMessage();
								msgs.what = 2;
								handler.sendEmptyMessage(msgs.what);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The dialog is dismissed here on every reply, even while the worker
						// thread is still saving.
						if(dialog != null){
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Both arrows move dateTime by one month, refresh the header text and start a sync for the new
	 * month.
	 */
	@Override
	public void onClick(View v) {
		Calendar calda;
		Date nowdate = null;
		switch (v.getId()) {
		/** 上一个月 */
		case R.id.running_data_show_leftImage:

			alldistance = 0;

			calda = Calendar.getInstance();

			calda.setTime(dateTime);
			// Calendar is lenient here, so in January month -1 rolls back to December of the
			// previous year, and +1 in December rolls to January.
			calda.set(Calendar.MONTH, calda.get(Calendar.MONTH) - 1);
			dateTime = calda.getTime();
			timesString = spdFormat.format(dateTime);
			uptimString = upFormat.format(dateTime);
			monString = spdMon.format(dateTime);
			running_data_show_bigTime.setText(timesString);
			running_data_show_bigTime_Mon.setText(monString);
			// Cleared so taps are ignored until message 1 rebuilds the list for the new month.
			MonthLists = null;
			UpData();

			break;

		/** 下一个月 */
		case R.id.running_data_show_rightImage:
			alldistance = 0;
			calda = Calendar.getInstance();
			nowdate = new Date(System.currentTimeMillis());
			// Moves forward only while the selected month is not the current month.
			if (!upFormat.format(nowdate).equals(uptimString)) {// 不能超过当前月
				calda.setTime(dateTime);
				calda.set(Calendar.MONTH, calda.get(Calendar.MONTH) + 1);
				dateTime = calda.getTime();
				timesString = spdFormat.format(dateTime);
				uptimString = upFormat.format(dateTime);
				monString = spdMon.format(dateTime);
				running_data_show_bigTime.setText(timesString);
				running_data_show_bigTime_Mon.setText(monString);
				MonthLists = null;
				UpData();
			}

			break;
		}
	}

	/**
	 * Result code 1 from a started activity, such as RunningShareActivity started with request
	 * code 0 in onItemClick, starts a sync.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			UpData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int mPosition,
			long id) {
		// Positions 0 and 1 are treated as header rows and 2 is subtracted, so position 2 opens
		// MonthLists.get(0).
		if (mPosition > 1) {
			if (MonthLists != null) {
				if (MonthLists.size() != 0) {
					LogUhut.e("查看数据", "查看数据【1】" + mPosition);
					mPosition = mPosition - 2;
					LogUhut.e("查看数据", "查看数据【2】" +  mPosition);
					LogUhut.e("查看数据", "查看数据【3】"
							+ MonthLists.get(mPosition).getOnlyOne());
					ArrayList<String> listuri = new ArrayList<String>();
	
					// 启动分享界面
					Intent intent = new Intent(context,
							RunningShareActivity.class);
					// A null recordsId marks a record made only on the phone; its photos are found
					// by onlyOne and passed as local paths under "files".
					if (MonthLists.get(mPosition).getRecordsId() == null) {// 手机本地生成

						// 用本地生成的id查询照片
						intent.putExtra("onlyone", MonthLists.get(mPosition)
								.getOnlyOne());
						intent.putExtra("recordsId", "");
						ArrayList<String> pathRecord = new ArrayList<String>();
						try {

							List<RunningPhotos_DbS> photoslist = db
									.findAll(Selector.from(RunningPhotos_DbS.class)
											.where("onlyOne", "=",
													MonthLists
															.get(mPosition)
															.getOnlyOne()));

							if (photoslist != null) {
								for (int j = 0; j < photoslist.size(); j++) {
									pathRecord.add(photoslist.get(j)
											.getLocalUri());
								}
								 Bundle bundle = new Bundle();
						      	    bundle.putStringArrayList("files",pathRecord);
						      	    intent.putExtras(bundle);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}

					} else {// 网络还回

						LogUhut.e("有上传运动记录", "有上传运动记录  RecordsId = " + MonthLists.get(mPosition).getRecordsId());
						
						intent.putExtra("recordsId", MonthLists.get(mPosition)
								.getRecordsId());
						intent.putExtra("onlyone", MonthLists
								.get(mPosition).getOnlyOne());
					}
					// 运动记录
					Type types = new TypeToken<ArrayList<Photos_Imgs>>() {
					}.getType();
					// The imgss JSON is decoded into the imgs field; a null imgss leaves imgs
					// null, and the photos are then looked up in the database instead.
					if (MonthLists.get(mPosition).getImgss() == null) {
						imgs = null;
					} else {
						imgs = gson.fromJson(MonthLists
								.get(mPosition).getImgss(), types);
					}

					if (imgs != null) {// 网络请求
						for (int j = 0; j < imgs.size(); j++) {
							// Each URL is the "host" value from ServiceSPHelper followed by the
							// photo path.
							listuri.add(ServiceSPHelper.ReadUser(context).get("host") + imgs.get(j).getPath());
						}

						Bundle bundle = new Bundle();
						bundle.putStringArrayList("listuri", listuri);
						LogUhut.e("传送照片信息[1]", "========" + listuri.toArray().toString());
						intent.putExtras(bundle);
								
					} else {// 本地照片

						ArrayList<String> pathRecord = new ArrayList<String>();
						try {
							
							// Looks up photo rows by recordsId or onlyOne; a row with no network
							// uri gives its local path, any other gives host plus network uri.
							List<RunningPhotos_DbS> photoslist = db
									.findAll(Selector.from(RunningPhotos_DbS.class)
											.where("recordsId", "=",
													MonthLists.get(
															mPosition)
															.getRecordsId())
											.or("onlyOne", "=",
													MonthLists
															.get(mPosition)
															.getOnlyOne()));

							if (photoslist != null) {
								if (photoslist.size() != 0) {
									for (int j = 0; j < photoslist.size(); j++) {
										// 网络id
										if (photoslist.get(j).getNetWorkUri() == null || photoslist.get(j).getNetWorkUri().equals("")) {
											
											pathRecord.add(photoslist.get(j).getLocalUri());
											
										}else{
											pathRecord.add(ServiceSPHelper.ReadUser(context).get("host") + photoslist.get(j).getNetWorkUri());
										}
										
									}
									Bundle bundle = new Bundle();
									bundle.putStringArrayList("listuri",pathRecord);
									LogUhut.e("传送照片信息[2]","========" + pathRecord.toArray().toString());
									intent.putExtras(bundle);
								} else {
									LogUhut.e("传送照片信息[3]","====没有查到数据====");

								}

							}
						} catch (DbException e) {
							e.printStackTrace();
						}

					}
	

					// "runshow" tells RunningShareActivity it was opened from this list; request
					// code 0 is not checked in onActivityResult, only the result code.
					intent.putExtra("runshow", true);
					startActivityForResult(intent, 0);

				}
			}
		}
	}

	/**
	 * Only calls super; no data is reloaded on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
