/*
 * Walks through club events with two users against the replacement server. Bob creates a club and
 * an event open to all; Ann creates her own club, then creates, edits and deletes an event in it,
 * picking a poster, times and a place. Ann then signs up for Bob's event from the all-clubs list,
 * views participants and the map link, and finally opens an official event's web page. Each screen
 * is built from the intent the one before it started, results are handed back by hand, and checks
 * read the server's "groupActs" rows directly.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Club events (create, edit, delete; sign up, participants, place) and the official events list. */
@RunWith(RobolectricTestRunner.class)
public class ClubAtyListActivityTest {

    /**
     * Stops the server started inside the test.
     */
    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Picks a time in the time selector opened last: that day (from today), at hour:00. */
    private static void pickTime(int inDays, int hour) {
        // Works on whichever dialog opened last, so it must be called right after the tap that
        // opens the time selector.
        android.view.View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar c = Calendar.getInstance();
        // Adding days to today lets month and year roll over, e.g. adding 10 days on the 25th
        // lands in the next month.
        c.add(Calendar.DAY_OF_MONTH, inDays);
        ((DatePicker) picker.findViewById(R.id.timeselector_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timeselector_time)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.timeselector_time)).setMinute(0);
        // Confirming is what hands the chosen time back to the creating screen.
        UiKit.tapInDialog("确定");
    }

    /**
     * Builds the same "yyyy-MM-dd HH:mm" string the server stores, in the device's default time
     * zone, so it matches times chosen with pickTime.
     */
    private static String at(int inDays, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, inDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
    }

    @Test
    public void clubAndOfficialEvents() throws Exception {
        // The store is kept to read event rows directly after each step.
        Store st = TestSession.start().store();
        // Bob's club is created first, so it gets group id 1 and Ann's gets 2, the ids used below.
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        bob.post("/group/addGroup", "groupName", "Night Owls");
        // Bob's event closes sign-ups a day before it starts (day 4 at 20:00 against day 5 at
        // 22:00), so Ann can still sign up now.
        bob.post("/group/addGroupAct", "groupId", "1", "actName", "Midnight 10k", "actNotice", "Headlamps on",
                "startTime", at(5, 22), "endTime", at(5, 23), "closeTime", at(4, 20), "address", "Houhai Lake",
                "lat", "39.9410", "lng", "116.3830", "type", "1");
        // Ann signs in after Bob's setup, so every screen built from here runs as Ann.
        TestSession.signIn("13900000001", "Ann");
        // Ann's club is made through a direct request with her session, not through the UI.
        OtherParty.of(UserInfo.getInstance().getToken(), UserInfo.getInstance().getUserId())
                .post("/group/addGroup", "groupName", "LakeLoop");
        // Gallery, camera and location permissions are granted so poster picking and the place
        // search are not held up by prompts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);

        // my club's events: none yet; I create one
        ClubAtyListActivity events = Robolectric.buildActivity(ClubAtyListActivity.class,
                new Intent().putExtra("groupId", "2").putExtra("role", "1")).setup().get();
        // A new club has no events, which the list reports with a toast.
        TestSession.idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        events.findViewById(R.id.head_other).performClick();
        Intent createIntent = Shadows.shadowOf(events).getNextStartedActivity();
        CreatAtyActivity create = Robolectric.buildActivity(CreatAtyActivity.class, createIntent).setup().get();
        create.findViewById(R.id.head_other).performClick();
        // Saving with no poster is refused with a toast, before any field is checked.
        assertEquals("请选择活动海报", ShadowToast.getTextOfLatestToast());

        File poster = File.createTempFile("poster", ".png");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            // A small PNG is written for the fake gallery to serve as the poster.
            Bitmap.createBitmap(50, 28, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareActivityTest.Gallery.path = poster.getPath();
        // Registers the gallery provider from ShareActivityTest under the "media" authority, so
        // the content URI below resolves to the poster file.
        Robolectric.setupContentProvider(ShareActivityTest.Gallery.class, "media");
        create.findViewById(R.id.creatAty_img).performClick();
        UiKit.tapInDialog("相册");
        Intent pick = Shadows.shadowOf(create).getNextStartedActivity();
        Shadows.shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Picking a picture leads to the crop screen; its result is handed back to the create
        // screen by hand.
        Intent cropIntent = Shadows.shadowOf(create).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        Shadows.shadowOf(create).receiveResult(cropIntent, Shadows.shadowOf(crop).getResultCode(), Shadows.shadowOf(crop).getResultIntent());

        ((EditText) create.findViewById(R.id.creatAty_name)).setText("Sunday lake laps");
        ((EditText) create.findViewById(R.id.creatAty_introduce)).setText("Three laps, easy pace");
        create.findViewById(R.id.creat_AtyStartTimell).performClick();
        // Start day 10 at 07:00, end at 10:00; the sign-up close time is set to the start time.
        pickTime(10, 7);
        create.findViewById(R.id.creat_AtyEndTimell).performClick();
        pickTime(10, 10);
        create.findViewById(R.id.creatAtySelectEndTime).performClick();
        pickTime(10, 7);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9388);
        here.setLongitude(116.4787);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A GPS fix is simulated so the place search has a position to search around.
        Shadows.shadowOf(lm).simulateLocation(here);
        create.findViewById(R.id.creatAty_address).performClick();
        Intent placeIntent = Shadows.shadowOf(create).getNextStartedActivity();
        PlaceSearchActivity places = Robolectric.buildActivity(PlaceSearchActivity.class, placeIntent).setup().get();
        ListView placeList = (ListView) places.findViewById(R.id.place_search_listview);
        // More than two entries are awaited so that position 1 is a real result.
        TestSession.idleUntil(() -> placeList.getAdapter().getCount() > 2);
        placeList.performItemClick(null, 1, 0);
        // The chosen place returns to the create screen; it is stored as the address checked
        // below.
        Shadows.shadowOf(create).receiveResult(placeIntent, Shadows.shadowOf(places).getResultCode(), Shadows.shadowOf(places).getResultIntent());
        // Marks the event open outside the club, stored as type "1".
        create.findViewById(R.id.creatAty_outClub).performClick();
        create.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> act = st.first("groupActs", a -> "Sunday lake laps".equals(a.get("actName")));
        assertEquals(at(10, 7), act.get("startTime"));
        assertEquals(at(10, 10), act.get("endTime"));
        // The address is the name of the place chosen from the search, not the simulated
        // coordinates.
        assertEquals("Chaoyang Park", act.get("address"));
        assertEquals("1", act.get("type"));
        String posterKey = (String) act.get("actImg");
        // The uploaded poster is stored as a non-empty key, kept to prove editing keeps it.
        assertTrue(!posterKey.isEmpty());
        // Returning the create result makes the list reload; a count of 3 means one event, since
        // the empty list counted 2.
        Shadows.shadowOf(events).receiveResult(createIntent, Shadows.shadowOf(create).getResultCode(), null);
        ListView list = (ListView) events.findViewById(R.id.fragmentGroupAct_lv);
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 3);

        // its detail: I manage it; editing keeps the poster
        list.performItemClick(null, 1, 0);
        Intent mineIntent = Shadows.shadowOf(events).getNextStartedActivity();
        AtyDetailActivity mine = Robolectric.buildActivity(AtyDetailActivity.class, mineIntent).setup().get();
        TextView action = (TextView) mine.findViewById(R.id.atyDetail_addAty);
        // As creator, Ann's action button reads as management once the detail has loaded.
        TestSession.idleUntil(() -> "活动管理".equals(action.getText().toString()));
        action.performClick();
        CreatAtyActivity edit = Robolectric.buildActivity(CreatAtyActivity.class,
                Shadows.shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.creatAty_introduce)).setText("Three laps, then breakfast");
        edit.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Three laps, then breakfast", act.get("actNotice"));
        // The edit changed only the description; the poster key is the same as before.
        assertEquals(posterKey, act.get("actImg"));

        // I delete my event
        mine.findViewById(R.id.head_other).performClick();
        UiKit.tapInDialog("确认");
        TestSession.idleUntil(mine::isFinishing);
        // Deleting marks the row with isDel 1 rather than removing it, so the map still reads it.
        assertEquals(1, act.get("isDel"));
        Shadows.shadowOf(events).receiveResult(mineIntent, Shadows.shadowOf(mine).getResultCode(), null);
        // The result makes the list reload right away, back to the empty count of 2.
        assertEquals(2, list.getAdapter().getCount());

        // all club events: Bob's is open to everyone; I sign up
        ActListActivity all = Robolectric.buildActivity(ActListActivity.class).setup().get();
        all.findViewById(R.id.groupAct_RecommendAct).performClick();
        // Gives the newly selected tab time to attach its fragment before its view is read.
        TestSession.idle(200);
        ListView clubEvents = (ListView) all.fragment_Recommend.getView().findViewById(R.id.fragmentGroupAct_lv);
        TestSession.idleUntil(() -> clubEvents.getAdapter().getCount() == 3);
        // Position 1 is Bob's event, shown with its name in brackets.
        assertNotNull(UiKit.findText(clubEvents.getAdapter().getView(1, null, clubEvents), "【Midnight 10k】"));
        clubEvents.performItemClick(null, 1, 0);
        AtyDetailActivity detail = Robolectric.buildActivity(AtyDetailActivity.class,
                Shadows.shadowOf(all).getNextStartedActivity()).setup().get();
        TextView signUp = (TextView) detail.findViewById(R.id.atyDetail_addAty);
        TestSession.idleUntil(() -> "我要报名".equals(signUp.getText().toString()));
        signUp.performClick();
        // After signing up, the button changes and the count of people is 1, since Ann is the only
        // one.
        TestSession.idleUntil(() -> "已报名".equals(signUp.getText().toString()));
        assertEquals("1", ((TextView) detail.findViewById(R.id.atyDetail_person)).getText().toString());
        detail.findViewById(R.id.atyDetail_rl4).performClick();
        GroupActUserActivity people = Robolectric.buildActivity(GroupActUserActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView who = (ListView) people.findViewById(R.id.groupActUser_list);
        // The participant list holds exactly one entry, Ann.
        TestSession.idleUntil(() -> who.getAdapter().getCount() == 1);
        assertNotNull(UiKit.findText(who.getAdapter().getView(0, null, who), "Ann"));
        detail.findViewById(R.id.atyDetail_address).performClick();
        Intent map = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(AssociationLocationActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the event's latitude as the same string Bob sent.
        assertEquals("39.9410", map.getStringExtra("lat"));

        // official events open their page
        all.findViewById(R.id.groupAct_NearAct).performClick();
        TestSession.idle(200);
        ListView official = (ListView) all.fragment_NearGroupAct.getView().findViewById(R.id.fragmentGroupAct_lv);
        // The official tab's list is awaited at a count of 5 before its second entry is tapped.
        TestSession.idleUntil(() -> official.getAdapter().getCount() == 5);
        official.performItemClick(null, 1, 0);
        Intent page = Shadows.shadowOf(all).getNextStartedActivity();
        assertEquals(UhutWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Official events open a web page served by the replacement server under its official
        // pages path.
        assertTrue(page.getStringExtra("url").startsWith(ReplacementServer.baseUrl() + "/pages/official/"));

    }
}
