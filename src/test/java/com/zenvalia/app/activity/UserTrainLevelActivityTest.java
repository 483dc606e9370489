/*
 * Checks that UserTrainLevelActivity's level rows reset fully when a row view is reused. One
 * training record is posted for a fresh user, and the screen opens for level "1". The same view
 * holder is bound first to row 0, which is reached, and then to row 1, which is not. After the
 * rebind, row 1 must hide headImg2, show the train_disabled medal, have no second star drawable,
 * and match the ds2 colour of a holder bound only to row 1.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The training levels: each row shows only the stars the user reached. */
@RunWith(RobolectricTestRunner.class)
public class UserTrainLevelActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void aRecycledRowOfMyLevelShowsTheNextLevelUnreached() {
        TestSession.start();
        UserInfo me = TestSession.signIn("13900000032", "Me");
        // Posted with the user's token before the screen opens, so the server's level data already
        // counts this session.
        TestSession.post("/train/notifyTrainRecords", "token", me.getToken(), "tid", "2", "vid", "201", "time", "2400");
        UserTrainLevelActivity screen = Robolectric.buildActivity(UserTrainLevelActivity.class,
                new Intent().putExtra("levelId", "1").putExtra("pic", "")).setup().get();
        RecyclerView levels = (RecyclerView) screen.findViewById(R.id.recoment_listview);
        // The rows come from the server asynchronously; the test waits until row 1 exists.
        TestSession.idleUntil(() -> levels.getAdapter().getItemCount() > 1);
        RecyclerView.Adapter adapter = levels.getAdapter();
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(levels, 0);
        // The freshly bound holder supplies the expected ds2 colour for an unreached row that was
        // never reused.
        adapter.bindViewHolder(fresh, 1);

        // 40 minutes reach the second star of the first level; the second level is not reached.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(levels, 0);
        // Row 0 is reached, so binding it first leaves headImg2 VISIBLE in this holder before it
        // is reused.
        adapter.bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.headImg2).getVisibility());
        adapter.bindViewHolder(recycled, 1);
        View row = recycled.itemView;
        assertEquals(View.GONE, row.findViewById(R.id.headImg2).getVisibility());
        // Unlike the running screen, an unreached training level shows a specific drawable;
        // getCreatedFromResId checks that it came from R.drawable.train_disabled.
        assertEquals(R.drawable.train_disabled, Shadows.shadowOf(((ImageView) row.findViewById(R.id.level_madle)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) row.findViewById(R.id.t_star2)).getDrawable());
        assertEquals(((TextView) fresh.itemView.findViewById(R.id.ds2)).getCurrentTextColor(),
                ((TextView) row.findViewById(R.id.ds2)).getCurrentTextColor());
    }
}
