// Replacement for the app's backend server: the notices the server pushes through the IM service (club operations, moment likes and comments).
package com.zenvalia.server;

import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

public class Notices {

    /** AG:GroupOperation from the club-notice account "0": operation Join, Apply, Refuse, Kicked, Remove or Quit. */
    static void group(ReplacementServer s, String toUserId, String operation, Map<String, Object> g, String fromUserId, String message) {
        ImRoutes.publish(s, "0", "SYSTEM", toUserId, "AG:GroupOperation", ReplacementServer.GSON.toJson(row(
                "fromUserId", fromUserId, "message", message, "groupId", g.get("id"), "operation", operation,
                "operatorUserId", fromUserId, "groupName", g.get("groupName"),
                "addSendtime", String.valueOf(System.currentTimeMillis() / 1000))));
    }

    /** UH:NotifyMsg friend_message_moment to the moment's author (or the replied user): replyType praise, comment or reply. */
    static void moment(ReplacementServer s, String toUserId, String replyType, Map<String, Object> m, Map<String, Object> reply, String fromUserId) {
        if (toUserId == null || toUserId.isEmpty() || toUserId.equals(fromUserId)) {
            return;
        }
        Map<String, Object> u = Util.user(s.store(), fromUserId);
        List<?> imgs = (List<?>) m.get("imgs");
        Object res = imgs.isEmpty() ? "" : ((Map<?, ?>) imgs.get(0)).get("src");
        String extra = ReplacementServer.GSON.toJson(row("messageId", Paging.num(m.get("id")),
                "replyId", reply == null ? 0 : Paging.num(reply.get("id")), "messageRes", res, "replyDesc", m.get("title"),
                "replyContent", reply == null ? "" : reply.get("content"), "messageType", Paging.num(m.get("type")),
                "replyType", replyType, "replyTime", Util.now(), "sendUserId", Paging.num(fromUserId),
                "sendUserName", u == null ? "" : u.get("nickName"), "sendUserPictures", u == null ? "" : u.get("picture")));
        ImRoutes.publish(s, "0", "SYSTEM", toUserId, "UH:NotifyMsg",
                ReplacementServer.GSON.toJson(row("pushType", "friend_message_moment", "extra", extra)));
    }
}
