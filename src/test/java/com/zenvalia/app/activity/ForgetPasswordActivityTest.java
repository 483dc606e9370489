/*
 * Drives password recovery end to end against the replacement server. setUp registers an account
 * for MOBILE, then the test opens the recovery screen from the phone login screen and checks that
 * an unknown number is refused. It reads the sent code back out of the server's store and moves on
 * to the reset screen. Mismatched passwords must keep the user on that page, and matching ones
 * must return to login. Direct /site/login calls then confirm that the new password works and the
 * old one does not.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.server.AccountRoutes;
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
import org.robolectric.shadows.ShadowToast;

/** A forgotten password recovered by SMS code (/user/getMobileCode, /user/findBackPwd). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * The account every step works on; sentCode and loginCode both look it up by this number, so
     * it must match the one registered in setUp.
     */
    private static final String MOBILE = "13600000005";
    /**
     * Kept from setUp so sentCode can read the issued code straight from the server's store
     * instead of intercepting an SMS.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestSession.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        // Registration needs a code first: the code issued here is read from the response's data
        // map and passed straight to /site/register.
        Map<?, ?> code = (Map<?, ?>) TestSession.post("/site/getMobileCodeByType", "mobile", MOBILE).get("data");
        TestSession.post("/site/register", "mobile", MOBILE, "regCode", (String) code.get("code"),
                "passWord", "secret1", "nickName", "Forgetful");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void smsCodeLetsTheUserSetANewPassword() {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        login.findViewById(R.id.forget).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        EditText phone = (EditText) forget.findViewById(R.id.register_userName);

        // a number nobody registered gets no code
        phone.setText("13600000099");
        forget.findViewById(R.id.send_securityCode).performClick();
        // The request runs asynchronously, so the test waits for the toast to appear before
        // asserting on it.
        TestSession.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        phone.setText(MOBILE);
        forget.findViewById(R.id.send_securityCode).performClick();
        // Both conditions are needed: the store row proves the server issued the code, and
        // forget.code being set shows the screen has received its response.
        TestSession.idleUntil(() -> sentCode() != null && forget.code != null);
        ((EditText) forget.findViewById(R.id.securityCode)).setText(sentCode());
        forget.findViewById(R.id.head_other).performClick();
        Intent intent = Shadows.shadowOf(forget).getNextStartedActivity();
        assertEquals(ResetPsdActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started Intent, so the reset screen is built by hand from
        // it.
        ResetPsdActivity reset = Robolectric.buildActivity(ResetPsdActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.findpsd_newPsd)).setText("newpass5");
        ((EditText) reset.findViewById(R.id.findpsd_nextPsd)).setText("newpass6");
        reset.findViewById(R.id.head_other).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the mismatch was caught on the screen without any request;
        // the toast was checked without waiting.
        assertNull(Shadows.shadowOf(reset).getNextStartedActivity());

        ((EditText) reset.findViewById(R.id.findpsd_nextPsd)).setText("newpass5");
        reset.findViewById(R.id.head_other).performClick();
        // A one-element array lets the lambda hand the Intent out; getNextStartedActivity removes
        // the Intent from the queue, so it must be kept from the poll that finds it.
        Intent[] next = new Intent[1];
        TestSession.idleUntil(() -> (next[0] = Shadows.shadowOf(reset).getNextStartedActivity()) != null);
        assertEquals(LoginPhoneActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("找回成功，请登录", ShadowToast.getTextOfLatestToast());
        // the new password logs in, the old one no longer does
        assertEquals(1000, loginCode("newpass5"));
        assertEquals(20000, loginCode("secret1"));
    }

    private String sentCode() {
        // Finds the recovery code sent to MOBILE; the type filter skips the registration code
        // issued in setUp for the same number. Returns null until the server has stored it.
        Map<String, Object> row = server.store().first("mobileCodes", r -> MOBILE.equals(r.get("mobile")) && "findBackPwd".equals(r.get("type")));
        return row == null ? null : (String) row.get("code");
    }

    private static int loginCode(String password) {
        // Hashes the password with AccountRoutes.md5Psd before posting, so the server receives it
        // in the same form as a login from the app; returns the response's numeric code.
        return ((Number) TestSession.post("/site/login", "user", MOBILE, "pwd", AccountRoutes.md5Psd(MOBILE, password)).get("code")).intValue();
    }
}
