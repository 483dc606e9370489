package com.zenvalia.app;

import java.util.Map;

/** Test helper: a second user who acts on the server directly (the other party in a social test). */
public final class OtherParty {
    public final String token;
    public final String userId;

    private OtherParty(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** A user already registered, e.g. the app's own, acting on the server directly. */
    public static OtherParty of(String token, String userId) {
        return new OtherParty(token, userId);
    }

    /** Registers a user on the server without touching the app's session. */
    public static OtherParty register(String mobile, String nickName) {
        Map<?, ?> code = TestSession.post("/site/getMobileCodeByType", "mobile", mobile);
        String regCode = String.valueOf(((Map<?, ?>) code.get("data")).get("code"));
        Map<?, ?> reg = (Map<?, ?>) TestSession.post("/site/register", "mobile", mobile, "regCode", regCode,
                "passWord", "secret1", "nickName", nickName).get("data");
        return new OtherParty((String) reg.get("token"), String.valueOf(reg.get("userId")));
    }

    /** Connects the app's signed-in user to the IM service, as the home screen does after login. */
    public static void connectAppUser() {
        Map<?, ?> im = (Map<?, ?>) TestSession.post("/user/getimtoken", "token",
                com.zenvalia.app.entity.UserInfo.getInstance().getToken()).get("data");
        boolean[] connected = new boolean[1];
        io.rong.imkit.RongIM.connect((String) im.get("imtoken"), new io.rong.imlib.RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                connected[0] = true;
            }

            @Override
            public void onError(io.rong.imlib.RongIMClient.ErrorCode errorCode) {
            }
        });
        TestSession.idleUntil(() -> connected[0]);
    }

    /** Uploads a picture as this user (as the Qiniu client does) and returns its key. */
    public String upload(String key, byte[] bytes) {
        String uploadToken = (String) ((Map<?, ?>) post("/server/getUploadToken", "bucket", "base")).get("uploadToken");
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.zenvalia.server.ReplacementServer.baseUrl()
                    + "/qiniu/upload?key=" + key + "&token=" + java.net.URLEncoder.encode(uploadToken, "UTF-8")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(bytes);
            if (c.getResponseCode() != 200) {
                throw new AssertionError("upload " + c.getResponseCode());
            }
            return key;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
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
