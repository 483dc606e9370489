/*
 * Orders friend message entries newest first by reply time. Each reply time string is parsed with
 * the yyyy-MM-dd HH:mm:ss pattern, and the two millisecond values are compared.
 */
package com.zenvalia.app.comparator;

import android.annotation.SuppressLint;

import com.zenvalia.app.entity.FirendsMessageNewsEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * @see Comparator Date值比较排序
 */
public class FriendComparatoValues implements Comparator<FirendsMessageNewsEntity> {
    Date date1;
    Date date2;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int compare(FirendsMessageNewsEntity o1, FirendsMessageNewsEntity o2) {
        String dt1 = o1.getReplyTime();
        String dt2 = o2.getReplyTime();

        // An unparseable reply time counts as the oldest, so it sorts last.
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

        // The comparison is reversed for descending order. A reply at 10:00:05 against one at
        // 10:00:00 on the same day gives -1, so the later reply comes first; equal times give 0.
        if (date1.getTime() > date2.getTime()) {
            i = -1;
        }
        if (date1.getTime() < date2.getTime()) {
            i = 1;
        }
        return i;

    }
}
