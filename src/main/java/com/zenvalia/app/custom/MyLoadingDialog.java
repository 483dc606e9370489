/*
 * Loading dialog with a progress bar, an image and a label, always styled with loadingDialogStyle;
 * the int passed as theme only picks the label text. Its views are looked up in onCreate, so the
 * getters return null until the dialog has been created, as on its first show.
 */
package com.zenvalia.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvalia.app.R;

public class MyLoadingDialog extends Dialog {
    private ProgressBar progressBar1;
    private ImageView Iv;
    private TextView tv;
    int theme;

    public MyLoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    public MyLoadingDialog(Context context, int theme) {
        super(context, R.style.loadingDialogStyle);
        this.theme = theme;
    }

    public ImageView getImage() {
        return Iv;
    }

    public ProgressBar getProgress() {
        return progressBar1;
    }

    public TextView getTextView() {
        return tv;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        Iv = (ImageView) findViewById(R.id.Iv);
        tv = (TextView) findViewById(R.id.tv);
        // Theme 0 shows the logging-in message; any other value shows the clearing message.
        if (theme == 0) {
            tv.setText("正在登录");
        } else {
            tv.setText("正在清除");
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
        // An alpha of 210 out of 255 leaves the panel background about 82% opaque.
        linearLayout.getBackground().setAlpha(210);

    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // Setting a cancel listener also closes the dialog right away.
        dismiss();
    }
}
