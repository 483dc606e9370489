// Stand-in for ShareSDK: the QZone platform (see Platform: shares go nowhere, sign-in uses the device's user).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }
}
