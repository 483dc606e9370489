package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ImRoutes;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Discover tab "运动资讯": unread news notices show as a count by the entry. */
@RunWith(RobolectricTestRunner.class)
public class ExploreNewsTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void aNewsNoticeShowsItsCount() {
        ReplacementServer server = TestSession.start();
        UserInfo me = TestSession.signIn("13900000071", "Reader");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl3).performClick();
        TestSession.idle(100);

        ImRoutes.publish(server, "0", "SYSTEM", me.getUserId(), "UH:NotifyMsg", "{\"pushType\":\"news\",\"extra\":\"{}\"}");
        TextView count = (TextView) home.findViewById(R.id.news_count);
        TestSession.idleUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
    }
}
