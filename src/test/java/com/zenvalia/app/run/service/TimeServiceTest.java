package com.zenvalia.app.run.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.run.fragment.RunRecordingTest;
import com.zenvalia.app.sphelper.UserInfoSpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The run service's rules: which fixes add distance, the kilometre splits and their announcement. */
@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

    private Application app;
    private ShadowLocationManager gps;
    private int clips;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UserInfoSpHelper.putBoolean("isRunningNow", true); // as the run screen leaves it
        // the voice clips of the kilometre announcements (RunningSound2), counted as they are made
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> clips++);
    }

    static ServiceController<TimeService> startService(Application app) {
        Intent intent = new Intent(app, TimeService.class).setAction(TimeService.ACTION);
        return Robolectric.buildService(TimeService.class, intent).create().startCommand(0, 1);
    }

    /** What the run screen broadcasts: the countdown's end, pause, continue. */
    static void notice(Application app, boolean start, boolean startTime, int stopAndStar) {
        Intent it = new Intent("com.zenvalia.running.notice").putExtra("start", start)
                .putExtra("IsStartTime", startTime).putExtra("isShowTime", start).putExtra("stopAndStar", stopAndStar);
        app.sendBroadcast(it);
        ShadowLooper.idleMainLooper();
    }

    private static double[][] splits() {
        return new Gson().fromJson(NowRunningDao.getInstance().findHuifu().getSection(), double[][].class);
    }

    @Test
    public void onlyGoodFixesAddDistanceAndEachKilometreIsSplit() {
        startService(app);
        notice(app, true, true, 0);
        RunRecordingTest.fix(gps, 30, 30.0, 120.0);
        RunRecordingTest.fix(gps, 30, 30.001, 120.0, 60); // too inaccurate
        RunRecordingTest.fix(gps, 30, 30.00005, 120.0); // 5.6 m: standing still
        assertEquals(0, NowRunningDao.getInstance().findHuifu().getDistance(), 0.01);

        for (int i = 1; i <= 8; i++) {
            RunRecordingTest.fix(gps, 30, 30.0 + i * 0.001, 120.0);
        }
        assertEquals(0, clips);
        RunRecordingTest.fix(gps, 30, 30.009, 120.0);
        assertTrue(clips > 0); // 1 km: announced
        RunRecordingTest.fix(gps, 30, 30.010, 120.0);
        assertEquals(1111.9, NowRunningDao.getInstance().findHuifu().getDistance(), 0.5);
        double[][] km = splits();
        assertEquals(1, km.length);
        assertEquals(1000.75, km[0][3], 0.05); // the first fix past 1 km
        assertEquals(360, km[0][2], 1); // 9 fixes after the start, 30 s apart, and the 90 s before

        // no fix for 10 minutes (a tunnel), then 2.3 km further: the kilometres passed are split in proportion
        RunRecordingTest.fix(gps, 600, 30.031, 120.0);
        assertEquals(3447.0, NowRunningDao.getInstance().findHuifu().getDistance(), 1);
        km = splits();
        assertEquals(3, km.length);
        assertEquals(2000, km[1][3], 0.01);
        assertEquals(618, km[1][2], 2);
        assertEquals(3000, km[2][3], 0.01);
        assertEquals(875, km[2][2], 2);
    }
}
