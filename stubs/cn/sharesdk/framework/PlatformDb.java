// Stand-in for ShareSDK: the signed-in platform user (here: taken from the device, see Platform.authorize).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    PlatformDb() {
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    /** Empty: the device user has no picture. */
    public String getUserIcon() {
        return values.get("icon");
    }

    /** Null: not known. */
    public String getUserGender() {
        return values.get("gender");
    }

    public String getToken() {
        return values.get("token");
    }
}
