/*
 * Tests UhutWebViewActivity, which the app opens through IntentUtils.jumpToWebView. Every test
 * builds its launch intent with the jump helper. The PageWebView shadow drops javascript: loads,
 * so getLastLoadedUrl keeps reporting the page address. The first test loads a page from the
 * ReplacementServer. The share button stays hidden until onPageFinished runs and the local_obj
 * interface's showSource call supplies a title. Sharing through the popup grid then writes a
 * record to the server's Store. The second test covers a scheme-less address, a no-share extra,
 * and a newsId address that redirects to NewsDetailActivity.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** An in-app web page opened through IntentUtils.jumpToWebView, its title and sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UhutWebViewActivityTest.PageWebView.class)
public class UhutWebViewActivityTest {

    /** Scripts run in the page do not change the address a real WebView reports. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Only non-javascript URLs reach ShadowWebView's own loadUrl, which records the last
         * loaded URL. A javascript: call is dropped here and is never recorded, so assertions on
         * getLastLoadedUrl still see the page address.
         */
        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (!url.startsWith("javascript:")) {
                super.loadUrl(url);
            }
        }
    }

    /**
     * Stops the server that TestSession.start launched, so the next test can start its own; JUnit
     * runs this even after a failed assertion.
     */
    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Builds the intent the app itself would send. A throwaway host activity calls jumpToWebView
     * with the URL, null and any extra values, and its shadow hands back the intent that was
     * started. The result is null if jumpToWebView started nothing.
     */
    private static Intent jump(String url, Object... parm) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.jumpToWebView(from, url, null, parm);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void pageLoadsShowsItsTitleAndCanBeSaved() {
        // The Store is kept so the saved collection can be looked up on the server side at the
        // end.
        Store store = TestSession.start().store();
        String me = TestSession.signIn("13800000049", "Surfer").getUserId();
        String url = ReplacementServer.baseUrl() + "/pages/faq";

        // No extra values are passed, so this page takes the shareable path that the later
        // assertions expect.
        UhutWebViewActivity screen = Robolectric.buildActivity(UhutWebViewActivity.class, jump(url)).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.uhutWebView);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        View share = screen.findViewById(R.id.head_other);
        // Before any load completes, the share button must be GONE.
        assertEquals(View.GONE, share.getVisibility());

        // the page finished loading and its script reported the title
        shadow.getWebViewClient().onPageFinished(web, url);
        ((UhutWebViewActivity.InJavaScriptLocalObj) shadow.getJavascriptInterface("local_obj"))
                .showSource("", "FAQ", "", "", "");
        // Gives the activity time to apply the reported title before the head views are read.
        TestSession.idle(100);
        assertEquals("FAQ", ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
        assertEquals(View.VISIBLE, share.getVisibility());

        // Clicking share opens a PopupWindow. Item 7 of its share_gridview is the entry that, per
        // the assertions below, saves the page to the user's collections.
        share.performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 7, 7);
        // The save reaches the server asynchronously, so this polls until a collections record
        // with this user's id exists.
        TestSession.idleUntil(() -> !store.find("collections", r -> me.equals(r.get("userId"))).isEmpty());
        // The first record for this user must carry the page URL and the title "FAQ" reported by
        // showSource.
        java.util.Map<String, Object> saved = store.find("collections", r -> me.equals(r.get("userId"))).get(0);
        assertEquals(url, saved.get("url"));
        assertEquals("FAQ", saved.get("title"));
    }

    /**
     * Each case builds its own activity from a jump intent, so the cases do not share state.
     */
    @Test
    public void addressRules() {
        // no scheme: http is added; a page that must not be shared keeps the share button hidden
        UhutWebViewActivity plain = Robolectric.buildActivity(UhutWebViewActivity.class, jump("127.0.0.1/pages/x", false)).setup().get();
        WebView web = (WebView) plain.findViewById(R.id.uhutWebView);
        assertEquals("http://127.0.0.1/pages/x", Shadows.shadowOf(web).getLastLoadedUrl());
        // Even a finished load must not reveal the share button when the false extra was passed.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/pages/x");
        assertEquals(View.GONE, plain.findViewById(R.id.head_other).getVisibility());

        // a news page opens the article screen instead
        UhutWebViewActivity news = Robolectric.buildActivity(UhutWebViewActivity.class,
                jump("http://127.0.0.1/pages/article?newsId=3")).setup().get();
        // The activity starts NewsDetailActivity while it is being created, with the newsId query
        // value "3" as the "id" extra, and then finishes itself.
        Intent article = Shadows.shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3", article.getStringExtra("id"));
        assertTrue(news.isFinishing());
    }
}
