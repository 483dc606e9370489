/*
 * Follows daily steps from a shadowed step-counter sensor through TimeService to the dashboard's
 * steps page, and the upload of finished days to the replacement server. State passes through
 * shared preferences (the stored day and its first count), the local AddSteps table of finished
 * days, and the server's steps store. HomePage starts the service, and a later HomePage setup
 * uploads the stored days. Robolectric does not run started services, so the test creates
 * TimeService itself from the captured intent.
 */
package com.zenvalia.app.run.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.run.entity.AddSteps;
import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.server.ApiException;
import com.zenvalia.server.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Daily steps: the step counter through the run service to the steps page, a finished day uploaded. */
@RunWith(RobolectricTestRunner.class)
public class DailyStepsTest {

    @After
    public void stop() {
        ReplacementServer.stop();
    }

    @Test
    public void stepCounterCountsTodayAndAFinishedDayIsUploaded() throws Exception {
        ReplacementServer server = TestSession.start();
        String userId = TestSession.signIn("13900000002", "Walker").getUserId();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow sensor manager gets a step counter so the service has a sensor to listen on.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        // the phone still holds yesterday's count
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // The saved day is yesterday with a count of 5000, so the count on the phone belongs to a
        // finished day.
        UserInfoSpHelper.putString2("TO_DAY_STEP_DAY", yesterday);
        UserInfoSpHelper.putInt(RunConstant.TO_DAY_FRIST_STEP, 5000);

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        Fragment_RunHome run = home.fragment_RunHome;
        // the dashboard starts the run service, which counts steps
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), service.getComponent().getClassName());
        // Only create is run, from the intent HomePage started.
        Robolectric.buildService(TimeService.class, service).create();
        TestSession.idle(200);
        // Today starts at 0, and yesterday's 5000 has moved into the local AddSteps table to await
        // upload.
        assertEquals("0", RunDashboardTest.total(run, "今日步数"));
        AddSteps kept = DBUtils.getInstence().getDB().findFirst(AddSteps.class);
        assertEquals(5000, kept.getSteps(), 0.1);

        // the counter's first reading is only the base
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { 10000 }).build());
        // The first reading, 10000, is taken as the base, so 10250 shows as 10250 − 10000 = 250
        // steps.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { 10250 }).build());
        TestSession.idleUntil(() -> "250".equals(RunDashboardTest.total(run, "今日步数")));
        assertEquals("250", RunDashboardTest.total(run, "今日步数"));

        // the next start of the dashboard uploads the finished day
        Robolectric.buildActivity(HomePage.class).setup();
        TestSession.idleUntil(() -> step(server, userId, yesterday) != null);
        assertEquals(5000L, ((Number) step(server, userId, yesterday).get("steps")).longValue());
        TestSession.idle(300);
        // After the upload, the local row is removed; the assertion accepts either null or an
        // empty list.
        assertTrue(DBUtils.getInstence().getDB().findAll(AddSteps.class) == null
                || DBUtils.getInstence().getDB().findAll(AddSteps.class).isEmpty());
    }

    /** Two stored days, the server takes one and refuses the other: the refused day is kept. */
    @Test
    public void aRefusedDayIsKeptForTheNextUpload() throws Exception {
        ReplacementServer server = TestSession.start();
        TestSession.signIn("13900000003", "Walker");
        AtomicInteger replies = new AtomicInteger();
        // The route counts every upload attempt and refuses only the day whose end starts with
        // 2020-01-01. Returning null is a successful reply.
        server.route("/user/addUserSteps", req -> {
            replies.incrementAndGet();
            if (req.param("endDateTime", "").startsWith("2020-01-01")) {
                throw new ApiException(20001, "refused");
            }
            return null;
        });
        // Clears finished days left by the other test so that only the two below are stored.
        DBUtils.getInstence().getDB().delete(AddSteps.class);
        for (String day : new String[] { "2020-01-01", "2020-01-02" }) {
            AddSteps s = new AddSteps();
            s.setSteps(3000);
            s.setEndDateTime(day + " 23:59:59");
            DBUtils.getInstence().getDB().save(s);
        }

        Robolectric.buildActivity(HomePage.class).setup();
        // Waits until both days were tried, then 500 ms more for the accepted row to be deleted.
        TestSession.idleUntil(() -> replies.get() >= 2);
        TestSession.idle(500);
        List<AddSteps> left = DBUtils.getInstence().getDB().findAll(AddSteps.class);
        // Only the refused day remains, so each day is removed after its own success rather than
        // all together.
        assertEquals(1, left.size());
        assertEquals("2020-01-01 23:59:59", left.get(0).getEndDateTime());
    }

    /** The steps page comes back as the steps page when its activity is recreated. */
    @Test
    public void aRecreatedStepsPageKeepsItsKind() {
        TestSession.start();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Kind 2 is the steps page. commitNow attaches it at once, before the recreate.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Run(2)).commitNow();
        // The page that comes back is rebuilt by the framework, not by the test's constructor
        // call, so its kind must survive without that argument.
        host.recreate();
        Fragment_Run page = (Fragment_Run) host.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("今日步数", ((TextView) page.getView().findViewById(R.id.tv_accumulated_mileage)).getText().toString());
    }

    /**
     * Returns the server's step record for this user and day, or null until it arrives, which is
     * what idleUntil polls for.
     */
    private static Map<String, Object> step(ReplacementServer server, String userId, String day) {
        return server.store().first("steps", s -> userId.equals(s.get("userId")) && day.equals(s.get("day")));
    }
}
