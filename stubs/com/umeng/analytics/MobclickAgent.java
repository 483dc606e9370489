// Stand-in for the Umeng analytics SDK: records nothing and sends nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
