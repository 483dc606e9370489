package com.zenvalia.app.run.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.app.utils.RunningSound;
import com.zenvalia.server.ReplacementServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** Recording a GPS run: start from the dashboard, fixes, a photo, pause/resume, finish into a saved record. */
@RunWith(RobolectricTestRunner.class)
public class RunRecordingTest {

    private ShadowLocationManager gps;

    @After
    public void stop() {
        ReplacementServer.stop();
    }

    /** A GPS fix (accuracy 5 m) after the clock has gone on by the given seconds. */
    public static void fix(ShadowLocationManager gps, int afterSeconds, double lat, double lng) {
        fix(gps, afterSeconds, lat, lng, 5);
    }

    public static void fix(ShadowLocationManager gps, int afterSeconds, double lat, double lng, float accuracy) {
        ShadowLooper.idleMainLooper(afterSeconds, TimeUnit.SECONDS);
        TestSession.idle(1000); // the run's timer thread catches up with the clock
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setAltitude(20);
        l.setSpeed(3.7f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        TestSession.idle(300);
    }

    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** Whether the voice cue (RunningSound's clip of this RunConstant key) was played; it plays on its own thread. */
    private static boolean played(int key) {
        SoundPool pool = RunningSound.getInstance(RuntimeEnvironment.getApplication()).soundPool;
        TestSession.idleUntil(() -> shadowOf(pool).wasResourcePlayed(RunConstant.musicId.get(key)));
        return shadowOf(pool).wasResourcePlayed(RunConstant.musicId.get(key));
    }

    @Test
    public void startRunPauseResumeAndFinishSavesTheRun() throws Exception {
        TestSession.start();
        TestSession.signIn("13900000003", "Runner");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // a good fix on the dashboard: "开始跑步" goes straight to the run screen
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        fix(gps, 1, 30.0, 120.0);
        home.fragment_RunHome.getView().findViewById(R.id.run_home_button_start).performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(RunningActivity.class.getName(), start.getComponent().getClassName());

        // Android's part: the run service the screen starts, and its binder for the screen's bind
        ActivityController<RunningActivity> rc = Robolectric.buildActivity(RunningActivity.class, start).create();
        shadowOf(app).getNextStartedService(); // the dashboard's start of it (for the steps)
        Intent service = shadowOf(app).getNextStartedService();
        ServiceController<TimeService> sc = Robolectric.buildService(TimeService.class, service).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimeService.class), sc.get().onBind(service));
        RunningActivity running = rc.start().resume().visible().get();
        assertTrue(UserInfoSpHelper.getBoolean("isRunningNow", false));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the 3-2-1-GO countdown

        // from the start, 10 fixes 111 m apart, 30 s each: 1.11 km at 4'30"/km
        for (int i = 0; i <= 10; i++) {
            fix(gps, 30, 30.0 + i * 0.001, 120.0);
        }
        TextView distance = (TextView) running.findViewById(R.id.running_distance);
        assertEquals("1.11", distance.getText().toString());

        // a photo on the way (the camera app's part: it answers OK)
        running.findViewById(R.id.running_rl_camera).performClick();
        Intent camera = shadowOf(running).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) camera.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(running).receiveResult(camera, Activity.RESULT_OK, null);

        // slide the knob to the end: paused, with the continue/finish buttons; fixes are not taken
        View knob = running.findViewById(R.id.running_swithc_go);
        touch(knob, MotionEvent.ACTION_DOWN, 0);
        touch(knob, MotionEvent.ACTION_MOVE, 5000);
        touch(knob, MotionEvent.ACTION_UP, 5000);
        TestSession.idle(500);
        assertEquals(View.VISIBLE, running.findViewById(R.id.running_switch_goon_or_fish).getVisibility());
        assertEquals(3, NowRunningDao.getInstance().findHuifu().getStopType());
        assertTrue(played(36));
        fix(gps, 300, 30.02, 120.0);
        assertEquals("1.11", distance.getText().toString());

        // continue: the jump from where the runner paused is not counted, later fixes are
        running.findViewById(R.id.running_go_on).performClick();
        TestSession.idle(500);
        assertEquals(View.VISIBLE, running.findViewById(R.id.run_switch_rl).getVisibility());
        fix(gps, 30, 30.02, 120.0);
        fix(gps, 30, 30.021, 120.0);
        fix(gps, 30, 30.022, 120.0);
        assertEquals("1.33", distance.getText().toString());

        // finish: the run is saved, the in-progress row removed, and its details open
        running.findViewById(R.id.running_finish).performClick();
        TestSession.idle(500);
        Intent detail = shadowOf(running).getNextStartedActivity();
        assertEquals(RunDetailDataActivity.class.getName(), detail.getComponent().getClassName());
        Running_DBdates saved = DBUtils.getInstence().getDB().findFirst(Running_DBdates.class);
        assertEquals(saved.getLocalId(), detail.getStringExtra("localId"));
        // the photo's path (joined: the test's storage path holds '-', the app's separator of photo paths)
        String photo = String.join("-", detail.getStringArrayListExtra("photopath"));
        assertTrue(photo, photo.startsWith(Constant.RUNN_IMAGE_Path) && photo.matches(".*/\\d+\\.jpg"));
        assertEquals(1334, saved.getDistance(), 1);
        // 330 s of running before the pause and 90 s after, the 300 s pause not counted
        assertTrue("time " + saved.getTime(), saved.getTime() >= 418 && saved.getTime() <= 430);
        assertEquals(0, saved.getIsAbnormal());
        Running_MontionData data = new Gson().fromJson(saved.getMontionData(), Running_MontionData.class);
        double[][] splits = new Gson().fromJson(data.getSection(), double[][].class);
        assertEquals(2, splits.length); // km 1, then the end
        assertEquals(1000.75, splits[0][3], 0.05);
        assertNull(NowRunningDao.getInstance().findHuifu());
        assertFalse(UserInfoSpHelper.getBoolean("isRunningNow", false));
        assertTrue(played(35));
    }
}
