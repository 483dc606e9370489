/*
 * Drives the training-course screens end to end against the test server that tearDown stops. setUp
 * seeds nine other members who each report a record for plan 1, video 101, and has the first also
 * post a moment keyed to 101; it then signs in the user and joins plan 3. Each test starts at
 * HomePage and moves from screen to screen through next(), which checks where the last click led
 * and builds that screen from the same intent. Lists load asynchronously, so every read of a list
 * first waits with TestSession.idleUntil and then reads rows through rowText.
 */
package com.zenvalia.app.run.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.activity.MyTrainingActivity;
import com.zenvalia.app.activity.PersonDynamicActivity;
import com.zenvalia.app.activity.PunchclockActivity;
import com.zenvalia.app.activity.TrainingVideoDetailActivity;
import com.zenvalia.app.activity.TrainingVideoListActivity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Training courses: the list, a plan with its videos, downloading one, who checked in, my plans. */
@RunWith(RobolectricTestRunner.class)
public class TrainingCoursesTest {
    /**
     * The signed-in user; its token authenticates the server calls made in setUp and in the quit
     * test.
     */
    private UserInfo me;

    @Before
    public void setUp() {
        TestSession.start();
        // Nine members with records on video 101 give the detail screen its "9人打卡" count and its
        // nine member entries.
        for (int i = 1; i <= 9; i++) {
            OtherParty p = OtherParty.register("1390000010" + i, "Trainee" + i);
            p.post("/train/notifyTrainRecords", "tid", "1", "vid", "101", "time", "300");
            // Only the first member posts a moment, and its title is the comment row that the
            // first test checks.
            if (i == 1) {
                p.post("/moments/createMomentsMsg", "type", "6", "title", "Great class", "extData", "{\"bizKey\":101}");
            }
        }
        me = TestSession.signIn("13900000200", "Me");
        // Joining plan 3 here is what makes the plans list show exactly one row, "Leg strength",
        // which the second test then quits.
        TestSession.post("/train/addTrainPlan", "token", me.getToken(), "trainPlanId", "3");
        // The video download in the first test writes its file to storage, which needs this
        // permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system's sticky network state, which the screens read when they resume
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failing ones, so the server never outlives a
        // test.
        ReplacementServer.stop();
    }

    /**
     * Each call takes one intent off the from screen's queue of started activities, so calls must
     * follow clicks in order. The assert fails when the click led to a different screen, and
     * setup() then runs the new screen through create, start and resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the intent the app sent, so extras such as the chosen plan
        // reach it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row is inflated each time (no view to reuse), so the text comes from the
        // adapter's data even for rows that are not laid out on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The run dashboard's training page opens the course list. */
    private TrainingVideoListActivity openCourses() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ((ViewPager) home.findViewById(R.id.my_view_pager_home)).setCurrentItem(0);
        assertEquals("去训练", text(home, R.id.run_home_button_start));
        home.findViewById(R.id.run_home_button_start).performClick();
        return next(home, TrainingVideoListActivity.class);
    }

    @Test
    public void browseAPlanDownloadItsVideoAndSeeWhoCheckedIn() {
        TrainingVideoListActivity courses = openCourses();
        ListView list = (ListView) courses.findViewById(R.id.video_list);
        // Waiting for more than three rows ensures row 1 has arrived from the server before its
        // texts are read.
        TestSession.idleUntil(() -> list.getAdapter().getCount() > 3);
        assertEquals("Warm-up basics", rowText(list, 1, R.id.course_title));
        assertEquals("2节/12分钟", rowText(list, 1, R.id.text1));

        // A click with no view, at position 1 and id 0, reaches the list's item listener as a tap
        // on the second row would.
        list.performItemClick(null, 1, 0);
        TrainingVideoDetailActivity plan = next(courses, TrainingVideoDetailActivity.class);
        // The detail screen fills in after its own request, so its title is the sign that the plan
        // has loaded.
        TestSession.idleUntil(() -> "Warm-up basics".equals(text(plan, R.id.course_detail_title)));
        assertEquals("Dynamic stretch", text(plan, R.id.course_zhangjie));
        assertEquals("5分钟", text(plan, R.id.text1));
        assertEquals("9人打卡", text(plan, R.id.tv_people_count));
        ListView comments = (ListView) plan.findViewById(R.id.listView3);
        TestSession.idleUntil(() -> comments.getAdapter().getCount() > 3);
        // Row 2 of the comment list is the moment posted in setUp by the first member.
        assertEquals("Great class", rowText(comments, 2, R.id.commentadapter_content));

        // Download the video shown (on an operator network, after confirming).
        assertEquals("下载", text(plan, R.id.btn_download));
        plan.findViewById(R.id.btn_download).performClick();
        UiKit.tapInDialog("确定");
        // The button changes to "已下载" once the download ends, so waiting on it avoids reading a
        // file that is still being written.
        TestSession.idleUntil(() -> "已下载".equals(text(plan, R.id.btn_download)));
        // The file name joins plan id 1, video id 101, the lesson title and the user's uid; a
        // length over 100000 bytes shows the video's content was written.
        File video = new File(Constant.VIDEOS + "1_101Dynamic stretch" + UserInfo.getInstance().getUid() + ".MP4");
        assertTrue(video.length() > 100000);

        // The ninth member is "more": everyone who checked in.
        AdapterView<?> members = (AdapterView<?>) plan.findViewById(R.id.listview2);
        assertEquals(9, members.getAdapter().getCount());
        // Position 8 is the ninth and last entry, the "more" entry.
        members.performItemClick(null, 8, 0);
        PunchclockActivity checkins = next(plan, PunchclockActivity.class);
        ListView people = (ListView) checkins.findViewById(R.id.hadou_list);
        TestSession.idleUntil(() -> people.getAdapter().getCount() > 9);
        // Row 1 of the check-in list gives the record's type with the lesson's title.
        assertEquals("完成—Dynamic stretch", rowText(people, 1, R.id.punchc_type));
        people.performItemClick(null, 1, 0);
        // Only the intent is checked; the person's screen itself is not built.
        assertEquals(PersonDynamicActivity.class.getName(),
                Shadows.shadowOf(checkins).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPlansListsAndQuitsAPlan() {
        TrainingVideoListActivity courses = openCourses();
        // The header's other button opens the user's own plans.
        courses.findViewById(R.id.head_other).performClick();
        MyTrainingActivity mine = next(courses, MyTrainingActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.my_video_list);
        TestSession.idleUntil(() -> list.getAdapter().getCount() > 0);
        // After waiting for any row, the count must be exactly one: the plan joined in setUp.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Leg strength", ((TextView) row.findViewById(R.id.course_title)).getText().toString());

        // Swiped left, the row shows its "退出" button.
        View screen = mine.getWindow().getDecorView();
        // Measuring and laying out the window at 720 by 1280 gives the list's children real
        // positions; without it getChildAt(0) has no top or height to aim the swipe at.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes from x 600 to x 100, a 500 px move left, over three moves 20 ms apart
        // and is lifted at 100; every event shares the down time t, so they form one gesture.
        float[] xs = {600, 450, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0));
        }
        ((View) UiKit.findText(row, "退出").getParent()).performClick();
        UiKit.tapInDialog("确认");
        // The empty-state layout appears once the quit has gone through and the list is reloaded.
        TestSession.idleUntil(() -> mine.findViewById(R.id.linear_no_content).getVisibility() == View.VISIBLE);
        assertEquals("您还没有加入任何训练计划!", text(mine, R.id.tv_hini));
        // Asking the server directly shows the plan was left on the server too, not only hidden on
        // screen; the list sits under data, then data again.
        Map<?, ?> left = (Map<?, ?>) TestSession.post("/train/getMyTrainPlanList", "token", me.getToken()).get("data");
        assertEquals(0, ((List<?>) left.get("data")).size());
    }
}
