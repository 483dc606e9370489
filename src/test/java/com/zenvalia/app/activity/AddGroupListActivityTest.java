/*
 * Covers join requests from the club owner's side. Ann signs in, creates club 1 and connects to
 * the IM service; Bob and Carl then ask to join, and their notices are reached through the system
 * conversation link. Accepting and refusing are checked in the server store (isPass "1" and "2"),
 * and a fresh list shows both rows as handled. A second test opens a confirm screen whose database
 * id has no stored request.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

/** Requests to join my club arrive as club notices; I accept one and refuse another. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupListActivityTest {

    @After
    public void tearDown() {
        // Logs out of RongIM before the server stops, because the first test connects the app user
        // through it.
        RongIM.getInstance().logout();
        ReplacementServer.stop();
    }

    /** The notice row of this requester. */
    private static android.view.View rowOf(ListView list, String nickName) {
        // Rows are built from the adapter rather than taken from the list's children, so the
        // search does not depend on layout.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (UiKit.findText(row, nickName) != null) {
                return row;
            }
        }
        throw new AssertionError("no notice from " + nickName);
    }

    @Test
    public void acceptAndRefuseJoinRequests() {
        Store st = TestSession.start().store();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        OtherParty carl = OtherParty.register("13900000003", "Carl");
        TestSession.signIn("13900000001", "Ann");
        // The club is created over HTTP with Ann's token, which makes Ann the owner of club 1, the
        // club Bob and Carl ask to join.
        TestSession.post("/group/addGroup", "token", UserInfo.getInstance().getToken(), "groupName", "Dawn Runners");
        // Connects before the requests are sent. idle(1500) then gives their notices time to be
        // handled, since no named condition is awaited.
        OtherParty.connectAppUser();

        bob.post("/group/joinGroup", "groupId", "1", "message", "Bob would like to join");
        carl.post("/group/joinGroup", "groupId", "1", "message", "Carl would like to join");
        TestSession.idle(1500);

        // the club-notice conversation opens the list of notices
        Intent system = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.zenvalia.app/conversation/system?targetId=0&title=x"));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, system).setup().get();
        Intent open = Shadows.shadowOf(conversation).getNextStartedActivity();
        assertEquals(AddGroupListActivity.class.getName(), open.getComponent().getClassName());
        AddGroupListActivity notices = Robolectric.buildActivity(AddGroupListActivity.class, open).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.addgroup_list);
        // Two rows, one for each request.
        assertEquals(2, list.getAdapter().getCount());

        rowOf(list, "Bob").performClick();
        AddGroupConfirmActivity bobsRequest = Robolectric.buildActivity(AddGroupConfirmActivity.class,
                Shadows.shadowOf(notices).getNextStartedActivity()).setup().get();
        assertEquals("Bob", ((android.widget.TextView) bobsRequest.findViewById(R.id.addgroup_confirm_nikename)).getText().toString());
        // Accepting finishes the screen, shows a toast and sets Bob's membership row to isPass
        // "1".
        bobsRequest.findViewById(R.id.addgroup_confirm_ok).performClick();
        TestSession.idleUntil(bobsRequest::isFinishing);
        assertEquals("同意成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", st.first("groupMembers", m -> bob.userId.equals(m.get("userId"))).get("isPass"));

        rowOf(list, "Carl").performClick();
        AddGroupConfirmActivity carlsRequest = Robolectric.buildActivity(AddGroupConfirmActivity.class,
                Shadows.shadowOf(notices).getNextStartedActivity()).setup().get();
        // Refusing keeps Carl's row with isPass "2" rather than removing it.
        carlsRequest.findViewById(R.id.addgroup_confirm_no).performClick();
        TestSession.idleUntil(carlsRequest::isFinishing);
        assertEquals("2", st.first("groupMembers", m -> carl.userId.equals(m.get("userId"))).get("isPass"));

        // back on the list, both are marked as handled
        AddGroupListActivity again = Robolectric.buildActivity(AddGroupListActivity.class, open).setup().get();
        ListView handled = (ListView) again.findViewById(R.id.addgroup_list);
        assertNotNull(UiKit.findText(rowOf(handled, "Carl"), "已拒绝"));
        assertNotNull(UiKit.findText(rowOf(handled, "Bob"), "已同意"));
    }

    @Test
    public void requestNoLongerStored() {
        TestSession.start();
        TestSession.signIn("13900000001", "Ann");
        // a notice whose request is not in the local database closes its screen
        Intent open = new Intent().putExtra("nikename", "Bob").putExtra("gender", "0").putExtra("state", "0")
                .putExtra("content", "Bob would like to join").putExtra("dbID", "2_1");
        AddGroupConfirmActivity request = Robolectric.buildActivity(AddGroupConfirmActivity.class, open).setup().get();
        assertTrue(request.isFinishing());
    }
}
