// Replacement for the app's backend server: the ledger of points (score), U-coins (ucoin), H-beans (hbean) and anchor revenue.
package com.zenvalia.server;

import java.util.Map;

import static com.zenvalia.server.Util.row;

/** Table "ledger" {userId, kind, amount, desc, time, otherUserId}; a balance is the sum of its rows. */
public class Ledger {
    public static final String SCORE = "score";
    public static final String UCOIN = "ucoin";
    public static final String HBEAN = "hbean";
    public static final String REVENUE = "revenue";

    public static Map<String, Object> add(Store st, String userId, String kind, long amount, String desc, String otherUserId) {
        return st.insert("ledger", row("userId", userId, "kind", kind, "amount", amount, "desc", desc,
                "time", Util.now(), "otherUserId", otherUserId == null ? "" : otherUserId));
    }

    public static long balance(Store st, String userId, String kind) {
        long sum = 0;
        for (Map<String, Object> r : st.table("ledger")) {
            if (userId.equals(r.get("userId")) && kind.equals(r.get("kind"))) {
                sum += Paging.num(r.get("amount"));
            }
        }
        return sum;
    }

    /** Takes amount off a balance, or throws code when it is not enough. */
    public static void debit(Store st, String userId, String kind, long amount, String desc, String otherUserId, int code, String msg) {
        synchronized (st) {
            if (balance(st, userId, kind) < amount) {
                throw new ApiException(code, msg);
            }
            add(st, userId, kind, -amount, desc, otherUserId);
        }
    }

    /** Points given once per user, reason and day; returns the points, 0 if already given today. */
    public static long rewardOncePerDay(Store st, String userId, String reason, long points) {
        synchronized (st) {
            String desc = reason + " " + Util.today();
            if (st.first("ledger", r -> userId.equals(r.get("userId")) && SCORE.equals(r.get("kind")) && desc.equals(r.get("desc"))) != null) {
                return 0;
            }
            add(st, userId, SCORE, points, desc, null);
            return points;
        }
    }
}
