/*
 * Follows a topic page through the whole flow of joining it: listing, liking from the detail
 * screen, picking a gallery photo, tagging, choosing a nearby place and posting. Each screen is
 * built from the intent the previous one started. The place picker's result is handed back to the
 * compose screen by hand. A stub content provider stands in for the device gallery and returns a
 * single row naming a temp PNG. The posted moment is checked in the store, the uploaded file is
 * compared byte for byte, and the topic page is checked for the new entry.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.selectphotos.SelectPhotoActivity;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A topic's moments; joining it posts a moment with a photo, tags and a place. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The device's photo gallery: one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns this one path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and order, so any gallery query sees exactly
            // one image, whose DATA column is the file path.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Insert, delete, update and getType do nothing, because the picker only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void joinATopicWithAPhotoTagsAndAPlace() throws Exception {
        Store st = TestSession.start().store();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        // Only this moment carries tag "2", so the topic page for id 2 should list it and not the
        // untagged one.
        bob.post("/moments/createMomentsMsg", "type", "0", "title", "Long run Sunday", "tagIds", "[\"2\"]");
        bob.post("/moments/createMomentsMsg", "type", "0", "title", "Untagged");
        TestSession.signIn("13900000001", "Ann");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // the topic page lists the topic's moments only
        FriendsMomentsActivity topic = Robolectric.buildActivity(FriendsMomentsActivity.class, new Intent()
                .putExtra("id", "2").putExtra("recommendName", "Marathon").putExtra("type", "3")).setup().get();
        // The topic fragment fills its list from the server asynchronously.
        TestSession.idleUntil(() -> !topic.f1.list.isEmpty());
        assertEquals(1, topic.f1.list.size());
        assertEquals("Long run Sunday", topic.f1.list.get(0).title);

        // liking it in its detail updates the topic page's copy
        topic.f1.lv.performItemClick(null, 1, 0);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                Shadows.shadowOf(topic).getNextStartedActivity()).setup().get();
        // Gives the detail screen time to load before the like is clicked.
        TestSession.idle(500);
        detail.findViewById(R.id.friend_upvote).performClick();
        // The topic page's list item is read directly after the click, so the detail's like
        // reaches the topic page's copy without a reload.
        assertEquals("1", topic.f1.list.get(0).isUpvote);
        assertEquals("1", topic.f1.list.get(0).upvoteNumber);

        // 参与: pick a photo from the gallery
        File photo = File.createTempFile("run", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getPath();
        // Registering under the "media" authority makes MediaStore queries reach the Gallery stub
        // above.
        Robolectric.setupContentProvider(Gallery.class, "media");
        topic.findViewById(R.id.head_other).performClick();
        Intent pick = Shadows.shadowOf(topic).getNextStartedActivity();
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.selectPhoto_grid);
        // The grid's first cell is the only photo the stub offers.
        grid.getAdapter().getView(0, null, grid).performClick();
        picker.findViewById(R.id.selectPhoto_done).performClick();
        Intent compose = Shadows.shadowOf(picker).getNextStartedActivity();

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, compose).setup().get();
        // The tag checkboxes arrive from the server; "Night run" showing means the tag list has
        // loaded.
        TestSession.idleUntil(() -> UiKit.findText(share.findViewById(R.id.friend_lable), "Night run") != null);
        // The topic's own tag, Marathon, starts checked because the screen was opened from that
        // topic.
        assertTrue(((CheckBox) UiKit.findText(share.findViewById(R.id.friend_lable), "Marathon")).isChecked());
        UiKit.findText(share.findViewById(R.id.friend_lable), "Night run").performClick();
        ((EditText) share.findViewById(R.id.shareActivity_edt)).setText("Joining the marathon crew");

        // the place: nearby places around the position
        share.findViewById(R.id.share_address).performClick();
        Intent placeIntent = Shadows.shadowOf(share).getNextStartedActivity();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // A fixed GPS fix is injected so the place search has a position to search around.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9930);
        here.setLongitude(116.3960);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(here);
        PlaceSearchActivity places = Robolectric.buildActivity(PlaceSearchActivity.class, placeIntent).setup().get();
        ListView list = (ListView) places.findViewById(R.id.place_search_listview);
        // More than two items means the nearby places have loaded.
        TestSession.idleUntil(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 0);
        assertTrue(places.isFinishing());
        // The place screen was built separately, so its result is delivered to the compose screen
        // by hand with the place screen's own result code and intent.
        Shadows.shadowOf(share).receiveResult(placeIntent, Shadows.shadowOf(places).getResultCode(),
                Shadows.shadowOf(places).getResultIntent());
        assertEquals("National Stadium", ((android.widget.TextView) share.findViewById(R.id.share_address)).getText().toString());

        share.findViewById(R.id.head_other).performClick();
        // The compose screen finishes only after the post succeeds, so the store is read after
        // this wait.
        TestSession.idleUntil(share::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> m = st.first("moments", r -> "Joining the marathon crew".equals(r.get("title")));
        assertEquals("1", m.get("type"));
        // The moment keeps the topic's tag "2" and the tapped "Night run" tag, stored as "5".
        assertEquals(List.of("2", "5"), m.get("tagIds"));
        assertEquals("National Stadium", m.get("address"));
        // The first image entry's src is the server key of the uploaded file, which is fetched
        // back below.
        String key = (String) ((Map<?, ?>) ((List<?>) m.get("imgs")).get(0)).get("src");
        try (InputStream in = new URL(ReplacementServer.baseUrl() + "/files/" + key).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        // the topic page shows the new moment
        TestSession.idleUntil(() -> topic.f1.list.size() == 2);
        assertEquals("Ann", topic.f1.list.get(0).nickName);
    }
}
