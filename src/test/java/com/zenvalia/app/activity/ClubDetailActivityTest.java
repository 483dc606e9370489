/*
 * Robolectric tests drive the club screens against a local replacement server. Each test creates a
 * club through the server API, has registered parties join it and post run records, then builds
 * each activity from the intent the previous screen started and checks its views against the
 * server's Store. The tests address the first club they create as groupId "1". runMyClub chains
 * members, ranking, seven-day data, editing, group chat and dissolving off one ClubDetailActivity.
 * The other tests cover a dissolved club, offline rankings from a cache, charts that show the
 * cache and then the reply, and the week ranking fragment on its own.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.adapter.FriendsListAdapter;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.Fragment_ClubUSerActivuty;
import com.zenvalia.app.model.GroupDetailData;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

/** My club's page: members (remove one), member ranking, 7-day data, editing, group chat, dissolving. */
@RunWith(RobolectricTestRunner.class)
public class ClubDetailActivityTest {

    @After
    public void tearDown() {
        // The IM session is logged out and the replacement server stopped after every test,
        // including tests that never connected to IM.
        RongIM.getInstance().logout();
        ReplacementServer.stop();
    }

    /** Swipes the list row at position to the left, opening its menu; returns the row. */
    private static ViewGroup swipeOpen(ListView list, int position) {
        // setSelection only asks the list to scroll, so idleUntil waits until position is inside
        // the visible range before getChildAt is used.
        list.setSelection(position);
        TestSession.idleUntil(() -> list.getLastVisiblePosition() >= position && list.getFirstVisiblePosition() <= position);
        // getChildAt counts from the first visible row, so position 5 with row 3 first visible
        // gives child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch starts at the row's vertical middle, 5 px in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px each, 10 ms apart, carry the finger 300 px left over 100 ms.
        for (int i = 1; i <= 10; i++) {
            list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        // The UP event lands at x - 300, the same point as the last move, so the gesture ends
        // without a jump.
        list.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
        // The 500 ms idle lets the list settle the opened row before the caller clicks into it.
        TestSession.idle(500);
        // Callers take child 1 of the returned row as its menu.
        return (ViewGroup) row;
    }

    @Test
    public void runMyClub() {
        // The Store handle is kept so server-side rows can be checked after UI actions.
        Store st = TestSession.start().store();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        OtherParty carl = OtherParty.register("13900000003", "Carl");
        // Signing in must come before createLakeLoop, which reads its token and user id from the
        // UserInfo singleton.
        TestSession.signIn("13900000001", "Ann");
        OtherParty ann = createLakeLoop();
        // Each join request is followed by the owner's approval with isPass "1", which gives three
        // members counting the owner.
        for (OtherParty p : List.of(bob, carl)) {
            p.post("/group/joinGroup", "groupId", "1");
            ann.post("/group/passGroupUser", "groupId", "1", "userId", p.userId, "isPass", "1");
        }
        // A 5200 m run over 1800 s, which the screens show as 5.20 km.
        bob.post("/montion/notifyRecords", "montionData", "{\"distance\":5200,\"time\":1800}");
        // The IM connection is made before the club page opens, because the group chat later sends
        // and polls messages.
        OtherParty.connectAppUser();

        ActivityController<ClubDetailActivity> controller = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent().putExtra("groupId", "1")).setup();
        ClubDetailActivity club = controller.get();
        TextView num = (TextView) club.findViewById(R.id.clubDetail_num);
        // Waiting for "3 人" confirms both approvals reached the page before anything is read from
        // it.
        TestSession.idleUntil(() -> "3 人".equals(num.getText().toString()));
        // the club's mileage: Bob's 5.2 km
        assertEquals("里程: 5.20km", ((TextView) club.findViewById(R.id.clubDetail_runSum)).getText().toString());

        // members: the owner swipes one away
        club.findViewById(R.id.clubDetail_ranking).performClick();
        // Robolectric records started intents without launching them, so each next screen is built
        // from getNextStartedActivity.
        FriendRankingActivity members = Robolectric.buildActivity(FriendRankingActivity.class,
                Shadows.shadowOf(club).getNextStartedActivity()).setup().get();
        ListView memberList = (ListView) members.findViewById(R.id.friendRanking_lv);
        TestSession.idleUntil(() -> memberList.getAdapter().getCount() == 3);
        // The order of usersList is not fixed here, so Carl's row is found by nickname, and Bob's
        // row is checked for his mileage along the way.
        int carlsRow = -1;
        for (int i = 0; i < 3; i++) {
            if ("Carl".equals(members.usersList.get(i).nickName)) {
                carlsRow = i;
            }
            if ("Bob".equals(members.usersList.get(i).nickName)) {
                assertNotNull(UiKit.findText(memberList.getAdapter().getView(i, null, memberList), "里程 5.20 km"));
            }
        }
        // Child 1 of the swiped row is its menu, and the menu's first child is the delete action.
        View menu = swipeOpen(memberList, carlsRow).getChildAt(1);
        ((ViewGroup) menu).getChildAt(0).performClick();
        // After the delete, both the list and the store lose Carl: usersList drops to 2 and no
        // groupMembers row keeps his id.
        TestSession.idleUntil(() -> members.usersList.size() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(st.first("groupMembers", m -> carl.userId.equals(m.get("userId"))));

        // today's member ranking: Bob ran 5.2 km; 1 of the 2 members ran
        club.jumpToClubclubUserRankingActivity(null);
        ClubUserRankingActivity ranking = Robolectric.buildActivity(ClubUserRankingActivity.class,
                Shadows.shadowOf(club).getNextStartedActivity()).setup().get();
        ViewPager pages = (ViewPager) ranking.findViewById(R.id.clubuser_pager);
        ListView today = (ListView) pages.getChildAt(0).findViewById(R.id.clubuser_lv);
        // Five rows for two members: row 2 holds the top runner, and the rows around the members
        // account for the other three, as the one-member tests below show with 4.
        TestSession.idleUntil(() -> today.getAdapter().getCount() == 5);
        // One of the two remaining members ran today, so the page shows 1/2 and 50%.
        assertNotNull(UiKit.findText(today, "1/2"));
        assertNotNull(UiKit.findText(today, "50%"));
        View first = today.getAdapter().getView(2, null, today);
        assertNotNull(UiKit.findText(first, "Bob"));
        assertNotNull(UiKit.findText(first, "5.20km"));

        // the last 7 days
        club.findViewById(R.id.clubDetail_data).performClick();
        ClubDetailDataActivity data = Robolectric.buildActivity(ClubDetailDataActivity.class,
                Shadows.shadowOf(club).getNextStartedActivity()).setup().get();
        ListView active = (ListView) data.findViewById(R.id.club_detail_data_list);
        // Three rows for two members: row 0 holds the chart, and row 1 is the top member.
        TestSession.idleUntil(() -> active.getAdapter().getCount() == 3);
        View top = active.getAdapter().getView(1, null, active);
        assertNotNull(UiKit.findText(top, "Bob"));
        assertNotNull(UiKit.findText(top, "5.2"));
        // the friends list binds the same rows
        FriendsListAdapter rows = new FriendsListAdapter(List.of((GroupDetailData.Group7DaysActiveRand) active.getAdapter().getItem(1)), data);
        assertNotNull(UiKit.findText(rows.getView(0, null, active), "里程 5.20 km"));

        // edit the introduction
        club.findViewById(R.id.clubDetail_rl1).performClick();
        UpdataClubInfo edit = Robolectric.buildActivity(UpdataClubInfo.class,
                Shadows.shadowOf(club).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.creatClub_introduce)).setText("Laps every Sunday at eight");
        // head_other is the save action on the edit screen, which finishes once the save succeeds.
        edit.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The club's row is looked up by id; g is read again after dissolving.
        Map<String, Object> g = st.first("groups", x -> "1".equals(x.get("id")));
        assertEquals("Laps every Sunday at eight", g.get("groupDesc"));
        // Only the introduction changed, so the name set by createLakeLoop must still be there.
        assertEquals("LakeLoop", g.get("groupName"));

        // the group chat reaches the members
        club.findViewById(R.id.clubDetail_Join).performClick();
        // The group chat is reached through an intent whose data path is /conversation/group.
        Intent chatIntent = Shadows.shadowOf(club).getNextStartedActivity();
        assertEquals("/conversation/group", chatIntent.getData().getPath());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, chatIntent).setup().get();
        View screen = chat.findViewById(R.id.conversation);
        findEdit(screen).setText("Sunday 8:00 at the gate");
        UiKit.findText(screen, "发送").performClick();
        TestSession.idle(500);
        // Bob's inbox: the notice that he was let in, then the club's message
        List<?> toBob = (List<?>) bob.post("/im/poll", "imtoken", bob.token);
        Map<?, ?> last = (Map<?, ?>) toBob.get(toBob.size() - 1);
        // Type GROUP and targetId "1" tie the message to this club, not to a private chat.
        assertEquals("GROUP", last.get("type"));
        assertEquals("1", last.get("targetId"));
        assertTrue(last.get("content").toString().contains("Sunday 8:00"));

        // dissolve
        club.findViewById(R.id.head_other).performClick();
        Intent more = Shadows.shadowOf(club).getNextStartedActivity();
        ClubMoreActivity moreActivity = Robolectric.buildActivity(ClubMoreActivity.class, more).setup().get();
        TextView dissolve = (TextView) moreActivity.findViewById(R.id.more_cancelClub);
        assertEquals("解散社团", dissolve.getText().toString());
        dissolve.performClick();
        TestSession.idleUntil(moreActivity::isFinishing);
        // Dissolving marks the club with isDel 1.
        assertEquals(1, g.get("isDel"));
        // Results are not delivered back automatically, so the more screen's result code is handed
        // to the club page, which must then finish.
        Shadows.shadowOf(club).receiveResult(more, Shadows.shadowOf(moreActivity).getResultCode(), null);
        assertTrue(club.isFinishing());
    }

    @Test
    public void applyOnAClubThatIsGone() {
        // Bob creates club 1 and deletes it before the app user signs in.
        TestSession.start();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        bob.post("/group/addGroup", "groupName", "LakeLoop");
        bob.post("/group/deleteGroup", "groupId", "1");
        TestSession.signIn("13900000001", "Ann");

        // an old link to the dissolved club: the page cannot load, and tapping apply does nothing
        ClubDetailActivity club = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent().putExtra("groupId", "1")).setup().get();
        // The 1000 ms idle lets the failed load settle before apply is tapped.
        TestSession.idle(1000);
        club.findViewById(R.id.clubDetail_Apply).performClick();
        TestSession.idle(500);
        // No screen was started by the apply tap.
        assertNull(Shadows.shadowOf(club).getNextStartedActivity());
    }

    @Test
    public void savingAClubThatWasDissolvedMeanwhileFails() {
        TestSession.start();
        TestSession.signIn("13900000001", "Ann");
        OtherParty ann = createLakeLoop();
        ClubDetailActivity club = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent().putExtra("groupId", "1")).setup().get();
        TextView num = (TextView) club.findViewById(R.id.clubDetail_num);
        // "1 人" means only the owner is a member.
        TestSession.idleUntil(() -> "1 人".equals(num.getText().toString()));
        club.findViewById(R.id.clubDetail_rl1).performClick();
        UpdataClubInfo edit = Robolectric.buildActivity(UpdataClubInfo.class,
                Shadows.shadowOf(club).getNextStartedActivity()).setup().get();

        // the owner dissolves the club from another phone while the edit screen is open
        ann.post("/group/deleteGroup", "groupId", "1");
        edit.findViewById(R.id.head_other).performClick();
        // The save runs against a club that no longer exists, so the test waits for the failure
        // toast.
        TestSession.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // The most recent dialog must be dismissed once the save fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMemberRankingShowsOfflineFromItsCache() {
        TestSession.start();
        UserInfo me = TestSession.signIn("13900000011", "Ann");
        // OtherParty.of wraps the signed-in user's token and id, so server calls act as the app
        // user.
        OtherParty ann = OtherParty.of(me.getToken(), me.getUserId());
        ann.post("/group/addGroup", "groupName", "LakeLoop");
        ann.post("/montion/notifyRecords", "montionData", "{\"distance\":5200,\"time\":1800}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClubUserRankingActivity.class).putExtra("groupId", "1");
        ListView online = today(Robolectric.buildActivity(ClubUserRankingActivity.class, open).setup().get());
        // Four rows for one member: the same three extra rows as in runMyClub, plus the member.
        TestSession.idleUntil(() -> online.getAdapter().getCount() == 4);

        // without the server, today's ranking comes from what the first visit stored
        ReplacementServer.stop();
        ListView offline = today(Robolectric.buildActivity(ClubUserRankingActivity.class, open).setup().get());
        TestSession.idleUntil(() -> offline.getAdapter().getCount() == 4);
        // One of one member ran, shown as 1/1.
        assertNotNull(UiKit.findText(offline, "1/1"));
        assertNotNull(UiKit.findText(offline.getAdapter().getView(2, null, offline), "Ann"));
    }

    @Test
    public void theChartsShowTheReplyOverTheCache() {
        TestSession.start();
        UserInfo me = TestSession.signIn("13900000021", "Ann");
        OtherParty ann = OtherParty.of(me.getToken(), me.getUserId());
        ann.post("/group/addGroup", "groupName", "LakeLoop");
        ann.post("/montion/notifyRecords", "montionData", "{\"distance\":5200,\"time\":1800}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClubDetailDataActivity.class).putExtra("groupId", "1");
        ListView first = (ListView) Robolectric.buildActivity(ClubDetailDataActivity.class, open).setup().get().findViewById(R.id.club_detail_data_list);
        // Two rows for one member: the chart row and that member.
        TestSession.idleUntil(() -> first.getAdapter().getCount() == 2);

        // the second visit draws the stored 5.2 km first, then today's 8.2 km from the server
        ann.post("/montion/notifyRecords", "montionData", "{\"distance\":3000,\"time\":900}");
        ListView again = (ListView) Robolectric.buildActivity(ClubDetailDataActivity.class, open).setup().get().findViewById(R.id.club_detail_data_list);
        // The wait ends only when row 1 shows 8.2, that is, once the reply has replaced the stored
        // 5.2.
        TestSession.idleUntil(() -> UiKit.findText(again.getAdapter().getView(1, null, again), "8.2") != null);
        LineChart mileage = (LineChart) again.getAdapter().getView(0, null, again).findViewById(R.id.chart1);
        // The chart in row 0 must have drawn the reply as well: its left-axis maximum is 8.2,
        // within 0.001.
        assertEquals(8.2f, mileage.getData().getYMax(YAxis.AxisDependency.LEFT), 0.001f);
    }

    @Test
    public void theWeeksRankingPageShowsItsMembers() {
        TestSession.start();
        UserInfo me = TestSession.signIn("13900000031", "Ann");
        OtherParty ann = OtherParty.of(me.getToken(), me.getUserId());
        ann.post("/group/addGroup", "groupName", "LakeLoop");
        ann.post("/montion/notifyRecords", "montionData", "{\"distance\":5200,\"time\":1800}");
        // A plain FragmentActivity hosts the fragment, so it is tested without the ranking
        // activity's pager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is constructed directly with "week" and the club id "1".
        Fragment_ClubUSerActivuty week = new Fragment_ClubUSerActivuty("week", "1");
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, week).commitNow();
        ListView list = (ListView) week.getView().findViewById(R.id.clubuser_lv);
        TestSession.idleUntil(() -> UiKit.findText(list, "1/1") != null);
        assertEquals(4, list.getAdapter().getCount());
        assertNotNull(UiKit.findText(list.getAdapter().getView(2, null, list), "Ann"));
    }

    private static ListView today(ClubUserRankingActivity ranking) {
        // The pager's child 0 is taken as today's page.
        return (ListView) ((ViewPager) ranking.findViewById(R.id.clubuser_pager)).getChildAt(0).findViewById(R.id.clubuser_lv);
    }

    // The signed-in user creates club 1, LakeLoop, with a picture.
    private static OtherParty createLakeLoop() {
        // Reads the token and user id of whoever is signed in, so a sign-in must come first.
        OtherParty ann = OtherParty.of(UserInfo.getInstance().getToken(), UserInfo.getInstance().getUserId());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 30 × 30 ARGB bitmap compressed to PNG; PNG is lossless, so the quality of 100
        // has no effect.
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The value returned by upload is passed as groupImg.
        ann.post("/group/addGroup", "groupName", "LakeLoop", "groupDesc", "Easy laps around the lake",
                "address", "Chaoyang Park", "lat", "39.9388", "lng", "116.4787", "groupImg", ann.upload("club/1.png", png.toByteArray()));
        return ann;
    }

    /**
     * A depth-first search that returns the first EditText under root, or null if there is none.
     */
    private static EditText findEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) root).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
