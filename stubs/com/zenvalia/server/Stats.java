// Replacement for the app's backend server: aggregates computed from the stored runs and trainings (totals, bests, levels).
package com.zenvalia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

public class Stats {
    /** Running levels: name and the total km of each of its 3 stars. */
    static final Object[][] RUN_LEVELS = {
            {"1", "Starter", new int[]{0, 10, 30}},
            {"2", "Jogger", new int[]{50, 100, 150}},
            {"3", "Runner", new int[]{200, 300, 400}},
            {"4", "Pacer", new int[]{500, 700, 850}},
            {"5", "Marathoner", new int[]{1000, 1500, 2000}},
            {"6", "Legend", new int[]{3000, 4000, 5000}},
    };
    /** Training levels: the total training minutes of each star. */
    static final Object[][] TRAIN_LEVELS = {
            {"1", "Newcomer", new int[]{0, 30, 60}},
            {"2", "Regular", new int[]{120, 240, 360}},
            {"3", "Athlete", new int[]{600, 900, 1200}},
            {"4", "Master", new int[]{1800, 2400, 3000}},
    };

    /** A user's runs that count: not deleted and not abnormal. */
    public static List<Map<String, Object>> runs(Store st, String userId) {
        return st.find("runs", r -> userId.equals(r.get("userId")) && Paging.num(r.get("isDel")) == 0 && Paging.num(r.get("isAbnormal")) == 0);
    }

    public static List<Map<String, Object>> trainings(Store st, String userId) {
        return st.find("trainRecords", r -> userId.equals(r.get("userId")) && Paging.num(r.get("isDel")) == 0);
    }

    public static double dist(Map<String, Object> run) {
        return ((Number) run.get("distance")).doubleValue();
    }

    public static double totalDistance(Store st, String userId) {
        double d = 0;
        for (Map<String, Object> r : runs(st, userId)) {
            d += dist(r);
        }
        return d;
    }

    /** Sum of run distances (metres) of a user between two "yyyy-MM-dd HH:mm:ss" times (from inclusive). */
    public static double distanceBetween(Store st, String userId, String from, String to) {
        double d = 0;
        for (Map<String, Object> r : runs(st, userId)) {
            String t = String.valueOf(r.get("startDateTime"));
            if (t.compareTo(from) >= 0 && (to == null || t.compareTo(to) < 0)) {
                d += dist(r);
            }
        }
        return d;
    }

    /** The level and star reached with this value: {id, name, starNum, next threshold or -1}. */
    static Object[] level(Object[][] levels, double value) {
        Object[] out = {levels[0][0], levels[0][1], 1, -1};
        for (int i = 0; i < levels.length; i++) {
            int[] stars = (int[]) levels[i][2];
            for (int s = 0; s < 3; s++) {
                if (value >= stars[s]) {
                    out = new Object[]{levels[i][0], levels[i][1], s + 1, -1};
                } else {
                    out[3] = stars[s];
                    return out;
                }
            }
        }
        return out;
    }

    public static Object[] runLevel(Store st, String userId) {
        return level(RUN_LEVELS, totalDistance(st, userId) / 1000);
    }

    public static Object[] trainLevel(Store st, String userId) {
        return level(TRAIN_LEVELS, value(st, userId, false));
    }

    /** The best (lowest) positive value of an int field of the runs, with its run id. */
    private static String[] best(List<Map<String, Object>> runs, String field, boolean lowest) {
        String val = "0";
        String id = "0";
        double bestV = lowest ? Double.MAX_VALUE : 0;
        for (Map<String, Object> r : runs) {
            double v = ((Number) r.getOrDefault(field, 0)).doubleValue();
            if (v > 0 && (lowest ? v < bestV : v > bestV)) {
                bestV = v;
                val = v == Math.floor(v) ? String.valueOf((long) v) : String.format("%.2f", v);
                id = String.valueOf(r.get("id"));
            }
        }
        return new String[]{val, id};
    }

    /** Totals and personal bests, as /user/getUserAchievement and /user/getUsersAchievement give them. */
    public static Map<String, Object> achievement(Store st, String userId) {
        List<Map<String, Object>> runs = runs(st, userId);
        double distance = 0;
        long time = 0;
        double calorie = 0;
        String last = "";
        for (Map<String, Object> r : runs) {
            distance += dist(r);
            time += Paging.num(r.get("time"));
            calorie += ((Number) r.get("calorie")).doubleValue();
            String t = String.valueOf(r.get("endDateTime"));
            if (t.compareTo(last) > 0) {
                last = t;
            }
        }
        long trainTime = 0;
        for (Map<String, Object> t : trainings(st, userId)) {
            trainTime += Paging.num(t.get("time"));
        }
        Map<String, Object> u = Util.user(st, userId);
        Object[] level = level(RUN_LEVELS, distance / 1000);
        int next = (Integer) level[3];
        Map<String, Object> a = row("userId", userId,
                "nickName", u == null ? "" : u.get("nickName"),
                "gender", u == null ? "0" : u.get("gender"),
                "levelName", level[1],
                "nextLevelDistance", next < 0 ? "0" : String.valueOf((long) Math.max(0, next * 1000 - distance)),
                "totalDistance", String.valueOf((long) distance),
                "totalTimes", String.valueOf(runs.size()),
                "totalTime", String.valueOf(time),
                "totalCalorie", String.valueOf((long) calorie),
                "totalTrainTime", String.valueOf(trainTime),
                "score", String.valueOf(Ledger.balance(st, userId, Ledger.SCORE)),
                "motionNum", String.valueOf(runs.size()),
                "lastMontionTime", last,
                "lastPushMontionTime", last);
        String[][] bests = {
                best(runs, "avgSpeed", false), best(runs, "distance", false), best(runs, "time", false),
                best(runs, "threeKmFast", true), best(runs, "fiveKmFast", true),
                best(runs, "halfMarathonFast", true), best(runs, "marathonFast", true)};
        String[] names = {"sigleFastAvg", "sigleLongDistance", "sigleLongTime", "threeKmFast", "fiveKmFast", "halfMarathonFast", "marathonFast"};
        for (int i = 0; i < names.length; i++) {
            a.put(names[i], bests[i][0]);
            a.put(names[i] + "Id", bests[i][1]);
        }
        return a;
    }

    /** /montion/motionUserStarLevelList and /train/trainUserStarLevelList: every level's stars with counts. */
    public static List<Map<String, Object>> starLevels(Store st, Object[][] levels, String userId, boolean run) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object[] mine = level(levels, value(st, userId, run));
        for (Object[] lv : levels) {
            int[] stars = (int[]) lv[2];
            List<Map<String, Object>> list = new ArrayList<>();
            for (int s = 0; s < 3; s++) {
                int threshold = stars[s];
                int count = 0;
                for (Map<String, Object> u : st.table("users")) {
                    if (value(st, (String) u.get("userId"), run) >= threshold) {
                        count++;
                    }
                }
                boolean got = value(st, userId, run) >= threshold;
                boolean max = lv[0].equals(mine[0]) && (Integer) mine[2] == s + 1;
                list.add(row("val", String.valueOf(threshold), "userCount", String.valueOf(count),
                        "isUserGetNum", got ? "1" : "0", "isUserMaxNum", max ? "1" : "0"));
            }
            out.add(row("id", lv[0], "name", lv[1], "list", list));
        }
        return out;
    }

    private static double value(Store st, String userId, boolean run) {
        if (run) {
            return totalDistance(st, userId) / 1000;
        }
        double minutes = 0;
        for (Map<String, Object> t : trainings(st, userId)) {
            minutes += Paging.num(t.get("time")) / 60.0;
        }
        return minutes;
    }
}
