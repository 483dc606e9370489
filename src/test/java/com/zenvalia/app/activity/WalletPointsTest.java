/*
 * Walks the wallet flow against the replacement server. Ledger entries for points, HBEAN and
 * REVENUE are seeded, and WalletAllActivity must show each balance. The test opens the points page
 * to check the total, the first statement row and the instructions link. It then starts
 * IntegralToUbActivity for a result, tries an exchange that is too large and one that fits, and
 * hands the result back to the wallet. The wallet's re-read balances and the server's UCOIN ledger
 * balance must both reflect the exchange.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.Ledger;
import com.zenvalia.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet's balances; points and their statement; points to U-coins at 10:1. */
@RunWith(RobolectricTestRunner.class)
public class WalletPointsTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void walletShowsBalancesAndPointsBuyUcoinsTenToOne() {
        ReplacementServer server = TestSession.start();
        UserInfo me = TestSession.signIn("13900000041", "Runner");
        // Ledger.add writes straight to the server store, so the wallet reads these balances over
        // the network rather than from local state.
        Ledger.add(server.store(), me.getUserId(), Ledger.SCORE, 125, "Run reward", null);
        Ledger.add(server.store(), me.getUserId(), Ledger.HBEAN, 40, "Recharge", null);
        Ledger.add(server.store(), me.getUserId(), Ledger.REVENUE, 50, "Gift received", null);

        ActivityController<WalletAllActivity> walletPage = Robolectric.buildActivity(WalletAllActivity.class).setup();
        WalletAllActivity wallet = walletPage.get();
        TextView points = (TextView) wallet.findViewById(R.id.integral);
        // Balances arrive asynchronously; the wait ends once the points view shows the seeded 125.
        TestSession.idleUntil(() -> "125".equals(points.getText().toString()));
        assertEquals("40", ((TextView) wallet.findViewById(R.id.hbean_num)).getText().toString());
        assertEquals("0", ((TextView) wallet.findViewById(R.id.UB_num)).getText().toString());
        // The REVENUE entry of 50 is displayed as "5.00".
        assertEquals("5.00", ((TextView) wallet.findViewById(R.id.profit)).getText().toString());

        // The points page: the total and the statement.
        wallet.findViewById(R.id.me_integral).performClick();
        // The points page is built from the intent the wallet started when me_integral was
        // clicked.
        IntegralActivity pointsPage = Robolectric.buildActivity(IntegralActivity.class,
                Shadows.shadowOf(wallet).getNextStartedActivity()).setup().get();
        TextView total = (TextView) pointsPage.findViewById(R.id.itergra_num);
        TestSession.idleUntil(() -> "125".equals(total.getText().toString()));
        ListView statement = (ListView) pointsPage.findViewById(R.id.intergraListView);
        // The statement's adapter may include header views, so the wait requires at least one row
        // beyond them.
        TestSession.idleUntil(() -> statement.getAdapter() != null && statement.getAdapter().getCount() > statement.getHeaderViewsCount());
        // The first data row sits right after the headers; it must be the only SCORE entry, "Run
        // reward".
        assertTrue(texts(statement.getAdapter().getView(statement.getHeaderViewsCount(), null, statement)).contains("Run reward"));
        pointsPage.findViewById(R.id.head_other).performClick();
        assertEquals(UseInstructionsActivity.class.getName(),
                Shadows.shadowOf(pointsPage).getNextStartedActivity().getComponent().getClassName());

        // Exchange: 13 U-coins need 130 points (refused here), 3 take 30.
        wallet.findViewById(R.id.record_exchange).performClick();
        // Taken as started-for-result so its intent can be passed back to receiveResult later,
        // matching the request.
        ShadowActivity.IntentForResult exchangeIntent = Shadows.shadowOf(wallet).getNextStartedActivityForResult();
        IntegralToUbActivity exchange = Robolectric.buildActivity(IntegralToUbActivity.class, exchangeIntent.intent).setup().get();
        // The maximum is 125 points divided by 10 and rounded down, which gives 12 U-coins.
        assertEquals("12", ((TextView) exchange.findViewById(R.id.tergra_to_ubi_Ubinum)).getText().toString());
        EditText amount = (EditText) exchange.findViewById(R.id.tergra_to_ubi_edt);
        // 13 U-coins would cost 130 points, more than the 125 held, so only the refusal dialog
        // appears.
        amount.setText("13");
        exchange.findViewById(R.id.tergra_to_ubi_btn).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前积分不足"));
        // 3 U-coins cost 30 points; the confirmation dialog's btn_pos must be clicked to go ahead.
        amount.setText("3");
        exchange.findViewById(R.id.tergra_to_ubi_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The exchange finishes the activity only after the server call completes, so the test
        // polls isFinishing.
        TestSession.idleUntil(exchange::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        ShadowActivity exchangeShadow = Shadows.shadowOf(exchange);
        assertEquals(Activity.RESULT_OK, exchangeShadow.getResultCode());
        // The "jifen" extra carries the new points total, 125 minus 30, which is 95.
        assertEquals("95", exchangeShadow.getResultIntent().getStringExtra("jifen"));

        // Back on the wallet, the balances are read again.
        Shadows.shadowOf(wallet).receiveResult(exchangeIntent.intent, Activity.RESULT_OK, exchangeShadow.getResultIntent());
        TestSession.idleUntil(() -> "95".equals(points.getText().toString()));
        assertEquals("3", ((TextView) wallet.findViewById(R.id.UB_num)).getText().toString());
        // The server ledger itself must now hold the 3 U-coins, not just the screen.
        assertEquals(3, Ledger.balance(server.store(), me.getUserId(), Ledger.UCOIN));
    }

    /** The texts shown under a view. */
    static String texts(android.view.View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof check in the loop condition stops the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
