/*
 * Builds and submits a club challenge: the screen collects a name, start and end times, a points
 * value, a member limit and a club, checks them, and sends them through DekarData.addDekar. Row
 * taps go to myshow, which opens date pickers, two NumberPicker dialogs or MyClubsActivity. Each
 * dialog writes its choice into a row TextView, and the club comes back through onActivityResult
 * into groupId. getData reads those TextViews and groupId rather than the picker fields, so the
 * text on screen is what gets sent.
 */
package com.zenvalia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.data.DekarData;
import com.zenvalia.app.utils.DateTimePickDialogUtil;
import com.zenvalia.app.utils.DialogUtil;
import com.zenvalia.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 制定社团挑战
public class CreatClubDekarActivity extends BaseFragmentActivity {
	private String token;
	private String pkUserId;
	View head;
	ImageView back;
	TextView title, other;
	RelativeLayout creatclubDekar_rlstartTime, creatclubDekar_rlendTime,
			creatclubDekar_rljifen, creatclubDekar_rlmaxNum;
	TextView creatclubDekar_startTime, creatclubDekar_endTime,
			creatclubDekar_jifen, creatclubDekar_maxNum;
	EditText creatclubDekar_name;
	/**
	 * Both date pickers are seeded with this same value, so the start and end dialogs open at the
	 * same preset.
	 */
	private String initEndDateTime = "2014年8月23日 17:44"; // 初始化结束时间；

	/**
	 * Built once in initView and reused by getData, which shows it before the request and hides it
	 * in the callback.
	 */
	IssLoadingDialog pd;
	NumberPicker jifen, maxnum;
	/**
	 * Labels filled by addNumber; the points picker shows them indexed by its value minus its
	 * minimum.
	 */
	String[] num;
	/**
	 * heighta follows the points picker as it scrolls; _heighta takes the picker's value only when
	 * 确认 is pressed.
	 */
	int heighta = 10, _heighta = 10;
	int personNum = 10, _personNum = 10;

	TextView creatclubDekar_groupName;
	/**
	 * groupId stays null until MyClubsActivity returns a club, and getData refuses to submit while
	 * it is null.
	 */
	String groupId, groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatclubdekaractivity);
		getIntentData();
		// initTitle looks up its views inside head, which initView assigns, so initView must run
		// first.
		initView();
		initTitle();
		// num must be filled before the points dialog opens, because heightdl hands it to the
		// picker as display labels.
		addNumber();
	}

	public void initView() {
		head = findViewById(R.id.creatclubDekar_head);
		creatclubDekar_rlstartTime = (RelativeLayout) findViewById(R.id.creatclubDekar_rlstartTime);
		creatclubDekar_rlendTime = (RelativeLayout) findViewById(R.id.creatclubDekar_rlendTime);
		creatclubDekar_rljifen = (RelativeLayout) findViewById(R.id.creatclubDekar_rljifen);
		creatclubDekar_rlmaxNum = (RelativeLayout) findViewById(R.id.creatclubDekar_rlmaxNum);
		creatclubDekar_startTime = (TextView) findViewById(R.id.creatclubDekar_startTime);
		creatclubDekar_endTime = (TextView) findViewById(R.id.creatclubDekar_endTime);
		creatclubDekar_jifen = (TextView) findViewById(R.id.creatclubDekar_jifen);
		creatclubDekar_maxNum = (TextView) findViewById(R.id.creatclubDekar_maxNum);
		creatclubDekar_groupName = (TextView) findViewById(R.id.creatclubDekar_groupName);
		creatclubDekar_name = (EditText) findViewById(R.id.creatclubDekar_name);
		pd = DialogUtil.showLoadDialog(this);
	}

	public void initTitle() {
		back = (ImageView) head.findViewById(R.id.head_back);
		title = (TextView) head.findViewById(R.id.head_title);
		other = (TextView) head.findViewById(R.id.head_other);
		back.setVisibility(View.VISIBLE);
		other.setText("发布");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("创建社团挑战");
		// The header's 发布 text submits the whole form through getData.
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getData();
			}
		});
	}

	public void getIntentData() {
		Intent intent = this.getIntent();
		token = intent.getStringExtra("token");
		pkUserId = intent.getStringExtra("userId");
	}

	/**
	 * Shared click handler for the tappable rows, dispatched on view id; an id not listed here
	 * does nothing.
	 */
	public void myshow(View v) {
		switch (v.getId()) {
		case R.id.creatclubDekar_rlstartTime:
			// Each tap builds a fresh picker whose result lands in the given TextView, which
			// getData later checks and sends.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					CreatClubDekarActivity.this, initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(creatclubDekar_startTime, 1);
			break;
		case R.id.creatclubDekar_rlendTime:
			DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(
					CreatClubDekarActivity.this, initEndDateTime);
			dateTimePicKDialog2.dateTimePicKDialog(creatclubDekar_endTime, 0);
			break;
		case R.id.creatclubDekar_rljifen:
			heightdl();
			break;
		case R.id.creatclubDekar_rlmaxNum:
			maxNum();
			break;
		case R.id.creatclubDekar_seletClub:
			Intent intents = new Intent(CreatClubDekarActivity.this,
					MyClubsActivity.class);
			intents.putExtra("isDekar", "1");
			// The 110 request code must match the check in onActivityResult, or the chosen club is
			// ignored.
			startActivityForResult(intents, 110);
			break;
		}
	}

	/**
	 * Fills num with 60 labels where num[i] = 10i + 10, giving "10", "20", up to "600".
	 */
	public void addNumber() {
		num = new String[60];
		for (int i = 0; i < num.length; i++) {
			num[i] = (i * 10 + 10) + "";
		}
	}

	/**
	 * On 确认, writes the picker's plain value (1 to 50, opening at 10) into the member-limit row;
	 * closing the dialog any other way leaves the row unchanged.
	 */
	private void maxNum() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.activity_perfectdata_heightdlg, null);
		// Each call inflates a new layout, so maxnum always refers to the picker of the most
		// recent dialog.
		maxnum = (NumberPicker) textEntryView.findViewById(R.id.aheight1);
		maxnum.setMaxValue(50);
		maxnum.setMinValue(1);
		maxnum.setValue(10);
		maxnum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// personNum follows the scrolled value; confirming reads the picker itself, so an
				// untouched picker writes the value it shows.
				personNum = newVal;
			}
		});
		AlertDialog mAlertDialog = new AlertDialog.Builder(this)
				.setView(textEntryView)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								creatclubDekar_maxNum.setText(maxnum.getValue() + "");
							}
						}).create();
		mAlertDialog.show();
	}

	/**
	 * Opens the points dialog; the value written back is the label the picker showed, not its raw
	 * value.
	 */
	private void heightdl() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.activity_perfectdata_heightdlg, null);
		jifen = (NumberPicker) textEntryView.findViewById(R.id.aheight1);
		jifen.setDisplayedValues(num);
		// With labels set, the picker shows num[value - 10], so values 10 to 59 display num[0] to
		// num[49], that is "10" to "500".
		jifen.setMinValue(10);
		jifen.setMaxValue(num.length - 1);
		jifen.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				heighta = newVal;
			}
		});
		AlertDialog mAlertDialog = new AlertDialog.Builder(this)
				.setView(textEntryView)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								_heighta = jifen.getValue();
								// Turns the raw value back into its label: value 10 gives 10*10-90
								// = 10, value 25 gives 160, value 59 gives 500, matching num[v -
								// 10].
								creatclubDekar_jifen.setText(_heighta * 10 - 90
										+ "");
							}
						}).create();
		mAlertDialog.show();
	}

	// 创建挑战
	public void getData() {
		// Checks name, start, end and club in that order and stops at the first failure, so only
		// one toast shows at a time.
		if (creatclubDekar_name.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(getApplicationContext(), "请输入挑战名称");
			return;
		}
		// A time row counts as unset while its text begins with 请; any other text is taken as a
		// chosen time.
		if (creatclubDekar_startTime.getText().toString().trim()
				.startsWith("请")) {
			ToastUtil.showShort(getApplicationContext(), "请输入开始时间");
			return;
		}
		if (creatclubDekar_endTime.getText().toString().trim().startsWith("请")) {
			ToastUtil.showShort(getApplicationContext(), "请输入结束时间");
			return;
		}
		if (groupId == null) {
			ToastUtil.showShort(getApplicationContext(), "请选择社团");
			return;
		}
		// Each branch of the callback below, including the JSON-error catch, dismisses this
		// dialog.
		pd.show("努力创建中");
		DekarData data = new DekarData();
		// Sends groupId where the personal screen sends the user id, and "1" as the seventh
		// argument; ":00" is appended to each picked time, and points and member limit go as their
		// row text.
		data.addDekar(
				creatclubDekar_name.getText().toString().trim(),
				groupId,
				creatclubDekar_startTime.getText().toString() + ":00",
				creatclubDekar_endTime.getText().toString() + ":00",
				creatclubDekar_jifen.getText().toString().trim(),
				creatclubDekar_maxNum.getText().toString().trim(), "1",
				new DekarData.CallJson() {

					@Override
					public void callJson(String retString) {
						try {
							// The "fiald" string is tested before parsing because it is not JSON
							// and would throw in the JSONObject constructor.
							if (retString.equals("fiald")) {
								ToastUtil
										.showNetDisConect(getApplicationContext());
								pd.dismiss();
							} else {
								JSONObject jsonCode = new JSONObject(retString);
								// Code 1000 closes the screen; 50005, 50006 and 50013 each show
								// their own toast and keep the form open; any other code hides the
								// dialog with no message.
								switch (Integer.parseInt(jsonCode
										.getString("code"))) {
								case 1000:
									ToastUtil.showShort(
											getApplicationContext(), "创建成功");
									finish();
									pd.dismiss();
									break;
								case 50005:
									ToastUtil.showShort(
											getApplicationContext(), "一天只能创建一次");
									pd.dismiss();
									break;
								case 50006:
									ToastUtil.showShort(
											getApplicationContext(), "用户积分不足");
									pd.dismiss();
									break;
								case 50013:
									ToastUtil.showShort(
											getApplicationContext(), "用户所在社团人数不足");
									pd.dismiss();
									break;
								default:
									pd.dismiss();
									break;
								}
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing "code" field ends here with a generic
							// 创建失败 toast.
							e.printStackTrace();
							ToastUtil.showShort(getApplicationContext(), "创建失败");
							pd.dismiss();
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a club returned with resultCode 1 is accepted; backing out yields RESULT_CANCELED,
		// so the previous groupId, possibly still null, is kept.
		if (requestCode == 110 && resultCode == 1) {
			groupId = data.getStringExtra("groupId");
			groupName = data.getStringExtra("groupName");
			creatclubDekar_groupName.setText(groupName);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
