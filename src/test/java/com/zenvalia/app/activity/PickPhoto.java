/*
 * Plays the avatar choice as a user would. fromGallery taps a row, uses clickText to choose the
 * gallery option in the action sheet and answers the pick intent with a PNG written by photo. It
 * then builds the crop screen from the next intent, confirms the crop and returns its result to
 * the calling screen. find searches a view tree for a clickable label and is also used by tests
 * directly.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalia.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: choosing an avatar as the user does (action sheet "相册", gallery pick, crop). Needs NATIVE graphics. */
final class PickPhoto {

    private PickPhoto() {
    }

    /** Taps the avatar row, picks a new photo from the gallery and confirms the crop; the screen gets the cropped file. */
    static void fromGallery(Activity screen, int avatarRow) throws IOException {
        ShadowActivity shadow = Shadows.shadowOf(screen);
        screen.findViewById(avatarRow).performClick();
        clickText(ShadowDialog.getLatestDialog(), "相册");
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image is a file URI to a fresh 300 x 200 PNG in the screen's cache directory.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(screen))));
        Intent cropIntent = shadow.getNextStartedActivity();
        // The crop screen only exists as a started intent, so it is built here and its OK button
        // pressed.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        // The crop result goes back to the screen that started the crop.
        shadow.receiveResult(cropIntent, Shadows.shadowOf(crop).getResultCode(), Shadows.shadowOf(crop).getResultIntent());
    }

    private static File photo(Activity screen) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // Each call overwrites the same file.
        File file = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Clicks the clickable text in the dialog. */
    static void clickText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        view.performClick();
    }

    static View find(View view, String text) {
        // contentEquals compares the CharSequence text, including spanned text; a matching label
        // with no click listener is skipped so the clickable view is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first, the first match in child order wins; null comes back when nothing
            // matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
