// Replacement for the app's backend server: themed (pattern) runs, a catalogue the server ships, their records and ranking, and the distance leaderboards (all, friends, clubs).
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/** Games are seeded into "games"; a run with that gameId counts for it (runs.isOverGame = finished). */
public class GameRoutes implements Routes {
    /** id, title, theme (pattern), province, city centre lat, lng, address, shape. */
    static final Object[][] GAMES = {
            {"1", "Heart of the park", "heart", "Shanghai", 31.2304, 121.4737, "People's Park", "heart"},
            {"2", "Lakeside square", "square", "Zhejiang", 30.2590, 120.1480, "West Lake", "square"},
    };

    /** The route of a shape around a centre: [[lat, lng], ...], about 1 km across. */
    static List<double[]> shape(String kind, double lat, double lng) {
        List<double[]> pts = new ArrayList<>();
        double r = 0.005;
        if (kind.equals("square")) {
            double[][] c = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}, {-1, -1}};
            for (double[] p : c) {
                pts.add(new double[]{lat + p[0] * r, lng + p[1] * r});
            }
        } else {
            for (int i = 0; i <= 24; i++) {
                double t = 2 * Math.PI * i / 24;
                double x = 16 * Math.pow(Math.sin(t), 3) / 16;
                double y = (13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t)) / 16;
                pts.add(new double[]{lat + y * r, lng + x * r});
            }
        }
        return pts;
    }

    static double length(List<double[]> pts) {
        double km = 0;
        for (int i = 1; i < pts.size(); i++) {
            km += Util.km(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        }
        return km * 1000;
    }

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();
        for (Object[] g : GAMES) {
            List<double[]> pts = shape((String) g[7], (Double) g[4], (Double) g[5]);
            st.insert("games", row("title", g[1], "theme", g[2], "src", "games/" + g[0] + ".png", "level", "1", "area", g[3],
                    "provinceId", g[0], "provinceName", g[3], "lat", String.valueOf(g[4]), "lng", String.valueOf(g[5]),
                    "address", g[6], "distance", String.valueOf((long) length(pts)), "gameDesc", "Run the shape of a " + g[7] + ".",
                    "section", ReplacementServer.GSON.toJson(new double[][]{{0, pts.size() - 1}}),
                    "lgtset", ReplacementServer.GSON.toJson(pts), "shareurl", ReplacementServer.baseUrl() + "/pages/game/" + g[0],
                    "isDel", 0, "modifytime", Util.now()));
        }

        // Games changed after modifytime ("0" = all), with their participants as hotnum.
        s.route("/game/getRankData", req -> {
            String after = req.param("modifytime", "0");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : st.find("games", g -> String.valueOf(g.get("modifytime")).compareTo(after) > 0)) {
                // the catalogue only: the route (lgtSet, section) comes with a game's detail
                Map<String, Object> row = game(st, g);
                row.remove("lgtSet");
                row.remove("section");
                out.add(row);
            }
            return out;
        });

        s.route("/game/getGameDetail", req -> game(st, find(st, req.param("id", ""))));
        s.route("/game/getGameAllDetail", req -> game(st, find(st, req.param("id", ""))));

        s.route("/game/getAppGameListBySort", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : st.table("games")) {
                out.add(row("gameId", g.get("id"), "number", players(st, (String) g.get("id"))));
            }
            out.sort((a, b) -> Integer.compare((Integer) b.get("number"), (Integer) a.get("number")));
            return Paging.byPage(out, req, 20);
        });

        // Who finished the most pattern runs; type "month" = this month, else all time; 900 when none.
        s.route("/rankinglist/getGameByTime", req -> {
            String from = "month".equals(req.param("type")) ? Util.today().substring(0, 8) + "01" : "";
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : st.table("users")) {
                String id = (String) u.get("userId");
                int n = st.find("runs", r -> id.equals(r.get("userId")) && Paging.num(r.get("isOverGame")) == 1
                        && Paging.num(r.get("isDel")) == 0 && String.valueOf(r.get("startDateTime")).compareTo(from) >= 0).size();
                if (n > 0) {
                    out.add(row("userId", id, "nickName", u.get("nickName"), "picture", u.get("picture"), "num", String.valueOf(n)));
                }
            }
            if (out.isEmpty()) {
                throw new ApiException(900, "Nobody has finished a pattern run yet");
            }
            out.sort((a, b) -> Integer.compare(Integer.parseInt((String) b.get("num")), Integer.parseInt((String) a.get("num"))));
            return row("data", out);
        });

        s.route("/user/allGameRecordList", req -> {
            String uid = req.param("user_Id", req.requireUser()).trim();
            Map<String, Object> user = Util.user(st, uid);
            List<Map<String, Object>> records = new ArrayList<>();
            // num, sumTime, sumDistance: the finished pattern runs; sumUserRecord: metres of all pattern runs tried
            double sum = 0;
            double tried = 0;
            long time = 0;
            for (Map<String, Object> r : Paging.newestFirst(st.find("runs", r -> uid.equals(r.get("userId")) && !"0".equals(r.get("gameId"))
                    && Paging.num(r.get("isDel")) == 0))) {
                tried += Stats.dist(r);
                if (Paging.num(r.get("isOverGame")) != 1) {
                    continue;
                }
                Map<String, Object> g = st.first("games", x -> x.get("id").equals(r.get("gameId")));
                sum += Stats.dist(r);
                time += Paging.num(r.get("time"));
                records.add(row("gameId", r.get("gameId"), "gameTitle", g == null ? "" : g.get("title"), "distance", String.valueOf((long) Stats.dist(r)),
                        "time", String.valueOf(r.get("time")), "cityId", g == null ? "" : g.get("provinceId"), "createDateTime", r.get("endDateTime")));
            }
            return row("num", String.valueOf(records.size()), "sumTime", String.valueOf(time), "sumDistance", String.valueOf((long) sum),
                    "sumUserRecord", String.valueOf((long) tried), "userName", user == null ? "" : user.get("nickName"),
                    "userPic", user == null ? "" : user.get("picture"), "gameRecord", records);
        });

        // Distance leaderboards: typeTime day/week/month; keyset pages after (lastDistance, lastUser/GroupId).
        s.route("/rankinglist/getListByTime", req -> board(st, req, users(st, req, false), "userId", false));
        s.route("/rankinglist/getSelfListByTime", req -> board(st, req, users(st, req, false), "userId", true));
        s.route("/rankinglist/getListFriendsByTime", req -> board(st, req, users(st, req, true), "userId", false));
        s.route("/rankinglist/getSelfListFriendsByTime", req -> board(st, req, users(st, req, true), "userId", true));
        s.route("/rankinglist/getListGroupByTime", req -> board(st, req, groups(st, req), "groupId", false));
        s.route("/rankinglist/getSelfListGroupByTime", req -> board(st, req, groups(st, req), "groupId", true));

        s.route("/user/MyMontion", req -> {
            String me = req.requireUser();
            String month = req.param("time", "");
            String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : Paging.newestFirst(st.find("runs", r -> me.equals(r.get("userId")) && Paging.num(r.get("isDel")) == 0
                    && String.valueOf(r.get("startDateTime")).startsWith(prefix)))) {
                list.add(RunRoutes.record(st, r));
            }
            return row("list", list);
        });
    }

    static Map<String, Object> find(Store st, String id) {
        Map<String, Object> g = st.first("games", x -> id.equals(x.get("id")));
        if (g == null) {
            throw new ApiException(20007, "No such pattern run");
        }
        return g;
    }

    static int players(Store st, String gameId) {
        return (int) st.find("runs", r -> gameId.equals(r.get("gameId")) && Paging.num(r.get("isDel")) == 0)
                .stream().map(r -> r.get("userId")).distinct().count();
    }

    /** RunData, with lgtSet as {lgtset: "[[lat,lng],...]"}. */
    static Map<String, Object> game(Store st, Map<String, Object> g) {
        Map<String, Object> out = row("id", g.get("id"), "hotnum", players(st, (String) g.get("id")), "lgtSet", row("lgtset", g.get("lgtset")));
        for (String k : new String[]{"title", "theme", "src", "level", "area", "provinceId", "provinceName", "lng", "lat", "address",
                "distance", "gameDesc", "section", "shareurl", "isDel", "modifytime"}) {
            out.put(k, g.get(k));
        }
        return out;
    }

    static String since(String typeTime) {
        switch (typeTime) {
            case "day":
                return ClubRoutes.fmt(ClubRoutes.day(0));
            case "week":
                return RunRoutes.weekStart(0);
            case "month":
                return Util.today().substring(0, 8) + "01 00:00:00";
            default:
                return "";
        }
    }

    /** Everyone (or me and my friends) with metres run in the period: [{userId, nickName, picture, sex, m}]. */
    static List<Map<String, Object>> users(Store st, Request req, boolean friends) {
        String me = req.userId();
        String from = since(req.param("typeTime", "day"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : st.table("users")) {
            String id = (String) u.get("userId");
            if (friends && (me == null || (!id.equals(me) && !SocialRoutes.friends(st, me, id)))) {
                continue;
            }
            out.add(row("userId", id, "nickName", u.get("nickName"), "picture", u.get("picture"), "sex", u.get("gender"),
                    "m", Stats.distanceBetween(st, id, from, null)));
        }
        return out;
    }

    static List<Map<String, Object>> groups(Store st, Request req) {
        String from = since(req.param("typeTime", "day"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : st.find("groups", ClubRoutes::live)) {
            double m = 0;
            for (Map<String, Object> mem : ClubRoutes.members(st, (String) g.get("id"))) {
                m += Stats.distanceBetween(st, (String) mem.get("userId"), from, null);
            }
            out.add(row("groupId", g.get("id"), "groupName", g.get("groupName"), "groupImg", g.get("groupImg"), "m", m));
        }
        return out;
    }

    /**
     * RankingActivity_Ranking data: rows with distance, by distance then id; "self" gives the caller's
     * (or the caller's club's) own row first, ds "0" when unranked.
     */
    static Map<String, Object> board(Store st, Request req, List<Map<String, Object>> rows, String key, boolean self) {
        rows.sort((a, b) -> {
            int c = Double.compare((Double) b.get("m"), (Double) a.get("m"));
            return c != 0 ? c : Long.compare(Paging.num(a.get(key)), Paging.num(b.get(key)));
        });
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if ((Double) r.get("m") > 0) {
                r.put("rowno", String.valueOf(ranked.size() + 1));
                r.put("ds", String.valueOf((long) (double) (Double) r.get("m")));
                ranked.add(r);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (self) {
            String me = req.userId();
            String mine = me;
            if (key.equals("groupId") && me != null) {
                Map<String, Object> mem = st.first("groupMembers", m -> me.equals(m.get("userId")) && "1".equals(m.get("isPass")));
                mine = mem == null ? null : (String) mem.get("groupId");
            }
            Map<String, Object> own = null;
            for (Map<String, Object> r : rows) {
                if (r.get(key).equals(mine)) {
                    own = r;
                }
            }
            if (own != null) {
                own.putIfAbsent("rowno", "0");
                own.putIfAbsent("ds", "0");
                own.remove("m");
                list.add(own);
            }
        } else {
            String lastD = req.param("lastDistance", "max");
            long lastId = Paging.num(req.param(key.equals("groupId") ? "lastGroupId" : "lastUserId", "0"));
            for (Map<String, Object> r : ranked) {
                double m = (Double) r.get("m");
                boolean after = "max".equals(lastD) || m < Util.dbl(lastD)
                        || (m == Util.dbl(lastD) && Paging.num(r.get(key)) > lastId);
                if (after && list.size() < 20) {
                    list.add(r);
                }
            }
            for (Map<String, Object> r : list) {
                r.remove("m");
            }
        }
        Map<String, Object> last = list.isEmpty() ? null : list.get(list.size() - 1);
        return row("count", String.valueOf(ranked.size()), "lastDistance", last == null ? "0" : last.get("ds"),
                "lastUserId", last == null ? "0" : last.get(key), "cache", "0", "list", list);
    }
}
