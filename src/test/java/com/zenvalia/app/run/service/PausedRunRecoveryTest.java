/*
 * Checks that TimeService saves a paused run, so that a new service can bring it back paused with
 * its time and distance. The run is built with TimeServiceTest's service start and screen
 * broadcasts and with the GPS fixes of RunRecordingTest. The first service is destroyed and the
 * clock moved on, so only the row saved in NowRunningDao carries the run over. A second service is
 * then bound like the run screen, sent the recovery broadcast, and its callbacks are recorded.
 */
package com.zenvalia.app.run.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import com.zenvalia.app.IRunningAidlInterface;
import com.zenvalia.app.IRunningCallBack;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.run.fragment.RunRecordingTest;
import com.zenvalia.app.sphelper.UserInfoSpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The run service's recovery of a run that was paused when the app's process went away. */
@RunWith(RobolectricTestRunner.class)
public class PausedRunRecoveryTest {

    private Application app;
    private ShadowLocationManager gps;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UserInfoSpHelper.putBoolean("isRunningNow", true); // as the run screen leaves it
    }

    @Test
    public void aRunPausedWhenTheAppWasKilledComesBackPausedWithItsTime() throws Exception {
        ServiceController<TimeService> before = TimeServiceTest.startService(app);
        // The countdown's end: running, with the timer started.
        TimeServiceTest.notice(app, true, true, 0);
        // Four fixes 0.001° of latitude apart, about 111.2 m each, give three gaps of about 333.6
        // m in all, the distance checked after recovery.
        for (int i = 0; i <= 3; i++) {
            RunRecordingTest.fix(gps, 30, 30.0 + i * 0.001, 120.0);
        }
        TimeServiceTest.notice(app, false, false, 0); // paused
        NowSaveEntityRunning_DBdates paused = NowRunningDao.getInstance().findHuifu();
        assertEquals(3, paused.getStopType());
        int runTime = paused.getAlltime();
        // Four fixes, each after 30 s of clock, make 120 s of running time.
        assertEquals(120, runTime, 1);
        // Once the service is destroyed and ten minutes pass, only the saved row is left to bring
        // the run back.
        before.destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);

        // the restarted service, and the run screen binding to it
        TimeService service = TimeServiceTest.startService(app).get();
        final List<Bundle> restored = new ArrayList<Bundle>();
        final int[] shownTime = new int[1];
        // The binder goes through asInterface, as the run screen's AIDL client would.
        IRunningAidlInterface binder = IRunningAidlInterface.Stub.asInterface(service.onBind(null));
        // The callback keeps every bundle the service sends and the last time it shows, so later
        // asserts can read them.
        binder.registerCallback(new IRunningCallBack.Stub() {
            public void upDateUiTime(int time) {
                shownTime[0] = time;
            }

            public void upDateRunDB(Bundle data) {
                restored.add(data);
            }

            public void upDateUiGPSStatus(int accuracy) {
            }
        });
        // The recovery broadcast makes the service reload the saved run; idling the main looper
        // delivers it.
        app.sendBroadcast(new Intent("com.zenvalia.running.recovery").putExtra("hideType", true));
        ShadowLooper.idleMainLooper();
        // The last bundle received is the one the restore sent most recently.
        Bundle b = restored.get(restored.size() - 1);
        assertTrue(b.getBoolean("huifudingwei"));
        assertFalse(b.getBoolean("zantingType")); // still paused
        assertEquals(runTime, b.getInt("datetime")); // the 10 minutes away not counted
        assertEquals(333.6, b.getFloat("distance"), 0.5);
        RunRecordingTest.fix(gps, 30, 30.004, 120.0); // no distance while paused
        assertEquals(333.6, NowRunningDao.getInstance().findHuifu().getDistance(), 0.5);

        // continue: the time goes on from where it stopped
        TimeServiceTest.notice(app, true, false, 1);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The run's timer thread needs real time to catch up with the moved clock before the shown
        // time is read.
        TestSession.idle(1200);
        // The shown time must be 120 s plus the 60 s after continuing, give or take one second.
        assertEquals(runTime + 60, shownTime[0], 1);
    }
}
