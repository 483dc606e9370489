/*
 * Debug helper that sends messages to LogUhut under one fixed tag when DEBUG is on, and shows
 * short toasts regardless of that flag.
 */
package com.zenvalia.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * debug调试类
 */
public class Trace {

    /**
     * Public and not final, so callers can switch logging off at runtime; every log method checks
     * it on each call.
     */
    public static boolean DEBUG = true;
    public static final String TAG = "stay4it";

    public static void d(String debug) {
        if (DEBUG)
            LogUhut.d(TAG, debug);
    }

    public static void i(String msg) {
        if (DEBUG)
            LogUhut.w(TAG, msg);
    }

    public static void w(String msg) {
        if (DEBUG)
            LogUhut.w(TAG, msg);
    }

    public static void e(String e) {
        if (DEBUG)
            LogUhut.e(TAG, e);
    }


    /**
     * Not gated by DEBUG; the short toast always shows.
     */
    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT)
                .show();
    }
}
