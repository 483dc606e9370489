// Replacement for the app's backend server: wallet balances, statements, points to U-coins, anchor revenue and contribution lists, H-bean price list and (never paid) orders of H-beans and of the shop's goods.
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/** Balances are sums of the ledger; revenue rows hold H-beans, shown as money at 10 H-beans a yuan. */
public class WalletRoutes implements Routes {
    static final int POINTS_PER_UCOIN = 10;
    static final double BEANS_PER_YUAN = 10;
    /** The H-bean packs: name, H-beans, price in yuan. */
    static final Object[][] PACKS = {{"60 H-beans", 60, "6.00"}, {"300 H-beans", 300, "30.00"}, {"980 H-beans", 980, "98.00"}};

    static String money(long beans) {
        return String.format("%.2f", beans / BEANS_PER_YUAN);
    }

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/user/getWallet", req -> {
            String me = req.requireUser();
            return row("balance", money(Ledger.balance(st, me, Ledger.REVENUE)), "hbean", String.valueOf(Ledger.balance(st, me, Ledger.HBEAN)),
                    "score", String.valueOf(Ledger.balance(st, me, Ledger.SCORE)), "ucurrency", String.valueOf(Ledger.balance(st, me, Ledger.UCOIN)));
        });

        s.route("/tencent/appLiveWallet", req -> {
            String me = req.param("userId", req.requireUser());
            long week = 0;
            long sum = 0;
            String from = RunRoutes.weekStart(0);
            for (Map<String, Object> r : rows(st, me, Ledger.REVENUE)) {
                long a = Paging.num(r.get("amount"));
                if (a > 0) {
                    sum += a;
                    week += String.valueOf(r.get("time")).compareTo(from) >= 0 ? a : 0;
                }
            }
            return row("sumRevenue", money(sum), "balance", money(Ledger.balance(st, me, Ledger.REVENUE)), "weekRevenue", money(week));
        });

        s.route("/tencent/appLiveHbeanDetail", req -> statement(st, req, Ledger.HBEAN));
        s.route("/tencent/appLiveRevenueDetail", req -> statement(st, req, Ledger.REVENUE));

        s.route("/user/getScoreList", req -> {
            String me = req.requireUser();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : Paging.byPage(Paging.newestFirst(rows(st, me, Ledger.SCORE)), req, 20)) {
                out.add(row("score", String.valueOf(r.get("amount")), "scoreContent", r.get("desc"),
                        "createDateTime", r.get("time"), "payTime", r.get("time"), "type", "1"));
            }
            return row("data", out);
        });

        s.route("/user/getMemberAccountList", req -> {
            String me = req.requireUser();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : Paging.byPage(Paging.newestFirst(rows(st, me, Ledger.UCOIN)), req, 20)) {
                long a = Paging.num(r.get("amount"));
                out.add(row("addAmount", a > 0 ? a + ".00" : "0.00", "lessAmount", a < 0 ? -a + ".00" : "0.00",
                        "describ", r.get("desc"), "payTime", r.get("time"), "type", "1"));
            }
            return row("data", out);
        });

        // 10 points make a U-coin.
        s.route("/user/changeScoreToU", req -> {
            String me = req.requireUser();
            int points = req.intParam("scoreToU", 0);
            if (points <= 0 || points % POINTS_PER_UCOIN != 0) {
                throw new ApiException(30008, "Exchange points in steps of " + POINTS_PER_UCOIN);
            }
            synchronized (st) {
                Ledger.debit(st, me, Ledger.SCORE, points, "Exchanged for U-coins", null, 30008, "Not enough points");
                Ledger.add(st, me, Ledger.UCOIN, points / POINTS_PER_UCOIN, "Exchanged from points", null);
            }
            return "true";
        });

        // Who gave the anchor the most: condition week or all.
        s.route("/tencent/appLiveContributionList", req -> {
            String owner = req.param("ownerId", req.userId());
            String from = "week".equals(req.param("condition")) ? RunRoutes.weekStart(0) : "";
            List<Map<String, Object>> givers = givers(st, owner, from);
            if (givers.isEmpty()) {
                throw new ApiException(900, "No contributions yet");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : givers) {
                Map<String, Object> u = Util.user(st, (String) g.get("userId"));
                out.add(row("uid", g.get("userId"), "name", u == null ? "" : u.get("nickName"), "picture", u == null ? "" : u.get("picture"),
                        "money", money((Long) g.get("beans")), "rank", out.size() + 1));
            }
            return out;
        });

        s.route("/tencent/userContributeList", req -> {
            String me = req.userId();
            List<Map<String, Object>> givers = givers(st, req.param("hotUserId", ""), "");
            List<Map<String, Object>> out = new ArrayList<>();
            int rank = 0;
            for (Map<String, Object> g : givers) {
                Map<String, Object> u = Util.user(st, (String) g.get("userId"));
                rank++;
                out.add(row("userId", g.get("userId"), "nickName", u == null ? "" : u.get("nickName"), "picture", u == null ? "" : u.get("picture"),
                        "hbeanSum", String.valueOf(g.get("beans")), "ranking", String.valueOf(rank),
                        "isFollow", me != null && SocialRoutes.follows(st, me, (String) g.get("userId")) ? "1" : "0"));
            }
            List<Map<String, Object>> page = Paging.byPage(out, req, 20);
            if (page.isEmpty()) {
                throw new ApiException(61009, "No contributions yet");
            }
            return page;
        });

        s.route("/tencent/appLivePayList", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < PACKS.length; i++) {
                out.add(row("id", String.valueOf(i + 1), "name", PACKS[i][0], "num", String.valueOf(PACKS[i][1]), "money", PACKS[i][2]));
            }
            return out;
        });

        // Orders are recorded and stay unpaid: no payment service answers here (nothing is signed).
        // Same shapes as the shop page hands the pay SDKs: {sign, orderinfo} and WeChat's request fields.
        s.route("/payorder/alipayOrder", req -> {
            Map<String, Object> o = order(st, req);
            return row("sign", "", "orderinfo", "out_trade_no=\"" + o.get("id") + "\"&subject=\"" + o.get("name")
                    + "\"&total_fee=\"" + o.get("money") + "\"");
        });
        s.route("/payorder/wxpayOrder", req -> {
            Map<String, Object> o = order(st, req);
            return row("appId", "", "partnerId", "", "prepayId", "order" + o.get("id"), "package", "Sign=WXPay",
                    "nonceStr", Util.randomToken(), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "");
        });
    }

    private static Map<String, Object> order(Store st, Request req) {
        String me = req.requireUser();
        // the shop pages order goods (goodsId), the H-bean page a pack (beanId)
        if (req.param("goodsId") != null) {
            String[] g = ShopRoutes.goods(req.intParam("goodsId", 0));
            return st.insert("orders", row("userId", me, "name", g[1], "goodsId", req.param("goodsId"), "money", g[2],
                    "state", "unpaid", "createTime", Util.now()));
        }
        int i = req.intParam("beanId", 1) - 1;
        if (i < 0 || i >= PACKS.length) {
            throw new ApiException(30008, "No such H-bean pack");
        }
        return st.insert("orders", row("userId", me, "name", PACKS[i][0], "beans", PACKS[i][1], "money", PACKS[i][2],
                "state", "unpaid", "createTime", Util.now()));
    }

    static List<Map<String, Object>> rows(Store st, String userId, String kind) {
        return st.find("ledger", r -> userId.equals(r.get("userId")) && kind.equals(r.get("kind")));
    }

    /** H-bean or revenue rows: [{desc, hbean, time}]; 61009 when empty. */
    private static Object statement(Store st, Request req, String kind) {
        String me = req.param("userId", req.requireUser());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : Paging.byPage(Paging.newestFirst(rows(st, me, kind)), req, 20)) {
            long a = Paging.num(r.get("amount"));
            out.add(row("desc", r.get("desc"), "hbean", kind.equals(Ledger.REVENUE) ? money(a) : String.valueOf(a), "time", r.get("time")));
        }
        if (out.isEmpty()) {
            throw new ApiException(61009, "No records");
        }
        return out;
    }

    /** Senders of gifts to an anchor since a time, most H-beans first: [{userId, beans}]. */
    static List<Map<String, Object>> givers(Store st, String anchor, String from) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Map<String, Object> r : st.table("ledger")) {
            if (Ledger.HBEAN.equals(r.get("kind")) && anchor.equals(r.get("otherUserId")) && Paging.num(r.get("amount")) < 0
                    && String.valueOf(r.get("time")).compareTo(from) >= 0) {
                sums.merge((String) r.get("userId"), -Paging.num(r.get("amount")), Long::sum);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        sums.forEach((u, b) -> out.add(row("userId", u, "beans", b)));
        out.sort((a, b) -> Long.compare((Long) b.get("beans"), (Long) a.get("beans")));
        return out;
    }
}
