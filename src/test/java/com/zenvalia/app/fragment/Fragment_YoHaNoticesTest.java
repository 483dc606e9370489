/*
 * Follows a like and a comment on the signed-in user's moment from arrival to display. Ann posts a
 * moment and opens the YoHa tab, and the notice bar starts hidden. Bob then likes and comments on
 * it, and the test waits until the bar's text counts both notices. Tapping the bar opens the
 * notice list, where a comment row is checked and tapping a row opens the moment's detail. Opening
 * the list a second time with the same intent must show no adapter, because the notices are now
 * read.
 */
package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.activity.FriendsMessageNewActivity;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Likes and comments on my moment reach me through the IM service and show in the YoHa notice bar. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_YoHaNoticesTest {

    @After
    public void tearDown() {
        // Runs after the test, pass or fail, stopping the server it started.
        ReplacementServer.stop();
    }

    @Test
    public void likesAndCommentsOnMyMomentBecomeNotices() {
        TestSession.start();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        TestSession.signIn("13900000001", "Ann");
        // Bob's calls below target messageId 1, which this test takes to be the id of this first
        // moment on a fresh server.
        TestSession.post("/moments/createMomentsMsg", "token", UserInfo.getInstance().getToken(), "type", "0", "title", "Tempo run");

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl1).performClick();
        // Gives the tab time to load before the bar's starting state is checked.
        TestSession.idle(1000);
        Fragment yoha = home.getSupportFragmentManager().findFragmentById(R.id.mfmlayout_content);
        View bar = yoha.getView().findViewById(R.id.LinearFriendsMoments);
        // With no like or comment yet, the bar stays hidden.
        assertEquals(View.GONE, bar.getVisibility());

        bob.post("/moments/upvoteAdd", "messageId", "1");
        bob.post("/moments/createRorCMsg", "messageId", "1", "content", "Strong pace!", "isReply", "0");
        TextView count = (TextView) yoha.getView().findViewById(R.id.friendsMoments_tv);
        // The text changes only after both notices have been handled, so the test waits on the
        // exact string and not just on visibility.
        TestSession.idleUntil(() -> "有2条动态消息".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("有2条动态消息", count.getText().toString());

        count.performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(FriendsMessageNewActivity.class.getName(), open.getComponent().getClassName());
        FriendsMessageNewActivity notices = Robolectric.buildActivity(FriendsMessageNewActivity.class, open).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.friends_message_new_listview);
        // The adapter carries two rows beyond the notices. The notices sit at positions 1 and 2,
        // the positions the getView calls below use.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // newest first; both came in the same second
        TextView comment = UiKit.findText(list.getAdapter().getView(1, null, list), "Strong pace!");
        // Because both notices share a timestamp, their order is not fixed, so the comment may be
        // at either position.
        if (comment == null) {
            comment = UiKit.findText(list.getAdapter().getView(2, null, list), "Strong pace!");
        }
        assertNotNull(comment);

        // Position 1 is a notice row. Whichever notice it is, both belong to moment 1, so the
        // detail's id is the same.
        list.performItemClick(null, 1, 0);
        Intent detail = Shadows.shadowOf(notices).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));

        // read now: a new screen from the bar shows none
        FriendsMessageNewActivity again = Robolectric.buildActivity(FriendsMessageNewActivity.class, open).setup().get();
        // Reusing the first intent shows that only the read state differs. A null adapter means
        // nothing was left to list.
        assertEquals(null, ((ListView) again.findViewById(R.id.friends_message_new_listview)).getAdapter());
    }
}
