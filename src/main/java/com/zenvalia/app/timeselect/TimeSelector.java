package com.zenvalia.app.timeselect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvalia.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom dialog to pick a date and time between a start and an end ("yyyy-MM-dd HH:mm"). It opens
 * at the start; on confirm the chosen time, kept within the two, goes to the ResultHandler in the
 * same format.
 */
public class TimeSelector {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private ResultHandler handler;
	private Dialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Calendar startTime = Calendar.getInstance();
	private Calendar endTime = Calendar.getInstance();

	public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.handler = resultHandler;
		SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
		try {
			startTime.setTime(format.parse(startDate));
			endTime.setTime(format.parse(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		View view = LayoutInflater.from(context).inflate(R.layout.timeselector, null);
		datePicker = (DatePicker) view.findViewById(R.id.timeselector_date);
		timePicker = (TimePicker) view.findViewById(R.id.timeselector_time);
		TextView cancel = (TextView) view.findViewById(R.id.timeselector_cancel);
		TextView title = (TextView) view.findViewById(R.id.timeselector_title);
		TextView confirm = (TextView) view.findViewById(R.id.timeselector_confirm);
		cancel.setText("取消");
		title.setText("选择时间");
		confirm.setText("确定");

		datePicker.setMinDate(startTime.getTimeInMillis());
		datePicker.setMaxDate(endTime.getTimeInMillis());
		datePicker.updateDate(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH),
				startTime.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setHour(startTime.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(startTime.get(Calendar.MINUTE));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.handle(getSelectedTime());
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	private String getSelectedTime() {
		Calendar selected = Calendar.getInstance();
		selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute(), 0);
		Date time = selected.getTime();
		// the time wheel has no limits of its own
		if (time.before(startTime.getTime())) {
			time = startTime.getTime();
		} else if (time.after(endTime.getTime())) {
			time = endTime.getTime();
		}
		return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(time);
	}

	public void show() {
		dialog.show();
	}

	public interface ResultHandler {
		void handle(String time);
	}
}
