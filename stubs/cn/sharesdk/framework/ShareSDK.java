// Stand-in for ShareSDK: hands out the platforms (see Platform: shares go nowhere, sign-in uses the device's user).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void stopSDK(Context ctx) {
    }

    public static Platform getPlatform(Context ctx, String name) {
        initSDK(ctx);
        return getPlatform(name);
    }

    /** The platform of this NAME (Wechat, WechatMoments, SinaWeibo, QQ, QZone), or null. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        }
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        }
        if (QQ.NAME.equals(name)) {
            return new QQ(context);
        }
        if (QZone.NAME.equals(name)) {
            return new QZone(context);
        }
        return null;
    }
}
