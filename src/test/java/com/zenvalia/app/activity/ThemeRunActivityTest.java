/*
 * Covers pattern runs: listing patterns, filtering by type, opening a pattern's detail, starting
 * it near or far from its start, and the board with one runner's records. The position comes from
 * lat and lng in user preferences, and changing them between detail screens switches the near and
 * far cases. A finished run of game 1 is posted first, so the board and record screen have one
 * entry. Later tests check that a pattern id the server lacks ends the loading dialog, and that a
 * second visit shows the cached patterns.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.Condition;
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.fragment.Fragment_ThemeOption;
import com.zenvalia.app.fragment.Fragment_ThemeTop;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Pattern runs: pick a pattern, check the distance to its start, the pattern board and a runner's records. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRunActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Finds the first attached fragment of the given class and returns its pattern grid, or null
     * when no such fragment is attached.
     */
    private static GridView grid(ThemeRunActivity a, Class<?> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (GridView) f.getView().findViewById(R.id.theme_girdview);
            }
        }
        return null;
    }

    @Test
    public void pickAPatternStartItAndSeeTheBoard() {
        TestSession.start();
        String token = TestSession.signIn("13800000055", "Painter").getToken();
        // a finished heart (game 1) run
        TestSession.post("/montion/notifyRecords", "token", token, "gameId", "1",
                "montionData", "{\"distance\":6000,\"time\":2100}");
        // The detail screens read the position from these preferences rather than from a fix.
        UserInfoSpHelper.putString("lat", "31.2300");
        UserInfoSpHelper.putString("lng", "121.4740");
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ThemeRunActivity themes = Robolectric.buildActivity(ThemeRunActivity.class).setup().get();
        GridView options = grid(themes, Fragment_ThemeOption.class);
        // The server offers two patterns before filtering.
        TestSession.idleUntil(() -> options.getAdapter().getCount() == 2);
        // only the hearts
        themes.findViewById(R.id.linear_type).performClick();
        // The type filter opens as a popup window; the grid inside it lists pattern types by name.
        GridView patterns = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.themeoption_gridview);
        // Clicks every entry named "heart".
        for (int i = 0; i < patterns.getAdapter().getCount(); i++) {
            if ("heart".equals(((Condition) patterns.getAdapter().getItem(i)).getName())) {
                patterns.performItemClick(null, i, i);
            }
        }
        GridView hearts = grid(themes, Fragment_ThemeOption.class);
        // The option grid is looked up again after filtering and holds the one heart pattern.
        assertEquals(1, hearts.getAdapter().getCount());
        hearts.performItemClick(null, 0, 0);
        Intent open = Shadows.shadowOf(themes).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("gameId"));

        // the detail fetches the route; near the start (weak GPS warning, go on) the pattern run starts
        RunThemeDetailsActivity detail = Robolectric.buildActivity(RunThemeDetailsActivity.class, open).setup().get();
        assertEquals("Heart of the park", ((TextView) detail.findViewById(R.id.head_title)).getText().toString());
        // The first detail screen fetches the route and saves it with its point set; the wait ends
        // once the saved row has that set.
        TestSession.idleUntil(() -> {
            java.util.List<RunData> saved = com.zenvalia.app.db.RunThemeDao.findRunThemeDao("id", "1");
            return saved != null && saved.get(0).getLgtSet() != null;
        });
        // A second detail screen is built after the route is cached, so the start check runs
        // against the saved route.
        RunThemeDetailsActivity near = Robolectric.buildActivity(RunThemeDetailsActivity.class, open).setup().get();
        near.findViewById(R.id.run_logo).performClick();
        // The dialog's negative button passes the weak-GPS warning and goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        Intent run = Shadows.shadowOf(near).getNextStartedActivity();
        assertEquals(RunningActivity.class.getName(), run.getComponent().getClassName());
        assertEquals("1", run.getStringExtra("gameId"));

        // far from the start: a free run is offered
        UserInfoSpHelper.putString("lat", "39.90");
        UserInfoSpHelper.putString("lng", "116.40");
        RunThemeDetailsActivity far = Robolectric.buildActivity(RunThemeDetailsActivity.class, open).setup().get();
        far.findViewById(R.id.run_logo).performClick();
        // The first dialog is the weak-GPS warning again; the second offers a free run, accepted
        // by its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent free = Shadows.shadowOf(far).getNextStartedActivity();
        assertEquals(RunningActivity.class.getName(), free.getComponent().getClassName());
        // A free run is started without a gameId extra.
        assertEquals(null, free.getStringExtra("gameId"));

        // the board: my one finished pattern run, then my records
        themes.findViewById(R.id.runtheme_top).performClick();
        GridView board = grid(themes, Fragment_ThemeTop.class);
        // The board has one entry, the runner's one finished pattern run.
        TestSession.idleUntil(() -> board.getAdapter().getCount() == 1);
        board.performItemClick(null, 0, 0);
        Intent records = Shadows.shadowOf(themes).getNextStartedActivity();
        PersonalRecordActivity mine = Robolectric.buildActivity(PersonalRecordActivity.class, records).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.record_details_listview);
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 1);
        // One successful run, and 6000 shows as "6.00km".
        assertEquals("1", ((TextView) mine.findViewById(R.id.succeed_time)).getText().toString());
        assertEquals("6.00km", ((TextView) mine.findViewById(R.id.succeed_mileage)).getText().toString());
        assertEquals("Painter", ((TextView) mine.findViewById(R.id.person_title)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertTrue(Shadows.shadowOf(mine).getNextStartedActivity().getComponent().getClassName()
                .endsWith("RunThemeDetailsActivity"));
    }

    @Test
    public void anUnknownPatternStopsLoading() {
        TestSession.start();
        TestSession.signIn("13800000552", "Seeker");
        // Game 9 is a pattern id the server does not know.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RunThemeDetailsActivity.class).putExtra("gameId", "9");
        Robolectric.buildActivity(RunThemeDetailsActivity.class, open).setup();
        // The loading dialog must close even though no route comes back.
        TestSession.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theNextVisitShowsTheCachedPatterns() {
        TestSession.start();
        TestSession.signIn("13800000551", "Walker");
        GridView first = grid(Robolectric.buildActivity(ThemeRunActivity.class).setup().get(), Fragment_ThemeOption.class);
        TestSession.idleUntil(() -> first.getAdapter().getCount() == 2);
        // the second visit asks only for patterns changed since the cache: none, so the cached two show
        ThemeRunActivity again = Robolectric.buildActivity(ThemeRunActivity.class).setup().get();
        TestSession.idleUntil(() -> grid(again, Fragment_ThemeOption.class).getAdapter().getCount() == 2);
        assertEquals(2, grid(again, Fragment_ThemeOption.class).getAdapter().getCount());
    }
}
