/*
 * Logs out from the settings screen while an unfinished run is stored locally. The first exit tap
 * is cancelled and must leave the session as it was. The second is confirmed and must clear the
 * local run, the user singleton, the saved mobile number and the IM connection, then open the
 * login screen. The server deletes the session asynchronously, so the store is polled until the
 * token's row is gone, while the user row must stay.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.server.ReplacementServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Logging out from the settings (warns first about an unfinished run). */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void logOutAfterConfirmingTheUnfinishedRunEndsTheSession() {
        ReplacementServer server = TestSession.start();
        UserInfo me = TestSession.signIn("13400000008", "Leaver");
        String token = me.getToken();
        Map<String, Object> user = server.store().first("users", r -> me.getUserId().equals(r.get("userId")));
        // Connects the IM client with the user's stored IM token, so the later null current-user
        // id shows that logout disconnected it.
        RongIM.connect((String) user.get("imtoken"), null);
        TestSession.idleUntil(() -> me.getUserId().equals(RongIMClient.getInstance().getCurrentUserId()));
        // Saved so that its clearing after logout can be checked.
        UserInfoSpHelper.putString("mobile", "13400000008");
        // An empty run record is enough to count as an unfinished run and bring up the warning
        // dialog.
        NowRunningDao.getInstance().saveNowDb(new NowSaveEntityRunning_DBdates());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // an unfinished run: cancelling the warning keeps the user signed in
        settings.findViewById(R.id.setting_Exit).performClick();
        // Cancelling ("取消") must start no activity and leave the token unchanged.
        PickPhoto.clickText(ShadowDialog.getLatestDialog(), "取消");
        assertNull(Shadows.shadowOf(settings).getNextStartedActivity());
        assertEquals(token, UserInfo.getInstance().getToken());

        settings.findViewById(R.id.setting_Exit).performClick();
        // Confirming ("确认") runs the logout.
        PickPhoto.clickText(ShadowDialog.getLatestDialog(), "确认");
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginUhutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertNull(NowRunningDao.getInstance().findHuifu());
        assertFalse(UserInfo.getInstance().isLogin());
        // Logout leaves the token and the stored mobile number as empty strings.
        assertEquals("", UserInfo.getInstance().getToken());
        assertEquals("", UserInfoSpHelper.getString("mobile", ""));
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        // the server forgets the session
        TestSession.idleUntil(() -> server.store().first("sessions", r -> token.equals(r.get("token"))) == null);
        assertNull(server.store().first("sessions", r -> token.equals(r.get("token"))));
        // Logout removes the session only; the user's account row remains.
        assertNotNull(server.store().first("users", r -> me.getUserId().equals(r.get("userId"))));
    }
}
