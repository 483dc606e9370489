/*
 * Checks the me tab's achievements, running and training levels, and medal screens against records
 * posted in setUp. Other posts one 4 km run. Me posts two 6 km runs and a 2400-second training,
 * then waits for the locally cached total distance before opening the tab. Each test opens a
 * screen by tapping a view and building the activity it started. List rows are bound straight
 * through the adapter, so no layout is needed. The last test only closes the screen while replies
 * are pending and passes if nothing throws.
 */
package com.zenvalia.app.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.activity.MeMedalActivity2;
import com.zenvalia.app.activity.MedalDetailActivity;
import com.zenvalia.app.activity.MyAchievementActivity;
import com.zenvalia.app.activity.UserLevelActivity;
import com.zenvalia.app.activity.UserTrainLevelActivity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.UserAchievementSpHelper;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The "me" tab: my achievements, running and training levels, and medals. */
@RunWith(RobolectricTestRunner.class)
public class MeAchievementsTest {
    /**
     * Other's user id, used to open screens for someone other than the signed-in user.
     */
    private String otherId;
    /**
     * Kept so a test can drive the home screen's lifecycle, as the last test does when it destroys
     * it.
     */
    private ActivityController<HomePage> controller;
    private HomePage home;

    @Before
    public void setUp() {
        TestSession.start();
        UserInfo other = TestSession.signIn("13900000021", "Other");
        otherId = other.getUserId();
        // One 4 km run for Other, who is signed in at this point.
        TestSession.post("/montion/notifyRecords", "token", other.getToken(), "localId", "o1",
                "montionData", "{\"distance\":4000,\"time\":1440}");
        // Me signs in last, so Me is the signed-in user the tests see.
        UserInfo me = TestSession.signIn("13900000022", "Me");
        for (int i = 1; i <= 2; i++) {
            TestSession.post("/montion/notifyRecords", "token", me.getToken(), "localId", "m" + i,
                    "montionData", "{\"distance\":6000,\"time\":2160}");
        }
        // 2400 seconds is 40 minutes of training.
        TestSession.post("/train/notifyTrainRecords", "token", me.getToken(), "tid", "2", "vid", "201", "time", "2400");
        controller = Robolectric.buildActivity(HomePage.class).setup();
        home = controller.get();
        // 2 × 6000 = 12000 m. Waiting for the cached value means the me tab opens with the totals
        // already stored.
        TestSession.idleUntil(() -> "12000".equals(UserAchievementSpHelper.readOneValue("totalDistance", "")));
        home.findViewById(R.id.homePage_rl4).performClick();
        TestSession.idle(100);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Taps the view with this id on the "me" tab and opens the screen it starts. */
    private <T extends Activity> T open(int id, Class<T> screen) {
        home.findViewById(id).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Creates and binds a holder for the position's view type directly, which works for rows that
     * are not laid out or are off screen.
     */
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void achievementsAndLevels() {
        MyAchievementActivity mine = open(R.id.me_runChengjiu, MyAchievementActivity.class);
        // 12000 m shows as 12.00 km over 2 runs.
        assertEquals("12.00 km", text(mine.getWindow().getDecorView(), R.id.achieve_totalDistance));
        assertEquals("2", text(mine.getWindow().getDecorView(), R.id.achieve_totalTimes));

        // Someone else's come from the server.
        Intent his = new Intent().putExtra("userId", otherId);
        MyAchievementActivity other = Robolectric.buildActivity(MyAchievementActivity.class, his).setup().get();
        // Other's totals come from a server reply, so the test waits for the text before reading
        // it.
        TestSession.idleUntil(() -> "4.00 km".equals(text(other.getWindow().getDecorView(), R.id.achieve_totalDistance)));
        assertEquals("1", text(other.getWindow().getDecorView(), R.id.achieve_totalTimes));

        // 12 km: the second star of the first running level, which only I reached.
        UserLevelActivity run = open(R.id.me_runlv, UserLevelActivity.class);
        RecyclerView runLevels = (RecyclerView) run.findViewById(R.id.recoment_listview);
        TestSession.idleUntil(() -> runLevels.getAdapter().getItemCount() > 0);
        View first = bind(runLevels, 0);
        assertEquals("10公里", text(first, R.id.ds2));
        // Only Me has run 10 km or more: 12 km against Other's 4 km.
        assertEquals("已经有1人\n跑步总里程≥10公里", text(first, R.id.num2));
        assertEquals(View.VISIBLE, first.findViewById(R.id.headImg2).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.headImg3).getVisibility());

        // 40 minutes of training: the second star of the first training level.
        UserTrainLevelActivity train = open(R.id.me_trainlv, UserTrainLevelActivity.class);
        RecyclerView trainLevels = (RecyclerView) train.findViewById(R.id.recoment_listview);
        TestSession.idleUntil(() -> trainLevels.getAdapter().getItemCount() > 0);
        View row = bind(trainLevels, 0);
        // 40 minutes meets the 30-minute mark, and only Me trained.
        assertEquals("已经有1人\n训练总时长≥30分钟", text(row, R.id.num2));
        assertEquals(View.VISIBLE, row.findViewById(R.id.headImg2).getVisibility());
    }

    @Test
    public void medalsAndAMedalsDetail() {
        MeMedalActivity2 medals = open(R.id.me_medal, MeMedalActivity2.class);
        RecyclerView list = (RecyclerView) medals.findViewById(R.id.dynamic_person);
        TestSession.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Without a userId extra the screen shows the signed-in user's medals.
        assertEquals("我的勋章", text(medals.getWindow().getDecorView(), R.id.head_title));
        // Laid out and scrolled, the tab strip follows the groups.
        View screen = medals.getWindow().getDecorView();
        // The measure and layout sizes are exact pixel sizes, giving the screen real bounds so
        // scrollBy has something to scroll.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        list.scrollBy(0, 400);

        // Running: the first run and 5 km (two earned), one row of medals.
        View title = bind(list, 1);
        assertEquals("Running", text(title, R.id.title_left));
        // Both 6 km runs pass 5 km, so the first-run and 5 km medals give 2.
        assertEquals("(已获得2枚)", text(title, R.id.title_num));
        View row = bind(list, 2);
        assertEquals("First run", text(row.findViewById(R.id.medal_view1), R.id.medal_name));
        assertEquals("5 km", text(row.findViewById(R.id.medal_view2), R.id.medal_name));
        // Two medals fill only two of the row's three slots, so the third is invisible.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.medal_view3).getVisibility());

        // Someone else's medals.
        MeMedalActivity2 his = Robolectric.buildActivity(MeMedalActivity2.class,
                new Intent().putExtra("userId", otherId)).setup().get();
        RecyclerView hisList = (RecyclerView) his.findViewById(R.id.dynamic_person);
        TestSession.idleUntil(() -> hisList.getAdapter().getItemCount() > 0);
        assertEquals("他的勋章", text(his.getWindow().getDecorView(), R.id.head_title));
        // Other has one medal, which fits a single 4 km run that falls short of 5 km.
        assertEquals("(已获得1枚)", text(bind(hisList, 1), R.id.title_num));

        // row still belongs to the signed-in user's list, so the started activity is read from
        // that screen.
        row.findViewById(R.id.medal_view2).performClick();
        Intent next = Shadows.shadowOf(medals).getNextStartedActivity();
        MedalDetailActivity detail = Robolectric.buildActivity(MedalDetailActivity.class, next).setup().get();
        assertEquals("5 km", text(detail.getWindow().getDecorView(), R.id.medalDetail_nickName));
        assertEquals("Run 5 km in one go", text(detail.getWindow().getDecorView(), R.id.medalDetail_request));
    }

    @Test
    public void closingTheScreenBeforeTheTabsRepliesArrive() {
        // back to the tab: it asks again, and the screen is closed before the replies come
        home.findViewById(R.id.homePage_run_rl).performClick();
        // Switching away and back makes the tab ask the server again.
        home.findViewById(R.id.homePage_rl4).performClick();
        controller.pause().stop().destroy();
        // Replies land after destroy. With no assertion, the test fails only if handling them
        // throws.
        TestSession.idle(1000);
    }
}
