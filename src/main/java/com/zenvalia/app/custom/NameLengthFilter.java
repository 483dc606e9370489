package com.zenvalia.app.custom;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a name by width: a Chinese character counts 2, any other character 1, and input beyond
 * the given total is cut off.
 */
public class NameLengthFilter implements InputFilter {
    private int maxCount;

    public NameLengthFilter(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        // what stays of the old text
        int kept = count(dest, 0, dstart) + count(dest, dend, dest.length());
        int room = maxCount - kept;
        for (int i = start; i < end; i++) {
            room -= weight(source.charAt(i));
            if (room < 0) {
                return source.subSequence(start, i);
            }
        }
        return null;
    }

    private static int count(CharSequence s, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            n += weight(s.charAt(i));
        }
        return n;
    }

    private static int weight(char c) {
        return (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
    }
}
