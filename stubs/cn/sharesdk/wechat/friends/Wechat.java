// Stand-in for ShareSDK: the Wechat platform (see Platform: shares go nowhere, sign-in uses the device's user).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }
}
