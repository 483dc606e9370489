/*
 * Drives the run-detail screen end to end against the replacement server, with runs saved straight
 * into the local database and opened by intent extras. localRun builds one fixed 2.1 km run, which
 * both tests here and RunUploadTest reuse. The first test checks the computed summary and split
 * paces, then the photo grid, then the upload, which fills the local row's recordsId and upload
 * flag, then the share popup. The second test points the upload at a photo file that is never
 * written. The last test opens a run by its recordsId, recreates the activity and checks the pages
 * are filled again.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A run's details at the end of the run: its pages and photo, uploading it, sharing it for points. */
@RunWith(RobolectricTestRunner.class)
public class RunDetailDataActivityTest {

    /**
     * Runs after every test, failed ones included, so a server started through TestSession.start
     * never carries into the next test.
     */
    @After
    public void stop() {
        ReplacementServer.stop();
    }

    /** A 2.1 km run as the run screen saves it: km 1 in 300 s, km 2 in 310 s, the last 100 m in 40 s. */
    static Running_DBdates localRun(String localId) {
        // Each row is {lng, lat, cumulative seconds, cumulative metres}: km 2 takes 610 - 300 =
        // 310 s, and the last 100 m takes 650 - 610 = 40 s. That last piece, 40 s per 100 m, is
        // 400 s per km, which is why it shows as the slowest split.
        double[][] splits = { { 120.0, 30.009, 300, 1000 }, { 120.0, 30.018, 610, 2000 }, { 120.0, 30.0189, 650, 2100 } };
        List<Running_Points> points = new ArrayList<Running_Points>();
        List<double[]> track = new ArrayList<double[]>();
        // Builds 22 points, i = 0..21, so the chart in recreatedPagesKeepTheRun has 22 x values.
        // Each step adds 0.0009 degrees of latitude, roughly 100 m, matching toStartDistance.
        for (int i = 0; i <= 21; i++) {
            track.add(new double[] { 120.0, 30.0 + i * 0.0009, 5.2, 0 });
            Running_Points p = new Running_Points();
            p.setLat(String.valueOf(30.0 + i * 0.0009));
            p.setLng("120.0");
            // Altitude cycles through 20, 21 and 22, which agrees with the min and max altitudes
            // set on the motion data below.
            p.setAltitude(20 + i % 3);
            p.setFeed("12.0");
            // Time grows by 31 s and distance by 100 m per point, so the last point sits at 651 s
            // and 2100 m, next to the run's 650 s.
            p.setTime(String.valueOf(i * 31));
            p.setToStartDistance(i * 100);
            points.add(p);
        }
        Running_MontionData m = new Running_MontionData();
        m.setDistance("2100");
        m.setTime(650);
        m.setCalorie("130");
        // The splits, points and track are stored as JSON strings inside the motion data, and that
        // object is itself serialised into the run row by setMontionData.
        m.setSection(new Gson().toJson(splits));
        m.setPoints(new Gson().toJson(points));
        m.setLngLat(new Gson().toJson(track));
        m.setStartAltitude("20");
        m.setEndAltitude("20");
        m.setMaxAltitude("22");
        m.setMinAltitude("20");
        m.setCumulative("6");
        Running_DBdates run = new Running_DBdates();
        run.setCatid(1);
        run.setLocalId(localId);
        // The row belongs to whoever is signed in, so TestSession.signIn has to run before
        // localRun.
        run.setUser_id(UserInfo.getInstance().getUserId());
        run.setStartDateTime("2024-05-01 07:00:00");
        run.setEndDateTime("2024-05-01 07:10:50");
        run.setDistance(2100);
        run.setTime(650);
        // Distance and time are set on the row as well as in the motion data, and both use the
        // same 2100 m and 650 s.
        run.setMontionData(new Gson().toJson(m));
        return run;
    }

    /**
     * Reads a TextView's text as a plain String so assertEquals compares values rather than
     * CharSequence objects.
     */
    private static String text(RunDetailDataActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsThenUploadThenShare() throws Exception {
        ReplacementServer server = TestSession.start();
        String userId = TestSession.signIn("13900000005", "Runner").getUserId();
        FileUtils.creatDir(Constant.RUNN_IMAGE_Path); // made by the app's first start (WelcomeActivity)
        // The localId saved here must equal the intent's localId extra, since that extra is how
        // the screen finds the run.
        DBUtils.getInstence().getDB().save(localRun("1714518650000"));

        // a photo taken during the run
        File photo = new File(Constant.RUNN_IMAGE_Path + "1714518400000.jpg");
        // Writes a real 64x48 JPEG, so the grid and upload have a decodable file. The directory
        // created just above has to exist first, or the FileOutputStream cannot open.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getPath());
        // photosType set to true, together with a local file path, is the case in which a grid tap
        // opens GalleryActivity. The recreate test, which passes no photosType and a URL, gets
        // ImagePagerActivity.
        Intent end = new Intent(RuntimeEnvironment.getApplication(), RunDetailDataActivity.class)
                .putExtra("localId", "1714518650000").putExtra("photosType", true)
                .putStringArrayListExtra("photopath", photos);
        RunDetailDataActivity detail = Robolectric.buildActivity(RunDetailDataActivity.class, end).setup().get();
        // Gives the main looper 300 ms for the screen's delayed or asynchronous loading before any
        // text is read.
        TestSession.idle(300);

        // the summary page: km, time, average pace and speed
        assertEquals("2.10", text(detail, R.id.runData_licheng));
        assertEquals("00:10:50", text(detail, R.id.runData_time));
        // Average pace is 650 s / 2.1 km ≈ 309.5 s per km, shown as 05'10".
        assertEquals("05'10\"", text(detail, R.id.runData_peisu));
        // Average speed is 2.1 km / (650 / 3600) h = 7560 / 650 ≈ 11.63 km/h.
        assertEquals("11.63", text(detail, R.id.runData_shisu));
        // the track page: pace of the fastest and slowest split (km 1 in 300 s; the last 100 m in 40 s)
        assertEquals("最快:05'00\"", text(detail, R.id.tv_fast));
        assertEquals("最慢:06'40\"", text(detail, R.id.tv_last));

        // the run's photo in the track page's grid opens large; more can be picked (8 at most)
        GridView grid = (GridView) detail.findViewById(R.id.grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        // A null view is enough here, because the item listener only uses the position.
        grid.performItemClick(null, 0, 0);
        Intent large = shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), large.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, large).setup().get();
        // The gallery title counts position over total, so one photo gives 1/1.
        assertEquals("1/1", ((TextView) gallery.findViewById(R.id.head_title)).getText().toString());
        detail.findViewById(R.id.head_photo).performClick();
        // Reads MaxNum from the picker intent that head_photo starts.
        assertEquals(8, shadowOf(detail).getNextStartedActivity().getIntExtra("MaxNum", 0));

        // upload: the server keeps the run and its photo, the local row takes its recordsId
        detail.findViewById(R.id.head_other).performClick();
        // Waits until the upload's result toast appears, because the server reply arrives
        // asynchronously.
        TestSession.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server row is looked up by userId, because the server assigns its own id.
        Map<String, Object> stored = server.store().first("runs", r -> userId.equals(r.get("userId")));
        assertEquals("1714518650000", stored.get("localId"));
        // Compared as a double with a 0.1 tolerance, since the stored distance is read back as a
        // Double rather than the int that was saved.
        assertEquals(2100.0, (Double) stored.get("distance"), 0.1);
        Running_DBdates row = DBUtils.getInstence().getDB().findFirst(Running_DBdates.class);
        // upDateType 1 marks the local row as uploaded, and recordsId links it to the server's id
        // for the run.
        assertEquals(1, row.getUpDateType());
        assertEquals(stored.get("id"), row.getRecordsId());
        // Exactly one photo row on the server points at this run's recordsId.
        assertEquals(1, server.store().find("runPhotos", p -> row.getRecordsId().equals(p.get("recordsId"))).size());

        // the share window opens by itself; sharing to QQ earns the day's share points
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(share);
        GridView platforms = (GridView) share.getContentView().findViewById(R.id.share_gridview);
        // Position 3 picks the fourth platform cell in the share grid.
        platforms.performItemClick(null, 3, 3);
        TestSession.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Shared"));
        assertEquals("Shared, +2 points", ShadowToast.getTextOfLatestToast());
        // The share stores the uploaded picture's name in preferences under the run's recordsId.
        // The empty default makes the endsWith check fail if nothing was stored.
        String picture = UserInfoSpHelper.getString(row.getRecordsId(), "");
        assertTrue(picture, picture.endsWith(".jpg")); // the track's picture, uploaded for the share
    }

    @Test
    public void aPhotoGoneFromThePhoneEndsTheUploadWithAFailure() throws Exception {
        TestSession.start();
        TestSession.signIn("13900000005", "Runner");
        FileUtils.creatDir(Constant.RUNN_IMAGE_Path);
        DBUtils.getInstence().getDB().save(localRun("1714518700000"));
        // picked for the run, then deleted from the phone before the upload
        ArrayList<String> photos = new ArrayList<String>();
        // This path is never written, so the file is absent when the upload tries to read it.
        photos.add(Constant.RUNN_IMAGE_Path + "1714518690000.jpg");
        Intent end = new Intent(RuntimeEnvironment.getApplication(), RunDetailDataActivity.class)
                .putExtra("localId", "1714518700000").putExtra("photosType", true)
                .putStringArrayListExtra("photopath", photos);
        RunDetailDataActivity detail = Robolectric.buildActivity(RunDetailDataActivity.class, end).setup().get();
        TestSession.idle(300);

        detail.findViewById(R.id.head_other).performClick();
        // Waits for the failure toast. The assertion after it only confirms that it was the latest
        // toast once waiting ended.
        TestSession.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    /** Turning the phone rebuilds the pages: they still show the run, and its photo still opens large. */
    @Test
    public void recreatedPagesKeepTheRun() throws Exception {
        TestSession.start();
        TestSession.signIn("13900000005", "Runner");
        FileUtils.creatDir(Constant.RUNN_IMAGE_Path);
        Running_DBdates run = localRun("1714518750000");
        // With a recordsId set, the run counts as already uploaded. The intent passes recordsId
        // instead of localId, and a URL instead of a local file.
        run.setRecordsId("r-1714518750000");
        DBUtils.getInstence().getDB().save(run);
        ArrayList<String> photos = new ArrayList<String>();
        photos.add("http://localhost/photo.jpg");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RunDetailDataActivity.class)
                .putExtra("recordsId", "r-1714518750000").putStringArrayListExtra("photopath", photos);
        ActivityController<RunDetailDataActivity> controller = Robolectric.buildActivity(RunDetailDataActivity.class, open).setup();
        TestSession.idle(300);

        // recreate destroys the activity and rebuilds it, as a rotation does. The texts below must
        // be refilled by the new instance.
        RunDetailDataActivity detail = controller.recreate().get();
        TestSession.idle(300);
        // tv_time shows the end date-time that localRun set on the row.
        assertEquals("2024-05-01 07:10:50", text(detail, R.id.tv_time));
        assertEquals("2.10", text(detail, R.id.runData_licheng));
        assertEquals("平均: 05'10\"", text(detail, R.id.runpace_pingjunPace));
        // 22 x values, one for each of the 22 points built in localRun.
        assertEquals(22, ((LineChart) detail.findViewById(R.id.chart2)).getData().getXValCount());
        ((GridView) detail.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        // With a URL photo and no photosType extra, the grid tap opens ImagePagerActivity rather
        // than GalleryActivity.
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
