/*
 * Seeds a six-day sign-in streak on the replacement server, opens the home screen and checks the
 * automatic daily sign-in. The first launch signs in and shows the streak toast, while a pause and
 * resume on the same day must not sign in again. After the delay, the week medal dialog shows the
 * user's nickname and closes from its close button.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Util;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening the app signs in for the day once: a toast, and the medals the sign-in reaches. */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {
    /**
     * The exact toast expected when the seeded streak of 6 becomes 7 and 7 points are added.
     */
    private static final String SIGNED = "Signed in 7 day(s) in a row, +7 points";

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void openingTheAppSignsInOnceAndShowsTheWeekMedal() {
        ReplacementServer server = TestSession.start();
        UserInfo me = TestSession.signIn("13900000011", "Signer");
        // Signed in the six days before: today's sign-in completes a week.
        Calendar c = Calendar.getInstance();
        // Yesterday's sign row plus a streak of 6 make today's sign-in the seventh in a row.
        c.add(Calendar.DAY_OF_MONTH, -1);
        server.store().insert("signs", Util.row("userId", me.getUserId(),
                "day", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())));
        Util.user(server.store(), me.getUserId()).put("signStreak", 6);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class).setup();
        TestSession.idleUntil(() -> ShadowToast.showedToast(SIGNED));
        TestSession.idle(500);
        // Pausing and resuming runs the resume path again; the 500 ms idles give any second
        // sign-in request time to show up before the checks.
        home.pause().resume();
        TestSession.idle(500);

        // Reopened the same day: no second sign-in.
        assertTrue(ShadowToast.showedToast(SIGNED));
        assertFalse(ShadowToast.showedToast("Already signed in today"));
        // Two rows: the seeded one for yesterday and today's; a second sign-in today would make
        // three.
        assertEquals(2, server.store().find("signs", r -> me.getUserId().equals(r.get("userId"))).size());

        // The week medal pops up over the home screen.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Dialog medal = ShadowDialog.getLatestDialog();
        assertTrue(medal.isShowing());
        assertEquals("One week", ((TextView) medal.findViewById(R.id.medalName)).getText().toString());
        assertEquals("Signer", ((TextView) medal.findViewById(R.id.nickName)).getText().toString());
        medal.findViewById(R.id.close).performClick();
        assertFalse(medal.isShowing());
    }
}
