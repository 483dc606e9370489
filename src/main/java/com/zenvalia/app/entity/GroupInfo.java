/*
 * Holds the response of a group detail request: a code and message and a data part with the user's
 * role, the group's details, its activity and its members. Every value is a String, including
 * coordinates and counts.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class GroupInfo {
    public String code;
    public String msg;
    /**
     * Group payload; its parts are non-static inner classes, so each instance belongs to a Data or
     * GroupInfo instance.
     */
    public Data data;

    public class Data {
        //1 管理员; 0 普通组员;
        public String role;
        public Info groupInfo;
        /**
         * The group's activity, given only by id and name.
         */
        public Act groupAct;

        /**
         * Group members, each with only an id and a picture reference.
         */
        public List<User> groupUser;

        public class Info {

            /**
             * groupId
             * nickName
             * order
             * lat
             * lng
             * address : 群归属
             * actNum
             * num
             * groupDesc : 群简介
             * groupImg
             * groupNotice : 群公告
             * runSum
             * createTime
             * userId : 群组创建者
             * totalRunSum 总共跑了多少千米
             */
            public String groupId;
            public String groupName;
            public String nickName;
            public String order;
            /**
             * Latitude and longitude are kept as text, so callers must parse them before doing any
             * arithmetic.
             */
            public String lat;
            public String lng;
            public String address;
            public String actNum;
            public String num;
            public String groupDesc;
            public String groupImg;
            public String groupNotice;
            public String runSum;
            public String totalRunSum;
            public String createTime;
            public String userId;
            public String recommend; //1 是  0 否
            /**
             * isJoin, isPass and isCheck are flags kept as strings, with no type check on their
             * values.
             */
            public String isJoin;
            public String isPass;
            public String isCheck;
        }

        public class Act {
            public String actId;
            public String actName;
        }

        /**
         * A member entry; picture holds whatever image reference the server sends.
         */
        public class User {
            public String userId;
            public String picture;
        }
    }
}
