/*
 * Tests WelcomeActivity in two situations. On a first start it shows a five-page guide whose enter
 * button starts LoginUhutActivity and finishes the welcome screen. After that, a new
 * WelcomeActivity goes straight to the login screen. When opened with the "introduction" action,
 * the guide survives a recreate with exactly five fragment pages. Each page hides
 * welcom_experience and shows its picture.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.sphelper.UserInfoSpHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start: the guide on the first start, straight to the login screen afterwards. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstStartShowsTheGuideAndItsEnterButtonOpensLogin() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        // Runs tasks posted during setup so the pager and its adapter are in place before they are
        // read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.welcome_pager);
        assertEquals(5, pager.getAdapter().getCount());
        View enter = activity.findViewById(R.id.welcom_next);
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginUhutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Ends the first activity's lifecycle before a second instance is built in the same test.
        controller.pause().stop().destroy();

        // A later start skips the guide.
        assertTrue(UserInfoSpHelper.getBoolean("isFirstLogin", false));
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent login = Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(LoginUhutActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The guide opened from inside the app keeps its pictures and hides the enter button after a recreate. */
    @Test
    public void aRecreatedGuideKeepsItsPages() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, new Intent("introduction")).setup();
        ShadowLooper.idleMainLooper();
        // After recreate the fragment manager restores the pages; exactly 5 fragments means
        // restored pages were not added a second time.
        controller.recreate();
        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(5, pages.size());
        for (Fragment page : pages) {
            assertEquals(View.GONE, page.getView().findViewById(R.id.welcom_experience).getVisibility());
            ImageView picture = (ImageView) page.getView().findViewById(R.id.welcom_img);
            // Each page's picture may be set after the view exists, so the test waits for it
            // separately on every page.
            TestSession.idleUntil(() -> picture.getDrawable() != null);
            assertNotNull(picture.getDrawable());
        }
    }
}
