// Replacement for the app's backend server: live rooms (allocation, state, heartbeat, counts), gifts and danmaku paid in H-beans, lists, search, rankings, reports, live catalogues.
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/**
 * Tables: lives {hostUid, chatRoomId, title, cover, lng, lat, address, type, state "0" allocated/"1" live/"2" ended,
 * watchCount, watchNumber, admireCount, popularity, hls, fileIds, createTimeStamp, banned}, liveReports, silenced,
 * groupMessages; gifts, liveTypes and liveAds are seeded.
 */
public class LiveRoutes implements Routes {
    /** Gift id, name, H-bean price, popularity, combo. */
    static final Object[][] GIFTS = {{"1", "Heart", 1, 1, 1}, {"2", "Medal", 10, 12, 1}, {"3", "Trophy", 50, 60, 0}, {"4", "Rocket", 200, 250, 0}};
    static final String[] TYPES = {"Hot", "Running", "Training", "Outdoors"};
    /** Upcoming official lives shown in the carousel: title, intro, days from today. */
    static final Object[][] ADS = {{"Marathon talk", "Coaches answer your race questions.", 3}, {"Morning run live", "Run along at sunrise.", 7}};
    static final int BARRAGE_PRICE = 1;
    static final int SHARE_POINTS = 2;
    static final int CHAT_ROOM_BASE = 10000;
    static final String OFFICIAL = "Official";

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();
        for (Object[] a : ADS) {
            java.util.Calendar c = ClubRoutes.day((Integer) a[2]);
            c.set(java.util.Calendar.HOUR_OF_DAY, 20);
            st.insert("liveAds", row("title", a[0], "intro", a[1], "startDateTime", ClubRoutes.fmt(c)));
        }

        s.route("/tencent/getChatRoomId", req -> {
            String me = req.requireUser();
            Map<String, Object> l = st.insert("lives", row("hostUid", me, "state", "0", "title", "", "cover", "", "type", "0",
                    "watchCount", 0L, "watchNumber", 0L, "admireCount", 0L, "popularity", 0L, "hls", "", "lng", "", "lat", "",
                    "address", "", "createTimeStamp", String.valueOf(System.currentTimeMillis() / 1000), "banned", false, "isDel", 0));
            l.put("chatRoomId", CHAT_ROOM_BASE + (int) Paging.num(l.get("id")));
            return row("chatRoomId", l.get("chatRoomId"), "liveId", l.get("id"));
        });

        s.route("/tencent/createLive", req -> {
            Map<String, Object> l = own(st, req);
            for (String f : new String[]{"title", "cover", "lng", "lat", "address", "type", "coverImgSign"}) {
                if (req.param(f) != null) {
                    l.put(f, req.param(f));
                }
            }
            l.put("state", "1");
            l.put("createTimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            return watch(st, req.userId(), l);
        });

        s.route("/tencent/liveShutdown", req -> {
            Map<String, Object> l = own(st, req);
            l.put("state", "2");
            l.put("watchCount", 0L);
            return watch(st, req.userId(), l);
        });

        // The host's client reports the room counts; a banned live is told to close.
        s.route("/tencent/liveHeartbeat", req -> {
            Map<String, Object> l = own(st, req);
            if (Boolean.TRUE.equals(l.get("banned"))) {
                throw new ApiException(61014, "This live has been closed");
            }
            l.put("watchCount", (long) req.intParam("watchCount", 0));
            l.put("watchNumber", Math.max(Paging.num(l.get("watchNumber")), req.intParam("watchNumber", 0)));
            l.put("admireCount", Math.max(Paging.num(l.get("admireCount")), req.intParam("admireCount", 0)));
            return null;
        });

        s.route("/tencent/informAvRoom", req -> {
            st.insert("liveReports", row("userId", req.requireUser(), "liveId", req.param("liveId", ""),
                    "infoType", req.param("infoType", ""), "createTime", Util.now()));
            return null;
        });

        s.route("/tencent/infoMember", req -> {
            String me = req.userId();
            Map<String, Object> u = Util.user(st, req.param("userId", ""));
            if (u == null) {
                throw new ApiException(20001, "User does not exist");
            }
            String id = (String) u.get("userId");
            // silenced in this live's room: the host's last word on it was not "0"
            Map<String, Object> l = st.first("lives", r -> r.get("id").equals(req.param("liveId")));
            String room = l == null ? "" : String.valueOf(l.get("chatRoomId"));
            Map<String, Object> last = null;
            for (Map<String, Object> r : st.find("silenced", r -> id.equals(r.get("userId")) && room.equals(r.get("chatRoomId")))) {
                last = r;
            }
            return row("userName", u.get("nickName"), "picture", u.get("picture"),
                    "attention", ProfileRoutes.count(st, "follows", id, "userId"), "fans", ProfileRoutes.count(st, "follows", id, "followId"),
                    "isFollowed", me != null && SocialRoutes.follows(st, me, id) ? "1" : "0", "certificationName", u.get("certificationName"),
                    "isSilenced", last != null && !"0".equals(last.get("seconds")) ? 1 : 0);
        });

        s.route("/tencent/getPopularity", req -> {
            Map<String, Object> l = live(st, req.param("liveId", ""));
            return row("popularity", Paging.num(l.get("popularity")), "watchCount", (int) Paging.num(l.get("watchCount")),
                    "watchNumber", (int) Paging.num(l.get("watchNumber")));
        });

        s.route("/tencent/setHls", req -> {
            own(st, req).put("hls", req.param("hls", ""));
            return null;
        });

        s.route("/tencent/setVod", req -> {
            own(st, req).put("fileIds", Util.list(req.param("fileIds")));
            return null;
        });

        s.route("/tencent/getReturnUrl", req -> row("url", live(st, req.param("liveId", "")).get("hls")));

        s.route("/tencent/appLiveUserHbean", req -> row("Hbean", Ledger.balance(st, req.param("userId", req.requireUser()), Ledger.HBEAN)));

        s.route("/tencent/silenced", req -> {
            st.insert("silenced", row("userId", req.param("silenced", ""), "chatRoomId", req.param("chatRoomId", ""),
                    "seconds", req.param("long", "0"), "by", req.requireUser(), "createTime", Util.now()));
            return null;
        });

        // The sender pays, the host earns, the live gains popularity.
        s.route("/tencent/sendGiftMsg", req -> {
            String me = req.requireUser();
            Map<String, Object> l = live(st, req.param("liveId", ""));
            Object[] g = null;
            for (Object[] x : GIFTS) {
                if (x[0].equals(req.param("giftId"))) {
                    g = x;
                }
            }
            if (g == null) {
                throw new ApiException(30008, "No such gift");
            }
            return pay(st, me, l, (Integer) g[2], (Integer) g[3], "Gift " + g[1]);
        });

        s.route("/tencent/sendBarrageMsg", req -> {
            String me = req.requireUser();
            return pay(st, me, live(st, req.param("liveId", "")), BARRAGE_PRICE, BARRAGE_PRICE, "Danmaku");
        });

        s.route("/tencent/sendGroupMsg", req -> {
            st.insert("groupMessages", row("userId", req.requireUser(), "chatRoomId", req.param("chatRoomId", ""),
                    "msg", req.param("msg", ""), "createTime", Util.now()));
            return null;
        });

        s.route("/tencent/liveInfo", req -> watch(st, req.userId(), live(st, req.param("liveId", ""))));

        s.route("/tencent/getLiveFollow", req -> {
            String me = req.requireUser();
            return row("list", watches(st, me, Paging.byPage(sorted(st.find("lives", l -> !"0".equals(l.get("state"))
                    && SocialRoutes.follows(st, me, (String) l.get("hostUid")))), req, 20)));
        });

        s.route("/tencent/userVodList", req -> {
            String uid = req.param("userId", req.requireUser());
            return row("list", watches(st, req.userId(), Paging.byPage(Paging.newestFirst(st.find("lives",
                    l -> "2".equals(l.get("state")) && uid.equals(l.get("hostUid")))), req, 20)));
        });

        // Lives now first, then replays; type "0" = all, else one live type.
        s.route("/tencent/getPlayList", req -> {
            String type = req.param("type", "0");
            return row("list", watches(st, req.userId(), Paging.byPage(sorted(st.find("lives", l -> !"0".equals(l.get("state"))
                    && ("0".equals(type) || type.equals(l.get("type"))))), req, 20)));
        });

        s.route("/tencent/appLiveRecommendList", req -> watches(st, req.userId(), Paging.page(sorted(st.find("lives", l -> "1".equals(l.get("state")))), 1, 6)));

        s.route("/tencent/avSearch", req -> {
            String kw = req.param("keyword", "");
            String me = req.userId();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : st.table("users")) {
                if (!kw.isEmpty() && (String.valueOf(u.get("nickName")).contains(kw) || kw.equals(u.get("uid")))) {
                    String id = (String) u.get("userId");
                    out.add(row("userId", id, "userName", u.get("nickName"), "picture", u.get("picture"),
                            "age", SocialRoutes.age(String.valueOf(u.get("birthday"))), "gender", u.get("gender"),
                            "attention", me != null && SocialRoutes.follows(st, me, id) ? "1" : "0"));
                }
            }
            return out;
        });

        s.route("/tencent/liveSearch", req -> {
            String kw = req.param("keyword", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : sorted(st.find("lives", l -> !"0".equals(l.get("state")) && !kw.isEmpty()
                    && String.valueOf(l.get("title")).contains(kw)))) {
                out.add(row("chatRoomId", l.get("chatRoomId"), "title", l.get("title"), "userId", l.get("hostUid"),
                        "watchCount", String.valueOf(l.get("watchCount")), "isDel", "2".equals(l.get("state")) ? "1" : "0", "vRoomId", l.get("id")));
            }
            return out;
        });

        s.route("/tencent/playerRank", req -> {
            String me = req.userId();
            return row("hot", anchors(st, me, rank(st, 0)), "glamour", anchors(st, me, rank(st, 2)), "gift", anchors(st, me, rank(st, 3)));
        });

        // type 1 income in yuan, 2 H-beans received, 3 H-beans given in yuan (as the app labels them).
        s.route("/tencent/liveRank", req -> {
            String me = req.userId();
            int type = req.intParam("type", 1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : rank(st, type)) {
                Map<String, Object> u = Util.user(st, (String) r.get("userId"));
                out.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"),
                        "rank", String.valueOf(out.size() + 1), "value", type == 2 ? String.valueOf(r.get("value")) : WalletRoutes.money((Long) r.get("value")),
                        "isFollow", me != null && SocialRoutes.follows(st, me, (String) u.get("userId")) ? "1" : "0",
                        "certificationName", u.get("certificationName")));
            }
            return out;
        });

        s.route("/tencent/liveRankTop", req -> {
            String[] names = {"Income", "Glamour", "Generous"};
            List<Map<String, Object>> out = new ArrayList<>();
            for (int t = 1; t <= 3; t++) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> r : Paging.page(rank(st, t), 1, 3)) {
                    Map<String, Object> u = Util.user(st, (String) r.get("userId"));
                    list.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture")));
                }
                out.add(row("name", names[t - 1], "list", list));
            }
            return out;
        });

        s.route("/tencent/liveType", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < TYPES.length; i++) {
                out.add(row("type", String.valueOf(i), "name", TYPES[i], "picture", "livetype/" + i + ".png"));
            }
            return out;
        });

        s.route("/tencent/getCarouselList", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : st.table("liveAds")) {
                out.add(row("id", a.get("id"), "image", "liveads/" + a.get("id") + ".jpg"));
            }
            return out;
        });

        // An upcoming official live of the carousel; url lists its recordings (none are kept here).
        s.route("/tencent/getLiveDetail", req -> {
            String id = req.param("id", "");
            Map<String, Object> a = st.first("liveAds", r -> id.equals(r.get("id")));
            if (a == null) {
                throw new ApiException(20007, "No such live");
            }
            String state = Util.now().compareTo(String.valueOf(a.get("startDateTime"))) < 0 ? "0" : "2";
            // reserving it follows the official anchor
            Map<String, Object> o = official(st);
            String me = req.userId();
            return row("liveId", "", "userId", o.get("userId"), "nickName", o.get("nickName"), "picture", o.get("picture"), "title", a.get("title"),
                    "intro", a.get("intro"), "image", "liveads/" + id + ".jpg", "url", new String[0],
                    "startDateTime", a.get("startDateTime"), "state", state,
                    "isFollow", me != null && SocialRoutes.follows(st, me, (String) o.get("userId")) ? "1" : "0");
        });

        s.route("/tencent/appLiveGiftList", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object[] g : GIFTS) {
                out.add(row("id", g[0], "name", g[1], "listImg", "gifts/" + g[0] + ".png", "priceNum", String.valueOf(g[2]),
                        "popularity", g[3], "isHit", g[4]));
            }
            return out;
        });

        // count: the sharer's H-bean balance
        s.route("/tencent/shareBack", req -> {
            String me = req.requireUser();
            long points = Ledger.rewardOncePerDay(st, me, "Live share", SHARE_POINTS);
            return row("des", points == 0 ? "Thanks for sharing" : "Shared, +" + points + " points",
                    "count", String.valueOf(Ledger.balance(st, me, Ledger.HBEAN)));
        });

        s.route("/tencent/addScoreByShareOldLive", req -> {
            long points = Ledger.rewardOncePerDay(st, req.requireUser(), "Replay share", SHARE_POINTS);
            return row("score", String.valueOf(points), "des", points == 0 ? "Thanks for sharing" : "Shared, +" + points + " points");
        });
    }

    /** The account that hosts the carousel's official lives, made when first asked for. */
    static Map<String, Object> official(Store st) {
        synchronized (st) {
            Map<String, Object> o = st.first("users", r -> OFFICIAL.equals(r.get("nickName")));
            return o != null ? o : AccountRoutes.newUser(st, OFFICIAL, "", "1");
        }
    }

    static Map<String, Object> live(Store st, String id) {
        Map<String, Object> l = st.first("lives", r -> id.equals(r.get("id")));
        if (l == null) {
            throw new ApiException(20007, "No such live");
        }
        return l;
    }

    /** The caller's own live (liveId). */
    static Map<String, Object> own(Store st, Request req) {
        Map<String, Object> l = live(st, req.param("liveId", ""));
        if (!req.requireUser().equals(l.get("hostUid"))) {
            throw new ApiException(30008, "Not your live");
        }
        return l;
    }

    private static Map<String, Object> pay(Store st, String me, Map<String, Object> l, int price, int popularity, String what) {
        String host = (String) l.get("hostUid");
        synchronized (st) {
            Ledger.debit(st, me, Ledger.HBEAN, price, what + " to live " + l.get("id"), host, 61022, "Not enough H-beans");
            Ledger.add(st, host, Ledger.REVENUE, price, what + " received", me);
            l.put("popularity", Paging.num(l.get("popularity")) + popularity);
        }
        return row("heabenNum", Ledger.balance(st, me, Ledger.HBEAN));
    }

    /** Lives now first, then the newest. */
    static List<Map<String, Object>> sorted(List<Map<String, Object>> lives) {
        List<Map<String, Object>> out = Paging.newestFirst(lives);
        out.sort((a, b) -> Boolean.compare("1".equals(b.get("state")), "1".equals(a.get("state"))));
        return out;
    }

    /** A live as the app's LiveWatch reads it. */
    static Map<String, Object> watch(Store st, String me, Map<String, Object> l) {
        Map<String, Object> u = Util.user(st, (String) l.get("hostUid"));
        String hls = String.valueOf(l.get("hls"));
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("liveId", l.get("id"));
        w.put("chatRoomId", l.get("chatRoomId"));
        w.put("hostUid", l.get("hostUid"));
        w.put("hostImg", u == null ? "" : u.get("picture"));
        w.put("hostUsername", u == null ? "" : u.get("nickName"));
        w.put("nickName", u == null ? "" : u.get("nickName"));
        w.put("picture", u == null ? "" : u.get("picture"));
        w.put("isOffiUser", "0");
        w.put("certificationName", u == null ? "0" : u.get("certificationName"));
        w.put("title", l.get("title"));
        w.put("cover", l.get("cover"));
        w.put("hls", hls);
        w.put("playSet", hls.isEmpty() ? new String[0] : new String[]{hls});
        w.put("watchCount", String.valueOf(l.get("watchCount")));
        w.put("watchNumber", String.valueOf(l.get("watchNumber")));
        w.put("replay", "2".equals(l.get("state")) ? 1 : 0);
        w.put("createTimeStamp", l.get("createTimeStamp"));
        w.put("createDateTime", l.get("createTimeStamp"));
        w.put("isFollow", me != null && SocialRoutes.follows(st, me, (String) l.get("hostUid")) ? "1" : "0");
        return w;
    }

    static List<Map<String, Object>> watches(Store st, String me, List<Map<String, Object>> lives) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : lives) {
            out.add(watch(st, me, l));
        }
        return out;
    }

    /** Users by popularity of their lives (0), H-beans received (1, 2) or given (3); those with nothing left out. */
    static List<Map<String, Object>> rank(Store st, int type) {
        Map<String, Long> sums = new LinkedHashMap<>();
        if (type == 0) {
            for (Map<String, Object> l : st.table("lives")) {
                sums.merge((String) l.get("hostUid"), Paging.num(l.get("popularity")), Long::sum);
            }
        } else {
            for (Map<String, Object> r : st.table("ledger")) {
                long a = Paging.num(r.get("amount"));
                if ((type == 1 || type == 2) && Ledger.REVENUE.equals(r.get("kind")) && a > 0) {
                    sums.merge((String) r.get("userId"), a, Long::sum);
                } else if (type == 3 && Ledger.HBEAN.equals(r.get("kind")) && a < 0 && !"".equals(r.get("otherUserId"))) {
                    sums.merge((String) r.get("userId"), -a, Long::sum);
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        sums.forEach((u, v) -> {
            if (v > 0 && Util.user(st, u) != null) {
                out.add(row("userId", u, "value", v));
            }
        });
        out.sort((a, b) -> Long.compare((Long) b.get("value"), (Long) a.get("value")));
        return out;
    }

    private static List<Map<String, Object>> anchors(Store st, String me, List<Map<String, Object>> ranked) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : Paging.page(ranked, 1, 20)) {
            Map<String, Object> u = Util.user(st, (String) r.get("userId"));
            String id = (String) u.get("userId");
            out.add(row("hostUid", id, "hostImg", u.get("picture"), "hostUsername", u.get("nickName"),
                    "playTimes", String.valueOf(st.find("lives", l -> id.equals(l.get("hostUid")) && !"0".equals(l.get("state"))).size()),
                    "fansMember", ProfileRoutes.count(st, "follows", id, "followId"),
                    "isFollow", me != null && SocialRoutes.follows(st, me, id) ? "1" : "0"));
        }
        return out;
    }
}
