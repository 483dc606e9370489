/*
 * Walks the club creation screen through its sub-flows with Robolectric and checks what the
 * replacement server stored. The picture comes from a gallery pick served by a registered content
 * provider, then passes through the crop screen, whose result is handed back. The place comes from
 * the place search screen, fed by a simulated GPS fix. Each sub-screen is built from the intent
 * the creation screen started, and its result code and intent are returned with receiveResult.
 * Only after all three results are in does the final submit succeed.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Creating a club with a cropped picture from the gallery, a place and an introduction. */
@RunWith(RobolectricTestRunner.class)
public class CreateClubActivityTest {

    /**
     * Stops the replacement server after every test, pass or fail.
     */
    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void createAClub() throws Exception {
        Store st = TestSession.start().store();
        String ann = TestSession.signIn("13900000001", "Ann").getUserId();
        // Grants the storage, camera and location permissions up front so the screen's runtime
        // checks go straight to the gallery, crop and location paths.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // Writes a real 60 by 40 PNG to a temp file so the crop and upload steps have actual image
        // bytes to work on.
        File photo = File.createTempFile("club", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareActivityTest.Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(ShareActivityTest.Gallery.class, "media");

        CreateClubActivity create = Robolectric.buildActivity(CreateClubActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.creatClub_name)).setText("LakeLoop");
        ((EditText) create.findViewById(R.id.creatClub_introduce)).setText("Easy laps around the lake");
        // The name and introduction are filled in but no picture is chosen yet, so the first
        // validation toast appears and nothing is sent.
        create.findViewById(R.id.head_other).performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

        // the picture: from the gallery, then cropped
        create.findViewById(R.id.creatClub_headimg).performClick();
        // Picks the gallery entry in the picture source dialog, which makes the screen start an
        // ACTION_PICK intent.
        UiKit.tapInDialog("相册");
        Intent pick = Shadows.shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // After the pick result comes back, the screen launches the crop screen; confirming there
        // produces the result that sets the club picture.
        Intent cropIntent = Shadows.shadowOf(create).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        Shadows.shadowOf(create).receiveResult(cropIntent, Shadows.shadowOf(crop).getResultCode(),
                Shadows.shadowOf(crop).getResultIntent());

        // the place
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9388);
        here.setLongitude(116.4787);
        here.setTime(System.currentTimeMillis());
        // The provider is enabled and a fix simulated before the place row is tapped, so the
        // search screen has a location to search around.
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(here);
        create.findViewById(R.id.creatClub_place).performClick();
        Intent placeIntent = Shadows.shadowOf(create).getNextStartedActivity();
        PlaceSearchActivity places = Robolectric.buildActivity(PlaceSearchActivity.class, placeIntent).setup().get();
        ListView list = (ListView) places.findViewById(R.id.place_search_listview);
        // Waits until more than two places have loaded, then taps position 1; the stored address
        // and latitude checked below come from that entry.
        TestSession.idleUntil(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 0);
        Shadows.shadowOf(create).receiveResult(placeIntent, Shadows.shadowOf(places).getResultCode(),
                Shadows.shadowOf(places).getResultIntent());

        create.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> club = st.first("groups", g -> "LakeLoop".equals(g.get("groupName")));
        assertNotNull(club);
        assertEquals(ann, club.get("userId"));
        assertEquals("Easy laps around the lake", club.get("groupDesc"));
        assertEquals("Chaoyang Park", club.get("address"));
        assertTrue(club.get("lat").toString().startsWith("39.93"));
        // Fetches the stored image name through the server's /files/ path; a 200 shows the cropped
        // picture was uploaded, not just named.
        HttpURLConnection img = (HttpURLConnection) new URL(ReplacementServer.baseUrl() + "/files/" + club.get("groupImg")).openConnection();
        assertEquals(200, img.getResponseCode());
    }
}
