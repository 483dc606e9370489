// Replacement for the app's backend server: moments (the feed), comments and replies, likes, reports, moment tags.
package com.zenvalia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/**
 * Tables: moments {userId, type, title, imgs[{src,width,height}], url, urlTitle, imgUrl, extData, address,
 * lng, lat, tagIds[], createDateTime, isDel}, momentLikes {messageId, userId}, momentReplies {messageId,
 * userId, content, isReply, replyUserId, replyMessageId}, tags (seeded).
 */
public class MomentRoutes implements Routes {
    /** The moment tags the server ships. */
    static final String[] TAGS = {"Running", "Marathon", "Training", "Trail", "Night run", "Club event", "Healthy eating"};
    /** Points for the first moment of a day. */
    static final int MOMENT_POINTS = 2;
    static final double NEARBY_KM = 50;

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();
        for (String t : TAGS) {
            st.insert("tags", row("name", t));
        }

        s.route("/game/getAppTagList", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : st.table("tags")) {
                out.add(row("id", t.get("id"), "name", t.get("name")));
            }
            return out;
        });

        s.route("/moments/createMomentsMsg", req -> {
            String me = req.requireUser();
            List<Map<String, Object>> imgs = new ArrayList<>();
            String imgsJson = req.param("imgs", "[]");
            if (imgsJson.trim().startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(imgsJson).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    imgs.add(row("src", str(o, "src"), "width", str(o, "width"), "height", str(o, "height")));
                }
            }
            st.insert("moments", row("userId", me, "type", req.param("type", "0"), "title", req.param("title", ""),
                    "imgs", imgs, "url", req.param("url", ""), "urlTitle", req.param("urlTitle", ""),
                    "imgUrl", req.param("imgUrl", ""), "extData", req.param("extData", ""),
                    "address", req.param("address", ""), "lng", req.param("lng", ""), "lat", req.param("lat", ""),
                    "tagIds", Util.list(req.param("tagIds")), "createDateTime", Util.now(), "isDel", 0));
            long points = Ledger.rewardOncePerDay(st, me, "Moment", MOMENT_POINTS);
            String score = points == 0 ? "" : ReplacementServer.GSON.toJson(row("score", String.valueOf(points),
                    "des", "First moment today, +" + points + " points"));
            return row("medalData", Medals.award(st, me), "scoreData", score);
        });

        // type 0 = people I follow (and me), 3 = one tag, 5 = nearby, else everyone.
        s.route("/moments/getMessageList", req -> {
            String me = req.userId();
            String type = req.param("type", "1");
            String tagId = req.param("tagId", "");
            double lat = Util.dbl(req.param("lat", ""));
            double lng = Util.dbl(req.param("lng", ""));
            List<Map<String, Object>> rows = st.find("moments", m -> {
                if (Paging.num(m.get("isDel")) != 0 || (me != null && SocialRoutes.blocked(st, me, (String) m.get("userId")))) {
                    return false;
                }
                switch (type) {
                    case "0":
                        return me != null && (me.equals(m.get("userId")) || SocialRoutes.follows(st, me, (String) m.get("userId")));
                    case "3":
                        return ((List<?>) m.get("tagIds")).contains(tagId);
                    case "5":
                        double mlat = Util.dbl(String.valueOf(m.get("lat")));
                        double mlng = Util.dbl(String.valueOf(m.get("lng")));
                        return !Double.isNaN(lat) && !Double.isNaN(mlat) && Util.km(lat, lng, mlat, mlng) <= NEARBY_KM;
                    default:
                        return true;
                }
            });
            return feed(st, me, Paging.byStartId(rows, req, 20), rows.size());
        });

        s.route("/moments/getUserMessageList", req -> {
            String me = req.userId();
            String userId = req.param("userId", me);
            List<Map<String, Object>> rows = st.find("moments", m -> userId.equals(m.get("userId")) && Paging.num(m.get("isDel")) == 0);
            return feed(st, me, Paging.byStartId(rows, req, 20), rows.size());
        });

        s.route("/moments/getOneMessage", req -> {
            String id = req.param("id", "");
            Map<String, Object> m = st.first("moments", r -> id.equals(r.get("id")) && Paging.num(r.get("isDel")) == 0);
            if (m == null) {
                return row("count", 0);
            }
            List<Map<String, Object>> one = new ArrayList<>();
            one.add(m);
            return feed(st, req.userId(), one, 1);
        });

        s.route("/moments/delMsg", req -> {
            String me = req.requireUser();
            // type 1 = one of my comments, else my moment
            Map<String, Object> m = own(st, "1".equals(req.param("type")) ? "momentReplies" : "moments", req.param("id", ""), me);
            m.put("isDel", 1);
            return null;
        });

        s.route("/moments/createRorCMsg", req -> {
            String me = req.requireUser();
            String messageId = req.param("messageId", "");
            Map<String, Object> m = st.first("moments", r -> messageId.equals(r.get("id")) && Paging.num(r.get("isDel")) == 0);
            if (m == null) {
                throw new ApiException(20007, "This moment was deleted");
            }
            Map<String, Object> r = st.insert("momentReplies", row("messageId", messageId, "userId", me,
                    "content", req.param("content", ""), "isReply", req.param("isReply", "0"),
                    "replyUserId", req.param("replyUserId", ""), "replyMessageId", req.param("replyMessageId", ""),
                    "createDateTime", Util.now(), "isDel", 0));
            if ("1".equals(r.get("isReply"))) {
                Notices.moment(s, (String) r.get("replyUserId"), "friend_message_reply", m, r, me);
            } else {
                Notices.moment(s, (String) m.get("userId"), "friend_message_comment", m, r, me);
            }
            return r.get("id");
        });

        s.route("/moments/delReplyMessage", req -> {
            String me = req.requireUser();
            String id = req.param("id", "");
            Map<String, Object> r = st.first("momentReplies", x -> id.equals(x.get("id")));
            if (r == null) {
                throw new ApiException(20007, "No such comment");
            }
            // the commenter or the moment's author may delete it
            Map<String, Object> m = st.first("moments", x -> r.get("messageId").equals(x.get("id")));
            if (!me.equals(r.get("userId")) && (m == null || !me.equals(m.get("userId")))) {
                throw new ApiException(30008, "Not your comment");
            }
            r.put("isDel", 1);
            return null;
        });

        s.route("/moments/upvoteAdd", req -> {
            String me = req.requireUser();
            String messageId = req.param("messageId", "");
            Map<String, Object> m = st.first("moments", r -> messageId.equals(r.get("id")) && Paging.num(r.get("isDel")) == 0);
            if (m == null) {
                throw new ApiException(20007, "This moment was deleted");
            }
            synchronized (st) {
                if (st.first("momentLikes", r -> messageId.equals(r.get("messageId")) && me.equals(r.get("userId"))) != null) {
                    return null;
                }
                st.insert("momentLikes", row("messageId", messageId, "userId", me, "createDateTime", Util.now()));
            }
            Notices.moment(s, (String) m.get("userId"), "friend_message_praise", m, null, me);
            return null;
        });

        s.route("/moments/upvoteDelete", req -> {
            String me = req.requireUser();
            String messageId = req.param("messageId", "");
            st.remove("momentLikes", r -> messageId.equals(r.get("messageId")) && me.equals(r.get("userId")));
            return null;
        });

        s.route("/moments/messageTipOff", req -> {
            st.insert("reports", row("userId", req.requireUser(), "kind", "moment", "targetId", req.param("messageId", ""),
                    "type", req.param("type", ""), "content", req.param("content", ""), "createTime", Util.now()));
            return null;
        });

        s.route("/moments/messageUpvoteList", req -> {
            String messageId = req.param("messageId", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : Paging.byPage(Paging.newestFirst(st.find("momentLikes", r -> messageId.equals(r.get("messageId")))), req, 20)) {
                Map<String, Object> u = Util.user(st, (String) l.get("userId"));
                if (u != null) {
                    out.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"),
                            "createDateTime", secs(l.get("createDateTime"))));
                }
            }
            return out;
        });

        s.route("/moments/messageReplyList", req -> {
            String messageId = req.param("messageId", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : Paging.byPage(replies(st, messageId), req, 20)) {
                out.add(reply(st, r));
            }
            return out;
        });

        // Moments with photos, newest first, older than messageId ("0" = first page).
        s.route("/index/FriendsRecommend", req -> {
            long before = Paging.num(req.param("messageId", "0"));
            List<Map<String, Object>> rows = st.find("moments", m -> Paging.num(m.get("isDel")) == 0 && !((List<?>) m.get("imgs")).isEmpty());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : Paging.cursor(rows, before, true, 10)) {
                String id = (String) m.get("id");
                out.add(row("id", id, "title", m.get("title"), "imgUrl", ((Map<?, ?>) ((List<?>) m.get("imgs")).get(0)).get("src"),
                        "upvoteNumber", String.valueOf(likes(st, id).size()), "replyNumber", String.valueOf(replies(st, id).size())));
            }
            return out;
        });
    }

    /** A stored "yyyy-MM-dd HH:mm:ss" as unix seconds, the form the moment screens show ("3分钟前"). */
    static String secs(Object dateTime) {
        try {
            return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(dateTime)).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return String.valueOf(dateTime);
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static Map<String, Object> own(Store st, String table, String id, String me) {
        Map<String, Object> r = st.first(table, x -> id.equals(x.get("id")));
        if (r == null) {
            throw new ApiException(20007, "Not found");
        }
        if (!me.equals(r.get("userId"))) {
            throw new ApiException(30008, "Not yours");
        }
        return r;
    }

    static List<Map<String, Object>> likes(Store st, String messageId) {
        return st.find("momentLikes", r -> messageId.equals(r.get("messageId")));
    }

    static List<Map<String, Object>> replies(Store st, String messageId) {
        List<Map<String, Object>> rows = st.find("momentReplies", r -> messageId.equals(r.get("messageId")) && Paging.num(r.get("isDel")) == 0);
        rows.sort((a, b) -> Long.compare(Paging.num(a.get("id")), Paging.num(b.get("id"))));
        return rows;
    }

    static Map<String, Object> reply(Store st, Map<String, Object> r) {
        Map<String, Object> u = Util.user(st, (String) r.get("userId"));
        Map<String, Object> to = Util.user(st, (String) r.get("replyUserId"));
        return row("id", r.get("id"), "messageId", r.get("messageId"), "userId", r.get("userId"),
                "nickName", u == null ? "" : u.get("nickName"), "picture", u == null ? "" : u.get("picture"),
                "content", r.get("content"), "createDateTime", secs(r.get("createDateTime")), "isReply", r.get("isReply"),
                "replyUserId", r.get("replyUserId"), "replyNickName", to == null ? "" : to.get("nickName"));
    }

    /** FriendMoments data: {count, message[...]} as the feed adapters read it. */
    static Map<String, Object> feed(Store st, String me, List<Map<String, Object>> rows, int count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            String id = (String) m.get("id");
            String author = (String) m.get("userId");
            Map<String, Object> u = Util.user(st, author);
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (Object img : (List<?>) m.get("imgs")) {
                imgs.add(row("url", img));
            }
            List<Map<String, Object>> likers = new ArrayList<>();
            boolean liked = false;
            for (Map<String, Object> l : likes(st, id)) {
                Map<String, Object> lu = Util.user(st, (String) l.get("userId"));
                liked |= l.get("userId").equals(me);
                if (lu != null) {
                    likers.add(row("userId", lu.get("userId"), "nickName", lu.get("nickName"), "picture", lu.get("picture")));
                }
            }
            List<Map<String, Object>> reps = new ArrayList<>();
            for (Map<String, Object> r : replies(st, id)) {
                reps.add(reply(st, r));
            }
            List<Map<String, Object>> tags = new ArrayList<>();
            for (Object t : (List<?>) m.get("tagIds")) {
                Map<String, Object> tag = st.first("tags", x -> t.equals(x.get("id")));
                if (tag != null) {
                    tags.add(row("tagId", tag.get("id"), "tagName", tag.get("name")));
                }
            }
            out.add(row("id", id, "userId", author, "nickName", u == null ? "" : u.get("nickName"),
                    "picture", u == null ? "" : u.get("picture"), "certificationName", u == null ? "0" : u.get("certificationName"),
                    "type", m.get("type"), "title", m.get("title"), "imgs", imgs,
                    "url", row("url", m.get("url"), "imgUrl", m.get("imgUrl"), "imgTitle", m.get("urlTitle")),
                    "extData", m.get("extData"),
                    "address", m.get("address"), "lng", m.get("lng"), "lat", m.get("lat"),
                    "createDateTime", secs(m.get("createDateTime")),
                    "upvoteNumber", String.valueOf(likers.size()), "replyNumber", String.valueOf(reps.size()),
                    "replyCount", String.valueOf(reps.size()), "isUpvote", liked ? "1" : "0", "upvoteUserName", likers,
                    "isFollowed", me == null || me.equals(author) || SocialRoutes.follows(st, me, author) ? "1" : "0",
                    "tagName", tags, "isDel", String.valueOf(m.get("isDel")), "reply", reps));
        }
        return row("count", count, "message", out);
    }
}
