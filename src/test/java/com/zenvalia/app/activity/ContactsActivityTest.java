/*
 * Robolectric tests for the contacts hub against the replacement server. Several users are signed
 * in one after another to set up follows, and the hub is opened as the last of them. Each page is
 * reached by clicking its tab, and the fragment's view is found through the fragment manager. Its
 * lists are checked for the user or club id carried by the intent an item click starts. A second
 * test opens the hub with an isDekar extra and checks the clubs page header.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.Fragment_Club;
import com.zenvalia.app.fragment.Fragment_Contact;
import com.zenvalia.server.ReplacementServer;

import io.rong.imkit.fragment.ConversationListFragment;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The contacts hub: conversations, friends, followers and following, my clubs. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Returns the view of the first attached fragment of the given type, or null. Callers use the
     * result directly, so a missing page fails with a NullPointerException.
     */
    private static View page(BaseFragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Makes the user behind token follow userId.
     */
    private static void follow(String token, String userId) {
        TestSession.post("/user/createFollowUser", "token", token, "followId", userId);
    }

    @Test
    public void friendsFollowersFollowingAndClubs() {
        TestSession.start();
        // signIn hands back the one UserInfo of the app, so its values are copied at once
        UserInfo f = TestSession.signIn("13800000581", "Friend");
        String friendToken = f.getToken(), friendId = f.getUserId();
        UserInfo x = TestSession.signIn("13800000582", "Fan");
        String fanToken = x.getToken(), fanId = x.getUserId();
        // Each signIn replaces the app's current user, so the last sign-in, "Me", is the user the
        // hub shows.
        String idolId = TestSession.signIn("13800000583", "Idol").getUserId();
        UserInfo me = TestSession.signIn("13800000058", "Me");
        // Me and Friend follow each other, Fan follows Me, and Me follows Idol. That gives Me 2
        // following (Friend, Idol) and 2 followers (Friend, Fan).
        follow(me.getToken(), friendId);
        follow(friendToken, me.getUserId());
        follow(fanToken, me.getUserId());
        follow(me.getToken(), idolId);
        // The club id is read from data.groupId in the reply, for the intent check later.
        String groupId = String.valueOf(((Map<?, ?>) TestSession.post("/group/addGroup", "token", me.getToken(),
                "groupName", "Dawn Runners").get("data")).get("groupId"));

        ContactsActivity hub = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // With no tab clicked yet, the rong_content slot holds the conversation list.
        TestSession.idle(100);
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.rong_content) instanceof ConversationListFragment);

        hub.findViewById(R.id.contacts_myfriend).performClick();
        View contacts = page(hub, Fragment_Contact.class);
        ListView friends = (ListView) contacts.findViewById(R.id.rankingClub_MyclubxLv);
        // Four rows on the contacts list, with Friend at position 2.
        TestSession.idleUntil(() -> friends.getAdapter().getCount() == 4);
        assertEquals("2", ((TextView) contacts.findViewById(R.id.followNumber1)).getText().toString());
        assertEquals("2", ((TextView) contacts.findViewById(R.id.followedNumber1)).getText().toString());
        friends.performItemClick(null, 2, 2);
        Intent person = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(PersonDynamicActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(friendId, person.getStringExtra("userId"));

        // following and followers
        contacts.findViewById(R.id.contactsActivity_friend_myFocus1).performClick();
        MyWatchlistActivity following = Robolectric.buildActivity(MyWatchlistActivity.class,
                Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView followingList = (ListView) following.findViewById(R.id.near_lv);
        TestSession.idleUntil(() -> followingList.getAdapter().getCount() == 4);
        followingList.performItemClick(null, 1, 1);
        assertEquals(idolId, Shadows.shadowOf(following).getNextStartedActivity().getStringExtra("userId"));
        // contactsActivity_friend_club1 opens the followers list, where Fan is at position 1.
        contacts.findViewById(R.id.contactsActivity_friend_club1).performClick();
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class,
                Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView fansList = (ListView) fans.findViewById(R.id.near_lv);
        TestSession.idleUntil(() -> fansList.getAdapter().getCount() == 4);
        fansList.performItemClick(null, 1, 1);
        assertEquals(fanId, Shadows.shadowOf(fans).getNextStartedActivity().getStringExtra("userId"));

        // my clubs
        hub.findViewById(R.id.contacts_myclub).performClick();
        ListView clubs = (ListView) page(hub, Fragment_Club.class).findViewById(R.id.myclub_lv);
        // Three rows on the clubs page; the club created above is at position 1.
        TestSession.idleUntil(() -> clubs.getAdapter().getCount() == 3);
        clubs.performItemClick(null, 1, 1);
        Intent club = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(ClubDetailActivity.class.getName(), club.getComponent().getClassName());
        assertEquals(groupId, club.getStringExtra("groupId"));

        // the two-page variant: contacts and clubs
        ContactsActivity2 two = Robolectric.buildActivity(ContactsActivity2.class).setup().get();
        // The two-page variant's pager adapter holds exactly 2 pages.
        assertEquals(2, ((ViewPager) two.findViewById(R.id.my_view_pager_home)).getAdapter().getCount());
        ListView twoFriends = (ListView) page(two, Fragment_Contact.class).findViewById(R.id.rankingClub_MyclubxLv);
        TestSession.idleUntil(() -> twoFriends.getAdapter().getCount() == 4);
    }

    @Test
    public void myClubsAsAClubPicker() {
        TestSession.start();
        TestSession.signIn("13800000059", "Picker");
        // With isDekar set to "1", the clubs page shows a picker title and hides head_other.
        ContactsActivity hub = Robolectric.buildActivity(ContactsActivity.class, new Intent().putExtra("isDekar", "1")).setup().get();
        hub.findViewById(R.id.contacts_myclub).performClick();
        View clubs = page(hub, Fragment_Club.class);
        assertEquals("请选择一个社团", ((TextView) clubs.findViewById(R.id.head_title)).getText().toString());
        assertEquals(View.GONE, clubs.findViewById(R.id.head_other).getVisibility());
    }
}
