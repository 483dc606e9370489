// Replacement for the app's backend server: an HTTP server on 127.0.0.1 answering the app's API envelope.
package com.zenvalia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {
    public static final int DEFAULT_PORT = 8765;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static volatile ReplacementServer current;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, RawHandler> raws = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService pool;

    private ReplacementServer() {
        registerRoutes();
    }

    /** One line per route group. */
    private void registerRoutes() {
        new CoreRoutes().register(this);
        new AccountRoutes().register(this);
        new RunRoutes().register(this);
        new SocialRoutes().register(this);
        new ProfileRoutes().register(this);
        new MomentRoutes().register(this);
        new ClubRoutes().register(this);
        new TrainRoutes().register(this);
        new SettingsRoutes().register(this);
        new NewsRoutes().register(this);
        new WalletRoutes().register(this);
        new LiveRoutes().register(this);
        new GameRoutes().register(this);
        new ImRoutes().register(this);
        new PlaceRoutes().register(this);
        new WeeklyRoutes().register(this);
        new ShopRoutes().register(this);
    }

    /** Starts a fresh server (empty store) on 127.0.0.1:port, stopping the one running before. */
    public static synchronized ReplacementServer start(int port) {
        stop();
        ReplacementServer s = new ReplacementServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::dispatch);
        s.http.start();
        current = s;
        return s;
    }

    /** "http://127.0.0.1:PORT" of the running server. */
    public static String baseUrl() {
        ReplacementServer s = current;
        int port = s == null ? DEFAULT_PORT : s.http.getAddress().getPort();
        return "http://127.0.0.1:" + port;
    }

    public static synchronized void stop() {
        ReplacementServer s = current;
        current = null;
        if (s != null) {
            s.http.stop(0);
            s.pool.shutdownNow();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Replacement server listening on " + baseUrl());
    }

    public Store store() {
        return store;
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** A path ending in "/" takes every path under it. */
    public void raw(String path, RawHandler h) {
        raws.put(path, h);
    }

    private RawHandler findRaw(String path) {
        RawHandler h = raws.get(path);
        if (h != null) {
            return h;
        }
        for (Map.Entry<String, RawHandler> e : raws.entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Request req = new Request(this, ex);
            RawHandler raw = findRaw(path);
            if (raw != null) {
                raw.handle(req, ex);
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Object data = h.handle(req);
                env.put("code", 1000);
                env.put("msg", "success");
                env.put("data", data == null ? new LinkedHashMap<>() : data);
            } catch (ApiException e) {
                env.put("code", e.getCode());
                env.put("msg", e.getMessage());
            }
            sendJson(ex, env);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Writes any object as a JSON reply with status 200. */
    public static void sendJson(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain HTML page with this title and body. */
    public static void sendPage(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8",
                ("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
