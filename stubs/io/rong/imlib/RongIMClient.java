// Stand-in for the RongCloud IM SDK: the IM client. Messages go through the replacement server's /im/* routes
// (connect with the login's imtoken, send, long-poll in a background thread); what arrives is handed to the
// listeners on the main thread. Conversations are kept in memory for the app's lifetime.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one shared client whose connect, poll and send calls post URL-encoded forms to the server
 * stored by the app, or to a local default when init gave no context, and hand their results to
 * the main thread. A connect with a new token stops the old poll thread before starting one daemon
 * poller, which exits once another replaces it. Each delivered batch is decoded with the content
 * class registered for its object name. keep files persisted messages under "TYPE:targetId", moves
 * that conversation to the front and counts counted incoming ones as unread, and the change
 * listeners run afterwards.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final String DEFAULT_BASE = "http://127.0.0.1:8765";
    // MessageTag flag bits
    private static final int FLAG_PERSISTED = 1;
    private static final int FLAG_COUNTED = 2;

    private static RongIMClient instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    // key "TYPE:targetId"
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private OnReceiveMessageListener receiveMessageListener;
    private OnReceivePushMessageListener receivePushMessageListener;

    private volatile String token;
    private volatile String userId;
    private volatile Thread poller;

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /** A fresh client for this application (drops the state and the connection of an earlier one). */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.disconnect();
        }
        instance = new RongIMClient();
        instance.context = context.getApplicationContext();
        instance.registerMessageType(io.rong.message.TextMessage.class);
        instance.registerMessageType(io.rong.message.LocationMessage.class);
    }

    // ---- callbacks and listeners the app implements ----

    public enum ErrorCode {
        /**
         * Only two codes exist here, so every failure is reported as either network unavailable or
         * not connected, whereas the SDK's ErrorCode has many more.
         */
        RC_NET_UNAVAILABLE,
        NOT_CONNECTED
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The server does not know the token. */
        public abstract void onTokenIncorrect();
    }

    /**
     * No method here sets this listener, so no status is ever reported, whereas the SDK's
     * RongIMClient has setConnectionStatusListener and reports connection changes through it.
     */
    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            CONNECTING,
            NETWORK_UNAVAILABLE
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch are still to come. */
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    // ---- setup ----

    public void registerMessageType(Class<? extends MessageContent> cls) {
        MessageTag tag = cls.getAnnotation(MessageTag.class);
        if (tag != null) {
            types.put(tag.value(), cls);
        }
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /** Kept, but never called: there is no push service here. */
    public void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        receivePushMessageListener = listener;
    }

    /** Runs on the main thread whenever conversations or unread counts change (the stand-in's screens). */
    public void addChangeListener(Runnable r) {
        changeListeners.add(r);
    }

    public void removeChangeListener(Runnable r) {
        changeListeners.remove(r);
    }

    public String getCurrentUserId() {
        return userId;
    }

    // ---- connection ----

    public void connect(final String imToken, final ConnectCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply;
                try {
                    reply = post("/im/connect", "imtoken=" + enc(imToken));
                } catch (IOException e) {
                    Log.w(TAG, "connect: " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                            }
                        }
                    });
                    return;
                }
                if (reply.optInt("code") != 1000) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onTokenIncorrect();
                            }
                        }
                    });
                    return;
                }
                final String uid = reply.optJSONObject("data").optString("userId");
                synchronized (RongIMClient.this) {
                    if (!imToken.equals(token)) {
                        stopPolling();
                        token = imToken;
                        userId = uid;
                        startPolling();
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(uid);
                        }
                    }
                });
            }
        }, "rong-connect").start();
    }

    /** Stops receiving; the conversations stay. */
    public synchronized void disconnect() {
        stopPolling();
        token = null;
        userId = null;
    }

    private void startPolling() {
        final String myToken = token;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (poller == Thread.currentThread()) {
                    try {
                        JSONObject reply = post("/im/poll", "imtoken=" + enc(myToken));
                        JSONArray list = reply.optInt("code") == 1000 ? reply.optJSONArray("data") : null;
                        if (list == null) {
                            Thread.sleep(2000);
                            continue;
                        }
                        if (list.length() > 0 && poller == Thread.currentThread()) {
                            final JSONArray batch = list;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    deliver(batch);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        Log.w(TAG, "poll: " + e);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "rong-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private void stopPolling() {
        Thread t = poller;
        poller = null;
        if (t != null) {
            t.interrupt();
        }
    }

    // ---- receiving (main thread) ----

    private void deliver(JSONArray batch) {
        for (int i = 0; i < batch.length(); i++) {
            JSONObject o = batch.optJSONObject(i);
            Class<? extends MessageContent> cls = types.get(o.optString("objectName"));
            if (cls == null) {
                Log.w(TAG, "unregistered message type " + o.optString("objectName"));
                continue;
            }
            MessageContent content;
            try {
                content = cls.getConstructor(byte[].class)
                        .newInstance((Object) o.optString("content").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.w(TAG, "cannot decode " + cls.getName() + ": " + e);
                continue;
            }
            Message m = Message.obtain(o.optString("targetId"),
                    Conversation.ConversationType.valueOf(o.optString("type")), content);
            m.setSenderUserId(o.optString("senderUserId"));
            m.setObjectName(o.optString("objectName"));
            m.setMessageId(o.optInt("id"));
            m.setSentTime(o.optLong("sentTime"));
            keep(m, cls.getAnnotation(MessageTag.class).flag(), true);
            if (receiveMessageListener != null) {
                receiveMessageListener.onReceived(m, batch.length() - 1 - i);
            }
        }
        changed();
    }

    private void keep(Message m, int flag, boolean incoming) {
        if ((flag & FLAG_PERSISTED) == 0) {
            return;
        }
        String key = key(m.getConversationType(), m.getTargetId());
        Conversation c = conversations.remove(key);
        if (c == null) {
            c = new Conversation(m.getConversationType(), m.getTargetId());
        }
        // newest first
        LinkedHashMap<String, Conversation> rest = new LinkedHashMap<>(conversations);
        conversations.clear();
        conversations.put(key, c);
        conversations.putAll(rest);
        c.setLatestMessage(m);
        if (incoming && (flag & FLAG_COUNTED) != 0) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(m);
    }

    private void changed() {
        for (Runnable r : changeListeners) {
            r.run();
        }
    }

    // ---- sending ----

    /** Sends the message as the connected user; the callback gets it back with its id on the main thread. */
    public void sendMessage(final Message message, final ResultCallback<Message> callback) {
        final String myToken = token;
        final MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (myToken == null || tag == null) {
            if (callback != null) {
                callback.onError(ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        message.setObjectName(tag.value());
        message.setSenderUserId(userId);
        final String body = "imtoken=" + enc(myToken)
                + "&type=" + message.getConversationType().name()
                + "&targetId=" + enc(message.getTargetId())
                + "&objectName=" + enc(tag.value())
                + "&content=" + enc(new String(message.getContent().encode(), StandardCharsets.UTF_8));
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                try {
                    reply = post("/im/send", body);
                } catch (IOException e) {
                    Log.w(TAG, "send: " + e);
                }
                final JSONObject data = reply != null && reply.optInt("code") == 1000 ? reply.optJSONObject("data") : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null) {
                            if (callback != null) {
                                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                            }
                            return;
                        }
                        message.setMessageId(data.optInt("id"));
                        message.setSentTime(data.optLong("sentTime"));
                        keep(message, tag.flag(), false);
                        changed();
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    }
                });
            }
        }, "rong-send").start();
    }

    // ---- conversations ----

    public List<Conversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** Unread messages in conversations of these types. */
    public int getUnreadCount(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        int n = 0;
        for (Conversation c : conversations.values()) {
            if (wanted.contains(c.getConversationType())) {
                n += c.getUnreadMessageCount();
            }
        }
        return n;
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        messages.remove(key);
        boolean had = conversations.remove(key) != null;
        changed();
        return had;
    }

    public void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        for (Conversation c : getConversationList()) {
            if (wanted.contains(c.getConversationType())) {
                String key = key(c.getConversationType(), c.getTargetId());
                conversations.remove(key);
                messages.remove(key);
            }
        }
        changed();
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Boolean> callback) {
        Conversation c = conversations.get(key(type, targetId));
        if (c != null && c.getUnreadMessageCount() > 0) {
            c.setUnreadMessageCount(0);
            changed();
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus s = notificationStatus.get(key(type, targetId));
        callback.onSuccess(s == null ? Conversation.ConversationNotificationStatus.NOTIFY : s);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        notificationStatus.put(key(type, targetId), status);
        if (callback != null) {
            callback.onSuccess(status);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    // ---- the replacement server ----

    /** The server the bootstrap stored (SharedPreferences "server", key "http"), else 127.0.0.1:8765. */
    private String baseUrl() {
        String http = context == null ? null
                : context.getSharedPreferences("server", Context.MODE_PRIVATE).getString("http", null);
        return http == null || !http.startsWith("http") ? DEFAULT_BASE : http;
    }

    private JSONObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            c.setConnectTimeout(5000);
            // /im/poll holds the request for a while when nothing is waiting
            c.setReadTimeout(40000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + path);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
