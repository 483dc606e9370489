/*
 * Shows one group activity's details, fetched by the id passed in the launching Intent, and lets
 * the viewer sign up or open the map, the participant list, the creator's space or the group. A
 * viewer who created the activity can instead edit or delete it. onCreate reads the id, binds
 * views, wires the title bar, requests the detail and sets up the collapsible notice, in that
 * order, because getData needs both the id and the GroupModulesData made in initView. The detail
 * response fills fields such as lat, lng, groupId and the times, and the later click handlers and
 * the edit screen read them. The sign-up button's text doubles as its mode: myshow treats "活动管理"
 * as the creator's edit action and any other text as a join request.
 */
package com.zenvalia.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.AtyDetail;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyDetailActivity extends BaseFragmentActivity {
	TextView atyDetail_title, atyDetail_time, atyDetail_type,
			atyDetail_endTime, atyDetail_addr, atyDetail_notice,
			atyDetail_info, atyDetail_nickName, atyDetail_person,
			atyDetail_addAty;
	ImageView atyDetail_img;
	View head;
	GroupModulesData data;
	/**
	 * Filled from the first list entry of the detail response; they stay null until getData
	 * succeeds, and the map, edit and group screens receive whatever they hold.
	 */
	String lat, lng, groupId, userId, id, address, actName,role;
	private String isMember;
	private String type;
	ImageView head_back;
	TextView head_title, head_other;
	RelativeLayout atyDetail_address;
	private String endTime;

	private String startTime;

	private String closeTime;

	private String actNotice;

	private String actImg;

	TextView atyDetail_tv1;

	ImageView expandView;

	/**
	 * Number of notice lines shown while folded; addZhedie uses it both for the initial height and
	 * as the collapse target.
	 */
	int maxDescripLine = 2;
	RelativeLayout atyDetail_rl7;

	RelativeLayout atyDetail_rl6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atydetailactivity);
		getIntentData();
		initView();
		initTitle();
		getData();
		addZhedie();
	}

	public void initView() {
		head = findViewById(R.id.atyDetail_head);
		atyDetail_img = (ImageView) findViewById(R.id.atyDetail_img);
		atyDetail_type = (TextView) findViewById(R.id.atyDetail_type);
		atyDetail_title = (TextView) findViewById(R.id.atyDetail_title);
		atyDetail_time = (TextView) findViewById(R.id.atyDetail_time);
		atyDetail_endTime = (TextView) findViewById(R.id.atyDetail_endTime);
		atyDetail_addr = (TextView) findViewById(R.id.atyDetail_addr);
		atyDetail_info = (TextView) findViewById(R.id.atyDetail_info);
		atyDetail_nickName = (TextView) findViewById(R.id.atyDetail_nickName);
		atyDetail_person = (TextView) findViewById(R.id.atyDetail_person);
		atyDetail_notice = (TextView) findViewById(R.id.atyDetail_notice);
		atyDetail_addAty = (TextView) findViewById(R.id.atyDetail_addAty);
		atyDetail_address = (RelativeLayout) findViewById(R.id.atyDetail_address);
		expandView = (ImageView) findViewById(R.id.expand_view);

		atyDetail_tv1 = (TextView) findViewById(R.id.atyDetail_tv1);

		atyDetail_rl7 = (RelativeLayout) findViewById(R.id.atyDetail_rl7);
		atyDetail_rl6 = (RelativeLayout) findViewById(R.id.atyDetail_rl6);
		data = new GroupModulesData();
	}

	public void initTitle() {
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_back.setVisibility(View.VISIBLE);
		head_other = (TextView) head.findViewById(R.id.head_other);

		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head_title.setText("活动详情");

		// The delete action is attached for every viewer; getData clears this view's text and
		// makes it unclickable when the viewer is not the creator, and gives it a delete icon
		// otherwise.
		head_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new mAlertDialog(AtyDetailActivity.this)
				.builder()
				.setTitle("确定要删除活动吗？")
				.setMsg("您确定要删除该活动吗？删除之后将无法")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteAty();
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
	}
	/**
	 * 地理位置
	 *
	 * @param v
	 */
	public void jumpToMap(View v) {
		switch (v.getId()) {
		case R.id.atyDetail_address:
			Intent intent = new Intent(this, AssociationLocationActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("address", address);
			intent.putExtra("actName", actName);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	public void shareAty() {
		// TODO 活动分享
	}

	public void myshow(View v) {
		switch (v.getId()) {
		case R.id.atyDetail_rl4://参与人员数
			Intent intent = new Intent(this, GroupActUserActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.atyDetail_rl3:// 创建人个人空间
			IntentUtils.jumpToPersonView(this, userId);
			break;
			case R.id.atyDetail_rl2:
				//社群圈子
				Intent in= new Intent(this,ClubDetailActivity.class);
				in.putExtra("groupId",groupId);
				startActivity(in);
				break;
		case R.id.atyDetail_addAty:
			// Only a creator viewing an activity that has not ended, before the sign-up deadline,
			// gets this text, so this branch opens the edit screen prefilled with the loaded
			// values; request code 1 is matched in onActivityResult.
			if (atyDetail_addAty.getText().toString().equals("活动管理")) {
				Intent intent2 = new Intent(this, CreatAtyActivity.class);
				intent2.putExtra("lat", lat);
				intent2.putExtra("lng", lng);
				intent2.putExtra("actName", actName);
				intent2.putExtra("address", address);
				intent2.putExtra("actNotice", actNotice);
				intent2.putExtra("endTime", endTime);
				intent2.putExtra("startTime", startTime);
				intent2.putExtra("closeTime", closeTime);
				intent2.putExtra("id", id);
				intent2.putExtra("actImg", actImg);
				intent2.putExtra("isCreate", 2);
				startActivityForResult(intent2, 1);

			} else {
				// Joining is allowed for members or for activities whose type is "1"; anyone else
				// only gets a toast.
				if (isAllowJion()) {
					// A fresh GroupModulesData is used here rather than the field.
					GroupModulesData data = new GroupModulesData();
					showLoadingDialog();
					data.joinGroupAct(id, type, new GroupModulesData.CallJson() {

						@Override
						public void callJson(String json) {
							// The data layer reports a network failure with the literal string
							// "faild" instead of JSON.
							if (!json.equals("faild")) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.getString("code");
									switch (Integer.parseInt(code)) {
									case 1000:
										atyDetail_addAty.setText("已报名");
										atyDetail_addAty.setClickable(false);
										// On success the shown participant count is raised from
										// its own text, e.g. "12" becomes "13", instead of
										// reloading the detail.
										atyDetail_person.setText(""
												+ (Integer
														.parseInt(atyDetail_person
																.getText()
																.toString()) + 1));
										dismissDialog();
										break;
									// Any other server code only closes the loading dialog and
									// leaves the button as it was.
									default:
										dismissDialog();
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showNetDisConect();
									dismissDialog();
								}
							} else {
								ToastUtil.showNetDisConect();
								dismissDialog();
							}
						}
					});
				} else {
					ToastUtil.showShort("该活动只允许内部人员参加");
				}
			}
			break;
		default:
			break;
		}
	}


	public void getData() {

		showLoadingDialog();
		data.getGroupActInfoById(id, new GroupModulesData.CallJson() {
			@Override
			public void callJson(String json) {
				if (!json.equals("faild")) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String code = jsonObject.getString("code");
						switch (Integer.parseInt(code)) {
						// Code 1000 is success; only then are the two rows shown and the address
						// row made clickable, and every value is taken from entry 0 of the
						// returned list.
						case 1000:
							dismissDialog();
							atyDetail_rl7.setVisibility(View.VISIBLE);
							atyDetail_rl6.setVisibility(View.VISIBLE);
							atyDetail_address.setClickable(true);
							AtyDetail detail = JsonUtils
									.getEntityByJson(json, AtyDetail.class);
							lat = detail.data.list.get(0).lat;
							lng = detail.data.list.get(0).lng;
							userId = detail.data.list.get(0).userId;
							groupId = detail.data.list.get(0).groupId;
							address = detail.data.list.get(0).address;
							actName = detail.data.list.get(0).actName;
							isMember=detail.data.list.get(0).isMember;
							actNotice = detail.data.list.get(0).actNotice;
							actImg = detail.data.list.get(0).actImg;
							startTime = detail.data.list.get(0).startTime;
							endTime = detail.data.list.get(0).endTime;
							closeTime = detail.data.list.get(0).closeTime;
							type = detail.data.list.get(0).type;
							atyDetail_type
									.setText(detail.data.list.get(0).status);
							// Badge colour follows the status text: ended is grey, ongoing one
							// green, not-started and signing-up another green; any other status
							// keeps the layout's colour.
							if (detail.data.list.get(0).status.equals("已结束")) {
								atyDetail_type
										.setBackgroundColor(0xFF838383);
							} else if (detail.data.list.get(0).status
									.equals("进行中")) {
								atyDetail_type
										.setBackgroundColor(0xFF67BC29);
							} else if (detail.data.list.get(0).status
									.equals("未开始")) {
								atyDetail_type
										.setBackgroundColor(0xFF8CC63D);
							} else if (detail.data.list.get(0).status.equals("报名中")) {
								atyDetail_type.setBackgroundColor(0xFF8CC63D);
							}

							atyDetail_title.setText(("【"
									+ detail.data.list.get(0).actName + "】"));
							atyDetail_addr
									.setText(detail.data.list.get(0).address);
							// Start and end are each formatted by Utils.upDataTime and joined with
							// a hyphen.
							atyDetail_time
									.setText(Utils
											.upDataTime(detail.data.list
													.get(0).startTime)
											+ "-"
											+ Utils.upDataTime(detail.data.list
													.get(0).endTime));
							atyDetail_endTime.setText(Utils.upDataTime(detail.data.list
											.get(0).closeTime));
							atyDetail_notice
									.setText(detail.data.list.get(0).actNotice);
							atyDetail_info
									.setText(detail.data.list.get(0).groupName);
							atyDetail_nickName
									.setText(detail.data.list.get(0).nickName);
							atyDetail_person.setText(detail.data.list.get(0).num);

							// Viewer is not the creator: delete is disabled, and the button state
							// depends on status, then on the sign-up deadline, then on whether the
							// viewer already joined.
							if (!userId.equals(UserInfo.getInstance()
									.getUserId())) {
								head_other.setText("");
								head_other.setClickable(false);
								if (detail.data.list.get(0).status
										.equals("已结束")) {
									atyDetail_addAty.setText("已结束");
									atyDetail_addAty
											.setBackgroundColor(0xFF838383);
									atyDetail_addAty.setClickable(false);
								} else if (!selectTime(detail.data.list.get(0).closeTime)) {
									if (detail.data.list.get(0).isJoin
											.equals("1")) {
										atyDetail_addAty.setText("已报名");
										atyDetail_addAty.setClickable(false);
									} else {
										atyDetail_addAty.setText("我要报名");
										atyDetail_addAty.setClickable(true);
									}

								}
								else if (detail.data.list.get(0).isJoin
										.equals("1")) {
									atyDetail_addAty.setText("已报名");
									atyDetail_addAty.setClickable(false);
								} else {
									atyDetail_addAty.setText("报名截止");
									atyDetail_addAty
											.setBackgroundColor(0xFF838383);
									atyDetail_addAty.setClickable(false);
								}

							} else {
								// Viewer is the creator: an ended activity shows ended, otherwise
								// the button offers management only before the sign-up deadline
								// and shows closed after it.
								head_other
										.setBackgroundResource(R.drawable.plugin_camera_del_state);
								if (!selectTime(detail.data.list.get(0).closeTime)) {
									if (detail.data.list.get(0).status.equals("已结束"))
									{
										atyDetail_addAty.setText("已结束");
										atyDetail_addAty.setClickable(false);
										atyDetail_addAty.setBackgroundColor(0xFF838383);
									}
									else {
										atyDetail_addAty.setText("活动管理");
										atyDetail_addAty.setClickable(true);
									}

								} else {
									if (detail.data.list.get(0).status.equals("已结束"))
									{
										atyDetail_addAty.setText("已结束");
										atyDetail_addAty.setClickable(false);
										atyDetail_addAty.setBackgroundColor(0xFF838383);
									}
									else{
										atyDetail_addAty.setText("报名截止");
										atyDetail_addAty.setBackgroundColor(0xFF838383);
										atyDetail_addAty.setClickable(false);
									}




								}
							}
							// The image URL is the stored "host" value with the relative actImg
							// path appended.
							HttpUtil.LoadImage(ServiceSPHelper.ReadUser(
									AtyDetailActivity.this).get("host")
									+ detail.data.list.get(0).actImg,
									atyDetail_img);
							// Height is screen width times 14 divided by 25 in integer arithmetic,
							// e.g. a 1080-pixel-wide screen gives 15120 / 25 = 604.
							atyDetail_img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (Utils
									.getScreenWith(AtyDetailActivity.this) * 14) / 25));
							break;
						// Non-1000 codes only close the dialog; no view is filled.
						default:
							dismissDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showNetDisConect();
						dismissDialog();
					}
				} else {
					ToastUtil.showNetDisConect();
					dismissDialog();
				}
			}

		});

	}

	/***
	 * 判断是否超过截止报名时间
	 *
	 * @return 过期返回true
	 */
	public boolean selectTime(String etime) {
		// Parses "yyyy-MM-dd HH:mm"; an empty, null or unparseable value leaves the time at 0,
		// which is before now, so it counts as passed, while a time equal to now counts as not
		// passed.
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date etimeD = null;
		long etimeL = 0;
		if (!TextUtils.isEmpty(etime)) {
			try {
				etimeD = sdf1.parse(etime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (etimeD != null) {
				etimeL = etimeD.getTime();
			}
		}
		long nowTime = System.currentTimeMillis();
		if (etimeL < nowTime) {

			return true;
		} else {

			return false;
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

	public void getIntentData() {
		// Must run before getData, which sends this id to the server.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		role = intent.getStringExtra("role");
	}


	public boolean isAllowJion() {
		// Reads fields filled by getData, so it depends on a successful load.
		return isMember.equals("1") || type.equals("1");
	}

	public void addZhedie() {
		// Folds the notice to maxDescripLine lines plus 6 pixels, e.g. a line height of 40 gives
		// 86; tapping atyDetail_tv1 then toggles the height with an animation while expandView
		// rotates 180 degrees.
		atyDetail_notice.setHeight((atyDetail_notice.getLineHeight()
				* maxDescripLine + 6));
		atyDetail_tv1.setOnClickListener(new View.OnClickListener() {
			// Toggle state lives in the listener and starts false, so the first tap expands.
			boolean isExpand;

			@Override
			public void onClick(View v) {
				isExpand = !isExpand;
				atyDetail_notice.clearAnimation();
				final int startValue = atyDetail_notice.getHeight();
				final int i;
				int durationMillis = 350;
				if (isExpand) {
					// Grows by the gap to the full text height, e.g. 5 lines of 40 from 86 is
					// +114, ending at 200.
					i = atyDetail_notice.getLineHeight() * atyDetail_notice.getLineCount()
							- startValue;
					RotateAnimation animation = new RotateAnimation(0, 180,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(durationMillis);
					animation.setFillAfter(true);
					expandView.startAnimation(animation);
				} else {
					// Shrinks to maxDescripLine lines without the extra 6, e.g. from 200 the delta
					// is 80 - 200 = -120.
					i = atyDetail_notice.getLineHeight() * maxDescripLine
							- startValue;
					RotateAnimation animation = new RotateAnimation(180, 0,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(durationMillis);
					animation.setFillAfter(true);
					expandView.startAnimation(animation);
				}
				// Sets the real height on each frame as start plus delta times progress, so the
				// notice reaches its target height at the end.
				Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						atyDetail_notice
								.setHeight((int) (startValue + i
										* interpolatedTime));
					}
				};
				animation.setDuration(durationMillis);
				atyDetail_notice.startAnimation(animation);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the edit screen opened from myshow; result 200 means the edit succeeded, so
		// the detail is reloaded and 200 is passed back to the screen that opened this one.
		if (requestCode == 1 && resultCode == 200) { // 活动修改成功
			getData();
			setResult(resultCode);
		}
	}

	/**
	 * 删除活动
	 */
	public void deleteAty() {
		showLoadingDialog();
		data.deleteGroupAct(id, groupId, new GroupModulesData.CallJson() {

			@Override
			public void callJson(String json) {
				if (json.equals("faild")) {
					ToastUtil.showNetDisConect();
					dismissDialog();
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					switch (Integer.parseInt(code)) {
					case 1000:
						// On code 1000 an "isRead" flag is stored as 1, result 100 tells the
						// caller the activity was deleted, and the screen closes.
						UserInfoSpHelper.putInt("isRead", 1);
						ToastUtil.showShort("删除成功");
						setResult(100);
						finish();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached for every response except "faild", including parse errors and non-1000
				// codes, so the dialog is always closed there.
				dismissDialog();

			}
		});
	}
}
