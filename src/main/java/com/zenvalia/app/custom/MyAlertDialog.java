/*
 * builder() inflates the myalertdialog layout, keeps its title, content frame and two buttons, and
 * places the view in a title-less Dialog. The setters then fill those views and return this for
 * chaining, and show() opens the dialog. Every setter and show() use fields that builder()
 * assigns, so builder() must be called before any of them.
 */
package com.zenvalia.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvalia.app.R;

/**
 * Chainable dialog that shows a title, a view given by the caller and up to two buttons. Call
 * builder() first. Each button runs its listener and then closes the dialog.
 */
public class MyAlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private FrameLayout content;
    private Button btn_neg;
    private Button btn_pos;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.myalertdialog, null);
        txt_title = (TextView) view.findViewById(R.id.myalertdialog_title);
        content = (FrameLayout) view.findViewById(R.id.myalertdialog_content);
        btn_neg = (Button) view.findViewById(R.id.myalertdialog_neg);
        btn_pos = (Button) view.findViewById(R.id.myalertdialog_pos);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public MyAlertDialog setView(View view) {
        // Only one content view is kept: calling setView again replaces the earlier view.
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    /**
     * Shared by both buttons. A button is made visible only when it is set, so a button that is
     * never set keeps the visibility the layout gives it.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must not be null. It runs
                // before the dialog closes, so it can still read views inside the dialog.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
