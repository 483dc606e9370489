package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.server.ReplacementServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E.46: sharing the app: the invitation from the server, carrying the sharer's key, goes out to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SendRedAppTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void invitationIsSharedWithTheSharersKey() throws Exception {
        TestSession.start();
        TestSession.signIn("13900000081", "Runner");

        SendRedAppActivity page = Robolectric.buildActivity(SendRedAppActivity.class).setup().get();
        TestSession.idleUntil(() -> shareUrl(page).length() > 0);
        assertTrue(shareUrl(page), shareUrl(page).startsWith(ReplacementServer.baseUrl() + "/pages/app?skey="));

        page.findViewById(R.id.sendRed_weixin).performClick();
        TestSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    private static String shareUrl(SendRedAppActivity page) {
        try {
            Field f = SendRedAppActivity.class.getDeclaredField("shareUrl");
            f.setAccessible(true);
            return (String) f.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
