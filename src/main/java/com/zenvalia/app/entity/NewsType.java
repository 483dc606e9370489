/*
 * Mirrors a response made of code, message and a list of id and name pairs, all kept as strings.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class NewsType {

    public String code;
    public String msg;
    public List<Data> data;

    public class Data {

        public String id;
        public String name;
    }
}
