/*
 * A title-less dialog with a transparent window background shows the issloadingdialog layout and a
 * default message. Touching outside it does not close it, and show(String) swaps the message
 * before opening.
 */
package com.zenvalia.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.zenvalia.app.R;

/**
 * Small "loading" box with a spinner and a message; show(String) changes the message.
 */
public class IssLoadingDialog extends Dialog {
    private TextView msgView;

    public IssLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.issloadingdialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The message view is looked up once here and show(String) writes to it, so the
        // issloadingdialog layout must hold a TextView with this id.
        msgView = (TextView) findViewById(R.id.issloadingdialog_msg);
        msgView.setText("加载中...");
        setCanceledOnTouchOutside(false);
    }

    public void show(String msg) {
        msgView.setText(msg);
        show();
    }
}
