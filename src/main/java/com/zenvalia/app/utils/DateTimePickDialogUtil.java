package com.zenvalia.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker of the challenge forms. The picked time is written into the given TextView
 * as "yyyy-MM-dd HH:mm" (the forms add ":00" when they send it).
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final String initDateTime;

	/** initDateTime is the picker's first value, "yyyy年MM月dd日 HH:mm"; now when it does not parse. */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/** type 1 picks a start time, 0 an end time (only the title differs). */
	public AlertDialog dateTimePicKDialog(final TextView inputDate, int type) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			// keeps now
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(type == 1 ? "开始时间" : "结束时间")
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute());
						inputDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(picked.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return dialog;
	}
}
