package com.zenvalia.app;

import java.util.Map;

/** Test helper: a second user who acts on the server directly (the other party of a social job). */
public final class OtherParty {
    public final String token;
    public final String userId;

    private OtherParty(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** Registers a user on the server without touching the app's session. */
    public static OtherParty register(String mobile, String nickName) {
        Map<?, ?> code = TestSession.post("/site/getMobileCodeByType", "mobile", mobile);
        String regCode = String.valueOf(((Map<?, ?>) code.get("data")).get("code"));
        Map<?, ?> reg = (Map<?, ?>) TestSession.post("/site/register", "mobile", mobile, "regCode", regCode,
                "passWord", "secret1", "nickName", nickName).get("data");
        return new OtherParty((String) reg.get("token"), String.valueOf(reg.get("userId")));
    }

    /** A POST as this user; returns the envelope's data. */
    public Object post(String path, String... keyValues) {
        String[] kv = new String[keyValues.length + 2];
        kv[0] = "token";
        kv[1] = token;
        System.arraycopy(keyValues, 0, kv, 2, keyValues.length);
        Map<?, ?> env = TestSession.post(path, kv);
        if (((Number) env.get("code")).intValue() != 1000) {
            throw new AssertionError(path + " -> " + env);
        }
        return env.get("data");
    }
}
