package com.zenvalia.uhutilvb.presenters.view;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

/** E.38: watching a live as a viewer. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewerTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void viewerChats() {
        TestSession.start();
        UserInfo host = TestSession.signIn("13900000011", "Anchor");
        String hostToken = host.getToken();
        String hostId = host.getUserId();
        Map<?, ?> room = (Map<?, ?>) TestSession.post("/tencent/getChatRoomId", "token", hostToken).get("data");
        String liveId = String.valueOf(room.get("liveId"));
        TestSession.post("/tencent/createLive", "token", hostToken, "liveId", liveId, "title", "Evening tempo run", "cover", "");
        TestSession.signIn("13900000012", "Viewer");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

        // As the live list leaves it for a viewer.
        MySelfInfo.getInstance().setIdStatus(0);
        CurLiveInfo.setHostID(hostId);
        CurLiveInfo.setRoomNum(((Number) room.get("chatRoomId")).intValue());
        CurLiveInfo.setLiveId(liveId);
        CurLiveInfo.setTitle("Evening tempo run");
        CurLiveInfo.setCoverurl("");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        TestSession.idle(3000);
        RecyclerView chat = (RecyclerView) live.findViewById(R.id.im_msg_listview);
        System.out.println("DBG chat=" + (chat == null ? null : chat.getAdapter().getItemCount()));
    }
}
