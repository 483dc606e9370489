/*
 * Builds and submits a personal challenge from a name, start and end times, a points value and a
 * member limit, sending them through DekarData.addDekar with the user id taken from the launching
 * intent. Row taps go to myshow, which opens date pickers or one of two NumberPicker dialogs that
 * write their choice into the row TextViews. getData validates those TextViews, shows the loading
 * dialog and turns the JSON reply into a toast, closing the screen on success. Unlike the club
 * screen there is no club selection and no onActivityResult handling.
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

public class CreatDekarActivity extends BaseFragmentActivity {
	private String token;
	/**
	 * Read from the "userId" extra; getData passes it as the second addDekar argument.
	 */
	private String pkUserId;
	View head;
	ImageView back;
	TextView title, other;
	RelativeLayout creatDekar_rlstartTime, creatDekar_rlendTime,
			creatDekar_rljifen, creatDekar_rlmaxNum;
	TextView creatDekar_startTime, creatDekar_endTime, creatDekar_jifen,
			creatDekar_maxNum;
	EditText creatDekar_name;
	/**
	 * Used as the starting value for both the start and end pickers.
	 */
	private String initEndDateTime = "2014年8月23日 17:44"; // 初始化结束时间；

	IssLoadingDialog pd;
	NumberPicker jifen, maxnum;
	/**
	 * Display labels for the points picker, built by addNumber.
	 */
	String[] num;
	/**
	 * heighta follows scrolling while _heighta is set only on 确认; the written row text comes from
	 * the picker value, not from heighta.
	 */
	int heighta = 10, _heighta = 10;
	int personNum = 10, _personNum = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatdekaractivity);
		getIntentData();
		initView();
		// initTitle searches inside head, so it must follow initView; addNumber must run before
		// the points dialog can open.
		initTitle();
		addNumber();
	}

	public void initView() {
		head = findViewById(R.id.creatDekar_head);
		creatDekar_rlstartTime = (RelativeLayout) findViewById(R.id.creatDekar_rlstartTime);
		creatDekar_rlendTime = (RelativeLayout) findViewById(R.id.creatDekar_rlendTime);
		creatDekar_rljifen = (RelativeLayout) findViewById(R.id.creatDekar_rljifen);
		creatDekar_rlmaxNum = (RelativeLayout) findViewById(R.id.creatDekar_rlmaxNum);
		creatDekar_startTime = (TextView) findViewById(R.id.creatDekar_startTime);
		creatDekar_endTime = (TextView) findViewById(R.id.creatDekar_endTime);
		creatDekar_jifen = (TextView) findViewById(R.id.creatDekar_jifen);
		creatDekar_maxNum = (TextView) findViewById(R.id.creatDekar_maxNum);
		creatDekar_name = (EditText) findViewById(R.id.creatDekar_name);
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
		title.setText("创建个人挑战");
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
	 * Dispatches row taps by view id; this screen has no club row, so only the two time rows and
	 * two picker rows respond.
	 */
	public void myshow(View v) {
		switch (v.getId()) {
		case R.id.creatDekar_rlstartTime:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					CreatDekarActivity.this, initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(creatDekar_startTime, 1);
			break;
		case R.id.creatDekar_rlendTime:
			DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(
					CreatDekarActivity.this, initEndDateTime);
			dateTimePicKDialog2.dateTimePicKDialog(creatDekar_endTime, 0);
			break;
		case R.id.creatDekar_rljifen:
			heightdl();
			break;
		case R.id.creatDekar_rlmaxNum:
			maxNum();
			break;
		}
	}

	/**
	 * num[i] = 10i + 10, so the 60 labels run "10" to "600".
	 */
	public void addNumber() {
		num = new String[60];
		for (int i = 0; i < num.length; i++) {
			num[i] = (i * 10 + 10) + "";
		}
	}

	/**
	 * Member-limit dialog with a range of 2 to 100 opening at 10; closing it without 确认 leaves the
	 * row text as it was.
	 */
	private void maxNum() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.activity_perfectdata_heightdlg, null);
		maxnum = (NumberPicker) textEntryView.findViewById(R.id.aheight1);
		maxnum.setMaxValue(100);
		maxnum.setMinValue(2);
		maxnum.setValue(10);
		maxnum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Only scrolling updates personNum; confirming reads the picker directly.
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
								// Writes the raw picker value, which here equals the number the
								// picker shows.
								creatDekar_maxNum.setText(maxnum.getValue() + "");
							}
						}).create();
		mAlertDialog.show();
	}

	private void heightdl() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.activity_perfectdata_heightdlg, null);
		jifen = (NumberPicker) textEntryView.findViewById(R.id.aheight1);
		jifen.setDisplayedValues(num);
		// The picker shows num[value - 10], so values 10 to 59 display "10" to "500".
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
								// Converts the raw value to the shown label: value 30 gives
								// 30*10-90 = 210, the same as num[20].
								creatDekar_jifen.setText(_heighta * 10 - 90
										+ "");
							}
						}).create();
		mAlertDialog.show();
	}

	// 创建挑战
	public void getData() {
		// Checks name, start and end only, in that order, and returns at the first failure with
		// its own toast.
		if (creatDekar_name.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(getApplicationContext(), "请输入挑战名称");
			return;
		}
		// A row whose text still begins with 请 is taken as having no time picked.
		if (creatDekar_startTime.getText().toString().trim().startsWith("请")) {
			ToastUtil.showShort(getApplicationContext(), "请输入开始时间");
			return;
		}
		if (creatDekar_endTime.getText().toString().trim().startsWith("请")) {
			ToastUtil.showShort(getApplicationContext(), "请输入结束时间");
			return;
		}
		// Shows the loading dialog with no message; each callback branch and the catch below
		// dismiss it.
		pd.show();
		DekarData data = new DekarData();
		// Sends pkUserId and "0" where the club screen sends groupId and "1"; each time gets ":00"
		// appended, and points and limit go as their row text.
		data.addDekar(
				creatDekar_name.getText().toString().trim(),
				pkUserId,
				creatDekar_startTime.getText().toString() + ":00",
				creatDekar_endTime.getText().toString() + ":00",
				creatDekar_jifen.getText().toString().trim(),
				creatDekar_maxNum.getText().toString().trim(), "0",
				new DekarData.CallJson() {

					@Override
					public void callJson(String retString) {
						try {
							// A "fiald" reply is handled before parsing because it is not valid
							// JSON.
							if (retString.equals("fiald")) {
								ToastUtil
										.showNetDisConect(getApplicationContext());
								pd.dismiss();
							} else {
								JSONObject jsonCode = new JSONObject(retString);
								// Only 1000 closes the screen; 50005 and 50006 show their own
								// toasts, and any other code just hides the dialog.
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
								default:
									pd.dismiss();
									break;
								}
							}
						} catch (JSONException e) {
							// A bad reply gets the same network toast as a failed request, not a
							// separate creation-failed message.
							e.printStackTrace();
							ToastUtil.showNetDisConect(getApplicationContext());
							pd.dismiss();
						}
					}
				});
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
