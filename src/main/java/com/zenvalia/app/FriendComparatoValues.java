/*
 * Sorts friend message entries newest first by parsing each getReplyTime with "yyyy-MM-dd
 * HH:mm:ss" and comparing the millisecond values.
 */
package com.zenvalia.app;

import android.annotation.SuppressLint;

import com.zenvalia.app.entity.FirendsMessageNewsEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class FriendComparatoValues implements Comparator<FirendsMessageNewsEntity>{
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Date date1;
	Date date2;
	@Override
	public int compare(FirendsMessageNewsEntity lef, FirendsMessageNewsEntity rh) {
		// Stays 0 when both times are equal, which includes two unparseable times, so such entries
		// keep an equal rank.
		int flag =0;
		String lString = lef.getReplyTime();
		String rString = rh.getReplyTime();
		// An unparseable reply time counts as the oldest, so it sorts last.
		try {
			date1 = dateFormat.parse(lString);
		} catch (ParseException e) {
			e.printStackTrace();
			date1 = new Date(Long.MIN_VALUE);
		}
		try {
			date2 = dateFormat.parse(rString);
		} catch (ParseException e) {
			e.printStackTrace();
			date2 = new Date(Long.MIN_VALUE);
		}
		
		// The comparison is reversed: a reply at 10:00 against one at 09:00 on the same day yields
		// -1, so the 10:00 reply comes first.
		if (date1.getTime() > date2.getTime())
            flag = -1;
        if (date1.getTime() < date2.getTime())
            flag = 1;
		
		return flag;
	}

}
