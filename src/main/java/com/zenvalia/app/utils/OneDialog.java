package com.zenvalia.app.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * One builder is kept for the whole process.
 */
public class OneDialog extends AlertDialog.Builder {
    private static OneDialog builder;

    private OneDialog(Context context) {
        super(context);
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the same
     * builder.
     */
    public static OneDialog getInstance(Context context) {
        if (builder == null) {
            builder = new OneDialog(context);
        }
        return builder;
    }

}
