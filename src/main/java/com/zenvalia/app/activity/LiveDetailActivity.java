/*
 * Shows the details of one live broadcast, loaded by the "id" extra of the starting intent, and
 * makes a single button book it, join it or play its replay depending on the broadcast's state.
 * onCreate builds the views, shows the loading dialog and calls getDetail. The AdModule reply is
 * posted to the handle Handler, which fills the views, stores userId, liveId, liveUrl, live_type
 * and isFollow, and dismisses the dialog. onClick then reads those fields to decide what the
 * button does.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.AdModule;
import com.zenvalia.app.entity.LiveDetailEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailActivity extends BaseFragmentActivity {
	private TextView title;
	private ImageView img_back;
	private ImageView detail_image;
	private ImageView person_img;
	private TextView detail_text;
	private TextView detail_name;
	private TextView detail_time;
	private TextView detail_intro;
	private TextView live_reserve;
	private TextView jianjie_title;
	View viewline;
	private String live_type;// 0是预定，1是正在直播，2是回放
	/**
	 * Set only for states 1 and 2, and passed on when joining or replaying.
	 */
	private String liveId;
	private String userId;
	/**
	 * Replay URLs from the reply, set only in state 2 and forwarded as an array extra.
	 */
	private String[] liveUrl;
	/**
	 * Set to "0" only when the booking is still open; onClick books only in that case.
	 */
	private String isFollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livedetailsactivity);
		initView();
		showLoadingDialog();
		getDetail();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("直播详情");
		img_back = (ImageView) findViewById(R.id.head_back);
		img_back.setVisibility(View.VISIBLE);
		detail_image = (ImageView) findViewById(R.id.detail_image);
		// Sizes the cover to the full screen width with a height of two fifths of it. The integer
		// division runs first, so a width of 1080 px gives 1080 / 5 = 216, times 2 = 432 px, and a
		// width of 1082 px also gives 432.
		detail_image.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWith(LiveDetailActivity.this), Utils.getScreenWith(LiveDetailActivity.this) / 5 * 2));
		person_img = (ImageView) findViewById(R.id.person_img);
		detail_text = (TextView) findViewById(R.id.detail_text);
		detail_name = (TextView) findViewById(R.id.detail_name);
		detail_time = (TextView) findViewById(R.id.detail_time);
		detail_intro = (TextView) findViewById(R.id.detail_intro);
		live_reserve = (TextView) findViewById(R.id.live_reserve);
		jianjie_title = (TextView) findViewById(R.id.jianjie_title);
		viewline = findViewById(R.id.viewline);
		img_back.setOnClickListener(this);
		live_reserve.setOnClickListener(this);

	}

	public void getDetail() {
		// The callback wraps the raw reply in a what = 1 message, so the views are updated on the
		// handle Handler's thread rather than on whatever thread AdModule calls back from.
		String id = getIntent().getStringExtra("id");
		AdModule adModule = new AdModule();
		adModule.getlivedetail(id, new AdModule.CallJson() {
			@Override
			public void callJson(String json) {
				Message msg = new Message();
				msg.obj = json;
				msg.what = 1;
				handle.sendMessage(msg);
			}
		});
	}

	// 预约直播或者是预约该用户的直播
	public void guanzhuLiveOrMember(String userId) {
		// Only a reply of exactly "1" counts as success. The button then takes the same booked
		// text, colour and background used when the reply already shows a booking, and stops
		// taking clicks so the booking is not sent again.
		LiveHttpHelper.getInstance().concernFriend(userId, new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				if (json.equals("1")) {
					live_reserve.setText("已预定");
					live_reserve.setTextColor(getResources().getColor(R.color.help_button_view));
					live_reserve.setBackgroundResource(R.drawable.rese_live);
					live_reserve.setClickable(false);
					ToastUtil.showShort("预定成功");
				} else {
					ToastUtil.showShort("预定失败");
				}
			}
		});
	}

	/**
	 * Created as a field with the no-argument constructor, so it is bound to the looper of the
	 * thread that constructs the activity.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				String json = (String) msg.obj;
				// The AdModule callback delivers the literal "faild" on failure; only other
				// replies are parsed as JSON.
				if (json.equals("faild")) {
					dismissDialog();
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject jsonobject = new JSONObject(json);
						String code = jsonobject.getString("code");
						// Only code 1000 fills the screen; any other code leaves the views as they
						// are and falls through to the dialog dismissal below.
						switch (Integer.parseInt(code)) {
						case 1000:
							LiveDetailEntity result = JsonUtils.getEntityByJson(json, LiveDetailEntity.class);
							HttpUtil.LoadImage(Utils.getSpliceURL(result.getData().getImage()), detail_image);
							HttpUtil.LoadRoundImage(Utils.getSpliceURL(result.getData().getPicture()), person_img);
							detail_text.setText(result.getData().getTitle());
							detail_intro.setText(result.getData().getIntro());
							detail_name.setText(result.getData().getNickName());
							detail_time.setText(Utils.changeDate2(result.getData().getStartDateTime()));
							userId = result.getData().getUserId();
							// 现在状态
							detail_time.setVisibility(View.VISIBLE);
							jianjie_title.setVisibility(View.VISIBLE);
							live_reserve.setVisibility(View.VISIBLE);
							viewline.setVisibility(View.VISIBLE);

							if (result.getData().getState().equals("0")) {
								// 直播预定,这里是本人直播，不能预定
								if (result.getData().getUserId().equals(UserInfo.getInstance().getUserId())) {
									live_reserve.setText("已预定");
									live_reserve.setTextColor(getResources().getColor(R.color.help_button_view));
									live_reserve.setBackgroundResource(R.drawable.rese_live);
									live_reserve.setClickable(false);
								} else {
									live_type = "0";
									// 是否已预定
									if (result.getData().getIsFollow().equals("0")) {
										live_reserve.setText("预定此直播");
										isFollow = "0";
									} else {
										live_reserve.setText("已预定");
										live_reserve.setTextColor(getResources().getColor(R.color.help_button_view));
										live_reserve.setBackgroundResource(R.drawable.rese_live);
										live_reserve.setClickable(false);
									}

								}

							} else if (result.getData().getState().equals("1")) {
								// 正在直播
								live_type = "1";
								live_reserve.setText("正在直播");
								liveId = result.getData().getLiveId(); // 该属性用来赋值到CurLiveInfo中
								
								
							} else {
								// 回放
								live_type = "2";
								live_reserve.setText("查看回放");
								liveId = result.getData().getLiveId();
								liveUrl = result.getData().getUrl();
								// Leaves the code switch, as the break after this if chain does
								// for the other states.
								break;
							}

							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(R.string.fmt_iap_err);
					}
				}
				// Runs for every what = 1 message, so the loading dialog also closes for unknown
				// codes and after a parse error.
				dismissDialog();
				break;
			}

			}
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.live_reserve:
			if (live_type.equals("0")) {
				// 未开始
				if (isFollow.equals("0")) {
					// 关注
					guanzhuLiveOrMember(userId);
				}
			} else if (live_type.equals("1")) {
				// 正在直播
				Intent intent = new Intent(LiveDetailActivity.this, LiveActivity.class);
				// LiveActivity gets the room through shared state rather than the intent. idStatus
				// 0 is set on the MySelfInfo singleton and the live id on the static CurLiveInfo
				// before the activity starts.
				MySelfInfo.getInstance().setIdStatus(0);
				CurLiveInfo.setLiveId(liveId);
				startActivity(intent);
			} else if (live_type.equals("2")) {
				// 回放
				Intent intent = new Intent(LiveDetailActivity.this, UhutPlayerActivity.class);
				// The replay screen receives the id and the URL array as intent extras.
				intent.putExtra("liveId", liveId);
				intent.putExtra("liveUrl", liveUrl);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
