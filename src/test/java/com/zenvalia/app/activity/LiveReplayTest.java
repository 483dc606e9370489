/*
 * Exercises the replay list and player from a viewer's side. The helper endedLive makes the anchor
 * hold and end two lives through the server's live routes, one with a recording address and one
 * with an empty one. The viewer then opens the anchor's replay list, where the live ended last
 * comes first. From there the viewer opens the recorded one in the player and follows the anchor.
 * Opening the unrecorded one shows a dialog and no VideoView. find walks the view tree to tell
 * whether a VideoView was created.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An anchor's replay list; a replay plays its recording, one without a recording shows its summary. */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void replayListOpensThePlayerAndTheAnchorCanBeFollowed() {
        TestSession.start();
        UserInfo host = TestSession.signIn("13900000031", "Anchor");
        String hostId = host.getUserId();
        // The recording address points at the replacement server's own files path.
        endedLive(host.getToken(), "Track night", ReplacementServer.baseUrl() + "/files/vod/track.m3u8");
        // An empty hls marks a live with no recording.
        endedLive(host.getToken(), "Unrecorded", "");
        // The viewer signs in only after the anchor's two lives exist.
        TestSession.signIn("13900000032", "Viewer");

        // The anchor's page opens the replay list (newest first).
        LiveBlackActivity list = Robolectric.buildActivity(LiveBlackActivity.class,
                new Intent().putExtra("userId", hostId)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.hadou_list);
        // Exactly two data rows besides the header and footer views: the two ended lives.
        TestSession.idleUntil(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 2);
        // The unrecorded live sits at the first data position because it ended last and the list
        // is newest first.
        View unrecorded = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        View track = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals("Track night", ((TextView) track.findViewById(R.id.liveWatch_title)).getText().toString());
        assertEquals("回放", ((TextView) track.findViewById(R.id.liveWatch_live)).getText().toString());

        track.findViewById(R.id.liveWatch_cover).performClick();
        Intent play = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(UhutPlayerActivity.class.getName(), play.getComponent().getClassName());
        UhutPlayerActivity player = Robolectric.buildActivity(UhutPlayerActivity.class, play).setup().get();
        // A fixed wait lets the player load the anchor's details and set up its video before the
        // checks.
        TestSession.idle(300);
        assertEquals("Anchor", ((TextView) player.findViewById(R.id.host_name)).getText().toString());
        // The VideoView has no id to look it up by, so it is searched for by type through the
        // content tree.
        VideoView video = find((ViewGroup) player.findViewById(android.R.id.content), VideoView.class);
        assertTrue("the recording plays", video != null);

        View follow = player.findViewById(R.id.member_guanzhu);
        TestSession.idleUntil(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // Following hides the button, which this wait relies on as the sign that the follow went
        // through.
        TestSession.idleUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // Without a recording the replay shows its summary instead.
        unrecorded.findViewById(R.id.liveWatch_cover).performClick();
        UhutPlayerActivity summaryPage = Robolectric.buildActivity(UhutPlayerActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        TestSession.idle(300);
        Dialog summary = ShadowDialog.getLatestDialog();
        assertTrue(summary.isShowing());
        // No VideoView at all is created for a replay without a recording.
        assertTrue(find((ViewGroup) summaryPage.findViewById(android.R.id.content), VideoView.class) == null);
    }

    /** A live the anchor held and ended; hls: where its recording is, or "". */
    private static void endedLive(String token, String title, String hls) {
        // A live needs a room first; its liveId is read from the response and used by the three
        // calls that follow, in order: create, set the recording, shut down.
        Map<?, ?> room = (Map<?, ?>) TestSession.post("/tencent/getChatRoomId", "token", token).get("data");
        // String.valueOf accepts the id whether the response carries it as a number or a string.
        String liveId = String.valueOf(room.get("liveId"));
        TestSession.post("/tencent/createLive", "token", token, "liveId", liveId, "title", title, "cover", "");
        TestSession.post("/tencent/setHls", "token", token, "liveId", liveId, "hls", hls);
        TestSession.post("/tencent/liveShutdown", "token", token, "liveId", liveId);
    }

    /**
     * Depth-first search for the first view of the given type; returns null if none is found.
     */
    private static <T extends View> T find(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            // A match inside a child group is searched for twice, once to test and once to return
            // it; both searches yield the same view.
            if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) {
                return find((ViewGroup) v, type);
            }
        }
        return null;
    }
}
