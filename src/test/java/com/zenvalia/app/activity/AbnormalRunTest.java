/*
 * Checks RunUtils.RunningDateIsAbnormal on hand-built splits, then follows one flagged run from
 * the local database through its detail screen and upload to the server. Each split is {lng, lat,
 * cumulative seconds, cumulative metres}, and the numbers below treat a split's pace as the
 * difference from the previous entry. The server is started by TestSession.start and stopped after
 * each test.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.server.ReplacementServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The abnormal-record rule: a split faster than the server's limit marks the run as not run on foot. */
@RunWith(RobolectricTestRunner.class)
public class AbnormalRunTest {

    @After
    public void stop() {
        // Static call that runs after every test, pass or fail, so a failed assertion does not
        // leave the server running.
        ReplacementServer.stop();
    }

    /**
     * Wraps the given splits in an ArrayList, the type RunningDateIsAbnormal takes.
     */
    private static ArrayList<double[]> splits(double[]... s) {
        return new ArrayList<double[]>(Arrays.asList(s));
    }

    @Test
    public void aTooFastSplitMarksTheRunAndItEarnsNothing() throws Exception {
        ReplacementServer server = TestSession.start(); // the limit (abnormalVal, s/km) comes with the bootstrap
        String userId = TestSession.signIn("13900000008", "Driver").getUserId();

        // {lng, lat, total s, total m}: 5'00" and 5'10" are runs; 1'40" is not; the last 60 m is too short to judge
        assertFalse(RunUtils.RunningDateIsAbnormal(splits(new double[] { 0, 0, 300, 1000 }, new double[] { 0, 0, 610, 2000 })));
        // Second split: 400 - 300 = 100 s over 2000 - 1000 = 1000 m, a 1'40" pace, so the run is
        // flagged.
        assertTrue(RunUtils.RunningDateIsAbnormal(splits(new double[] { 0, 0, 300, 1000 }, new double[] { 0, 0, 400, 2000 })));
        // Second split: 2 s over 1060 - 1000 = 60 m, the short tail the comment above calls too
        // short to judge, so no flag.
        assertFalse(RunUtils.RunningDateIsAbnormal(splits(new double[] { 0, 0, 300, 1000 }, new double[] { 0, 0, 302, 1060 })));

        // a drive recorded as a run (2.1 km in 210 s), flagged when it was saved
        Running_DBdates run = RunDetailDataActivityTest.localRun("1714518650000");
        // The motion data is a JSON string inside the run. It is parsed, edited and written back
        // so that its time and section agree with the run's own time of 210 s.
        Running_MontionData m = new Gson().fromJson(run.getMontionData(), Running_MontionData.class);
        m.setTime(210);
        // Each 1000 m takes 100 s, a 1'40"/km pace; the last 100 m takes 10 s.
        m.setSection(new Gson().toJson(new double[][] { { 120.0, 30.009, 100, 1000 }, { 120.0, 30.018, 200, 2000 }, { 120.0, 30.0189, 210, 2100 } }));
        run.setMontionData(new Gson().toJson(m));
        run.setTime(210);
        // The flag is set from the section JSON, parsed back into the list type
        // RunningDateIsAbnormal takes, and stored as 1 or 0.
        run.setIsAbnormal(RunUtils.RunningDateIsAbnormal(new Gson().fromJson(m.getSection(),
                new com.google.gson.reflect.TypeToken<ArrayList<double[]>>() { }.getType())) ? 1 : 0);
        assertEquals(1, run.getIsAbnormal());
        DBUtils.getInstence().getDB().save(run);

        // its details say so at once; uploading it offers no share, and the server does not count it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RunDetailDataActivity.class).putExtra("localId", "1714518650000");
        // Opening the details by localId shows a dialog with the warning text at once. The dialog
        // is dismissed before the header button is tapped.
        RunDetailDataActivity detail = Robolectric.buildActivity(RunDetailDataActivity.class, open).setup().get();
        String warning = "本次运动轨迹或速度异常，不计入排行和成绩";
        assertEquals(warning, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.head_other).performClick();
        // Waits on the toast text of a finished upload rather than for a fixed time.
        TestSession.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> stored = server.store().first("runs", r -> userId.equals(r.get("userId")));
        assertEquals(1, ((Number) stored.get("isAbnormal")).intValue());
        // No popup window appeared after the upload, which the test reads as no share offer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Map<?, ?> totals = (Map<?, ?>) TestSession.post("/user/getUserAchievement", "token",
                com.zenvalia.app.entity.UserInfo.getInstance().getToken()).get("data");
        // The flagged run adds nothing: the user's total distance stays 0, within 0.01.
        assertEquals(0.0, Double.parseDouble(String.valueOf(totals.get("totalDistance"))), 0.01);
    }
}
