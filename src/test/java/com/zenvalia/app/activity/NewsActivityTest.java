/*
 * Walks through the news screens against the replacement server. NewsActivity loads its three
 * categories into a ViewPager and the first category's articles into a ListView, and a click opens
 * NewsDetailActivity with the article id. The detail screen loads the article page into a WebView;
 * the test calls onPageFinished itself to bring up the comment list. It then sends a comment
 * through the editor's send action, likes the article twice and checks that only one like is
 * stored. Finally it saves the article through the share popup, confirming each step in the
 * server's store as well as on screen.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** News by category, an article with its comments and likes, saved to the favourites. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void readAnArticleCommentLikeAndSaveIt() {
        // The store is kept to confirm comments, likes and favourites on the server side.
        Store store = TestSession.start().store();
        String me = TestSession.signIn("13800000047", "Reader").getUserId();

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ViewPager pager = (ViewPager) news.findViewById(R.id.news_page_vp);
        TestSession.idleUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Training tips", pager.getAdapter().getPageTitle(0));
        ListView list = (ListView) news.findViewById(R.id.newsLv);
        // More than 2 means article rows exist besides the header and footer.
        TestSession.idleUntil(() -> list.getAdapter().getCount() > 2);
        // the pull header, two articles of the first category, the load-more footer
        assertEquals(4, list.getAdapter().getCount());
        // Position 1 is the first article, just after the header.
        list.performItemClick(null, 1, 0);
        Intent open = Shadows.shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        String articleId = open.getStringExtra("id");

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.webView_RecyclerView);
        WebView web = (WebView) detail.findViewById(R.id.mwebview);
        TestSession.idleUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        // The WebView loads the article page from the server, addressed by the article's id.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/pages/news/" + articleId));
        // the page has loaded: comments, the like button and sharing appear
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
        TestSession.idle(300);
        assertEquals(View.VISIBLE, rows.getVisibility());

        EditText input = (EditText) detail.findViewById(R.id.near_ed);
        input.setText("Good advice");
        // The send action on the keyboard submits the comment; no button is clicked.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The adapter count reaching 3 signals that the new comment is in the list.
        TestSession.idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(1, store.find("newsComments", r -> articleId.equals(r.get("newsId"))).size());
        // The input is cleared once the comment has been sent.
        assertEquals("", input.getText().toString());

        detail.findViewById(R.id.friend_upvote).performClick();
        TestSession.idleUntil(() -> !store.find("newsPraise", r -> me.equals(r.get("userId"))).isEmpty());
        TestSession.idle(300);
        // The like count is read from the row at adapter position 1.
        android.widget.TextView likes = (android.widget.TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.news_zanCount);
        assertEquals("1", likes.getText().toString());
        // a second tap does not take the like back
        detail.findViewById(R.id.friend_upvote).performClick();
        TestSession.idle(300);
        assertEquals(1, store.find("newsPraise", r -> me.equals(r.get("userId"))).size());

        // share menu -> favourite
        detail.findViewById(R.id.head_other).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView targets = (GridView) popup.getContentView().findViewById(R.id.share_gridview);
        // Position 7 in the share grid is the favourite target this test relies on.
        targets.performItemClick(null, 7, 7);
        TestSession.idleUntil(() -> !store.find("collections", r -> me.equals(r.get("userId"))).isEmpty());
        // A short idle after the store write gives the success toast time to show.
        TestSession.idle(200);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }
}
