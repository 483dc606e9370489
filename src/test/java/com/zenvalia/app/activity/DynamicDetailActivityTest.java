/*
 * Exercises the moment detail screen on the replacement server as a reader and as the author. As
 * reader it comments, replies to another user's comment, deletes its own comment, likes, reports,
 * and opens the list of likers. As author it deletes the moment, and a later open of the same id
 * shows a toast and closes. The open and send helpers wait for the screen's asynchronous loads,
 * and the reply adapter is read after each step.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Open a moment, comment, reply, delete my comment, like, report, see who liked; the author deletes it. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Opens moment id with type 1 and waits until the author's nickname is filled, which shows the
     * detail has loaded; the extra 500 ms lets the reply list load too.
     */
    private static DynamicDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("type", 1);
        DynamicDetailActivity a = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        TestSession.idleUntil(() -> ((TextView) a.findViewById(R.id.friend_nickName)).length() > 0);
        TestSession.idle(500);
        return a;
    }

    private static void send(DynamicDetailActivity a, String text) {
        EditText input = (EditText) a.findViewById(R.id.near_ed);
        input.setText(text);
        // 4 is EditorInfo.IME_ACTION_SEND, so this acts as the keyboard's send key and posts the
        // text as a comment or reply.
        input.onEditorAction(4);
        TestSession.idle(500);
    }

    @Test
    public void commentReplyLikeReportAndSeeWhoLiked() {
        Store st = TestSession.start().store();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        // The first moment the server creates gets id "1", which the comment here and the opens
        // below rely on.
        bob.post("/moments/createMomentsMsg", "type", "1", "title", "Morning 10k");
        bob.post("/moments/createRorCMsg", "messageId", "1", "content", "first!", "isReply", "0", "replyUserId", bob.userId);
        String ann = TestSession.signIn("13900000001", "Ann").getUserId();

        DynamicDetailActivity a = open("1");
        ListView lv = (ListView) a.findViewById(R.id.near_lv);
        BaseAdapter replies = a.dynimacDetailAdapter;
        assertEquals("Bob", ((TextView) a.findViewById(R.id.friend_nickName)).getText().toString());
        assertEquals(1, replies.getCount());

        send(a, "nice run");
        assertEquals("nice run", st.first("momentReplies", r -> ann.equals(r.get("userId"))).get("content"));
        assertEquals(2, replies.getCount());

        // tap Bob's comment (now second) and answer it
        replies.getView(1, null, lv).performClick();
        send(a, "see you Sunday");
        Map<String, Object> answer = st.first("momentReplies", r -> "see you Sunday".equals(r.get("content")));
        assertEquals("1", answer.get("isReply"));
        assertEquals(bob.userId, answer.get("replyUserId"));
        assertEquals(3, replies.getCount());

        // tap my first comment: confirm the deletion
        replies.getView(1, null, lv).performClick();
        UiKit.tapInDialog("确定");
        TestSession.idle(500);
        assertEquals(1, st.first("momentReplies", r -> "nice run".equals(r.get("content"))).get("isDel"));
        assertEquals(0, st.first("moments", r -> "1".equals(r.get("id"))).get("isDel"));
        assertEquals(2, replies.getCount());

        a.findViewById(R.id.friend_upvote).performClick();
        TestSession.idle(500);
        assertTrue(st.first("momentLikes", r -> ann.equals(r.get("userId"))) != null);

        a.findViewById(R.id.btn_report).performClick();
        // The report entry starts the report screen; choosing a reason and submitting stores a
        // report for target "1" with type "3".
        UiKit.tapInDialog("举报");
        Intent report = Shadows.shadowOf(a).getNextStartedActivity();
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        r.findViewById(R.id.report_ad).performClick();
        r.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(r::isFinishing);
        assertEquals("举报成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
        Map<String, Object> tipOff = st.first("reports", x -> "1".equals(x.get("targetId")));
        assertEquals("3", tipOff.get("type"));

        ZanActivity zan = Robolectric.buildActivity(ZanActivity.class,
                new Intent().putExtra("messageId", "1")).setup().get();
        ListView likers = (ListView) zan.findViewById(R.id.hadou_list);
        // Waits for more than two rows before reading position 1, where the liking user is
        // expected.
        TestSession.idleUntil(() -> likers.getAdapter().getCount() > 2);
        assertTrue(UiKit.findText(likers.getAdapter().getView(1, null, likers), "Ann") != null);
    }

    @Test
    public void theAuthorDeletesTheMoment() {
        Store st = TestSession.start().store();
        TestSession.signIn("13900000001", "Ann");
        TestSession.post("/moments/createMomentsMsg", "token", UserInfo.getInstance().getToken(), "type", "1", "title", "Rest day");

        DynamicDetailActivity a = open("1");
        a.findViewById(R.id.btn_report).performClick();
        UiKit.tapInDialog("删除");
        UiKit.tapInDialog("确定");
        TestSession.idleUntil(a::isFinishing);
        assertEquals(1, st.first("moments", r -> "1".equals(r.get("id"))).get("isDel"));
        // After deleting, the screen finishes with result code 10 for the screen that opened it.
        assertEquals(10, Shadows.shadowOf(a).getResultCode());

        // opened again (e.g. from an old notice), it says so and closes
        DynamicDetailActivity again = Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("type", 1)).setup().get();
        // Opening an id whose moment is marked deleted shows a toast and closes on its own.
        TestSession.idleUntil(again::isFinishing);
        assertEquals("该动态已删除", ShadowToast.getTextOfLatestToast());
    }
}
