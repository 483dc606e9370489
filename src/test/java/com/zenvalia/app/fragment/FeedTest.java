package com.zenvalia.app.fragment;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void feed() {
        TestSession.start();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        bob.post("/moments/createMomentsMsg", "type", "0", "title", "Morning 10k",
                "imgs", "[{\"src\":\"a.jpg\",\"width\":\"10\",\"height\":\"10\"}]");
        TestSession.signIn("13900000001", "Ann");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl1).performClick();
        TestSession.idle(3000);
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.list_yoha);
        System.out.println("ITEMS " + rv.getAdapter().getItemCount());
    }
}
