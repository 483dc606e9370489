package com.zenvalia.app;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Test helper: finding and tapping views by their text (sheet items, dialog buttons). */
public final class UiKit {

    private UiKit() {
    }

    /** The first view under root whose text is exactly text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the view with this text in the dialog shown last. */
    public static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : findText(d.getWindow().getDecorView(), text);
        if (t == null) {
            throw new AssertionError("no \"" + text + "\" in the latest dialog");
        }
        t.performClick();
    }
}
