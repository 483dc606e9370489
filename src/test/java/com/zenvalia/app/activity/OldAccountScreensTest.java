/*
 * Runs the older account screens, which keep the session through LoginSPHelper, against the
 * replacement server. Register sends a code, which the test reads back from the store, then
 * registers and moves on to PerfectdataActivity with the mobile and the server's userId saved.
 * After the saved session is cleared and the user renamed on the server, LoginActivity logs in
 * with the same password. It opens HomePage and saves a token but an empty password. Last,
 * ThirdRegisterActivity gets a third-party identity, and its first button must pass the openId to
 * Register with the Thirdregis flag set.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The older screens (xUtils 2 database): registering, logging in, linking a third-party account. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void registerThenLogIn() {
        // The store lets the test read the sent code and the created user without intercepting an
        // SMS.
        Store store = TestSession.start().store();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.register_userName)).setText("13800000061");
        ((EditText) register.findViewById(R.id.register_password)).setText("secret1");
        register.findViewById(R.id.send_securityCode).performClick();
        // Waits until the server has stored the code and the screen has its reply; get(0) works
        // because this is the only code issued.
        TestSession.idleUntil(() -> !store.table("mobileCodes").isEmpty() && register.code != null);
        ((EditText) register.findViewById(R.id.securityCode)).setText((String) store.table("mobileCodes").get(0).get("code"));
        register.findViewById(R.id.register_but).performClick();
        // Finishing is the sign that registration completed; the next Intent is read only after
        // it.
        TestSession.idleUntil(register::isFinishing);
        Intent perfect = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(PerfectdataActivity.class.getName(), perfect.getComponent().getClassName());
        Map<String, String> saved = LoginSPHelper.ReadUser(register);
        // The saved userId entry holds the mobile number, while _userId holds the server's id.
        assertEquals("13800000061", saved.get("userId"));
        assertEquals(store.first("users", u -> "13800000061".equals(u.get("mobile"))).get("userId"), saved.get("_userId"));

        // a fresh start: log in with the account and password
        LoginSPHelper.clearAll(register);
        store.first("users", u -> "13800000061".equals(u.get("mobile"))).put("nickName", "Old Timer");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("13800000061");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        TestSession.idleUntil(login::isFinishing);
        Intent home = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        // A token of -1 would mean none was saved.
        assertTrue(!"-1".equals(LoginSPHelper.ReadUser(login).get("token")));
        // The login screen saves an empty password rather than the one typed.
        assertEquals("", LoginSPHelper.ReadUser(login).get("userPwd"));

        // an unlinked third-party account: link it by registering a new account
        ThirdRegisterActivity third = Robolectric.buildActivity(ThirdRegisterActivity.class, new Intent()
                .putExtra("ThirdRegisterTTName", "微信").putExtra("openId", "wx-9").putExtra("site", "weixin")).setup().get();
        third.findViewById(R.id.ThirdRegisterBtn1).performClick();
        Intent link = Shadows.shadowOf(third).getNextStartedActivity();
        assertEquals(Register.class.getName(), link.getComponent().getClassName());
        assertEquals("wx-9", link.getStringExtra("openId"));
        assertTrue(link.getBooleanExtra("Thirdregis", false));
    }
}
