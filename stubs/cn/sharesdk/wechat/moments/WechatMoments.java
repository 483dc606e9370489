// Stand-in for ShareSDK: the WechatMoments platform (see Platform: shares go nowhere, sign-in uses the device's user).
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME);
    }
}
