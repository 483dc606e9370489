/*
 * Builds a drop-down popup menu with entries for finding friends, finding clubs and creating a
 * club. Each entry starts its activity from the host and then closes the popup. Showing goes
 * through showPopupWindow or showPopupWindow_me, which toggle the popup and first dim the host
 * window to 0.7 alpha. The dismiss listener set in the constructor puts the alpha back to 1, so
 * every way of closing restores the host.
 */
package com.zenvalia.app.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.AddClubActivity;
import com.zenvalia.app.activity.CreateClubActivity;
import com.zenvalia.app.activity.FindFriendActivity;

public class AddPopWindow extends PopupWindow {

    private View conentView;
    /**
     * Kept so that dimHost can reach the host window after the constructor has returned.
     */
    private final Activity hostActivity;

    @SuppressLint("InflateParams")
    public AddPopWindow(final Activity context) {
        hostActivity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popupwindow_add, null);
        setContentView(conentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the popup, or the Back key,
        // close it. Closing this way also runs the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background is needed for outside touches and Back to dismiss the popup on older
        // platforms.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
        RelativeLayout contacts_findFriends = (RelativeLayout) conentView.findViewById(R.id.contacts_findFriends);
        RelativeLayout contacts_findClubs = (RelativeLayout) conentView.findViewById(R.id.contacts_findClubs);
        RelativeLayout contacts_creatClubs = (RelativeLayout) conentView.findViewById(R.id.contacts_creatClubs);
        // Each click starts the target activity with the host as context, then dismisses the
        // popup.
        contacts_findFriends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, FindFriendActivity.class));
                dismiss();
            }
        });

        contacts_findClubs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddClubActivity.class));
                dismiss();
            }
        });
        contacts_creatClubs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CreateClubActivity.class));
                dismiss();
            }
        });
        // The host window is dimmed each time the popup is shown. Only
        // dismissing the popup restores full alpha.

        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Works as a toggle. A call while the popup is showing closes it instead of showing it again.
     * Otherwise the host is dimmed and the popup drops down aligned with the parent's left edge.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            dimHost();
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Uses the same toggle, but the popup is drawn 300 pixels to the left of the anchor's left
     * edge.
     */
    public void showPopupWindow_me(View parent) {
        if (!this.isShowing()) {
            dimHost();
            this.showAsDropDown(parent, -300, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Lowers the host window's alpha to 0.7 while the popup is open; the dismiss listener resets
     * it to 1.
     */
    private void dimHost() {
        WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        hostActivity.getWindow().setAttributes(lp);
    }


}
