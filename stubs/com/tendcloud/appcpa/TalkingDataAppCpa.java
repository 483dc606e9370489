// Stand-in for the TalkingData ad-tracking SDK: records nothing and sends nothing.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {

    public static void init(Context context, String appId, String channel) {
    }

    public static void onRegister(String userId) {
    }

    public static void onLogin(String userId) {
    }
}
