// Stand-in for the Qiniu upload SDK: uploads to the replacement server's /qiniu/upload route.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The bytes are POSTed to {base}/qiniu/upload?key=KEY&token=TOKEN, which answers {"hash","key"}.
 * The base comes from the token when its last ':'-separated part is URL-safe base64 JSON with a
 * "base" entry (e.g. "http://127.0.0.1:8765"); otherwise the default local server is used.
 * Progress and completion are reported on the main thread.
 */
public final class UploadManager {

    static final String DEFAULT_BASE = "http://127.0.0.1:8765";
    private static final int CHUNK = 64 * 1024;

    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        put(new File(filePath), key, token, completionHandler, options);
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = readFile(file);
                } catch (IOException e) {
                    finish(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, "file unreadable: " + e.getMessage(), null), null);
                    return;
                }
                upload(data, key, token, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(data, key, token, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    private void upload(byte[] data, final String key, String token,
                        UpCompletionHandler completionHandler, UploadOptions options) {
        String base = baseOf(token);
        String host = base.replaceFirst("^https?://", "");
        HttpURLConnection conn = null;
        try {
            // A null token is sent as an empty one and the upload still goes ahead, whereas the
            // Qiniu SDK reports a "no token" invalid-argument error to the completion handler
            // without uploading.
            StringBuilder url = new StringBuilder(base).append("/qiniu/upload?token=")
                    .append(URLEncoder.encode(token == null ? "" : token, "UTF-8"));
            if (key != null) {
                url.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            String mime = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
            conn.setRequestProperty("Content-Type", mime);
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            int sent = 0;
            // Empty data skips this loop, so no progress is reported and an empty body is posted;
            // the Qiniu SDK instead reports a zero-size error for an empty file.
            while (sent < data.length) {
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    conn.disconnect();
                    finish(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", host), null);
                    return;
                }
                int n = Math.min(CHUNK, data.length - sent);
                out.write(data, sent, n);
                sent += n;
                progress(options, key, (double) sent / data.length);
            }
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            if (status == 200) {
                finish(completionHandler, key, new ResponseInfo(status, null, host), new JSONObject(body));
            } else {
                finish(completionHandler, key, new ResponseInfo(status, body, host), null);
            }
        } catch (Exception e) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()), host), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // The server base named in the token, else the default.
    static String baseOf(String token) {
        if (token != null) {
            try {
                String policy = token.substring(token.lastIndexOf(':') + 1);
                JSONObject json = new JSONObject(new String(Base64.decode(policy, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"));
                String base = json.optString("base", "");
                if (base.startsWith("http")) {
                    return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
                }
            } catch (Exception ignored) {
                // not a token that names its server
            }
        }
        return DEFAULT_BASE;
    }

    private void progress(final UploadOptions options, final String key, final double percent) {
        if (options == null || options.progressHandler == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                options.progressHandler.progress(key, percent);
            }
        });
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject response) {
        // A null completion handler is silently skipped here, unlike the Qiniu SDK, which throws
        // IllegalArgumentException when no completion handler is given.
        if (handler == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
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
}
