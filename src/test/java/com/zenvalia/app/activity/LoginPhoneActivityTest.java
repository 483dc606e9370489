/*
 * Checks phone-and-password login reached from the start screen. setUp starts the server, creates
 * the app's folder and registers an account with a nickname and picture. The test tries a wrong
 * password, which must start nothing and leave the token empty. It then tries the right one, which
 * must open HomePage, finish the login screen and fill the UserInfo singleton. Last, the stored
 * token is sent to /user/getUserInfo to show the server accepts it.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.server.ReplacementServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone number and password (/site/login, then /user/getUserInfo). */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneActivityTest {

    /**
     * Registered in setUp and typed into the login form.
     */
    private static final String MOBILE = "13900000003";

    @Before
    public void setUp() {
        TestSession.start();
        FileUtils.creatDir(Constant.SDPath); // the app's folder, made by the start screen
        // /site/register requires a fresh code, taken from the data map of this response.
        Map<?, ?> code = (Map<?, ?>) TestSession.post("/site/getMobileCodeByType", "mobile", MOBILE).get("data");
        TestSession.post("/site/register", "mobile", MOBILE, "regCode", (String) code.get("code"),
                "passWord", "secret1", "nickName", "Runner", "picture", "uploads/user_img/r.jpg");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensHome() {
        LoginUhutActivity start = Robolectric.buildActivity(LoginUhutActivity.class).setup().get();
        start.findViewById(R.id.denglu_login).performClick();
        Intent intent = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), intent.getComponent().getClassName());
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class, intent).setup().get();
        // One shadow is kept so both attempts poll the same queue of started activities.
        ShadowActivity shadow = Shadows.shadowOf(login);

        ((EditText) login.findViewById(R.id.userName)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.password)).setText("secret2");
        login.findViewById(R.id.login).performClick();
        TestSession.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // Checked only after the refusal toast is seen, so the request has already completed.
        assertNull(shadow.getNextStartedActivity());
        // A failed login leaves no session behind.
        assertTrue(UserInfo.getInstance().getToken().isEmpty());

        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // The Intent is kept from the poll that finds it, since getNextStartedActivity removes it
        // from the queue.
        TestSession.idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(HomePage.class.getName(), next[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        UserInfo user = UserInfo.getInstance();
        assertTrue(user.isLogin());
        assertEquals("Runner", user.getNickName());
        assertEquals(MOBILE, user.getMobile());
        // the stored session is one the server accepts
        assertEquals("1000", String.valueOf(((Number) TestSession.post("/user/getUserInfo", "token", user.getToken()).get("code")).intValue()));
    }
}
