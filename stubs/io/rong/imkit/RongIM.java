// Stand-in for the RongCloud IM SDK: the IM kit's entry point. It hands messaging to RongIMClient (which works
// through the replacement server), keeps the user/group info the app gives it, and opens the conversation
// screens by their "rong://" URI.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static RongIM instance;

    private Context context;
    private final Map<String, UserInfo> userCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    // static, as their setters are; init starts them afresh
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static LocationProvider locationProvider;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private Runnable unreadWatcher;

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        RongIMClient.init(context);
        templates.clear();
        userInfoProvider = null;
        groupInfoProvider = null;
        locationProvider = null;
        conversationBehaviorListener = null;
        conversationListBehaviorListener = null;
        instance = new RongIM();
        instance.context = context.getApplicationContext();
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient client = RongIMClient.getInstance();
        client.connect(token, callback);
        return client;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** Stops receiving and forgets the connected user's conversations. */
    public void logout() {
        RongIMClient client = RongIMClient.getInstance();
        client.disconnect();
        client.clearConversations(null, Conversation.ConversationType.values());
    }

    // ---- registration ----

    public static void registerMessageType(Class<? extends MessageContent> cls) {
        RongIMClient.getInstance().registerMessageType(cls);
    }

    /** The provider's getContentSummary gives the conversation list's text for its content type. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            templates.put(tag.messageContent(), provider);
        }
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        RongIMClient.getInstance().setOnReceivePushMessageListener(listener);
    }

    public static void setLocationProvider(LocationProvider provider) {
        RongIM.locationProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        RongIM.conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        RongIM.conversationListBehaviorListener = listener;
    }

    /** isCacheUserInfo: keep what the provider answers (this stand-in always keeps it). */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongIM.userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongIM.groupInfoProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        groupCache.put(group.getId(), group);
    }

    /** Calls the listener now with the unread count of these types, then whenever it changes. */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
            final Conversation.ConversationType... types) {
        final RongIMClient client = RongIMClient.getInstance();
        if (unreadWatcher != null) {
            client.removeChangeListener(unreadWatcher);
        }
        unreadWatcher = new Runnable() {
            int last = -1;

            @Override
            public void run() {
                int n = client.getUnreadCount(types);
                if (n != last) {
                    last = n;
                    listener.onMessageIncreased(n);
                }
            }
        };
        client.addChangeListener(unreadWatcher);
        unreadWatcher.run();
    }

    // ---- opening conversations ----

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /** Opens "rong://{package}/conversation/{type}?targetId=..&title=..", the URI the app's ConversationActivity reads. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- what the stand-in's screens use ----

    public UserInfo getUserInfo(String userId) {
        UserInfo u = userCache.get(userId);
        if (u == null && userInfoProvider != null) {
            u = userInfoProvider.getUserInfo(userId);
            if (u != null) {
                userCache.put(userId, u);
            }
        }
        return u;
    }

    public Group getGroupInfo(String groupId) {
        Group g = groupCache.get(groupId);
        if (g == null && groupInfoProvider != null) {
            g = groupInfoProvider.getGroupInfo(groupId);
            if (g != null) {
                groupCache.put(groupId, g);
            }
        }
        return g;
    }

    /** The text a message shows in lists: the registered template's summary, else the built-in types' text. */
    @SuppressWarnings("unchecked")
    public CharSequence getContentSummary(MessageContent content) {
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider p = templates.get(content.getClass());
        if (p != null) {
            CharSequence s = p.getContentSummary(content);
            return s == null ? "" : s;
        }
        if (content instanceof io.rong.message.TextMessage) {
            return ((io.rong.message.TextMessage) content).getContent();
        }
        if (content instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) content).getPoi();
        }
        return "";
    }

    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    // ---- interfaces the app implements ----

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);
        }
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}
