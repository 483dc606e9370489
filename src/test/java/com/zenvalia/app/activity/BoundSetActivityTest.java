/*
 * Drives the account-and-security screen through SettingActivity against the replacement server,
 * checking both the screen's labels and the server's user row. The first test registers a QQ-only
 * user, shows that unbinding QQ first forces a password to be set, then unbinds QQ, binds WeChat
 * and verifies a phone number. The second test changes a signed-in user's phone number (old
 * number, then new) and password, including a wrong old password. SMS codes are read from the
 * server's "mobileCodes" table instead of a real message, and the user row from the store is read
 * again after each step to see the server-side change.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and security (SettingActivity -> BoundSetActivity): bindings, phone number, password. */
@RunWith(RobolectricTestRunner.class)
public class BoundSetActivityTest {

    /**
     * Set in setUp and shared by smsCode and the store lookups in each test.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestSession.start();
        // READ_SMS is granted up front so the verification screens can run without a permission
        // prompt stopping them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void qqOnlyAccountSetsAPasswordBeforeUnbindingThenBindsWechat() {
        // Registers through the third-party endpoint with only a QQ open id, so the account has no
        // password and no phone.
        Map<?, ?> reg = (Map<?, ?>) TestSession.post("/site/thirdRegister", "site", "qq", "openId", "qq-1", "nickName", "QqFan").get("data");
        // Copies token and id into the UserInfo singleton by hand, since this path skips
        // TestSession.signIn.
        UserInfo.getInstance().setToken((String) reg.get("token"));
        UserInfo.getInstance().setUserId((String) reg.get("userId"));
        // The store row is kept and re-read after each step: the assertions below see the server's
        // changes through this map.
        Map<String, Object> user = server.store().first("users", r -> reg.get("userId").equals(r.get("userId")));
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // later to reload its rows.
        ActivityController<BoundSetActivity> controller = openBoundSet();
        BoundSetActivity bound = controller.get();
        // Initial labels: QQ bound, no login password, phone unverified.
        assertEquals("解绑", text(bound, R.id.bound_QQ));
        assertEquals("设置", text(bound, R.id.tv_login_pw_status));
        assertEquals("验证", text(bound, R.id.tv_phone_status));

        // the only way in cannot be unbound: the user is sent to set a password first
        bound.findViewById(R.id.linear_3).performClick();
        PickPhoto.clickText(ShadowDialog.getLatestDialog(), "确认");
        Intent intent = Shadows.shadowOf(bound).getNextStartedActivity();
        // The intent carries type 1, which the password screen receives when it opens for setting
        // a first password.
        assertEquals(1, intent.getIntExtra("type", 0));
        ModifyPwdActivity setPwd = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
        ((EditText) setPwd.findViewById(R.id.edit_set_pw)).setText("secret8");
        setPwd.findViewById(R.id.head_other).performClick();
        // The confirmation dialog appears only after the server reply, so the test waits until its
        // confirm button exists.
        TestSession.idleUntil(() -> PickPhoto.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认") != null);
        PickPhoto.clickText(ShadowDialog.getLatestDialog(), "确认");
        assertTrue(setPwd.isFinishing());
        // The password was stored on the server before the screen finished.
        assertEquals("secret8", user.get("passWord"));

        // Pausing and resuming makes the bound screen load its status again, so the password row
        // changes label.
        controller.pause().resume();
        TestSession.idleUntil(() -> "修改".equals(text(bound, R.id.tv_login_pw_status)));
        // With a password now set, the same unbind action goes through instead of redirecting.
        bound.findViewById(R.id.linear_3).performClick();
        PickPhoto.clickText(ShadowDialog.getLatestDialog(), "确认");
        TestSession.idleUntil(() -> "绑定".equals(text(bound, R.id.bound_QQ)));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Unbinding clears the QQ field in the user row.
        assertNull(user.get("qq"));

        bound.findViewById(R.id.linear_2).performClick();
        TestSession.idleUntil(() -> "解绑".equals(text(bound, R.id.bound_weixin)));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Only the prefix is checked, since the stored WeChat id is produced by the binding flow.
        assertTrue(((String) user.get("weixin")).startsWith("Wechat"));

        // the unverified phone row verifies a number, which the server keeps
        bound.findViewById(R.id.bound_phoneNumrl).performClick();
        Intent verifyIntent = Shadows.shadowOf(bound).getNextStartedActivity();
        assertEquals(Register1.class.getName(), verifyIntent.getComponent().getClassName());
        Register1 verify = Robolectric.buildActivity(Register1.class, verifyIntent).setup().get();
        ((EditText) verify.findViewById(R.id.register_userName)).setText("13500000010");
        verify.findViewById(R.id.send_securityCode).performClick();
        // Waits for two things: the server to store a code for this number, and the send button to
        // show a countdown ending in "s".
        TestSession.idleUntil(() -> smsCode("13500000010") != null && text(verify, R.id.send_securityCode).endsWith("s"));
        ((EditText) verify.findViewById(R.id.securityCode)).setText(smsCode("13500000010"));
        verify.findViewById(R.id.head_other).performClick();
        // The screen finishes only after the server accepts the code.
        TestSession.idleUntil(verify::isFinishing);
        assertEquals("13500000010", user.get("mobile"));
        controller.pause().resume();
        // After another resume the phone row reads as verified and shows the new number.
        TestSession.idleUntil(() -> "更换".equals(text(bound, R.id.tv_phone_status)));
        assertEquals("13500000010", text(bound, R.id.tv_phone_number));
    }

    @Test
    public void changePhoneNumberAndPassword() {
        // A password-signed user whose phone is already verified, so the phone row offers a
        // change.
        TestSession.signIn("13500000008", "Mover");
        Map<String, Object> user = server.store().first("users", r -> "13500000008".equals(r.get("mobile")));
        BoundSetActivity bound = openBoundSet().get();
        assertEquals("更换", text(bound, R.id.tv_phone_status));

        // the old number proves the owner, then the new one is verified
        bound.findViewById(R.id.bound_phoneNumrl).performClick();
        ChangePhoneNumber1 check = Robolectric.buildActivity(ChangePhoneNumber1.class, Shadows.shadowOf(bound).getNextStartedActivity()).setup().get();
        check.findViewById(R.id.send_securityCode).performClick();
        TestSession.idleUntil(() -> smsCode("13500000008") != null && text(check, R.id.send_securityCode).endsWith("s"));
        ((EditText) check.findViewById(R.id.edit_code)).setText(smsCode("13500000008"));
        check.findViewById(R.id.head_other).performClick();
        // Register1 is built from the intent the check screen started, so it runs in change-number
        // mode.
        Register1 change = Robolectric.buildActivity(Register1.class, Shadows.shadowOf(check).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.register_userName)).setText("13500000009");
        change.findViewById(R.id.send_securityCode).performClick();
        TestSession.idleUntil(() -> smsCode("13500000009") != null && text(change, R.id.send_securityCode).endsWith("s"));
        ((EditText) change.findViewById(R.id.securityCode)).setText(smsCode("13500000009"));
        change.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(change::isFinishing);
        // The user row now holds the new number.
        assertEquals("13500000009", user.get("mobile"));

        bound.findViewById(R.id.bound_login_pw).performClick();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, Shadows.shadowOf(bound).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.findpsd_oldPsd)).setText("wrong11");
        ((EditText) modify.findViewById(R.id.findpsd_newPsd)).setText("secret9");
        ((EditText) modify.findViewById(R.id.findpsd_nextPsd)).setText("secret9");
        modify.findViewById(R.id.head_other).performClick();
        // A wrong old password is rejected with a toast and leaves the stored password unchanged.
        TestSession.idleUntil(() -> "旧密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // "secret1" is the password the sign-in helper gave this user, as the assertion shows.
        assertEquals("secret1", user.get("passWord"));
        ((EditText) modify.findViewById(R.id.findpsd_oldPsd)).setText("secret1");
        modify.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("secret9", user.get("passWord"));
    }

    /**
     * Opens the settings, taps the account-and-security entry and builds BoundSetActivity from the
     * started intent. It waits until the password status label is not empty, which means the first
     * server reply has filled the screen.
     */
    private static ActivityController<BoundSetActivity> openBoundSet() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_boundSet).performClick();
        ActivityController<BoundSetActivity> controller = Robolectric.buildActivity(BoundSetActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup();
        TestSession.idleUntil(() -> text(controller.get(), R.id.tv_login_pw_status).length() > 0);
        return controller;
    }

    /**
     * Returns the code of the last matching row, so after a resend the newest code wins; returns
     * null until the server has stored one for the number.
     */
    private String smsCode(String mobile) {
        Map<String, Object> row = null;
        for (Map<String, Object> r : server.store().find("mobileCodes", r -> mobile.equals(r.get("mobile")))) {
            row = r;
        }
        return row == null ? null : (String) row.get("code");
    }

    /**
     * Reads the visible text of a TextView by id; the id must belong to a TextView in that
     * activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
