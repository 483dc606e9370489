/*
 * Builds a custom modal alert with an optional title, title image, message and up to two buttons.
 * Its fluent setters return the same instance. builder() must run first, because it inflates the
 * view, hides every part and creates the Dialog that the setters and show() use. The setters only
 * store text and raise show-flags. show() calls setLayout(), which turns those flags into visible
 * views and chooses button backgrounds, and then displays the dialog. Each button click runs the
 * caller's listener and then dismisses the dialog.
 */
package com.zenvalia.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;

public class mAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private ImageView txt_img;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private Display display;
    /**
     * Width mode read by builder(): 0 gives 85% of the display width, and any other value gives
     * half of it.
     */
    private int type = 0;


    /**
     * These flags are set by the setters and read only in setLayout() when show() runs; they
     * decide which views become visible.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean showTitleImg = false;

    /**
     * Keeps the context for inflating views and reading resources, and caches the default display,
     * whose width builder() uses; type stays 0.
     */
    public mAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    /**
     * Works like the one-argument constructor but also records the width mode.
     */
    public mAlertDialog(Context context,int type) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.type=type;
    }

    /**
     * Must be called before any setter, setCancelable() or isShowing(), because those use the
     * views or the dialog assigned here.
     */
    public mAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Every optional part starts as GONE; setLayout() later reveals only the parts whose flags
        // are set.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setTextColor(context.getResources().getColor(R.color.two_fonts));
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        txt_img = (ImageView) view.findViewById(R.id.txt_img);
        txt_img.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Example: on a display 1080 pixels wide, type 0 gives (int)(1080*0.85) = 918 pixels and
        // type 1 gives 1080/2 = 540; the height wraps the content.
        lLayout_bg
                .setLayoutParams(new FrameLayout.LayoutParams((int) ((type==0) ? display
                        .getWidth() * 0.85 : display
                        .getWidth() / 2), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }
    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    /**
     * An empty string falls back to a fixed default title text; null is passed on to setText,
     * since "".equals(null) is false.
     */
    public mAlertDialog setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            txt_title.setText("\u6807\u9898");
        } else {
            txt_title.setText(title);
        }
        return this;
    }
    public mAlertDialog setTitleImage(int imgId) {
        showTitleImg = true;
        txt_img.setImageResource(imgId);
        return this;
    }
    /**
     * The resource must be an animation-list drawable, because the background is cast to
     * AnimationDrawable; the animation starts at once, even before the dialog is shown.
     */
    public mAlertDialog setTitleImageAnimation(int imgId) {
        showTitleImg = true;
        txt_img.setBackgroundResource(imgId);
        AnimationDrawable aDrawable = (AnimationDrawable) txt_img.getBackground();
        aDrawable.start();
        return this;
    }
    /**
     * Changes only the flag; any image resource already set stays in place.
     */
    public mAlertDialog setTitleImageVisible(boolean b) {
        showTitleImg = b;
        return this;
    }

    public mAlertDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("\u5185\u5bb9");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public mAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The wrapper calls listener before dismissing, so listener must not be null. An empty text
     * falls back to a fixed default label.
     */
    public mAlertDialog setPositiveButton(String text,
                                          final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("\u786e\u5b9a");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public mAlertDialog setNegativeButton(String text,
                                          final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("\u53d6\u6d88");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Runs from show() just before display. It only makes views visible and never hides them, so a
     * flag cleared after an earlier show() does not hide anything.
     */
    private void setLayout() {
        // With neither a title nor a message, a fixed default prompt is shown as the title so the
        // dialog is never empty.
        if (!showTitle && !showMsg) {
            txt_title.setText("\u63d0\u793a");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        if(showTitleImg)
            txt_img.setVisibility(View.VISIBLE);

        // With no button requested, one positive button with default text is shown, and its click
        // only dismisses.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("\u786e\u5b9a");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

        // With both buttons, the positive one gets the right-side background, the negative one the
        // left-side background, and the divider line between them appears.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        // A lone button of either kind uses the single-button background.
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * Does nothing if builder() was never called; any exception from Dialog.show() is caught and
     * ignored.
     */
    public void show() {
        if(dialog!=null) {
            setLayout();
            try {
                dialog.show();
            } catch (Exception e) { }
        }
    }
    public void dismiss()
    {
        if(dialog!=null) {
            dialog.dismiss();
        }
    }
}
