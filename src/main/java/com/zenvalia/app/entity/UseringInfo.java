/*
 * Response wrapper: code and msg alongside a Data holding one UserInfo.
 */
package com.zenvalia.app.entity;

public class UseringInfo {
    public String code;
    public String msg;
    public Data data;

    public class Data{
        public UserInfo userInfo;
    }
}
