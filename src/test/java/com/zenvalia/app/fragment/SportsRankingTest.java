/*
 * Checks the weekly running and training rankings reached from the Discover tab. Two users post
 * records to the replacement server, and the second one stays signed in. The test then reads the
 * charts screen's two ranking fragments for my place, my total and the rows. It follows a row to
 * that user's page and finally switches to last week, which is empty. assertRow renders a row
 * straight from the adapter, so no layout pass is needed.
 */
package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.activity.PersonDynamicActivity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.run.activity.SportsChartsActivity;
import com.zenvalia.app.run.fragment.Fragment_RunRanking;
import com.zenvalia.app.run.fragment.Fragment_TrainRanking;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Discover tab "排行榜": the running (km) and training (minutes) rankings. */
@RunWith(RobolectricTestRunner.class)
public class SportsRankingTest {

    /**
     * Shuts the replacement server down after each test, passed or failed.
     */
    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void rankingsListRunnersAndTraineesWithMyPlace() {
        TestSession.start();
        UserInfo fast = TestSession.signIn("13900000001", "Fast");
        // The first user's id is kept to check which page a ranking row opens.
        String other = fast.getUserId();
        // 8000 m is the week's longest distance and reads 8.00 km.
        TestSession.post("/montion/notifyRecords", "token", fast.getToken(), "localId", "a1",
                "montionData", "{\"distance\":8000,\"time\":2880}");
        // Signing in the second user makes that user the session the screens use. The 3000 m run
        // ranks below 8000 m, and the 300 s training reads 5.00 minutes.
        UserInfo me = TestSession.signIn("13900000002", "Me");
        TestSession.post("/montion/notifyRecords", "token", me.getToken(), "localId", "b1",
                "montionData", "{\"distance\":3000,\"time\":1080}");
        TestSession.post("/train/notifyTrainRecords", "token", me.getToken(), "tid", "1", "vid", "101", "time", "300");

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl3).performClick();
        TestSession.idle(100);
        home.findViewById(R.id.ranking_List).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SportsChartsActivity.class.getName(), next.getComponent().getClassName());

        SportsChartsActivity charts = Robolectric.buildActivity(SportsChartsActivity.class, next).setup().get();
        // The fragments are taken by their order in the fragment manager: running first, training
        // second.
        Fragment_RunRanking run = (Fragment_RunRanking) charts.getSupportFragmentManager().getFragments().get(0);
        Fragment_TrainRanking train = (Fragment_TrainRanking) charts.getSupportFragmentManager().getFragments().get(1);
        ListView runList = (ListView) run.getView().findViewById(R.id.sports_listView);
        // tv_number is my place: second of two runners, and first and only in training.
        TestSession.idleUntil(() -> "2".equals(run.tv_number.getText().toString())
                && "1".equals(train.tv_number.getText().toString()));

        // This week's running: the other runner first, me second with my 3 km.
        assertEquals("3.00", run.tv_total.getText().toString());
        assertRow(runList, 2, "Fast", "8.00", "公里");
        assertRow(runList, 3, "Me", "3.00", "公里");
        assertEquals("5.00", train.tv_total.getText().toString());
        assertRow((ListView) train.getView().findViewById(R.id.sports_listView), 2, "Me", "5.00", "分钟");

        // A row opens that runner's page.
        runList.performItemClick(null, 2, 0);
        Intent person = Shadows.shadowOf(charts).getNextStartedActivity();
        assertEquals(PersonDynamicActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(other, person.getStringExtra("userId"));

        // Last week nobody ran: the list empties and the weekly notice shows.
        run.radioButton2.setChecked(true);
        TestSession.idleUntil(() -> run.linear_refresh.getVisibility() == View.VISIBLE);
        assertEquals("每周一更新计算排名", run.text1_ranking.getText().toString());
        // The adapter is unwrapped so that the header views are not counted, only ranked rows.
        assertEquals(0, ((HeaderViewListAdapter) runList.getAdapter()).getWrappedAdapter().getCount());
    }

    /**
     * Renders the row at that position with no recycled view, then compares the nickname, total
     * and unit texts.
     */
    private static void assertRow(ListView list, int position, String nick, String total, String unit) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(nick, ((TextView) row.findViewById(R.id.ranking_nickName)).getText().toString());
        assertEquals(total, ((TextView) row.findViewById(R.id.ranking_total)).getText().toString());
        assertEquals(unit, ((TextView) row.findViewById(R.id.tv_company)).getText().toString());
    }
}
