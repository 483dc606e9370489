/*
 * Smoke test that boots the app from its launcher intent under Robolectric, with a replacement
 * server on port 8765. It lets the main looper run for about two seconds, then reports the screen
 * in three ways: the next activity the launcher started, a flat dump of visible buttons, fields
 * and texts, and a PNG render of the decor view. The server is stopped in a finally block, so a
 * failing step still releases the port.
 */
package com.zenvalia.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvalia.app.activity.WelcomeActivity;
import com.zenvalia.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app from its launcher (WelcomeActivity, through the Application class) with
 * the replacement server running, prints what the screen shows and writes target/start.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(8765);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // setup() takes the activity through create, start and resume and makes it visible, so
            // the launcher's start-up work is under way before the wait below.
            ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
            Activity activity = controller.get();
            // Twenty rounds of a 100 ms sleep plus a drain of the main looper give background
            // replies about two seconds to post back and be handled.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // Null when the launcher started nothing, and the line is skipped.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("The launcher went on to " + next.getComponent().getClassName());
            }
            View root = activity.getWindow().getDecorView();
            // Measure and layout are done by hand at 720 x 1280 px, which is 360 x 640 dp at xhdpi
            // (2x) as the @Config qualifiers set. This gives the visibility checks and the drawing
            // real bounds.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            System.out.println("Screen: " + activity.getClass().getName());
            print(root, "  ");
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first dump that passes the same indent down, so the output stays flat. A hidden view,
     * or one with no on-screen rectangle, is skipped along with its whole subtree.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Button and EditText are both TextView subclasses, so they must be tested first;
        // otherwise every button and field would print as text.
        String kind = v instanceof Button ? "button" : v instanceof EditText ? "field" : v instanceof TextView ? "text" : null;
        if (kind != null) {
            TextView t = (TextView) v;
            String hint = t.getHint() == null ? "" : " (hint: " + t.getHint() + ")";
            System.out.println(indent + kind + ": " + t.getText() + hint);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }
}
