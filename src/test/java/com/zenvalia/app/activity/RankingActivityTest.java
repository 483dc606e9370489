/*
 * Tests the leaderboard screen's three pages against the replacement server. run signs in a runner
 * and posts one run for today, and the runner signed in last, "Me", is the one whose own row and
 * rank are checked. Follows make friends and a group post creates a club. page finds each page's
 * view by fragment type, and nick reads a row's name past the list's fixed leading rows. A second
 * test records the period the club page asks for, recreates the activity and checks the first
 * request made afterwards.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.Fragment_AllRanking;
import com.zenvalia.app.fragment.Fragment_FriendRanking;
import com.zenvalia.app.fragment.Fragment_RankingClub;
import com.zenvalia.server.ReplacementServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The old distance leaderboards: everyone, friends and clubs, by period. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static View page(RankingActivity a, Class<?> type) {
        // Returns the view of the first attached fragment of the type, or null when none is
        // attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Signs in a runner who ran today: [token, userId]. */
    private static String[] run(String mobile, String nick, int metres) {
        UserInfo u = TestSession.signIn(mobile, nick);
        TestSession.post("/montion/notifyRecords", "token", u.getToken(),
                "montionData", "{\"distance\":" + metres + ",\"time\":" + metres * 3 / 10 + "}");
        return new String[]{u.getToken(), u.getUserId()};
    }

    /** The name shown in a row (after the pull header and my own row). */
    private static String nick(ListView list, int row) {
        // Offset 2 skips the pull header and my own row, so row 0 is adapter position 2.
        View v = list.getAdapter().getView(row + 2, null, list);
        return ((TextView) v.findViewById(R.id.ranking_nikeName)).getText().toString();
    }

    @Test
    public void everyoneFriendsAndClubs() {
        TestSession.start();
        String[] friend = run("13800000571", "Fast Friend", 8000);
        run("13800000572", "Stranger", 3000);
        String[] me = run("13800000057", "Me", 5000);
        // Mutual follows make the two friends; the stranger is followed by no one.
        TestSession.post("/user/createFollowUser", "token", me[0], "followId", friend[1]);
        TestSession.post("/user/createFollowUser", "token", friend[0], "followId", me[1]);
        // The club created here is the one expected on the all-clubs list later.
        TestSession.post("/group/addGroup", "token", me[0], "groupName", "Dawn Runners");

        RankingActivity board = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ListView all = (ListView) page(board, Fragment_AllRanking.class).findViewById(R.id.ranking_PullToRefreshListView);
        // the pull header, my own row, three runners, two footers
        TestSession.idleUntil(() -> all.getAdapter().getCount() == 7);
        // Ordered by distance: 8000, 5000, then 3000 m.
        assertEquals("Fast Friend", nick(all, 0));
        assertEquals("Me", nick(all, 1));
        assertEquals("Stranger", nick(all, 2));
        TestSession.idle(300);
        // My 5000 m is second of the three runs, so rank 2 and 5.00 km.
        assertEquals("2", ((TextView) page(board, Fragment_AllRanking.class).findViewById(R.id.rkhead_rknum)).getText().toString());
        assertEquals("5.00 km", ((TextView) page(board, Fragment_AllRanking.class).findViewById(R.id.rkhead_licheng)).getText().toString());
        // another runner's row opens their details, mine my own page
        all.performItemClick(null, 2, 2);
        Intent other = Shadows.shadowOf(board).getNextStartedActivity();
        assertEquals(DetailedInformationActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(friend[1], other.getStringExtra("userId"));
        // Position 3 holds my own run in the ranking.
        all.performItemClick(null, 3, 3);
        assertEquals(FriendDynamicActivity.class.getName(), Shadows.shadowOf(board).getNextStartedActivity().getComponent().getClassName());

        // friends: me and my friend only
        board.findViewById(R.id.rk_friend_ll).performClick();
        ListView friends = (ListView) page(board, Fragment_FriendRanking.class).findViewById(R.id.ranking_PullToRefreshListView);
        // 1 header + 1 own row + 2 friends + 2 footers = 6 rows.
        TestSession.idleUntil(() -> friends.getAdapter().getCount() == 6);
        assertEquals("Fast Friend", nick(friends, 0));
        assertEquals("Me", nick(friends, 1));

        // clubs, this month
        board.findViewById(R.id.rk_club_ll).performClick();
        board.findViewById(R.id.rk_table2).performClick();
        ListView clubs = (ListView) page(board, Fragment_RankingClub.class).findViewById(R.id.rankingClub_MyclubxLv);
        // The all-clubs list is a ListView nested in the third row of the club page's list; it is
        // fetched once and polled until its adapter holds the one club.
        ListView allClubs = (ListView) clubs.getAdapter().getView(2, null, clubs).findViewById(R.id.rkchild_lv);
        TestSession.idleUntil(() -> allClubs.getAdapter().getCount() == 1);
        assertEquals("Dawn Runners", ((TextView) allClubs.getAdapter().getView(0, null, allClubs)
                .findViewById(R.id.ranking_nikeName)).getText().toString());
    }

    /** The club page asks for this week's ranking again after its screen is recreated. */
    @Test
    public void aRecreatedClubPageStillAsksForTheWeek() {
        ReplacementServer server = TestSession.start();
        TestSession.signIn("13800000058", "Me");
        // A thread-safe list, since the route handler adds to it while the test thread polls it.
        List<String> asked = new CopyOnWriteArrayList<>();
        server.route("/rankinglist/getListGroupByTime", req -> {
            asked.add(String.valueOf(req.param("typeTime")));
            return null;
        });
        ActivityController<RankingActivity> board = Robolectric.buildActivity(RankingActivity.class).setup();
        board.get().findViewById(R.id.rk_club_ll).performClick();
        TestSession.idleUntil(() -> !asked.isEmpty());

        // Cleared so the next entry can only come from the recreated screen.
        asked.clear();
        board.recreate();
        board.get().findViewById(R.id.rk_club_ll).performClick();
        TestSession.idleUntil(() -> !asked.isEmpty());
        // The first period requested after recreation must be "week".
        assertEquals("week", asked.get(0));
    }
}
