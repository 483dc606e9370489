/*
 * Drives LiveActivity as a viewer against an in-process ReplacementServer through TestSession.
 * Each test first calls enterAsViewer, which starts the server, signs in an anchor who opens a
 * live, signs in a viewer holding the requested H-beans, fills CurLiveInfo and launches the
 * activity; tearDown then destroys the activity and stops the server. Clicks act on views and on
 * the dialogs or popup windows they open. Asynchronous results are awaited with
 * TestSession.idleUntil before asserting on views, CurLiveInfo, MySelfInfo or the server's store
 * and ledger.
 */
package com.zenvalia.uhutilvb.presenters.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HBeanActivity;
import com.zenvalia.app.activity.HBeanListActivity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.Ledger;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Watching a live as a viewer: chat, hearts, follow, report, gifts, contributors, share. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewerTest {
    /**
     * Set by enterAsViewer; the tests read tables and balances from its store.
     */
    private ReplacementServer server;
    /**
     * Set only by enterAsViewer, and tearDown uses it to end the activity, so every test must call
     * enterAsViewer.
     */
    private org.robolectric.android.controller.ActivityController<LiveActivity> controller;
    /**
     * The anchor's id and chat room number, used to speak as the anchor through RoomMember.
     */
    private String hostId;
    private int roomNum;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ReplacementServer.stop();
    }

    @Test
    public void viewerChatsSendsHeartsFollowsAndReports() {
        LiveActivity live = enterAsViewer(0);

        // My message shows once; the anchor's (another member's) shows too.
        live.findViewById(R.id.message_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_message)).setText("Go go go");
        input.findViewById(R.id.confrim_btn).performClick();
        // Sent as the anchor, so the chat must also show a line from another member.
        RoomMember.says(hostId, roomNum, "Thanks for watching");
        // Waits on the anchor's line; the viewer's own line is only checked after it.
        TestSession.idleUntil(() -> chat(live).contains("Thanks for watching"));
        String chat = chat(live);
        // Proves the viewer's message shows exactly once: the first "Viewer  Go go go" starts 8
        // characters before the last "Go go go" only when there is a single copy. The whole chat
        // serves as the failure message.
        assertEquals(chat, chat.indexOf("Viewer  Go go go"), chat.lastIndexOf("Go go go") - "Viewer  ".length());
        assertTrue(chat, chat.contains(hostId + "  Thanks for watching"));

        int admires = CurLiveInfo.getAdmires();
        // The heart raises the admires count by exactly one at once, without waiting.
        live.findViewById(R.id.live_piao).performClick();
        assertEquals(admires + 1, CurLiveInfo.getAdmires());

        View follow = live.findViewById(R.id.member_guanzhu);
        follow.performClick();
        TestSession.idleUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // The anchor's card: follow state and counts from the server, then a report.
        live.findViewById(R.id.head_up_layout).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        TextView cardFollow = (TextView) card.findViewById(R.id.g_btn_guanzhu);
        // The card loads the follow state from the server, so the wait lasts until its button
        // shows the followed text.
        TestSession.idleUntil(() -> "已关注".equals(cardFollow.getText().toString()));
        assertEquals("1", ((TextView) card.findViewById(R.id.g_funs_num)).getText().toString());
        card.findViewById(R.id.btnReport).performClick();
        // The report choices come up in a popup window, which is the application's latest one.
        PopupWindow report = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        report.getContentView().findViewById(R.id.btn_false).performClick();
        TestSession.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().table("liveReports").size());
    }

    @Test
    public void giftsCostHBeansAndRankTheGiverAndTheLiveCanBeShared() {
        LiveActivity live = enterAsViewer(100);

        live.findViewById(R.id.member_send_gift).performClick();
        PopupWindow gifts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView left = (TextView) gifts.getContentView().findViewById(R.id.pop_leftHdou);
        assertEquals("100哈豆", left.getText().toString());
        // The Medal (10 H-beans), then the Rocket (200): too dear, the recharge dialog offers HBeanActivity.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gifts.getContentView().findViewById(R.id.pop_gift);
        TestSession.idleUntil(() -> pager.getAdapter() != null);
        // Measures and lays out the popup at 720 x 1280 so the pager builds the page child taken
        // at index 0.
        layout(gifts.getContentView());
        GridView page = (GridView) pager.getChildAt(0);
        // The first page holds 4 gifts; position 1 is the Medal and position 3 the Rocket.
        assertEquals(4, page.getAdapter().getCount());
        page.performItemClick(null, 1, 0);
        gifts.getContentView().findViewById(R.id.pop_send).performClick();
        TestSession.idleUntil(() -> "90哈豆".equals(left.getText().toString()));
        page.performItemClick(null, 3, 0);
        gifts.getContentView().findViewById(R.id.pop_send).performClick();
        // 90 is short of the Rocket's 200, so a dialog opens instead of a purchase.
        Dialog notEnough = ShadowDialog.getLatestDialog();
        assertTrue(notEnough.isShowing());
        notEnough.findViewById(R.id.btn_pos).performClick();
        assertEquals(HBeanActivity.class.getName(), Shadows.shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        // The server balance stays at 90, so the Rocket was not charged.
        assertEquals(90, Ledger.balance(server.store(), UserInfo.getInstance().getUserId(), Ledger.HBEAN));

        // The contributors of this anchor.
        live.findViewById(R.id.live_popularity).performClick();
        Intent board = Shadows.shadowOf(live).getNextStartedActivity();
        HBeanListActivity list = Robolectric.buildActivity(HBeanListActivity.class, board).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.hadou_list);
        // Waits for at least one row besides the header and footer views.
        TestSession.idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The first data row comes right after the headers; it shows the viewer and the 10 H-beans
        // given.
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(text(first).contains("Viewer"));
        assertTrue(text(first).contains("10"));

        // A danmaku costs 1 H-bean.
        live.findViewById(R.id.message_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) input.findViewById(R.id.input_checkDanmu)).setChecked(true);
        ((EditText) input.findViewById(R.id.input_message)).setText("Faster!");
        input.findViewById(R.id.confrim_btn).performClick();
        // 90 − 1 = 89, checked on the device here and in the server ledger below.
        TestSession.idleUntil(() -> MySelfInfo.getInstance().getHbean() == 89);
        assertEquals(89, Ledger.balance(server.store(), UserInfo.getInstance().getUserId(), Ledger.HBEAN));

        // Sharing to WeChat Moments earns points; the H-bean balance comes back with it.
        live.findViewById(R.id.member_share).performClick();
        PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.liveShare_uhutZone).performClick();
        // Waits until the server has written the share's ledger entry.
        TestSession.idleUntil(() -> server.store().first("ledger", r -> String.valueOf(r.get("desc")).startsWith("Live share")) != null);
        // A further 300 ms lets the balance that comes back with the share reach MySelfInfo. It
        // must still be 89, since sharing earns points, not H-beans.
        TestSession.idle(300);
        assertEquals(89, MySelfInfo.getInstance().getHbean());
    }

    @Test
    public void aViewerSilencedInTheRoomCannotChat() {
        // Read by enterAsViewer, so it must be set before that call.
        silenced = true;
        LiveActivity live = enterAsViewer(0);
        live.findViewById(R.id.message_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // The silenced viewer's input shows a hint instead of taking text, and its confirm button
        // cannot be clicked.
        TestSession.idleUntil(() -> "已被主播禁言".equals(String.valueOf(((EditText) input.findViewById(R.id.input_message)).getHint())));
        assertFalse(input.findViewById(R.id.confrim_btn).isClickable());
    }

    /**
     * JUnit makes a new instance for each test, so this is false in every test except the
     * silencing one.
     */
    private boolean silenced;

    /** A live of another user, entered as the live list leaves it, with H-beans on the viewer's account. */
    private LiveActivity enterAsViewer(int hbeans) {
        server = TestSession.start();
        UserInfo host = TestSession.signIn("13900000011", "Anchor");
        hostId = host.getUserId();
        // The anchor asks for a room first; the reply's data carries the live id and the numeric
        // chat room id.
        Map<?, ?> room = (Map<?, ?>) TestSession.post("/tencent/getChatRoomId", "token", host.getToken()).get("data");
        String liveId = String.valueOf(room.get("liveId"));
        roomNum = ((Number) room.get("chatRoomId")).intValue();
        TestSession.post("/tencent/createLive", "token", host.getToken(), "liveId", liveId, "title", "Evening tempo run", "cover", "");
        UserInfo me = TestSession.signIn("13900000012", "Viewer");
        // Silences the viewer in that room, with 86400 as the "long" value, before the viewer ever
        // enters.
        if (silenced) {
            TestSession.post("/tencent/silenced", "token", host.getToken(), "silenced", me.getUserId(), "chatRoomId", "" + roomNum, "long", "86400");
        }
        if (hbeans > 0) {
            // H-beans are put on the viewer's account as a "Recharge" ledger entry; zero adds
            // none.
            Ledger.add(server.store(), me.getUserId(), Ledger.HBEAN, hbeans, "Recharge", null);
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

        // Viewer state as the live list leaves it: id status 0, and the anchor's live in
        // CurLiveInfo, all set before the activity is built.
        MySelfInfo.getInstance().setIdStatus(0);
        CurLiveInfo.setHostID(hostId);
        CurLiveInfo.setRoomNum(roomNum);
        CurLiveInfo.setLiveId(liveId);
        CurLiveInfo.setTitle("Evening tempo run");
        CurLiveInfo.setCoverurl("");
        // setup takes the activity through create, start and resume; the controller is kept for
        // tearDown.
        controller = Robolectric.buildActivity(LiveActivity.class).setup();
        LiveActivity live = controller.get();
        // signed in to IM, the room is entered a second later
        TestSession.idle(300);
        // Advances the main looper 1100 ms, past the one-second delay before the room is entered.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The room's welcome hint in the chat marks the room as entered.
        TestSession.idleUntil(() -> chat(live).contains(live.getString(R.string.homeHint)));
        return live;
    }

    /** The chat lines as the room's message list shows them. */
    private static String chat(LiveActivity live) {
        RecyclerView list = (RecyclerView) live.findViewById(R.id.im_msg_listview);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            // Each row gets a fresh holder bound to it, so rows never laid out on screen are read
            // as well.
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(h, i);
            sb.append(text(h.itemView)).append('\n');
        }
        return sb.toString();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /**
     * Gives the depth-first text of a view tree: each TextView, EditTexts included, adds its text
     * and a space, and other views that are not groups add nothing.
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
