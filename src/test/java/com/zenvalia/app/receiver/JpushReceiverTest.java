/*
 * Sends the push library's broadcasts to the app and checks where its manifest receiver sends the
 * user. tap broadcasts a notification-opened intent carrying a JSON extra, drains the main looper
 * so the receiver runs, and returns the activity it started, or null. Each call consumes that
 * recorded start. Both tests share the UserInfo singleton: the first assertion needs no user id to
 * be set, and the custom-message test clears its id at the end.
 */
package com.zenvalia.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.zenvalia.app.activity.TrainingVideoDetailActivity;
import com.zenvalia.app.activity.TrainingVideoListActivity;
import com.zenvalia.app.activity.UhutWebViewActivity;
import com.zenvalia.app.activity.WelcomeActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A tapped push notification opens the page, live room, training plan or home it names. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    /** The push service's broadcast of a tapped notification, delivered through the manifest. */
    private static Intent tap(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // Restricting the intent to the app's package means only the app's own receivers get it.
        push.setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(push);
        // The receiver runs on the main looper, which must be idled before the started activity
        // can be read.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void tappedNotificationsOpenTheirScreens() {
        // nothing opens while nobody is signed in
        assertNull(tap("{\"type\":\"link_message\",\"link\":\"http://127.0.0.1/pages/a\"}"));
        // A user id alone is enough for the taps below to open screens.
        UserInfo.getInstance().setUserId("7");

        Intent link = tap("{\"type\":\"link_message\",\"link\":\"http://127.0.0.1/pages/a\"}");
        assertEquals(UhutWebViewActivity.class.getName(), screen(link));
        // With no token set yet, this link is passed through unchanged.
        assertEquals("http://127.0.0.1/pages/a", link.getStringExtra("url"));
        // the app's own pages get the session appended
        UserInfo.getInstance().setToken("tk");
        Intent own = tap("{\"type\":\"link_message\",\"link\":\"https://m.fitnessapp.example/act?id=2\"}");
        // The link already has a query, so token and userId are appended with &.
        assertEquals("https://m.fitnessapp.example/act?id=2&token=tk&userId=7", own.getStringExtra("url"));

        // A live push fills CurLiveInfo before opening the live room; roomNum arrives as a string
        // and is stored as the int 3001.
        Intent live = tap("{\"type\":\"live_create\",\"hostId\":\"12\",\"roomNum\":\"3001\",\"liveId\":\"44\"}");
        assertEquals(LiveActivity.class.getName(), screen(live));
        assertEquals("12", CurLiveInfo.getHostID());
        assertEquals(3001, CurLiveInfo.getRoomNum());
        assertEquals("44", CurLiveInfo.getLiveId());

        // planId 0 opens the training video list, while a non-zero id opens that plan's detail
        // with the id as an int extra.
        assertEquals(TrainingVideoListActivity.class.getName(), screen(tap("{\"type\":\"train_remind\",\"planId\":\"0\"}")));
        Intent plan = tap("{\"type\":\"train_remind\",\"planId\":\"5\"}");
        assertEquals(TrainingVideoDetailActivity.class.getName(), screen(plan));
        assertEquals(5, plan.getIntExtra("planId", 0));

        // A push of any other shown type, here system, opens the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), screen(tap("{\"type\":\"system\"}")));
    }

    /** A custom message (single sign-in) signs out only the user it names; one naming nobody is ignored. */
    @Test
    public void customMessageSignsOutOnlyTheUserItNames() {
        UserInfo.getInstance().setUserId("7");
        List<String> logouts = new ArrayList<String>();
        // The logout callback records each message text it is given.
        ListenerManager.getInstance().setCalLogout(logouts::add);
        Application app = RuntimeEnvironment.getApplication();
        // The first message names no user and must be ignored. The second names the signed-in user
        // 7 and must cause exactly one logout carrying the message text.
        for (String extra : new String[] { "{\"type\":\"system\"}", "{\"userId\":\"7\"}" }) {
            Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
            push.setPackage(app.getPackageName());
            push.putExtra(JPushInterface.EXTRA_MESSAGE, "signed in elsewhere");
            push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
            app.sendBroadcast(push);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, logouts.size());
        assertEquals("signed in elsewhere", logouts.get(0));
        // Clearing the callback and the user id keeps this singleton state out of the other test,
        // which JUnit may run afterwards.
        ListenerManager.getInstance().setCalLogout(null);
        UserInfo.getInstance().setUserId(null); // the other case starts signed out
    }
}
