/*
 * Checks the invite flow. SendRedAppActivity builds a share URL carrying the sharer's key, and the
 * WeChat button reports success. A second user fetches that page over HTTP and registers through
 * its form, reusing the skey. The sharer's wallet and points statement then show the reward. The
 * private shareUrl field is read by reflection, and the page is polled until it has been filled
 * asynchronously.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.server.ReplacementServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Sharing the app: the invitation carrying the sharer's key goes out to WeChat; a friend signing up through it earns the sharer points. */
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
        // shareUrl is filled once the server answers, so the test polls until it is not empty.
        TestSession.idleUntil(() -> shareUrl(page).length() > 0);
        assertTrue(shareUrl(page), shareUrl(page).startsWith(ReplacementServer.baseUrl() + "/pages/app?skey="));

        page.findViewById(R.id.sendRed_weixin).performClick();
        TestSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // A friend opens the link and signs up with the page's form (the code as the page's button asks for it).
        String html;
        // Fetches the invite page from the replacement server with a plain URL stream, as a
        // browser would.
        try (InputStream in = new URL(shareUrl(page)).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // DOTALL lets the match run across lines, from the form tag that posts to /pages/app to
        // its skey hidden input, and group 1 captures the key.
        Matcher skey = Pattern.compile("<form method=\"post\" action=\"/pages/app\">.*name=\"skey\" value=\"([^\"]+)\"", Pattern.DOTALL).matcher(html);
        assertTrue(html, skey.find());
        // The code comes from the server's data.code field of the reply. It is then turned into a
        // String for the form.
        Map<?, ?> code = TestSession.post("/site/getMobileCodeByType", "mobile", "13900000082");
        String[] form = {"mobile", "13900000082", "regCode", String.valueOf(((Map<?, ?>) code.get("data")).get("code")),
                "nickName", "Friend", "passWord", "secret2", "skey", skey.group(1)};
        String answer = TestSession.postForm("/pages/app", form);
        assertTrue(answer, answer.contains("Welcome, Friend"));
        // Registering the same mobile again is refused, so the sharer is credited only once.
        assertTrue(TestSession.postForm("/pages/app", form).contains("already registered"));

        // The sharer is credited once: the wallet totals it and the 积分 page lists the row.
        WalletAllActivity wallet = Robolectric.buildActivity(WalletAllActivity.class).setup().get();
        TextView points = (TextView) wallet.findViewById(R.id.integral);
        // The total of 10 only holds if the repeated registration added nothing.
        TestSession.idleUntil(() -> "10".equals(points.getText().toString()));
        assertEquals("10", points.getText().toString());
        wallet.findViewById(R.id.me_integral).performClick();
        IntegralActivity pointsPage = Robolectric.buildActivity(IntegralActivity.class,
                Shadows.shadowOf(wallet).getNextStartedActivity()).setup().get();
        ListView statement = (ListView) pointsPage.findViewById(R.id.intergraListView);
        // Waits until the adapter holds at least one row beyond the header views.
        TestSession.idleUntil(() -> statement.getAdapter() != null && statement.getAdapter().getCount() > statement.getHeaderViewsCount());
        // The first data row sits at the index equal to the header count, because headers come
        // first in the adapter.
        assertTrue(WalletPointsTest.texts(statement.getAdapter().getView(statement.getHeaderViewsCount(), null, statement)).contains("Invited Friend"));
    }

    /**
     * Reads the activity's private shareUrl field by reflection and turns any lookup failure into
     * an AssertionError, so a renamed field fails the test.
     */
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
