/*
 * Mirrors a news response: code and message strings, plus a data block whose list holds items with
 * id, title, image path, link, description and creation time.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class News {

    public String code;
    public Data data;
    public String msg;

    public class Data {

        public List<Nlist> list;


        public class Nlist {

            public String createDateTime;
            public String id;
            public String imgPath;
            public String title;
            public String url;
            public String desc;
        }
    }


}
