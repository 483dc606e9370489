// Replacement for the app's backend server: clubs (groups), members and approvals, club statistics and rankings, club and official events, PK challenges.
package com.zenvalia.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/**
 * Tables: groups {userId (owner), groupName, groupDesc, groupNotice, groupImg, lat, lng, address, recommend,
 * isCheck, createTime, isDel}, groupMembers {groupId, userId, role "1" owner/"2" member (the app's "3" is a visitor),
 * isPass "0" asked/"1" in/"2" refused, reason}, groupActs {groupId (or "" for official), ...},
 * actMembers {actId, userId, type}, dekars.
 */
public class ClubRoutes implements Routes {
    static final int MAX_CREATED = 3;
    static final int MAX_JOINED = 10;
    /** Official events the server ships: name, address, lat, lng, days from today to start, length in days. */
    static final Object[][] OFFICIAL = {
            {"City spring 10 km", "Riverside park", "31.2304", "121.4737", 20, 1},
            {"Half marathon by the lake", "Lakeside avenue", "30.2741", "120.1551", 45, 1},
            {"Monthly distance challenge", "Anywhere", "", "", -5, 30},
    };

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();
        for (Object[] o : OFFICIAL) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, (Integer) o[4]);
            String start = fmt(c);
            c.add(Calendar.DAY_OF_MONTH, (Integer) o[5]);
            String end = fmt(c);
            c.add(Calendar.DAY_OF_MONTH, -(Integer) o[5] - 1);
            st.insert("groupActs", row("groupId", "", "userId", "", "actName", o[0], "actNotice", o[0], "actImg", "",
                    "address", o[1], "lat", o[2], "lng", o[3], "startTime", start, "endTime", end, "closeTime", fmt(c),
                    "tele", "", "type", "2", "isDel", 0, "createTime", Util.now()));
        }

        s.route("/group/addGroup", req -> {
            String me = req.requireUser();
            synchronized (st) {
                if (st.find("groups", g -> me.equals(g.get("userId")) && live(g)).size() >= MAX_CREATED) {
                    throw new ApiException(30014, "You have created the most clubs allowed");
                }
                String name = req.param("groupName", "");
                if (name.isEmpty() || st.first("groups", g -> name.equals(g.get("groupName")) && live(g)) != null) {
                    throw new ApiException(30008, "This club name is taken");
                }
                Map<String, Object> g = st.insert("groups", row("userId", me, "groupName", name,
                        "groupDesc", req.param("groupDesc", ""), "groupNotice", "", "groupImg", req.param("groupImg", ""),
                        "lat", req.param("lat", ""), "lng", req.param("lng", ""), "address", req.param("address", ""),
                        "recommend", "0", "isCheck", "1", "createTime", Util.now(), "isDel", 0));
                st.insert("groupMembers", row("groupId", g.get("id"), "userId", me, "role", "1", "isPass", "1", "createTime", Util.now()));
                return row("groupId", g.get("id"));
            }
        });

        // A request to join; the owner approves it with passGroupUser.
        s.route("/group/joinGroup", req -> {
            String me = req.requireUser();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            synchronized (st) {
                if (st.find("groupMembers", m -> me.equals(m.get("userId")) && "1".equals(m.get("isPass"))).size() >= MAX_JOINED) {
                    throw new ApiException(30016, "You have joined the most clubs allowed");
                }
                Map<String, Object> m = member(st, (String) g.get("id"), me);
                if (m == null) {
                    st.insert("groupMembers", row("groupId", g.get("id"), "userId", me, "role", "2", "isPass", "0", "createTime", Util.now()));
                } else if (!"1".equals(m.get("isPass"))) {
                    m.put("isPass", "0");
                }
            }
            Notices.group(s, (String) g.get("userId"), "Join", g, me, req.param("message", ""));
            return null;
        });

        s.route("/group/passGroupUser", req -> {
            String me = req.requireUser();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            manager(st, g, me);
            Map<String, Object> m = member(st, (String) g.get("id"), req.param("userId", ""));
            if (m == null) {
                throw new ApiException(20007, "No such request");
            }
            m.put("isPass", "1".equals(req.param("isPass")) ? "1" : "2");
            m.put("reason", req.param("reason", ""));
            Notices.group(s, (String) m.get("userId"), "1".equals(m.get("isPass")) ? "Apply" : "Refuse", g, me, req.param("reason", ""));
            return null;
        });

        s.route("/group/delGroupUser", req -> {
            String me = req.requireUser();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            manager(st, g, me);
            List<String> ids = Util.list(req.param("userIds"));
            for (Map<String, Object> m : st.find("groupMembers", m -> g.get("id").equals(m.get("groupId")) && ids.contains(m.get("userId")) && !"1".equals(m.get("role")))) {
                st.remove("groupMembers", x -> x == m);
                Notices.group(s, (String) m.get("userId"), "Kicked", g, me, "");
            }
            return null;
        });

        s.route("/group/quitGroup", req -> {
            String me = req.requireUser();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            if (me.equals(g.get("userId"))) {
                throw new ApiException(30008, "The owner cannot quit; dissolve the club instead");
            }
            st.remove("groupMembers", m -> g.get("id").equals(m.get("groupId")) && me.equals(m.get("userId")));
            Notices.group(s, (String) g.get("userId"), "Quit", g, me, "");
            return null;
        });

        s.route("/group/deleteGroup", req -> {
            String me = req.requireUser();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            if (!me.equals(g.get("userId"))) {
                throw new ApiException(30008, "Only the owner can dissolve the club");
            }
            g.put("isDel", 1);
            for (Map<String, Object> m : st.find("groupMembers", m -> g.get("id").equals(m.get("groupId")))) {
                st.remove("groupMembers", x -> x == m);
                if (!me.equals(m.get("userId"))) {
                    Notices.group(s, (String) m.get("userId"), "Remove", g, me, "");
                }
            }
            return null;
        });

        s.route("/group/updateGroup", req -> {
            String me = req.requireUser();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            manager(st, g, me);
            for (String f : new String[]{"groupName", "groupNotice", "groupDesc", "address", "lat", "lng", "groupImg"}) {
                if (req.param(f) != null) {
                    g.put(f, req.param(f));
                }
            }
            return null;
        });

        s.route("/group/getGroupInfo", req -> {
            String me = req.userId();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            String gid = (String) g.get("id");
            Map<String, Object> m = me == null ? null : member(st, gid, me);
            String isPass = m == null ? "0" : "0".equals(m.get("isPass")) ? "3" : (String) m.get("isPass");
            Map<String, Object> info = clubInfo(st, g);
            Map<String, Object> owner = Util.user(st, (String) g.get("userId"));
            info.put("nickName", owner == null ? "" : owner.get("nickName"));
            info.put("order", "0");
            info.put("actNum", String.valueOf(acts(st, gid).size()));
            info.put("isPass", isPass);
            info.put("isCheck", g.get("isCheck"));
            Map<String, Object> act = row("actId", "", "actName", "");
            for (Map<String, Object> a : Paging.newestFirst(acts(st, gid))) {
                if (!"已结束".equals(status(a))) {
                    act = row("actId", a.get("id"), "actName", a.get("actName"));
                    info.put("isJoin", me != null && joined(st, (String) a.get("id"), me) ? "1" : "0");
                    break;
                }
            }
            info.putIfAbsent("isJoin", "0");
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> mm : members(st, gid)) {
                Map<String, Object> u = Util.user(st, (String) mm.get("userId"));
                if (u != null && users.size() < 10) {
                    users.add(row("userId", u.get("userId"), "picture", u.get("picture")));
                }
            }
            return row("role", m == null || !"1".equals(m.get("isPass")) ? "3" : m.get("role"),
                    "groupInfo", info, "groupAct", act, "groupUser", users);
        });

        // Club search: by name, or the nearest first when lat/lng are given; 20007 when none.
        s.route("/group/searchgrouplist", req -> clubList(st, req, req.param("keyWord", ""), false));
        s.route("/group/findGroup", req -> clubList(st, req, req.param("keyword", ""), false));
        s.route("/group/recommendGroup", req -> clubList(st, req, "", true));

        s.route("/group/getMyGroupList", req -> {
            String me = req.requireUser();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : st.find("groupMembers", m -> me.equals(m.get("userId")) && "1".equals(m.get("isPass")))) {
                Map<String, Object> g = st.first("groups", x -> m.get("groupId").equals(x.get("id")) && live(x));
                if (g != null) {
                    Map<String, Object> c = clubInfo(st, g);
                    c.put("role", m.get("role"));
                    list.add(c);
                }
            }
            List<Map<String, Object>> page = Paging.byPage(list, req, 20);
            return row("total", String.valueOf(list.size()), "count", String.valueOf(page.size()),
                    "pageNo", req.param("pageNo", "1"), "pageSize", req.param("PageSize", req.param("pageSize", "20")), "cache", "0", "list", page);
        });

        s.route("/group/getUserAllByGroupId", req -> {
            String me = req.userId();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            String isPass = req.param("isPass", "1");
            List<Map<String, Object>> users = new ArrayList<>();
            List<Map<String, Object>> rows = st.find("groupMembers", m -> g.get("id").equals(m.get("groupId")) && isPass.equals(m.get("isPass")));
            for (Map<String, Object> m : rows) {
                Map<String, Object> u = Util.user(st, (String) m.get("userId"));
                if (u != null) {
                    users.add(SocialRoutes.person(st, me, u, m.get("id"), (String) m.get("createTime")));
                }
            }
            return row("count", String.valueOf(users.size()), "followNumber", "0", "followedNumber", "0", "users", users);
        });

        s.route("/group/inviteGroup", req -> {
            String me = req.requireUser();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            manager(st, g, me);
            for (String id : Util.list(req.param("userIds"))) {
                if (Util.user(st, id) != null && member(st, (String) g.get("id"), id) == null) {
                    st.insert("groupMembers", row("groupId", g.get("id"), "userId", id, "role", "2", "isPass", "1", "createTime", Util.now()));
                }
            }
            return null;
        });

        // The last 7 days of the club: distance, runners, active members, the most active.
        s.route("/group/dataGroup", req -> {
            Map<String, Object> g = group(st, req.param("groupId", ""));
            String gid = (String) g.get("id");
            List<Map<String, Object>> dist = new ArrayList<>();
            List<Map<String, Object>> numbers = new ArrayList<>();
            List<Map<String, Object>> active = new ArrayList<>();
            Calendar c = day(-6);
            for (int i = 0; i < 7; i++) {
                String from = fmt(c);
                c.add(Calendar.DAY_OF_MONTH, 1);
                String to = fmt(c);
                double d = 0;
                int runners = 0;
                for (Map<String, Object> m : members(st, gid)) {
                    double md = Stats.distanceBetween(st, (String) m.get("userId"), from, to);
                    d += md;
                    runners += md > 0 ? 1 : 0;
                }
                String date = from.substring(5, 10);
                dist.add(row("date", date, "number", String.format("%.0f", d)));
                numbers.add(row("date", date, "number", String.valueOf(members(st, gid, to).size())));
                active.add(row("date", date, "number", String.valueOf(runners)));
            }
            List<Map<String, Object>> rank = memberRanking(st, gid, fmt(day(-6)), null);
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> r : Paging.page(rank, 1, 10)) {
                top.add(row("nickName", r.get("nickName"), "picture", r.get("picture"), "distance", r.get("ds")));
            }
            Map<String, Object> owner = Util.user(st, (String) g.get("userId"));
            return row("groupName", g.get("groupName"), "groupImg", g.get("groupImg"),
                    "nickName", owner == null ? "" : owner.get("nickName"), "createTime", g.get("createTime"),
                    "group7DaysDistance", dist, "group7DaysNumbers", numbers,
                    "group7DaysActiveNumbers", active, "group7DaysActiveRand", top);
        });

        // Members by distance: dataType day, week or history; ds in metres; count = members who ran, of totalNumbers.
        s.route("/group/rankGroup", req -> {
            Map<String, Object> g = group(st, req.param("groupId", ""));
            String type = req.param("dataType", "day");
            String from = type.equals("day") ? fmt(day(0)) : type.equals("week") ? RunRoutes.weekStart(0) : "";
            List<Map<String, Object>> rank = memberRanking(st, (String) g.get("id"), from, null);
            int runners = 0;
            for (Map<String, Object> r : rank) {
                runners += Double.parseDouble((String) r.get("ds")) > 0 ? 1 : 0;
            }
            Map<String, Object> owner = Util.user(st, (String) g.get("userId"));
            return row("createTime", g.get("createTime"), "defaultDataType", type, "defaultPageNo", req.param("pageNo", "1"),
                    "defaultPageSize", req.param("pageSize", "20"), "count", String.valueOf(runners),
                    "totalNumbers", String.valueOf(rank.size()), "groupId", g.get("id"), "userId", g.get("userId"),
                    "groupName", g.get("groupName"), "groupImg", g.get("groupImg"),
                    "nickName", owner == null ? "" : owner.get("nickName"), "data", Paging.byPage(rank, req, 20));
        });

        s.route("/group/addGroupAct", req -> {
            String me = req.requireUser();
            Map<String, Object> g = group(st, req.param("groupId", ""));
            manager(st, g, me);
            Map<String, Object> a = st.insert("groupActs", row("groupId", g.get("id"), "userId", me, "createTime", Util.now(), "isDel", 0));
            copyAct(req, a);
            return row("id", a.get("id"));
        });

        s.route("/group/updateGroupAct", req -> {
            Map<String, Object> a = ownAct(st, req.param("id", ""), req.requireUser());
            copyAct(req, a);
            return null;
        });

        s.route("/group/deleteGroupAct", req -> {
            Map<String, Object> a = ownAct(st, req.param("actId", ""), req.requireUser());
            a.put("isDel", 1);
            return null;
        });

        s.route("/group/joinGroupAct", req -> {
            String me = req.requireUser();
            String actId = req.param("actId", "");
            Map<String, Object> a = st.first("groupActs", x -> actId.equals(x.get("id")) && live(x));
            if (a == null) {
                throw new ApiException(20007, "No such event");
            }
            if (!"报名中".equals(status(a))) {
                throw new ApiException(30008, "Sign-up for this event is closed");
            }
            synchronized (st) {
                if (!joined(st, actId, me)) {
                    st.insert("actMembers", row("actId", actId, "userId", me, "type", req.param("type", "1"), "createTime", Util.now()));
                }
            }
            return null;
        });

        s.route("/group/getGroupActInfoById", req -> {
            String me = req.userId();
            String id = req.param("id", "");
            Map<String, Object> a = st.first("groupActs", x -> id.equals(x.get("id")) && live(x));
            if (a == null) {
                throw new ApiException(20007, "No such event");
            }
            Map<String, Object> out = actRow(st, a);
            for (String f : new String[]{"closeTime", "type", "lng", "lat", "actNotice", "userId", "groupId", "tele"}) {
                out.put(f, a.get(f));
            }
            Map<String, Object> g = st.first("groups", x -> x.get("id").equals(a.get("groupId")));
            Map<String, Object> u = Util.user(st, (String) a.get("userId"));
            out.put("groupName", g == null ? "" : g.get("groupName"));
            out.put("nickName", u == null ? "" : u.get("nickName"));
            out.put("num", String.valueOf(st.find("actMembers", m -> id.equals(m.get("actId"))).size()));
            Map<String, Object> mem = me == null || g == null ? null : member(st, (String) g.get("id"), me);
            out.put("isMember", mem != null && "1".equals(mem.get("isPass")) ? "1" : "0");
            out.put("isJoin", me != null && joined(st, id, me) ? "1" : "0");
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(out);
            return row("list", list);
        });

        s.route("/group/getGroupActUser", req -> actUsers(st, req.param("id", "")));
        s.route("/group/getGroupActUserById", req -> actUsers(st, req.param("id", "")));

        s.route("/group/getAllGroupActList", req -> actList(st, req, Paging.byLastId(st.find("groupActs", a -> live(a) && !"".equals(a.get("groupId"))), req, 20)));
        s.route("/group/getMyGroupAct", req -> {
            String me = req.requireUser();
            return actList(st, req, Paging.byLastId(st.find("groupActs", a -> live(a) && !"".equals(a.get("groupId")) && joined(st, (String) a.get("id"), me)), req, 20));
        });
        s.route("/group/getAllGroupActByGroupIdList", req -> {
            String gid = req.param("groupId", "");
            return actList(st, req, Paging.byLastId(st.find("groupActs", a -> live(a) && gid.equals(a.get("groupId"))), req, 20));
        });
        s.route("/group/recommendGroupAct", req -> actList(st, req, Paging.byPage(Paging.newestFirst(
                st.find("groupActs", a -> live(a) && !"".equals(a.get("groupId")) && "报名中".equals(status(a)))), req, 20)));
        s.route("/group/searchGroupActList", req -> {
            String kw = req.param("keyWord", "");
            return actList(st, req, Paging.byPage(Paging.newestFirst(st.find("groupActs",
                    a -> live(a) && String.valueOf(a.get("actName")).contains(kw))), req, 20));
        });
        s.route("/official/getAllOfficialActList", req -> actList(st, req, Paging.byLastId(st.find("groupActs", a -> live(a) && "".equals(a.get("groupId"))), req, 20)));
        s.route("/official/getMyOfficialAct", req -> {
            String me = req.requireUser();
            return actList(st, req, Paging.byLastId(st.find("groupActs", a -> live(a) && "".equals(a.get("groupId")) && joined(st, (String) a.get("id"), me)), req, 20));
        });

        // A PK challenge of a user (type 0) or a club (type 1, pkUserId = the club): one a day per
        // creator (50005); points at stake are held from the creator's balance (50006); a club needs
        // num members (50013).
        s.route("/Dekaronpk/addDekar", req -> {
            String me = req.requireUser();
            String start = req.param("startDateTime", "");
            String end = req.param("endDateTime", "");
            long stake = req.intParam("inteGral", 0);
            if (start.isEmpty() || end.isEmpty() || end.compareTo(start) <= 0) {
                throw new ApiException(30008, "The challenge must end after it starts");
            }
            String today = Util.today();
            if (st.first("dekars", d -> me.equals(d.get("userId")) && String.valueOf(d.get("createTime")).startsWith(today)) != null) {
                throw new ApiException(50005, "Only one challenge a day");
            }
            if (stake < 0 || Ledger.balance(st, me, Ledger.SCORE) < stake) {
                throw new ApiException(50006, "Not enough points for this stake");
            }
            String pk = req.param("pkUserId", "");
            if ("1".equals(req.param("type")) && st.find("groupMembers", m -> pk.equals(m.get("groupId"))
                    && "1".equals(m.get("isPass"))).size() < req.intParam("num", 1)) {
                throw new ApiException(50013, "The club has fewer members than the challenge needs");
            }
            Map<String, Object> d = st.insert("dekars", row("userId", me, "dekarName", req.param("dekarName", ""),
                    "pkUserId", pk, "startDateTime", start, "endDateTime", end, "inteGral", stake,
                    "num", req.param("num", "1"), "type", req.param("type", "1"), "createTime", Util.now()));
            if (stake > 0) {
                Ledger.add(st, me, Ledger.SCORE, -stake, "PK stake " + d.get("id"), pk);
            }
            return row("tid", d.get("id"));
        });
    }

    static String fmt(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** Midnight, days from today. */
    static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    static boolean live(Map<String, Object> r) {
        return Paging.num(r.get("isDel")) == 0;
    }

    static Map<String, Object> group(Store st, String id) {
        Map<String, Object> g = st.first("groups", x -> id.equals(x.get("id")) && live(x));
        if (g == null) {
            throw new ApiException(20007, "No such club");
        }
        return g;
    }

    static Map<String, Object> member(Store st, String groupId, String userId) {
        return st.first("groupMembers", m -> groupId.equals(m.get("groupId")) && userId.equals(m.get("userId")));
    }

    static List<Map<String, Object>> members(Store st, String groupId) {
        return st.find("groupMembers", m -> groupId.equals(m.get("groupId")) && "1".equals(m.get("isPass")));
    }

    /** Members who had joined before a time. */
    static List<Map<String, Object>> members(Store st, String groupId, String before) {
        return st.find("groupMembers", m -> groupId.equals(m.get("groupId")) && "1".equals(m.get("isPass"))
                && String.valueOf(m.get("createTime")).compareTo(before) < 0);
    }

    static void manager(Store st, Map<String, Object> g, String me) {
        Map<String, Object> m = member(st, (String) g.get("id"), me);
        if (m == null || !"1".equals(m.get("isPass")) || !"1".equals(m.get("role"))) {
            throw new ApiException(30008, "Only the club's managers can do this");
        }
    }

    static List<Map<String, Object>> acts(Store st, String groupId) {
        return st.find("groupActs", a -> groupId.equals(a.get("groupId")) && live(a));
    }

    static boolean joined(Store st, String actId, String userId) {
        return st.first("actMembers", m -> actId.equals(m.get("actId")) && userId.equals(m.get("userId"))) != null;
    }

    /** The status words the app compares. */
    static String status(Map<String, Object> a) {
        String now = Util.now();
        if (now.compareTo(String.valueOf(a.get("endTime"))) >= 0) {
            return "已结束";
        }
        if (now.compareTo(String.valueOf(a.get("startTime"))) >= 0) {
            return "进行中";
        }
        return now.compareTo(String.valueOf(a.get("closeTime"))) < 0 ? "报名中" : "未开始";
    }

    static Map<String, Object> ownAct(Store st, String id, String me) {
        Map<String, Object> a = st.first("groupActs", x -> id.equals(x.get("id")) && live(x));
        if (a == null) {
            throw new ApiException(20007, "No such event");
        }
        if (!me.equals(a.get("userId"))) {
            manager(st, group(st, (String) a.get("groupId")), me);
        }
        return a;
    }

    private static void copyAct(Request req, Map<String, Object> a) {
        for (String f : new String[]{"actName", "actNotice", "actImg", "startTime", "endTime", "closeTime", "address", "tele", "lat", "lng", "type"}) {
            // an edit without a new poster sends an empty actImg: the poster stays
            if (req.param(f) != null && !("actImg".equals(f) && req.param(f).isEmpty() && a.get(f) != null)) {
                a.put(f, req.param(f));
            }
        }
        for (String f : new String[]{"actName", "actNotice", "actImg", "startTime", "endTime", "closeTime", "address", "tele", "lat", "lng"}) {
            a.putIfAbsent(f, "");
        }
        a.putIfAbsent("type", "1");
    }

    /** Distance run by the event's participants during it, km. */
    static String runSum(Store st, Map<String, Object> a) {
        double d = 0;
        for (Map<String, Object> m : st.find("actMembers", m -> a.get("id").equals(m.get("actId")))) {
            d += Stats.distanceBetween(st, (String) m.get("userId"), String.valueOf(a.get("startTime")), String.valueOf(a.get("endTime")));
        }
        return String.format("%.2f", d / 1000);
    }

    static Map<String, Object> actRow(Store st, Map<String, Object> a) {
        return row("id", a.get("id"), "actImg", a.get("actImg"), "actName", a.get("actName"),
                "startTime", a.get("startTime"), "endTime", a.get("endTime"), "status", status(a),
                "address", a.get("address"), "url", "".equals(a.get("groupId")) ? ReplacementServer.baseUrl() + "/pages/official/" + a.get("id") : "",
                "thirdurl", "", "runSum", runSum(st, a));
    }

    private static Object actList(Store st, Request req, List<Map<String, Object>> page) {
        if (page.isEmpty()) {
            throw new ApiException(20007, "No events");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : page) {
            list.add(actRow(st, a));
        }
        return row("total", String.valueOf(list.size()), "count", String.valueOf(list.size()), "pageNo", req.param("pageNo", "1"),
                "pageSize", req.param("pageSize", "20"), "cache", "0", "list", list);
    }

    private static Object actUsers(Store st, String actId) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> m : st.find("actMembers", m -> actId.equals(m.get("actId")))) {
            Map<String, Object> u = Util.user(st, (String) m.get("userId"));
            if (u != null) {
                users.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"),
                        "createTime", m.get("createTime")));
            }
        }
        return row("users", users);
    }

    /** A club as the lists show it: members, runs this week, total metres of its members. */
    static Map<String, Object> clubInfo(Store st, Map<String, Object> g) {
        String gid = (String) g.get("id");
        double total = 0;
        int weekRuns = 0;
        String week = RunRoutes.weekStart(0);
        for (Map<String, Object> m : members(st, gid)) {
            String uid = (String) m.get("userId");
            total += Stats.totalDistance(st, uid);
            for (Map<String, Object> r : Stats.runs(st, uid)) {
                weekRuns += String.valueOf(r.get("startDateTime")).compareTo(week) >= 0 ? 1 : 0;
            }
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("groupId", gid);
        for (String f : new String[]{"groupName", "groupImg", "groupDesc", "groupNotice", "lat", "lng", "address", "createTime", "userId", "recommend"}) {
            c.put(f, g.get(f));
        }
        c.put("num", String.valueOf(members(st, gid).size()));
        c.put("runSum", String.valueOf(weekRuns));
        c.put("totalRunSum", String.valueOf((long) total));
        c.put("distance", "");
        return c;
    }

    private static Object clubList(Store st, Request req, String keyWord, boolean recommended) {
        double lat = Util.dbl(req.param("lat", ""));
        double lng = Util.dbl(req.param("lng", ""));
        boolean geo = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : st.find("groups", ClubRoutes::live)) {
            if (!String.valueOf(g.get("groupName")).contains(keyWord)) {
                continue;
            }
            Map<String, Object> c = clubInfo(st, g);
            double km = Double.MAX_VALUE;
            double glat = Util.dbl(String.valueOf(g.get("lat")));
            if (geo && !Double.isNaN(glat)) {
                km = Util.km(lat, lng, glat, Util.dbl(String.valueOf(g.get("lng"))));
                c.put("distance", String.format("%.2f", km));
            }
            c.put("km", km);
            list.add(c);
        }
        if (recommended) {
            list.sort((a, b) -> Integer.compare(Integer.parseInt((String) b.get("num")), Integer.parseInt((String) a.get("num"))));
        } else if (geo) {
            list.sort((a, b) -> Double.compare((Double) a.get("km"), (Double) b.get("km")));
        }
        list.forEach(c -> c.remove("km"));
        if (list.isEmpty()) {
            throw new ApiException(20007, "No clubs found");
        }
        List<Map<String, Object>> page = Paging.byPage(list, req, 20);
        return row("total", String.valueOf(list.size()), "count", String.valueOf(page.size()), "pageNo", req.param("pageNo", "1"),
                "pageSize", req.param("pageSize", "20"), "cache", "0", "list", page);
    }

    /** Members by distance run since a time, with ds in metres; those who ran nothing last. */
    static List<Map<String, Object>> memberRanking(Store st, String groupId, String from, String to) {
        List<Map<String, Object>> rank = new ArrayList<>();
        for (Map<String, Object> m : members(st, groupId)) {
            Map<String, Object> u = Util.user(st, (String) m.get("userId"));
            if (u != null) {
                double d = Stats.distanceBetween(st, (String) u.get("userId"), from, to);
                rank.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"), "m", d));
            }
        }
        rank.sort((a, b) -> Double.compare((Double) b.get("m"), (Double) a.get("m")));
        for (Map<String, Object> r : rank) {
            r.put("ds", String.format("%.0f", (Double) r.remove("m")));
        }
        return rank;
    }
}
