/*
 * Finds http, https and www links in text, either returning the first one or turning each into a
 * clickable span. getClickStr marks up the given Spannable in place through dealClick, which spans
 * one link per call and recurses for the rest; a click passes the matched text to an
 * OnUrlClickListener.
 */
package com.zenvalia.uhutilvb.presenters.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {

    /**
     * http(s)://或www.开头<br>
     */
    public static final String HTTP_PATTERN = "((http|https)://|www\\.)([0-9]|[a-z]|[A-Z])+\\.([0-9]|[a-z]|[A-Z]|\\=|\\?|\\.|_|&|%|#|\\\\|\\/|:|-)+";

    public static interface OnUrlClickListener {
        void onUrlClick(String url);
    }

    public static Spannable getClickStr(Context context, Spannable spannableString, OnUrlClickListener listener) {
        return getClickStr(context, spannableString, listener, true);
    }

    /**
     * Any exception while adding spans is swallowed, so the text comes back with whatever spans
     * were set before the failure.
     */
    public static Spannable getClickStr(Context context, Spannable spannableString, final OnUrlClickListener listener, boolean changeColor) {
        Pattern pattern = Pattern.compile(HTTP_PATTERN);
        try {
            dealClick(context, spannableString, pattern, 0, listener, changeColor);
        } catch (Exception e) {
        }
        return spannableString;
    }

    /**
     * 获取String中的http链接
     *
     * @param str
     * @return 有http链接则不为null 无http链接则为null
     */
    public static String getHttpUrl(String str) {
        String url = null;
        if (str != null && !str.isEmpty()) {
            Pattern pattern = Pattern.compile(HTTP_PATTERN);
            Matcher match = pattern.matcher(str);
            if (match.find()) {
                url = match.group();
            }
        }
        return url;
    }

    private static void dealClick(Context context, Spannable s, Pattern pattern, int start, final OnUrlClickListener listener, final boolean changeColor) {
        Matcher match = pattern.matcher(s);
        while (match.find()) {
            final String key = match.group();
            // Each recursive call rescans from the start of the text, so matches before the
            // previous link's end are skipped here.
            if (match.start() < start) {
                continue;
            }
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onUrlClick(key);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // With changeColor false the link keeps the superclass's default look.
                    if (changeColor) {
                        ds.setColor(0xFF99CC33);
                        ds.setUnderlineText(true);
                    } else {
                        super.updateDrawState(ds);
                    }
                }
            };
            int end = match.start() + key.length();
            s.setSpan(clickSpan, match.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (end < s.length()) {
                dealClick(context, s, pattern, end, listener, changeColor);
            }
            break;
        }
    }
}
