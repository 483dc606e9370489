// Replacement for the app's backend server: training courses (a catalogue the server ships), my plans, training records and sync, check-ins, training ranking and levels, share points.
package com.zenvalia.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.zenvalia.server.Util.row;

/** Tables: plans and videos (seeded), myPlans {userId, planId}, trainRecords, trainPlays, settings. */
public class TrainRoutes implements Routes {
    /** Plan id, name, description, level name, level number, tool, videos {vid, name, seconds, kcal}. */
    static final Object[][] PLANS = {
            {"1", "Warm-up basics", "Loosen up before every run.", "Beginner", 1, "None",
                    new Object[][]{{"101", "Dynamic stretch", 300, 30}, {"102", "Jog in place", 420, 50}}},
            {"2", "Core for runners", "A stable trunk for a steady stride.", "Intermediate", 2, "Mat",
                    new Object[][]{{"201", "Plank series", 480, 60}, {"202", "Leg raises", 360, 45}, {"203", "Side bridge", 300, 35}}},
            {"3", "Leg strength", "Stronger legs, fewer injuries.", "Advanced", 3, "Dumbbell",
                    new Object[][]{{"301", "Squats", 600, 90}, {"302", "Lunges", 540, 80}}},
    };
    static final int TRAIN_POINTS = 3;
    static final int SHARE_POINTS = 2;
    /** kcal in a glass of cola. */
    static final double COLA_KCAL = 150;

    static Object[] plan(String id) {
        for (Object[] p : PLANS) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        throw new ApiException(20007, "No such training plan");
    }

    static Object[] video(Object[] plan, String vid) {
        for (Object[] v : (Object[][]) plan[6]) {
            if (v[0].equals(vid)) {
                return v;
            }
        }
        return null;
    }

    /** The course clips the server ships, served at /files/videos/{plan}_{video}.mp4. */
    static String clipKey(Object[] plan, Object[] video) {
        return "videos/" + plan[0] + "_" + video[0] + ".mp4";
    }

    /** A placeholder clip: an MP4 header (ftyp, moov/mvhd with the video's length) and free space. */
    static byte[] clip(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108 + 128 * 1024);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(1);
        b.putInt(b.remaining()).put("free".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();
        for (Object[] p : PLANS) {
            for (Object[] v : (Object[][]) p[6]) {
                st.insert("files", row("key", clipKey(p, v), "bytes", clip((Integer) v[2]), "createTime", Util.now()));
            }
        }

        s.route("/train/getTrainPlanList", req -> row("data", planList(st, req.userId(), req, false)));
        s.route("/train/getMyTrainPlanList", req -> row("data", planList(st, req.requireUser(), req, true)));
        s.route("/train/getTrainPlanIndex", req -> planList(st, req.userId(), req, false));

        s.route("/train/getTrainPlanDetail", req -> {
            String me = req.userId();
            Object[] p = plan(req.param("planId", ""));
            String base = ReplacementServer.baseUrl();
            List<Map<String, Object>> videos = new ArrayList<>();
            List<Map<String, Object>> tools = new ArrayList<>();
            tools.add(row("toolName", p[5]));
            // url is a key on the file host; path is the app's own (the downloaded file), so none here.
            for (Object[] v : (Object[][]) p[6]) {
                videos.add(row("vid", Integer.parseInt((String) v[0]), "pid", Integer.parseInt((String) p[0]), "name", v[1],
                        "url", clipKey(p, v), "img", "train/" + p[0] + ".jpg",
                        "time", v[2], "kcal", v[3], "levelName", p[3], "levelNum", p[4], "tools", tools));
            }
            List<Map<String, Object>> users = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Map<String, Object> r : Paging.newestFirst(st.find("trainRecords", r -> p[0].equals(r.get("tid"))))) {
                Map<String, Object> u = Util.user(st, (String) r.get("userId"));
                if (u != null && seen.add((String) u.get("userId"))) {
                    users.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"),
                            "certificationName", u.get("certificationName")));
                }
            }
            boolean finished = me != null && st.find("trainRecords", r -> me.equals(r.get("userId")) && p[0].equals(r.get("tid")))
                    .stream().map(r -> r.get("vid")).distinct().count() >= ((Object[][]) p[6]).length;
            return row("info", row("id", Integer.parseInt((String) p[0]), "name", p[1], "desc", p[2], "catId", 2,
                            "showVid", Integer.parseInt((String) ((Object[][]) p[6])[0][0])),
                    "videos", videos, "tools", tools, "users", users,
                    "isSelect", me != null && mine(st, me, (String) p[0]) ? "1" : "0", "isFinish", finished ? "1" : "0",
                    "levelName", p[3], "levelNum", p[4], "img", "train/" + p[0] + ".jpg",
                    "sharelink", base + "/phonecms/train/" + p[0], "ucount", String.valueOf(users.size()));
        });

        s.route("/train/addTrainPlan", req -> {
            String me = req.requireUser();
            Object[] p = plan(req.param("trainPlanId", ""));
            synchronized (st) {
                if (!mine(st, me, (String) p[0])) {
                    st.insert("myPlans", row("userId", me, "planId", p[0], "createTime", Util.now()));
                }
            }
            return row("planId", p[0]);
        });

        s.route("/train/delTrainPlan", req -> {
            String me = req.requireUser();
            String id = req.param("trainPlanId", "");
            st.remove("myPlans", r -> me.equals(r.get("userId")) && id.equals(r.get("planId")));
            return null;
        });

        // A video played (the check-in comes with notifyTrainRecords).
        s.route("/train/addTrainRecords", req -> {
            st.insert("trainPlays", row("userId", req.requireUser(), "tid", req.param("tid", ""), "vid", req.param("vid", ""),
                    "startDateTime", req.param("startDateTime", ""), "endDateTime", req.param("endDateTime", ""),
                    "time", req.param("time", "0")));
            return null;
        });

        s.route("/train/notifyTrainRecords", req -> {
            String me = req.requireUser();
            Object[] p = plan(req.param("tid", ""));
            String vid = req.param("vid", "");
            Object[] v = video(p, vid);
            String start = req.param("startDateTime", Util.now());
            synchronized (st) {
                if (st.first("trainRecords", r -> me.equals(r.get("userId")) && vid.equals(r.get("vid")) && start.equals(r.get("startDateTime"))) == null) {
                    st.insert("trainRecords", row("userId", me, "tid", p[0], "vid", vid, "catId", req.param("catId", "2"),
                            "startDateTime", start, "endDateTime", req.param("endDateTime", Util.now()),
                            "time", (long) req.intParam("time", 0), "kcal", req.param("kcal", v == null ? "0" : String.valueOf(v[3])),
                            "planName", p[1], "videoName", v == null ? "" : v[1], "isDel", 0, "modifyDateTime", RunRoutes.stamp()));
                }
            }
            List<Map<String, Object>> all = Stats.trainings(st, me);
            Set<String> days = new HashSet<>();
            for (Map<String, Object> r : all) {
                days.add(String.valueOf(r.get("startDateTime")).substring(0, Math.min(10, String.valueOf(r.get("startDateTime")).length())));
            }
            long points = Ledger.rewardOncePerDay(st, me, "Training", TRAIN_POINTS);
            Object score = points == 0 ? new ArrayList<>() : row("score", String.valueOf(points), "des", "Training check-in, +" + points + " points");
            double kcal = Util.dbl(req.param("kcal", "0"));
            return row("clockNum", String.valueOf(all.size()), "clockDays", String.valueOf(days.size()),
                    "cokeNum", String.format("%.1f", Double.isNaN(kcal) ? 0 : kcal / COLA_KCAL), "score", score,
                    "des", points == 0 ? "" : "Training check-in, +" + points + " points", "medal", Medals.award(st, me));
        });

        // Incremental sync of the training records, oldest change first, 100 a page.
        s.route("/train/getTrainlistmodify", req -> {
            String me = req.requireUser();
            String after = req.param("modifyDateTime", "0");
            List<Map<String, Object>> rows = st.find("trainRecords", r -> me.equals(r.get("userId"))
                    && String.valueOf(r.get("modifyDateTime")).compareTo(after) > 0);
            rows.sort((a, b) -> String.valueOf(a.get("modifyDateTime")).compareTo(String.valueOf(b.get("modifyDateTime"))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : Paging.page(rows, 1, 100)) {
                Map<String, Object> out = new LinkedHashMap<>(r);
                out.put("time", String.valueOf(r.get("time")));
                out.put("trainPlanId", Integer.parseInt((String) r.get("tid")));
                out.put("trainVideoId", (int) Paging.num(r.get("vid")));
                out.put("trainTime", String.valueOf(r.get("time")));
                list.add(out);
            }
            return row("data", row("list", list));
        });

        s.route("/train/trainPlanUserMotionRecordsList", req -> {
            Object[] p = plan(req.param("trainPlanId", ""));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : Paging.byPage(Paging.newestFirst(st.find("trainRecords", r -> p[0].equals(r.get("tid")))), req, 20)) {
                Map<String, Object> u = Util.user(st, (String) r.get("userId"));
                if (u != null) {
                    out.add(row("userId", u.get("userId"), "nickName", u.get("nickName"), "picture", u.get("picture"),
                            "name", r.get("videoName"), "createDateTime", r.get("endDateTime"), "certificationName", u.get("certificationName")));
                }
            }
            return out;
        });

        s.route("/train/trainPlanPush", req -> {
            SettingsRoutes.setting(st, req.requireUser()).put("planSwitch", req.intParam("switch", 1));
            return null;
        });

        // Training moments (type 6) of this plan's videos, as comments.
        s.route("/moments/getPagedListByTrainPlanIdComment", req -> {
            Object[] p = plan(req.param("pid", ""));
            Set<String> vids = new HashSet<>();
            for (Object[] v : (Object[][]) p[6]) {
                vids.add((String) v[0]);
            }
            List<Map<String, Object>> rows = st.find("moments", m -> Paging.num(m.get("isDel")) == 0 && vids.contains(bizKey(m)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : Paging.byPage(Paging.newestFirst(rows), req, 20)) {
                Map<String, Object> u = Util.user(st, (String) m.get("userId"));
                out.add(row("messageId", m.get("id"), "userId", m.get("userId"), "nickName", u == null ? "" : u.get("nickName"),
                        "picture", u == null ? "" : u.get("picture"), "content", m.get("title"), "createDateTime", m.get("createDateTime")));
            }
            return out;
        });

        s.route("/train/trainRankingList", req -> RunRoutes.ranking(st, req, (userId, from, to) -> {
            double minutes = 0;
            for (Map<String, Object> t : Stats.trainings(st, userId)) {
                String at = String.valueOf(t.get("startDateTime"));
                if (at.compareTo(from) >= 0 && (to == null || at.compareTo(to) < 0)) {
                    minutes += Paging.num(t.get("time")) / 60.0;
                }
            }
            return minutes;
        }));

        s.route("/train/trainUserStarLevelList", req -> Stats.starLevels(st, Stats.TRAIN_LEVELS, req.requireUser(), false));

        // Points for sharing a run (type 1) or a training (3); once a day for each type.
        s.route("/train/addScoreByMontionShare", req -> {
            String me = req.requireUser();
            long points = Ledger.rewardOncePerDay(st, me, "Share " + req.param("type", "1"), SHARE_POINTS);
            return row("score", String.valueOf(points), "des", points == 0 ? "Already rewarded for sharing today" : "Shared, +" + points + " points");
        });
    }

    static boolean mine(Store st, String me, String planId) {
        return st.first("myPlans", r -> me.equals(r.get("userId")) && planId.equals(r.get("planId"))) != null;
    }

    static String bizKey(Map<String, Object> m) {
        try {
            JsonObject o = JsonParser.parseString(String.valueOf(m.get("extData"))).getAsJsonObject();
            return o.has("bizKey") ? o.get("bizKey").getAsString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static List<Map<String, Object>> planList(Store st, String me, Request req, boolean onlyMine) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] p : PLANS) {
            boolean added = me != null && mine(st, me, (String) p[0]);
            if (!onlyMine || added) {
                int seconds = 0;
                int kcal = 0;
                for (Object[] v : (Object[][]) p[6]) {
                    seconds += (Integer) v[2];
                    kcal += (Integer) v[3];
                }
                out.add(row("planId", p[0], "name", p[1], "img", "train/" + p[0] + ".jpg", "levelName", p[3],
                        "levelNum", p[4], "toolName", p[5], "isAdd", added ? "1" : "0",
                        "vNum", ((Object[][]) p[6]).length, "tNum", seconds, "kNum", String.valueOf(kcal)));
            }
        }
        return Paging.byPage(out, req, 20);
    }
}
