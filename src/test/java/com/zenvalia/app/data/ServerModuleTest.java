/*
 * Runs the app's own ServerModule and HttpHelper against a ReplacementServer on a fixed local
 * port, under MyApplication. Each call reports its outcome as a string through a callback, and
 * await pumps the main looper until that string arrives. A successful getServer must report
 * "success" and store the "http" and "host" values read back through ServiceSPHelper. Once the
 * server is stopped, both addFeedback and a repeated getServer must report "faild".
 */
package com.zenvalia.app.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bootstrap through the app's own ServerModule and HttpHelper, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MyApplication.class)
public class ServerModuleTest {

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /** Runs the main looper until the callback has set result[0]. */
    private static String await(String[] result) throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void getServerStoresTheBaseUrl() throws Exception {
        ReplacementServer.start(8765);
        Context c = RuntimeEnvironment.getApplication();
        final String[] result = new String[1];
        // The lambda stores whatever string the module reports, so the test can assert the exact
        // outcome.
        new ServerModule().getServer(c, r -> result[0] = r);
        assertEquals("success", await(result));
        assertEquals("http://127.0.0.1:8765", ServiceSPHelper.ReadUser(c).get("http"));
        // The "host" value is the "http" base followed by "/files/".
        assertEquals("http://127.0.0.1:8765/files/", ServiceSPHelper.ReadUser(c).get("host"));
    }

    @Test
    public void aCallWithTheServerDownGivesFaild() throws Exception {
        ReplacementServer.start(8765);
        Context c = RuntimeEnvironment.getApplication();
        final String[] boot = new String[1];
        new ServerModule().getServer(c, r -> boot[0] = r);
        assertEquals("success", await(boot));
        // The bootstrap succeeded first, so the module has a stored base address, but nothing is
        // listening on it any more.
        ReplacementServer.stop();

        final String[] result = new String[1];
        new ServerModule().addFeedback("content", "title", r -> result[0] = r);
        assertEquals("faild", await(result));
        final String[] again = new String[1];
        new ServerModule().getServer(c, r -> again[0] = r);
        // With the server down, getServer also reports "faild"; the earlier success is not
        // returned again.
        assertEquals("faild", await(again));
    }
}
