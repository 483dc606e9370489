/*
 * Walks a new user through registration against the replacement server: from the login screen to
 * step one with phone and SMS code, then step two with avatar, nickname and password, ending at
 * the profile-completion screen. Results are checked in the server store's users and files rows
 * and in UserInfo. smsCode reads the code the server stored, as the user would read it from the
 * message. A second registration of the same number must stop at a dialog leading to phone login,
 * with no code requested.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with phone + SMS code (Register1), then avatar, nickname, password (Register2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Register1Test {

    /**
     * The number used by both registrations; smsCode looks up its codes by it.
     */
    private static final String MOBILE = "13700000004";
    private ReplacementServer server;

    @Before
    public void setUp() {
        // A fresh server for each test, kept for store lookups.
        server = TestSession.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void registerWithCodeAvatarNicknameAndPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SMS reading and gallery or camera access are granted up front so no permission prompt
        // interrupts the flow.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LoginUhutActivity start = Robolectric.buildActivity(LoginUhutActivity.class).setup().get();
        start.findViewById(R.id.register).performClick();
        Register1 step1 = Robolectric.buildActivity(Register1.class, Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) step1.findViewById(R.id.register_userName)).setText(MOBILE);
        step1.findViewById(R.id.send_securityCode).performClick();
        // Waits until the server has stored a code and the screen holds its own before either is
        // used.
        TestSession.idleUntil(() -> smsCode() != null && step1.code != null);
        step1.findViewById(R.id.head_other).performClick();
        assertEquals("您输入正确的验证码", ShadowToast.getTextOfLatestToast()); // no code typed yet
        ((EditText) step1.findViewById(R.id.securityCode)).setText(smsCode());
        step1.findViewById(R.id.head_other).performClick();
        Intent next = Shadows.shadowOf(step1).getNextStartedActivity();
        assertEquals(Register2.class.getName(), next.getComponent().getClassName());

        Register2 step2 = Robolectric.buildActivity(Register2.class, next).setup().get();
        ShadowActivity shadow2 = Shadows.shadowOf(step2);
        step2.findViewById(R.id.head_other).performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        // Avatar: gallery pick, crop, then the upload through the Qiniu stand-in.
        PickPhoto.fromGallery(step2, R.id.setting_img);
        // isUpLoad stays 0 until the upload finishes; 1 is the successful outcome checked next.
        TestSession.idleUntil(() -> step2.isUpLoad != 0);
        assertEquals(1, step2.isUpLoad);

        ((EditText) step2.findViewById(R.id.register_nickname)).setText("NewRunner");
        ((EditText) step2.findViewById(R.id.register_word)).setText("secret4");
        step2.findViewById(R.id.head_other).performClick();
        // A one-element array, because the lambda can only write into an effectively final holder,
        // and getNextStartedActivity consumes the intent, so the one found inside the wait must be
        // kept.
        Intent[] done = new Intent[1];
        TestSession.idleUntil(() -> (done[0] = shadow2.getNextStartedActivity()) != null);
        assertNotNull(done[0]);
        assertEquals(PerfectdataActivity.class.getName(), done[0].getComponent().getClassName());
        // isReg 1 tells the profile screen the user has just registered.
        assertEquals(1, done[0].getIntExtra("isReg", 0));

        Map<String, Object> user = server.store().first("users", r -> MOBILE.equals(r.get("mobile")));
        assertEquals("NewRunner", user.get("nickName"));
        // The session now belongs to the registered user.
        assertEquals(user.get("userId"), UserInfo.getInstance().getUserId());
        // the avatar key names the file the server received
        String key = ((String) user.get("picture")).replaceFirst("^/+", "");
        assertNotNull(server.store().first("files", r -> key.equals(r.get("key"))));
        // a second registration of the number is refused before any code is sent
        Register1 again = Robolectric.buildActivity(Register1.class).setup().get();
        ((EditText) again.findViewById(R.id.register_userName)).setText(MOBILE);
        again.findViewById(R.id.send_securityCode).performClick();
        // Polls until the dialog with a clickable login option appears.
        TestSession.idleUntil(() -> PickPhoto.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录") != null);
        PickPhoto.clickText(ShadowDialog.getLatestDialog(), "登录");
        assertEquals(LoginPhoneActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // code stays null, so no code was requested for the taken number.
        assertNull(again.code);
    }

    /** The last SMS code the server sent to MOBILE (what the user reads from the message). */
    private String smsCode() {
        Map<String, Object> row = null;
        // All rows are scanned so the last one wins, the most recent code if several were sent;
        // null comes back when there is none.
        for (Map<String, Object> r : server.store().find("mobileCodes", r -> MOBILE.equals(r.get("mobile")))) {
            row = r;
        }
        return row == null ? null : (String) row.get("code");
    }
}
