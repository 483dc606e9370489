/*
 * Binds one Fragment_Recom_FriendAdapter view holder to two users in turn, to check that reuse
 * resets the row. The users are parsed from JSON: the first has a picture and a certification
 * name, and the second has an empty picture and the certification name "0". After the rebind, the
 * v_img badge must be INVISIBLE and the avatar must have no drawable left over from the first
 * user.
 */
package com.zenvalia.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvalia.app.entity.RecomentUser;
import com.zenvalia.app.utils.JsonUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended-friends row: each user's avatar and certification badge. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedFriendsTest {

    @Test
    public void aRecycledRowShowsTheNextUsersEmptyPictureAndBadge() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<RecomentUser> users = JsonUtils.fromJsonArray("[{\"userId\":\"1\",\"nickName\":\"Ann\",\"picture\":\"file:///ann.jpg\",\"certificationName\":\"Coach\"},"
                + "{\"userId\":\"2\",\"nickName\":\"Bob\",\"picture\":\"\",\"certificationName\":\"0\"}]", RecomentUser.class);
        Fragment_Recom_FriendAdapter adapter = new Fragment_Recom_FriendAdapter(host, users);
        RecyclerView list = new RecyclerView(host);
        // Gives the list a layout manager before it serves as parent for the created row.
        list.setLayoutManager(new LinearLayoutManager(host));
        Fragment_Recom_FriendAdapter.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        // A real certification name ("Coach") shows the badge.
        assertEquals(View.VISIBLE, row.v_img.getVisibility());

        adapter.bindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.v_img.getVisibility());
        // An empty picture must leave the avatar with no image, not the previous user's.
        assertNull(row.img.getDrawable());
    }
}
