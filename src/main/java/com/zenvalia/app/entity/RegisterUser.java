/*
 * Mirrors a response whose data block holds a list of users, each with nickname, mobile, user id
 * and follow flag as strings. That list is named msg, separate from the top-level msg string.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class RegisterUser {

    public String code;
    public Data data;
    public String msg;

    public class Data {

        public List<Msg> msg;

        public class Msg {
            public String nickName;
            public String mobile;
            public String userId;
            public String isFollow;
        }
    }
}
