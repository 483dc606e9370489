// Stand-in for the AMap search SDK: calls the replacement server's place routes (/place/...).
package com.amap.api.services.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The server's base URL is the one the app stored (SharedPreferences "server", key "http"),
 * else the default local server. Answers come in the server's envelope; its data is returned.
 */
public final class PlaceService {

    // Error code of a failed request, as the search listeners receive it.
    public static final int ERROR_NETWORK = 27;

    private static final String DEFAULT_BASE = "http://127.0.0.1:8765";

    private PlaceService() {
    }

    public static Object get(Context context, String path, Map<String, String> params) throws IOException {
        StringBuilder url = new StringBuilder(base(context)).append(path);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            sep = '&';
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new IOException("HTTP " + status + " for " + path);
            }
            JSONObject envelope = new JSONObject(read(conn.getInputStream()));
            if (envelope.optInt("code") != 1000) {
                throw new IOException("code " + envelope.optInt("code") + ": " + envelope.optString("msg"));
            }
            return envelope.opt("data");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
    }

    private static String base(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("server", Context.MODE_PRIVATE);
            String http = prefs.getString("http", "");
            if (http.startsWith("http")) {
                return http.endsWith("/") ? http.substring(0, http.length() - 1) : http;
            }
        }
        return DEFAULT_BASE;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
