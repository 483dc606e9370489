/*
 * Plays a training video and checks what follows: the check-in, the result card, its share as a
 * moment and as a picture, and the record's detail screen. Setup clears the local TrainPlanDb
 * table, starts the replacement server, signs in and sends a connectivity broadcast. The play
 * helper opens plan 2, starts its first video and marks the player prepared. Each test then
 * completes the video, ends it early, or stops the server so the check-in upload fails. Screens
 * are chained by taking the next started intent from the screen before.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.entity.TrainPlanDb;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.server.ReplacementServer;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Doing a training: the player, the check-in, the result card and its share, the record's detail. */
@RunWith(RobolectricTestRunner.class)
public class TrainingSessionTest {
    /**
     * Set up anew before each test; rows() filters the store by this user's id.
     */
    private ReplacementServer server;
    private UserInfo me;

    @Before
    public void setUp() throws Exception {
        // the app's database outlives a test method in this JVM
        DBUtils.getInstence().getDB().delete(TrainPlanDb.class);
        server = TestSession.start();
        me = TestSession.signIn("13900000300", "Athlete");
        // A sticky connectivity broadcast is sent, so receivers that register later also get it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Takes the intent the given screen started, checks that it targets the expected class, and
     * builds and sets up that screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Plan 2's first video, started from the plan's page; the player has got ready. */
    private VideoPlayerAvtivity play() {
        TrainingVideoDetailActivity plan = Robolectric.buildActivity(TrainingVideoDetailActivity.class,
                new Intent().putExtra("planId", 2)).setup().get();
        TestSession.idleUntil(() -> "Plank series".equals(text(plan, R.id.course_zhangjie)));
        plan.findViewById(R.id.btn_start).performClick();
        VideoPlayerAvtivity player = next(plan, VideoPlayerAvtivity.class);
        assertEquals("Plank series", text(player, R.id.tv_title));
        ShadowVideoView video = Shadows.shadowOf(videoView(player));
        assertEquals(ReplacementServer.baseUrl() + "/files/videos/2_201.mp4", video.getVideoPath());
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        return player;
    }

    /**
     * Depends on the player's layout: the video view is the first child of the first child of the
     * content view.
     */
    private static VideoView videoView(Activity player) {
        ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
        return (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private List<Map<String, Object>> rows(String table) {
        return server.store().find(table, r -> me.getUserId().equals(r.get("userId")));
    }

    @Test
    public void finishCheckInAndShareTheCard() throws Exception {
        VideoPlayerAvtivity player = play();
        // Starting a plan's video adds the plan to mine.
        TestSession.idleUntil(() -> rows("myPlans").size() == 1);
        assertEquals("2", rows("myPlans").get(0).get("planId"));

        // Completion is simulated by calling the completion listener, which finishes the player
        // and opens the result screen.
        Shadows.shadowOf(videoView(player)).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.isFinishing());
        VideoFinishShareActivity done = next(player, VideoFinishShareActivity.class);
        assertEquals("恭喜你\n完成【Core for runners】", text(done, R.id.xunlian_name));
        assertEquals("8", text(done, R.id.time));
        // The check-in went up at once and is kept locally as uploaded.
        TestSession.idleUntil(() -> rows("trainRecords").size() == 1);
        // Lets the local record's upload flag be written after the server row appears.
        TestSession.idle(300);
        List<TrainPlanDb> saved = DBUtils.getInstence().getDB().selector(TrainPlanDb.class).findAll();
        assertEquals(1, saved.size());
        // 1 marks the local record as uploaded.
        assertEquals(1, saved.get(0).getIsUpload());

        done.findViewById(R.id.upLoad).performClick();
        assertTrue(ShadowToast.showedToast("打卡成功"));
        assertTrue(ShadowToast.showedToast("Training check-in, +3 points"));
        // The first training's medal shows over the result card.
        TrainingShareActivity card = next(done, TrainingShareActivity.class);
        // The medal dialog appears after a short delay on the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog medal = ShadowDialog.getLatestDialog();
        assertEquals("First training", ((TextView) medal.findViewById(R.id.medalName)).getText().toString());
        assertTrue(medal.isShowing());
        assertEquals("坚持训练1次", text(card, R.id.xunlian_times));
        assertEquals("累计训练1天!", text(card, R.id.day_num));
        assertEquals("消耗60大卡≈0.4杯可乐", text(card, R.id.xiaohao));

        // Shared as a training moment, then as a picture.
        card.findViewById(R.id.share).performClick();
        ShareActivity post = next(card, ShareActivity.class);
        post.findViewById(R.id.head_other).performClick();
        // peek rather than get, so next() below can still take the same intent.
        TestSession.idleUntil(() -> Shadows.shadowOf(post).peekNextStartedActivity() != null);
        Intent posted = Shadows.shadowOf(post).peekNextStartedActivity();
        // The shared training moment is stored with type "6".
        assertEquals("6", server.store().first("moments", m -> me.getUserId().equals(m.get("userId"))).get("type"));
        TrainingShareActivity picture = next(post, TrainingShareActivity.class);
        assertEquals("训练8分钟", text(picture, R.id.time));
        picture.findViewById(R.id.share_weixin).performClick();
        // The points toast comes after the share request answers.
        TestSession.idleUntil(() -> ShadowToast.showedToast("Shared, +2 points"));

        // The moment opens the record's detail.
        VideoFinishDetailActivity record = Robolectric.buildActivity(VideoFinishDetailActivity.class, new Intent()
                .putExtra("isShowItem", 1).putExtra("jsonObject", posted.getStringExtra("strDateUrl"))).setup().get();
        assertEquals("Core for runners", text(record, R.id.tv_plan));
        assertEquals("Plank series", text(record, R.id.tv_course));
        assertEquals("8", text(record, R.id.tv_time));
    }

    @Test
    public void aFailedCheckInIsKeptForLaterAndRetriedOnTap() throws Exception {
        VideoPlayerAvtivity player = play();
        // With the server stopped, the check-in upload fails and the record is kept locally with
        // isUpload 0.
        ReplacementServer.stop();
        Shadows.shadowOf(videoView(player)).getOnCompletionListener().onCompletion(new MediaPlayer());
        VideoFinishShareActivity done = next(player, VideoFinishShareActivity.class);
        TestSession.idleUntil(() -> {
            try {
                return DBUtils.getInstence().getDB().selector(TrainPlanDb.class).findFirst() != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(0, DBUtils.getInstence().getDB().selector(TrainPlanDb.class).findFirst().getIsUpload());

        done.findViewById(R.id.upLoad).performClick();
        // Retrying with the server still down shows the failure toast and starts no screen.
        TestSession.idleUntil(() -> ShadowToast.showedToast("训练课打卡失败 请重试 "));
        assertTrue(ShadowToast.showedToast("训练课打卡失败 请重试 "));
        assertEquals(null, Shadows.shadowOf(done).getNextStartedActivity());
    }

    @Test
    public void endingEarlySavesThePlayedTimeWithoutACheckIn() {
        VideoPlayerAvtivity player = play();
        player.findViewById(R.id.video_img_off).performClick();
        // Confirms ending the training in the dialog ("结束训练").
        UiKit.tapInDialog("结束训练");
        assertTrue(player.isFinishing());
        TestSession.idleUntil(() -> rows("trainPlays").size() == 1);
        // Ending early stores the played time for video 201 and makes no check-in.
        assertEquals("201", rows("trainPlays").get(0).get("vid"));
        assertEquals(0, rows("trainRecords").size());
    }
}
