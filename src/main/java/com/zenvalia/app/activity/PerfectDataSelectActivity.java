/*
 * Edits one profile field chosen by the "selectType" extra: 1 nickname, 2 gender, 3 height, 4
 * weight. setContentView picks the layout and boundData wires that screen, both switching on the
 * same value. Each path returns its value through the shared intent and bundle, with a result code
 * equal to the type. The height screen is a vertical ScrollView ruler whose scroll offset is
 * converted to centimetres. Building that ruler and scrolling it to the start value are both
 * posted with delays so they run after layout, and cancel or back finishes without setting a
 * result.
 */
package com.zenvalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.DecimalScaleRulerView;
import com.zenvalia.app.custom.NameLengthFilter;
import com.zenvalia.app.utils.DrawUtil;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class PerfectDataSelectActivity extends BaseFragmentActivity{
	TextView title, head_tv, head_other;
	ImageView head_back;
	Intent intent = new Intent();
	Bundle bundle = new Bundle();
	RadioButton female_sex, male_sex;
	private ScrollView ruler;
	private LinearLayout rulerlayout;
	private TextView user_height_value;
	/**
	 * Starting height in centimetres, replaced by "nowHeight" when that extra is non-empty; kept
	 * as a String because onResume parses it.
	 */
	private String height = "170";
	/**
	 * Number of 100-pixel ruler units; labels run from 230 down to 10, and the ruler maths treats
	 * toatalCount * 10 as the top value.
	 */
	private int toatalCount = 23;
	/**
	 * Current weight, defaulting to 60 unless "nowWeight" is given; the saved value truncates it
	 * to an int.
	 */
	private float mWeight = 60;
	private float mMaxWeight = 219;
	private float mMinWeight = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		title = (TextView) findViewById(R.id.head_title);
		head_tv = (TextView) findViewById(R.id.head_tv);
		head_other = (TextView) findViewById(R.id.head_other);
		head_back = (ImageView) findViewById(R.id.head_back);
		head_tv.setText("取消");
		head_other.setTextColor(getResources().getColor(R.color.all_lvcolor));
		head_tv.setOnClickListener(this);
		head_back.setOnClickListener(this);
		boundData();
	}

	/**
	 * A missing extra yields 0, which matches no case in either switch.
	 */
	public int getIntentType() {
		return getIntent().getIntExtra("selectType", 0);
	}
	
	// switch页面
	public void setContentView() {
		switch (getIntentType()) {
		case 1:
			setContentView(R.layout.perfect_selectname);
			break;
		case 2:
			setContentView(R.layout.gender_view);
			break;
		case 3:
			setContentView(R.layout.select_height);
			break;
		case 4:
			setContentView(R.layout.select_weight);
			break;
		default:
			break;
		}
	}

	// 绑定页面
	public void boundData() {
		switch (getIntentType()) {
		case 1:
			title.setText("修改昵称");
			final EditText user_name_value = (EditText) findViewById(R.id.per_nickName);
			user_name_value 
					.setFilters(new InputFilter[] { new NameLengthFilter(32) });
			user_name_value.setText(getIntent().getStringExtra("nickName"));
			Utils.setEditTextCursorposition(user_name_value);
			user_name_value.requestFocus();
			// The keyboard is requested 200 ms later, after focus has been requested on the field;
			// the timer cancels itself so its thread ends after one run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) user_name_value
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(user_name_value, 0);
					timer.cancel();
				}
			}, 200);
			head_other.setVisibility(View.VISIBLE);
			head_other.setText("保存");
			head_other.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blank or whitespace-only names are rejected; otherwise Utils.isHasUhut must
					// return true for the untrimmed text, which is what gets returned with result
					// code 1.
					if (!TextUtils.isEmpty(user_name_value.getText().toString()
							.trim())) {
						boolean flag = Utils.isHasUhut(user_name_value.getText().toString());
						if (flag) {
							bundle.putString("nickName", user_name_value.getText()
									.toString());
							intent.putExtras(bundle);
							setResult(1, intent);
							finish();
						} else {
							ToastUtil.showShort("昵称不能含有哟哈或U运动等特殊字符");
						}
					} else {
						ToastUtil.showShort("请输入您的昵称");
					}
				}
			});
			break;
		case 2:
			head_back.setVisibility(View.VISIBLE);
			head_tv.setVisibility(View.GONE);
			title.setText("修改性别");
			female_sex = (RadioButton) findViewById(R.id.female_sex);
			male_sex = (RadioButton) findViewById(R.id.male_sex);
			// The radio buttons are neither clickable nor focusable, so taps go to the rows
			// female_ll1 and female_ll2, handled in onClickView, which set the result and finish.
			female_sex.setClickable(false);
			female_sex.setFocusable(false);
			male_sex.setClickable(false);
			male_sex.setFocusable(false);
			findViewById(R.id.female_ll1).setOnClickListener(this);
			findViewById(R.id.female_ll2).setOnClickListener(this);
			// "nowGender" must be supplied for types 2, 3 and 4; "0" selects male, any other value
			// female.
			if (getIntent().getStringExtra("nowGender").equals("0")) {
				female_sex.setChecked(false);
				male_sex.setChecked(true);
			} else {
				female_sex.setChecked(true);
				male_sex.setChecked(false);
			}
			break;
		case 3:
			title.setText("修改身高");
			head_other.setText("保存");
			if (!TextUtils.isEmpty(getIntent().getStringExtra("nowHeight"))) {
				height = getIntent().getStringExtra("nowHeight");
			}
			initUpdataHeight();
			if (getIntent().getStringExtra("nowGender").equals("0")) {
				((ImageView) findViewById(R.id.userheight))
						.setImageResource(R.drawable.my_self_boy);
			} else {
				((ImageView) findViewById(R.id.userheight))
						.setImageResource(R.drawable.my_self_girl);
			}
			head_other.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Converts scroll offset to centimetres: with scrollY 600, 600 / 10 is 60 in
					// integer arithmetic and 230 - 60 gives "170", the inverse of the offset
					// onResume scrolls to.
					bundle.putString(
							"height",
							String.valueOf((int) Math.ceil(toatalCount * 10
									- ruler.getScrollY() / 10)));
					intent.putExtras(bundle);
					setResult(3, intent);
					finish();
				}
			});
			break;
		case 4:
			title.setText("修改体重");
			head_other.setText("保存");
			if (!TextUtils.isEmpty(getIntent().getStringExtra("nowWeight"))) {
				mWeight = Float.parseFloat(getIntent().getStringExtra("nowWeight"));
			}
			if (getIntent().getStringExtra("nowGender").equals("0")) {
				((ImageView) findViewById(R.id.tv_user_sex))
						.setImageResource(R.drawable.avatar_male);
			} else {
				((ImageView) findViewById(R.id.tv_user_sex))
						.setImageResource(R.drawable.avatar_female);
			}
			final DecimalScaleRulerView mWeightRulerView = (DecimalScaleRulerView) findViewById(R.id.ruler_weight);
			final TextView tv_user_weight_value_two = (TextView) findViewById(R.id.tv_user_weight_value_two);
			tv_user_weight_value_two.setText(""+(int)mWeight);
			mWeightRulerView.setParam(DrawUtil.dip2px(10),
					DrawUtil.dip2px(32), DrawUtil.dip2px(24),
					DrawUtil.dip2px(14), DrawUtil.dip2px(15),
					DrawUtil.dip2px(12));
			mWeightRulerView.initViewParam(mWeight, mMinWeight, mMaxWeight, 1);
			mWeightRulerView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
				@Override
				public void onValueChange(float value) {
					// Rounds the ruler value to a whole kilogram, e.g. 62.6 becomes 63, which is
					// both shown and stored.
					float f = Math.round(value);
					tv_user_weight_value_two.setText("" +  Math.round(f));
					mWeight = Math.round(f);
				}
			});
			head_other.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bundle.putString("weight", "" + (int)mWeight);
					intent.putExtras(bundle);
					setResult(4, intent);
					finish();
				}
			});
			break;
		}
		
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
		case R.id.head_tv:
			finish();
			break;
		case R.id.female_ll1:
			female_sex.setChecked(true);
			male_sex.setChecked(false);
			// Clearing drops any earlier key so only "gender" is returned: "1" for the female row,
			// "0" for the male row.
			bundle.clear();
			bundle.putString("gender", "1");
			intent.putExtras(bundle);
			setResult(2, intent);
			finish();
			break;
		case R.id.female_ll2:
			female_sex.setChecked(false);
			male_sex.setChecked(true);
			bundle.clear();
			bundle.putString("gender", "0");
			intent.putExtras(bundle);
			setResult(2, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ruler is set only by initUpdataHeight, so only the height screen scrolls here.
		if (ruler != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Scrolls so the start height lines up: 170 cm gives 23 * 100 - 170 * 10 = 600
					// pixels. The 400 ms delay lets constructRuler's 300 ms post, made earlier in
					// onCreate, fill the ruler first.
					ruler.smoothScrollTo(0, toatalCount * 100
							- Integer.parseInt(height) * 10);
				}
			}, 400);
		}
	}

	public void initUpdataHeight() {
		user_height_value = (TextView) findViewById(R.id.user_height_value);
		user_height_value.setText(height);
		ruler = (ScrollView) findViewById(R.id.vruler);
		ruler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The label follows the scroll position on every touch event; returning false
				// leaves the scrolling itself to the ScrollView.
				int action = event.getAction();
				user_height_value.setText(String.valueOf((int) Math
						.ceil(toatalCount * 10 - ruler.getScrollY() / 10)));
				switch (action) {
				case MotionEvent.ACTION_UP:
					// The ScrollView may keep flinging after the finger lifts, so the label is
					// read again a second later.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							user_height_value.setText(String.valueOf((int) Math
									.ceil(toatalCount * 10 - ruler.getScrollY()
											/ 10)));
						}
					}, 1000);
					break;
				}

				return false;
			}
		});
		rulerlayout = (LinearLayout) findViewById(R.id.vruler_layout);
		// Deferred so that ruler.getHeight() in constructRuler reads the laid-out height rather
		// than 0.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				constructRuler();
			}
		}, 300);
	}

	/**
	 * Appends toatalCount units, each 100 pixels tall and labelled 230, 220 and so on down to 10
	 * from top to bottom, then a blank view half the ruler's visible height as bottom padding.
	 */
	private void constructRuler() {
		int rulerHeight = ruler.getHeight();
		for (int i = 0; i < toatalCount; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.vrulerunit, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(RunUtils.dip2px(this, 80),
					100));

			TextView tv = (TextView) view.findViewById(R.id.vrulerunit);
			tv.setText(String.valueOf((toatalCount - i) * 10));
			rulerlayout.addView(view);
		}
		View bottomview = LayoutInflater.from(this).inflate(
				R.layout.blankvrulerunit, null);
		bottomview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				rulerHeight / 2));
		rulerlayout.addView(bottomview);
	}

}
