/*
 * Covers the anchor rankings fragment and the live-income and giver rankings built from one seeded
 * ledger. Five hosts get live rows with falling popularity, and one giver spends H-beans on each
 * host while each host books the same amount as revenue. The fragment is hosted in a bare
 * FragmentActivity and made visible by hand. Its hot section is then expanded, opened and used to
 * follow a host. LiveRankActivity then shows incomes converted to yuan. The contribution list of
 * the top host shows the giver in the same row layout.
 */
package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.DetailedInformationActivity;
import com.zenvalia.app.activity.HBeanListActivity;
import com.zenvalia.app.activity.LiveRankActivity;
import com.zenvalia.app.adapter.LiveRankListAdapter;
import com.zenvalia.server.Ledger;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Anchor rankings (hot, glamour, gift) and the live rankings, whose rows share the contribution list's row. */
@RunWith(RobolectricTestRunner.class)
public class Frament_AnchorTest {

    @After
    public void tearDown() {
        // Runs after the test, pass or fail, stopping the server it started.
        ReplacementServer.stop();
    }

    @Test
    public void anchorAndLiveRankings() {
        Store store = TestSession.start().store();
        String[] hosts = new String[5];
        for (int i = 0; i < 5; i++) {
            // The current user after the loop is whoever signed in last. The viewer signs in last
            // below, so the follow is recorded for the viewer.
            hosts[i] = TestSession.signIn("1380000060" + i, "Host" + (i + 1)).getUserId();
            // Popularity runs 50, 40, 30, 20, 10 for Host1 to Host5, so Host1 heads the hot
            // ranking.
            store.insert("lives", com.zenvalia.server.Util.row("hostUid", hosts[i], "popularity", 50 - 10 * i, "state", "2"));
        }
        String giver = TestSession.signIn("13800000606", "Giver").getUserId();
        for (int i = 0; i < 5; i++) {
            // The giver spends 50+40+30+20+10 = 150 H-beans in all, and each host books the
            // matching revenue.
            Ledger.add(store, giver, Ledger.HBEAN, -(50 - 10 * i), "gift", hosts[i]);
            Ledger.add(store, hosts[i], Ledger.REVENUE, 50 - 10 * i, "gift", giver);
        }
        String me = TestSession.signIn("13800000060", "Viewer").getUserId();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Frament_Anchor anchors = new Frament_Anchor();
        // commitNow attaches the fragment synchronously, so getView is ready on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, anchors).commitNow();
        // Marking the fragment visible is what starts its loading, since a bare FragmentActivity
        // never sets the hint itself.
        anchors.setUserVisibleHint(true);
        ListView sections = (ListView) anchors.getView().findViewById(R.id.near_lv);
        View hot = sections.getAdapter().getView(1, null, sections);
        ListView hotList = (ListView) hot.findViewById(R.id.listView1);
        // Five hosts exist, but only three show before expanding.
        TestSession.idleUntil(() -> hotList.getAdapter().getCount() == 3);
        // three shown, the rest behind "more"
        hot.findViewById(R.id.foot1).performClick();
        // Expanding shows all five, and the footer label switches to 收起.
        assertEquals(5, hotList.getAdapter().getCount());
        assertEquals("收起", ((TextView) hot.findViewById(R.id.textView1)).getText().toString());
        hotList.performItemClick(null, 0, 0);
        Intent detail = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(DetailedInformationActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is Host1, the most popular.
        assertEquals(hosts[0], detail.getStringExtra("userId"));
        hotList.getAdapter().getView(0, null, hotList).findViewById(R.id.btn_guanzhu).performClick();
        TestSession.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The follow must land in the store as a row from the viewer to Host1, not just as a
        // toast.
        assertTrue(store.first("follows", r -> me.equals(r.get("userId")) && hosts[0].equals(r.get("followId"))) != null);

        // live rankings by income in yuan: the top three in the head, the others in rows
        LiveRankActivity live = Robolectric.buildActivity(LiveRankActivity.class).setup().get();
        TestSession.idleUntil(() -> live.findViewById(R.id.list_yoha) != null
                && ((RecyclerView) live.findViewById(R.id.list_yoha)).getAdapter().getItemCount() == 3);
        RecyclerView rows = (RecyclerView) live.findViewById(R.id.list_yoha);
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("Host4", ((TextView) row.itemView.findViewById(R.id.top_name)).getText().toString());
        // Host4 booked 20, and 20 / 10 = 2.00 yuan, the same rate that turns the giver's 150 into
        // 15.00 below.
        assertEquals("2.00元", ((TextView) row.itemView.findViewById(R.id.hbean_number)).getText().toString());
        // the givers' ranking: 150 H-beans given are ¥15.00
        Fragment givenPage = null;
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            // Keeps the last fragment whose type argument is 3, the givers' ranking page.
            givenPage = f.getArguments().getInt("type") == 3 ? f : givenPage;
        }
        LiveRankListAdapter given = (LiveRankListAdapter) ((RecyclerView) givenPage.getView().findViewById(R.id.list_yoha)).getAdapter();
        // Only one user gave anything, so the head holds one entry.
        TestSession.idleUntil(() -> given.getNowHeadData() != null && given.getNowHeadData().size() == 1);
        // The holder is inflated against the other list's RecyclerView, which serves only as the
        // parent for inflation.
        RecyclerView.ViewHolder head = given.createViewHolder(rows, given.getItemViewType(0));
        given.bindViewHolder(head, 0);
        assertEquals("15.00", ((TextView) head.itemView.findViewById(R.id.hCount1)).getText().toString());
        assertEquals("元", ((TextView) head.itemView.findViewById(R.id.hText1)).getText().toString());

        // the contribution list of Host1 uses the same row
        HBeanListActivity beans = Robolectric.buildActivity(HBeanListActivity.class,
                new Intent().putExtra("userId", hosts[0])).setup().get();
        ListView givers = (ListView) beans.findViewById(R.id.hadou_list);
        // A count of 3 with one giver puts the giver's row at position 1.
        TestSession.idleUntil(() -> givers.getAdapter().getCount() == 3);
        assertEquals("Giver", ((TextView) givers.getAdapter().getView(1, null, givers).findViewById(R.id.top_name)).getText().toString());
    }
}
