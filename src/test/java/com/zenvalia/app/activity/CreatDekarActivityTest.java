/*
 * Drives the personal and club challenge forms in Robolectric against the replacement server, then
 * checks the rows the server stores in its dekars table. The pick helper fills a time or number
 * row by tapping it, setting the widget in the dialog and confirming. Order matters: points are
 * reported before a form is used, the personal challenge must succeed before the same user's
 * second one is refused, and the club must exist before the club form can pick it. The club form
 * acts as whichever user signed in last, so the second sign-in has to come before it.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.server.ReplacementServer;
import com.zenvalia.server.Store;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Creating a personal and a club challenge (PK) with points at stake. */
@RunWith(RobolectricTestRunner.class)
public class CreatDekarActivityTest {

    /**
     * Runs after every test, even a failed one, so the next test starts without a server left
     * running from this one.
     */
    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Depth-first, pre-order search that counts the root itself and returns the first view that is
     * an instance of type, or null if the tree has none; the unchecked cast cannot fail because
     * isInstance was checked first.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps a form row and confirms its dialog: a day of June 2030 for the time rows, a value for the number rows. */
    private static void pick(Activity form, int row, int value) {
        // Robolectric tracks the most recent AlertDialog, so the row must be clicked first for the
        // lookup below to get this row's dialog and not one from an earlier pick.
        form.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        if (date != null) {
            // DatePicker months are zero-based, so 5 is June; a value of 8 yields 2030-06-08,
            // which is what the end-time assertion in the test expects.
            date.updateDate(2030, 5, value);
        } else {
            NumberPicker number = find(dialog.getWindow().getDecorView(), NumberPicker.class);
            number.setValue(value);
            // the form reads the value the user scrolled to
            Shadows.shadowOf(number).getOnValueChangeListener().onValueChange(number, 10, value);
        }
        // Confirms the dialog and then drains the main looper so the form has applied the choice
        // before the next pick or submit.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void earnPoints(String token) {
        // Reports one run (distance 12000, time 3600) for the token's user; the test does this for
        // each user before that user creates a challenge with points at stake.
        TestSession.post("/montion/notifyRecords", "token", token, "montionData", "{\"distance\":12000,\"time\":3600}");
    }

    @Test
    public void personalThenClubChallenge() {
        Store store = TestSession.start().store();
        String me = TestSession.signIn("13800000056", "Rival").getUserId();
        earnPoints(com.zenvalia.app.entity.UserInfo.getInstance().getToken());

        CreatDekarActivity personal = Robolectric.buildActivity(CreatDekarActivity.class,
                new Intent().putExtra("userId", me)).setup().get();
        ((EditText) personal.findViewById(R.id.creatDekar_name)).setText("Ten km duel");
        // With only a name entered, submitting stops at the missing start time and shows a toast;
        // nothing reaches the server.
        personal.findViewById(R.id.head_other).performClick();
        assertEquals("请输入开始时间", ShadowToast.getTextOfLatestToast());
        pick(personal, R.id.creatDekar_rlstartTime, 1);
        pick(personal, R.id.creatDekar_rlendTime, 8);
        assertTrue(((TextView) personal.findViewById(R.id.creatDekar_endTime)).getText().toString().startsWith("2030-06-08 "));
        personal.findViewById(R.id.head_other).performClick();
        // A successful submit closes the form, so isFinishing is the signal that the server
        // accepted it.
        TestSession.idleUntil(personal::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> dekar = store.table("dekars").get(0);
        // Type "0" is the personal kind, its pkUserId is the creator's own id, and the stake
        // stored is 10.
        assertEquals("0", dekar.get("type"));
        assertEquals(me, dekar.get("pkUserId"));
        assertEquals(10L, ((Number) dekar.get("inteGral")).longValue());

        // one a day
        CreatDekarActivity again = Robolectric.buildActivity(CreatDekarActivity.class,
                new Intent().putExtra("userId", me)).setup().get();
        ((EditText) again.findViewById(R.id.creatDekar_name)).setText("Rematch");
        pick(again, R.id.creatDekar_rlstartTime, 2);
        pick(again, R.id.creatDekar_rlendTime, 9);
        again.findViewById(R.id.head_other).performClick();
        // Same user, new dates: the server refuses a second challenge on the same day and the form
        // only shows the refusal toast.
        TestSession.idleUntil(() -> "一天只能创建一次".equals(ShadowToast.getTextOfLatestToast()));

        // a club challenge, its club picked from my clubs
        String token = TestSession.signIn("13800000057", "Captain").getToken();
        earnPoints(token);
        // The new group's id is read from the response's data map and turned into a string so it
        // compares equal to the stored pkUserId.
        String groupId = String.valueOf(((Map<?, ?>) TestSession.post("/group/addGroup", "token", token, "groupName", "Dawn Runners",
                "groupDesc", "Early runs").get("data")).get("groupId"));
        // Built without a userId extra; it works for the user signed in just before.
        CreatClubDekarActivity club = Robolectric.buildActivity(CreatClubDekarActivity.class).setup().get();
        ((EditText) club.findViewById(R.id.creatclubDekar_name)).setText("Club month");
        pick(club, R.id.creatclubDekar_rlstartTime, 1);
        pick(club, R.id.creatclubDekar_rlendTime, 30);
        club.findViewById(R.id.creatclubDekar_seletClub).performClick();
        // Choosing a club starts another screen; the test builds that screen from the captured
        // intent, taps its only row and feeds its result back as onActivityResult would.
        Intent choose = Shadows.shadowOf(club).getNextStartedActivity();
        MyClubsActivity clubs = Robolectric.buildActivity(MyClubsActivity.class, choose).setup().get();
        ListView list = (ListView) clubs.findViewById(R.id.myclub_lv);
        TestSession.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Shadows.shadowOf(club).receiveResult(choose, Shadows.shadowOf(clubs).getResultCode(), Shadows.shadowOf(clubs).getResultIntent());
        assertEquals("Dawn Runners", ((TextView) club.findViewById(R.id.creatclubDekar_groupName)).getText().toString());

        // ten people wanted, the club has one
        club.findViewById(R.id.head_other).performClick();
        // The club has one member while the form's default asks for more, so the server refuses
        // until the max number is lowered to 1.
        TestSession.idleUntil(() -> "用户所在社团人数不足".equals(ShadowToast.getTextOfLatestToast()));
        pick(club, R.id.creatclubDekar_rlmaxNum, 1);
        club.findViewById(R.id.head_other).performClick();
        TestSession.idleUntil(club::isFinishing);
        Map<String, Object> clubDekar = store.table("dekars").get(1);
        assertEquals("1", clubDekar.get("type"));
        // For a club challenge (type "1") pkUserId holds the group id, not a user id.
        assertEquals(groupId, clubDekar.get("pkUserId"));
    }
}
