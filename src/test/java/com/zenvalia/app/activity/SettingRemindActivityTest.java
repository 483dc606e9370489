/*
 * Drives the reminder settings screen against the replacement server and checks each switch both
 * on screen and in the server's store. The fan follows two anchors before the screen opens, so the
 * list has reminder rows for both. The steps must run in order: one anchor's reminder goes off
 * first, then the all-reminders switch, then the training-plan switch. Each step waits for the
 * screen to change before it reads the store.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.RemindListEntity;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Live reminders per followed anchor and for all, and the training-plan reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingRemindActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Reads one reminder row's push flag. The row index is shifted by two adapter items, so row 0
     * is adapter position 2; the item clicked at position 2 below is the one read back as row 0.
     */
    private static int isPush(ListView list, int row) {
        return ((RemindListEntity.DataBean.Remind_Bean) list.getAdapter().getItem(row + 2)).getIsPush();
    }

    @Test
    public void switchRemindersOneByOneAndAll() {
        Store store = TestSession.start().store();
        String anchorA = TestSession.signIn("13800000511", "Anchor A").getUserId();
        String anchorB = TestSession.signIn("13800000512", "Anchor B").getUserId();
        String token = TestSession.signIn("13800000051", "Fan").getToken();
        String me = com.zenvalia.app.entity.UserInfo.getInstance().getUserId();
        TestSession.post("/user/createFollowUser", "token", token, "followId", anchorA);
        TestSession.post("/user/createFollowUser", "token", token, "followId", anchorB);

        SettingRemindActivity screen = Robolectric.buildActivity(SettingRemindActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.remind_listview);
        // The adapter loads its rows asynchronously, so the reminder checks before this wait would
        // read a list that is not yet filled.
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals(1, isPush(list, 0));
        assertEquals(1, isPush(list, 1));
        CheckBox train = (CheckBox) screen.findViewById(R.id.setup_train);
        assertTrue(train.isChecked());

        // one anchor off (newest follow first: B)
        list.performItemClick(null, 2, 2);
        // Waits for the screen's flag before reading the store, so the server's pushSettings row
        // is already written when it is checked.
        TestSession.idleUntil(() -> isPush(list, 0) == 0);
        Map<String, Object> b = store.first("pushSettings", r -> anchorB.equals(r.get("followId")));
        assertEquals(0, ((Number) b.get("isPush")).intValue());
        // The other anchor's row stays at 1, so the click changed one row only.
        assertEquals(1, isPush(list, 1));

        // all off
        screen.findViewById(R.id.set_all).performClick();
        // The latest toast is the only signal waited on that the all-off request has completed;
        // the row, checkbox and settings checks depend on it.
        TestSession.idleUntil(() -> "直播提醒全部关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, isPush(list, 1));
        assertFalse(((CheckBox) screen.findViewById(R.id.setup_remind)).isChecked());
        // The per-user settings row holds allPush and planSwitch, and both are read back from the
        // same record.
        assertEquals(0, ((Number) store.first("settings", r -> me.equals(r.get("userId"))).get("allPush")).intValue());

        // training plans off
        screen.findViewById(R.id.set_train).performClick();
        // The checkbox is the same view captured before the clicks, so the wait sees the update
        // from the server's answer.
        TestSession.idleUntil(() -> !train.isChecked());
        assertEquals(0, ((Number) store.first("settings", r -> me.equals(r.get("userId"))).get("planSwitch")).intValue());
    }
}
