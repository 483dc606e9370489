/*
 * Shows one recorded run on four pages (route, data, chart and pace) and lets the user upload the
 * run, attach photos and share it. onCreate runs four steps in a fixed order. initData reads the
 * intent extras and the DB handle. initView builds the header buttons, the pager and the tab
 * cursor. getData loads the record from the local database, or fetches it from the server when the
 * row has no motion data. initFragment then hands the record to the pages, so it needs both the
 * pager and the loaded data. Network and share callbacks post numbered messages to handler, which
 * runs each UI step. recordsId, isAbnormal, isOverGame and photosType are read and changed along
 * the whole upload path.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.Constant;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.Screenshot2;
import com.zenvalia.app.callback.ShareWeibo;
import com.zenvalia.app.custom.MyDialog;
import com.zenvalia.app.custom.MyRenderer;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.custom.SharePopupWindow;
import com.zenvalia.app.entity.Photos_Imgs;
import com.zenvalia.app.entity.RunningPhotos_DbS;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.Frament_Run_Chart;
import com.zenvalia.app.fragment.Frament_Run_Data;
import com.zenvalia.app.fragment.Frament_Run_Line;
import com.zenvalia.app.fragment.Frament_Run_Pace;
import com.zenvalia.app.selectphotos.GirdItemAdapter;
import com.zenvalia.app.selectphotos.SelectPhotoActivity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.QiNiuUpUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.RunningSound;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Acts as the tab and pager listener and as the ShareSDK action listener. It also registers itself
 * in ListenerManager to receive Screenshot2 results and ShareWeibo flags.
 */
public class RunDetailDataActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener,
		PlatformActionListener, ShareWeibo, Screenshot2 {
	private SoundPool soundPool;

	/**
	 * Set in initData and cleared in onDestroy, so it holds the open screen while one is alive and
	 * is null otherwise.
	 */
	public static RunDetailDataActivity runDetailDataActivity = null;;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private Frament_Run_Line frament_Run_Line;
	private Frament_Run_Data frament_Run_Data;
	private Frament_Run_Chart frament_Run_Chart;
	private Frament_Run_Pace frament_Run_Pace;
	/**
	 * Route points parsed from the points JSON inside the motion data; they stay empty when no
	 * motion data is found.
	 */
	private List<Running_Points> points_list = new ArrayList<Running_Points>();
	private ImageView mark_line;
	/**
	 * Images that come with a record fetched from the server; handler case 3 writes them back as
	 * JSON into the record's imgss column.
	 */
	private ArrayList<Photos_Imgs> imgs = new ArrayList<Photos_Imgs>();

	private MyViewPager my_view_pager = null;
	private int currentPage = 0;
	/**
	 * Equals the number of pages built in initFragment. It is used as the offscreen limit so that
	 * all four pages are kept, and to size the cursor shift.
	 */
	private final int PAGENUM = 4;// 这里设置总共的页数
	/**
	 * Horizontal shift of the cursor image inside its view, computed as screen width / 3 /
	 * PAGENUM; for a 1080 px screen that is 1080/3/4 = 90.
	 */
	private int offset = 0;
	/**
	 * Width of one tab, computed as screen width / 4 (270 px on a 1080 px screen); it sets the
	 * cursor width and its left margin while paging.
	 */
	private int offsex = 0;
	private MyPagerAdapter adapter = null;
	/**
	 * Server id of the run; it is null until the run has been uploaded, and until then localId is
	 * the key used to find it.
	 */
	private String recordsId = null;
	private String localId = null;
	private DbManager db = null;
	private Gson gson = null;
	private Running_MontionData montion;
	private Running_DBdates rundb = null;
	private boolean isWeibo = false;
	/**
	 * True when the screen opens from the photo flow. While true, the photo button is shown and
	 * the right icon means upload; handler case 5 sets it back to false.
	 */
	private boolean photosType = false;

	/**
	 * Becomes true after the first photo row is saved, so that later calls to upDateAndDb save
	 * nothing.
	 */
	private boolean isSave = false;
	protected ArrayList<String> photopath;
	private ImageView head_photo = null;
	private ImageView head_other = null;
	/**
	 * Flags of 0 or 1 taken from the record or from the upload reply; they decide between the
	 * route dialog and the medal animation, and between the challenge success and failure dialogs.
	 */
	private int isAbnormal = 0;
	private int isOverGame = 0;
	/**
	 * Result code passed to setResult on back: 1 after handler case 5, 0 otherwise.
	 */
	private int isUpLoder = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If any of the four steps throws, the exception is printed and the steps after it are
		// skipped, so the screen stays as far as it got.
		try {
			initData();
			initView();
			getData();
			initFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initData() throws Exception {
		// Set before the views are built so the static field and the screenshot listener point at
		// this screen from the start.
		runDetailDataActivity = this;
		ListenerManager.getInstance().setScreenshot2(this);

		db = DBUtils.getInstence().getDB();

		gson = new Gson();
		recordsId = getIntent().getStringExtra("recordsId");
		localId = getIntent().getStringExtra("localId");
		photosType = getIntent().getBooleanExtra("photosType", false);
		// Photo paths passed by the caller; getData replaces them when the database holds photos
		// for this run.
		photopath = getIntent().getStringArrayListExtra("photopath");
	}

	/**
	 * Chooses the lookup columns. An uploaded run matches recordsId in both the run table and the
	 * photo table. A local run matches localId in the run table and onlyOne in the photo table.
	 * For example, recordsId null and localId "abc" gives localId = abc and onlyOne = abc.
	 */
	public void getData() throws Exception {
		String nameString = null;
		String data = null;
		String nameString1 = null;
		if (recordsId == null) {
			nameString = "localId";
			nameString1 = "onlyOne";
			data = localId;
		} else {
			nameString = "recordsId";
			nameString1 = "recordsId";
			data = recordsId;
		}
		rundb = db.selector(Running_DBdates.class)
				.where(nameString, "=", data).findFirst();
		// findFirst gives null when no row matches; in that case every field keeps its default and
		// the pages receive nulls.
		if (rundb != null) {
			isAbnormal = rundb.getIsAbnormal();
			isOverGame = rundb.getIsOverGame();
			String montion_data = rundb.getMontionData();
			if (montion_data != null) {

				montion = new Running_MontionData();
				montion = gson.fromJson(montion_data, Running_MontionData.class);
				points_list = gson.fromJson(montion.getPoints(),
						new TypeToken<ArrayList<Running_Points>>() {
						}.getType());

				List<RunningPhotos_DbS> photoslist = new ArrayList<RunningPhotos_DbS>();
				photoslist = db.selector(RunningPhotos_DbS.class)
						.where(nameString1, "=", data).findAll();

				if (photoslist != null && photoslist.size() != 0) {
					photopath = new ArrayList<String>();
					for (int i = 0; i < photoslist.size(); i++) {
						// A photo with a network URI is shown from the host stored by
						// ServiceSPHelper plus that URI; a photo without one falls back to its
						// local URI.
						if (photoslist.get(i).getNetWorkUri() != null
								&& !photoslist.get(i).getNetWorkUri()
										.equals("")) {
							photopath.add(
									ServiceSPHelper.ReadUser(this).get("host")
											+ photoslist.get(i).getNetWorkUri());
						} else {
							photopath.add(photoslist.get(i).getLocalUri());
						}
					}

				}
			} else {
				// No motion data is stored locally, so the full record is fetched on a background
				// thread. Its reply comes back as handler message 3 or 4, after initFragment has
				// already built the pages with the old values.
				showLoadingDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						requestAllRunData();
					}
				}).start();
			}
		}
	}

	/** The record shown, loaded in getData. Pages the system restores take it from here. */
	public Running_DBdates getRundb() {
		return rundb;
	}

	/** The record's motion data, parsed in getData. A restored chart page takes it from here. */
	public Running_MontionData getMontion() {
		return montion;
	}

	/**
	 * Builds the pages in the order 0 route, 1 data, 2 chart, 3 pace, which the tab ids and
	 * refreshAdapter rely on. Only the route page gets arguments: the photo flag, the server id
	 * and the photo paths.
	 */
	public void initFragment() throws Exception {
		// Clearing first means a repeated call does not add a second set of pages.
		fragments.clear();
		frament_Run_Line = new Frament_Run_Line(rundb, this);
		Bundle bund = new Bundle();
		bund.putBoolean("isShow", photosType);
		bund.putString("recordsId", recordsId);
		bund.putStringArrayList("photopath", photopath);
		frament_Run_Line.setArguments(bund);
		frament_Run_Data = new Frament_Run_Data(rundb);
		frament_Run_Chart = new Frament_Run_Chart(montion);
		frament_Run_Pace = new Frament_Run_Pace(rundb);
		fragments.add(frament_Run_Line);
		fragments.add(frament_Run_Data);
		fragments.add(frament_Run_Chart);
		fragments.add(frament_Run_Pace);
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		my_view_pager.setAdapter(adapter);
		// An abnormal run shows the route dialog and no guide. Otherwise the photo flow shows
		// guide 0 (which leads on to 1), a local run shows guide 1 when RunUtils.isWorkedWif
		// returns false, and an uploaded run shows guide 2.
		if (isAbnormal == 1) {
			Utils.showRunGuijiDialog(this);
		} else {
			if (photosType) {
				show_guide(0);
			} else {
				if (recordsId == null) {
					if (!RunUtils.isWorkedWif(MyApplication.getContext())) {
						show_guide(1);
					}
				} else {
					show_guide(2);
				}
			}
		}
	}

	public void initView() throws Exception {
		setContentView(R.layout.run_datail_data_activity);
		ImageView head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_back.setOnClickListener(this);
		TextView back_text = (TextView) findViewById(R.id.head_title);
		back_text.setText("运动详情");
		head_photo = (ImageView) findViewById(R.id.head_photo);
		head_other = (ImageView) findViewById(R.id.head_other);
		head_other.setOnClickListener(this);
		head_photo.setOnClickListener(this);
		// The header follows the same cases as the guides: the photo flow and un-uploaded local
		// runs show the upload icon, uploaded runs show share, and a local run hides the button
		// when RunUtils.isWorkedWif returns true.
		head_photo.setVisibility(photosType ? View.VISIBLE : View.GONE);
		if (photosType) {
			head_other.setImageResource(R.drawable.upload);
		} else {
			if (recordsId == null) {
				if (RunUtils.isWorkedWif(MyApplication.getContext())) {
					head_other.setVisibility(View.GONE);
				} else {
					head_other.setImageResource(R.drawable.upload);
				}
			} else {
				head_other.setImageResource(R.drawable.share);
			}
		}
		my_view_pager = (MyViewPager) findViewById(R.id.my_view_pager);
		my_view_pager.setOffscreenPageLimit(PAGENUM);
		my_view_pager.setOnPageChangeListener(this);
		my_view_pager.setCanScroll(false);
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
		rg.setOnCheckedChangeListener(this);
		InitLineImageView();
	}

	/**
	 * Callback shape for receivers of new record data; it is declared generic, yet refresh takes a
	 * plain Object.
	 */
	public interface refreshData {
		public <T> void refresh(Object data);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				// Back from the photo flow first saves the selected photos with no server id. It
				// then returns isUpLoder as the result and asks the home listener to show, the
				// same steps as onKeyDown.
				if (photosType) {
					upDateAndDb(GirdItemAdapter.mSelectedImage, null);
				}
				setResult(isUpLoder);
				if (ListenerManager.getInstance().getSetShowHome() != null)
					ListenerManager.getInstance().getSetShowHome()
							.show(0, 0);
				finish();
				break;
			case R.id.head_photo:
				Intent it = new Intent(this, SelectPhotoActivity.class);
				// Caps the photo picker at 8 images.
				it.putExtra("MaxNum", 8);
				startActivity(it);
				break;
			case R.id.head_other:

				// The right button uploads while in the photo flow or while the run has no server
				// id; once recordsId exists it shares instead.
				if (photosType) {
					UpRunningToUhut(rundb);
				} else {
					if (recordsId != null) {
						showShare(Utils.getShareUrl(this,recordsId));
					} else {
						UpRunningToUhut(rundb);
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the record to /montion/notifyRecords with fixed montionWay 0 and catId 1. Reply code
	 * 1000 stores the server flags and id and goes on to the photo step. Code 40001 only shows a
	 * toast and closes the dialog. Any other code marks the row upDateType 0 and saves the request
	 * map to a file.
	 */
	private void UpRunningToUhut(final Running_DBdates dbdates)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();

		// Concatenating with "" turns each value into a string, so a null field is sent as the
		// text "null".
		map.put("startDateTime", "" + dbdates.getStartDateTime());
		map.put("endDateTime", "" + dbdates.getEndDateTime());
		map.put("montionData", "" + dbdates.getMontionData());
		map.put("montionWay", "0");
		map.put("localId", "" + dbdates.getLocalId());
		map.put("catId", "1");
		map.put("gameId", dbdates.getGameId());
		map.put("account", dbdates.getAccount());

		showLoadingDialog();
		HttpHelper hp = new HttpHelper();
		hp.getResult(map, "notifyRecords", "/montion/notifyRecords",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String st) {
						// A reply that does not end in "}", or that equals "faild", is treated as
						// a network failure: the local row is marked not uploaded (upDateType 0)
						// and a disconnect toast is shown.
						if (!st.endsWith("}") || st.equals("faild")) {
							try {
								dismissDialog();
								db.update(Running_DBdates.class, WhereBuilder
										.b("localId", "=", localId),
										new KeyValue("upDateType", 0));
								ToastUtil.showNetDisConect();
							} catch (DbException e) {
								e.printStackTrace();
							}

						}

						try {
							JSONObject object = new JSONObject(st);
							String code = object.getString("code");
							if (code.equals("1000")) {
								// 运动记录数据库更新
								Utils.sendSystemBrodcast("UHUT_RUN",
										RunDetailDataActivity.this, null);
								JSONObject obj2 = object.getJSONObject("data");
								String medalId = Utils.UpLodeDataShowMedal(
										RunDetailDataActivity.this,
										obj2.getString("newMedal"));
								// Message 7 carries the medal id but is not sent here; upDateQiNiu
								// posts it only once the upload step finishes.
								final Message msgMedalId = new Message();
								msgMedalId.obj = medalId;
								msgMedalId.what = 7;

								isAbnormal = obj2.getInt("isAbnormal");
								isOverGame = obj2.getInt("isOverGame");
								recordsId = obj2.getString("recordsId");
								// the pages share this record: the share picture is kept under its server id
								rundb.setRecordsId(recordsId);
								try {
									// Marks the row uploaded (upDateType 1) and stores the server
									// id and flags, matching both localId and the current user's
									// id.
									db.update(
											Running_DBdates.class,
											WhereBuilder.b("localId", "=",
													localId).and("user_id",
													"=",
													UserInfo.getInstance()
															.getUserId()),
											new KeyValue("upDateType", 1),
											new KeyValue("recordsId",
													recordsId),
											new KeyValue("isAbnormal",
													isAbnormal),
											new KeyValue("isOverGame",
													isOverGame));
								} catch (Exception e) {

									e.printStackTrace();
								}

								upDateQiNiu(GirdItemAdapter.mSelectedImage,
										recordsId, msgMedalId);

							} else if (code.equals("40001")) {
								dismissDialog();
								ToastUtil.show("已上传成功", Toast.LENGTH_LONG);
							} else {
								try {
									ToastUtil.show("上传失败", Toast.LENGTH_LONG);
									dismissDialog();
									db.update(Running_DBdates.class,
											WhereBuilder.b("localId", "=",
													localId), new KeyValue(
													"upDateType", 0));
									FileUtils.saveStringToFile(Constant.RUNN_DATE, "上传失败的运动记录", map.toString());
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							dismissDialog();
						}
					}
				});

	}

	/**
	 * A null server id stops with a toast. With selected photos, rows are saved first, and in the
	 * photo flow the upload result posts 7 then 5 on success, or 6 on failure. Without photos, 7
	 * then 5 are posted at once. Message 7 goes first, so the medal step is handled before the
	 * success step.
	 */
	protected void upDateQiNiu(ArrayList<String> list, String recordsId,
			final Message msgMedalId) {
		if (recordsId == null) {
			ToastUtil.showShort("recordsId为空");
			dismissDialog();
		} else {
			if (list != null && list.size() > 0) {
				upDateAndDb(list, recordsId);
				if (photosType) {
					QiNiuUpUtils.upDateTokenQiNiu(recordsId, localId,
							new QiNiuUpUtils.CallbackPhotos() {

								@Override
								public void callUpType(Boolean boole) {

									if (boole) {
										handler.sendMessage(msgMedalId);
										handler.sendEmptyMessage(5);
									} else {
										handler.sendEmptyMessage(6);
									}
								}
							});
				}

			} else {
				handler.sendMessage(msgMedalId);
				handler.sendEmptyMessage(5);
			}
		}

	}

	/**
	 * Saves one photo row per path, linked to the run by recordsId (null when called on back) and
	 * by onlyOne = localId, with both upload flags at 0. Each row gets its own key: timestamp, 8
	 * characters from RunUtils.getCharAndNumr, user id and ".jpg".
	 */
	private void upDateAndDb(ArrayList<String> photoList, String recordsId) {
		if (!isSave && photosType) {
			for (int i = 0; i < photoList.size(); i++) {
				RunningPhotos_DbS photosdb = new RunningPhotos_DbS();
				photosdb.setLocalUri(photoList.get(i));
				photosdb.setRecordsId(recordsId);
				photosdb.setOnlyOne(localId);
				// The format has no spaces, so the key built from it has none either.
				SimpleDateFormat dateTimeformat = new SimpleDateFormat(
						"yyyy-MM-dd_HH:mm:ss");
				String strBeginDate = dateTimeformat.format(new Date());

				String qiniukeyString = strBeginDate + "_"
						+ RunUtils.getCharAndNumr(8) + "_"
						+ UserInfo.getInstance().getUserId() + ".jpg";

				photosdb.setQiniukey(qiniukeyString);
				photosdb.setUpDateType(0);
				photosdb.setUpDataUhut(0);
				try {
					LogUhut.e("更新数据", "----更新图片db" + photoList.get(i));
					db.save(photosdb);
					isSave = true;
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab id maps to one page index; setCurrentItem with false switches pages without
		// animation.
		switch (checkedId) {
		case R.id.button1:
			currentPage = 0;
			my_view_pager.setCurrentItem(currentPage, false);
			break;
		case R.id.button2:
			currentPage = 1;
			my_view_pager.setCurrentItem(currentPage, false);
			break;
		case R.id.button3:
			currentPage = 2;
			my_view_pager.setCurrentItem(currentPage, false);
			break;
		case R.id.button4:
			currentPage = 3;
			my_view_pager.setCurrentItem(currentPage, false);
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		// Left margin = tab width × (page + fraction scrolled). With offsex 270, position 1 and
		// offset 0.5, that is 270×0.5 + 270×1 = 405.
		int resultValue = (int) (offsex * positionOffset + offsex * position);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mark_line
				.getLayoutParams();

		lp.leftMargin = resultValue;
		mark_line.setLayoutParams(lp);

	}

	@Override
	public void onPageSelected(int index) {
		// Checking the radio button calls onCheckedChanged again, which only sets the page that is
		// already showing.
		currentPage = index;
		switch (currentPage) {
		case 0:
			((RadioButton) findViewById(R.id.button1)).setChecked(true);
			break;
		case 1:
			((RadioButton) findViewById(R.id.button2)).setChecked(true);
			break;
		case 2:
			((RadioButton) findViewById(R.id.button3)).setChecked(true);
			break;
		case 3:
			((RadioButton) findViewById(R.id.button4)).setChecked(true);
			break;
		}
	}

	/**
	 * 
	 * 设置运动类型 下索线图大小
	 * */
	public void InitLineImageView() throws Exception {
		// Sizes the tab cursor as one quarter of the screen width and shifts its image by offset;
		// onPageScrolled later moves it by changing its left margin.
		WindowManager mWindowManager = getWindowManager();
		Display display = mWindowManager.getDefaultDisplay();
		int deviceWidth = display.getWidth();
		offsex = deviceWidth / 4;

		mark_line = (ImageView) findViewById(R.id.mark_line);
		int cursorview = mark_line.getWidth() / 4;
		mark_line.setImageLevel(cursorview);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = screenW / 3 / PAGENUM;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mark_line.setImageMatrix(matrix);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mark_line
				.getLayoutParams();
		lp.width = offsex;
		mark_line.setLayoutParams(lp);

	}

	/**
	 * Opens the share popup for a webpage share. The registered listener sends the outcome to
	 * handler as 0 (done), 1 (cancelled) or 2 (error). The image URL is read from UserInfoSpHelper
	 * under the run's server id, with "" as the default.
	 */
	private void showShare(String url) {// 分享
		SharePopupWindow share = new SharePopupWindow(this, true);
		ListenerManager.getInstance().setShareWeibo(this);
		share.setPlatformActionListener(this);
		Platform.ShareParams Params = new Platform.ShareParams();

		// Needs montion to be loaded and its distance to be a numeric string in metres; for
		// example "5234" gives 5.234, which RunUtils.doubleTwo formats for the title.
		Params.setTitle("我在U运动 跑了" + RunUtils.doubleTwo(Double.parseDouble(montion.getDistance())/1000.0)+ "km，快来和我一起运动吧！");

		Params.setTitleUrl(url); // 标题的超链接
		Params.setText("U运动分享");
		Params.setImageUrl(UserInfoSpHelper.getString(rundb.getRecordsId(), ""));
		Params.setSite("U运动");
		Params.setSiteUrl("www.runapp.example");
		Params.setShareType(Platform.SHARE_WEBPAGE);
		share.initShareParams(Params);
		share.showShareWindow();
		share.showAtLocation((View) this.findViewById(R.id.linear_run_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void isWeibo(boolean boo) {
		isWeibo = boo;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Each share outcome is passed to handler, so its toast runs on the handler's thread.
		handler.sendEmptyMessage(1);

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(0);

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler.sendEmptyMessage(2);

	}

	/**
	 * Built as a field while the activity is constructed, so it handles messages on the main
	 * looper. Any exception in a case is printed and the message is dropped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 0:
					ToastUtil.showShort("分享成功");
					addScoreByMontionShare();
					
					break;
				case 1:
					ToastUtil.showLong("取消分享");
					break;
				case 2:
					ToastUtil.showLong("分享失败");
					break;
				case 3:
					// 获取运动单条详情
					try {
						dismissDialog();
						// Replaces the current record with the server JSON and parses its motion
						// data again. It then writes imgss and gameId to the local row that has
						// this server id, and pushes the new values into the pages.
						rundb = new Gson().fromJson(msg.obj.toString(), Running_DBdates.class);
						isAbnormal = rundb.getIsAbnormal();
						isOverGame = rundb.getIsOverGame();
						String montion_data = rundb.getMontionData();
						if (montion_data != null) {

							montion = new Running_MontionData();
							montion = gson.fromJson(montion_data,
									Running_MontionData.class);
							points_list = gson.fromJson(montion.getPoints(),
									new TypeToken<ArrayList<Running_Points>>() {
									}.getType());
							imgs = rundb.getImgs();
							rundb.setImgss(gson.toJson(imgs));
						}
						rundb.setIsAbnormal(isAbnormal);
						rundb.setGameId(rundb.getGameId());
						KeyValue k1 = new KeyValue("imgss", gson.toJson(imgs));
						KeyValue k2 = new KeyValue("gameId", rundb.getGameId());
						db.update(Running_DBdates.class,
								WhereBuilder.b("recordsId", "=", recordsId), k1,k2);
						refreshAdapter();
					} catch (DbException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					ToastUtil.showLong("请求失败");
					dismissDialog();
					break;
				// Upload finished: the result becomes 1, the photo button is hidden, the icon
				// turns to share and the photo flow ends. A game run (gameId not 0) shows the
				// challenge dialog, success with the reward and sound 11 when isOverGame is 1,
				// failure with sound 12 when it is 0. Other runs open sharing only when isAbnormal
				// is 0.
				case 5:
					isUpLoder = 1;
					dismissDialog();
					ToastUtil.showLong("上传成功");
					head_other.setImageResource(R.drawable.share);
					head_photo.setVisibility(View.GONE);
					photosType = false;
					if (rundb.getGameId()!=0) {
						String names=null;
						if (rundb.getGameName()==null) {
							names="图案跑";
						}else{
							names=rundb.getGameName();
						}
						if (isOverGame==1) {
							showTiaozhanSuccess(isOverGame,"恭喜您挑战 '"+names+"'成功,并获得"+rundb.getAccount()+"U币。");
							RunningSound.getInstance(RunDetailDataActivity.this).pleyAudio(11);
						}else if (isOverGame==0){
							showTiaozhanSuccess(isOverGame,"很遗憾，挑战失败。您路上捡到的U币也付诸东流了，下次一定要加油哦！");
							RunningSound.getInstance(RunDetailDataActivity.this).pleyAudio(12);
						}
					}else {
						if (isAbnormal ==0) {
							showShare(Utils.getShareUrl(RunDetailDataActivity.this, recordsId));
						}
					}
					break;
				case 6:
					isUpLoder = 0;
					dismissDialog();
					// Photo upload failed, so the upload/share button is hidden for the rest of
					// this screen.
					head_other.setVisibility(View.GONE);
					ToastUtil.showLong("上传失败");
					break;
				case 7:
					// A normal run plays the medal animation with the id from UpLodeDataShowMedal
					// parsed as an int; an abnormal run shows the route dialog instead.
					if (isAbnormal == 0) {
						if (ListenerManager.getInstance()
								.getShowAmin() != null)
							ListenerManager
									.getInstance()
									.getShowAmin()
									.show(RunDetailDataActivity.this,
											Integer.parseInt(msg.obj.toString()));

					} else {
						Utils.showRunGuijiDialog(RunDetailDataActivity.this);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picker selection lives in a shared static list, so it is emptied here so that the
		// next screen does not start with these photos.
		GirdItemAdapter.mSelectedImage.clear();
		runDetailDataActivity = null;
	}

	/**
	 * Runs on the thread started by getData. Every outcome goes to handler: 3 with the recordsInfo
	 * JSON when the code is 1000, and 4 for a bad reply, any other code or a JSON error.
	 */
	public void requestAllRunData() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("recordsId", recordsId);

		new HttpHelper().getResult(map, "getRecordsInfo",
				"/montion/getRecordsInfo", new HttpHelper.CallResult() {
					@Override
					public void callString(String st) {
						try {
							if (st.endsWith("}") && !st.equals("faild")) {
								JSONObject obj = new JSONObject(st);
								if (obj.getString("code").equals("1000")) {
									String strJson = obj.getJSONObject("data")
											.getString("recordsInfo");
									Message msg = new Message();
									msg.obj = strJson;
									msg.what = 3;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(4);
								}
							} else {
								handler.sendEmptyMessage(4);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4);
						}

					}
				});

	}

	/**
	 * The indexes follow initFragment's order: the chart page gets the motion data and the other
	 * three get the record.
	 */
	public void refreshAdapter() {
		if (adapter != null) {
			try {
				adapter.update(0, rundb);
				adapter.update(1, rundb);
				adapter.update(2, montion);
				adapter.update(3, rundb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, not key repeats. It does the same steps as the
		// header back button, then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 处理事件
			if (photosType) {
				upDateAndDb(GirdItemAdapter.mSelectedImage, null);
			}
			setResult(isUpLoder);
			if (ListenerManager.getInstance().getSetShowHome() != null)
				ListenerManager.getInstance().getSetShowHome().show(0, 0);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Types 0, 1 and 2 use the preference keys guide1, guide2 and guide3. Each guide shows only
	 * while its key is not 1, and is marked shown as soon as it is built. The overlay covers the
	 * whole content; a tap removes it, and type 0 then goes on to type 1.
	 */
	public void show_guide(int type) {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.running_detail_guide1, null);
		ImageView iv_uploader = (ImageView) view.findViewById(R.id.iv_uploader);
		ImageView img_guide = (ImageView) view.findViewById(R.id.imageView);
		switch (type) {
		case 0:
			if (UserInfoSpHelper.getInt("guide1", 0) != 1) {
				img_guide.setVisibility(View.INVISIBLE);
				iv_uploader.setImageResource(R.drawable.guide_uploader_image);
				UserInfoSpHelper.putInt("guide1", 1);
			} else {
				return;
			}
			break;
		case 1:
			if (UserInfoSpHelper.getInt("guide2", 0) != 1) {
				img_guide.setVisibility(View.GONE);
				iv_uploader.setImageResource(R.drawable.guide_uploader);
				UserInfoSpHelper.putInt("guide2", 1);
			} else {
				return;
			}
			break;
		case 2:
			if (UserInfoSpHelper.getInt("guide3", 0) != 1) {
				img_guide.setVisibility(View.GONE);
				iv_uploader.setImageResource(R.drawable.guide_share);
				UserInfoSpHelper.putInt("guide3", 1);
			} else {
				return;
			}
			break;
		default:
			break;
		}
		this.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((ViewGroup) view.getParent()).removeView(view);
				if (type == 0) {
					show_guide(1);
				}
			}
		});
	}

	/**
	 * Lets the screenshot request run on the first focus change only.
	 */
	boolean onWindowFocusChanged = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (onWindowFocusChanged) {
			onWindowFocusChanged = false;
			// Asks the registered screenshot receiver to run with argument 1 once the window first
			// gains focus.
			if (ListenerManager.getInstance().getScreenshot() != null)
				ListenerManager.getInstance().getScreenshot().execution(1);
		}
	}

	@Override
	public void result(String filePath, Bitmap bitmap) {
		LogUhut.e("", "------分享图片合并完成-----" + bitmap.toString());
	}

	/**
	 * Shows a full-screen dialog with the given message. Type 1 shows the animation frame and adds
	 * a MyRenderer view to it; any other type hides both layouts. A tap anywhere on the content
	 * closes it.
	 */
	public void showTiaozhanSuccess(int type, String message) {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		final MyDialog mdialog = builder.create();
		mdialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.theam_tiaozhan_layout, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(message);
		int deviceWidth = Utils.getScreenWith(this);
		int deviceHeight = Utils.getScreenHeight(this);
		Window window = mdialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = deviceWidth;
		layoutParams.height = deviceHeight;
		window.setAttributes(layoutParams);
		final FrameLayout frame_layout = (FrameLayout) view
				.findViewById(R.id.frame_layout);
		final RelativeLayout relative_layout = (RelativeLayout) view
				.findViewById(R.id.relative_layout);
		if (type == 1) {
			frame_layout.setVisibility(View.VISIBLE);
			relative_layout.setVisibility(View.VISIBLE);
			MyRenderer renderer = new MyRenderer(this);
			frame_layout.addView(renderer);
		} else {
			frame_layout.setVisibility(View.GONE);
			relative_layout.setVisibility(View.GONE);
		}
		mdialog.setContentView(view);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});

	}
	
	/**
	 * 掉接口加分 运动分享
	 */
	public void addScoreByMontionShare() {
		// Called after a successful share. It reads score and des from the reply and passes them
		// to Utils.presentJifen; a reply without these fields is caught and printed.
		LiveHttpHelper.getInstance().addScoreByMontionShare(1,
				new HttpHelper.CallResult() {
					@Override
					public void callString(String st) {
						try {
							JSONObject jsonObject = new JSONObject(st);
							String score = jsonObject.getString("score");
							String des = jsonObject.getString("des");
							Utils.presentJifen(score, des);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
