// Replacement for the app's backend server: one request's parameters (query, form or JSON body) and session.
package com.zenvalia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final ReplacementServer server;
    private final String path;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final String headerToken;

    Request(ReplacementServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.path = ex.getRequestURI().getPath();
        this.body = readAll(ex.getRequestBody());
        this.headerToken = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || (type.isEmpty() && text.startsWith("{"))) {
            parseJson(text);
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(text);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseJson(String s) {
        if (s.isEmpty()) {
            return;
        }
        JsonObject o;
        try {
            o = JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return; // not JSON after all: the body stays raw
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull()) {
                continue;
            }
            // strings as they are, anything else as its JSON text
            params.put(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : v.toString());
        }
    }

    public String path() {
        return path;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        String v = params.get(name);
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, String> params() {
        return params;
    }

    public byte[] body() {
        return body;
    }

    public String token() {
        String t = params.get("token");
        return t == null || t.isEmpty() ? headerToken : t;
    }

    /** The user of the session token, or null. */
    public String userId() {
        String t = token();
        if (t == null || t.isEmpty()) {
            return null;
        }
        Map<String, Object> s = server.store().first("sessions", r -> t.equals(r.get("token")));
        return s == null ? null : (String) s.get("userId");
    }

    public String requireUser() {
        String u = userId();
        if (u == null) {
            throw new ApiException(20001, "Please log in");
        }
        return u;
    }

    public ReplacementServer server() {
        return server;
    }
}
