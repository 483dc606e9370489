// Replacement for the app's backend server: bootstrap map, uploads (Qiniu stand-in) and files, feedback, logs, update check.
package com.zenvalia.server;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static com.zenvalia.server.Util.row;

public class CoreRoutes implements Routes {

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();

        // Every address the app reads from the map points at this server.
        s.route("/server/getMap", req -> {
            String base = ReplacementServer.baseUrl();
            String files = base + "/files/";
            Map<String, Object> format = row("pattern", "{p1}_{p2}x{p3}.jpg", "replacement", "$1");
            return row("http", base,
                    "phonecms", base + "/phonecms",
                    "cms", base + "/cms",
                    "tcp", base.substring("http://".length()),
                    "mall", base + "/mall",
                    "weekly", base + "/weekly",
                    "hongbao", "0",
                    "groupbarcode", base + "/group/barcode?code=",
                    "userProtocolUrl", base + "/phonecms/protocol",
                    "equipmentUrl", base + "/equipment",
                    "abnormalVal", 120,
                    "version", "1",
                    "imageFormat", row(
                            "base", row("host", files, "bucket", "base", "staticBy", "local", "format", format),
                            "user", row("host", files, "bucket", "user", "staticBy", "local", "format", format)));
        });

        // Qiniu's form ak:sign:policy; the policy names this server so the stand-in uploads here.
        s.route("/server/getUploadToken", req -> {
            String policy = java.util.Base64.getUrlEncoder().encodeToString(ReplacementServer.GSON.toJson(
                    row("base", ReplacementServer.baseUrl(), "scope", req.param("bucket", ""))).getBytes(StandardCharsets.UTF_8));
            // The middle part is a random string rather than Qiniu's HMAC-SHA1 signature of the
            // encoded policy, and the policy carries no deadline, which a real Qiniu put policy
            // must have.
            Map<String, Object> t = st.insert("uploadTokens", row("token", "local:" + Util.randomToken() + ":" + policy,
                    "bucket", req.param("bucket", ""), "userId", req.userId(), "createTime", Util.now()));
            return row("uploadToken", t.get("token"));
        });

        // The Qiniu stand-in posts the bytes here; the reply is Qiniu's own, without the envelope.
        s.raw("/qiniu/upload", (req, ex) -> {
            String key = req.param("key", "");
            String token = req.param("token", "");
            // Unlike Qiniu, which verifies the token's signature and deadline, this stub accepts
            // any token it issued, exactly matched, with no expiry.
            if (st.first("uploadTokens", r -> token.equals(r.get("token"))) == null) {
                ReplacementServer.send(ex, 401, "application/json", "{\"error\":\"invalid upload token\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] bytes = req.body();
            // Qiniu returns its own etag as the hash, while this stub returns the plain SHA-1 of
            // the body in hex.
            String hash = Util.hex("SHA-1", bytes);
            String name = fileName(key);
            st.remove("files", r -> name.equals(r.get("key")));
            st.insert("files", row("key", name, "hash", hash, "bytes", bytes, "createTime", Util.now()));
            ReplacementServer.sendJson(ex, row("hash", hash, "key", key));
        });

        s.raw("/files/", (req, ex) -> serveFile(st, req, ex));

        s.route("/server/addFeedback", req -> {
            st.insert("feedback", row("userId", req.userId(), "title", req.param("title", ""),
                    "content", req.param("content", ""), "createDateTime", Util.now()));
            return null;
        });

        s.route("/server/addErrorLog", req -> {
            st.insert("errorLogs", row("userId", req.userId(), "hardwareInfo", req.param("hardwareInfo", ""),
                    "trace", req.param("trace", ""), "createDateTime", Util.now()));
            return null;
        });

        // Releases are rows of "appVersions" {version, apk_url, update_log, img}; none ship with the server.
        s.route("/user/checkAutoUpdate", req -> {
            int current = req.intParam("version_code", 0);
            Map<String, Object> latest = null;
            for (Map<String, Object> r : st.table("appVersions")) {
                if (latest == null || Paging.num(r.get("version")) > Paging.num(latest.get("version"))) {
                    latest = r;
                }
            }
            if (latest == null || Paging.num(latest.get("version")) <= current) {
                return row("update", "no", "new_version", String.valueOf(current), "apk_url", "", "update_log", "", "img", "");
            }
            return row("update", "yes", "new_version", String.valueOf(Paging.num(latest.get("version"))),
                    "apk_url", latest.get("apk_url"), "update_log", latest.get("update_log"), "img", latest.get("img"));
        });
    }

    /** Keys are stored without leading slashes, so host + "/uploads/x.jpg" finds "uploads/x.jpg". */
    static String fileName(String key) {
        String k = key;
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        return k;
    }

    private static void serveFile(Store st, Request req, HttpExchange ex) throws Exception {
        String raw = ex.getRequestURI().getRawPath().substring("/files/".length());
        String name = fileName(URLDecoder.decode(raw, StandardCharsets.UTF_8));
        Map<String, Object> f = st.first("files", r -> name.equals(r.get("key")));
        if (f == null) {
            ReplacementServer.send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ReplacementServer.send(ex, 200, type == null ? "application/octet-stream" : type, (byte[]) f.get("bytes"));
    }
}
