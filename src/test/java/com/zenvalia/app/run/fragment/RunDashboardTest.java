/*
 * Checks the run dashboard on HomePage's default tab against data on the replacement server: a
 * run, yesterday's steps and today's stored count. total reads a value from the dashboard's child
 * pages by their label, and DailyStepsTest reuses it. The test waits until the distance total, the
 * chart data and the weather text have all loaded. It then checks the totals, the week chart, and
 * how the steps tab swaps the start button for the chart.
 */
package com.zenvalia.app.run.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.custom.MyBarChart;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.server.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The run dashboard (HomePage's default tab): weather, the totals pages and the week of steps. */
@RunWith(RobolectricTestRunner.class)
public class RunDashboardTest {

    /**
     * Shuts the replacement server down after each test, passed or failed.
     */
    @After
    public void stop() {
        ReplacementServer.stop();
    }

    /** The total shown on the page with this label. */
    static String total(Fragment_RunHome home, String label) {
        // Each child page shows a label and a total; the page whose label matches supplies its
        // total, and null means no page has that label.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (label.equals(((TextView) f.getView().findViewById(R.id.tv_accumulated_mileage)).getText().toString())) {
                return ((TextView) f.getView().findViewById(R.id.tv_run_total)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void showsWeatherTotalsAndTheWeekOfSteps() {
        TestSession.start();
        UserInfo user = TestSession.signIn("13900000001", "Runner");
        // on the server: a 5.2 km run of 30 minutes, and 4200 steps yesterday
        TestSession.post("/montion/notifyRecords", "token", user.getToken(), "localId", "1",
                "montionData", "{\"distance\":\"5200\",\"time\":\"1800\"}");
        // The 5200 m run is what the running page shows as 5.20 km.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        TestSession.post("/user/addUserSteps", "token", user.getToken(), "steps", "4200",
                "endDateTime", yesterday + " 23:59:59");
        // 321 is stored as today's first count, and the steps page shows it as today's steps.
        UserInfoSpHelper.putInt("TO_DAY_FRIST_STEP", 321);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        Fragment_RunHome run = home.fragment_RunHome;
        View v = run.getView();
        MyBarChart chart = (MyBarChart) v.findViewById(R.id.chart_step_counter);
        TextView weather = (TextView) v.findViewById(R.id.runhome_wetherdu);
        // Waits on three separate loads together: the distance total, the chart's data and weather
        // text that contains PM.
        TestSession.idleUntil(() -> "5.20".equals(total(run, "累计里程（公里）")) && chart.getData() != null
                && weather.getText().toString().contains("PM"));

        // running page: the server's total distance in km; steps page: today's count
        assertEquals("5.20", total(run, "累计里程（公里）"));
        assertEquals("321", total(run, "今日步数"));
        assertEquals("开始跑步", ((TextView) v.findViewById(R.id.run_home_button_start)).getText().toString());
        // On the default running tab the step chart is hidden.
        assertEquals(View.GONE, chart.getVisibility());

        // seven days, oldest first; today's bar is the phone's own count (bars are drawn 80 higher)
        BarData week = chart.getData();
        assertEquals(7, week.getXValCount());
        // Index 5 is yesterday and index 6 is today, with the oldest day at 0.
        assertEquals(yesterday, week.getXVals().get(5));
        // Bars carry an 80 offset, so yesterday's 4200 steps draw as 4280 and today's 321 as 401.
        assertEquals(4200 + 80, week.getDataSetByIndex(0).getEntryForXIndex(5).getVal(), 0.01);
        assertEquals(321 + 80, week.getDataSetByIndex(0).getEntryForXIndex(6).getVal(), 0.01);

        // the steps tab shows the chart in place of the start button
        run.onTabSelect(2);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.run_home_button_start).getVisibility());
        // The weather text stays in place after the tab switch.
        assertTrue(weather.getText().toString().contains("PM"));
    }
}
