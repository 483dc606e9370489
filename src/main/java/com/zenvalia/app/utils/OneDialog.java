package com.zenvalia.app.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * One builder is kept for the whole process.
 */
public class OneDialog extends AlertDialog.Builder {
    private static OneDialog builder;
    private final Context owner;

    private OneDialog(Context context) {
        super(context);
        owner = context;
    }

    /**
     * A new builder is made when the context differs from the one the current builder was made
     * with; otherwise the same builder is returned.
     */
    public static OneDialog getInstance(Context context) {
        if (builder == null || builder.owner != context) {
            builder = new OneDialog(context);
        }
        return builder;
    }

}
