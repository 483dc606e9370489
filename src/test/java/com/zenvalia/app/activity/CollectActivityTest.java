/*
 * One test against the replacement server. Two favourites are posted through the API, and then
 * CollectActivity's list is checked for its order and for the screen each row opens. Edit mode is
 * checked as well: deleting with nothing picked shows a toast, and deleting a picked row is
 * reflected in the server's collections table.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The favourites list opens an article or a page, and deletes the rows picked in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void openAndDeleteFavourites() {
        Store store = TestSession.start().store();
        String token = TestSession.signIn("13800000048", "Keeper").getToken();
        String base = ReplacementServer.baseUrl();
        // Both favourites belong to the signed-in user's token and have an empty img. The second
        // points to a news path ending in 2.
        TestSession.post("/user/setCollection", "token", token, "url", base + "/pages/faq", "img", "", "title", "FAQ");
        TestSession.post("/user/setCollection", "token", token, "url", base + "/pages/news/2", "img", "", "title", "Easy runs");

        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.collect_listview);
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 2);

        // newest first: the article opens the news screen, the other page the web screen
        list.performItemClick(null, 0, 0);
        Intent article = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The id extra matches the trailing segment of the article's URL.
        assertEquals("2", article.getStringExtra("id"));
        list.performItemClick(null, 1, 1);
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(UhutWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "/pages/faq", page.getStringExtra("url"));

        // edit mode: deleting with nothing picked asks for a pick; then delete the article
        screen.findViewById(R.id.edit).performClick();
        screen.findViewById(R.id.delete).performClick();
        assertEquals("请选择至少一条收藏哦", ShadowToast.getTextOfLatestToast());
        // Pending main-thread work runs before the row is picked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // In edit mode a row click picks the row instead of opening it, so no intent is left after
        // the delete.
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.delete).performClick();
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only the FAQ favourite remains on the server.
        assertEquals(1, store.table("collections").size());
        assertEquals(base + "/pages/faq", store.table("collections").get(0).get("url"));
        assertEquals(null, Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
