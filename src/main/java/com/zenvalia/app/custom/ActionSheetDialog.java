/*
 * Builds a bottom sheet of tappable text rows from the items collected by addSheetItem. builder()
 * inflates the layout and creates the dialog, so setCancelable, setCanceledOnTouchOutside and show
 * all need builder() to have run first. show() then lays out one row per collected item and opens
 * the dialog; each row carries its own listener and its 1-based position.
 */
package com.zenvalia.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of text items with a cancel row. Call builder() first; the items are laid out in
 * show(). A tap on an item closes the sheet and then calls its listener with the 1-based index.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    private TextView txt_cancel;
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Inflated with no parent because the view becomes the dialog's content below.
        View view = LayoutInflater.from(context).inflate(R.layout.actionsheetdialog, null);
        lLayout_content = (LinearLayout) view.findViewById(R.id.actionsheetdialog_items);
        txt_cancel = (TextView) view.findViewById(R.id.actionsheetdialog_cancel);
        txt_cancel.setText("取消");
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity, zero offsets and MATCH_PARENT width pin the sheet across the whole
        // bottom edge; the transparent window background lets only the inflated layout's own
        // background show.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // The list is created on the first add; if nothing was ever added, show() leaves the item
        // area as inflated and opens the sheet with only the cancel row.
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        // Clearing first keeps a second show() from adding every row again below the old ones.
        lLayout_content.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // i starts at 1 so the index handed to the listener is 1-based: the first item reports 1
        // while its data sits at i - 1.
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            if (i > 1) {
                // thin line between rows
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#e5e5e5"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // An item added with a null colour falls back to Black.
            textView.setTextColor(Color.parseColor((sheetItem.color == null
                    ? SheetItemColor.Black : sheetItem.color).getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is closed before the listener runs, so it is already gone by the
                    // time the listener acts on the choice.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            // Each row is 48 dp tall; at density 2.0 that is 96 px.
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    public void dismiss() {
        // The null check lets dismiss() be called even when builder() never ran.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        Black("#333333");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
