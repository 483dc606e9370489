/*
 * Text trimming for the UI.
 */
package com.zenvalia.uhutilvb.presenters.utils;

/**
 * 界面文字工具
 */
public class UIUtils {

    /** 超过 len 个字的部分换成 "..." */
    public static String getLimitString(String s, int len) {
        // A null string gives "". Example: ("abcdef", 3) gives "abc..."; a negative len makes
        // substring throw.
        if (s == null) {
            return "";
        }
        if (s.length() <= len) {
            return s;
        }
        return s.substring(0, len) + "...";
    }
}
