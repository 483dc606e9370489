/*
 * Mirrors a ranking response: code and message, plus a data block with a count, a cache value, the
 * last entry's distance, user id and group id, and a list of ranked rows.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class RankingActivity_Ranking {

    public String code;
    public Data data;
    public String msg;

    public class Data {

        public String count;
        public String lastDistance;
        public String lastUserId;
        public String lastGroupId;
        public String cache;
        public List<PList> list;

        /**
         * Every row value, including the rank number and sex, arrives as a String.
         */
        public class PList {

            public String ds;
            public String groupId;
            public String groupImg;
            public String groupName;
            public String nickName;
            public String picture;
            public String rowno;
            public String sex;
            public String userId;
        }
    }


}
