// Replacement for the app's backend server: the medal catalogue (data the server ships) and the awarding of medals.
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/** Table "userMedals" {userId, medalId, time}; the user's medalIds field lists them too. */
public class Medals {
    /** id, group, name, introduction, what is measured, threshold. */
    static final Object[][] CATALOGUE = {
            {"1", "Running", "First run", "Finish your first run", "runs", 1},
            {"2", "Running", "5 km", "Run 5 km in one go", "longest", 5000},
            {"3", "Running", "10 km", "Run 10 km in one go", "longest", 10000},
            {"4", "Running", "Half marathon", "Run 21.0975 km in one go", "longest", 21097},
            {"5", "Running", "Marathon", "Run 42.195 km in one go", "longest", 42195},
            {"6", "Distance", "100 km club", "Run 100 km in total", "total", 100000},
            {"11", "Distance", "500 km club", "Run 500 km in total", "total", 500000},
            {"12", "Persistence", "Ten runs", "Finish 10 runs", "runs", 10},
            {"13", "Persistence", "Fifty runs", "Finish 50 runs", "runs", 50},
            {"7", "Training", "First training", "Finish your first training", "trainings", 1},
            {"8", "Training", "Ten trainings", "Finish 10 trainings", "trainings", 10},
            {"9", "Sign-in", "One week", "Sign in 7 days in a row", "signStreak", 7},
            {"10", "Sign-in", "One month", "Sign in 30 days in a row", "signStreak", 30},
    };

    static Map<String, Object> medal(Object[] m) {
        return row("medalId", m[0], "id", m[0], "name", m[2], "introduction", m[3],
                "path", "medal/" + m[0] + ".png", "infoPath", "medal/" + m[0] + "_info.png");
    }

    static double measure(Store st, String userId, String what) {
        switch (what) {
            case "runs":
                return Stats.runs(st, userId).size();
            case "longest":
                double best = 0;
                for (Map<String, Object> r : Stats.runs(st, userId)) {
                    best = Math.max(best, Stats.dist(r));
                }
                return best;
            case "total":
                return Stats.totalDistance(st, userId);
            case "trainings":
                return Stats.trainings(st, userId).size();
            case "signStreak":
                Map<String, Object> u = Util.user(st, userId);
                return u == null ? 0 : Paging.num(u.get("signStreak"));
            default:
                return 0;
        }
    }

    public static List<String> earnedIds(Store st, String userId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> r : st.find("userMedals", r -> userId.equals(r.get("userId")))) {
            ids.add((String) r.get("medalId"));
        }
        return ids;
    }

    /** Gives the medals newly reached and returns them (as SendMedel: name, path, introduction). */
    public static synchronized List<Map<String, Object>> award(Store st, String userId) {
        List<String> have = earnedIds(st, userId);
        List<Map<String, Object>> fresh = new ArrayList<>();
        for (Object[] m : CATALOGUE) {
            if (!have.contains(m[0]) && measure(st, userId, (String) m[4]) >= ((Integer) m[5])) {
                st.insert("userMedals", row("userId", userId, "medalId", m[0], "time", Util.now()));
                have.add((String) m[0]);
                fresh.add(medal(m));
            }
        }
        Map<String, Object> u = Util.user(st, userId);
        if (u != null) {
            u.put("medalIds", String.join(",", have));
        }
        return fresh;
    }

    /** The earned medals by group, every group of the catalogue: [{name, total earned, list[medal]}]. */
    public static List<Map<String, Object>> groups(Store st, String userId) {
        List<String> have = earnedIds(st, userId);
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> group = null;
        for (Object[] m : CATALOGUE) {
            if (group == null || !m[1].equals(group.get("name"))) {
                group = row("name", m[1], "total", 0, "list", new ArrayList<Map<String, Object>>());
                out.add(group);
            }
            if (have.contains(m[0])) {
                group.put("total", (Integer) group.get("total") + 1);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> list = (List<Map<String, Object>>) group.get("list");
                list.add(medal(m));
            }
        }
        return out;
    }
}
