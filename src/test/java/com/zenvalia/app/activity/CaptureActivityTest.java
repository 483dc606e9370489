/*
 * Encodes QR pictures, saves them as files and feeds them to the scanner as if picked from the
 * gallery, then checks what the home page does with the decoded text. A URL opens the web view,
 * plain text opens the result screen, and a picture without a code keeps the scanner open with a
 * toast. The club QR shown by BarCodeActivity is scanned back and must open that club. Native
 * graphics mode is used so bitmaps are really drawn, encoded and decoded.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.zxing.encoding.EncodingHandler;
import com.zenvalia.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning a code from a picked picture, and the home page's handling of what it says;
 * my club's QR code, which that scan turns back into the club.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @After
    public void tearDown() {
        // Stops the server started inside each test.
        ReplacementServer.stop();
    }

    private static Uri picture(Bitmap bitmap) throws Exception {
        // Writes into the app cache dir, so the scanner reads it with the app's own file access.
        File f = File.createTempFile("scan", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality 100 argument has no effect and the code's pixels
            // stay exact for decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** HomePage's scan button, the picture picked in the scanner, and the screen the home page opens. */
    private static Intent scan(HomePage home, Uri picture) {
        // The home page's scan handler is called with a null view, so it must not use its
        // argument.
        home.jumptoCodeActivity(null);
        ShadowActivity shadowHome = Shadows.shadowOf(home);
        Intent open = shadowHome.getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        capture.findViewById(R.id.capture_pick).performClick();
        Intent pick = Shadows.shadowOf(capture).getNextStartedActivity();
        // The pick button must start a gallery pick; the result is then delivered by hand with the
        // picture's URI.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The scanner finishes only when it decodes a code, so a null return means nothing was
        // recognised.
        if (!capture.isFinishing()) {
            return null;
        }
        // Hands the scanner's result to the home page under the original intent, as the framework
        // would, so the home page starts the screen that matches the content.
        shadowHome.receiveResult(open, Shadows.shadowOf(capture).getResultCode(), Shadows.shadowOf(capture).getResultIntent());
        return shadowHome.getNextStartedActivity();
    }

    @Test
    public void scannedTextOpensWebPageOrShowsIt() throws Exception {
        TestSession.start();
        TestSession.signIn("13800000054", "Scanner");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();

        Intent web = scan(home, picture(EncodingHandler.create2Code("http://127.0.0.1/pages/event", 300)));
        assertEquals(UhutWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The decoded URL is passed unchanged in the "url" extra.
        assertEquals("http://127.0.0.1/pages/event", web.getStringExtra("url"));

        Intent text = scan(home, picture(EncodingHandler.create2Code("Table 12", 300)));
        assertEquals(ShowQlCoderesultActivity.class.getName(), text.getComponent().getClassName());
        ShowQlCoderesultActivity shown = Robolectric.buildActivity(ShowQlCoderesultActivity.class, text).setup().get();
        // Non-URL text goes to the result screen, which shows it after a fixed prefix.
        assertEquals("扫描结果为: Table 12", ((TextView) shown.findViewById(R.id.code_result)).getText().toString());

        // a picture without a code keeps the scanner open
        assertEquals(null, scan(home, picture(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myClubsCodeOpensTheClub() throws Exception {
        TestSession.start();
        TestSession.signIn("13800000059", "Captain");
        BarCodeActivity code = Robolectric.buildActivity(BarCodeActivity.class,
                new Intent().putExtra("groupId", "27")).setup().get();
        ImageView qr = (ImageView) code.findViewById(R.id.iv_qr_image);
        Bitmap shownCode = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The club code is drawn at 900 pixels wide; this exact bitmap is the one scanned below.
        assertEquals(900, shownCode.getWidth());

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        Intent club = scan(home, picture(shownCode));
        // The decoded club code opens the club detail with the same group id, 27, that the code
        // screen was given.
        assertEquals(ClubDetailActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("27", club.getStringExtra("groupId"));

        // Tapping the code image closes the screen.
        qr.performClick();
        assertTrue(code.isFinishing());
    }
}
