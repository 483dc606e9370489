/*
 * Mirrors a server reply carrying one user's running totals and personal bests, using the same
 * code, msg and data shape as Server. Every value in Data is a String, numbers included, so
 * callers must parse totals and times before doing any arithmetic.
 */
package com.zenvalia.app.entity;

public class UserAchievement {

    public String code;
    public String msg;
    public Data data;

    public class Data {

        public String userId;
        public String nickName;
        public String gender;
        public String levelName;
        public String nextLevelDistance;
        public String lastMontionTime;
        public String lastPushMontionTime;
        public String totalDistance;
        public String totalTimes;
        public String score;
        public String totalCalorie;
        public String totalTrainTime;
        public String totalTime;
        /**
         * Each best result comes as a value field beside a field of the same name ending in Id.
         * Both are Strings and stay null if never filled.
         */
        public String sigleFastAvgId;
        public String sigleFastAvg;//跑步最快平均
        public String sigleLongDistanceId;
        public String sigleLongDistance;//最远距离
        public String sigleLongTimeId;
        public String sigleLongTime;//最长时间
        public String fiveKmFastId;
        public String fiveKmFast;//5公里最快
        public String threeKmFastId;
        public String threeKmFast;//3公里最快
        public String halfMarathonFastId;
        public String halfMarathonFast;//半马最快
        public String marathonFastId;
        public String marathonFast;//全马最快
        public String motionNum;
    }
}
