/*
 * Sorts running records newest first by parsing each getEndDateTime with the pattern "yyyy-MM-dd
 * HH:mm:ss".
 */
package com.zenvalia.app;

import com.zenvalia.app.entity.Running_DBdates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ComparatorValues implements Comparator<Running_DBdates> {
	Date date1;
	Date date2;
	/**
	 * The formatter and the date fields belong to the instance and are overwritten on every
	 * compare, so one instance should not be used from several threads at once.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@Override
	public int compare(Running_DBdates lhs, Running_DBdates rhs) {
		String lString = lhs.getEndDateTime();
		String rString = rhs.getEndDateTime();
		try {
			date1 = dateFormat.parse(lString);
			date2 = dateFormat.parse(rString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int flag = 0;
		// The ordering is reversed: for two records on the same day ending at 10:00 and 09:00,
		// compare returns -1, so 10:00 sorts first.
		if (date1.getTime() > date2.getTime())
			flag = -1;
		if (date1.getTime() < date2.getTime())
			flag = 1;
		return flag;
	}

}
