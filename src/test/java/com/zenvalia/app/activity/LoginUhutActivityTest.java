/*
 * Covers third-party sign-in on the start screen twice against one server. The first sign-in makes
 * the server create a user with a qq field. Since that user has no avatar, the app goes to the
 * profile screen with isReg set to 1. The test then edits that stored user to add a phone and
 * picture, so the second sign-in finds the same account, creates no second user and opens
 * HomePage. signInWithQq builds a fresh start screen each time and returns the Intent it starts.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.db.UserInfoDao;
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

/** Signing in with a third-party account (ShareSDK authorize, then /site/thirdRegister). */
@RunWith(RobolectricTestRunner.class)
public class LoginUhutActivityTest {

    /**
     * Kept so the test can read and edit the server's users table directly.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestSession.start();
        FileUtils.creatDir(Constant.SDPath); // the app's folder, made by the start screen
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void qqSignInCreatesTheAccountAndAFinishedProfileGoesHome() {
        // A new QQ account has no avatar yet: the app asks for the profile.
        Intent next = signInWithQq();
        assertEquals(PerfectdataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isReg", 0));
        // Only users made by third-party sign-in have the qq field, so this finds the account just
        // created.
        Map<String, Object> user = server.store().first("users", r -> r.get("qq") != null);
        assertNotNull(user);
        assertEquals(user.get("userId"), UserInfo.getInstance().getUserId());
        assertFalse(TextUtils.isEmpty(UserInfo.getInstance().getToken()));
        // find with a filter that always passes counts all users.
        assertEquals(1, server.store().find("users", r -> true).size());

        // The same QQ account, now with a phone number and an avatar, signs in to the home page.
        user.put("mobile", "13800000001");
        user.put("picture", "uploads/user_img/a.jpg");
        next = signInWithQq();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        // Still one user: the second sign-in matched the existing account.
        assertEquals(1, server.store().find("users", r -> true).size());
        assertTrue(UserInfo.getInstance().isLogin());
        // The local database copy carries the nickname the server holds.
        assertEquals(user.get("nickName"), UserInfoDao.findUserInfoDao((String) user.get("userId")).getNickName());
    }

    private static Intent signInWithQq() {
        LoginUhutActivity login = Robolectric.buildActivity(LoginUhutActivity.class).setup().get();
        login.findViewById(R.id.qq).performClick();
        ShadowActivity shadow = Shadows.shadowOf(login);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent, so it is kept from the poll that finds it.
        TestSession.idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertNotNull("no screen opened after the QQ sign-in", next[0]);
        assertTrue(login.isFinishing());
        return next[0];
    }
}
