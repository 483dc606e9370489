/*
 * Tests the profile-completion screen against the replacement server. rename goes through
 * PerfectDataSelectActivity and hands its result back to the profile screen, PickPhoto supplies
 * and uploads the avatar, and the area dialog must keep a stored region. Assertions check both the
 * server's user row and the UserInfo session.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Completing the profile after registering (nickname through PerfectDataSelectActivity, avatar upload). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfectdataActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void nicknameAndAvatarAreSavedThenTheUserSetsOff() throws Exception {
        ReplacementServer server = TestSession.start();
        // The avatar flow reads the gallery and may use the camera, so both permissions are
        // granted before the screen asks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // This other account holds the nickname "Taken", so renaming to it later is refused; the
        // second sign-in gives the user id whose row is checked.
        TestSession.signIn("13800000007", "Taken");
        String me = TestSession.signIn("13800000006", "Newcomer").getUserId();
        // The row is fetched once and read again after each step; the later assertions rely on it
        // showing the server's updates.
        Map<String, Object> user = server.store().first("users", r -> me.equals(r.get("userId")));
        Robolectric.buildActivity(LoginUhutActivity.class).setup(); // the way in, which loads the region table
        PerfectdataActivity screen = Robolectric.buildActivity(PerfectdataActivity.class,
                new Intent().putExtra("isReg", 1)).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        TextView nick = (TextView) screen.findViewById(R.id.perfectdata_nikename);

        // no avatar yet: the user cannot set off
        screen.findViewById(R.id.head_other).performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        // No activity is started while the avatar is missing.
        assertNull(shadow.getNextStartedActivity());

        rename(screen, "Renamed");
        TestSession.idleUntil(() -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Renamed", user.get("nickName"));
        assertEquals("Renamed", UserInfo.getInstance().getNickName());
        // a nickname someone else has is refused and the old one comes back
        rename(screen, "Taken");
        TestSession.idleUntil(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the field shows the earlier name again, and the server row is
        // unchanged.
        assertEquals("Renamed", nick.getText().toString());
        assertEquals("Renamed", user.get("nickName"));

        PickPhoto.fromGallery(screen, R.id.relativeLayout1);
        TestSession.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Leading slashes are stripped so the path matches the stored file key, e.g. "/a.png"
        // becomes "a.png".
        String key = ((String) user.get("picture")).replaceFirst("^/+", "");
        assertNotNull(server.store().first("files", r -> key.equals(r.get("key"))));
        // The session's picture equals the server's path, so the upload result reached UserInfo.
        assertEquals(user.get("picture"), UserInfo.getInstance().picture);

        screen.findViewById(R.id.head_other).performClick();
        // With an avatar set, the same button now goes on to HomePage.
        assertEquals(HomePage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAddressDialogStartsAtTheStoredAreaSoSavingItKeepsIt() {
        ReplacementServer server = TestSession.start();
        UserInfo me = TestSession.signIn("13800000008", "Settled");
        String id = me.getUserId();
        // The area is set on the server and in the local session, so both hold 310104 before the
        // screen opens.
        TestSession.post("/user/updateUserInfo", "token", me.getToken(), "areaId", "310104");
        me.setAreaId("310104");
        me.commit();
        Robolectric.buildActivity(LoginUhutActivity.class).setup(); // the way in, which loads the region table
        PerfectdataActivity screen = Robolectric.buildActivity(PerfectdataActivity.class).setup().get();
        TextView area = (TextView) screen.findViewById(R.id.perfectdata_adss);
        // The text is the region table's name for 310104, available only because LoginUhutActivity
        // loaded that table.
        assertEquals("上海市-徐汇区", area.getText().toString());

        screen.findViewById(R.id.relativeLayout8).performClick();
        UiKit.tapInDialog("保存");
        // A fixed wait, since a kept area changes no text that could be waited on.
        TestSession.idle(1000);
        assertEquals("上海市-徐汇区", area.getText().toString());
        // Saving without changing the selection must leave the server row at 310104.
        assertEquals("310104", server.store().first("users", r -> id.equals(r.get("userId"))).get("areaId"));
    }

    /** Opens the nickname screen from the profile, saves the name there and brings the result back. */
    private static void rename(PerfectdataActivity screen, String name) {
        ShadowActivity shadow = Shadows.shadowOf(screen);
        screen.findViewById(R.id.relativeLayout2).performClick();
        // The click only records the start intent; the select screen is built from it.
        Intent open = shadow.getNextStartedActivity();
        PerfectDataSelectActivity select = Robolectric.buildActivity(PerfectDataSelectActivity.class, open).setup().get();
        ((EditText) select.findViewById(R.id.per_nickName)).setText(name);
        select.findViewById(R.id.head_other).performClick();
        // Feeding the select screen's result code and intent back lets the profile screen handle
        // the new name as if the select screen had finished.
        shadow.receiveResult(open, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
    }
}
