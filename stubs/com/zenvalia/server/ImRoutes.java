// Replacement for the app's backend server: the IM service the RongCloud stand-in talks to. A client connects with
// its user's imtoken, sends messages and long-polls its inbox; other route groups send notices with publish().
package com.zenvalia.server;

import static com.zenvalia.server.Util.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables: imMessages {type, targetId, senderUserId, objectName, content, sentTime} (as sent),
 * imInbox {messageId, toUserId, type, targetId} (one row per receiver, removed when polled; type/targetId as the
 * receiver sees the conversation: the sender for a private chat, the group for a group chat).
 */
public class ImRoutes implements Routes {
    private static final long WAIT_MS = 15000;
    // wakes waiting polls when something is published
    private static final Object SIGNAL = new Object();

    @Override
    public void register(ReplacementServer s) {
        final Store st = s.store();

        // imtoken -> {userId}; 31004 for a token nobody has
        s.route("/im/connect", req -> row("userId", imUser(st, req)));

        // imtoken, type (PRIVATE, GROUP, SYSTEM...), targetId, objectName, content -> {id, sentTime}
        s.route("/im/send", req -> {
            String from = imUser(st, req);
            String type = req.param("type");
            String targetId = req.param("targetId");
            String objectName = req.param("objectName");
            if (Util.isEmpty(type) || Util.isEmpty(targetId) || Util.isEmpty(objectName)) {
                throw new ApiException(30001, "type, targetId and objectName are required");
            }
            Map<String, Object> m = publish(s, from, type, targetId, objectName, req.param("content", ""));
            return row("id", m.get("id"), "sentTime", m.get("sentTime"));
        });

        // imtoken -> the messages waiting for this user (oldest first), each delivered once; waits a while for one
        s.route("/im/poll", req -> {
            String me = imUser(st, req);
            long until = System.currentTimeMillis() + WAIT_MS;
            synchronized (SIGNAL) {
                List<Map<String, Object>> waiting = st.find("imInbox", r -> me.equals(r.get("toUserId")));
                while (waiting.isEmpty() && System.currentTimeMillis() < until) {
                    try {
                        SIGNAL.wait(Math.max(1, until - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        // the server is stopping
                        Thread.currentThread().interrupt();
                        return new ArrayList<>();
                    }
                    waiting = st.find("imInbox", r -> me.equals(r.get("toUserId")));
                }
                st.table("imInbox").removeAll(waiting);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> in : waiting) {
                    Map<String, Object> m = st.first("imMessages", r -> r.get("id").equals(in.get("messageId")));
                    out.add(row("id", m.get("id"), "type", in.get("type"), "targetId", in.get("targetId"),
                            "senderUserId", m.get("senderUserId"), "objectName", m.get("objectName"),
                            "content", m.get("content"), "sentTime", m.get("sentTime")));
                }
                return out;
            }
        });
    }

    /**
     * Sends a message as fromUserId ("0" for the system) and puts it in its receivers' inboxes: the members of group
     * targetId (table groupMembers, isPass "1") but the sender for GROUP, else user targetId.
     * E.g. a notice: publish(s, "0", "SYSTEM", userId, "UH:NotifyMsg", "{\"pushType\":..,\"extra\":..}").
     * Returns the imMessages row.
     */
    public static Map<String, Object> publish(ReplacementServer s, String fromUserId, String type, String targetId,
            String objectName, String content) {
        Store st = s.store();
        Map<String, Object> m = st.insert("imMessages", row("type", type, "targetId", targetId,
                "senderUserId", fromUserId, "objectName", objectName, "content", content,
                "sentTime", System.currentTimeMillis()));
        synchronized (SIGNAL) {
            if ("GROUP".equals(type)) {
                for (Map<String, Object> member : st.find("groupMembers",
                        r -> targetId.equals(String.valueOf(r.get("groupId"))) && "1".equals(String.valueOf(r.get("isPass"))))) {
                    String to = String.valueOf(member.get("userId"));
                    if (!to.equals(fromUserId)) {
                        st.insert("imInbox", row("messageId", m.get("id"), "toUserId", to, "type", type, "targetId", targetId));
                    }
                }
            } else {
                st.insert("imInbox", row("messageId", m.get("id"), "toUserId", targetId, "type", type, "targetId", fromUserId));
            }
            SIGNAL.notifyAll();
        }
        return m;
    }

    /** The user of the request's imtoken (the users row's "imtoken"; a session token is taken too). */
    private static String imUser(Store st, Request req) {
        String token = req.param("imtoken");
        if (!Util.isEmpty(token)) {
            Map<String, Object> u = st.first("users", r -> token.equals(r.get("imtoken")));
            if (u != null) {
                return String.valueOf(u.get("userId"));
            }
            Map<String, Object> session = st.first("sessions", r -> token.equals(r.get("token")));
            if (session != null) {
                return String.valueOf(session.get("userId"));
            }
        }
        throw new ApiException(31004, "token incorrect");
    }
}
