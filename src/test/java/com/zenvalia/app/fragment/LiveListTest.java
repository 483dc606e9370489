/*
 * Walks the live tab end to end with one anchor whose live was created through the server's
 * tencent routes, and a viewer who follows that anchor. The hot list and the followed list each
 * show that live after their header rows. Tapping it starts LiveActivity and fills the static
 * CurLiveInfo. The search screen finds the anchor by name with a followed label, then finds the
 * live by title in live mode. Finally a banner image opens an announced live, whose reserve button
 * changes state once reserved.
 */
package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.activity.LiveDetailActivity;
import com.zenvalia.app.activity.LiveSearchActivity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The live tab lists the lives on, the followed anchors' lives; search; an announced live reserved. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @After
    public void tearDown() {
        // Runs after the test, pass or fail, stopping the server it started.
        ReplacementServer.stop();
    }

    @Test
    public void liveTabListsHotAndFollowedLivesAndOpensTheRoom() {
        TestSession.start();
        UserInfo host = TestSession.signIn("13900000001", "Anchor");
        String hostToken = host.getToken();
        String hostId = host.getUserId();
        // The chat room reply carries the liveId that createLive needs, so the two calls must run
        // in this order.
        Map<?, ?> room = (Map<?, ?>) TestSession.post("/tencent/getChatRoomId", "token", hostToken).get("data");
        String liveId = String.valueOf(room.get("liveId"));
        TestSession.post("/tencent/createLive", "token", hostToken, "liveId", liveId, "title", "Evening tempo run", "cover", "");
        UserInfo me = TestSession.signIn("13900000002", "Viewer");
        TestSession.post("/user/createFollowUser", "token", me.getToken(), "followId", hostId);

        // HomePage's live tab.
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl2).performClick();
        TestSession.idle(200);
        Fragment_LiveList liveList = (Fragment_LiveList) home.getSupportFragmentManager().findFragmentById(R.id.mfmlayout_content);
        View tab = liveList.getView();
        // The followed page's list exists only once the tab has inflated it, so the test waits for
        // it before reading either list.
        TestSession.idleUntil(() -> tab.findViewById(R.id.hadou_list) != null);
        ListView hot = (ListView) tab.findViewById(R.id.near_lv);
        // The first row below the banner and the rank ticker.
        TestSession.idleUntil(() -> hot.getAdapter().getCount() > hot.getHeaderViewsCount() + hot.getFooterViewsCount());
        View row = hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot);
        assertEquals("Evening tempo run", ((TextView) row.findViewById(R.id.room_title)).getText().toString());
        assertEquals("直播", ((TextView) row.findViewById(R.id.live_type)).getText().toString());

        // The followed page lists the same anchor's live.
        ListView followed = (ListView) tab.findViewById(R.id.hadou_list);
        TestSession.idleUntil(() -> followed.getAdapter().getCount() > followed.getHeaderViewsCount() + followed.getFooterViewsCount());
        // Exactly one live row: the followed anchor's.
        assertEquals(1, followed.getAdapter().getCount() - followed.getHeaderViewsCount() - followed.getFooterViewsCount());

        // Tapping the live opens its room as a viewer.
        row.findViewById(R.id.live_playback_rl11).performClick();
        assertEquals(LiveActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // CurLiveInfo is static state set by the tap, not carried in the intent, so it is read
        // directly.
        assertEquals(liveId, CurLiveInfo.getLiveId());
        assertEquals(hostId, CurLiveInfo.getHostID());

        // Search: the anchor by name (already followed), the live by its title.
        tab.findViewById(R.id.iv_live_serach).performClick();
        // The search screen is built from the intent the tab started, so any extras it carries
        // reach the screen.
        LiveSearchActivity search = Robolectric.buildActivity(LiveSearchActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ListView found = (ListView) search.findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.live_search)).setText("Anchor");
        TestSession.idleUntil(() -> found.getAdapter() != null);
        View user = found.getAdapter().getView(0, null, found);
        assertEquals("Anchor", ((TextView) user.findViewById(R.id.nikeName)).getText().toString());
        // The viewer already follows the anchor, so the button shows the followed state.
        assertEquals("已关注", ((TextView) user.findViewById(R.id.btn_guanzhu)).getText().toString());
        ((RadioButton) search.findViewById(R.id.radioButton2)).setChecked(true);
        // the switch searches the old text again; let that reply land before the next search
        TestSession.idle(2000);
        ((EditText) search.findViewById(R.id.live_search)).setText("tempo");
        // The adapter may still hold user rows from the earlier search, so the wait also requires
        // a live row, identified by its tv_liveTitle view.
        TestSession.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1
                && found.getAdapter().getView(0, null, found).findViewById(R.id.tv_liveTitle) != null);
        View title = found.getAdapter().getView(0, null, found);
        // Clearing the static id first proves that the search row, not the earlier tap, set it.
        CurLiveInfo.setLiveId("");
        title.findViewById(R.id.tv_goLive).performClick();
        assertEquals(LiveActivity.class.getName(), Shadows.shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals(liveId, CurLiveInfo.getLiveId());

        // The banner opens an announced live, which can be reserved (following its anchor).
        View banner = tab.findViewById(R.id.fragment_home_banner);
        // The banner's images arrive with a later reply, so the test waits for a clickable child.
        TestSession.idleUntil(() -> clickable((ViewGroup) banner) != null);
        clickable((ViewGroup) banner).performClick();
        Intent detailIntent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, detailIntent).setup().get();
        TextView reserve = (TextView) detail.findViewById(R.id.live_reserve);
        // The reserve label appears once the detail has loaded, and the detail text is checked
        // only after that.
        TestSession.idleUntil(() -> "预定此直播".equals(reserve.getText().toString()));
        assertEquals("Marathon talk", ((TextView) detail.findViewById(R.id.detail_text)).getText().toString());
        reserve.performClick();
        TestSession.idleUntil(() -> "已预定".equals(reserve.getText().toString()));
        // Reserving gives both a new label and a toast.
        assertEquals("预定成功", ShadowToast.getTextOfLatestToast());
    }

    /** The first view with a click listener under the banner: its current image. */
    static View clickable(ViewGroup g) {
        // Depth-first in child order. A group with its own listener is returned before its
        // children are searched.
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v.hasOnClickListeners()) {
                return v;
            }
            // A matching descendant is searched for twice, once to test and once to return it. The
            // result is the same view both times, or null when no view has a listener.
            if (v instanceof ViewGroup && clickable((ViewGroup) v) != null) {
                return clickable((ViewGroup) v);
            }
        }
        return null;
    }
}
