/*
 * Lists the current user's stored group-join records from the local database, newest first, and
 * lets the user approve a pending request. The constructor loads every AddGroupListEntity whose
 * userId matches UserInfo's current user. getView reads that list in reverse order and picks each
 * row's look from its operationType string. Tapping the button on a row of type "0" calls
 * passGroupUser; a success reply updates the row's views, writes type "1" back to the database and
 * reloads the list. Tapping a row with a non-null type opens AddGroupConfirmActivity with that
 * record's details.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.AddGroupConfirmActivity;
import com.zenvalia.app.entity.AddGroupListEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * The backing list is loaded in the constructor and replaced after each approved request. It is
 * null when the initial query throws.
 */
public class AddGroupListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Holds the current user's records in query order; getView shows them reversed. passGroupUser
	 * reads this list and replaces it after an approval.
	 */
	List<AddGroupListEntity> userinfoChatUserDates;
	/**
	 * Database handle from DBUtils. It serves the initial query and, after an approval, the update
	 * and re-query.
	 */
	DbManager db;

	public AddGroupListAdapter(Context context) {
		db = DBUtils.getInstence().getDB();
		this.context = context;
		try {
			// A DbException leaves the list null, and getCount then reports zero rows.
			userinfoChatUserDates = db.selector(AddGroupListEntity.class).where("userId", "=", UserInfo.getInstance().getUserId()).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// Returns zero, so no rows are drawn, when the constructor's query failed.
		return userinfoChatUserDates != null ? userinfoChatUserDates.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userinfoChatUserDates != null ? userinfoChatUserDates.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is the adapter index itself, not the reversed list position used in getView.
		return userinfoChatUserDates != null ? position : 0;
	}


	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

			}
		}
	};

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Reverses the order so the last stored record is shown first. With 5 records, index 0
		// maps to position 4 and index 4 to position 0. Every lookup below, including those inside
		// the click listeners, uses this reversed position.
		final int position = userinfoChatUserDates.size() - index - 1;
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.addgroup_item, null);
			holder = new ViewHolder();
			holder.addgroup_tv = (TextView) convertView.findViewById(R.id.addgroup_tv);
			holder.addgroup_bt = (TextView) convertView.findViewById(R.id.addgroup_bt);
			holder.addgroup_iv = (ImageView) convertView.findViewById(R.id.addgroup_iv);
			holder.addgroup_tv_day = (TextView) convertView.findViewById(R.id.addgroup_tv_day);
			holder.addgroup_tv_group_type = (TextView) convertView.findViewById(R.id.addgroup_tv_group_type);
			holder.addgroup_tv_name = (TextView) convertView.findViewById(R.id.addgroup_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind. It replaces the one left by any earlier row this
		// recycled view showed, so a click always acts on the current position.
		holder.addgroup_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUhut.e("点击事件", "点击事件");
				// Only pending records (type "0") send the approval. For any other type the click
				// only writes a log line.
				if ("0".equals(userinfoChatUserDates.get(position).getOperationType())) {
					passGroupUser(1, position, "接受申请", holder.addgroup_bt, holder.addgroup_tv_day, holder.addgroup_tv_group_type);
				}
			}
		});
		HttpUtil.LoadRoundImage(Utils.getSpliceURL(userinfoChatUserDates.get(position).getUserImage()), holder.addgroup_iv);
		holder.addgroup_tv.setText(userinfoChatUserDates.get(position).getMessage());
		holder.addgroup_tv_name.setText(userinfoChatUserDates.get(position).getFromUserIdName());
		// Resets the row to the pending look before the type checks, so a recycled view does not
		// keep the status label, date or hidden button of an earlier row. Types "1" to "7" then
		// override this.
		holder.addgroup_bt.setVisibility(View.VISIBLE);
		holder.addgroup_bt.setText("加入");
		holder.addgroup_tv_group_type.setVisibility(View.GONE);
		holder.addgroup_tv_day.setVisibility(View.GONE);
		// Rows with a null type get no click handler (see the else branch) and keep the pending
		// look.
		if (userinfoChatUserDates.get(position).getOperationType() != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AddGroupConfirmActivity.class);
					intent.putExtra("imageUrl", Utils.getSpliceURL(userinfoChatUserDates.get(position).getUserImage()));
					intent.putExtra("nikename", userinfoChatUserDates.get(position).getFromUserIdName());
					intent.putExtra("gender", userinfoChatUserDates.get(position).getUserGender());
					intent.putExtra("distance", userinfoChatUserDates.get(position).getUserDistance());
					// Concatenating with "" sends the combined user-and-group id as a string
					// extra.
					intent.putExtra("dbID", userinfoChatUserDates.get(position).getUserIdAndGpId() + "");
					intent.putExtra("content", holder.addgroup_tv.getText() + "");
					intent.putExtra("state", userinfoChatUserDates.get(position).getOperationType() + "");
					// Passes the whole record as an extra, which compiles only if
					// AddGroupListEntity is Serializable or Parcelable.
					intent.putExtra("data", userinfoChatUserDates.get(position));
					context.startActivity(intent);
				}
			});

			// Each status block hides the button, shows a fixed status label and renders the
			// record's date; types "3" to "7" also set the message text again. Types are compared
			// as exact strings, so a value such as "01" matches no block and keeps the pending
			// look.
			if (userinfoChatUserDates.get(position).getOperationType().equals("1")) {
				holder.addgroup_bt.setVisibility(View.GONE);
				holder.addgroup_tv_group_type.setVisibility(View.VISIBLE);
				holder.addgroup_tv_group_type.setText("已同意");
				holder.addgroup_tv_day.setVisibility(View.VISIBLE);
				// The stored day is a decimal count of seconds, turned into milliseconds here:
				// "1700000000" becomes 1700000000000.
				long time = Long.parseLong(userinfoChatUserDates.get(position).getAddgroupDay()) * 1000;
				LogUhut.e("time", "[][1][]" + time);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date datess;
				try {
					datess = new Date(time);
					Date datesnow = new Date();
					//本周第一天（周日）
					Calendar cal = Calendar.getInstance();
					// Moves the calendar to Sunday (DAY_OF_WEEK 1) within its current week,
					// keeping the current time of day. Dates after this instant are shown by
					// weekday name.
					cal.set(Calendar.DAY_OF_WEEK, 1);
					df.format(cal.getTime());
					long oldweek = cal.getTime().getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(datesnow);
					// One day before now, used below to detect "yesterday" by date string.
					calendar.add(Calendar.DATE, -1);
					//得到前一天的时间
					Date dBefore = calendar.getTime();
					LogUhut.e("昨天", "" + df.format(dBefore));
					LogUhut.e("今天天", "" + df.format(datesnow));
					// Compares yyyy-MM-dd strings in the default time zone, so today and yesterday
					// are judged by calendar date, not by 24-hour spans. The outcome is the today
					// label, the yesterday label, the full weekday name ("EEEE") for later dates
					// in the current week, or else the yyyy-MM-dd date.
					if (df.format(datess).equals(df.format(datesnow))) {
						holder.addgroup_tv_day.setText("今天");
					} else if (df.format(dBefore).equals(df.format(datess))) {
						holder.addgroup_tv_day.setText("昨天");
					} else {
						if (oldweek < datess.getTime()) {
							holder.addgroup_tv_day.setText("" + sdf.format(datess));
						} else {
							holder.addgroup_tv_day.setText("" + df.format(datess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Same layout and date rules as type "1", with a different status label.
			if (userinfoChatUserDates.get(position).getOperationType().equals("2")) {
				holder.addgroup_bt.setVisibility(View.GONE);
				holder.addgroup_tv_group_type.setVisibility(View.VISIBLE);
				holder.addgroup_tv_group_type.setText("已拒绝");
				holder.addgroup_tv_day.setVisibility(View.VISIBLE);

				long time = Long.parseLong(userinfoChatUserDates.get(position).getAddgroupDay()) * 1000;

				LogUhut.e("time", "[][1][]" + time);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date datess;
				try {
					datess = new Date(time);
					Date datesnow = new Date();

					//本周第一天（周日）
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_WEEK, 1);
					df.format(cal.getTime());
					long oldweek = cal.getTime().getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(datesnow);
					calendar.add(Calendar.DATE, -1);
					//得到前一天的时间
					Date dBefore = calendar.getTime();
					LogUhut.e("昨天", "" + df.format(dBefore));
					LogUhut.e("今天天", "" + df.format(datesnow));
					if (df.format(datess).equals(df.format(datesnow))) {
						holder.addgroup_tv_day.setText("今天");
					} else if (df.format(dBefore).equals(df.format(datess))) {
						holder.addgroup_tv_day.setText("昨天");
					} else {
						if (oldweek < datess.getTime()) {
							holder.addgroup_tv_day.setText("" + sdf.format(datess));
						} else {
							holder.addgroup_tv_day.setText("" + df.format(datess));
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Types "3" to "7" follow the same pattern, each with its own fixed status label.
			if (userinfoChatUserDates.get(position).getOperationType().equals("3")) {
				holder.addgroup_tv.setText(userinfoChatUserDates.get(position).getMessage());
				holder.addgroup_bt.setVisibility(View.GONE);
				holder.addgroup_tv_group_type.setVisibility(View.VISIBLE);
				holder.addgroup_tv_group_type.setText("退出社团");
				holder.addgroup_tv_day.setVisibility(View.VISIBLE);

				long time = Long.parseLong(userinfoChatUserDates.get(position).getAddgroupDay()) * 1000;
				LogUhut.e("time", "[][1][]" + time);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date datess;
				try {
					datess = new Date(time);
					Date datesnow = new Date();

					//本周第一天（周日）
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_WEEK, 1);
					df.format(cal.getTime());
					long oldweek = cal.getTime().getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(datesnow);
					calendar.add(Calendar.DATE, -1);
					//得到前一天的时间
					Date dBefore = calendar.getTime();

					if (df.format(datess).equals(df.format(datesnow))) {
						holder.addgroup_tv_day.setText("今天");
					} else if (df.format(dBefore).equals(df.format(datess))) {
						holder.addgroup_tv_day.setText("昨天");
					} else {
						if (oldweek < datess.getTime()) {
							holder.addgroup_tv_day.setText("" + sdf.format(datess));
						} else {
							holder.addgroup_tv_day.setText("" + df.format(datess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (userinfoChatUserDates.get(position).getOperationType().equals("4")) {
				holder.addgroup_tv.setText(userinfoChatUserDates.get(position).getMessage());
				holder.addgroup_bt.setVisibility(View.GONE);
				holder.addgroup_tv_group_type.setVisibility(View.VISIBLE);
				holder.addgroup_tv_group_type.setText("拒绝加入");
				holder.addgroup_tv_day.setVisibility(View.VISIBLE);

				long time = Long.parseLong(userinfoChatUserDates.get(position).getAddgroupDay()) * 1000;
				LogUhut.e("time", "[][1][]" + time);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date datess;
				try {
					datess = new Date(time);
					Date datesnow = new Date();

					//本周第一天（周日）
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_WEEK, 1);
					df.format(cal.getTime());
					long oldweek = cal.getTime().getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(datesnow);
					calendar.add(Calendar.DATE, -1);
					//得到前一天的时间
					Date dBefore = calendar.getTime();

					if (df.format(datess).equals(df.format(datesnow))) {
						holder.addgroup_tv_day.setText("今天");
					} else if (df.format(dBefore).equals(df.format(datess))) {
						holder.addgroup_tv_day.setText("昨天");
					} else {
						if (oldweek < datess.getTime()) {
							holder.addgroup_tv_day.setText("" + sdf.format(datess));
						} else {
							holder.addgroup_tv_day.setText("" + df.format(datess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Same pattern as the blocks above, with a different status label.
			if (userinfoChatUserDates.get(position).getOperationType().equals("5")) {
				holder.addgroup_tv.setText(userinfoChatUserDates.get(position).getMessage());
				holder.addgroup_bt.setVisibility(View.GONE);
				holder.addgroup_tv_group_type.setVisibility(View.VISIBLE);
				holder.addgroup_tv_group_type.setText("被踢出");
				holder.addgroup_tv_day.setVisibility(View.VISIBLE);

				long time = Long.parseLong(userinfoChatUserDates.get(position).getAddgroupDay()) * 1000;
				LogUhut.e("time", "[][1][]" + time);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date datess;
				try {
					datess = new Date(time);
					Date datesnow = new Date();

					//本周第一天（周日）
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_WEEK, 1);
					df.format(cal.getTime());
					long oldweek = cal.getTime().getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(datesnow);
					calendar.add(Calendar.DATE, -1);
					//得到前一天的时间
					Date dBefore = calendar.getTime();

					if (df.format(datess).equals(df.format(datesnow))) {
						holder.addgroup_tv_day.setText("今天");
					} else if (df.format(dBefore).equals(df.format(datess))) {
						holder.addgroup_tv_day.setText("昨天");
					} else {
						if (oldweek < datess.getTime()) {
							holder.addgroup_tv_day.setText("" + sdf.format(datess));
						} else {
							holder.addgroup_tv_day.setText("" + df.format(datess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (userinfoChatUserDates.get(position).getOperationType().equals("6")) {
				holder.addgroup_tv.setText(userinfoChatUserDates.get(position).getMessage());
				holder.addgroup_bt.setVisibility(View.GONE);
				holder.addgroup_tv_group_type.setVisibility(View.VISIBLE);
				holder.addgroup_tv_group_type.setText("同意加入");
				holder.addgroup_tv_day.setVisibility(View.VISIBLE);
				long time = Long.parseLong(userinfoChatUserDates.get(position).getAddgroupDay()) * 1000;
				LogUhut.e("time", "[][1][]" + time);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date datess;
				try {
					datess = new Date(time);
					Date datesnow = new Date();

					//本周第一天（周日）
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_WEEK, 1);
					df.format(cal.getTime());
					long oldweek = cal.getTime().getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(datesnow);
					calendar.add(Calendar.DATE, -1);
					//得到前一天的时间
					Date dBefore = calendar.getTime();

					if (df.format(datess).equals(df.format(datesnow))) {
						holder.addgroup_tv_day.setText("今天");
					} else if (df.format(dBefore).equals(df.format(datess))) {
						holder.addgroup_tv_day.setText("昨天");
					} else {
						if (oldweek < datess.getTime()) {
							holder.addgroup_tv_day.setText("" + sdf.format(datess));
						} else {
							holder.addgroup_tv_day.setText("" + df.format(datess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The last status type. Any value outside "0" to "7" keeps the reset pending look.
			if (userinfoChatUserDates.get(position).getOperationType().equals("7")) {
				holder.addgroup_tv.setText(userinfoChatUserDates.get(position).getMessage());
				holder.addgroup_bt.setVisibility(View.GONE);
				holder.addgroup_tv_group_type.setVisibility(View.VISIBLE);
				holder.addgroup_tv_group_type.setText("已解散");
				holder.addgroup_tv_day.setVisibility(View.VISIBLE);
				long time = Long.parseLong(userinfoChatUserDates.get(position).getAddgroupDay()) * 1000;
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date datess;
				try {
					datess = new Date(time);
					Date datesnow = new Date();

					//本周第一天（周日）
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_WEEK, 1);
					df.format(cal.getTime());
					long oldweek = cal.getTime().getTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(datesnow);
					calendar.add(Calendar.DATE, -1);
					//得到前一天的时间
					Date dBefore = calendar.getTime();

					if (df.format(datess).equals(df.format(datesnow))) {
						holder.addgroup_tv_day.setText("今天");
					} else if (df.format(dBefore).equals(df.format(datess))) {
						holder.addgroup_tv_day.setText("昨天");
					} else {
						if (oldweek < datess.getTime()) {
							holder.addgroup_tv_day.setText("" + sdf.format(datess));
						} else {
							holder.addgroup_tv_day.setText("" + df.format(datess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Clears any listener left from an earlier row in a recycled view, so a record without
			// a type cannot open the detail screen.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}


	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		private TextView addgroup_bt, addgroup_tv, addgroup_tv_group_type, addgroup_tv_day, addgroup_tv_name;
		private ImageView addgroup_iv;
	}

	/**
	 * 提交入团申请的审核结果
	 */
	private void passGroupUser(int isPass, final int position, String reason, final TextView addgroupBt, final TextView addgroupTvDay, final TextView addgroupTvGroupType) {
		// Every value is sent as a string: the record's group id, the requesting user's id
		// (fromUserId), the pass flag and the reason text. The three views passed in are the ones
		// bound to the row when its button was tapped.
		Map<String, Object> map = new HashMap<>();
		map.put("groupId", "" + userinfoChatUserDates.get(position).getGroupId());
		map.put("userId", "" + userinfoChatUserDates.get(position).getFromUserId());
		map.put("isPass", "" + isPass);
		map.put("reason", "" + reason);
		HttpHelper hp = new HttpHelper();
		LogUhut.e("参数", "通过申请参数 = " + map.toString());
		// Sends the map to the /group/passGroupUser path through HttpHelper. The reply arrives in
		// callString as a raw string.
		hp.getResult(map, "passGroupUser", "/group/passGroupUser", new HttpHelper.CallResult() {
			@Override
			public void callString(String result) {
				LogUhut.e("请求出错", "------" + result);
				// A reply that does not end in "}", or equals "faild", shows the network-error
				// toast. Parsing is still attempted afterwards, and a non-JSON reply ends in the
				// caught JSONException.
				if (!result.endsWith("}")) {
					ToastUtil.showNetDisConect();
				} else if (result.equals("faild")) {
					ToastUtil.showNetDisConect();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only a msg of exactly "success" counts as approved; any other msg shows the
					// failure toast. A reply without a msg key throws a JSONException, which is
					// caught below.
					if (jsonObject.getString("msg").equals("success")) {
						LogUhut.e("加入成功", "加入成功");
						addgroupBt.setText("已接受");
						addgroupBt.setVisibility(View.GONE);
						addgroupTvGroupType.setVisibility(View.VISIBLE);
						addgroupTvGroupType.setText("已同意");
						addgroupTvDay.setVisibility(View.VISIBLE);
						long time = Long.parseLong(userinfoChatUserDates.get(position).getAddgroupDay()) * 1000;
						SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						Date datess;
						try {
							datess = new Date(time);
							//本周第一天（周日）
							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.DAY_OF_WEEK, 1);
							df.format(cal.getTime());
							long oldweek = cal.getTime().getTime();
							// Unlike getView, this has only two outcomes. A time after the week's
							// start shows the today label; anything earlier shows the yyyy-MM-dd
							// date.
							if (oldweek < datess.getTime()) {
								addgroupTvDay.setText("今天");
							} else {
								addgroupTvDay.setText("" + df.format(datess));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtil.showShort("添加成功");
						try {
							// Saves type "1" so later binds show the accepted look. It then
							// reloads the whole list from the database, replacing the field.
							userinfoChatUserDates.get(position).setOperationType("1");
							db.update(userinfoChatUserDates.get(position));
							userinfoChatUserDates = db.selector(AddGroupListEntity.class).where("userId", "=", UserInfo.getInstance().getUserId()).findAll();
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.showShort("失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
