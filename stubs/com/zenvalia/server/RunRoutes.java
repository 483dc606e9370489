// Replacement for the app's backend server: run records (upload, photos, detail, delete, sync), steps, achievements, levels, medals, run ranking, weather.
package com.zenvalia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zenvalia.server.Util.row;

/** Tables: runs, runPhotos {recordsId, path, hashCode}, steps {userId, day, steps}. */
public class RunRoutes implements Routes {
    /** The fastest plausible pace, seconds per km (the map's abnormalVal). */
    static final int ABNORMAL_PACE = 120;
    /** Weather by day of the month: a small table the server ships. */
    static final String[][] WEATHER = {
            {"Sunny", "25", "42", "Good"}, {"Cloudy", "22", "55", "Moderate"}, {"Light rain", "18", "30", "Good"},
            {"Overcast", "20", "75", "Moderate"}, {"Sunny", "27", "35", "Good"}, {"Hazy", "16", "160", "Unhealthy"},
    };

    private static long lastStamp;

    /** "yyyy-MM-dd HH:mm:ss", strictly increasing, so "modified after" never misses a row. */
    static synchronized String stamp() {
        long now = System.currentTimeMillis() / 1000 * 1000;
        lastStamp = Math.max(now, lastStamp + 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastStamp));
    }

    static double dbl(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return Double.parseDouble(e.getAsString());
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();

        s.route("/montion/notifyRecords", req -> {
            String userId = req.requireUser();
            String localId = req.param("localId", "");
            if (!localId.isEmpty() && st.first("runs", r -> userId.equals(r.get("userId")) && localId.equals(r.get("localId"))) != null) {
                throw new ApiException(40001, "This run has already been uploaded");
            }
            JsonObject md;
            try {
                md = JsonParser.parseString(req.param("montionData", "{}")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiException(30008, "montionData is not valid");
            }
            double distance = dbl(md, "distance");
            long time = (long) dbl(md, "time");
            boolean abnormal = distance > 0 && time > 0 && time / (distance / 1000) < ABNORMAL_PACE;
            String gameId = req.param("gameId", "0");
            Map<String, Object> game = st.first("games", g -> gameId.equals(g.get("id")));
            boolean over = game != null && !abnormal && distance >= Paging.num(game.get("distance"));
            Map<String, Object> run = st.insert("runs", row("userId", userId, "localId", localId,
                    "startDateTime", req.param("startDateTime", Util.now()), "endDateTime", req.param("endDateTime", Util.now()),
                    "montionData", req.param("montionData", "{}"), "montionWay", req.param("montionWay", "0"),
                    "catId", req.param("catId", "1"), "gameId", gameId, "account", req.param("account", "0"),
                    "distance", distance, "time", time, "calorie", dbl(md, "calorie"),
                    "avgSpeed", time > 0 ? Math.round(distance / time * 3.6 * 100) / 100.0 : 0,
                    "threeKmFast", dbl(md, "threeKmFast"), "fiveKmFast", dbl(md, "fiveKmFast"),
                    "halfMarathonFast", dbl(md, "halfMarathonFast"), "marathonFast", dbl(md, "marathonFast"),
                    "isAbnormal", abnormal ? 1 : 0, "isOverGame", over ? 1 : 0, "isDel", 0, "modifyDateTime", stamp()));
            run.put("recordsId", run.get("id"));
            String newMedal = "0";
            if (!abnormal) {
                // one point per whole km
                long points = (long) (distance / 1000);
                if (points > 0) {
                    Ledger.add(st, userId, Ledger.SCORE, points, "Run " + run.get("id"), null);
                }
                List<Map<String, Object>> medals = Medals.award(st, userId);
                if (!medals.isEmpty()) {
                    newMedal = (String) medals.get(medals.size() - 1).get("medalId");
                }
            }
            return row("recordsId", run.get("id"), "newMedal", newMedal, "isAbnormal", abnormal ? 1 : 0, "isOverGame", over ? 1 : 0);
        });

        // Attaches uploaded photos to a run; the app cuts the first 10 characters ({"photos":) off the data.
        s.route("/montion/notifyRecordsPicPath", req -> {
            String userId = req.requireUser();
            Map<String, Object> run = ownRun(st, userId, req.param("recordsId", ""));
            String recordsId = (String) run.get("id");
            for (String del : req.param("delPicIdData", "").split(",")) {
                if (!del.trim().isEmpty()) {
                    st.remove("runPhotos", p -> recordsId.equals(p.get("recordsId")) && del.trim().equals(p.get("id")));
                }
            }
            String add = req.param("addPicData", "[]");
            if (add.trim().startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(add).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String path = o.has("path") ? o.get("path").getAsString() : "";
                    st.insert("runPhotos", row("recordsId", recordsId, "path", path,
                            "hashCode", o.has("hashCode") ? o.get("hashCode").getAsString() : ""));
                }
            }
            run.put("modifyDateTime", stamp());
            List<Map<String, Object>> photos = new ArrayList<>();
            for (Map<String, Object> p : st.find("runPhotos", p -> recordsId.equals(p.get("recordsId")))) {
                photos.add(row("id", p.get("id"), "path", p.get("path")));
            }
            return row("photos", photos);
        });

        s.route("/montion/getRecordsInfo", req -> {
            String id = req.param("recordsId", "");
            Map<String, Object> run = st.first("runs", r -> id.equals(r.get("id")) && Paging.num(r.get("isDel")) == 0);
            if (run == null) {
                throw new ApiException(20007, "No such run");
            }
            return row("recordsInfo", record(st, run));
        });

        s.route("/montion/delRecordsInfo", req -> {
            Map<String, Object> run = ownRun(st, req.requireUser(), req.param("recordsId", ""));
            run.put("isDel", 1);
            run.put("modifyDateTime", stamp());
            return null;
        });

        // Incremental sync: the user's runs modified after modifyDateTime, oldest first, 100 a page.
        s.route("/user/montionListmodify", req -> {
            String userId = req.requireUser();
            String after = req.param("modifyDateTime", "0");
            List<Map<String, Object>> rows = st.find("runs", r -> userId.equals(r.get("userId"))
                    && String.valueOf(r.get("modifyDateTime")).compareTo(after) > 0);
            rows.sort((a, b) -> String.valueOf(a.get("modifyDateTime")).compareTo(String.valueOf(b.get("modifyDateTime"))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : Paging.page(rows, 1, 100)) {
                list.add(record(st, r));
            }
            return row("data", row("list", list));
        });

        s.route("/user/addUserSteps", req -> {
            String userId = req.requireUser();
            String day = req.param("endDateTime", Util.today());
            String d = day.length() >= 10 ? day.substring(0, 10) : day;
            Map<String, Object> r = st.first("steps", x -> userId.equals(x.get("userId")) && d.equals(x.get("day")));
            if (r == null) {
                st.insert("steps", row("userId", userId, "day", d, "steps", (long) req.intParam("steps", 0)));
            } else {
                // the phone reports the day's count so far
                r.put("steps", Math.max(Paging.num(r.get("steps")), req.intParam("steps", 0)));
            }
            return null;
        });

        s.route("/user/getStepsSevenList", req -> {
            String userId = req.requireUser();
            List<Map<String, Object>> out = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -6);
            for (int i = 0; i < 7; i++) {
                String d = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                Map<String, Object> r = st.first("steps", x -> userId.equals(x.get("userId")) && d.equals(x.get("day")));
                out.add(row("day", d, "steps", r == null ? "0" : String.valueOf(r.get("steps"))));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return out;
        });

        s.route("/user/getUserAchievement", req -> Stats.achievement(st, req.requireUser()));

        s.route("/user/getUsersAchievement", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : req.param("userIds", "").split(",")) {
                if (Util.user(st, id.trim()) != null) {
                    out.add(Stats.achievement(st, id.trim()));
                }
            }
            return out;
        });

        s.route("/montion/motionUserStarLevelList", req -> Stats.starLevels(st, Stats.RUN_LEVELS, req.requireUser(), true));

        s.route("/montion/getMedalListByUserId", req -> {
            String userId = req.param("userId", req.userId());
            if (req.intParam("type", 0) == 0) {
                return Medals.groups(st, userId);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : Medals.earnedIds(st, userId)) {
                out.add(row("medalId", id));
            }
            return out;
        });

        s.route("/montion/montionRankingList", req -> ranking(st, req, (userId, from, to) -> Stats.distanceBetween(st, userId, from, to) / 1000));

        s.route("/location/getUserLocationWeather", req -> {
            String[] w = WEATHER[Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % WEATHER.length];
            return row("weather", w[0], "temperature", w[1], "pm25", w[2], "quality", w[3], "weather_pic", "");
        });
    }

    static Map<String, Object> ownRun(Store st, String userId, String recordsId) {
        Map<String, Object> run = st.first("runs", r -> recordsId.equals(r.get("id")) && userId.equals(r.get("userId")));
        if (run == null) {
            throw new ApiException(20007, "No such run");
        }
        return run;
    }

    /** A run as the app's Running_DBdates reads it. */
    static Map<String, Object> record(Store st, Map<String, Object> run) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[]{"startDateTime", "endDateTime", "montionData", "localId", "time", "isAbnormal",
                "isOverGame", "gameId", "isDel", "modifyDateTime", "userId"}) {
            out.put(k, run.get(k));
        }
        out.put("recordsId", run.get("id"));
        out.put("distance", run.get("distance"));
        out.put("catid", 1);
        out.put("max3kmTime", (long) ((Number) run.get("threeKmFast")).doubleValue());
        out.put("max5kmTime", (long) ((Number) run.get("fiveKmFast")).doubleValue());
        out.put("max21kmTime", (long) ((Number) run.get("halfMarathonFast")).doubleValue());
        out.put("max42kmTime", (long) ((Number) run.get("marathonFast")).doubleValue());
        String id = (String) run.get("id");
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Map<String, Object> p : st.find("runPhotos", p -> id.equals(p.get("recordsId")))) {
            imgs.add(row("photosid", p.get("id"), "path", p.get("path")));
        }
        // a run without photos has no imgs (the old history screens take a list as photos to show)
        if (!imgs.isEmpty()) {
            out.put("imgs", imgs);
        }
        return out;
    }

    interface Measure {
        double of(String userId, String from, String to);
    }

    /** Start of this week (Monday 00:00) moved by weeks. */
    static String weekStart(int weeks) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (c.getTimeInMillis() > System.currentTimeMillis()) {
            c.add(Calendar.WEEK_OF_YEAR, -1);
        }
        c.add(Calendar.WEEK_OF_YEAR, weeks);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /**
     * Run/train ranking (RunRanking): type 1 this week so far, 2 last week, 3 all time;
     * 20 a page; userRankingInfo is the caller's own place.
     */
    static Map<String, Object> ranking(Store st, Request req, Measure m) {
        int type = req.intParam("type", 1);
        String from = type == 3 ? "" : weekStart(type == 2 ? -1 : 0);
        String to = type == 2 ? weekStart(0) : null;
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (Map<String, Object> u : st.table("users")) {
            double v = m.of((String) u.get("userId"), from, to);
            if (v > 0) {
                ranked.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"),
                        "certificationName", u.get("certificationName"), "value", v));
            }
        }
        ranked.sort((a, b) -> Double.compare((Double) b.get("value"), (Double) a.get("value")));
        String me = req.userId();
        Map<String, Object> mine = row("rank", "0", "totalNumber", "0");
        for (int i = 0; i < ranked.size(); i++) {
            Map<String, Object> r = ranked.get(i);
            r.put("rank", String.valueOf(i + 1));
            r.put("totalNumber", String.format("%.2f", (Double) r.remove("value")));
            if (r.get("userId").equals(me)) {
                mine = row("rank", r.get("rank"), "totalNumber", r.get("totalNumber"));
            }
        }
        return row("count", ranked.size(), "rankingList", Paging.byPage(ranked, req, 20), "userRankingInfo", mine);
    }
}
