/*
 * Opens the shop pages from the U-coin screen and the wallet, and plays the page's buy buttons
 * through the app's JavaScript bridge. The mall page's HTML is fetched from the replacement server
 * and parsed with regexes for its buy calls. The buy helper posts the order as the page script
 * would and passes the answer to the bridge's fetchMessage method, reached by reflection. The
 * Alipay path must reply to the page by loading a javascript: URL. The WeChat path stops at a
 * toast. Both orders stay unpaid in the store.
 */
package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The shop pages list goods whose orders are paid through the app's JS bridge; Alipay and WeChat answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopPaymentTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void shopPagePaymentsComeBackUnpaidToThePage() throws Exception {
        ReplacementServer server = TestSession.start();
        UserInfo me = TestSession.signIn("13900000071", "Runner");

        // U-coins page, "装备商城".
        IntegralActivity ucoins = Robolectric.buildActivity(IntegralActivity.class, new Intent()
                .putExtra("fromActivityString", "ubi").putExtra("home_score", "0")).setup().get();
        ucoins.findViewById(R.id.itergra_to_running).performClick();
        Intent open = Shadows.shadowOf(ucoins).getNextStartedActivity();
        assertEquals(UhutWebViewActivity.class.getName(), open.getComponent().getClassName());
        UhutWebViewActivity shop = Robolectric.buildActivity(UhutWebViewActivity.class, open).setup().get();
        WebView web = (WebView) shop.findViewById(R.id.uhutWebView);
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        // The shop URL carries the signed-in user's token and user id as query parameters.
        assertEquals(ReplacementServer.baseUrl() + "/mall?token=" + me.getToken() + "&userId=" + me.getUserId(), shadowWeb.getLastLoadedUrl());

        // The page lists goods; its buttons order them with the page's token and hand the order to the app's bridge.
        String html = get(shadowWeb.getLastLoadedUrl());
        // Group 1 is the order endpoint, group 2 the bridge handler name, and group 3 the numeric
        // goods id.
        Matcher alipay = Pattern.compile("buy\\('(alipayOrder)','(getUhutPayRequest)',(\\d+)\\)").matcher(html);
        Matcher wxpay = Pattern.compile("buy\\('(wxpayOrder)','(getUhutWxPayRequest)',(\\d+)\\)").matcher(html);
        // The page HTML is the failure message, so a broken page shows in the report.
        assertTrue(html, alipay.find() && wxpay.find());
        Object bridge = shadowWeb.getJavascriptInterface("local_obj");
        // getDeclaredMethod with setAccessible reaches fetchMessage whatever its access modifier
        // is.
        Method fetch = bridge.getClass().getDeclaredMethod("fetchMessage", String.class);
        fetch.setAccessible(true);

        // By Alipay: not paid, and the page is told so.
        fetch.invoke(bridge, buy(alipay, me, "cb_0"));
        // The bridge answers the page by loading a javascript: URL; until one shows, the payment
        // result has not come back.
        TestSession.idleUntil(() -> String.valueOf(shadowWeb.getLastLoadedUrl()).startsWith("javascript:"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String reply = shadowWeb.getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:window.UhutBridge.handleMessage("));
        // The reply goes back to the page's handleMessage and carries the same callback id, cb_0,
        // and status "1".
        assertTrue(reply, reply.contains("\"responseId\":\"cb_0\"") && reply.contains("\"status\":\"1\""));

        // By WeChat: none is installed here.
        fetch.invoke(bridge, buy(wxpay, me, "cb_1"));
        assertEquals("未安装微信或版本过低", ShadowToast.getTextOfLatestToast());
        // Each buy call posts one order, so there are exactly two rows, and neither was paid.
        assertEquals(2, server.store().table("orders").size());
        for (Map<String, Object> order : server.store().table("orders")) {
            assertEquals("unpaid", order.get("state"));
        }

        // The wallet's "设备选购" opens the equipment page, with goods of its own.
        WalletAllActivity wallet = Robolectric.buildActivity(WalletAllActivity.class).setup().get();
        wallet.findViewById(R.id.UB_buy).performClick();
        String equipment = get(Shadows.shadowOf(wallet).getNextStartedActivity().getStringExtra("url"));
        // The equipment page has its own goods: it still has an Alipay buy button, but its HTML
        // differs from the mall page.
        assertTrue(equipment, equipment.contains("buy('alipayOrder','getUhutPayRequest',") && !equipment.equals(html));
    }

    /** What a buy button does: posts the order as the page's script does and passes the answer to the bridge. */
    private static String buy(Matcher button, UserInfo me, String callbackId) {
        // Posts to /payorder/alipayOrder or /payorder/wxpayOrder, taken from group 1, with the
        // goods id from group 3.
        Map<?, ?> order = TestSession.post("/payorder/" + button.group(1), "token", me.getToken(), "goodsId", button.group(3));
        // The answer's numbers arrive as doubles, so the success code is compared as 1000.0.
        assertEquals(1000.0, order.get("code"));
        Gson gson = new Gson();
        // Builds a one-element JSON array naming the handler and callback id, with the order data
        // encoded again as a JSON string inside the message.
        return gson.toJson(List.of(Map.of("handlerName", button.group(2), "callbackId", callbackId, "data", gson.toJson(order.get("data")))));
    }

    /**
     * Reads the whole response body as UTF-8.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
