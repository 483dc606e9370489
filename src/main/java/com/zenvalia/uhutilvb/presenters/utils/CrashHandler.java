/*
 * Process-wide uncaught-exception handler: init puts it in front of the default handler that was
 * there before, and each crash is written to the live error log and then passed on to that earlier
 * handler.
 */
package com.zenvalia.uhutilvb.presenters.utils;

import android.content.Context;

import com.zenvalia.app.Constant;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.RunUtils;

/**
 * 异常退出记录: an uncaught exception is written to the live error log, then handled as before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created on the first getInstance call; getInstance uses no locking.
     */
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Without this check a second init would store this handler as its own earlier handler,
        // and uncaughtException would call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure to write the log is caught, so the crash still reaches the earlier handler.
        try {
            FileUtils.saveStringToFile(Constant.LIVE_ERR_LOG, "crash", RunUtils.getExceptionToString(ex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no earlier handler, the crash is only logged here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
