/*
 * One long scenario against the server. Three other users set up two clubs, Ann signs in with a
 * stored location, and the test drives club search, the nearby and recommended lists, a join
 * request and its approval, leaving the club, and opening the club from its QR link via the home
 * screen. Each next screen is built from the intent the previous click recorded, and every server
 * reply is awaited with TestSession.idleUntil. The group ids 1 and 2 used below match the order in
 * which Bob and Carl create their clubs.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.Club;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Finding a club by name, nearby and recommended, asking to join, and opening a club from its QR code. */
@RunWith(RobolectricTestRunner.class)
public class AddClubActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Keeps list order, so the assertions compare order as well as content.
     */
    private static List<String> names(List<Club.Data.ClubList> clubs) {
        List<String> out = new ArrayList<>();
        for (Club.Data.ClubList c : clubs) {
            out.add(c.groupName);
        }
        return out;
    }

    @Test
    public void findJoinAndScanAClub() {
        Store st = TestSession.start().store();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        OtherParty carl = OtherParty.register("13900000003", "Carl");
        OtherParty dave = OtherParty.register("13900000004", "Dave");
        // Dawn Runners sits at the coordinates later stored as Ann's location; Night Owls is
        // placed far away.
        bob.post("/group/addGroup", "groupName", "Dawn Runners", "groupDesc", "Early miles", "lat", "39.99", "lng", "116.39");
        carl.post("/group/addGroup", "groupName", "Night Owls", "groupDesc", "Late miles", "lat", "31.23", "lng", "121.47");
        // Dave becomes an approved member of club 2, Night Owls, the club the recommended order
        // asserted below puts first.
        dave.post("/group/joinGroup", "groupId", "2");
        carl.post("/group/passGroupUser", "groupId", "2", "userId", dave.userId, "isPass", "1");
        String ann = TestSession.signIn("13900000001", "Ann").getUserId();
        // Ann's location is written to the user preferences before AddClubActivity is built. It
        // matches Dawn Runners, which the nearby list below puts first.
        UserInfoSpHelper.putString("lat", "39.990000");
        UserInfoSpHelper.putString("lng", "116.390000");

        AddClubActivity find = Robolectric.buildActivity(AddClubActivity.class).setup().get();
        EditText search = (EditText) find.findViewById(R.id.find_serachfriend);
        search.setText("Dawn");
        // Sends the keyboard's search action to the field; the wait below then relies on clubList
        // filling from the reply.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSession.idleUntil(() -> !find.clubList.isEmpty());
        assertEquals(List.of("Dawn Runners"), names(find.clubList));

        find.findViewById(R.id.find_NearClubs2).performClick();
        // The click only records an intent, since Robolectric does not start activities by itself,
        // so the next screen is built from that intent here.
        NearClubsActivity near = Robolectric.buildActivity(NearClubsActivity.class,
                Shadows.shadowOf(find).getNextStartedActivity()).setup().get();
        TestSession.idleUntil(() -> near.clubList.size() == 2);
        assertEquals(List.of("Dawn Runners", "Night Owls"), names(near.clubList));

        find.findViewById(R.id.find_recom).performClick();
        RecommendClubActivity recommended = Robolectric.buildActivity(RecommendClubActivity.class,
                Shadows.shadowOf(find).getNextStartedActivity()).setup().get();
        TestSession.idleUntil(() -> recommended.clubList.size() == 2);
        assertEquals(List.of("Night Owls", "Dawn Runners"), names(recommended.clubList));

        // open the club found and ask to join; once the owner lets me in, it offers the group chat
        ((ListView) find.findViewById(R.id.find_lv)).performItemClick(null, 1, 0);
        ActivityController<ClubDetailActivity> c = Robolectric.buildActivity(ClubDetailActivity.class,
                Shadows.shadowOf(find).getNextStartedActivity()).setup();
        ClubDetailActivity club = c.get();
        TextView join = (TextView) club.findViewById(R.id.clubDetail_Sendjoin);
        // Waits for the join button's first label before checking the name and clicking, so the
        // club's details have arrived.
        TestSession.idleUntil(() -> "加入该社团".equals(join.getText().toString()));
        assertEquals("Dawn Runners", ((TextView) club.findViewById(R.id.clubDetail_groupName)).getText().toString());
        club.findViewById(R.id.clubDetail_Join).performClick();
        TestSession.idleUntil(() -> "已发送申请".equals(join.getText().toString()));
        // The request is stored as pending, with isPass "0", until the owner decides.
        assertEquals("0", st.first("groupMembers", m -> ann.equals(m.get("userId"))).get("isPass"));
        bob.post("/group/passGroupUser", "groupId", "1", "userId", ann, "isPass", "1");
        // Bob's approval happens between the click and this pause and resume; the label is then
        // awaited on the same page.
        c.pause().resume();
        TestSession.idleUntil(() -> "发送群消息".equals(join.getText().toString()));

        // as a member (the page opened again) I may leave it
        ClubDetailActivity mine = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent().putExtra("groupId", "1")).setup().get();
        TextView mineJoin = (TextView) mine.findViewById(R.id.clubDetail_Sendjoin);
        TestSession.idleUntil(() -> "发送群消息".equals(mineJoin.getText().toString()));
        // On a page opened as a member, head_other is visible and its click leads to
        // ClubMoreActivity.
        android.view.View operations = mine.findViewById(R.id.head_other);
        assertEquals(android.view.View.VISIBLE, operations.getVisibility());
        operations.performClick();
        ClubMoreActivity more = Robolectric.buildActivity(ClubMoreActivity.class,
                Shadows.shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView leave = (TextView) more.findViewById(R.id.more_cancelClub);
        assertEquals("退出社团", leave.getText().toString());
        leave.performClick();
        // Leaving finishes ClubMoreActivity; afterwards Ann has no groupMembers row at all, not
        // just a changed one.
        TestSession.idleUntil(more::isFinishing);
        assertEquals(null, st.first("groupMembers", m -> ann.equals(m.get("userId"))));

        // the club's QR code, scanned from the home screen, opens the club
        club.getZingCode();
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.jumptoCodeActivity(null);
        Intent scan = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Robolectric delivers the result to the home screen as if CaptureActivity had returned
        // it. The home screen then starts ClubDetailActivity with groupId "1".
        Shadows.shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", club.tospliceUrl));
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ClubDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("groupId"));
    }
}
