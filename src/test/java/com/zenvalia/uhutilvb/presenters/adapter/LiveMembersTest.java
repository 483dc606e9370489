/*
 * Checks that MembersListAdapter2 reports the member bound last when one view holder is reused for
 * a second member with the same avatar picture.
 */
package com.zenvalia.uhutilvb.presenters.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvalia.app.R;
import com.zenvalia.uhutilvb.presenters.model.MemberInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live room's member avatars: a tap reports the member shown. */
@RunWith(RobolectricTestRunner.class)
public class LiveMembersTest {

    private static MemberInfo member(String userId) {
        MemberInfo m = new MemberInfo();
        m.setUserId(userId);
        // Every member gets the same avatar, so the picture cannot tell them apart.
        m.setAvatar("file:///default.png");
        return m;
    }

    @Test
    public void aRecycledAvatarWithTheSamePictureReportsTheMemberBoundNow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MembersListAdapter2 adapter = new MembersListAdapter2(host, Arrays.asList(member("1"), member("2")));
        List<MemberInfo> tapped = new ArrayList<>();
        adapter.setmOnItemClickLitener(tapped::add);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // The RecyclerView, with its layout manager, only serves as the parent the holder is
        // created against.
        MembersListAdapter2.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        // Rebinding the same holder to position 1 imitates recycling, so the tap must report
        // member "2" and not the first binding.
        adapter.bindViewHolder(holder, 1);

        holder.itemView.findViewById(R.id.members_headImg).performClick();
        assertEquals("2", tapped.get(0).getUserId());
    }
}
