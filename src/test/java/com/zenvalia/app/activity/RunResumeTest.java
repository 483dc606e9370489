/*
 * Checks that a run cut off by the loss of the app's process goes on afterwards, and checks the
 * background-run permission screen. The first test leaves a run flag in preferences and feeds GPS
 * fixes to TimeService, then destroys the service. It then starts HomePage, rebinds a new
 * TimeService to RunningActivity, and follows the restored distance through more fixes and a
 * lock-screen alarm to PopUpActivity. The second test changes the reported manufacturer and checks
 * whether the permission page offers a button to an auto-start screen and a help page.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.run.activity.SettingRunPermissionActivity;
import com.zenvalia.app.run.fragment.RunRecordingTest;
import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.server.ReplacementServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** A run cut off (the app's process gone) goes on where it stopped; its lock-screen page; background-run permissions. */
@RunWith(RobolectricTestRunner.class)
public class RunResumeTest {

    @After
    public void stop() {
        ReplacementServer.stop();
    }

    /**
     * Both service starts use TimeService.ACTION, so the recreated service gets the same command
     * as the first one.
     */
    private static Intent runService(Application app) {
        return new Intent(app, TimeService.class).setAction(TimeService.ACTION);
    }

    @Test
    public void anInterruptedRunGoesOnAndShowsOnTheLockScreen() throws Exception {
        TestSession.start();
        TestSession.signIn("13900000004", "Runner");
        Application app = RuntimeEnvironment.getApplication();
        // Location and storage permissions are granted up front, and the GPS provider is enabled
        // below, so the run can record fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // a run under way (as the run screen leaves it): 5 x 111 m, then the process is gone
        UserInfoSpHelper.putBoolean("isRunningNow", true);
        ServiceController<TimeService> before = Robolectric.buildService(TimeService.class, runService(app)).create().startCommand(0, 1);
        // Six fixes, 0.001 degrees of latitude apart, make five gaps of about 111 m, roughly 555 m
        // in total, shown later as 0.56.
        for (int i = 0; i <= 5; i++) {
            RunRecordingTest.fix(gps, 30, 30.0 + i * 0.001, 120.0);
        }
        // Destroying the service stands in for the process going away. The 60 s of idle looper
        // time move the clock on before the restart.
        before.destroy();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

        // the next start of the app goes to the run screen, with the run service back (START_STICKY)
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        Intent run = shadowOf(home).getNextStartedActivity();
        assertEquals(RunningActivity.class.getName(), run.getComponent().getClassName());
        // The new service has to exist before RunningActivity is set up, because the next line
        // wires its binder in as the answer to bindService.
        TimeService service = Robolectric.buildService(TimeService.class, runService(app)).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimeService.class), service.onBind(null));
        RunningActivity running = Robolectric.buildActivity(RunningActivity.class, run).setup().get();
        TextView distance = (TextView) running.findViewById(R.id.running_distance);
        TextView time = (TextView) running.findViewById(R.id.running_time);
        // Polls until the restored track is shown, since it reaches the screen after the bind
        // completes.
        TestSession.idleUntil(() -> "0.56".equals(distance.getText().toString()));

        // no countdown: the restored track and the time since the start, and the run goes on
        assertEquals("0.56", distance.getText().toString());
        // The cover layout is GONE, which means no countdown runs when a run is resumed.
        assertEquals(View.GONE, running.findViewById(R.id.running_cover_layout).getVisibility());
        // A lexicographic comparison is valid here, because the time is zero-padded to a fixed
        // hh:mm:ss width.
        assertTrue(time.getText().toString(), time.getText().toString().compareTo("00:03:30") >= 0);
        RunRecordingTest.fix(gps, 30, 30.006, 120.0);
        // One more fix 0.001 degrees on adds about 111 m, so about 666 m is shown as 0.67.
        assertEquals("0.67", distance.getText().toString());

        // locked screen: the run's wake-up alarm brings the lock-screen page; a double tap opens the run
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the PendingIntent of the next scheduled alarm directly, in place of waiting for
        // its time.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        TestSession.idle(200);
        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(PopUpActivity.class.getName(), popUp.getComponent().getClassName());
        PopUpActivity page = Robolectric.buildActivity(PopUpActivity.class, popUp).setup().get();
        assertEquals("0.67", ((TextView) page.findViewById(R.id.text_distance)).getText().toString());
        // Two clicks in a row make the double tap that opens the run from the lock-screen page.
        page.findViewById(R.id.update_dialog).performClick();
        page.findViewById(R.id.update_dialog).performClick();
        assertEquals(RunningActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundRunPermissionsOpenThePhoneMakersAutoStartScreen() {
        TestSession.start();
        // The manufacturer is read when the permission page is created, which decides whether the
        // auto-start button is shown.
        ShadowBuild.setManufacturer("Xiaomi");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_ziqi).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        SettingRunPermissionActivity page = Robolectric.buildActivity(SettingRunPermissionActivity.class, open).setup().get();
        View start = page.findViewById(R.id.start_activity);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // The button starts an explicit component, one that belongs to the manufacturer's own
        // settings app.
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.head_other).performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals(UhutWebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help link is checked only by its path, because the base URL comes from the test
        // server.
        assertTrue(help.getStringExtra("url").endsWith("/phone/faq/androidPermission"));

        // a phone without a known auto-start screen gets no button
        ShadowBuild.setManufacturer("robolectric");
        // The page is rebuilt from the same intent after the manufacturer changes, since
        // visibility is fixed at creation.
        page = Robolectric.buildActivity(SettingRunPermissionActivity.class, open).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.start_activity).getVisibility());
    }
}
