// Replacement for the app's backend server: profile aggregates, daily sign-in, account bindings, phone verification.
package com.zenvalia.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.isEmpty;
import static com.zenvalia.server.Util.row;

/** Tables: signs {userId, day}; counts read from moments, collections, actMembers, lives, userMedals. */
public class ProfileRoutes implements Routes {
    static final String[] SITES = {"weixin", "qq", "sinaweibo"};
    /** Points for the first phone verification. */
    static final int VERIFY_POINTS = 10;

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/user/getUserWo", req -> {
            Map<String, Object> u = AccountRoutes.currentUser(st, req);
            String id = (String) u.get("userId");
            String mobile = String.valueOf(u.get("mobile"));
            return row("continuousLogin", (int) Paging.num(u.get("continuousLogin")),
                    "totalLogin", String.valueOf(u.get("totalLogin")),
                    "dynamic", count(st, "moments", id, "userId"),
                    "collection", count(st, "collections", id, "userId"),
                    "medal", String.valueOf(Medals.earnedIds(st, id).size()),
                    "isvalidMobile", isEmpty(mobile) ? 0 : 1, "mobile", mobile,
                    "totalFollow", count(st, "follows", id, "userId"),
                    "totalBeFollow", count(st, "follows", id, "followId"),
                    "totalActivity", count(st, "actMembers", id, "userId"),
                    "totalPlayBack", count(st, "lives", id, "hostUid"));
        });

        s.route("/user/getUserSportInfo", req -> {
            String id = req.param("userId", req.requireUser());
            List<Map<String, Object>> runs = Stats.runs(st, id);
            List<Map<String, Object>> trains = Stats.trainings(st, id);
            long time = 0;
            Map<String, Object> last = row("name", "", "title", "", "time", "", "dateTime", "");
            String lastAt = "";
            for (Map<String, Object> r : runs) {
                time += Paging.num(r.get("time"));
                if (String.valueOf(r.get("endDateTime")).compareTo(lastAt) > 0) {
                    lastAt = String.valueOf(r.get("endDateTime"));
                    last = row("name", "Run", "title", String.format("%.2f km", Stats.dist(r) / 1000),
                            "time", String.valueOf(r.get("time")), "dateTime", lastAt);
                }
            }
            for (Map<String, Object> t : trains) {
                time += Paging.num(t.get("time"));
                if (String.valueOf(t.get("endDateTime")).compareTo(lastAt) > 0) {
                    lastAt = String.valueOf(t.get("endDateTime"));
                    last = row("name", "Training", "title", String.valueOf(t.get("planName")),
                            "time", String.valueOf(t.get("time")), "dateTime", lastAt);
                }
            }
            Object[] run = Stats.runLevel(st, id);
            Object[] train = Stats.trainLevel(st, id);
            return row("sportDistance", String.format("%.2f", Stats.totalDistance(st, id) / 1000),
                    "sportNum", String.valueOf(runs.size() + trains.size()), "sportTimes", String.valueOf(time),
                    "lastSport", last,
                    "motionLevel", row("id", run[0], "name", run[1], "starNum", String.valueOf(run[2])),
                    "trainLevel", row("id", train[0], "name", train[1], "starNum", String.valueOf(train[2])));
        });

        s.route("/user/getUserSourceInfo", req -> {
            Map<String, Object> u = AccountRoutes.currentUser(st, req);
            String id = (String) u.get("userId");
            return row("userInfo", row("score", String.valueOf(Ledger.balance(st, id, Ledger.SCORE)),
                    "Ucurrency", String.valueOf(Ledger.balance(st, id, Ledger.UCOIN)),
                    "imtoken", u.get("imtoken"), "medalIds", String.join(",", Medals.earnedIds(st, id))));
        });

        // Another user's profile (UhutUserInfo) with the follow/black flags of the caller.
        s.route("/user/getUserBasicInfo", req -> {
            String me = req.userId();
            Map<String, Object> u = Util.user(st, req.param("userId", me));
            if (u == null) {
                throw new ApiException(20001, "User does not exist");
            }
            return basicInfo(st, me, u);
        });

        s.route("/user/getUsersInfoByIds", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : Util.list(req.param("userIds"))) {
                Map<String, Object> u = Util.user(st, id);
                if (u != null) {
                    out.add(basicInfo(st, req.userId(), u));
                }
            }
            return out;
        });

        // Once a day: points growing with the streak (up to 7), and the medals reached.
        s.route("/site/sign", req -> {
            Map<String, Object> u = AccountRoutes.currentUser(st, req);
            String id = (String) u.get("userId");
            String today = Util.today();
            synchronized (st) {
                if (st.first("signs", r -> id.equals(r.get("userId")) && today.equals(r.get("day"))) != null) {
                    return row("des", "Already signed in today", "medal", new ArrayList<>());
                }
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -1);
                String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                boolean chain = st.first("signs", r -> id.equals(r.get("userId")) && yesterday.equals(r.get("day"))) != null;
                long streak = chain ? Paging.num(u.get("signStreak")) + 1 : 1;
                u.put("signStreak", streak);
                st.insert("signs", row("userId", id, "day", today, "time", req.param("time", Util.now())));
                long points = Math.min(streak, 7);
                Ledger.add(st, id, Ledger.SCORE, points, "Sign-in " + today, null);
                return row("des", "Signed in " + streak + " day(s) in a row, +" + points + " points",
                        "medal", Medals.award(st, id));
            }
        });

        s.route("/user/getUserBindingInfo", req -> {
            Map<String, Object> u = AccountRoutes.currentUser(st, req);
            Map<String, Object> out = row("passWord", isEmpty((String) u.get("passWord")) ? 0 : 1,
                    "mobile", isEmpty((String) u.get("mobile")) ? "0" : u.get("mobile"), "email", "");
            for (String site : SITES) {
                out.put(site, u.containsKey(site) ? u.get(site) : "");
                String name = AccountRoutes.bindName(site);
                out.put(name, u.containsKey(name) ? u.get(name) : "");
            }
            return out;
        });

        s.route("/site/thirdBinding", req -> {
            Map<String, Object> u = AccountRoutes.currentUser(st, req);
            String site = req.param("site", "");
            String openId = req.param("openId", "");
            if (!java.util.Arrays.asList(SITES).contains(site) || isEmpty(openId)) {
                throw new ApiException(30008, "Unknown account type");
            }
            Map<String, Object> other = AccountRoutes.byOpenId(st, site, openId);
            if (other != null && other != u) {
                throw new ApiException(20002, "This account is bound to another user");
            }
            u.put(site, openId);
            u.put(AccountRoutes.bindName(site), req.param("thirdName", ""));
            return null;
        });

        s.route("/user/cancelBinding", req -> {
            Map<String, Object> u = AccountRoutes.currentUser(st, req);
            String site = req.param("type", "");
            u.remove(site);
            u.remove(AccountRoutes.bindName(site));
            return null;
        });

        // Binds (or changes) the phone number after an SMS code; the first binding earns points.
        s.route("/user/mobilePhoneVerify", req -> {
            String uid = req.param("uid", "");
            Map<String, Object> u = req.userId() != null ? Util.user(st, req.userId()) : st.first("users", r -> uid.equals(r.get("uid")));
            if (u == null) {
                throw new ApiException(20001, "User does not exist");
            }
            String mobile = AccountRoutes.mobile(req.param("phoneNum"));
            AccountRoutes.checkCode(st, mobile, req.param("code"));
            Map<String, Object> other = AccountRoutes.byMobile(st, mobile);
            if (other != null && other != u) {
                throw new ApiException(20002, "This mobile number is already registered");
            }
            boolean first = isEmpty((String) u.get("mobile"));
            u.put("mobile", mobile);
            u.put("isBinding", 1);
            if (first) {
                Ledger.add(st, (String) u.get("userId"), Ledger.SCORE, VERIFY_POINTS, "Phone verified", null);
                return row("des", "Phone verified, +" + VERIFY_POINTS + " points", "score", String.valueOf(VERIFY_POINTS), "msg", "Phone verified");
            }
            return row("des", "Phone number changed", "score", "0", "msg", "Phone number changed");
        });

        s.route("/user/getimtoken", req -> row("imtoken", AccountRoutes.currentUser(st, req).get("imtoken")));
    }

    static String count(Store st, String table, String userId, String key) {
        return String.valueOf(st.find(table, r -> userId.equals(r.get(key)) && Paging.num(r.get("isDel")) == 0).size());
    }

    /** UhutUserInfo: profile, level, totals, flags, medals, moment photos and club. */
    static Map<String, Object> basicInfo(Store st, String me, Map<String, Object> u) {
        String id = (String) u.get("userId");
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> m : Paging.newestFirst(st.find("moments", r -> id.equals(r.get("userId")) && Paging.num(r.get("isDel")) == 0))) {
            Object imgs = m.get("imgs");
            if (imgs instanceof List) {
                for (Object img : (List<?>) imgs) {
                    if (img instanceof Map && pics.size() < 8) {
                        Map<?, ?> im = (Map<?, ?>) img;
                        pics.add(row("src", im.containsKey("url") ? im.get("url") : im.get("src"),
                                "width", im.containsKey("width") ? im.get("width") : "0", "height", im.containsKey("height") ? im.get("height") : "0"));
                    }
                }
            }
        }
        Map<String, Object> member = st.first("groupMembers", r -> id.equals(r.get("userId")) && "1".equals(r.get("isPass")));
        Map<String, Object> group = member == null ? null : st.first("groups", g -> member.get("groupId").equals(g.get("id")));
        String follow = count(st, "follows", id, "userId");
        String fans = count(st, "follows", id, "followId");
        // UhutUserInfo.MedalIds: [{medalId}]; totalDistance in metres (the screens show it through Utils.mTokm)
        List<Map<String, Object>> medalIds = new ArrayList<>();
        for (String m : Medals.earnedIds(st, id)) {
            medalIds.add(row("medalId", m));
        }
        return row("userId", id, "uid", u.get("uid"), "nickName", u.get("nickName"), "picture", u.get("picture"),
                "gender", u.get("gender"), "birthday", u.get("birthday"), "areaId", u.get("areaId"),
                "height", u.get("height"), "weight", u.get("weight"),
                "levelName", Stats.runLevel(st, id)[1],
                "totalDistance", String.valueOf((long) Stats.totalDistance(st, id)),
                "isFollow", me != null && SocialRoutes.follows(st, me, id) ? "1" : "0",
                "isblack", me != null && SocialRoutes.blocked(st, me, id) ? "1" : "0",
                "certificationName", u.get("certificationName"), "userTitle", u.get("userTitle"),
                "followNumber", follow, "followedNumber", fans, "totalFollow", follow, "totalBeFollow", fans,
                "totalPlayBack", count(st, "lives", id, "hostUid"),
                "medalIds", medalIds, "msgPic", pics,
                "groupInfo", row("groupName", group == null ? "" : group.get("groupName")));
    }
}
