/*
 * Mirrors a server configuration reply: a code and msg pair, plus a data block of settings and
 * URLs. The data is nested as non-static inner classes down to the image-format rules. All members
 * are public fields with no methods, so whatever fills them writes the fields directly.
 */
package com.zenvalia.app.entity;

public class Server {
    public String code;
    public String msg;
    public Data data;
    public class Data{
        public String version;
        public String cms;
        /**
         * Holds the flag as the text "0" or "1", not as an int.
         */
        public String hongbao; // 0:不开启红包 1:开启红包
        /**
         * The only numeric field in Data.
         */
        public int abnormalVal;//异常的跑步速度
        public String phonecms;
        public String groupbarcode;
        public String tcp;
        public String equipmentUrl;//器械特效图片
        public String userProtocolUrl;//用户协议
        public String mall;//外部商城
        public String weekly;//每周跑
        public ImageFormat imageFormat;//图片处理
        public String http;

        /**
         * Base and User have the same fields but are separate classes, each with its own Format,
         * so one cannot be passed where the other is expected.
         */
        public class ImageFormat{
            public Base base;//基础图片地址
            public User user;

            public class User{
                public String host;//域名
                public String bucket;//桶
                public String staticBy;//服务
                public Format format;

                public class Format{
                    /**
                     * pattern and replacement are kept as raw text; nothing here compiles or
                     * applies them.
                     */
                    public String pattern;//{p1}_{p2}x{p3}.jpg
                    public String replacement;//$1
                }
            }

            public class Base{
                public String host;//:域名
                public String bucket;//:桶
                public String staticBy;//服务
                public Format format;

                public class Format{
                    public String pattern;//{p1}_{p2}x{p3}.jpg
                    public String replacement;//$1
                }
            }
        }
    }
}
