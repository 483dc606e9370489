// Replacement for the app's backend server: the shop pages (the "mall" and "equipmentUrl" addresses of getMap).
package com.zenvalia.server;

/**
 * GET /mall and /equipment (?token= of the app): the page's goods, each with an Alipay and a WeChat Pay button. A button
 * orders the goods (/payorder/alipayOrder or /payorder/wxpayOrder with goodsId and the page's token), hands the order to
 * the app through window.UhutBridge (UhutWebViewActivity's page bridge) and shows what the app answers.
 */
public class ShopRoutes implements Routes {
    /** The goods: page, name, price in yuan; goodsId is the place in this list from 1. */
    static final String[][] GOODS = {
            {"/mall", "Running shoes", "399.00"}, {"/mall", "Running shirt", "129.00"}, {"/mall", "Water bottle", "39.00"},
            {"/equipment", "GPS sports watch", "899.00"}, {"/equipment", "Heart-rate chest strap", "199.00"}, {"/equipment", "Phone armband", "49.00"},
    };

    @Override
    public void register(ReplacementServer s) {
        s.raw("/mall", (req, ex) -> page(ex, "/mall", "Shop"));
        s.raw("/equipment", (req, ex) -> page(ex, "/equipment", "Equipment"));
    }

    private static void page(com.sun.net.httpserver.HttpExchange ex, String path, String title) throws java.io.IOException {
        StringBuilder body = new StringBuilder("<h1>" + title + "</h1>");
        for (int i = 0; i < GOODS.length; i++) {
            if (GOODS[i][0].equals(path)) {
                body.append("<p>").append(GOODS[i][1]).append(", ").append(GOODS[i][2]).append(" yuan ")
                        .append("<button onclick=\"buy('alipayOrder','getUhutPayRequest',").append(i + 1).append(")\">Alipay</button> ")
                        .append("<button onclick=\"buy('wxpayOrder','getUhutWxPayRequest',").append(i + 1).append(")\">WeChat Pay</button></p>");
            }
        }
        body.append("<p id=\"answer\"></p><script>function show(s) { document.getElementById('answer').textContent = s; }\n")
                .append("function buy(order, handler, goodsId) {\n")
                .append(" fetch('/payorder/' + order, {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},\n")
                .append("  body: 'token=' + encodeURIComponent(new URLSearchParams(location.search).get('token')) + '&goodsId=' + goodsId})\n")
                .append(" .then(function (r) { return r.json(); }).then(function (env) {\n")
                .append("  if (env.code != 1000) { show(env.msg); return; }\n")
                .append("  window.UhutBridge.callHandler(handler, env.data, function (res) {\n")
                .append("   show(res.status == 'success' ? 'Paid' : 'Not paid: ' + res.data + ' (' + res.status + ')'); }); }); }</script>");
        ReplacementServer.sendPage(ex, title, body.toString());
    }

    /** The goods of a goodsId. */
    static String[] goods(int goodsId) {
        if (goodsId < 1 || goodsId > GOODS.length) {
            throw new ApiException(30008, "No such goods");
        }
        return GOODS[goodsId - 1];
    }
}
