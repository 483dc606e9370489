package com.zenvalia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.zenvalia.app.R;
import com.zenvalia.app.TestSession;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** E.45: the equipment shop page pays through the app's JS bridge; Alipay and WeChat answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopPaymentTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void shopPagePaymentsComeBackUnpaidToThePage() throws Exception {
        TestSession.start();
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
        assertEquals(ReplacementServer.baseUrl() + "/mall?token=" + me.getToken() + "&userId=" + me.getUserId(), shadowWeb.getLastLoadedUrl());

        // The page asks the app to pay an order by Alipay: not paid, and the page is told so.
        Object bridge = shadowWeb.getJavascriptInterface("local_obj");
        Method fetch = bridge.getClass().getDeclaredMethod("fetchMessage", String.class);
        fetch.setAccessible(true);
        fetch.invoke(bridge, "[{\"handlerName\":\"getUhutPayRequest\",\"callbackId\":\"cb_1\","
                + "\"data\":\"{\\\"sign\\\":\\\"\\\",\\\"orderinfo\\\":\\\"out_trade_no=\\\\\\\"88\\\\\\\"\\\"}\"}]");
        TestSession.idleUntil(() -> String.valueOf(shadowWeb.getLastLoadedUrl()).startsWith("javascript:"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String reply = shadowWeb.getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:window.UhutBridge.handleMessage("));
        assertTrue(reply, reply.contains("\"responseId\":\"cb_1\"") && reply.contains("\"status\":\"1\""));

        // By WeChat: none is installed here.
        fetch.invoke(bridge, "[{\"handlerName\":\"getUhutWxPayRequest\",\"callbackId\":\"cb_2\",\"data\":\"{\\\"appId\\\":\\\"\\\","
                + "\\\"partnerId\\\":\\\"p\\\",\\\"prepayId\\\":\\\"order88\\\",\\\"nonceStr\\\":\\\"n\\\",\\\"timeStamp\\\":\\\"1\\\","
                + "\\\"sign\\\":\\\"\\\",\\\"package\\\":\\\"Sign=WXPay\\\"}\"}]");
        assertEquals("未安装微信或版本过低", ShadowToast.getTextOfLatestToast());
    }
}
