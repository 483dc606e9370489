// Replacement for the app's backend server: favourites (collections) and push-reminder settings.
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/**
 * Tables: collections {userId, url, img, title, createTime}, settings {userId, planSwitch, allPush},
 * pushSettings {userId, followId, isPush}.
 */
public class SettingsRoutes implements Routes {

    /** The user's settings row, made on first use (reminders on). */
    static synchronized Map<String, Object> setting(Store st, String userId) {
        Map<String, Object> s = st.first("settings", r -> userId.equals(r.get("userId")));
        return s != null ? s : st.insert("settings", row("userId", userId, "planSwitch", 1, "allPush", 1));
    }

    static int isPush(Store st, String userId, String followId) {
        Map<String, Object> p = st.first("pushSettings", r -> userId.equals(r.get("userId")) && followId.equals(r.get("followId")));
        return p == null ? (int) Paging.num(setting(st, userId).get("allPush")) : (int) Paging.num(p.get("isPush"));
    }

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/user/getCollectionList", req -> {
            String me = req.requireUser();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : Paging.newestFirst(st.find("collections", r -> me.equals(r.get("userId"))))) {
                // a saved article page of this server is a news item (type 1), anything else a web page (type 2)
                String url = (String) c.get("url");
                String news = ReplacementServer.baseUrl() + "/pages/news/";
                boolean isNews = url.startsWith(news);
                out.add(row("id", c.get("id"), "userId", Integer.parseInt(me), "type", isNews ? 1 : 2,
                        "informationId", isNews ? url.substring(news.length()) : "",
                        "url", url, "img", c.get("img"), "title", c.get("title"), "createTime", c.get("createTime")));
            }
            return out;
        });

        s.route("/user/setCollection", req -> {
            String me = req.requireUser();
            String url = req.param("url", "");
            synchronized (st) {
                if (st.first("collections", r -> me.equals(r.get("userId")) && url.equals(r.get("url"))) != null) {
                    throw new ApiException(30008, "Already in your favourites");
                }
                st.insert("collections", row("userId", me, "url", url, "img", req.param("img", ""),
                        "title", req.param("title", ""), "createTime", Util.now()));
            }
            return null;
        });

        s.route("/user/delCollection", req -> {
            String me = req.requireUser();
            List<String> ids = Util.list(req.param("cid"));
            st.remove("collections", r -> me.equals(r.get("userId")) && ids.contains(r.get("id")));
            return null;
        });

        // The people I follow with their live-reminder switch, and the training-plan switch.
        s.route("/tencent/getFollowList", req -> {
            String me = req.requireUser();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : Paging.byPage(Paging.newestFirst(st.find("follows", r -> me.equals(r.get("userId")))), req, 20)) {
                Map<String, Object> u = Util.user(st, (String) f.get("followId"));
                if (u != null) {
                    list.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"),
                            "isPush", isPush(st, me, (String) u.get("userId"))));
                }
            }
            return row("planSwitch", (int) Paging.num(setting(st, me).get("planSwitch")), "list", list);
        });

        s.route("/tencent/switchPush", req -> {
            String me = req.requireUser();
            String followId = req.param("followId", "");
            Map<String, Object> p = st.first("pushSettings", r -> me.equals(r.get("userId")) && followId.equals(r.get("followId")));
            if (p == null) {
                p = st.insert("pushSettings", row("userId", me, "followId", followId));
            }
            p.put("isPush", req.intParam("operate", 1));
            return null;
        });

        // One switch for all: every per-anchor choice follows it.
        s.route("/tencent/switchAllPush", req -> {
            String me = req.requireUser();
            setting(st, me).put("allPush", req.intParam("operate", 1));
            st.remove("pushSettings", r -> me.equals(r.get("userId")));
            return null;
        });
    }
}
