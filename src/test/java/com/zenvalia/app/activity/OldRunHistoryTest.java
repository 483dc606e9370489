/*
 * Drives the older run-history screens, which read runs from the xUtils 2 database, against the
 * replacement server. Each test signs in through oldSignIn so the old preferences hold the
 * session. It then posts runs whose records montion builds as JSON, builds a history activity and
 * waits until the server's runs are synced into the local table and listed. Robolectric does not
 * launch started activities, so each next screen is built from the intent its shadow recorded.
 * tearDown stops the server and empties the Running_DBdates table, because leftover rows would
 * change the list sizes the next test waits for.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.Runnind_Data_ShowActivity;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.Fragment_Me2;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.server.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The older screens (xUtils 2 database): the run history and a run's share page. */
@RunWith(RobolectricTestRunner.class)
public class OldRunHistoryTest {

    @After
    public void tearDown() throws Exception {
        ReplacementServer.stop();
        DBUtils.getInstence().getDB().delete(Running_DBdates.class); // the database outlives each test
    }

    /** Signs in and leaves the session as the old login screen does (LoginSPHelper). */
    private static UserInfo oldSignIn(String mobile, String nick) {
        UserInfo u = TestSession.signIn(mobile, nick);
        // Stores the mobile, a fixed password, the token and the user id where the old login
        // screen leaves them, so the older screens find the same session TestSession created.
        LoginSPHelper.SaveUser(RuntimeEnvironment.getApplication(), mobile, "secret1", u.getToken(), u.getUserId());
        return u;
    }

    /** The record a run leaves (Running_MontionData): its totals and its track, points and lngLat as JSON text. */
    private static String montion(int metres, int seconds) {
        Map<String, Object> m = new HashMap<>();
        // Distance goes in as a string of metres and time as a number of seconds; montion(6000,
        // 2000) yields "distance":"6000" and "time":2000, and those 6000 m are what the share page
        // later shows as 6.00km.
        m.put("distance", String.valueOf(metres));
        m.put("time", seconds);
        m.put("calorie", "180");
        m.put("averageVelocity", "10.8");
        m.put("fastestSpeed", "12.5");
        m.put("walkSteps", 3000);
        // Every altitude field gets the same value; only distance and time differ between the
        // posted runs.
        for (String k : new String[]{"cumulative", "cumulativeDcline", "startAltitude", "endAltitude", "maxAltitude", "minAltitude"}) {
            m.put(k, "10");
        }
        // points and lngLat are JSON text nested inside the JSON object, so Gson writes them as
        // escaped strings rather than arrays.
        m.put("points", "[{\"lat\":\"31.2300\",\"lng\":\"121.4700\",\"time\":\"0\"},{\"lat\":\"31.2400\",\"lng\":\"121.4800\",\"time\":\"600\"}]");
        m.put("lngLat", "[[121.47,31.23,6.0,0],[121.48,31.24,6.0,0]]");
        return new Gson().toJson(m);
    }

    @Test
    public void runHistoryFromTheOldMeTab() {
        TestSession.start();
        String token = oldSignIn("13800000062", "Plodder").getToken();
        // Runs are dated today so they fall in the current month, the one the history lists.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // i = 1 posts 3000 m in 1000 s from 01:00 to 01:30, and i = 2 posts 6000 m in 2000 s from
        // 02:00 to 02:30; the " 0" + i hour prefix only gives a valid time while i stays below 10.
        for (int i = 1; i <= 2; i++) {
            TestSession.post("/montion/notifyRecords", "token", token, "localId", "L" + i, "montionData", montion(3000 * i, 1000 * i),
                    "startDateTime", today + " 0" + i + ":00:00", "endDateTime", today + " 0" + i + ":30:00");
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Me2 me = new Fragment_Me2();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.fme_runLog).performClick();
        // The click only records an intent; the history activity is built from it so it gets the
        // same extras the tab passed.
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        Runnind_Data_ShowActivity history = Robolectric.buildActivity(Runnind_Data_ShowActivity.class, open).setup().get();
        ListView list = (ListView) history.findViewById(R.id.activity_running_data_shows_lv1);
        // the head, this month, its two runs: synced from the server into the local database
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 4);
        // Position 2 is the first run row, after the head at 0 and the month row at 1.
        list.performItemClick(null, 2, 2);
        Intent detail = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(RunDetailDataActivity.class.getName(), detail.getComponent().getClassName());
        // The localId extra is one of the "L1"/"L2" ids posted above, so the detail screen is
        // keyed by the record's local id.
        assertTrue(detail.getStringExtra("localId").startsWith("L"));

        // the other old history screen opens a run's share page from the same table
        RunningDataShowActivity months = Robolectric.buildActivity(RunningDataShowActivity.class).setup().get();
        ListView monthList = (ListView) months.findViewById(R.id.running_data_show_runnLv);
        // Waits for more than three rows, enough for position 2 to be a run row.
        TestSession.idleUntil(() -> monthList.getAdapter().getCount() > 3);
        monthList.performItemClick(null, 2, 2);
        Intent share = Shadows.shadowOf(months).getNextStartedActivity();
        assertEquals(RunningShareActivity.class.getName(), share.getComponent().getClassName());
        RunningShareActivity page = Robolectric.buildActivity(RunningShareActivity.class, share).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.datetime)).getText().length() > 0);
        // Of the two runs only the 6000 m one formats as 6.00km, so this pins which run the row at
        // position 2 holds.
        assertEquals("6.00km", ((TextView) page.findViewById(R.id.running_share_rundistance)).getText().toString());
        // a volume key leaves the page open; back closes it
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void monthRowOpensNoRun() {
        TestSession.start();
        String token = oldSignIn("13800000062", "Plodder").getToken();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestSession.post("/montion/notifyRecords", "token", token, "localId", "L1", "montionData", montion(3000, 1000),
                "startDateTime", today + " 01:00:00", "endDateTime", today + " 01:30:00");

        // Built with no intent, unlike the first test, and the list still fills.
        Runnind_Data_ShowActivity history = Robolectric.buildActivity(Runnind_Data_ShowActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.activity_running_data_shows_lv1);
        // the head, this month, its run
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 3);
        // Position 1 is the month row (0 is the head, 2 the run), and tapping it must start
        // nothing.
        list.performItemClick(null, 1, 1);
        assertNull(Shadows.shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void aStoredRunWithoutAnEndTimeIsInNoMonth() throws Exception {
        TestSession.start();
        String token = oldSignIn("13800000063", "Stopper").getToken();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // localRun builds an unsaved local run; only its end time is changed here.
        Running_DBdates done = RunDetailDataActivityTest.localRun("L1");
        done.setEndDateTime(today + " 01:10:50");
        Running_DBdates noEnd = RunDetailDataActivityTest.localRun("L2");
        // The null end time is what keeps this run out of the month, so it counts in neither the
        // number of runs nor the distance.
        noEnd.setEndDateTime(null);
        DBUtils.getInstence().getDB().save(done);
        // Both runs are saved straight into the local table, not posted to the server.
        DBUtils.getInstence().getDB().save(noEnd);
        TestSession.post("/montion/notifyRecords", "token", token, "localId", "L3", "montionData", montion(3000, 1000),
                "startDateTime", today + " 02:00:00", "endDateTime", today + " 02:30:00");

        RunningDataShowActivity months = Robolectric.buildActivity(RunningDataShowActivity.class).setup().get();
        TextView count = months.running_data_show_num;
        // after the sync from the server: this month's two runs, 2.1 km and 3 km
        TestSession.idleUntil(() -> "2".equals(count.getText().toString()));
        assertEquals("2", count.getText().toString());
        // 2.1 km from L1 plus 3.0 km from L3 gives 5.10, printed with two decimals.
        assertEquals("5.10", months.running_data_show_dis.getText().toString());
    }
}
