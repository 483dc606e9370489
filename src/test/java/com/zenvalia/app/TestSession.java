package com.zenvalia.app;

import com.google.gson.Gson;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.server.ReplacementServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: the replacement server, the app's bootstrap against it, and a signed-in user. */
public final class TestSession {

    private TestSession() {
    }

    /**
     * Starts the server on the port that the app's bootstrap setting names, and runs the app's own
     * bootstrap (ServerModule.getServer) against it.
     */
    public static ReplacementServer start() {
        ReplacementServer server = ReplacementServer.start(port());
        final String[] result = new String[1];
        new ServerModule().getServer(MyApplication.getContext(), r -> result[0] = r);
        idleUntil(() -> result[0] != null);
        return server;
    }

    /** The port of the bootstrap address in src/main/assets/server.properties. */
    public static int port() {
        java.util.Properties p = new java.util.Properties();
        try (InputStream in = new java.io.FileInputStream("src/main/assets/server.properties")) {
            p.load(in);
            return new URL(p.getProperty("bootstrap")).getPort();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper (and so the HTTP callbacks) until the condition holds, for 30 s at most. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for a while, for callbacks that the test does not wait on by name. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Registers a new user on the server and signs in as the app's login screens leave it. */
    public static UserInfo signIn(String mobile, String nickName) {
        Map<?, ?> code = post("/site/getMobileCodeByType", "mobile", mobile);
        String regCode = String.valueOf(((Map<?, ?>) code.get("data")).get("code"));
        Map<?, ?> reg = (Map<?, ?>) post("/site/register", "mobile", mobile, "regCode", regCode,
                "passWord", "secret1", "nickName", nickName).get("data");
        UserInfo user = UserInfo.getInstance();
        user.setToken((String) reg.get("token"));
        user.setUserId(String.valueOf(reg.get("userId")));
        user.setMobile(mobile);
        user.setNickName(nickName);
        user.commit();
        return user;
    }

    /** A plain form POST to the server, for setting up data the test does not run through the app. */
    public static Map<?, ?> post(String path, String... keyValues) {
        return new Gson().fromJson(postForm(path, keyValues), Map.class);
    }

    /** A form POST, URL-encoded as a browser sends it; returns the body the server answers. */
    public static String postForm(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(ReplacementServer.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
