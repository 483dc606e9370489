/*
 * Robolectric tests for a private chat that runs through the IM client against the replacement
 * server. The app user and a second registered party exchange text: the app sends from the
 * conversation screen, and the other party polls and sends through the server's /im endpoints.
 * Then a simulated GPS fix feeds the place search screen, whose pick is sent as a location
 * message. That message is polled, and tapping it opens the map screen. find walks the
 * conversation view tree to reach its EditText and ListView.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.db.UserInfoDao;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.server.ReplacementServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import io.rong.imkit.RongIM;

/** A private chat through the IM service: text both ways, and sending a place. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @After
    public void tearDown() {
        RongIM.getInstance().logout();
        ReplacementServer.stop();
    }

    /**
     * A depth-first search that returns the first view under root of the given type, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void chatWithTextAndAPlace() {
        TestSession.start();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        TestSession.signIn("13900000001", "Ann");
        // The IM connection is made before any chat is opened.
        OtherParty.connectAppUser();
        // my own profile is kept as the app keeps the users it reads
        boolean[] mine = new boolean[1];
        // The one-element array lets the callback lambda set a flag, and idleUntil waits for it.
        GetUhutInfoLogic.getMessageInfo(UserInfo.getInstance().getUserId(), info -> mine[0] = true);
        TestSession.idleUntil(() -> mine[0]);

        // the profile's "message" button
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), bob.userId, "Bob");
        // startPrivateChat was called on the application, so the started intent is read from the
        // application's shadow.
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.head_title)).getText().toString());
        // the chat keeps Bob's profile too
        TestSession.idleUntil(() -> UserInfoDao.findUserInfoDao(bob.userId) != null);
        View screen = chat.findViewById(R.id.conversation);
        find(screen, EditText.class).setText("Run at 7?");
        UiKit.findText(screen, "发送").performClick();
        TestSession.idle(500);

        List<?> toBob = (List<?>) bob.post("/im/poll", "imtoken", bob.token);
        // Exactly one message has reached Bob so far.
        assertEquals(1, toBob.size());
        assertTrue(((Map<?, ?>) toBob.get(0)).get("content").toString().contains("Run at 7?"));

        // Bob sends a PRIVATE RC:TxtMsg to the app user's id, its text wrapped in a JSON content
        // field.
        bob.post("/im/send", "imtoken", bob.token, "type", "PRIVATE", "targetId", UserInfo.getInstance().getUserId(),
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"Deal, see you\"}");
        ListView messages = find(screen, ListView.class);
        // The message list waits for both the sent and the received message.
        TestSession.idleUntil(() -> messages.getAdapter().getCount() == 2);
        // each message carries its sender's name
        assertEquals("Ann: Run at 7?", messages.getAdapter().getItem(0).toString());
        assertEquals("Bob: Deal, see you", messages.getAdapter().getItem(1).toString());

        // a place, picked near where I am
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9930);
        here.setLongitude(116.3960);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(here);
        UiKit.findText(screen, "位置").performClick();
        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlaceSearchActivity.class.getName(), pick.getComponent().getClassName());
        PlaceSearchActivity places = Robolectric.buildActivity(PlaceSearchActivity.class, pick).setup().get();
        ListView list = (ListView) places.findViewById(R.id.place_search_listview);
        // More than two results must arrive before position 1 is picked.
        TestSession.idleUntil(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 0);
        // The list waits for the place message, the third message in the chat.
        TestSession.idleUntil(() -> messages.getAdapter().getCount() == 3);
        toBob = (List<?>) bob.post("/im/poll", "imtoken", bob.token);
        // Index 0 of this second poll is expected to be the place, so the test relies on the first
        // poll having taken the text message.
        Map<?, ?> place = (Map<?, ?>) toBob.get(0);
        assertEquals("RC:LBSMsg", place.get("objectName"));
        assertTrue(place.get("content").toString().contains("National Stadium"));

        // tapping the place opens it on the map
        messages.performItemClick(null, 2, 0);
        Intent map = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(AssociationLocationActivity.class.getName(), map.getComponent().getClassName());
        assertNotNull(map.getParcelableExtra("location"));
    }
}
