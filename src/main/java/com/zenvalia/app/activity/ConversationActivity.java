/*
 * Hosts a chat screen opened from a rong-scheme deep link: onCreate reads the intent's data URI,
 * routes it to the home page, login, a list activity or the conversation view, then builds the
 * header from the same URI. Group and private chats fetch their details asynchronously and give
 * the header's right button a details link. The activity also serves as the SDK's conversation
 * behavior listener for message, portrait and link clicks. The static fInstances and the
 * registered listener are shared across screens and are cleared only by the instance that set them
 * last. When the IM client is absent, a reconnect runs first and resumes routing once it succeeds.
 */
package com.zenvalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.UhutGroupInfo;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GetGroupInfoLogic;
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.SubConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

/**
 * 对话
 */
public class ConversationActivity extends FragmentActivity implements RongIM.ConversationBehaviorListener {
    /**
     * Data URI of the launching intent; the title and every routing decision below read it, so the
     * activity expects to be started with data set.
     */
    Uri uri;
    View head;
    TextView head_title;
    ImageView head_back;
    TextView head_other;
    /**
     * Holds the URI's targetId, which is a group id in group chats and a user id in private chats,
     * since the private branch passes it to the person view.
     */
    String groupId;
    /**
     * Most recently created instance, set in onCreate and cleared in onDestroy only while it still
     * points at the destroyed instance.
     */
    public static ConversationActivity fInstances;
    String titleName;
    /**
     * Filled by the asynchronous lookups in initTitle and null until the callback arrives.
     */
    UhutGroupInfo groupInfo;
    UhutUserInfo userInfo;
    String fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_conversation);

        // Must run before initTitle, which reads the uri, titleName and groupId that this call
        // sets.
        repalyRongYun();
        initTitle();
        fInstances = this;
        // Registers this instance for message, portrait and link clicks; onDestroy unregisters it
        // only if no newer instance has taken over.
        RongIM.setConversationBehaviorListener(this);
    }

    private void initTitle() {
        head = findViewById(R.id.conversation_title);
        head_back = (ImageView) head.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        head_back.setImageResource(R.drawable.back);
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_title = (TextView) head.findViewById(R.id.head_title);
        // Starts with the URI's title parameter; for group chats the callback below replaces it
        // with the fetched group name.
        head_title.setText(titleName);
        head_other = (TextView) head.findViewById(R.id.head_other);
        head_other.setVisibility(View.GONE);
        LogUhut.e("=", uri.toString());
        if (uri.toString().contains("/group?")) {
            GetGroupInfoLogic.getMessageGroupInfo(groupId, new GetGroupInfoLogic.UHutGroupInfo() {
                @Override
                public void callInof(UhutGroupInfo info) {
                    // If info or its group details are null, the exception is caught, the title
                    // keeps the URI value and the trace is printed.
                    try {
                        groupInfo = info;
                        head_title.setText(info.getGroupInfo().getGroupName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            head_other.setVisibility(View.VISIBLE);
            head_other.setBackgroundResource(R.drawable.xiangqing);
            head_other.setAlpha(1);
            head_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes any open detail screen first, so the details are reopened for this
                    // groupId instead of stacking on an older one.
                    if (ClubDetailActivity.fInstances != null) {
                        ClubDetailActivity.fInstances.finish();
                    }
                    Intent intent = new Intent(ConversationActivity.this, ClubDetailActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }
            });
        }

        if (uri.toString().contains("/private?")) {
            // Only caches the fetched user; the header keeps the URI title.
            GetUhutInfoLogic.getMessageInfo(groupId, new GetUhutInfoLogic.UHutUserInfo() {
                @Override
                public void callInof(UhutUserInfo info) {
                    userInfo = info;
                }
            });

            head_other.setVisibility(View.VISIBLE);
            head_other.setBackgroundResource(R.drawable.xiangqing);
            head_other.setAlpha(1);
            head_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PersonDynamicActivity.fInstances != null) {
                        PersonDynamicActivity.fInstances.finish();
                    }
                    IntentUtils.jumpToPersonView(ConversationActivity.this, groupId);
                }
            });
        }

        // Checked last so it overrides both branches: .../private?targetId=uhut&title=x first
        // shows the button and then hides it here, while the user lookup still runs.
        if (uri.toString().contains("?targetId=uhut")) {
            head_other.setVisibility(View.GONE);
        }
    }

    private void repalyRongYun() {
        Intent intent = getIntent();
        uri = intent.getData();
        LogUhut.e("uri", uri + "");
        // Both values are null when the URI lacks the parameter.
        titleName = uri.getQueryParameter("title");
        groupId = uri.getQueryParameter("targetId");
        // A rong-scheme link carrying a push parameter came from a notification: push=true goes
        // through the home page, and any other value opens the conversation directly.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("push") != null) {
            if (intent.getData().getQueryParameter("push").equals("true")) {
                LogUhut.e("融云消息", "--------->跳转首页或登录");
                enterActivity(intent);
            } else {
                LogUhut.e("融云消息", "--------->跳转聊天页面");
                enterFragment(intent);
            }

        } else if (intent != null) {
            // Without a push flag, an existing IM client means the session is live, so routing
            // proceeds at once.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                LogUhut.e("推送", "--------->跳转聊天页面");
                enterFragment(intent);
            } else {
                // The app login token decides whether to reconnect, but the separate IM token is
                // what gets passed to connect; with no app token the login screen opens and this
                // activity stays.
                if (!TextUtils.isEmpty(UserInfo.getInstance().getToken())) {
                    String token = UserInfo.getInstance().getImtoken();
                    reconnect(token);
                    LogUhut.e("推送", "--------->重新连接融云");
                } else {
                    startActivity(new Intent(this, LoginUhutActivity.class));
                }
            }
        }
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Location messages open the map screen with the message content and from set to false.
        if (message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(context, AssociationLocationActivity.class);
            intent.putExtra("location", message.getContent());
            intent.putExtra("from",false);
            context.startActivity(intent);

        }

        LogUhut.d("Begavior", message.getObjectName() + ":" + message.getMessageId());

        // Returning false reports the click as not consumed, so the SDK's own handling also runs,
        // location messages included.
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {

        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo userInfo) {
        // A null name or the literal name 示例企业 opens nothing; any other user opens the person view
        // by user id.
        if (userInfo.getName() != null && !userInfo.getName().equals("示例企业")) {
            IntentUtils.jumpToPersonView(this, userInfo.getUserId());
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        // Links open in the app's web view, and returning true consumes the click so the SDK does
        // not handle it too.
        IntentUtils.jumpToWebView(this, s, null);

        return true;
    }

    /**
     * 跳转至首页
     *
     * @param intent
     */
    private void enterActivity(Intent intent) {
        // An IM token equal to the literal defult sends the home page only a push marker; any
        // other value forwards the token and the original URI. The token must be non-null for
        // equals.
        String token = UserInfo.getInstance().getImtoken();
        Intent in = new Intent();
        if (!token.equals("defult")) {
            in.setClass(this, HomePage.class);
            in.putExtra("PUSH_TOKEN", token);
            in.putExtra("PUSH_INTENT", intent.getData());
        } else {
            in.setClass(this, HomePage.class);
            in.putExtra("PUSH_CONTEXT", "push");
        }
        startActivity(in);
        // Finishing removes this screen so the home page handles the push in its place.
        finish();
    }

    private void enterFragment(Intent intent) {
        if (intent != null) {
            // The first path segment must be conversation, and the URI needs at least one segment.
            // Example: /conversation/system?targetId=0 opens the group application list and closes
            // this screen.
            if (intent.getData().getPathSegments().get(0).equals("conversation")) {
                if (intent.getData().getLastPathSegment().equals("system")) {
                    // targetId must be present here, because equals is called on the parameter's
                    // value.
                    if (intent.getData().getQueryParameter("targetId").equals("0")) {
                        String fragmentName = ConversationListFragment.class.getCanonicalName();
                        Fragment.instantiate(this, fragmentName);
                        LogUhut.e("社团消息信息", "社团消息信息==：" + fragmentName);
                        startActivity(new Intent(this, AddGroupListActivity.class));
                        finish();
                    } else if (intent.getData().getQueryParameter("targetId").equals("1863")) {
                        // targetId 1863: nothing to do
                    } else {
                        // Any other system targetId falls back to the home page and closes this
                        // screen.
                        String fragmentName = ConversationListFragment.class.getCanonicalName();
                        Fragment.instantiate(this, fragmentName);
                        startActivity(new Intent(this, HomePage.class));
                        finish();
                    }
                } else {
                    LogUhut.e("列表集合", "列表集合【3】");
                    // Ordinary chats require the app login token; without it the login screen
                    // opens.
                    if (!TextUtils.isEmpty(UserInfo.getInstance().getToken())) {
                        String fragmentName = ConversationFragment.class.getCanonicalName();
                        Fragment.instantiate(this, fragmentName);
                    } else {
                        startActivity(new Intent(this, LoginUhutActivity.class));
                    }
                }
            } else if (intent.getData().getLastPathSegment().equals("conversationlist")) {
                LogUhut.e("列表集合", "列表集合【1】");
                String fragmentName = ConversationListFragment.class.getCanonicalName();
                Fragment.instantiate(this, fragmentName);

            } else if (intent.getData().getLastPathSegment().equals("subconversationlist")) {
                LogUhut.e("列表集合", "列表集合【2】");
                String fragmentName = SubConversationListFragment.class.getCanonicalName();
                Fragment.instantiate(this, fragmentName);
            }
        }
    }

    /**
     * 连接融云
     *
     * @param token 融云Token
     */
    private void reconnect(String token) {

        try {
            // A successful connect opens the conversation, failures are logged, and exceptions
            // thrown by connect are only printed.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    LogUhut.e("融云连接", "token incorrect");
                }

                @Override
                public void onSuccess(String s) {
                    // Once connected, routing resumes with the same intent that launched the
                    // screen.
                    enterFragment(getIntent());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUhut.e("融云连接", "error: " + errorCode);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void imageBrower(int position, String[] urls, String[] urls60) {
        // Passes both URL arrays under separate keys, plus the index of the image to show first.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_urls60", urls60);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the instance still registered clears the shared state: if screen A is destroyed
        // after screen B opened, fInstances already equals B, so B's listener stays.
        if (fInstances == this) {
            fInstances = null;
            RongIM.setConversationBehaviorListener(null);
        }
        super.onDestroy();
    }

}
