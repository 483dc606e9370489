/*
 * Drives the monthly exercise history end to end against the replacement server: records are
 * posted through TestSession, the record screen is opened, and its run and training lists are
 * read, clicked and swiped. The helpers find each list by the fragment that owns it, because both
 * lists use one view id. swipeLeft replays a leftward drag that uncovers a row's delete menu. A
 * list must be measured and laid out before getChildAt returns rows. The local database outlives a
 * single test, which is why the never-uploaded case clears its runs first.
 */
package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.activity.MyRecordActivity;
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.activity.VideoFinishDetailActivity;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.TrainPlanDb;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.server.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Run history by month (Fragment_Me "运动记录"): the runs and trainings synced from the server, open one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class RunHistoryTest {

    /**
     * JUnit runs this after every test, passed or failed, so the server that TestSession.start
     * brought up is shut down before the next test starts its own.
     */
    @After
    public void stop() {
        ReplacementServer.stop();
    }

    /**
     * Scans the record screen's fragments for the run fragment and returns its list; the id alone
     * cannot pick it, because the training fragment uses the same id. Returns null when no run
     * fragment is attached.
     */
    private static ListView runList(MyRecordActivity records) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof RunningDataFragment) {
                return (ListView) f.getView().findViewById(R.id.activity_running_data_shows_lv1);
            }
        }
        return null;
    }

    /**
     * Same scan as runList, but keyed on the training fragment.
     */
    private static ListView trainList(MyRecordActivity records) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordDataFragment) {
                return (ListView) f.getView().findViewById(R.id.activity_running_data_shows_lv1);
            }
        }
        return null;
    }

    /**
     * Builds and fully sets up a fresh record screen, which stands for a later visit, so the lists
     * are loaded anew.
     */
    private static MyRecordActivity openRecords(HomePage home) {
        Intent intent = new Intent(home, MyRecordActivity.class);
        return Robolectric.buildActivity(MyRecordActivity.class, intent).setup().get();
    }

    /**
     * Replays a horizontal drag through the middle of a row. With a 720 px list the finger goes
     * down at x 710, moves in five 80 px steps to 310 at 10 ms intervals, and lifts at 310, which
     * is a 400 px leftward swipe over 60 ms. Row coordinates are only valid after the list has
     * been measured and laid out.
     */
    private static void swipeLeft(ListView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 80, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 400, y, 0));
    }

    @Test
    public void runsByMonthOpenOneAndDeleteOne() throws Exception {
        ReplacementServer server = TestSession.start();
        String token = TestSession.signIn("13900000007", "Runner").getToken();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // Each entry is localId, distance in metres and start time. All three fall on day 1 of the
        // current month, so they share one monthly group, and their distances add up to 10000 m.
        String[][] runs = { { "1", "3000", "07:30" }, { "2", "5000", "12:30" }, { "3", "2000", "18:30" } };
        for (String[] r : runs) {
            // The time sent is distance × 3 / 10 in integer arithmetic, so 3000 m gives 900 s. End
            // lies 59 seconds after start.
            TestSession.post("/montion/notifyRecords", "token", token, "localId", r[0],
                    "startDateTime", month + "-01 " + r[2] + ":00", "endDateTime", month + "-01 " + r[2] + ":59",
                    "montionData", "{\"distance\":\"" + r[1] + "\",\"time\":\"" + Integer.parseInt(r[1]) * 3 / 10 + "\"}");
        }
        // a training done on another phone: only the server has it
        TestSession.post("/train/notifyTrainRecords", "token", token, "tid", "2", "vid", "201", "catId", "2",
                "startDateTime", month + "-01 06:00:00", "endDateTime", month + "-01 06:08:00", "time", "480", "kcal", "60");
        // Both permissions are granted before any screen is built, so the screens that check them
        // find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Me -> 运动记录
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // Calls the tab handler with the Me tab's view to switch tabs; the 300 ms idle lets the Me
        // fragment attach before the search below.
        home.myshow(home.findViewById(R.id.homePage_rl4));
        TestSession.idle(300);
        // The loop keeps the last Me fragment it finds. If the tab never attached, me stays null
        // and the click below fails.
        Fragment_Me me = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Me) {
                me = (Fragment_Me) f;
            }
        }
        me.getView().findViewById(R.id.me_record).performClick();
        // Robolectric records a started activity instead of launching it, so the test checks the
        // intent's target and then builds the screen from that same intent.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyRecordActivity.class.getName(), open.getComponent().getClassName());
        MyRecordActivity records = Robolectric.buildActivity(MyRecordActivity.class, open).setup().get();
        ListView list = runList(records);
        // header, this month's summary, its three runs
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals(5, list.getAdapter().getCount());
        // Measuring at an exact 720 × 2000 and laying out creates the row views; without this,
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        View summary = list.getChildAt(1);
        String text = ((TextView) summary.findViewById(R.id.runn_data_show_tag_data)).getText().toString();
        // 3000 + 5000 + 2000 m is 10000 m, which is shown as 10.00 km with two decimals.
        assertTrue(text, text.endsWith("里程: 10.00km"));
        assertEquals("3条记录", ((TextView) summary.findViewById(R.id.runn_data_show_tag_num)).getText().toString());

        // a run opens its details by its server id
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(RunDetailDataActivity.class.getName(), detail.getComponent().getClassName());
        String openedId = detail.getStringExtra("recordsId");
        // Only presence is checked, since the value is whatever id the server assigned.
        assertTrue(openedId != null);

        // the training tab: this month's summary and the training, in minutes and kcal; a row opens its details
        ListView trainings = trainList(records);
        // The training list has no header row: its two rows are the month's summary and the one
        // training.
        TestSession.idleUntil(() -> trainings.getAdapter().getCount() == 2);
        assertEquals(2, trainings.getAdapter().getCount());
        trainings.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        trainings.layout(0, 0, 720, 2000);
        // The training lasted 480 s, shown as 480 / 60 = 8 minutes. The summary joins count,
        // minutes and kcal with tab characters.
        assertEquals("1次\t8分钟\t60大卡", ((TextView) trainings.getChildAt(0).findViewById(R.id.runn_data_show_tag_num)).getText().toString());
        View training = trainings.getChildAt(1);
        assertEquals("8分钟", ((TextView) training.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("60大卡", ((TextView) training.findViewById(R.id.tv_kcal)).getText().toString());
        trainings.performItemClick(training, 1, 1);
        Intent trainDetail = shadowOf(records).getNextStartedActivity();
        assertEquals(VideoFinishDetailActivity.class.getName(), trainDetail.getComponent().getClassName());
        VideoFinishDetailActivity shown = Robolectric.buildActivity(VideoFinishDetailActivity.class, trainDetail).setup().get();
        // The detail screen shows the same 8 minutes and 60 kcal, without units.
        assertEquals("8", ((TextView) shown.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("60", ((TextView) shown.findViewById(R.id.tv_kcl)).getText().toString());

        // swipe a run, delete, confirm: gone on the server and here
        View row = list.getChildAt(4);
        swipeLeft(list, row);
        // The 500 ms idle lets the swipe settle so the row's menu is open before it is clicked.
        TestSession.idle(500);
        // The swiped row's second child holds the menu, and its first child is the delete button;
        // btn_pos on the dialog it opens confirms.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        menu.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 4);
        // The server keeps deleted runs and marks them with isDel 1, so exactly one marked row
        // shows that the delete reached it. Locally the run is dropped outright, leaving two of
        // the three.
        List<Map<String, Object>> deleted = server.store().find("runs", r -> ((Number) r.get("isDel")).intValue() == 1);
        assertEquals(1, deleted.size());
        assertEquals(2, DBUtils.getInstence().getDB().findAll(Running_DBdates.class).size());

        // a run deleted on another phone is gone here at the next visit
        String other = (String) server.store().first("runs", r -> ((Number) r.get("isDel")).intValue() == 0).get("id");
        TestSession.post("/montion/delRecordsInfo", "token", token, "recordsId", other);
        MyRecordActivity again = openRecords(home);
        ListView listAgain = runList(again);
        // Three rows are left: header, summary and the one remaining run. The local table is
        // pruned to match during that reload.
        TestSession.idleUntil(() -> listAgain.getAdapter().getCount() == 3);
        assertEquals(3, listAgain.getAdapter().getCount());
        assertEquals(1, DBUtils.getInstence().getDB().findAll(Running_DBdates.class).size());
    }

    /** Swipe a training, delete, confirm: gone from the list and from the phone's trainings. */
    @Test
    public void deleteATraining() throws Exception {
        TestSession.start();
        UserInfo user = TestSession.signIn("13900000009", "Trainer");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        TestSession.post("/train/notifyTrainRecords", "token", user.getToken(), "tid", "2", "vid", "201", "catId", "2",
                "startDateTime", month + "-01 06:00:00", "endDateTime", month + "-01 06:08:00", "time", "480", "kcal", "60");

        // The record screen is built directly, without HomePage, because only its training list is
        // needed.
        MyRecordActivity records = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        ListView trainings = trainList(records);
        // this month's summary, the training
        TestSession.idleUntil(() -> trainings.getAdapter().getCount() == 2);
        trainings.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        trainings.layout(0, 0, 720, 2000);
        View row = trainings.getChildAt(1);
        swipeLeft(trainings, row);
        TestSession.idle(500);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestSession.idle(300);
        // With its only training gone, the month's summary row goes too, so the list is empty.
        assertEquals(0, trainings.getAdapter().getCount());
        // The query is limited to this user's trainings; the assertion accepts either null or an
        // empty result as none left.
        List<TrainPlanDb> left = DBUtils.getInstence().getDB().selector(TrainPlanDb.class)
                .where("user_id", "=", user.getUserId()).findAll();
        assertTrue(left == null || left.isEmpty());
    }

    /** A run kept only on this phone (never uploaded) is deleted here, and the wait ends. */
    @Test
    public void deleteARunNeverUploaded() throws Exception {
        TestSession.start();
        String userId = TestSession.signIn("13900000008", "Runner").getUserId();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The run is saved locally only and never posted, so the server has no copy of it.
        Running_DBdates run = new Running_DBdates();
        run.setCatid(1);
        run.setLocalId("1");
        run.setUser_id(userId);
        run.setStartDateTime(now);
        run.setEndDateTime(now);
        run.setDistance(3000);
        run.setTime(900);
        DBUtils.getInstence().getDB().delete(Running_DBdates.class); // the runs the other case left
        DBUtils.getInstence().getDB().save(run);

        MyRecordActivity records = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        ListView list = runList(records);
        // header, this month's summary, the run
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        View row = list.getChildAt(2);
        swipeLeft(list, row);
        TestSession.idle(500);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The 300 ms idle gives the delete time to finish and close the loading dialog that
        // confirming opened.
        TestSession.idle(300);
        // Only the header remains, because the month's summary goes with its last run.
        assertEquals(1, list.getAdapter().getCount());
        List<Running_DBdates> left = DBUtils.getInstence().getDB().findAll(Running_DBdates.class);
        assertTrue(left == null || left.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
    }
}
