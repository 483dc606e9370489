/*
 * Checks that the weekly report link on the user's own profile opens the right page. A run and a
 * training session are posted first. The test then goes from HomePage through the homePage_rl4 tab
 * and the head image to PersonDynamicActivity. It keeps rebinding row 2 until its my_weekly view
 * has a click listener, then clicks it. The url extra of the started intent must be loaded as-is
 * by UhutWebViewActivity. Fetching that URL over HTTP must return the report's figures, while a
 * URL built from the plain user id must return 404.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** My profile's "周报": the weekly report page, addressed by my encrypted user id. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void weeklyOpensMyReportPage() throws Exception {
        TestSession.start();
        UserInfo me = TestSession.signIn("13900000400", "Weekly");
        TestSession.post("/montion/notifyRecords", "token", me.getToken(), "localId", "w1",
                "montionData", "{\"distance\":5000,\"time\":1800}");
        // The assertions below expect this time of 420 to show as 7 minutes, and the run's
        // distance of 5000 as 5.00 km.
        TestSession.post("/train/notifyTrainRecords", "token", me.getToken(), "tid", "1", "vid", "102", "time", "420");

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl4).performClick();
        // Gives the tab switch time to show the profile views before the head image is clicked.
        TestSession.idle(100);
        home.findViewById(R.id.fme_headImg).performClick();
        Intent profile = Shadows.shadowOf(home).getNextStartedActivity();
        PersonDynamicActivity person = Robolectric.buildActivity(PersonDynamicActivity.class, profile).setup().get();
        RecyclerView list = (RecyclerView) person.findViewById(R.id.dynamic_person);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view type is taken from position 2, so the holder gets that row's layout.
        RecyclerView.ViewHolder mine = adapter.createViewHolder(list, adapter.getItemViewType(2));
        // The row's click listener appears only once the profile data has loaded, so each poll
        // rebinds row 2 with the adapter's current data.
        TestSession.idleUntil(() -> {
            adapter.bindViewHolder(mine, 2);
            return mine.itemView.findViewById(R.id.my_weekly).hasOnClickListeners();
        });
        mine.itemView.findViewById(R.id.my_weekly).performClick();

        Intent web = Shadows.shadowOf(person).getNextStartedActivity();
        String url = web.getStringExtra("url");
        // The URL is passed as the failure message so a mismatch shows the actual address.
        assertTrue(url, url.startsWith(ReplacementServer.baseUrl() + "/weekly?userId="));
        UhutWebViewActivity page = Robolectric.buildActivity(UhutWebViewActivity.class, web).setup().get();
        assertEquals(url, Shadows.shadowOf((WebView) page.findViewById(R.id.uhutWebView)).getLastLoadedUrl());

        // What the page shows (fetched as the web view does).
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String html;
        try (InputStream in = c.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<h1>Weekly</h1>"));
        assertTrue(html, html.contains("Running: 5.00 km in 1 runs"));
        assertTrue(html, html.contains("Training: 7 minutes in 1 sessions"));
        // The plain id the app appends does not open a report.
        String plain = ReplacementServer.baseUrl() + "/weekly?userId=" + me.getUserId();
        // The same path with the unencoded user id must not find a report; only the id in the
        // app's link does.
        assertEquals(404, ((HttpURLConnection) new URL(plain).openConnection()).getResponseCode());
    }
}
