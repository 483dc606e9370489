/*
 * Checks that a news notice pushed over the IM routes shows as a count on the discover tab, and
 * that tearing the home screen down unregisters its broadcast receivers. After signing in and
 * opening the tab, a notice with pushType news is published to this user. The test waits for the
 * count view to turn visible before reading it, since the notice is handled after the publish call
 * returns. It then destroys the activity and reads the LocalBroadcastManager singleton's private
 * maps through reflection.
 */
package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ImRoutes;
import com.zenvalia.server.ReplacementServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Discover tab "运动资讯": unread news notices show as a count by the entry. */
@RunWith(RobolectricTestRunner.class)
public class ExploreNewsTest {

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, stopping the server the test started.
        ReplacementServer.stop();
    }

    @Test
    public void aNewsNoticeShowsItsCountAndTheTabLetsGoOfItsReceivers() throws Exception {
        ReplacementServer server = TestSession.start();
        UserInfo me = TestSession.signIn("13900000071", "Reader");
        ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup();
        controller.get().findViewById(R.id.homePage_rl3).performClick();
        // Lets queued work run so the tab is in place before the notice is published.
        TestSession.idle(100);

        // The payload's pushType of news picks the news entry; extra is itself JSON, carried as an
        // escaped string inside the outer object.
        ImRoutes.publish(server, "0", "SYSTEM", me.getUserId(), "UH:NotifyMsg", "{\"pushType\":\"news\",\"extra\":\"{}\"}");
        TextView count = (TextView) controller.get().findViewById(R.id.news_count);
        TestSession.idleUntil(() -> count.getVisibility() == View.VISIBLE);
        // One notice published gives a count of 1.
        assertEquals("1", count.getText().toString());

        // the screen is gone: none of its receivers, nor its tab's, stay registered
        controller.pause().stop().destroy();
        // mReceivers is keyed by the registered receiver objects; mActions is keyed by action
        // string. The two are read separately below.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        for (Object r : ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(MyApplication.getContext()))).keySet()) {
            // startsWith also matches nested and anonymous classes, whose names are
            // Fragment_Search$ followed by a suffix.
            assertEquals(false, r.getClass().getName().startsWith(Fragment_Search.class.getName()));
        }
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        // No receiver of any class may remain for either action once the screen is destroyed.
        assertEquals(false, ((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(MyApplication.getContext()))).containsKey("UHUT_CLEARITEM"));
        assertEquals(false, ((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(MyApplication.getContext()))).containsKey("uhut.com.app.uhutnotifynum"));
    }
}
