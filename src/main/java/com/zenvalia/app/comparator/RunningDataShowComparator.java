/*
 * Sorts running list items newest first by their time string, parsed as yyyy-MM-dd HH:mm:ss, and
 * returns -1, 0 or 1.
 */
package com.zenvalia.app.comparator;

import com.zenvalia.app.entity.RunningListItemEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class RunningDataShowComparator implements Comparator<RunningListItemEntity> {
    Date date1;
    Date date2;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int compare(RunningListItemEntity o1, RunningListItemEntity o2) {
        String dt1 = o1.getTime();
        String dt2 = o2.getTime();
        // Both dates are reset before each parse. A string that fails to parse stays at the
        // smallest Date and sorts after all parseable items, rather than keeping the previous
        // call's value.
        date1 = new Date(Long.MIN_VALUE);
        date2 = new Date(Long.MIN_VALUE);
        try {
            date1 = simpleDateFormat.parse(dt1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = simpleDateFormat.parse(dt2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int i = 0;

        if (date1.getTime() > date2.getTime()) {
            i = -1;
        }
        if (date1.getTime() < date2.getTime()) {
            i = 1;
        }

        return i;

    }
}
