/*
 * Checks that gifts sent in a live room show up as the anchor's income, using the replacement
 * server and Robolectric-built activities. Two fans get H-beans through the ledger, the anchor
 * opens a live room, and each fan sends one gift. The anchor then goes from the wallet hub to the
 * income screen, the revenue statement and the weekly giver ranking, each opened from the intent
 * the previous screen started. Last, the withdrawal dialog and clipboard contents are checked.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.Ledger;
import com.zenvalia.server.ReplacementServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** An anchor's income from gifts: balance and revenue, its statement, the givers' ranking, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class AnchorIncomeTest {

    @After
    public void tearDown() {
        // Stops the server that TestSession.start launched in the test, so it does not outlive the
        // test.
        ReplacementServer.stop();
    }

    @Test
    public void giftsBecomeIncomeStatementAndRanking() {
        ReplacementServer server = TestSession.start();
        // Both fans get 300 H-beans, enough for the gifts below; the returned tokens are what the
        // gift requests send.
        String big = fanWithBeans(server, "13900000061", "BigFan", 300);
        String small = fanWithBeans(server, "13900000062", "SmallFan", 300);
        // The anchor signs in last, so the activities built below run as this user.
        UserInfo me = TestSession.signIn("13900000063", "Anchor");
        // The room id comes back under "data"; the live must be created with it before gifts can
        // be sent into it.
        Map<?, ?> room = (Map<?, ?>) TestSession.post("/tencent/getChatRoomId", "token", me.getToken()).get("data");
        String liveId = String.valueOf(room.get("liveId"));
        TestSession.post("/tencent/createLive", "token", me.getToken(), "liveId", liveId, "title", "Intervals");
        TestSession.post("/tencent/sendGiftMsg", "token", big, "liveId", liveId, "giftId", "4", "beginTime", "1");
        TestSession.post("/tencent/sendGiftMsg", "token", small, "liveId", liveId, "giftId", "2", "beginTime", "2");

        // Clicking the wallet entry only records a started intent; the income screen is then built
        // from that intent by hand.
        WalletAllActivity wallet = Robolectric.buildActivity(WalletAllActivity.class).setup().get();
        wallet.findViewById(R.id.me_wallet).performClick();
        WalletActivity income = Robolectric.buildActivity(WalletActivity.class,
                Shadows.shadowOf(wallet).getNextStartedActivity()).setup().get();
        TextView balance = (TextView) income.findViewById(R.id.withdrawals);
        // Balances load asynchronously, so the test idles until the text appears: ¥20.00 from
        // BigFan's gift plus ¥1.00 from SmallFan's gives ¥21.00.
        TestSession.idleUntil(() -> "¥21.00".equals(balance.getText().toString()));
        // The weekly and cumulative figures equal the balance because both gifts fall in this week
        // and there is no earlier income.
        assertEquals("¥21.00", ((TextView) income.findViewById(R.id.week_number)).getText().toString());
        assertEquals("¥21.00", ((TextView) income.findViewById(R.id.accumulate_number)).getText().toString());

        // The revenue statement.
        income.findViewById(R.id.head_other).performClick();
        AccountdetailsAcatvity details = Robolectric.buildActivity(AccountdetailsAcatvity.class,
                Shadows.shadowOf(income).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) details.findViewById(R.id.hadou_list);
        // The adapter count includes header and footer views, so "+ 2" means exactly one statement
        // row per gift.
        TestSession.idleUntil(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 2);

        // The givers this week, most first.
        income.findViewById(R.id.contribution_top).performClick();
        ContributionTopActivity top = Robolectric.buildActivity(ContributionTopActivity.class,
                Shadows.shadowOf(income).getNextStartedActivity()).setup().get();
        // The list view is looked up only after it exists, because the ranking screen fills its
        // layout after setup.
        TestSession.idleUntil(() -> top.findViewById(R.id.top_list) != null);
        ListView givers = (ListView) top.findViewById(R.id.top_list);
        TestSession.idleUntil(() -> givers.getAdapter().getCount() == 2);
        // getView with a null convert view inflates a fresh row; position 0 must be the larger
        // giver.
        View first = givers.getAdapter().getView(0, null, givers);
        assertEquals("BigFan", ((TextView) first.findViewById(R.id.top_name)).getText().toString());
        // the 200 H-beans of the rocket are ¥20.00
        assertEquals("20.00元", ((TextView) first.findViewById(R.id.top_money)).getText().toString());
        assertEquals("SmallFan", ((TextView) givers.getAdapter().getView(1, null, givers).findViewById(R.id.top_name)).getText().toString());

        // Withdrawal goes through a WeChat account whose name is copied.
        income.findViewById(R.id.withdrawals_hongbao).performClick();
        // The withdrawal button opens a dialog and copies the account name to the system clipboard
        // at the same time.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ClipboardManager clip = (ClipboardManager) income.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("U运动收益兑换", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A signed-up fan with H-beans; returns the fan's session token. */
    private static String fanWithBeans(ReplacementServer server, String mobile, String nick, int beans) {
        // Signs in through TestSession, which also makes this fan the current user until the next
        // sign-in.
        UserInfo fan = TestSession.signIn(mobile, nick);
        // Credits the beans straight into the server's store as a recharge entry, skipping any
        // payment flow.
        Ledger.add(server.store(), fan.getUserId(), Ledger.HBEAN, beans, "Recharge", null);
        return fan.getToken();
    }
}
