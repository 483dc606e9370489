/*
 * Checks that pending data goes up in the background on Wi-Fi. It saves a finished run, a photo
 * row linked to the run's localId and a raw trace log, and reports a connected Wi-Fi network. A
 * HomePage tab switch then has to start WifiUpDateService, and the test starts that service by
 * hand from the captured intent. Once the photo row's upload flag turns to 1, the test checks the
 * run's recordsId, the photo's server id and path, and one error log on the server, with the local
 * trace deleted.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.RunningPhotos_DbS;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.TraceLogEntity;
import com.zenvalia.app.service.WifiUpDateService;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.DbManager;

/** On Wi-Fi, the runs, photos and run logs not uploaded yet go up in the background. */
@RunWith(RobolectricTestRunner.class)
public class RunUploadTest {

    @After
    public void stop() {
        ReplacementServer.stop();
    }

    @Test
    public void onWifiTheWaitingRunItsPhotoAndTheLogAreUploaded() throws Exception {
        ReplacementServer server = TestSession.start();
        String userId = TestSession.signIn("13900000006", "Runner").getUserId();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, which the upload check depends on.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // waiting on the phone: a finished run with a photo, and the run's raw trace
        DbManager db = DBUtils.getInstence().getDB();
        // Reuses the 2.1 km run from RunDetailDataActivityTest, which is still unuploaded because
        // it has no recordsId.
        db.save(RunDetailDataActivityTest.localRun("1714518650000"));
        FileUtils.creatDir(Constant.RUNN_IMAGE_Path);
        File file = new File(Constant.RUNN_IMAGE_Path + "1714518400000.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RunningPhotos_DbS photo = new RunningPhotos_DbS();
        photo.setLocalUri(file.getPath());
        // onlyOne holds the run's localId, and that is how the photo row is tied to its run.
        photo.setOnlyOne("1714518650000");
        // The key ends with the signed-in userId, so the sign-in above must come first.
        photo.setQiniukey("motionrecord/1714518400000_" + userId + ".jpg");
        db.save(photo);
        TraceLogEntity trace = new TraceLogEntity();
        trace.setTrace("[{\"lat\":30.0,\"lng\":120.0}]");
        db.save(trace);

        // switching the home page's tab looks for waiting uploads and starts the upload service
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // myshow is the tab handler called directly with the run tab's view. It is what checks for
        // pending uploads.
        home.myshow(home.findViewById(R.id.homePage_run_rl));
        Intent started = null;
        // Drains every started service intent and keeps the last WifiUpDateService one. Other
        // services started by HomePage are skipped.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (WifiUpDateService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertEquals(WifiUpDateService.ACTION, started.getAction());
        // Robolectric only records startService calls, so the upload service is created and
        // started here by hand with the captured intent.
        Robolectric.buildService(WifiUpDateService.class, started).create().startCommand(0, 1);
        // The photo's upload flag is treated as the finishing signal, because the photo can only
        // go up after the run has its recordsId.
        TestSession.idleUntil(() -> photoRow(db).getUpDataUhut() == 1);

        Map<String, Object> run = server.store().first("runs", r -> userId.equals(r.get("userId")));
        Running_DBdates local = db.findFirst(Running_DBdates.class);
        assertEquals(1, local.getUpDateType());
        assertEquals(run.get("id"), local.getRecordsId());
        RunningPhotos_DbS sent = photoRow(db);
        Map<String, Object> serverPhoto = server.store().first("runPhotos", p -> run.get("id").equals(p.get("recordsId")));
        // The local photo id is numeric while the server id is compared as a String, so it is
        // converted first.
        assertEquals(serverPhoto.get("id"), String.valueOf(sent.getPhotosid()));
        assertEquals(serverPhoto.get("path"), sent.getNetWorkUri());
        // The single trace becomes one error log for this user, and the local TraceLogEntity row
        // is deleted once it is sent.
        assertEquals(1, server.store().find("errorLogs", l -> userId.equals(l.get("userId"))).size());
        assertNull(db.findFirst(TraceLogEntity.class));
    }

    /**
     * Turns findFirst's checked exception into a RuntimeException so the lookup can sit inside the
     * idleUntil condition.
     */
    private static RunningPhotos_DbS photoRow(DbManager db) {
        try {
            return db.findFirst(RunningPhotos_DbS.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
