/*
 * Wrappers around android.util.Log that print a message only when the level held in MySelfInfo is
 * at or above the message's level.
 */
package com.zenvalia.uhutilvb.presenters.utils;

import android.util.Log;

import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;

/**
 * 直播模块的日志, printed up to the level MySelfInfo holds.
 */
public class SxbLog {

    /**
     * Order matters: levels are compared by ordinal, so a setting prints its own level and every
     * level listed before it.
     */
    public enum SxbLogLevel {
        OFF,
        ERROR,
        WARN,
        INFO,
        DEBUG
    }

    private static boolean on(SxbLogLevel level) {
        // Example: with INFO (ordinal 3), e, w and i print and d (ordinal 4) does not; OFF
        // (ordinal 0) prints nothing.
        return MySelfInfo.getInstance().getLogLevel().ordinal() >= level.ordinal();
    }

    public static void e(String tag, String msg) {
        if (on(SxbLogLevel.ERROR)) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (on(SxbLogLevel.WARN)) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (on(SxbLogLevel.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (on(SxbLogLevel.DEBUG)) {
            Log.d(tag, msg);
        }
    }
}
