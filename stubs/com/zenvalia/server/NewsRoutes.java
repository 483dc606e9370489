// Replacement for the app's backend server: news (a catalogue the server ships) with counters and comments, home-page content (recommendations, ads, topics), simple web pages.
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/**
 * Tables: newsClasses, news (seeded), newsPraise {newsId, userId}, newsComments {newsId, userId, content,
 * replyUserId, replyId, createDateTime (unix s), isDel}.
 */
public class NewsRoutes implements Routes {
    static final String[] CLASSES = {"Training tips", "Races", "Gear"};
    /** class index, title, summary. */
    static final Object[][] NEWS = {
            {0, "How to warm up before a run", "Five minutes that save your knees."},
            {0, "Easy runs: why slow makes you fast", "Most of your weekly distance should feel easy."},
            {1, "Spring race calendar", "The city 10 km and the lake half marathon open sign-up."},
            {1, "Your first half marathon", "A twelve-week plan from 5 km to 21 km."},
            {2, "Choosing running shoes", "Fit first, then cushioning, then looks."},
            {2, "Running in the rain", "What to wear and what to leave at home."},
    };
    static final String[] ADS = {"Join a club near you", "Try a training course"};

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();
        for (String c : CLASSES) {
            st.insert("newsClasses", row("name", c));
        }
        for (Object[] n : NEWS) {
            Map<String, Object> r = st.insert("news", row("classId", String.valueOf((Integer) n[0] + 1), "title", n[1], "desc", n[2],
                    "createDateTime", Util.now(), "browseCount", 0, "operUserId", "0"));
            r.put("imgPath", "news/" + r.get("id") + ".jpg");
        }

        s.route("/news/getNewsClassInfo", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : st.table("newsClasses")) {
                out.add(row("id", c.get("id"), "name", c.get("name")));
            }
            return out;
        });

        s.route("/news/getNewsListByAppCat", req -> {
            String classId = req.param("classId", "");
            List<Map<String, Object>> rows = st.find("news", n -> classId.isEmpty() || classId.equals(n.get("classId")));
            return row("list", newsList(Paging.byLastId(rows, req, 10)));
        });

        s.route("/news/getRecNewsList", req -> row("list", newsList(Paging.byLastId(st.table("news"), req, 10))));

        // The newest article, as one object under list.
        s.route("/news/getAppTop", req -> {
            Map<String, Object> n = Paging.newestFirst(st.table("news")).get(0);
            return row("list", row("id", n.get("id"), "title", n.get("title"), "url", pageUrl(n), "operUserId", n.get("operUserId"),
                    "createDateTime", n.get("createDateTime")));
        });

        // Yesterday's best runner, or a nudge when nobody ran.
        s.route("/news/getGreetingsRankOne", req -> {
            String from = ClubRoutes.fmt(ClubRoutes.day(-1));
            String to = ClubRoutes.fmt(ClubRoutes.day(0));
            String best = null;
            double bestD = 0;
            for (Map<String, Object> u : st.table("users")) {
                double d = Stats.distanceBetween(st, (String) u.get("userId"), from, to);
                if (d > bestD) {
                    bestD = d;
                    best = (String) u.get("nickName");
                }
            }
            return best == null ? "Nobody ran yesterday. Be the first today!"
                    : String.format("Yesterday's top runner: %s, %.2f km", best, bestD / 1000);
        });

        // Opening an article counts a view.
        s.route("/news/getNewsHeat", req -> {
            Map<String, Object> n = news(st, req.param("id", ""));
            String id = (String) n.get("id");
            String me = req.userId();
            n.put("browseCount", Paging.num(n.get("browseCount")) + 1);
            return row("browseCount", String.valueOf(n.get("browseCount")),
                    "praiseCount", String.valueOf(st.find("newsPraise", r -> id.equals(r.get("newsId"))).size()),
                    "commentCount", String.valueOf(comments(st, id).size()),
                    "isPraise", me != null && praised(st, id, me) ? "1" : "0",
                    "imgPath", n.get("imgPath"), "shareUrl", pageUrl(n), "url", pageUrl(n));
        });

        // Like or unlike.
        s.route("/news/updateNewPraise", req -> {
            String me = req.requireUser();
            String id = (String) news(st, req.param("id", "")).get("id");
            synchronized (st) {
                if (praised(st, id, me)) {
                    st.remove("newsPraise", r -> id.equals(r.get("newsId")) && me.equals(r.get("userId")));
                } else {
                    st.insert("newsPraise", row("newsId", id, "userId", me));
                }
            }
            return row("isPraise", praised(st, id, me) ? "1" : "0",
                    "praiseCount", String.valueOf(st.find("newsPraise", r -> id.equals(r.get("newsId"))).size()));
        });

        s.route("/news/getNewComment", req -> {
            String id = req.param("id", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : Paging.byLastId(comments(st, id), req, 20)) {
                Map<String, Object> u = Util.user(st, (String) c.get("userId"));
                Map<String, Object> to = Util.user(st, (String) c.get("replyUserId"));
                out.add(row("id", c.get("id"), "userId", c.get("userId"), "userName", u == null ? "" : u.get("nickName"),
                        "pic", u == null ? "" : u.get("picture"), "content", c.get("content"), "createDateTime", c.get("createDateTime"),
                        "isreply", to == null ? "0" : "1", "replyUserId", c.get("replyUserId"), "replyName", to == null ? "" : to.get("nickName")));
            }
            return out;
        });

        s.route("/news/addNewComment", req -> {
            String me = req.requireUser();
            String id = (String) news(st, req.param("commentKey", "")).get("id");
            Map<String, Object> c = st.insert("newsComments", row("newsId", id, "userId", me, "content", req.param("content", ""),
                    "replyUserId", req.param("replyUserId", ""), "replyId", req.param("replyId", ""),
                    "createDateTime", String.valueOf(System.currentTimeMillis() / 1000), "isDel", 0));
            return row("insertId", c.get("id"));
        });

        s.route("/news/deleteNewComment", req -> {
            String me = req.requireUser();
            MomentRoutes.own(st, "newsComments", req.param("id", ""), me).put("isDel", 1);
            return null;
        });

        s.route("/index/newRecommend", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> hot = new ArrayList<>(st.table("news"));
            hot.sort((a, b) -> Long.compare(Paging.num(b.get("browseCount")), Paging.num(a.get("browseCount"))));
            for (Map<String, Object> n : Paging.page(hot, 1, 5)) {
                out.add(row("id", n.get("id"), "title", n.get("title"), "imgUrl", n.get("imgPath"), "linkUrl", pageUrl(n),
                        "bewrite", n.get("desc"), "relevanceId", n.get("id")));
            }
            return out;
        });

        // Topics: the moment tags.
        s.route("/index/getListByIndextagRecommend", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : st.table("tags")) {
                out.add(row("id", t.get("id"), "title", t.get("name"), "imgUrl", "tags/" + t.get("id") + ".jpg", "linkUrl", "",
                        "bewrite", "Moments about " + t.get("name"), "relevanceId", t.get("id")));
            }
            return out;
        });

        s.route("/index/subjectPic", req -> row("imgUrl", "subject/1.jpg", "url", ReplacementServer.baseUrl() + "/pages/subject"));

        s.route("/game/getAppAdvertisementList", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < ADS.length; i++) {
                out.add(row("imgUrl", "ads/" + (i + 1) + ".jpg", "url", ReplacementServer.baseUrl() + "/pages/ad/" + (i + 1)));
            }
            return out;
        });

        s.route("/site/shareRedApp", req -> row("id", req.param("id", "1"), "title", "Run with me",
                "desc", "Record your runs, join clubs and train together.", "img", ReplacementServer.baseUrl() + "/files/share/app.jpg",
                "url", ReplacementServer.baseUrl() + "/pages/app", "operUserId", "0", "createDateTime", Util.now()));

        // Web pages the app opens (news articles, FAQ, agreement, ads): small HTML made here.
        s.raw("/pages/", (req, ex) -> page(ex, st, req.path()));
        s.raw("/phonecms/", (req, ex) -> page(ex, st, req.path()));
    }

    private static void page(com.sun.net.httpserver.HttpExchange ex, Store st, String path) throws java.io.IOException {
        String title = path.substring(path.lastIndexOf('/') + 1);
        String body = "";
        if (path.startsWith("/pages/news/")) {
            Map<String, Object> n = st.first("news", r -> title.equals(r.get("id")));
            if (n != null) {
                body = "<h1>" + n.get("title") + "</h1><p>" + n.get("desc") + "</p>";
            }
        }
        if (body.isEmpty()) {
            body = "<h1>" + title + "</h1><p>" + path + "</p>";
        }
        ReplacementServer.sendPage(ex, title, body);
    }

    static String pageUrl(Map<String, Object> n) {
        return ReplacementServer.baseUrl() + "/pages/news/" + n.get("id");
    }

    static Map<String, Object> news(Store st, String id) {
        Map<String, Object> n = st.first("news", r -> id.equals(r.get("id")));
        if (n == null) {
            throw new ApiException(20007, "No such article");
        }
        return n;
    }

    static boolean praised(Store st, String newsId, String userId) {
        return st.first("newsPraise", r -> newsId.equals(r.get("newsId")) && userId.equals(r.get("userId"))) != null;
    }

    static List<Map<String, Object>> comments(Store st, String newsId) {
        return st.find("newsComments", r -> newsId.equals(r.get("newsId")) && Paging.num(r.get("isDel")) == 0);
    }

    private static List<Map<String, Object>> newsList(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : rows) {
            out.add(row("id", n.get("id"), "title", n.get("title"), "imgPath", n.get("imgPath"), "url", pageUrl(n),
                    "desc", n.get("desc"), "createDateTime", n.get("createDateTime")));
        }
        return out;
    }
}
