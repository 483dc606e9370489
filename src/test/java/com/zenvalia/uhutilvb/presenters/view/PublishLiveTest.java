package com.zenvalia.uhutilvb.presenters.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Publishing a live: the room is made and announced, the camera slot shows, a viewer joins, the live ends. */
@RunWith(RobolectricTestRunner.class)
public class PublishLiveTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void anchorPublishesBroadcastsAndEndsTheLive() {
        ReplacementServer server = TestSession.start();
        String viewer = TestSession.signIn("13900000022", "Viewer").getUserId();
        UserInfo me = TestSession.signIn("13900000021", "Anchor");
        // a profile picture, as every account has after the profile step (the cover falls back to it)
        TestSession.post("/user/updateUserInfo", "token", me.getToken(), "picture", "uploads/user_img/anchor.jpg");
        me.setPicture("uploads/user_img/anchor.jpg");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

        PublishLiveActivity publish = Robolectric.buildActivity(PublishLiveActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.live_title)).setText("Hill repeats");
        publish.findViewById(R.id.btn_publish).performClick();
        TestSession.idleUntil(publish::isFinishing);
        Intent room = Shadows.shadowOf(publish).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, room).setup().get();
        TestSession.idle(300);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Map<String, Object> row = server.store().table("lives").get(0);
        TestSession.idleUntil(() -> "1".equals(row.get("state")));
        assertEquals("Hill repeats", row.get("title"));
        assertEquals(me.getUserId(), row.get("hostUid"));

        // The camera is on: the anchor's own video slot replaces the loading view (no picture here).
        ViewGroup video = (ViewGroup) live.findViewById(R.id.av_video_layer_ui);
        TestSession.idleUntil(() -> video.getChildCount() == 1);
        assertEquals(me.getUserId(), ((TextView) video.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.live_progressbar).getVisibility());

        // A viewer's device joins the room (played through the stand-in).
        TextView members = (TextView) live.findViewById(R.id.member_counts);
        RoomMember.command(viewer, (int) row.get("chatRoomId"), 1);
        TestSession.idleUntil(() -> "1人".equals(members.getText().toString()));

        // Ending it: the server closes the live (a replay now) and the summary shows.
        live.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestSession.idleUntil(() -> "2".equals(row.get("state")));
        Dialog summary = ShadowDialog.getLatestDialog();
        assertTrue(summary.isShowing());
        assertTrue(((TextView) summary.findViewById(R.id.btn_shouhuo)).getText().toString().startsWith("收获了"));
        summary.findViewById(R.id.btn_cancel).performClick();
        assertTrue(live.isFinishing());
    }
}
