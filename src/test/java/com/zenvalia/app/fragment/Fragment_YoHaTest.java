/*
 * Exercises the YoHa tab's three pages with seeded moments. Bob posts a tagged moment with a photo
 * and Carl posts one without. Ann follows only Bob, so each page's expected contents differ. The
 * recommended RecyclerView is checked row by row through a helper that scrolls and then waits for
 * text. The followed and latest pages are found among the tab's child fragments and checked
 * through their list field after the ViewPager switches to them. A second test trims the tag table
 * to one topic and checks that the recommended page keeps showing it over time.
 */
package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The YoHa tab's recommended, followed and latest pages. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_YoHaTest {

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, stopping the server that test started.
        ReplacementServer.stop();
    }

    /**
     * Maps the page's loaded messages to their nickNames in list order, so the asserts check both
     * who appears and the order.
     */
    private static List<String> authors(FriendsMomentsFragment page) {
        List<String> out = new ArrayList<>();
        for (com.zenvalia.app.entity.FriendMoments.Data.Message m : page.list) {
            out.add(m.nickName);
        }
        return out;
    }

    /** The text in the list once it is scrolled to position, or null. */
    private static android.widget.TextView row(RecyclerView rv, int position, String text) {
        // Scrolling first makes the RecyclerView bind the row at that position. Rows far off
        // screen are not bound, and findText could not see them.
        rv.scrollToPosition(position);
        TestSession.idleUntil(() -> UiKit.findText(rv, text) != null);
        return UiKit.findText(rv, text);
    }

    @Test
    public void recommendedFollowedAndLatest() {
        TestSession.start();
        OtherParty bob = OtherParty.register("13900000002", "Bob");
        OtherParty carl = OtherParty.register("13900000003", "Carl");
        bob.post("/moments/createMomentsMsg", "type", "1", "title", "Morning 10k", "tagIds", "[\"1\"]",
                "imgs", "[{\"src\":\"moments/a.jpg\",\"width\":\"600\",\"height\":\"400\"}]");
        carl.post("/moments/createMomentsMsg", "type", "1", "title", "Easy ride");
        TestSession.signIn("13900000001", "Ann");
        TestSession.post("/user/createFollowUser", "token", UserInfo.getInstance().getToken(), "followId", bob.userId);

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl1).performClick();
        TestSession.idle(300);
        RecyclerView recommended = (RecyclerView) home.findViewById(R.id.list_yoha);
        // six sections, then the moments with photos
        TestSession.idleUntil(() -> recommended.getAdapter().getItemCount() == 7);
        assertNotNull(row(recommended, 4, "Running"));
        assertNotNull(row(recommended, 5, "精选动态"));
        assertNotNull(row(recommended, 6, "Morning 10k"));

        Fragment yoha = home.getSupportFragmentManager().findFragmentById(R.id.mfmlayout_content);
        // The first FriendsMomentsFragment found is taken as the followed page and the second as
        // the latest, so this relies on the manager's list order.
        List<Fragment> pages = yoha.getChildFragmentManager().getFragments();
        FriendsMomentsFragment followed = null;
        FriendsMomentsFragment latest = null;
        for (Fragment f : pages) {
            if (f instanceof FriendsMomentsFragment) {
                if (followed == null) {
                    followed = (FriendsMomentsFragment) f;
                } else {
                    latest = (FriendsMomentsFragment) f;
                }
            }
        }
        ViewPager pager = (ViewPager) yoha.getView().findViewById(R.id.my_view_pager_home);
        pager.setCurrentItem(1);
        // followed is reassigned in the loop, so it is not effectively final. The lambda needs
        // this final copy, and the same holds for latestPage.
        FriendsMomentsFragment followedPage = followed;
        TestSession.idleUntil(() -> !followedPage.list.isEmpty());
        // Ann follows only Bob, so Carl's moment must not appear here.
        assertEquals(List.of("Bob"), authors(followed));

        pager.setCurrentItem(2);
        FriendsMomentsFragment latestPage = latest;
        TestSession.idleUntil(() -> latestPage.list.size() == 2);
        // Newest first: Carl posted after Bob.
        assertEquals(List.of("Carl", "Bob"), authors(latest));

        // a moment opens its detail
        latest.lv.performItemClick(null, 2, 0);
        Intent detail = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void aSingleTopicIsShownOnTheRecommendedPage() {
        // Removes every tag row except the one named Running, so the recommended page has a single
        // topic to show.
        TestSession.start().store().remove("tags", t -> !"Running".equals(t.get("name")));
        TestSession.signIn("13900000001", "Ann");

        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.homePage_rl1).performClick();
        TestSession.idle(300);
        RecyclerView recommended = (RecyclerView) home.findViewById(R.id.list_yoha);
        assertNotNull(row(recommended, 4, "Running"));
        // Checking the same row again after more time shows that a later update of the page keeps
        // the lone topic.
        TestSession.idle(1000);
        assertNotNull(row(recommended, 4, "Running"));
    }
}
