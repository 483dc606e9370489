// Replacement for the app's backend server: follows, friends, fans, black list, people search and recommendations, reports, locations.
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/**
 * Tables: follows {userId, followId, createTime} (a friend = a follow both ways),
 * blacklist {userId, blackUserId}, locations {userId, lat, lng, deviceToken, time}, reports.
 */
public class SocialRoutes implements Routes {

    static boolean follows(Store st, String userId, String followId) {
        return st.first("follows", r -> userId.equals(r.get("userId")) && followId.equals(r.get("followId"))) != null;
    }

    static boolean friends(Store st, String a, String b) {
        return follows(st, a, b) && follows(st, b, a);
    }

    static boolean blocked(Store st, String userId, String blackUserId) {
        return st.first("blacklist", r -> userId.equals(r.get("userId")) && blackUserId.equals(r.get("blackUserId"))) != null;
    }

    static Map<String, Object> location(Store st, String userId) {
        return userId == null ? null : st.first("locations", r -> userId.equals(r.get("userId")));
    }

    /** One person of a FriendDTO list; id is the row the list pages by. */
    static Map<String, Object> person(Store st, String me, Map<String, Object> u, Object id, String createTime) {
        String uid = (String) u.get("userId");
        double mine = me == null ? 0 : Stats.totalDistance(st, me);
        double theirs = Stats.totalDistance(st, uid);
        return row("id", String.valueOf(id), "userId", uid, "nickName", u.get("nickName"), "picture", u.get("picture"),
                "gender", u.get("gender"), "age", age(String.valueOf(u.get("birthday"))),
                "totalDistance", String.valueOf((long) theirs), "realName", "",
                "levelName", Stats.runLevel(st, uid)[1], "distance", String.format("%.2f", (theirs - mine) / 1000),
                "isOffiUser", "0", "isFriends", me != null && friends(st, me, uid) ? "1" : "0", "actId", "0",
                "createTime", createTime, "certificationName", u.get("certificationName"));
    }

    static String age(String birthday) {
        try {
            int y = Integer.parseInt(birthday.substring(0, 4));
            return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - y);
        } catch (RuntimeException e) {
            return "";
        }
    }

    static Map<String, Object> dto(Store st, String me, List<Map<String, Object>> users, int count) {
        return row("count", String.valueOf(count),
                "followNumber", String.valueOf(st.find("follows", r -> me.equals(r.get("userId"))).size()),
                "followedNumber", String.valueOf(st.find("follows", r -> me.equals(r.get("followId"))).size()),
                "users", users);
    }

    /** A follow-relation list, paged by startId/director over the relation row ids. */
    private static Map<String, Object> relationList(Store st, Request req, String me, List<Map<String, Object>> rels, String otherKey) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> r : Paging.byStartId(rels, req, 20)) {
            Map<String, Object> u = Util.user(st, (String) r.get(otherKey));
            if (u != null) {
                users.add(person(st, me, u, r.get("id"), (String) r.get("createTime")));
            }
        }
        return dto(st, me, users, rels.size());
    }

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/user/createFollowUser", req -> {
            String me = req.requireUser();
            String other = req.param("followId", "");
            if (Util.user(st, other) == null || other.equals(me)) {
                throw new ApiException(20001, "User does not exist");
            }
            synchronized (st) {
                if (follows(st, me, other)) {
                    throw new ApiException(1101, "Already following");
                }
                st.insert("follows", row("userId", me, "followId", other, "createTime", Util.now()));
            }
            return null;
        });

        s.route("/user/cancelUserFollow", req -> {
            String me = req.requireUser();
            String other = req.param("followId", "");
            st.remove("follows", r -> me.equals(r.get("userId")) && other.equals(r.get("followId")));
            return null;
        });

        s.route("/user/getUserFollow", req -> {
            String me = req.requireUser();
            return relationList(st, req, me, st.find("follows", r -> me.equals(r.get("userId"))), "followId");
        });

        s.route("/user/getUserFollowed", req -> {
            String me = req.requireUser();
            return relationList(st, req, me, st.find("follows", r -> me.equals(r.get("followId"))), "userId");
        });

        s.route("/user/getUserFriends", req -> {
            String me = req.requireUser();
            return relationList(st, req, me, st.find("follows", r -> me.equals(r.get("userId"))
                    && follows(st, (String) r.get("followId"), me)), "followId");
        });

        s.route("/user/putIMBlackList", req -> {
            String me = req.requireUser();
            for (String id : Util.list(req.param("blackUserIds"))) {
                if (!blocked(st, me, id) && Util.user(st, id) != null) {
                    st.insert("blacklist", row("userId", me, "blackUserId", id, "createTime", Util.now()));
                }
            }
            return null;
        });

        s.route("/user/removeIMBlackList", req -> {
            String me = req.requireUser();
            List<String> ids = Util.list(req.param("blackUserIds"));
            st.remove("blacklist", r -> me.equals(r.get("userId")) && ids.contains(r.get("blackUserId")));
            return null;
        });

        // Nickname search and nearby people: gender "-1" = any; with lat/lng the nearest first, distance in km.
        s.route("/user/searchUserList", req -> search(st, req, req.param("keyWord", "")));
        s.route("/user/searchUserListByName", req -> search(st, req, req.param("nickName", "")));

        // People I do not follow yet, the most active runners first.
        s.route("/user/getRecommendUser", req -> {
            String me = req.requireUser();
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> u : byDistance(st, me)) {
                users.add(person(st, me, u, u.get("userId"), ""));
            }
            List<Map<String, Object>> page = Paging.page(users, 1, 20);
            return dto(st, me, page, page.size());
        });

        s.route("/index/getIndexUserRecommend", req -> recommendGroups(st, req.userId()).get(0));
        s.route("/index/getIndexUserRecommendList", req -> recommendGroups(st, req.userId()));

        s.route("/user/informUser", req -> {
            st.insert("reports", row("userId", req.requireUser(), "kind", "user", "targetId", req.param("informUserId", ""),
                    "type", req.param("type", ""), "content", req.param("content", ""), "createTime", Util.now()));
            return null;
        });

        s.route("/location/notifyLocation", req -> {
            String me = req.requireUser();
            Map<String, Object> loc = location(st, me);
            if (loc == null) {
                loc = st.insert("locations", row("userId", me));
            }
            loc.put("lat", req.param("lat", ""));
            loc.put("lng", req.param("lng", ""));
            loc.put("deviceToken", req.param("deviceToken", ""));
            loc.put("time", Util.now());
            return null;
        });

        // Which of these phone numbers have an account: {msg:[{nickName, mobile, userId, isFollow}]}.
        s.route("/user/getRegisterUserInfo", req -> {
            String me = req.requireUser();
            List<Map<String, Object>> found = new ArrayList<>();
            for (String m : Util.list(req.param("mobiles"))) {
                String mobile = m.replaceAll("[^0-9]", "");
                Map<String, Object> u = AccountRoutes.byMobile(st, mobile);
                if (u != null && !me.equals(u.get("userId"))) {
                    found.add(row("nickName", u.get("nickName"), "mobile", mobile, "userId", u.get("userId"),
                            "isFollow", follows(st, me, (String) u.get("userId")) ? "1" : "0"));
                }
            }
            if (found.isEmpty()) {
                throw new ApiException(20008, "None of these contacts has an account");
            }
            return row("msg", found);
        });
    }

    /** Other users, not followed by me, by total distance run. */
    static List<Map<String, Object>> byDistance(Store st, String me) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> u : st.table("users")) {
            String id = (String) u.get("userId");
            if (!id.equals(me) && (me == null || !follows(st, me, id))) {
                users.add(u);
            }
        }
        users.sort((a, b) -> Double.compare(Stats.totalDistance(st, (String) b.get("userId")), Stats.totalDistance(st, (String) a.get("userId"))));
        return users;
    }

    /** RecomentFriend groups: {type (the title), users[{userId, nickName, picture}]}. */
    static List<Map<String, Object>> recommendGroups(Store st, String me) {
        List<Map<String, Object>> active = new ArrayList<>();
        for (Map<String, Object> u : Paging.page(byDistance(st, me), 1, 10)) {
            active.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"), "certificationName", u.get("certificationName")));
        }
        List<Map<String, Object>> fresh = new ArrayList<>();
        List<Map<String, Object>> users = Paging.newestFirst(st.table("users"));
        for (Map<String, Object> u : users) {
            if (fresh.size() < 10 && !u.get("userId").equals(me) && (me == null || !follows(st, me, (String) u.get("userId")))) {
                fresh.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"), "certificationName", u.get("certificationName")));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(row("type", "Active runners", "users", active));
        out.add(row("type", "New members", "users", fresh));
        return out;
    }

    private static Map<String, Object> search(Store st, Request req, String keyWord) {
        String me = req.requireUser();
        String gender = req.param("gender", "-1");
        double lat = Util.dbl(req.param("lat", ""));
        double lng = Util.dbl(req.param("lng", ""));
        Map<String, Object> myLoc = location(st, me);
        if (Double.isNaN(lat) && myLoc != null) {
            lat = Util.dbl(String.valueOf(myLoc.get("lat")));
            lng = Util.dbl(String.valueOf(myLoc.get("lng")));
        }
        boolean geo = keyWord.isEmpty() && !Double.isNaN(lat) && !Double.isNaN(lng);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> u : st.table("users")) {
            String id = (String) u.get("userId");
            if (id.equals(me) || blocked(st, id, me)) {
                continue;
            }
            if (!keyWord.isEmpty() && !String.valueOf(u.get("nickName")).contains(keyWord)) {
                continue;
            }
            if (!gender.isEmpty() && !gender.equals("-1") && !gender.equals(u.get("gender"))) {
                continue;
            }
            Map<String, Object> p = person(st, me, u, id, "");
            if (geo) {
                Map<String, Object> loc = location(st, id);
                if (loc == null || Double.isNaN(Util.dbl(String.valueOf(loc.get("lat"))))) {
                    continue;
                }
                double km = Util.km(lat, lng, Util.dbl(String.valueOf(loc.get("lat"))), Util.dbl(String.valueOf(loc.get("lng"))));
                p.put("distance", String.format("%.2f", km));
                p.put("km", km);
            }
            hits.add(p);
        }
        if (geo) {
            hits.sort((a, b) -> Double.compare((Double) a.get("km"), (Double) b.get("km")));
            hits.forEach(h -> h.remove("km"));
        }
        List<Map<String, Object>> page = Paging.byPage(hits, req, 10);
        return dto(st, me, page, hits.size());
    }
}
