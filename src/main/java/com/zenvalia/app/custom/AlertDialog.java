package com.zenvalia.app.custom;

import android.content.Context;

/**
 * The older screens' name for mAlertDialog; builder() hands back this type so it can be kept in
 * an AlertDialog field.
 */
public class AlertDialog extends mAlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog builder() {
        super.builder();
        return this;
    }
}
