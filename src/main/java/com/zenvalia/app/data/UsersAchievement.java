/*
 * Holds a parsed response: code, msg and a list of per-user running summaries with totals, fastest
 * times for set distances, single-run bests with their IDs, and profile fields.
 */
package com.zenvalia.app.data;

import java.util.List;

public class UsersAchievement {
    public String code;
    public String msg;
    public List<Data> data;

    /**
     * An inner, non-static class, so each Data instance is tied to an enclosing UsersAchievement.
     * Every value is a String, including totals and flags, so callers must parse them before doing
     * arithmetic or comparisons.
     */
    public class Data {

        public String totalCalorie;
        public String totalTime;
        public String totalTimes;
        public String totalDistance;
        public String fiveKmFastId;
        public String fiveKmFast;
        public String threeKmFastId;
        public String threeKmFast;
        public String halfMarathonFastId;
        public String halfMarathonFast;
        public String marathonFastId;
        public String marathonFast;
        public String sigleLongTimeId;
        public String sigleLongTime;
        public String sigleFastAvgId;
        public String sigleFastAvg;
        public String sigleLongDistanceId;
        public String sigleLongDistance;
        public String isblack;
        public String isFollow;
        public String gender;
        public String levelName;
        public String nickName;
        public String picture;
        public String userId;
    }
}
