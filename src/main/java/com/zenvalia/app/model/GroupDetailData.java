/*
 * Gson target for a club's data page. The header fields name the club and its leader, and four
 * lists carry the weekly figures. Every figure is a string, so callers parse it before charting;
 * for example, a distance entry with number "3200" means 3200 metres.
 */
package com.zenvalia.app.model;

import java.util.List;

/**
 * A club's data page (/group/dataGroup): who leads it, and its last seven days, one entry per
 * day for distance (metres), runners and active members, plus the most active members.
 */
public class GroupDetailData {
    private String groupName;
    private String groupImg;
    private String nickName;//团长昵称
    private String createTime;
    /**
     * Only this daily list exposes its date through a getter. The two count lists parse a date but
     * give access only to number.
     */
    private List<Group7DaysDistance> group7DaysDistance;
    private List<Group7DaysNumbers> group7DaysNumbers;
    private List<Group7DaysActiveNumbers> group7DaysActiveNumbers;
    /**
     * Not a daily series: one entry per member ranked by activity.
     */
    private List<Group7DaysActiveRand> group7DaysActiveRand;

    public String getGroupName() {
        return groupName;
    }
    public String getGroupImg() {
        return groupImg;
    }
    public String getNickName() {
        return nickName;
    }
    public String getCreateTime() {
        return createTime;
    }
    public List<Group7DaysDistance> getGroup7DaysDistance() {
        return group7DaysDistance;
    }
    public List<Group7DaysNumbers> getGroup7DaysNumbers() {
        return group7DaysNumbers;
    }
    public List<Group7DaysActiveNumbers> getGroup7DaysActiveNumbers() {
        return group7DaysActiveNumbers;
    }
    public List<Group7DaysActiveRand> getGroup7DaysActiveRand() {
        return group7DaysActiveRand;
    }

    public static class Group7DaysDistance {
        private String date;
        /**
         * Distance for that day as text, in metres.
         */
        private String number;

        public String getDate() {
            return date;
        }
        public String getNumber() {
            return number;
        }
    }

    /**
     * Its date field is filled by Gson but has no getter, so only the count is readable here.
     */
    public static class Group7DaysNumbers {
        private String date;
        private String number;

        public String getNumber() {
            return number;
        }
    }

    /**
     * Same shape as Group7DaysNumbers: the date is parsed but only number can be read.
     */
    public static class Group7DaysActiveNumbers {
        private String date;
        private String number;

        public String getNumber() {
            return number;
        }
    }

    // one of the club's most active members this week
    public static class Group7DaysActiveRand {
        private String nickName;
        private String picture;
        private String distance;//米

        public String getNickName() {
            return nickName;
        }
        public String getPicture() {
            return picture;
        }
        public String getDistance() {
            return distance;
        }
    }
}
