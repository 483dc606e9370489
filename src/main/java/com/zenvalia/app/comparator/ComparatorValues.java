/*
 * Sorts Running_DBdates records by end time and, in the nested mComparator, TrainPlanDb records by
 * modify time, both newest first. Each compare call parses the two timestamp strings with the
 * pattern yyyy-MM-dd HH:mm:ss into the instance's date fields, overwriting them on every call. It
 * then returns -1, 0 or 1 from their millisecond values.
 */
package com.zenvalia.app.comparator;

import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.TrainPlanDb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * @see Comparator Date值比较排序
 */
public class ComparatorValues implements Comparator<Running_DBdates> {
    Date date1;
    Date date2;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int compare(Running_DBdates o1, Running_DBdates o2) {
        String dt1 = o1.getEndDateTime();
        String dt2 = o2.getEndDateTime();
        try {
            date1 = simpleDateFormat.parse(dt1);
            date2 = simpleDateFormat.parse(dt2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int i = 0;

        // A later end time gives -1, so it sorts first. For end times one second apart, the later
        // one's getTime is 1000 larger, so it comes before the other; equal times give 0.
        if (date1.getTime() > date2.getTime()) {
            i = -1;
        }
        if (date1.getTime() < date2.getTime()) {
            i = 1;
        }

        return i;
    }

    /**
     * Uses the same newest-first ordering for TrainPlanDb, keyed on modify time. Each string falls
     * back to the smallest Date on its own when it fails to parse.
     */
    public static class mComparator implements Comparator<TrainPlanDb> {
        Date date1;
        Date date2;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public int compare(TrainPlanDb o1, TrainPlanDb o2) {
            String dt1 = o1.getModifyDateTime();
            String dt2 = o2.getModifyDateTime();
            // An unparseable modify time counts as the oldest, so it sorts last.
            try {
                date1 = simpleDateFormat.parse(dt1);
            } catch (ParseException e) {
                e.printStackTrace();
                date1 = new Date(Long.MIN_VALUE);
            }
            try {
                date2 = simpleDateFormat.parse(dt2);
            } catch (ParseException e) {
                e.printStackTrace();
                date2 = new Date(Long.MIN_VALUE);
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
}
