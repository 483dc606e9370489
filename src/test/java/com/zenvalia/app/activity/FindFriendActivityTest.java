/*
 * Sets up three other users with gender and position on the replacement server, signs in as a
 * fourth, and walks the friend-finding screens. It searches by nickname, lists nearby people
 * nearest first and then filtered by gender, and loads recommendations. It matches the phone book
 * from a fake contacts provider, with an SMS invite for contacts without an account, and checks
 * the feed's suggestion groups. Each sub-screen is built from the intent the find screen starts,
 * and its list is awaited before it is checked.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.OtherParty;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.UiKit;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.entity.RecomentFriend;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.server.ReplacementServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Finding people by nickname, nearby (by gender), recommended, from the phone book, and the feed's recommendations. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendActivityTest {

    /** The phone book: Bob (has an account) and Dora (has none). */
    public static class PhoneBook extends ContentProvider {
        /**
         * Reports success so the registered provider is ready to answer queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same two contacts whatever the URI, projection or selection;
            // numbers keep their spaces, and the SMS intent later carries them unchanged.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {"Bob", "139 0000 0002"});
            c.addRow(new Object[] {"Dora", "138 0000 0009"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Collects nicknames in list order, so the assertions also check the ordering.
     */
    private static List<String> names(List<FriendDTO.User> users) {
        List<String> out = new ArrayList<>();
        for (FriendDTO.User u : users) {
            out.add(u.nickName);
        }
        return out;
    }

    /**
     * Registers the user, sets the gender, then reports a position, which gives the nearby search
     * something to rank.
     */
    private static OtherParty runner(String mobile, String nick, String gender, String lat, String lng) {
        OtherParty p = OtherParty.register(mobile, nick);
        p.post("/user/updateUserInfo", "gender", gender);
        p.post("/location/notifyLocation", "lat", lat, "lng", lng);
        return p;
    }

    @Test
    public void searchNearbyRecommendedContactsAndFeedSuggestions() {
        TestSession.start();
        // Gender "0" for the first and third, "1" for the second; the women-only filter later
        // keeps only the "1" user.
        OtherParty bob = runner("13900000002", "Bob", "0", "39.9930", "116.3960");
        OtherParty bella = runner("13900000003", "Bella", "1", "39.9500", "116.4000");
        runner("13900000004", "Carl", "0", "31.2300", "121.4700");
        TestSession.signIn("13900000001", "Ann");
        // the position the app cached when it last located me
        UserInfoSpHelper.putString("lat", "39.990000");
        UserInfoSpHelper.putString("lng", "116.390000");

        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        EditText search = (EditText) find.findViewById(R.id.find_serachfriend);
        // The search is triggered through the keyboard's search action; "Be" matches only the
        // second user's nickname.
        search.setText("Be");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSession.idleUntil(() -> !find.usersList.isEmpty());
        assertEquals(List.of("Bella"), names(find.usersList));
        ((ListView) find.findViewById(R.id.find_xlv)).performItemClick(null, 1, 0);
        assertEquals(bella.userId, Shadows.shadowOf(find).getNextStartedActivity().getStringExtra("userId"));

        // nearby people, nearest first; then women only
        find.findViewById(R.id.nearby_Friend).performClick();
        NearFriendsActivity near = Robolectric.buildActivity(NearFriendsActivity.class,
                Shadows.shadowOf(find).getNextStartedActivity()).setup().get();
        TestSession.idleUntil(() -> near.usersList.size() == 3);
        assertEquals(List.of("Bob", "Bella", "Carl"), names(near.usersList));
        near.findViewById(R.id.head_other).performClick();
        // Choosing the women-only entry in the dialog reloads the list; it shrinks from 3 to the
        // one user with gender "1".
        UiKit.tapInDialog("只看女");
        TestSession.idleUntil(() -> near.usersList.size() == 1);
        assertEquals(List.of("Bella"), names(near.usersList));

        find.findViewById(R.id.nearby_recom).performClick();
        RecommendUserActivity rec = Robolectric.buildActivity(RecommendUserActivity.class,
                Shadows.shadowOf(find).getNextStartedActivity()).setup().get();
        TestSession.idleUntil(() -> rec.usersList.size() == 3);

        // the phone book: who of my contacts has an account; the others get an invitation by SMS
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        find.findViewById(R.id.nearby_contactFriend).performClick();
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class,
                Shadows.shadowOf(find).getNextStartedActivity()).setup().get();
        TextView registered = (TextView) invite.findViewById(R.id.inviteFriend_nowHasTv);
        // Only one of the two phone-book numbers belongs to an account, so the registered count
        // text shows 1.
        TestSession.idleUntil(() -> "已注册的好友共1人".equals(registered.getText().toString()));
        ListView contacts = (ListView) invite.findViewById(R.id.invite_country_lvcountry);
        ListView withAccount = (ListView) invite.findViewById(R.id.inviteFriend_nowHasLv);
        withAccount.performItemClick(null, 0, 0);
        assertEquals(bob.userId, Shadows.shadowOf(invite).getNextStartedActivity().getStringExtra("userId"));
        // Position 2 of the full contact list is the contact without an account; tapping it starts
        // an SMS invite addressed to that number as stored.
        contacts.performItemClick(null, 2, 0);
        Intent sms = Shadows.shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:138 0000 0009", sms.getDataString());

        // the feed's "more" suggestions
        FriendRecomentActivity more = Robolectric.buildActivity(FriendRecomentActivity.class).setup().get();
        RecyclerView groups = (RecyclerView) more.findViewById(R.id.recoment_listview);
        // Waits for the suggestion groups to load, then checks that both section titles appear.
        TestSession.idleUntil(() -> UiKit.findText(groups, "New members") != null);
        assertTrue(UiKit.findText(groups, "Active runners") != null);
        // The first group's inner RecyclerView holds three suggested users.
        RecyclerView active = (RecyclerView) groups.getChildAt(0).findViewById(R.id.fragment_home_uhut_train);
        assertEquals(3, active.getAdapter().getItemCount());
    }
}
