/*
 * Covers the feedback form's validation and upload, then the About screen's four entries. Feedback
 * checks the subject first, then the content, and only sends once both are set; the stored content
 * is trimmed. The About entries open the agreement page, open the intro guide, copy an account
 * name to the clipboard, and place a phone call once CALL_PHONE is granted.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Sending feedback, and the About screen's agreement, guide, WeChat account and hotline. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Stops the replacement server after every test.
     */
    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Depth-first search for the first Button in the view tree, the root included, or null if
     * none; the form's send control is taken to be that first Button.
     */
    private static Button submit(View v) {
        if (v instanceof Button) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = submit(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackNeedsSubjectAndTextThenReachesTheServer() {
        Store store = TestSession.start().store();
        String me = TestSession.signIn("13800000053", "Critic").getUserId();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Button send = submit(screen.getWindow().getDecorView());

        // Validation runs subject first, then content, and each failure shows a toast without
        // writing a feedback row.
        send.performClick();
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.fell_themeContent)).setText("GPS");
        send.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(store.table("feedback").isEmpty());

        ((EditText) screen.findViewById(R.id.fell_messageContent)).setText(" Track drifts in tunnels ");
        send.performClick();
        TestSession.idleUntil(screen::isFinishing);
        Map<String, Object> row = store.table("feedback").get(0);
        assertEquals("GPS", row.get("title"));
        assertEquals("Track drifts in tunnels", row.get("content"));
        assertEquals(me, row.get("userId"));
        assertEquals("反馈成功，谢谢您的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsEntries() {
        TestSession.start();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("For Android v"));

        about.findViewById(R.id.about_agreement).performClick();
        Intent agreement = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(UhutWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens the in-app web view with the server's protocol page, built from the
        // same base URL the server serves.
        assertEquals(ReplacementServer.baseUrl() + "/phonecms/protocol", agreement.getStringExtra("url"));

        about.findViewById(R.id.about_functionIntroduction).performClick();
        Intent guide = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("introduction", guide.getAction());

        about.findViewById(R.id.about_wecharInvest).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The account entry copies the name to the clipboard rather than opening anything.
        assertEquals("U运动", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The call entry starts an ACTION_CALL intent only after CALL_PHONE is granted, so the
        // grant must come before the click.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.about_serviceCall).performClick();
        Intent call = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4005550100", call.getDataString());
    }
}
