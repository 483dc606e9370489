/*
 * Drives SettingActivity through its voice choice, cache clearing, offline map and version check,
 * against the replacement server's store. Each step clicks a row, works the dialog it opens, and
 * checks the toast, the row's text or the server row. The version check is steered through
 * HttpHelper's static version fields, and a newer version is inserted into the store and found
 * through HomePage first. drawn lays a dialog's window out at display size, so widths can be
 * asserted.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;
import com.zenvalia.server.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The voice of the prompts, clearing the cache, the offline map of my city and the version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Looks up the view in the activity's decor view and reuses the View overload below.
     */
    private static String text(SettingActivity s, int id) {
        return text(s.getWindow().getDecorView(), id);
    }

    @Test
    public void voiceCacheOfflineMapAndVersion() throws Exception {
        Store store = TestSession.start().store();
        String me = TestSession.signIn("13800000050", "Tuner").getUserId();
        File cache = new File(Constant.XUTILSCHECHPATH, "page.bin");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            // A 300 KB file in the xUtils cache directory keeps the cache size from reading 0.0MB
            // before it is cleared.
            out.write(new byte[300 * 1024]);
        }
        // The saved city name appears in brackets on the offline-map row. The city code is what
        // the offline download looks up.
        UserInfoSpHelper.saveUserLoacation("Hangzhou", org.robolectric.RuntimeEnvironment.getApplication());
        UserInfoSpHelper.saveUserLoacationCode("0571", org.robolectric.RuntimeEnvironment.getApplication());

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("女声", text(screen, R.id.setting_soundSex));
        assertNotEquals("0.0MB", text(screen, R.id.setting_chechSize));
        assertEquals("(Hangzhou)", text(screen, R.id.setting_cityName));

        // male voice: saved here and on the server
        screen.findViewById(R.id.setting_sound).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheetdialog_items);
        // The first action-sheet item is the male voice. It sets isVoice to 0 on the server and
        // the sound preference to 0 on the device.
        items.getChildAt(0).performClick();
        Map<String, Object> user = store.first("users", r -> me.equals(r.get("userId")));
        // Polls the server row, because the voice change is sent asynchronously.
        TestSession.idleUntil(() -> "0".equals(String.valueOf(user.get("isVoice"))));
        assertEquals(0, UserInfoSpHelper.getSound(screen));
        assertEquals("男声", text(screen, R.id.setting_soundSex));

        // clear the cache after confirming
        screen.findViewById(R.id.setting_Clean).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The positive button of the confirm dialog deletes the cache files, and the size row then
        // reads 0.0MB.
        confirm.findViewById(R.id.btn_pos).performClick();
        assertFalse(cache.exists());
        assertEquals("0.0MB", text(screen, R.id.setting_chechSize));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        // the map service has no offline data for the city
        screen.findViewById(R.id.setting_OffMaps).performClick();
        TestSession.idle(100);
        // The replacement map service has no offline data for the city code, so the download ends
        // with the error toast.
        assertEquals("下载错误", ShadowToast.getTextOfLatestToast());

        // no newer version, then one found by the update check
        HttpHelper.version_code = 3;
        HttpHelper.new_version = 0;
        screen.findViewById(R.id.setting_Version).performClick();
        assertEquals("已是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
        // version 4 on the server: the YoHa tab's check offers it on HomePage
        store.insert("appVersions", Util.row("version", 4, "apk_url", ReplacementServer.baseUrl() + "/files/zenvalia-4.apk",
                "update_log", "Faster GPS", "img", "update/4.png"));
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl1).performClick();
        TestSession.idleUntil(() -> HttpHelper.new_version == 4);
        assertEquals("Faster GPS", text(drawn(ShadowDialog.getLatestDialog()), R.id.txt_msg));

        // Settings -> 检查更新 offers it too; 立即更新 opens the download and closes the dialog
        screen.findViewById(R.id.setting_Version).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        View shown = drawn(update);
        assertEquals("Faster GPS", text(shown, R.id.txt_msg));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.txt_msg).getVisibility());
        // The dialog box is 85% of the display width, cast down to int. For a 480 px wide display
        // that would be 408 px.
        assertEquals((int) (screen.getWindowManager().getDefaultDisplay().getWidth() * 0.85),
                shown.findViewById(R.id.update_dialog).getWidth());
        TextView now = (TextView) shown.findViewById(R.id.btn_pos);
        assertEquals("立即更新", now.getText().toString());
        // The positive button starts an ACTION_VIEW intent on the apk URL and dismisses the
        // dialog.
        now.performClick();
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ReplacementServer.baseUrl() + "/files/zenvalia-4.apk", download.getDataString());
        assertFalse(update.isShowing());
    }

    /** Lays the dialog's window out at the display's size and draws it, as the screen would. */
    private static View drawn(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        android.util.DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        // AT_MOST specs let the window size itself within the display. Without measure and layout,
        // getWidth would still be 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        // Drawing into a bitmap of the measured size runs the draw pass, as showing the dialog on
        // a real screen would.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getMeasuredWidth(), decor.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        return decor;
    }

    /**
     * Casts to TextView, so the id has to belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
