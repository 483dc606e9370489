/*
 * Drives the older profile screens from a second user's side. A runner signs in and posts a 12 km
 * record and a moment through the server's routes. The watcher then signs in through oldSignIn, so
 * the session is also saved in LoginSPHelper. The watcher opens the runner's profile, checks the
 * distance, follows them, and from the profile opens their medals, one medal's detail and their
 * moments. Last, the old Me tab is hosted in a bare FragmentActivity and must show the watcher's
 * name and open their own moments page.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.Fragment_Me0;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The older screens (xUtils 2 database): another runner's profile, medals and moments; the old Me tab. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileScreensTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Signs in and leaves the session as the old login screen does (LoginSPHelper). */
    private static UserInfo oldSignIn(String mobile, String nick) {
        UserInfo u = TestSession.signIn(mobile, nick);
        // The older screens read the session from LoginSPHelper, so the signed-in token and id are
        // saved there as well.
        LoginSPHelper.SaveUser(RuntimeEnvironment.getApplication(), mobile, "secret1", u.getToken(), u.getUserId());
        return u;
    }

    @Test
    public void anotherRunnersProfileMedalsAndMoments() {
        Store store = TestSession.start().store();
        UserInfo them = TestSession.signIn("13800000063", "Runner");
        String theirId = them.getUserId();
        String theirToken = them.getToken();
        // The profile later shows this distance of 12000 as 12.00 km.
        TestSession.post("/montion/notifyRecords", "token", theirToken, "localId", "R1", "montionData", "{\"distance\":12000,\"time\":3600}");
        TestSession.post("/moments/createMomentsMsg", "token", theirToken, "type", "1", "title", "Twelve km by the river");
        // The watcher signs in last, so the screens run with the watcher's session.
        String me = oldSignIn("13800000064", "Watcher").getUserId();

        DetailedInformationActivity profile = Robolectric.buildActivity(DetailedInformationActivity.class,
                new Intent().putExtra("userId", theirId)).setup().get();
        TextView follow = (TextView) profile.findViewById(R.id.detailuser_wath);
        // Waiting for the nickname means the profile response has arrived before the distance and
        // follow label are checked.
        TestSession.idleUntil(() -> "Runner".equals(((TextView) profile.findViewById(R.id.detailuser_nickName)).getText().toString()));
        assertEquals("12.00 km", ((TextView) profile.findViewById(R.id.detailuser_licheng)).getText().toString());
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        TestSession.idleUntil(() -> "取消关注".equals(follow.getText().toString()));
        // The follow is confirmed on the server as a row from the watcher to the runner.
        assertTrue(store.first("follows", r -> me.equals(r.get("userId")) && theirId.equals(r.get("followId"))) != null);

        // their medals
        profile.findViewById(R.id.detailuser_hismodow).performClick();
        MedalActivity medals = Robolectric.buildActivity(MedalActivity.class, Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        TextView owned = (TextView) medals.findViewById(R.id.medal_nowNum);
        // Waits until the owned count no longer starts with 0; the expected count is however many
        // medals the server stored for the runner.
        TestSession.idleUntil(() -> !owned.getText().toString().startsWith("0"));
        assertEquals(store.find("userMedals", r -> theirId.equals(r.get("userId"))).size() + " 个", owned.getText().toString());
        // a medal opens its detail with its name and requirement
        ((GridView) medals.findViewById(R.id.medal_nowHas)).performItemClick(null, 0, 0);
        // The first owned medal is the one whose name and 1km requirement are checked.
        MedalDetailActivity medal = Robolectric.buildActivity(MedalDetailActivity.class, Shadows.shadowOf(medals).getNextStartedActivity()).setup().get();
        assertEquals("运动新秀", ((TextView) medal.findViewById(R.id.medalDetail_nickName)).getText().toString());
        assertEquals("1km", ((TextView) medal.findViewById(R.id.medalDetail_request)).getText().toString());

        // their moments
        profile.findViewById(R.id.detailuser_dongtai).performClick();
        FriendDynamicActivity moments = Robolectric.buildActivity(FriendDynamicActivity.class, Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView list = (ListView) moments.findViewById(R.id.friendDynamic_listview);
        // Position 1 is clicked, so at least two entries must be listed first.
        TestSession.idleUntil(() -> list.getAdapter().getCount() >= 2);
        list.performItemClick(null, 1, 1);
        assertEquals(DynamicDetailActivity.class.getName(), Shadows.shadowOf(moments).getNextStartedActivity().getComponent().getClassName());

        // the old Me tab: my name, and my own moments page
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Me0 tab = new Fragment_Me0();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The name comes from the watcher's session, not the runner's profile opened above.
        assertEquals("Watcher", ((TextView) tab.getView().findViewById(R.id.me_name)).getText().toString());
        tab.getView().findViewById(R.id.me_dynamic).performClick();
        Intent mine = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(FriendDynamicActivity.class.getName(), mine.getComponent().getClassName());
    }
}
