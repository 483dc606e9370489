/*
 * Checks the recharge page when no payment goes through. A user signs in and is given 40 through
 * the server-side Ledger, then the wallet opens the recharge page, whose balance and three packs
 * load asynchronously. Paying with nothing selected is refused. A selected pack paid the default
 * way creates an order that stays unpaid, and switching the payment radio button adds a second
 * order while the balance stays at 40. Last, the detail page lists the ledger entry that makes up
 * the balance.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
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
import org.robolectric.shadows.ShadowToast;

/** Recharging H-beans from the wallet: an order is placed, the pay services answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class HBeanRechargeTest {

    @After
    public void tearDown() {
        // The server is started inside the test itself, since there is no setUp, and stopped here
        // after it.
        ReplacementServer.stop();
    }

    @Test
    public void rechargeOrdersStayUnpaidAndTheBalanceStays() {
        ReplacementServer server = TestSession.start();
        UserInfo me = TestSession.signIn("13900000051", "Viewer");
        // Credited directly in the server's store, outside the app, so the 40 shown later must
        // come from the server.
        Ledger.add(server.store(), me.getUserId(), Ledger.HBEAN, 40, "Live share reward", null);

        WalletAllActivity wallet = Robolectric.buildActivity(WalletAllActivity.class).setup().get();
        wallet.findViewById(R.id.me_hadou).performClick();
        HBeanActivity page = Robolectric.buildActivity(HBeanActivity.class,
                Shadows.shadowOf(wallet).getNextStartedActivity()).setup().get();
        TextView balance = (TextView) page.findViewById(R.id.hbean_balance);
        ListView packs = (ListView) page.findViewById(R.id.hbean_paylist);
        // Both must be present before any click; 3 is the number of packs the page is expected to
        // list.
        TestSession.idleUntil(() -> "40".equals(balance.getText().toString()) && packs.getAdapter().getCount() == 3);

        page.findViewById(R.id.hbean_pay).performClick();
        // With nothing selected the toast appears at once, so no wait is needed.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        // 300 H-beans by Alipay: ordered, not paid.
        packs.performItemClick(packs.getAdapter().getView(1, null, packs), 1, 1);
        assertEquals("300 H-beans  ¥30.00", ((TextView) page.findViewById(R.id.hbean_selected)).getText().toString());
        page.findViewById(R.id.hbean_pay).performClick();
        TestSession.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // get(0) is the only order so far, the one just placed.
        Map<String, Object> order = server.store().table("orders").get(0);
        assertEquals("300 H-beans", order.get("name"));
        assertEquals("unpaid", order.get("state"));

        // By WeChat: there is no WeChat to pay with.
        ((RadioButton) page.findViewById(R.id.hbean_wxpay)).setChecked(true);
        page.findViewById(R.id.hbean_pay).performClick();
        TestSession.idleUntil(() -> "未安装微信或版本过低".equals(ShadowToast.getTextOfLatestToast()));
        // The second attempt also creates an order before it fails, giving two in total.
        assertEquals(2, server.store().table("orders").size());
        // Neither failed payment changed the ledger.
        assertEquals(40, Ledger.balance(server.store(), me.getUserId(), Ledger.HBEAN));

        // The statement lists what the balance is made of.
        page.findViewById(R.id.head_other).performClick();
        HBeanDetailedActivity detail = Robolectric.buildActivity(HBeanDetailedActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) detail.findViewById(R.id.hadou_list);
        // The list carries header and footer views, so data rows exist only once the count exceeds
        // them.
        TestSession.idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The first data row, just after the headers, must include the description given to
        // Ledger.add above.
        assertTrue(WalletPointsTest.texts(row).contains("Live share reward"));
    }
}
