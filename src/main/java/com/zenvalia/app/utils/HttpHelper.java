package com.zenvalia.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a request to the app's server on a background thread and hands the reply body to the
 * callback on the main thread. Relative paths go to the base URL stored by the bootstrap
 * (ServiceSPHelper "http"); a transport failure or a non-200 reply gives "faild".
 */
public class HttpHelper {

	public static int version_code;
	public static int new_version;
	public static String APK_Md5Util;
	public static String CHANNEL;
	public static String apk_url;
	public static String update_log;
	public static String updata_img;

	/** The bootstrap address ServerModule names; the real one comes from assets/server.properties. */
	private static final String BOOTSTRAP_URL = "https://api.app.example/server/getMap";
	private static final String FAILD = "faild";

	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Gson gson = new Gson();

	public interface CallResult {
		void callString(String result);
	}

	public interface ExecResult<T> {
		void success(T obj);

		void fail(int code, String msg);

		void error(int code, String msg);
	}

	public HttpHelper() {
	}

	/** The whole reply body, or "faild". action only names the request in the log. */
	public void getResult(Map<String, Object> params, String action, String pathOrUrl, final CallResult cb) {
		request(params, action, pathOrUrl, cb);
	}

	/** data re-serialised on code 1000, else the code as a bare integer string, or "faild". */
	public void getResultString(Map<String, Object> params, String action, String pathOrUrl, final CallResult cb) {
		request(params, action, pathOrUrl, new CallResult() {
			@Override
			public void callString(String result) {
				String out = FAILD;
				if (!FAILD.equals(result)) {
					try {
						JsonObject env = JsonParser.parseString(result).getAsJsonObject();
						int code = env.get("code").getAsInt();
						if (code == 1000) {
							out = dataText(env.get("data"));
						} else {
							out = String.valueOf(code);
						}
					} catch (Exception e) {
						out = FAILD;
					}
				}
				cb.callString(out);
			}
		});
	}

	/** data parsed into cls on code 1000; fail(code, msg) for another code; error for transport or parse failures. */
	public <T> void getResult(Map<String, Object> params, String action, String path, final Class<T> cls, final ExecResult<T> cb) {
		request(params, action, path, new CallResult() {
			@Override
			public void callString(String result) {
				if (FAILD.equals(result)) {
					cb.error(-1, FAILD);
					return;
				}
				T obj;
				int code;
				String msg;
				try {
					JsonObject env = JsonParser.parseString(result).getAsJsonObject();
					code = env.get("code").getAsInt();
					msg = env.has("msg") && !env.get("msg").isJsonNull() ? env.get("msg").getAsString() : "";
					obj = code == 1000 ? gson.fromJson(env.get("data"), cls) : null;
				} catch (Exception e) {
					cb.error(-1, String.valueOf(e.getMessage()));
					return;
				}
				if (code == 1000) {
					cb.success(obj);
				} else {
					cb.fail(code, msg);
				}
			}
		});
	}

	/** Like org.json's getString: a string as it is, anything else as its JSON text. */
	private static String dataText(JsonElement data) {
		if (data == null || data.isJsonNull()) {
			return "";
		}
		if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
			return data.getAsString();
		}
		return data.toString();
	}

	private void request(final Map<String, Object> params, final String action, final String pathOrUrl, final CallResult cb) {
		final Context ctx = MyApplication.getContext();
		final String url = resolve(ctx, pathOrUrl);
		final String token = token(ctx);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final String body = post(url, encode(params, token));
				LogUhut.d("HttpHelper", action + " " + url + " -> " + body);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.callString(body);
					}
				});
			}
		});
	}

	/** The session of UserInfo, or of the older LoginSPHelper. */
	private static String token(Context ctx) {
		String token = UserInfo.getInstance().getToken();
		if (TextUtils.isEmpty(token)) {
			// ReadUser gives null when no account was saved
			Map<String, String> old = LoginSPHelper.ReadUser(ctx);
			token = old == null ? null : old.get("token");
		}
		return "-1".equals(token) ? null : token;
	}

	private static String resolve(Context ctx, String pathOrUrl) {
		if (BOOTSTRAP_URL.equals(pathOrUrl)) {
			return bootstrapUrl(ctx);
		}
		if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
			return pathOrUrl;
		}
		return ServiceSPHelper.ReadUser(ctx).get("http") + pathOrUrl;
	}

	private static String bootstrapUrl(Context ctx) {
		Properties p = new Properties();
		try {
			InputStream in = ctx.getAssets().open("server.properties");
			p.load(in);
			in.close();
		} catch (Exception e) {
			LogUhut.e("HttpHelper", "server.properties: " + e);
		}
		return p.getProperty("bootstrap", "");
	}

	/** Form fields: strings as they are, other values as JSON; the session token is added here. */
	private static String encode(Map<String, Object> params, String token) {
		StringBuilder sb = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					Object v = e.getValue();
					if (v == null) {
						continue;
					}
					String s = v instanceof String ? (String) v : gson.toJson(v);
					append(sb, e.getKey(), s);
				}
			}
			if (!TextUtils.isEmpty(token) && (params == null || !params.containsKey("token"))) {
				append(sb, "token", token);
			}
		} catch (Exception e) {
			LogUhut.e("HttpHelper", "encode: " + e);
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) throws Exception {
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	private static String post(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] bytes = form.getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILD;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			LogUhut.e("HttpHelper", url + ": " + e);
			return FAILD;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
