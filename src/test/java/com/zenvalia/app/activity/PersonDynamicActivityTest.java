/*
 * Exercises another user's profile screen. A second account posts a moment, and the signed-in user
 * reaches that account's profile by tapping the avatar on the moment's detail screen. From there
 * the test follows and unfollows, adds and removes a blacklist entry, files a report and opens a
 * chat. Each action is checked through its toast or through the server store's follows, blacklist
 * and reports tables. A second test opens a profile id the server does not know and checks that
 * the loading dialog still closes and the menu still works.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Someone's profile and moments; follow/unfollow, blacklist, report, chat. */
@RunWith(RobolectricTestRunner.class)
public class PersonDynamicActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void followBlacklistReportAndChat() {
        // The store is kept to read the rows each action leaves.
        Store st = TestSession.start().store();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        bob.post("/moments/createMomentsMsg", "type", "1", "title", "Hill repeats");
        String ann = TestSession.signIn("13900000001", "Ann").getUserId();

        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TestSession.idleUntil(() -> ((TextView) detail.findViewById(R.id.friend_nickName)).length() > 0);
        detail.findViewById(R.id.friend_headImg).performClick();
        Intent open = Shadows.shadowOf(detail).getNextStartedActivity();
        // The profile intent carries the poster's user id.
        assertEquals(bob.userId, open.getStringExtra("userId"));

        PersonDynamicActivity p = Robolectric.buildActivity(PersonDynamicActivity.class, open).setup().get();
        RecyclerView rv = (RecyclerView) p.findViewById(R.id.dynamic_person);
        TestSession.idleUntil(() -> UiKit.findText(rv, "Bob") != null);
        // RecyclerView binds rows only once they are laid out, so it is scrolled to each row
        // before its text is searched.
        rv.scrollToPosition(3);
        // The moments header shows the count 1 for the one moment posted.
        TestSession.idleUntil(() -> UiKit.findText(rv, "他的动态(1)") != null);
        assertNotNull(UiKit.findText(rv, "他的动态(1)"));
        rv.scrollToPosition(4);
        TestSession.idleUntil(() -> UiKit.findText(rv, "Hill repeats") != null);
        assertNotNull(UiKit.findText(rv, "Hill repeats"));
        rv.scrollToPosition(2);
        TestSession.idle(300);

        TextView follow = (TextView) p.findViewById(R.id.follow);
        follow.performClick();
        TestSession.idle(500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // A follow row links the signed-in user to the followed user; the second click deletes it,
        // so no row for this user remains.
        assertNotNull(st.first("follows", r -> ann.equals(r.get("userId")) && bob.userId.equals(r.get("followId"))));
        follow.performClick();
        TestSession.idle(500);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertNull(st.first("follows", r -> ann.equals(r.get("userId"))));

        p.findViewById(R.id.img_detail).performClick();
        // The same menu flips its entry: after adding, it offers removal, which deletes the
        // blacklist row.
        UiKit.tapInDialog("加入黑名单");
        TestSession.idle(500);
        assertNotNull(st.first("blacklist", r -> bob.userId.equals(r.get("blackUserId"))));
        p.findViewById(R.id.img_detail).performClick();
        UiKit.tapInDialog("移除黑名单");
        TestSession.idle(500);
        assertNull(st.first("blacklist", r -> bob.userId.equals(r.get("blackUserId"))));

        p.findViewById(R.id.img_detail).performClick();
        UiKit.tapInDialog("举报");
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class,
                Shadows.shadowOf(p).getNextStartedActivity()).setup().get();
        r.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(r::isFinishing);
        // Submitting closes the report screen, and the stored report's kind marks it as about a
        // user.
        assertEquals("user", st.first("reports", x -> bob.userId.equals(x.get("targetId"))).get("kind"));

        p.findViewById(R.id.fa_message).performClick();
        Intent chat = Shadows.shadowOf(p).getNextStartedActivity();
        // Chat is opened through a URI rather than a component, with target id and title as query
        // parameters.
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals(bob.userId, chat.getData().getQueryParameter("targetId"));
        assertEquals("Bob", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void aProfileThatCannotBeFoundStillClosesItsDialogAndOffersItsMenu() {
        TestSession.start();
        TestSession.signIn("13900000001", "Ann");

        PersonDynamicActivity p = Robolectric.buildActivity(PersonDynamicActivity.class,
                new Intent().putExtra("userId", "424242")).setup().get();
        // The latest dialog right after setup is the loading dialog; holding it lets the test
        // check that this same dialog is dismissed after the failed lookup.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof IssLoadingDialog);
        TestSession.idleUntil(() -> !loading.isShowing());
        assertFalse(loading.isShowing());

        p.findViewById(R.id.img_detail).performClick();
        UiKit.tapInDialog("举报");
        // Even with no profile loaded, the report entry still starts ReportActivity.
        assertEquals(ReportActivity.class.getName(),
                Shadows.shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }
}
