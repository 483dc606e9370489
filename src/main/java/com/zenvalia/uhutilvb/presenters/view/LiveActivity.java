/*
 * Runs one live-video room screen, either as the host (MySelfInfo idStatus 1) or as a viewer
 * (idStatus 0). onCreate asks for camera, audio and phone-state permissions. If the static
 * CurLiveInfo has no room number, host id or cover, it first fetches the room info, then calls
 * login, which leads to init. init builds LiveHelper, EnterLiveHelper and ProfileInfoHelper, sets
 * up the views and starts room entry; those helpers answer through the LiveView,
 * EnterQuiteRoomView and ProfileView callbacks in this class (enterRoomComplete, memberJoin,
 * quiteRoomComplete and the rest). Several java.util.Timer tasks run the wall clock, the 30-second
 * heartbeat, the 10-second viewer-count upload and the throttled chat refresh, and they reach the
 * UI through mHandler. State is shared through the CurLiveInfo and MySelfInfo singletons, and
 * onDestroy resets it.
 */
package com.zenvalia.uhutilvb.presenters.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.tencent.TIMUserProfile;
import com.tencent.av.TIMAvManager;
import com.tencent.av.utils.PhoneStatusTools;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.activity.HBeanActivity;
import com.zenvalia.app.activity.HBeanListActivity;
import com.zenvalia.app.activity.SettingActivity;
import com.zenvalia.app.activity.UhutPlayerActivity;
import com.zenvalia.app.callback.CallConcertLive;
import com.zenvalia.app.callback.CallHBeenNotEnough;
import com.zenvalia.app.callback.CallIsBack;
import com.zenvalia.app.callback.CallObject;
import com.zenvalia.app.callback.CallSwichLive;
import com.zenvalia.app.callback.CallUserBaseInfo;
import com.zenvalia.app.callback.IsPlayPauseListener;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LogoutCallBack;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.receiver.BroadcastManager;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.EnterLiveHelper;
import com.zenvalia.uhutilvb.presenters.ExpandView.ExpandableItem;
import com.zenvalia.uhutilvb.presenters.ExpandView.ExpandableSelector;
import com.zenvalia.uhutilvb.presenters.ExpandView.ExpandableSelectorListener;
import com.zenvalia.uhutilvb.presenters.ExpandView.OnExpandableItemClickListener;
import com.zenvalia.uhutilvb.presenters.LiveHelper;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.ProfileInfoHelper;
import com.zenvalia.uhutilvb.presenters.adapter.ChatMsgListAdapter2;
import com.zenvalia.uhutilvb.presenters.adapter.MembersListAdapter2;
import com.zenvalia.uhutilvb.presenters.avcontrollers.QavsdkControl;
import com.zenvalia.uhutilvb.presenters.customviews.DanmuView;
import com.zenvalia.uhutilvb.presenters.customviews.GiftPopWindow;
import com.zenvalia.uhutilvb.presenters.customviews.HeartLayout;
import com.zenvalia.uhutilvb.presenters.customviews.LiveSharePopWindow;
import com.zenvalia.uhutilvb.presenters.customviews.MembersDialog;
import com.zenvalia.uhutilvb.presenters.customviews.ReportPopwindow;
import com.zenvalia.uhutilvb.presenters.customviews.UhutInputTextMsgDialog;
import com.zenvalia.uhutilvb.presenters.model.ChatEntity;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.LiveInfoJson;
import com.zenvalia.uhutilvb.presenters.model.MemberInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.utils.DanmuUtil;
import com.zenvalia.uhutilvb.presenters.utils.GiftUtil;
import com.zenvalia.uhutilvb.presenters.utils.LoginUtil;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;
import com.zenvalia.uhutilvb.presenters.viewinface.EnterQuiteRoomView;
import com.zenvalia.uhutilvb.presenters.viewinface.LiveView;
import com.zenvalia.uhutilvb.presenters.viewinface.LoginView;
import com.zenvalia.uhutilvb.presenters.viewinface.ProfileView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseFragmentActivity implements EnterQuiteRoomView, LiveView, View.OnClickListener, ProfileView, LoginView, CallUserBaseInfo, LogoutCallBack, CallConcertLive, CallSwichLive, CallHBeenNotEnough, MembersListAdapter2.OnItemClickLitener, CallIsBack, IsPlayPauseListener {


    /**
     * Raw slider values that pass through getBeautyProgress: BEAUTY gives 900 * 0.9 / 100 = 8.1 as
     * the beauty parameter, and WHITE gives 400 * 0.9 / 100 = 3.6 as the whitening parameter.
     */
    public static final int BEAUTY = 900;
    public static final int WHITE = 400;

    /**
     * The what codes that mHandler handles. Timer threads and delayed posts send them so that the
     * work runs on the main thread.
     */
    private static final int UPDAT_WALL_TIME_TIMER_TASK = 1;
    private static final int TIMEOUT_INVITE = 2;
    private static final int REFRESH_LISTVIEW = 5;
    private static final int REFRESH_HEADVIEW = 6;
    private static final int GETPROFILE_JOIN = 0x200;
    /**
     * Minimum gap in milliseconds between two flushes of buffered chat entries into the visible
     * list. doRefreshListView schedules its next check this far ahead.
     */
    private static final int MINFRESHINTERVAL = 500;
    /*******************************
     * 推流的相关变量
     ********************************/
    private static boolean isPushed = false;


    /**
     * Together with mBoolNeedRefresh, throttles the chat list. While the lock is set, new entries
     * only wait in mTmpChatList, and the scheduled REFRESH_LISTVIEW check flushes them.
     */
    private boolean mBoolRefreshLock = false;
    private boolean mBoolNeedRefresh = false;
    /**
     * Single timer shared by all chat-refresh tasks. onDestroy cancels it, and a cancelled Timer
     * throws IllegalStateException if schedule is called again.
     */
    private final Timer mTimer = new Timer();
    /**
     * Chat entries received since the last flush. doRefreshListView moves them into
     * mArrayListChatEntity in one batch.
     */
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<ChatEntity>();
    private TimerTask mTimerTask = null;
    /**
     * Seconds since the host's room entry succeeded. VideoTimerTask adds one each second, and
     * updateWallTime formats it for the summary dialog.
     */
    private long mSecond = 0;
    /**
     * Lets the host's network receiver restart the heartbeat timer after connectivity returns.
     * upRoomInfoSuc sets it true and quiteRoomComplete sets it false.
     */
    private boolean isHeartEnable = false;
    /**
     * When true, refreshThumbUp still counts the admire but skips the heart animation.
     */
    private boolean bCleanMode = false;

    /**
     * True from onCreate until onDestroy. It is public static so other classes can tell whether a
     * live screen currently exists.
     */
    public static boolean isExist = false;

    /*************************************
     * Live相关成员变量
     ***************************************/
    private ImageView BtnBack;
    private TextView BtnInput;
    private TextView BtnMic;
    private TextView mLikeTv;
    private TextView mBtnShare;
    private TextView BtnCtrlVideo;
    private TextView BtnCtrlMic;
    private TextView BtnHungup;
    private TextView mHostNameTv;
    private TextView tvMembers;
    private ImageLevelCell mHeadIcon;
    /**
     * Host bottom bar. It is visible for the host except while another user's video fills the
     * background.
     */
    RelativeLayout mHostCtrView;
    private LinearLayout mHostLayout;
    private FrameLayout mFullControllerUi;
    private RecyclerView mListViewMsgItems;
    /**
     * Backing list of mChatMsgListAdapter. Entries are appended only in doRefreshListView, which
     * keeps the adapter's insert notifications in step with the list.
     */
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private RecyclerView memberListView;
    /**
     * Backing list of mMembersListAdapter. New members go in at index 0, so the newest avatar
     * appears first in the horizontal strip.
     */
    List<MemberInfo> memberInfosList;
    private LiveHelper mLiveHelper;
    private EnterLiveHelper mEnterRoomHelper;
    private ChatMsgListAdapter2 mChatMsgListAdapter;
    private MembersListAdapter2 mMembersListAdapter;
    /**
     * Viewer bottom bar. ACTION_SWITCH_VIDEO swaps it with mVideoMemberCtrlView depending on whose
     * video is in the background.
     */
    private LinearLayout mNomalMemberCtrView;
    /**
     * Camera, mic and hang-up controls for the user in the background video. It is hidden when the
     * view is built, and shown only by the ACTION_SWITCH_VIDEO handler.
     */
    private LinearLayout mVideoMemberCtrlView;
    // -----------------------------心跳
    private Timer mHearBeatTimer;
    /**
     * Current heartbeat task. It is replaced each time mHearBeatTimer is recreated in
     * upRoomInfoSuc, upRoomInfoFaild or the network receiver.
     */
    private HeartBeatTask mHeartBeatTask;
    private ProfileInfoHelper mUserInfoHelper;
    private HeartLayout mHeartLayout;
    private TextView mVideoChat;
    private View avView;
    LinearLayout gift_con;
    /**
     * Host-only timer created in enterRoomComplete. It runs NowLiveCountTask every 10 seconds and
     * is cancelled in onDestroy.
     */
    private Timer mLiveCountTime;
    private NowLiveCountTask mNowLiveCountTask;
    TextView host_send_gift;
    private TextView member_send_gift, btn_shouhuo;
    private TextView btn_guanzhu;
    TextView g_btn_guanzhu;
    ImageLevelCell headImag;
    TextView g_nickName, live_renqi;
    TextView g_guanzhu_num, g_funs_num;
    AlertDialog guanzhuDialog;
    /**
     * Created on first use by getSharePop and reused by share.
     */
    LiveSharePopWindow liveSharePopWindow;
    private ExpandableSelector expandableSelector;

    ViewPager mViewPager;
    List<View> viewList;
    /**
     * liveView is inflated in onCreate, before login finishes, because initView later looks up
     * most controls inside it. emptyView is inflated in initView and is the extra page viewers can
     * swipe to. live_progressbar stays until showVideoView hides it.
     */
    View liveView, emptyView, live_progressbar;
    DanmuView live_danmu;
    View live_piao;
    TextView member_guanzhu;


    /**************************************
     * Host视图
     *****************************************/
    private TextView inviteView1, inviteView2, inviteView3;

    /**************************************
     * 房间信息相关变量
     *****************************************/
    private String backGroundId;


    /**
     * 1 once the viewer is known to have followed the host, either from onUserInfoSuc or
     * concernMemberSuc. quiteRoomComplete reads it to decide whether the summary dialog offers
     * btn_guanzhu.
     */
    int isGuanhzhu = 0;
    /**
     * First stream URL from pushStreamSucc. HeartBeatTask sends it again through setHls while
     * isHlsSuccess is false.
     */
    String url = null;

    /**
     * Time in milliseconds of the last admire that checkInterval let through. 0 means none has
     * been sent yet.
     */
    private long admireTime = 0;

    /**
     * Shared by the ItemDecoration in doTopGradualEffect. layerId is saved in onDraw and restored
     * in onDrawOver of the same frame.
     */
    private LinearGradient linearGradient;
    private Paint mPaint;
    private int layerId;

    /**
     * Starts true because enterRoomComplete applies the BEAUTY and WHITE levels for the host.
     * Selector item 2 flips it.
     */
    boolean isBeautyOn = true;
    boolean isTixia = false;
    boolean isSilenced = false;
    /**
     * Viewer total reported in the heartbeat, in NowLiveCountTask and on the summary dialog. The
     * host starts it from CurLiveInfo.getAllmembers; each memberJoin adds one, LiveRenqiSuc adds
     * the server's watchCount, and callLiveCountAndNumber overwrites it.
     */
    public int watchCount = 0;
    public String hostUserId = "";
    public String liveId = "";

    /**
     * False until the server confirms room creation. While it stays false, HeartBeatTask calls
     * notifyServerCreateRoom again, up to twice (creatCount).
     */
    private boolean isRoomInfoUpSuc = false;
    /**
     * Ids whose camera or screen video is currently open, as reported by the broadcasts.
     * updateHostLeaveLayout checks it for the background id.
     */
    private ArrayList<String> mRenderUserList = new ArrayList<String>();
    /**
     * Result of the AV room entry from enterRoomComplete. A viewer's video is only resumed while
     * this is true.
     */
    private boolean bInAvRoom = false;

    private VideoOrientationEventListener mOrientationEventListener;

    /**
     * Set by the screen-share broadcast and cleared by the next remote showVideoView. That view is
     * therefore registered with type 2 instead of 1.
     */
    private boolean isScreenShare = false;

    /**
     * Main-thread handler. TimerTask threads only post codes here, so every view update happens on
     * the UI thread. Returning false has no effect because the Handler is given no handleMessage
     * override.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDAT_WALL_TIME_TIMER_TASK: {
                    updateWallTime();
                    break;
                }
                // Fires 30 seconds after showInviteView. It clears the slot only if that slot is
                // still visible for this id, and sends group message 2057 carrying the id.
                case TIMEOUT_INVITE: {
                    String id = msg.obj + "";
                    cancelInviteView(id);
                    mLiveHelper.sendGroupMessage(2057, id);
                    break;
                }
                // Posted by the chat-refresh TimerTask. doRefreshListView either flushes what was
                // buffered in the meantime or releases the lock.
                case REFRESH_LISTVIEW: {
                    doRefreshListView();
                    break;
                }
                case REFRESH_HEADVIEW: {
                    mMembersListAdapter.notifyItemRangeInserted(0, 1);
                    memberListView.smoothScrollToPosition(0);
                }
                default:
                    break;
            }
            return false;
        }
    });


    private VideoTimerTask mVideoTimerTask;
    private Timer mVideoTimer;

    /**
     * Formats mSecond as mm:ss, or as hh:mm:ss once an hour has passed. For example, 125 s gives
     * h=0, m=2, s=5, so "02:05"; 3725 s gives h=1, m=2, s=5, so "01:02:05". The result is kept in
     * the formatTime field for the summary dialog, not shown right away.
     */
    private void updateWallTime() {
        String formatTime;
        String hs, ms, ss;
        long h, m, s;
        h = mSecond / 3600;
        m = (mSecond % 3600) / 60;
        s = (mSecond % 3600) % 60;
        hs = h < 10 ? "0" + h : h + "";
        ms = m < 10 ? "0" + m : m + "";
        ss = s < 10 ? "0" + s : s + "";
        if (hs.equals("00")) {
            formatTime = ms + ":" + ss;
        } else {
            formatTime = hs + ":" + ms + ":" + ss;
        }
        this.formatTime = formatTime;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The member count starts at zero for every new screen; enterRoomComplete, memberJoin and
        // the server replies then build it up.
        isExist = true;
        CurLiveInfo.setMembers(0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);
        // Makes this instance the receiver of login results, logout notices and play/pause changes
        // held by the ListenerManager singleton.
        ListenerManager.getInstance().setLogin(this);
        ListenerManager.getInstance().setCalLogout(this);
        ListenerManager.getInstance().setIsPlayPauseListener(this);
        liveView = LayoutInflater.from(this).inflate(R.layout.livepagerview, null, false);
        live_progressbar = findViewById(R.id.live_progressbar);
        live_progressbar.setOnClickListener(this);
        ImageView live_loading = (ImageView) findViewById(R.id.live_loading);
        live_loading.setBackgroundResource(R.drawable.live_loading);
        final AnimationDrawable frameAnimation = (AnimationDrawable) live_loading.getBackground();
        // The loading animation is started from a posted Runnable because an AnimationDrawable
        // started in onCreate may not run before its view is attached to a window.
        live_loading.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();    //开始动画

            }
        });

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.READ_PHONE_STATE);

        // If all three permissions are granted, the room is entered, fetching room info first when
        // needed. If any is denied, a dialog sends the user to set permissions manually, and no
        // room is entered.
        doRequestPermissions(new PermissionRequestObj(permissions) {
            @Override
            public void callback(boolean isAll_granted, List<String> permissionsList_denied, PermissionRequestObj pro) {
                if (isAll_granted) {
                    // A room number of 0, or an empty host id or cover URL, means CurLiveInfo was
                    // not filled by the caller. In that case the room info is fetched before
                    // login.
                    if (CurLiveInfo.getRoomNum() == 0 || TextUtils.isEmpty(CurLiveInfo.hostID) || TextUtils.isEmpty(CurLiveInfo.getCoverurl())) {
                        LiveHttpHelper.getInstance().getLiveInfo(new HttpHelper.CallResult() {
                            @Override
                            public void callString(String json) {
                                // An empty reply, or JSON without chatRoomId, hostUid or title
                                // (which throws JSONException), shows the failure toast and closes
                                // the screen.
                                if (TextUtils.isEmpty(json)) {
                                    ToastUtil.showShort(getString(R.string.enterRoomFaild));
                                    finish();
                                } else {
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(json);
                                        CurLiveInfo.setRoomNum(jsonObject1.getInt("chatRoomId"));
                                        CurLiveInfo.setHostID(jsonObject1.getString("hostUid"));
                                        CurLiveInfo.setTitle(jsonObject1.getString("title"));
                                        CurLiveInfo.setRoomNum(jsonObject1.getInt("chatRoomId"));
                                        login();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showShort(getString(R.string.enterRoomFaild));
                                        finish();
                                    }
                                }
                            }
                        });
                    } else {
                        login();
                    }

                } else {
                    pro.showManualSetupDialog(LiveActivity.this, "相机权限");
                }
            }
        });

        // Uses the idStatus already stored in MySelfInfo, because init only recomputes the role
        // after login. onDestroy stops the listener under the same check.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            registerOrientationListener();
            startOrientationListener();
        }
    }


    /**
     * When the IM session is already up, the room is built at once. Otherwise imLogin starts a
     * login whose outcome returns through loginSucc or loginFail. An exception from init is
     * printed and saved to the live error log, and the screen stays open.
     */
    public void login() {
        if (LoginUtil.isLogin) {
            try {
                init();
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.saveStringToFile(Constant.LIVE_ERR_LOG, "livelog", RunUtils.getExceptionToString(e));
            }

        } else {
            LoginUtil.getInstance(this).imLogin();
        }
    }

    @Override
    public void loginSucc() {
        // Waits one second after a successful login before building the room. Errors are logged
        // the same way as in login.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.saveStringToFile(Constant.LIVE_ERR_LOG, "livelog", RunUtils.getExceptionToString(e));
                }
            }
        }, 1000);
    }

    /**
     * Counts failed logins. The first three failures each try again; the fourth closes the screen,
     * so imLogin runs at most four times.
     */
    int loginTimes = 0;

    @Override
    public void loginFail() {
        loginTimes++;
        if (loginTimes < 4) {
            LoginUtil.getInstance(this).imLogin();
        } else {
            finish();
        }
    }

    /**
     * The user is the host only when CurLiveInfo's host id equals the logged-in user id. The
     * helpers are created before initView because initView hands mLiveHelper to the gift window,
     * share window and input dialog. startEnterRoom reports back through enterRoomComplete, and
     * the broadcast receiver is registered last; a failure to register is only printed.
     */
    public void init() throws Exception {

        if (CurLiveInfo.getHostID().equals(UserInfo.getInstance().getUserId())) {
            MySelfInfo.getInstance().setIdStatus(1);
        } else {
            MySelfInfo.getInstance().setIdStatus(0);
        }


        liveId = CurLiveInfo.getLiveId();

        mLiveHelper = new LiveHelper(this, this);
        mEnterRoomHelper = new EnterLiveHelper(this, this, mLiveHelper, liveId, CurLiveInfo.roomNum);
        mUserInfoHelper = new ProfileInfoHelper(this);

        if (MySelfInfo.getInstance().getIdStatus() == 0) {    //如果当前角色是观众
            // Viewers load the host's profile, which arrives in onUserInfoSuc and fills the host
            // name, avatar and follow button.
            mUserInfoHelper.getUserInfo(CurLiveInfo.getHostID() + "");
        }

        initView();

        backGroundId = CurLiveInfo.getHostID();
        mEnterRoomHelper.startEnterRoom();
        mLiveHelper.setCameraPreviewChangeCallback();

        hostUserId = CurLiveInfo.getHostID();

        try {
            registerReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*************************************
     * Live视图初始化函数
     *******************************************/
    private void initView() {
        emptyView = LayoutInflater.from(this).inflate(R.layout.emptyview, null, false);
        mHostCtrView = (RelativeLayout) liveView.findViewById(R.id.host_bottom_layout);
        mNomalMemberCtrView = (LinearLayout) liveView.findViewById(R.id.member_bottom_layout);
        mVideoMemberCtrlView = (LinearLayout) liveView.findViewById(R.id.video_member_bottom_layout);
        mVideoChat = (TextView) liveView.findViewById(R.id.video_interact);
        mHeartLayout = (HeartLayout) liveView.findViewById(R.id.heart_layout);
        mHeadIcon = (ImageLevelCell) liveView.findViewById(R.id.head_icon);
        // Hidden until an ACTION_SWITCH_VIDEO broadcast puts a user's video in the background.
        mVideoMemberCtrlView.setVisibility(View.INVISIBLE);
        mHostNameTv = (TextView) liveView.findViewById(R.id.host_name);
        tvMembers = (TextView) liveView.findViewById(R.id.member_counts);


        mViewPager = (ViewPager) findViewById(R.id.live_pager);
        BtnCtrlVideo = (TextView) liveView.findViewById(R.id.camera_controll);
        BtnCtrlMic = (TextView) liveView.findViewById(R.id.mic_controll);
        BtnHungup = (TextView) liveView.findViewById(R.id.close_member_video);
        live_piao = liveView.findViewById(R.id.live_piao);
        live_renqi = (TextView) liveView.findViewById(R.id.live_renqi);
        gift_con = (LinearLayout) liveView.findViewById(R.id.gift_con);
        GiftUtil.getInstance().init(this, gift_con, this);
        // Prepares the gift window with this activity and mLiveHelper. The gift buttons call it
        // again before showing it at the bottom of the screen.
        GiftPopWindow.getInstance().showShareWindow(this, mLiveHelper);

        BtnCtrlVideo.setOnClickListener(this);
        BtnCtrlMic.setOnClickListener(this);
        BtnHungup.setOnClickListener(this);
        live_piao.setOnClickListener(this);
        liveView.findViewById(R.id.live_popularity).setOnClickListener(this);


        TextView roomId = (TextView) liveView.findViewById(R.id.room_id);
        roomId.setText(CurLiveInfo.getChatRoomId());
        live_danmu = (DanmuView) liveView.findViewById(R.id.live_danmu);
        DanmuUtil.getInstance().init(live_danmu, this);


        // Must run before any quiteRoomComplete, because it creates mDetailDialog and assigns
        // btn_guanzhu and btn_shouhuo, which onUserInfoSuc and concernMemberSuc also touch.
        initDetailDailog();
        ListenerManager.getInstance().setBaseInfo(this);
        ListenerManager.getInstance().setCallConcertLive(this);
        ListenerManager.getInstance().setCallSwichLive(this);
        inputMsgDialog();


        // Host branch: host bottom bar, three invitation slots, the expandable camera and beauty
        // selector, and the members dialog. The header shows the host's own avatar and nickname.
        // Only the host registers the network receiver that restarts the heartbeat.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            mHostCtrView.setVisibility(View.VISIBLE);
            mNomalMemberCtrView.setVisibility(View.GONE);
            BtnMic = (TextView) liveView.findViewById(R.id.mic_btn);
            BtnInput = (TextView) liveView.findViewById(R.id.host_message_input);
            mBtnShare = (TextView) liveView.findViewById(R.id.host_member_share);

            inviteView1 = (TextView) liveView.findViewById(R.id.invite_view1);
            inviteView2 = (TextView) liveView.findViewById(R.id.invite_view2);
            inviteView3 = (TextView) liveView.findViewById(R.id.invite_view3);
            host_send_gift = (TextView) liveView.findViewById(R.id.host_send_gift);
            mBtnShare.setOnClickListener(this);
            BtnInput.setOnClickListener(this);
            host_send_gift.setOnClickListener(this);
            mVideoChat.setVisibility(View.GONE);
            BtnMic.setOnClickListener(this);
            mVideoChat.setOnClickListener(this);
            inviteView1.setOnClickListener(this);
            inviteView2.setOnClickListener(this);
            inviteView3.setOnClickListener(this);
            ListenerManager.getInstance().setCallIsBack(this);

            initializeIconsExpandableSelector();
            mMemberDg = new MembersDialog(this, R.style.floag_dialog, this);

            // A certificationName of "0" passes false as setHeight's second flag, and any other
            // value passes true. onUserInfoSuc and onMeberBaseInfoSuc apply the same rule.
            if (UserInfo.getInstance().getCertificationName().equals("0")) {
                mHeadIcon.setHeight(36, false, true);
            } else {
                mHeadIcon.setHeight(36, true, true);
            }

            // Falls back to Utils.getSelfHeadImg when MySelfInfo has no avatar.
            if (TextUtils.isEmpty(MySelfInfo.getInstance().getAvatar())) {
                showHeadIcon(mHeadIcon, Utils.getSelfHeadImg());
            } else {
                showHeadIcon(mHeadIcon, MySelfInfo.getInstance().getAvatar());
            }
            mHostNameTv.setText(UIUtils.getLimitString(UserInfo.getInstance().getNickName(), 10));

            registerReceiverNotWork();

        } else {
            mHostNameTv.setVisibility(View.VISIBLE);
            initInviteDialog();
            mNomalMemberCtrView.setVisibility(View.VISIBLE);
            mHostCtrView.setVisibility(View.GONE);
            BtnInput = (TextView) liveView.findViewById(R.id.message_input);
            BtnInput.setOnClickListener(this);
            mLikeTv = (TextView) liveView.findViewById(R.id.member_send_good);
            mLikeTv.setOnClickListener(this);
            mVideoChat.setVisibility(View.GONE);
            member_send_gift = (TextView) liveView.findViewById(R.id.member_send_gift);
            member_send_gift.setOnClickListener(this);
            mHostNameTv.setText(UIUtils.getLimitString(CurLiveInfo.getHostName(), 10));
            // emptyView's back button has the same id as liveView's, so onClick handles both with
            // the btn_back case.
            emptyView.findViewById(R.id.btn_back).setOnClickListener(this);

            mBtnShare = (TextView) liveView.findViewById(R.id.member_share);
            mBtnShare.setOnClickListener(this);
            member_guanzhu = (TextView) liveView.findViewById(R.id.member_guanzhu);
            member_guanzhu.setOnClickListener(this);

            mLiveHelper.getLiveUserHbean();

            ListenerManager.getInstance().setCallHBeenNotEnough(this);
            initHBeenNotEnoughDialog();
            getSharePop();


        }
        mHostLayout = (LinearLayout) liveView.findViewById(R.id.head_up_layout);
        mHostLayout.setOnClickListener(this);

        mFullControllerUi = (FrameLayout) liveView.findViewById(R.id.controll_ui);
        avView = findViewById(R.id.av_video_layer_ui);
        BtnBack = (ImageView) liveView.findViewById(R.id.btn_back);
        BtnBack.setOnClickListener(this);
        // Passes the control overlay as both arguments to the shared keyboard-layout helper.
        com.zenvalia.uhutilvb.presenters.utils.Utils.controlKeyboardLayout(mFullControllerUi, mFullControllerUi);

        //初始化消息列表
        mListViewMsgItems = (RecyclerView) liveView.findViewById(R.id.im_msg_listview);
        memberListView = (RecyclerView) liveView.findViewById(R.id.live_mebers);

        mArrayListChatEntity = new ArrayList<>();
        mChatMsgListAdapter = new ChatMsgListAdapter2(this, mListViewMsgItems, mArrayListChatEntity);
        LinearLayoutManager msgLayoutManager = new LinearLayoutManager(this);
        msgLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListViewMsgItems.setLayoutManager(msgLayoutManager);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);


        doTopGradualEffect();

        mListViewMsgItems.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉水波纹


        // Shows the count known so far; enterRoomComplete, memberJoin and the server replies
        // update it later.
        tvMembers.setText(CurLiveInfo.getMembers() + "人");

        memberInfosList = new ArrayList<>();
        LinearLayoutManager memberLayoutManager = new LinearLayoutManager(this);
        memberLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberListView.setLayoutManager(memberLayoutManager);
        mMembersListAdapter = new MembersListAdapter2(this, memberInfosList);
        memberListView.setAdapter(mMembersListAdapter);

        mMembersListAdapter.setmOnItemClickLitener(this);

        // Viewers get pages [emptyView, liveView] and open on page 1, so swiping to page 0 shows
        // the empty page. The host has only liveView. ViewPagerAdapter.getCount returns 2 or 1 by
        // the same role test.
        viewList = new ArrayList<>();
        if (MySelfInfo.getInstance().getIdStatus() == 0) {    //如果当前角色是观众
            viewList.add(emptyView);
        }
        viewList.add(liveView);
        mViewPager.setAdapter(new ViewPagerAdapter());
        if (MySelfInfo.getInstance().getIdStatus() == 0) {
            mViewPager.setCurrentItem(1, false);
        }

        // The callback given to the non-Wi-Fi dialog leaves the room through
        // perpareQuitRoom(false).
        com.zenvalia.uhutilvb.presenters.utils.Utils.showNetIsNotWifiDialog(this, getString(R.string.netIsNotWifiDialog), new CallObject() {
            @Override
            public void callObject(Object strResult) {
                mLiveHelper.perpareQuitRoom(false);
            }
        });
    }


    /**
     * Pages are the views already built in viewList. instantiateItem adds a view and returns it as
     * the page key, and isViewFromObject compares by identity. getCount must match the size
     * initView gave viewList for the current role.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The host gets the confirm dialog before ending the broadcast. A viewer leaves right
            // away with perpareQuitRoom(true).
            case R.id.btn_back: {
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    initBackDialog();
                } else {
                    mLiveHelper.perpareQuitRoom(true);
                }
                break;
            }
            case R.id.member_guanzhu: {
                mLiveHelper.guanzhuLiveOrMember(CurLiveInfo.getHostID() + "");
                break;
            }

            // Reads the current mic state, sets the icon for the new state, then toggles the mic.
            case R.id.mic_btn: {
                if (mLiveHelper.isMicOpen()) {
                    BtnMic.setBackgroundResource(R.drawable.icon_mic_close);
                    mLiveHelper.closeMic();
                } else {
                    BtnMic.setBackgroundResource(R.drawable.icon_mic_open);
                    mLiveHelper.openMic();
                }
                break;
            }
            // If show throws, the input dialog singleton is destroyed and rebuilt for this
            // activity. The dialog is not shown on that click.
            case R.id.host_message_input: {
                try {
                    UhutInputTextMsgDialog.getInstance(this, mLiveHelper).show();
                } catch (Exception e) {
                    UhutInputTextMsgDialog.getInstance(this, mLiveHelper).onDestory();
                    inputMsgDialog();
                    e.printStackTrace();
                }
                break;
            }
            case R.id.host_member_share: {
                share();
                break;
            }
            case R.id.host_send_gift: {
                GiftPopWindow.getInstance().showShareWindow(this, mLiveHelper);
                GiftPopWindow.getInstance().showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            }
            // Each slot hides itself and sends group message 2050 with the id stored in its tag.
            case R.id.invite_view1: {
                inviteView1.setVisibility(View.INVISIBLE);
                mLiveHelper.sendGroupMessage(2050, "" + inviteView1.getTag());
                break;
            }
            case R.id.invite_view2: {
                inviteView2.setVisibility(View.INVISIBLE);
                mLiveHelper.sendGroupMessage(2050, "" + inviteView2.getTag());
                break;
            }
            case R.id.invite_view3: {
                inviteView3.setVisibility(View.INVISIBLE);
                mLiveHelper.sendGroupMessage(2050, "" + inviteView3.getTag());
                break;
            }
            // The heart animation plays on every tap. The C2C message of type 3 to the host and
            // the admire count happen only when checkInterval passes, which is at most once per
            // second.
            case R.id.live_piao: {   //赞飘心
                try {
                    mHeartLayout.addFavor();
                    if (checkInterval()) {
                        mLiveHelper.sendC2CMessage(3, "", CurLiveInfo.getHostID());
                        CurLiveInfo.setAdmires(CurLiveInfo.getAdmires() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Opens the profile card for the host. The first argument tells the card whether the
            // viewer of it is the host.
            case R.id.head_up_layout: {
                if (MySelfInfo.getInstance().getIdStatus() == 1) {

                    initGuanzhudialog(true, CurLiveInfo.getHostID(), CurLiveInfo.hostAvator, CurLiveInfo.getHostName());

                } else {
                    initGuanzhudialog(false, CurLiveInfo.getHostID(), CurLiveInfo.hostAvator, CurLiveInfo.getHostName());
                }
                break;
            }
            // Opens the HBean list for the current host id.
            case R.id.live_popularity: {
                Intent intent = new Intent(this, HBeanListActivity.class);
                intent.putExtra("userId", CurLiveInfo.getHostID());
                startActivity(intent);
                break;
            }
            case R.id.video_interact: {

                mMemberDg.setCanceledOnTouchOutside(true);
                mMemberDg.show();

                break;
            }

            case R.id.message_input: {
                try {
                    UhutInputTextMsgDialog.getInstance(this, mLiveHelper).show();
                } catch (Exception e) {
                    UhutInputTextMsgDialog.getInstance(this, mLiveHelper).onDestory();
                    inputMsgDialog();
                    e.printStackTrace();
                }
                break;
            }
            case R.id.member_share: {
                share();
                break;
            }
            case R.id.member_send_gift: {
                GiftPopWindow.getInstance().showShareWindow(this, mLiveHelper);
                GiftPopWindow.getInstance().showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            }
            case R.id.close_member_video:
                cancelMemberView(backGroundId);
                break;
            // If the background video is the user's own, the camera is toggled locally. Otherwise
            // C2C message 2058 goes to that user, carrying its own id.
            case R.id.camera_controll:
                if (backGroundId.equals(MySelfInfo.getInstance().getId())) {
                    mLiveHelper.toggleCamera();
                } else {
                    mLiveHelper.sendC2CMessage(2058, backGroundId, backGroundId);
                }
                break;
            // Same split as the camera control, using message 2059. This case has no break, but it
            // only falls into the empty default.
            case R.id.mic_controll:
                if (backGroundId.equals(MySelfInfo.getInstance().getId())) {
                    mLiveHelper.toggleMic();
                } else {
                    mLiveHelper.sendC2CMessage(2059, backGroundId, backGroundId);
                }
            default:
                break;
        }
        // After any handled click, an open expandable selector collapses. The selector is only
        // created for the host, hence the null check.
        if (null != expandableSelector && expandableSelector.isExpanded()) {
            expandableSelector.collapse();
        }
    }

    /**
     * Leaves with perpareQuitRoom(false). Used when the host leaves or quits.
     */
    private void quiteLivePassively() {
        mLiveHelper.perpareQuitRoom(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume and pause on to the shared QavsdkControl.
        QavsdkControl.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QavsdkControl.getInstance().onPause();
    }

    /**
     * Passes the isZhudong flag from LiveHelper on to EnterLiveHelper.quiteLive.
     */
    @Override
    public void readyToQuit(boolean isZhudong) {
        mEnterRoomHelper.quiteLive(isZhudong);
    }

    /**
     * Runs when AV room entry finishes. It records bInAvRoom and sets up the video layer; an
     * exception there is printed, and the rest still runs. On success it starts the IM listener
     * for the room, runs the host or viewer setup, loads the member list and adds a greeting line.
     * On failure it calls quitRoom(false).
     */
    @Override
    public void enterRoomComplete(int id_status, boolean isSucc) {
        bInAvRoom = isSucc;
        try {
            mEnterRoomHelper.initAvUILayer(avView);
            updateHostLeaveLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }


        mLiveHelper.setCameraPreviewChangeCallback();

        if (isSucc) {
            mLiveHelper.initTIMListener(CurLiveInfo.getRoomNum() + "");
            // Host setup: asks the server to register the room (the answer comes to upRoomInfoSuc
            // or upRoomInfoFaild), starts the one-second wall clock, applies the beauty levels
            // after one second, and starts NowLiveCountTask, first after 10 s and then every 10 s.
            // The timers are daemon timers, and onDestroy cancels them.
            if (id_status == 1) {
                LogUhut.e("---开始上传房间信息---->", "--->notifyServerCreateRoom");
                mEnterRoomHelper.notifyServerCreateRoom();
                mVideoTimer = new Timer(true);
                mVideoTimerTask = new VideoTimerTask();
                mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputBeautyParam(getBeautyProgress(BEAUTY));
                        QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputWhiteningParam(getBeautyProgress(WHITE));
                    }
                }, 1000);


                mLiveCountTime = new Timer(true);
                mNowLiveCountTask = new NowLiveCountTask();
                mLiveCountTime.schedule(mNowLiveCountTask, 10000, 10000);
                tvMembers.setText(CurLiveInfo.getMembers() + "人");
                watchCount = CurLiveInfo.getAllmembers();

            } else {


                // Viewer setup: announces arrival with group message 1, counts itself in the
                // members, then fetches the popularity and its own member info.
                mLiveHelper.sendGroupMessage(1, "");
                CurLiveInfo.setMembers(CurLiveInfo.getMembers() + 1);
                mLiveHelper.getLiveRenqi();

                mUserInfoHelper.getMemberInfo(MySelfInfo.getInstance().getId());

            }

            mUserInfoHelper.getMemberList();

            refreshTextListView("", "", getString(R.string.homeHint), 1);

        } else {
            mLiveHelper.quitRoom(false);
        }
    }


    /**
     * Runs after the room is left. It clears pending invitations, stops the heartbeat and frees
     * the gift window. With isTixia set, it signs out, deletes any saved NowRunningDao record,
     * resets the host's liveTime and shows no summary. Otherwise the host gets the summary with
     * time, admires, watchCount and the gained popularity. A viewer with isZhudong true just
     * closes the screen.
     */
    @Override
    public void quiteRoomComplete(int id_status, boolean succ, LiveInfoJson liveinfo, boolean isZhudong) {
        inviteViewCount = 0;
        if (mHearBeatTimer != null) mHearBeatTimer.cancel();
        isHeartEnable = false;
        GiftPopWindow.getInstance().onDestroy();

        if (isTixia) {
            SettingActivity.signOut(this);
            if (NowRunningDao.getInstance().findHuifu() != null) {
                NowRunningDao.getInstance().delNowDb();
            }
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                UserInfoSpHelper.putLong("liveTime", 0);
            }
            return;
        }

        if (MySelfInfo.getInstance().getIdStatus() == 1) {

            // The summary is skipped if the context is gone, the dialog was never built (initView
            // did not run), or it is already showing, so a second quit callback cannot show it
            // twice.
            if (getBaseContext() == null) return;
            if (mDetailDialog == null) return;
            if (mDetailDialog.isShowing()) return;

            try {
                mDetailTime.setText(formatTime);
                mDetailAdmires.setText(CurLiveInfo.getAdmires() + "");
                mDetailWatchCount.setText(watchCount + "");
                btn_guanzhu.setVisibility(View.GONE);
                btn_shouhuo.setVisibility(View.VISIBLE);
                btn_shouhuo.setText("收获了" + thisLivePopularityChange + "哈豆");
                mDetailDialog.show();
                UserInfoSpHelper.putLong("liveTime", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (isZhudong) {
                finish();
            } else {
                if (getBaseContext() == null) return;
                if (mDetailDialog == null) return;
                if (mDetailDialog.isShowing()) return;
                mDetailTime.setText(formatTime);
                // The viewer summary shows admires plus one. The follow button appears only when
                // isGuanhzhu is not 1.
                mDetailAdmires.setText((CurLiveInfo.getAdmires() + 1) + "");
                mDetailWatchCount.setText(watchCount + "");
                if (isGuanhzhu == 1) {
                    btn_guanzhu.setVisibility(View.GONE);
                } else {
                    btn_guanzhu.setVisibility(View.VISIBLE);
                }

                btn_shouhuo.setVisibility(View.GONE);

                try {
                    // An isYunDongQuan extra equal to 1 opens UhutPlayerActivity for the same
                    // liveId in place of the summary. Any exception in this part is ignored.
                    if (getIntent().getIntExtra("isYunDongQuan", -1) == 1) {
                        Intent intent = new Intent(this, UhutPlayerActivity.class);
                        intent.putExtra("liveId", liveId);
                        startActivity(intent);
                        finish();
                    } else {
                        mDetailDialog.show();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * The display name falls back to the id when the name is empty. Otherwise whitespace runs
     * collapse to one space, so "Ann \n Lee" becomes "Ann Lee". Each join adds one to both the
     * live member count and watchCount, and puts the user at the front of the strip.
     */
    @Override
    public void memberJoin(String id, String name, String faceUrl) {
        refreshTextListView(id, TextUtils.isEmpty(name) ? id : name.replaceAll("\\s+", " "), " " + getString(R.string.joinLive), 1);
        CurLiveInfo.setMembers(CurLiveInfo.getMembers() + 1);
        watchCount++;
        tvMembers.setText(CurLiveInfo.getMembers() + "人");
        LogUhut.e("----当前直播间---》", CurLiveInfo.getMembers() + "");
        refreshMemberListViwe(id, name, faceUrl, 1);
    }

    @Override
    public void memberQuit(String id, String name) {
        // The count goes down only while positive and never for the host's id, so it cannot go
        // below zero. The strip entry and video view are removed in every case.
        if (CurLiveInfo.getMembers() > 0 && !id.equals(CurLiveInfo.getHostID())) {
            CurLiveInfo.setMembers(CurLiveInfo.getMembers() - 1);
            tvMembers.setText(CurLiveInfo.getMembers() + "人");
            LogUhut.e("----当前直播间2---》", CurLiveInfo.getMembers() + "");
        }

        refreshMemberListViwe(id, name, "", 0);
        QavsdkControl.getInstance().closeMemberView(id);
    }

    /**
     * The first video to show hides the loading overlay. The local user's view is registered with
     * its own id. A remote view gets type 2 if a screen share is pending, which clears the flag,
     * and type 1 otherwise.
     */
    @Override
    public void showVideoView(boolean isLocal, String id) {
        live_progressbar.setVisibility(View.GONE);
        if (isLocal) {
            QavsdkControl.getInstance().setSelfId(MySelfInfo.getInstance().getId());
            QavsdkControl.getInstance().setLocalHasVideo(true, MySelfInfo.getInstance().getId());
        } else {
            if (isScreenShare) {
                QavsdkControl.getInstance().setRemoteHasVideo(true, id, 2);
                isScreenShare = false;
            } else {
                QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            }
        }
    }

    /**
     * Maps a slider value to an SDK level: 0 gives 0, 400 gives 3.6 and 900 gives 8.1.
     */
    private float getBeautyProgress(int progress) {
        return (progress * 0.9f) / 100.f;
    }

    @Override
    public void refreshText(String text, String name, String id) {
        // A null text is dropped. Chat text is added as type 0.
        if (text != null) {
            refreshTextListView(id, name, text, 0);
        }
    }

    /**
     * Sum of the popularityChange values from onPopularityChange. The host's summary shows it.
     */
    int thisLivePopularityChange = 0;

    @Override
    public void refreshThumbUp() {
        // The admire is counted even in clean mode; only the heart animation is skipped there.
        CurLiveInfo.setAdmires(CurLiveInfo.getAdmires() + 1);
        if (bCleanMode) {
            return;
        }
        mHeartLayout.addFavor();
    }


    public LiveSharePopWindow getSharePop() {
        if (liveSharePopWindow == null) {
            liveSharePopWindow = new LiveSharePopWindow(this, mLiveHelper);
        }
        return liveSharePopWindow;
    }

    /**
     * Does nothing while the window is already open. Otherwise it builds ShareSDK web-page
     * parameters: a role-specific title, a share URL built from live id and host id, the live
     * title as text, the host avatar as image, and JSON extras from getShareExt. It then sets
     * three role-specific descriptions and opens the window.
     */
    public void share() {
        liveSharePopWindow = getSharePop();
        if (!liveSharePopWindow.isShowing()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                sp.setTitle("我正在#U运动#直播，速来围观！");
            } else {
                sp.setTitle("我每天必做两件事：去U运动看直播和玩运动！");
            }
            sp.setTitleUrl(com.zenvalia.uhutilvb.presenters.utils.Utils.getLiveShareUrl(this, CurLiveInfo.getLiveId(), CurLiveInfo.getHostID()));
            sp.setText(CurLiveInfo.getTitle());
            if (CurLiveInfo.getCoverImgSign() == 0) {
                sp.setImageUrl(Utils.getSpliceURL(CurLiveInfo.getHostAvator()));
            } else if (CurLiveInfo.getCoverImgSign() == 1) {
                sp.setImageUrl(Utils.getSpliceURL(CurLiveInfo.getHostAvator()));
            } else {
                sp.setImageUrl(Utils.getSpliceURL(CurLiveInfo.getHostAvator()));
            }
            sp.setSite("U运动");
            sp.setSiteUrl("www.sportslive.example");
            sp.setShareType(Platform.SHARE_WEBPAGE);


            sp.setExtInfo(getShareExt());
            liveSharePopWindow.initShareParams(sp);

            String txt1, txt2, txt3;
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                txt1 = "「" + CurLiveInfo.getHostName() + "」正在U运动直播，速来围观，看我直播！";
                txt2 = "你肥你还吃，我瘦我直播！快来#U运动#看「" + CurLiveInfo.getHostName() + "」的直播，玩转运动！";
                txt3 = "你收到" + UserInfo.getInstance().getNickName() + "的私密邀请，TA正在肆意挥洒运动荷尔蒙，快到U运动围观";
            } else {
                txt1 = "我和我的小伙伴正在U运动观看「" + CurLiveInfo.getHostName() + "」的直播，只告诉你一个人哦）";
                txt2 = "我和我的小伙伴正在U运动观看「" + CurLiveInfo.getHostName() + "」的#" + CurLiveInfo.getTitle() + "#直播， 教你运动的一千种玩法，快来和我一起围观";
                txt3 = CurLiveInfo.getHostName() + "主播邀你来围观TA在U运动的" + CurLiveInfo.getTitle() + "直播， 一大波儿运动MM正在向你袭来";
            }

            liveSharePopWindow.setTextdesc(txt1, txt2, txt3);
            liveSharePopWindow.showShareWindow();
        }
    }

    /**
     * Serializes the host id, live id, chat room id and title to JSON, such as
     * {"hostUserId":"…","liveId":"…","chatRoomId":…,"liveTitle":"…"}. Gson leaves out null values
     * by default.
     */
    public String getShareExt() {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("hostUserId", CurLiveInfo.getHostID());
        map.put("liveId", CurLiveInfo.getLiveId());
        map.put("chatRoomId", CurLiveInfo.getChatRoomId());
        map.put("liveTitle", CurLiveInfo.getTitle());
        return gson.toJson(map);
    }


    /**
     * An isJia of 1 inserts a new member at index 0 and scrolls to it. Any other value removes
     * only the first entry with a matching id and stops there; no match changes nothing. Inserts
     * do not check for duplicates, so two joins of one id give two entries.
     */
    public void refreshMemberListViwe(String id, String name, String faceUrl, int isJia) {
        if (isJia == 1) {
            MemberInfo info = new MemberInfo();
            info.setUserId(id);
            info.setAvatar(faceUrl);
            info.setUserName(name);
            info.setIsOnVideoChat(false);

            memberInfosList.add(0, info);
            mMembersListAdapter.notifyItemInserted(0);
            memberListView.smoothScrollToPosition(0);
        } else {
            for (MemberInfo e : memberInfosList) {
                if (e.getUserId().equals(id)) {
                    int pos = memberInfosList.indexOf(e);
                    LogUhut.e("---删除的pos--->", pos);
                    memberInfosList.remove(pos);
                    mMembersListAdapter.notifyItemRemoved(pos);
                    return;
                }
            }
        }
    }


    /**
     * Wraps one line in a ChatEntity and sends it through the throttled refresh. The type values
     * used here are 0 for chat text, 1 for greetings and joins, and 5 for host leave and return.
     */
    public void refreshTextListView(String id, String name, String context, int type) {
        ChatEntity entity = new ChatEntity();
        entity.setSenderName(name);
        entity.setContext(context);
        entity.setType(type);
        entity.setSendId(id);
        notifyRefreshListView(entity);
        mListViewMsgItems.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the four-argument form, with a gift image URL attached to the entry.
     */
    public void refreshTextListView(String id, String name, String context, int type, String giftUrl) {
        ChatEntity entity = new ChatEntity();
        entity.setSenderName(name);
        entity.setContext(context);
        entity.setType(type);
        entity.setSendId(id);
        entity.setGiftUrl(giftUrl);
        notifyRefreshListView(entity);
        mListViewMsgItems.setVisibility(View.VISIBLE);
    }

    /**
     * Every entry is buffered. If no flush is in progress, it is flushed at once; otherwise the
     * pending REFRESH_LISTVIEW check picks it up.
     */
    private void notifyRefreshListView(ChatEntity entity) {
        mBoolNeedRefresh = true;
        mTmpChatList.add(entity);
        if (!mBoolRefreshLock) {
            doRefreshListView();
            LogUhut.e("---没有名字-->", entity.getSenderName() + entity.getContext());
        }
    }

    /**
     * Appends the whole buffer, notifies one inserted range and scrolls to the end, then schedules
     * another check after MINFRESHINTERVAL. For messages at 0, 100 and 300 ms, the first appears
     * at 0, the next two appear together at 500, and the check at 1000 finds nothing and releases
     * the lock. The list therefore changes at most once per 500 ms.
     */
    private void doRefreshListView() {
        if (mBoolNeedRefresh) {
            mBoolRefreshLock = true;
            mBoolNeedRefresh = false;

            int insertStart = mArrayListChatEntity.size();
            int insertCount = mTmpChatList.size();
            mArrayListChatEntity.addAll(mTmpChatList);
            mTmpChatList.clear();
            mChatMsgListAdapter.notifyItemRangeInserted(insertStart, insertCount);
            LogUhut.e("---滚动到当前位置-->", "----->" + (mArrayListChatEntity.size() - 1));

            mListViewMsgItems.smoothScrollToPosition(mArrayListChatEntity.size() - 1);

            // Only one check may be pending, so the previous task is cancelled before a new one is
            // scheduled on mTimer.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                }
            };

            mTimer.schedule(mTimerTask, MINFRESHINTERVAL);
        } else {
            mBoolRefreshLock = false;
        }
    }

    @Override
    public void updateProfileInfo(TIMUserProfile profile) {

    }

    /**
     * GETPROFILE_JOIN adds a join line for each profile, using the nickname or else the
     * identifier. Request code 2 puts all profiles at the front of the member strip, adds the
     * viewer at index 0, and raises the member count to the list size if the count was lower,
     * never lowering it. Null data is ignored.
     */
    @Override
    public void updateUserInfo(int requestCode, List<TIMUserProfile> data) {
        if (data != null) {
            switch (requestCode) {
                case GETPROFILE_JOIN:
                    for (TIMUserProfile e : data) {
                        tvMembers.setText(CurLiveInfo.getMembers() + "人");
                        LogUhut.e("----当前直播间3---》", CurLiveInfo.getMembers() + "");
                        //刷新名字
                        if (!TextUtils.isEmpty(e.getNickName())) {
                            refreshTextListView(e.getIdentifier(), e.getNickName(), "进入了直播间", 1);
                        } else {
                            refreshTextListView(e.getIdentifier(), e.getIdentifier(), "进入了直播间", 1);
                        }
                        LogUhut.e("---123-->", "是这里吗" + e.getNickName());
                    }
                    break;
                case 2:
                    //显示头像信息刷新UI
                    for (TIMUserProfile e : data) {
                        MemberInfo info = new MemberInfo();
                        info.setAvatar(e.getFaceUrl());
                        info.setUserName(e.getNickName());
                        info.setUserId(e.getIdentifier());
                        memberInfosList.add(0, info);
                    }


                    if (MySelfInfo.getInstance().getIdStatus() == 0) {
                        MemberInfo info = new MemberInfo();
                        info.setAvatar(UserInfo.getInstance().getPicture());
                        info.setUserName(UserInfo.getInstance().getNickName());
                        info.setUserId(MySelfInfo.getInstance().getId());
                        memberInfosList.add(0, info);
                    }
                    if (CurLiveInfo.getMembers() < memberInfosList.size()) {
                        CurLiveInfo.setMembers(memberInfosList.size());
                        tvMembers.setText(CurLiveInfo.getMembers() + "人");
                    }

                    mMembersListAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For viewers, a non-empty isFollow other than "0" counts as followed and hides both follow
     * buttons; any other value shows member_guanzhu. The host's name and avatar go into
     * CurLiveInfo and the header, and an empty title is replaced by the host name plus a fixed
     * suffix.
     */
    @Override
    public void onUserInfoSuc(UhutUserInfo obj) {
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            member_guanzhu.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(obj.getIsFollow()) && !obj.getIsFollow().equals("0")) {
                member_guanzhu.setVisibility(View.GONE);
                btn_guanzhu.setVisibility(View.GONE);
                isGuanhzhu = 1;
            } else {
                member_guanzhu.setVisibility(View.VISIBLE);
                isGuanhzhu = 0;
            }
        }


        CurLiveInfo.setHostName(obj.getNickName());

        if (TextUtils.isEmpty(CurLiveInfo.getTitle()))
            CurLiveInfo.setTitle(CurLiveInfo.getHostName() + "的直播间");

        mHostNameTv.setText(UIUtils.getLimitString(obj.getNickName(), 10));
        LogUhut.e("---名字-->", "----->" + obj.getNickName());

        CurLiveInfo.setHostAvator(obj.getPicture());

        if (obj.getCertificationName().equals("0")) {
            mHeadIcon.setHeight(36, false, true);
        } else {
            mHeadIcon.setHeight(36, true, true);
        }
        showHeadIcon(mHeadIcon, Utils.getSpliceURL(obj.getPicture()));


    }

    /**
     * Parses the member JSON for the open profile card. When the info is about the user, the
     * silenced flag goes to the silenced callback as "1" or "0". The card fields are filled only
     * while the card is open, because its onDismiss sets them to null. A missing key or bad number
     * stops the rest of the updates, and the exception is printed.
     */
    @Override
    public void onMeberBaseInfoSuc(String hostUserId, String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (hostUserId.equals(MySelfInfo.getInstance().getId())) {
                if (jsonObject.getInt("isSilenced") == 1) {
                    isSilenced = true;
                    ListenerManager.getInstance().getSilencedCallResult().callJson("1");//调用回调的方法
                } else {
                    isSilenced = false;
                    ListenerManager.getInstance().getSilencedCallResult().callJson("0");

                }
            }

            if (g_guanzhu_num != null) {
                g_guanzhu_num.setText(jsonObject.getString("attention"));
            }

            if (g_funs_num != null) {
                // The fans value is parsed as an int and passed to conversion with mode 1 before
                // it is shown.
                g_funs_num.setText(com.zenvalia.uhutilvb.presenters.utils.Utils.conversion(Integer.parseInt(jsonObject.getString("fans")), 1));
            }


            if (jsonObject.getString("isFollowed").equals("1")) {
                if (g_btn_guanzhu != null) {
                    g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
                    g_btn_guanzhu.setText("已关注");
                    g_btn_guanzhu.setClickable(false);
                }
            } else {
                if (g_btn_guanzhu != null) {
                    g_btn_guanzhu.setBackgroundResource(R.drawable.button_green_select);
                    g_btn_guanzhu.setText("  关注  ");
                    g_btn_guanzhu.setClickable(true);
                }
            }


            if (headImag != null) {
                if (jsonObject.getString("certificationName").equals("0")) {
                    headImag.setHeight(61, false, false);
                } else {
                    headImag.setHeight(61, true, false);
                }
            }

            if (headImag != null)
                HttpUtil.LoadRoundImage(Utils.getSpliceURL(jsonObject.getString("picture")), headImag.getHeadImageView());
            if (g_nickName != null)
                g_nickName.setText(UIUtils.getLimitString(jsonObject.getString("userName"), 10));

            // isSilenced is set from this reply whoever the member is. The card's manage or report
            // popup passes it on.
            if (jsonObject.getInt("isSilenced") == 1) {
                isSilenced = true;
            } else {
                isSilenced = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ReportSucc() {
        ToastUtil.showShort("举报成功");
    }

    /**
     * For the host, the header info is loaded again, and so is the card's member info if the card
     * is open. For anyone else, only the member info is reloaded.
     */
    @Override
    public void callConcertLive(String hostUserId, boolean isJiaguanzhu) {
        if (hostUserId.equals(CurLiveInfo.getHostID())) {
            mUserInfoHelper.getUserInfo(CurLiveInfo.getHostID() + "");
            if (guanzhuDialog != null) {
                mUserInfoHelper.getMemberInfo(hostUserId);
            }
        } else {
            mUserInfoHelper.getMemberInfo(hostUserId);
        }
    }

    /**
     * Following the host hides the bar button and sets isGuanhzhu to 1. For any user, the
     * summary's follow button is hidden and an open card shows the followed, unclickable state.
     */
    @Override
    public void concernMemberSuc(String hostUserId) {
        if ((CurLiveInfo.getHostID() + "").equals(hostUserId)) {
            member_guanzhu.setVisibility(View.GONE);
            isGuanhzhu = 1;
        }
        if (btn_guanzhu != null) {
            btn_guanzhu.setVisibility(View.GONE);
        }
        if (g_btn_guanzhu != null) {
            g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
            g_btn_guanzhu.setText("已关注");
            g_btn_guanzhu.setClickable(false);
        }

    }

    @Override
    public void cancelConcernMemberSuc(String hostUserId) {
        if ((CurLiveInfo.getHostID() + "").equals(hostUserId)) {
            member_guanzhu.setVisibility(View.GONE);
        }
    }

    /**
     * Popularity arrives as a double and is truncated to int, so 12.9 becomes 12. The server's
     * watchCount is added to the local total, and watchNumber replaces the live member count. A
     * JSONException partway through keeps the fields already applied.
     */
    @Override
    public void LiveRenqiSuc(String renQidata) {
        try {
            JSONObject jsonObject = new JSONObject(renQidata);
            LogUhut.e("--人气---->", CurLiveInfo.getHostPopularity() + "");
            LogUhut.e("--人气请求---->", (int) jsonObject.getDouble("popularity") + "");
            CurLiveInfo.setHostPopularity((int) jsonObject.getDouble("popularity"));
            live_renqi.setText(CurLiveInfo.getHostPopularity() + "");
            LogUhut.e("--final人气---->", CurLiveInfo.getHostPopularity() + "");
            watchCount = watchCount + jsonObject.getInt("watchCount");
            LogUhut.e("--finalwatchCount---->", watchCount + "");
            CurLiveInfo.setMembers(jsonObject.getInt("watchNumber"));
            tvMembers.setText(CurLiveInfo.getMembers() + "人");
            LogUhut.e("--当前观看人数---->", jsonObject.getInt("watchNumber") + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The displayed popularity only rises to a larger NumberPopularity; smaller values are
     * ignored. Every popularityChange still adds to the summary total.
     */
    @Override
    public void onPopularityChange(int popularityChange, int NumberPopularity) {
        if (CurLiveInfo.getHostPopularity() < NumberPopularity) {
            CurLiveInfo.setHostPopularity(NumberPopularity);
            live_renqi.setText(CurLiveInfo.getHostPopularity() + "");
        }
        thisLivePopularityChange += popularityChange;
    }

    @Override
    public void hostLeave(String id, String name) {
        refreshTextListView("", "", getString(R.string.host_leave), 5);
    }

    @Override
    public void hostBack(String id, String name) {
        refreshTextListView("", "", getString(R.string.host_back), 5);
    }

    /**
     * Overwrites both counts with the values given, without comparing them.
     */
    @Override
    public void callLiveCountAndNumber(int callLiveCount, int callLiveNumber) {
        CurLiveInfo.setMembers(callLiveNumber);
        tvMembers.setText(CurLiveInfo.getMembers() + "人");
        watchCount = callLiveCount;
    }

    /**
     * After the server confirms the room, HLS pushing starts on a background thread. The heartbeat
     * restarts with its first beat after 1 s and then every 30 s, network-triggered restarts are
     * enabled, popularity is fetched and recording starts.
     */
    @Override
    public void upRoomInfoSuc() {
        isRoomInfoUpSuc = true;
        initPush();
        if (mHearBeatTimer != null) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
        mHearBeatTimer = new Timer(true);
        mHeartBeatTask = new HeartBeatTask();
        mHearBeatTimer.schedule(mHeartBeatTask, 1000, 30 * 1000);
        isHeartEnable = true;
        mLiveHelper.getLiveRenqi();
        LogUhut.e("---心跳-->", "------>心跳开始");
        LogUhut.e("---调用人气-->", "------>2");
        mLiveHelper.startRecord();
    }

    /**
     * Number of notifyServerCreateRoom retries made by HeartBeatTask, capped at 2.
     */
    int creatCount = 0;

    /**
     * Runs the same steps as success but keeps isRoomInfoUpSuc false, so the heartbeat also
     * retries the server registration.
     */
    @Override
    public void upRoomInfoFaild(String errorCode) {
        isRoomInfoUpSuc = false;
        initPush();
        if (mHearBeatTimer != null) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
        mHearBeatTimer = new Timer(true);
        mHeartBeatTask = new HeartBeatTask();
        mHearBeatTimer.schedule(mHeartBeatTask, 1000, 30 * 1000);
        mLiveHelper.getLiveRenqi();
        LogUhut.e("---调用人气-->", "------>2");
        mLiveHelper.startRecord();

    }

    /**
     * Opens the profile card for the given user, as host or as viewer depending on the current
     * role.
     */
    @Override
    public void callJson(String id_, String avarar, String nickName) {

        if (MySelfInfo.getInstance().getIdStatus() == 1) {

            initGuanzhudialog(true, id_, avarar, nickName);
        } else {
            initGuanzhudialog(false, id_, avarar, nickName);
        }
    }


    /**
     * Takes the first URL when the list has one or two entries; any other size leaves url as it
     * was. The URL and live id go to setHls, whose answer arrives in upHlsReselt.
     */
    @Override
    public void pushStreamSucc(TIMAvManager.StreamRes streamResList) {

        List<TIMAvManager.LiveUrl> streamResListUrl = streamResList.getUrls();
        isPushed = true;
        int lenth = streamResListUrl.size();
        if (lenth == 1) {
            TIMAvManager.LiveUrl url1 = streamResListUrl.get(0);
            url = url1.getUrl();
        } else if (lenth == 2) {
            TIMAvManager.LiveUrl url1 = streamResListUrl.get(0);
            url = url1.getUrl();
            TIMAvManager.LiveUrl url2 = streamResListUrl.get(1);
            url2.getUrl();
        }
        mLiveHelper.setHls("" + CurLiveInfo.getLiveId(), url);
        LogUhut.e("推流", "url 成功 " + url);
    }


    /**
     * Cleared by an empty setHls reply. While false, each heartbeat calls setHls again with the
     * saved url.
     */
    private boolean isHlsSuccess = true;
    int pushStreamTimes = 0;

    @Override
    public void upHlsReselt(String result) {
        if (TextUtils.isEmpty(result)) {
            isHlsSuccess = false;
        } else {
            isHlsSuccess = true;
        }
    }

    /**
     * Each failure waits 90 s, adds one to pushStreamTimes, and retries initPush one second later
     * if the count is still under 4. So the first three failures are retried and the fourth is
     * not.
     */
    @Override
    public void pushStreamFaild(int errorCode) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pushStreamTimes++;
                if (pushStreamTimes < 4)
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initPush();
                        }
                    }, 1000);
            }
        }, 90000);
    }


    @Override
    public void stopStreamSucc() {

        isPushed = false;
    }

    /**
     * Builds an HLS StreamParam with recording on and a channel name made of title plus room
     * number (title "Run" and room 1234 give "Run1234"). pushAction runs on a new thread, and any
     * exception is printed. Results come back to pushStreamSucc or pushStreamFaild.
     */
    private void initPush() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TIMAvManager.StreamParam mStreamParam = TIMAvManager.getInstance().new StreamParam();
                    mStreamParam.setEncode(TIMAvManager.StreamEncode.HLS);

                    mStreamParam.setChannelName(CurLiveInfo.getTitle() + CurLiveInfo.getRoomNum());
                    mStreamParam.setChannelDescr("sportslive直播");
                    mStreamParam.setChannelPasswd("");
                    mStreamParam.enableRecord(true);
                    mLiveHelper.pushAction(mStreamParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Both roles get the confirm dialog instead of an immediate exit.
     */
    @Override
    public void onBackPressed() {
        initBackDialog();
    }

    /**
     * On confirm, the host leaves with perpareQuitRoom(true) and stops the stream if one was
     * pushed. A viewer leaves the same way, or simply closes the screen when mLiveHelper was never
     * created because init did not run. Cancel does nothing.
     */
    private void initBackDialog() {
        try {
            String msg = "";
            if (MySelfInfo.getInstance().getIdStatus() == 0) {
                msg = "\n\n确定要退出直播吗?\n\n";
            } else {
                msg = "\n\n确定要结束直播吗?\n\n";
            }
            new mAlertDialog(this).builder().setMsg(msg).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MySelfInfo.getInstance().getIdStatus() == 1) {
                        if (mLiveHelper != null) {
                            mLiveHelper.perpareQuitRoom(true);
                            if (isPushed) {
                                try {
                                    mLiveHelper.stopPushAction();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } else {
                        if (mLiveHelper != null) {
                            mLiveHelper.perpareQuitRoom(true);
                        } else {
                            finish();
                        }
                    }
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    mAlertDialog hBeenNotEnoughDialog = null;

    /**
     * Built once per instance, in the viewer branch of initView. The positive button opens
     * HBeanActivity and the negative one only closes the dialog.
     */
    public void initHBeenNotEnoughDialog() {
        if (null == hBeenNotEnoughDialog) {
            hBeenNotEnoughDialog = new mAlertDialog(this);
        }
        hBeenNotEnoughDialog.builder().setMsg("\n" + getString(R.string.HbeenNotEnough) + "\n").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LiveActivity.this, HBeanActivity.class);
                startActivity(intent);

            }
        });
    }


    /**
     * Creates or fetches the input dialog singleton tied to this activity and mLiveHelper.
     */
    private void inputMsgDialog() {
        UhutInputTextMsgDialog.getInstance(this, mLiveHelper);
    }


    /**
     * Builds the card only when none is open, so a second call while it shows does nothing. The
     * host's card for another user offers manage; a viewer sees report only on the host's card.
     * The buttons for follow, manage and home page are hidden on the host's own card when the host
     * opens it, and on the viewer's own card.
     */
    public void initGuanzhudialog(final boolean isHost, final String id_, String avarar, String nickName) {

        if (null == guanzhuDialog) {
            guanzhuDialog = new AlertDialog.Builder(this, R.style.radius_dialog).create();
            // show runs before the window content is replaced, because an AlertDialog installs its
            // own layout the first time it is shown.
            guanzhuDialog.show();
            final View mView = View.inflate(this, R.layout.live_concent_dialog, null);


            g_nickName = (TextView) mView.findViewById(R.id.g_nickName);
            g_guanzhu_num = (TextView) mView.findViewById(R.id.g_guanzhu_num);
            g_btn_guanzhu = (TextView) mView.findViewById(R.id.g_btn_guanzhu);
            g_funs_num = (TextView) mView.findViewById(R.id.g_funs_num);

            headImag = (ImageLevelCell) mView.findViewById(R.id.headImag);

            TextView btn_manager = (TextView) mView.findViewById(R.id.btnReport);

            if (!TextUtils.isEmpty(avarar)) {
                HttpUtil.LoadRoundImage(avarar, headImag.getHeadImageView());
            }


            g_nickName.setText(UIUtils.getLimitString(nickName, 10));
            // Starts the member-info request; onMeberBaseInfoSuc fills follow counts, fans, follow
            // state and avatar level into this card.
            mUserInfoHelper.getMemberInfo(id_);
            mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guanzhuDialog.dismiss();
                }
            });
            if (isHost) {
                btn_manager.setText("管理");
                btn_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportPopwindow reportPopwindow = new ReportPopwindow(LiveActivity.this, mLiveHelper, isHost, id_, isSilenced);
                        reportPopwindow.showShareWindow();
                        guanzhuDialog.dismiss();
                    }
                });
                if (id_.equals(CurLiveInfo.getHostID())) {
                    g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
                    g_btn_guanzhu.setVisibility(View.GONE);
                    btn_manager.setVisibility(View.GONE);
                    mView.findViewById(R.id.g_btn_homePage).setVisibility(View.GONE);
                }

            } else {
                if (id_.equals(CurLiveInfo.getHostID())) {
                    btn_manager.setText("举报");
                    btn_manager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReportPopwindow reportPopwindow = new ReportPopwindow(LiveActivity.this, mLiveHelper, isHost, id_, isSilenced);
                            reportPopwindow.showShareWindow();
                            guanzhuDialog.dismiss();
                        }
                    });
                } else {
                    btn_manager.setVisibility(View.GONE);
                }
                if (id_.equals(MySelfInfo.getInstance().getId())) {
                    g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
                    g_btn_guanzhu.setVisibility(View.GONE);
                    btn_manager.setVisibility(View.GONE);
                    mView.findViewById(R.id.g_btn_homePage).setVisibility(View.GONE);
                }
            }

            g_btn_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveHelper.guanzhuLiveOrMember(id_);
                }
            });

            //查看个人空间
            mView.findViewById(R.id.g_btn_homePage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //启动个人空间界面
                    IntentUtils.jumpToPersonView(LiveActivity.this, id_);
                }
            });


            guanzhuDialog.setCanceledOnTouchOutside(true);
            guanzhuDialog.setContentView(mView);
            Window dialogWindow = guanzhuDialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            dialogWindow.setContentView(mView);
            int width = Utils.getScreenWith(this); // 宽度
            int heigth = Utils.getScreenHeight(this); // 高度
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The card takes 7/10 of the screen width and 27/50 of the height; on a 1080 x 1920
            // screen that is 756 x 1036, since integer division drops the .8.
            lp.width = width * 7 / 10;
            lp.height = heigth * 27 / 50;
            dialogWindow.setAttributes(lp);

            // Clears every card field on dismiss. This makes the next call build a new card, and
            // makes late member-info replies skip the closed views. isSilenced is reset too.
            guanzhuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    guanzhuDialog = null;
                    headImag = null;
                    g_nickName = null;
                    g_guanzhu_num = null;
                    g_funs_num = null;
                    g_btn_guanzhu = null;
                    isSilenced = false;
                }
            });

        }
    }


    /**
     * Host-only selector with four items: 0 expands or collapses, 1 switches camera, 2 toggles
     * beauty, 3 toggles flash. The expand and collapse callbacks swap item 0's icon through
     * updateIconsFirstButtonResource.
     */
    private void initializeIconsExpandableSelector() {
        expandableSelector = (ExpandableSelector) liveView.findViewById(R.id.es_icons);

        List<ExpandableItem> expandableItems = new ArrayList<>();
        ExpandableItem arrowUpExpandableItem = new ExpandableItem();
        arrowUpExpandableItem.setResourceId(R.drawable.host_live_morenomal);
        expandableItems.add(arrowUpExpandableItem);

        arrowUpExpandableItem = new ExpandableItem();
        arrowUpExpandableItem.setResourceId(R.drawable.icon_switch_camera);
        expandableItems.add(arrowUpExpandableItem);

        arrowUpExpandableItem = new ExpandableItem();
        arrowUpExpandableItem.setResourceId(R.drawable.icon_beauty);
        expandableItems.add(arrowUpExpandableItem);

        arrowUpExpandableItem = new ExpandableItem();
        arrowUpExpandableItem.setResourceId(R.drawable.icon_flash);
        expandableItems.add(arrowUpExpandableItem);

        expandableSelector.showExpandableItems(expandableItems);


        expandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {
            @Override
            public void onExpandableItemClickListener(final int position, View currentView) {
                if (position == 0 && expandableSelector.isExpanded())
                    expandableSelector.collapse();
                switch (position) {
                    case 1:
                        // When switching away from the back camera with the flash on, item 3 is
                        // replaced with a new icon_flash item before the switch.
                        if (!mLiveHelper.mIsFrontCamera) {
                            if (mLiveHelper.flashLgihtStatus) {
                                ExpandableItem arrowUpExpandableItem = new ExpandableItem();
                                arrowUpExpandableItem.setResourceId(R.drawable.icon_flash);
                                expandableSelector.updateExpandableItem(3, arrowUpExpandableItem);
                            }
                        }
                        mLiveHelper.switchCamera();
                        break;
                    case 2:
                        // Off sends 0 for both beauty and whitening; on sends the BEAUTY and WHITE
                        // levels again. The icon and toast follow the new state, then the flag
                        // flips.
                        if (isBeautyOn) {
                            QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputBeautyParam(getBeautyProgress(0));
                            QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputWhiteningParam(getBeautyProgress(0));
                            ToastUtil.showShort("美颜已关闭");
                            ((ImageButton) currentView).setImageResource(R.drawable.icon_beauty_off);
                        } else {
                            ToastUtil.showShort("美颜已开启");
                            QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputBeautyParam(getBeautyProgress(BEAUTY));
                            QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputWhiteningParam(getBeautyProgress(WHITE));
                            ((ImageButton) currentView).setImageResource(R.drawable.icon_beauty);
                        }
                        isBeautyOn = !isBeautyOn;
                        break;
                    case 3:
                        // Flash is refused on the front camera. Otherwise the icon is chosen from
                        // flashLgihtStatus after the toggle.
                        if (mLiveHelper.isFrontCamera()) {
                            ToastUtil.showShort("前置摄像头不能开启闪光灯");
                        } else {
                            mLiveHelper.toggleFlashLight();
                            if (mLiveHelper.flashLgihtStatus) {
                                ((ImageButton) currentView).setImageResource(R.drawable.icon_flash);
                            } else {
                                ((ImageButton) currentView).setImageResource(R.drawable.icon_flash_off);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        expandableSelector.setExpandableSelectorListener(new ExpandableSelectorListener() {
            @Override
            public void onCollapse() {

            }

            @Override
            public void onExpand() {
                updateIconsFirstButtonResource(R.drawable.host_live_morechecked);
            }

            @Override
            public void onCollapsed() {
                updateIconsFirstButtonResource(R.drawable.host_live_morenomal);
            }

            @Override
            public void onExpanded() {
            }
        });

    }

    /**
     * Items are replaced by index, so item 0 gets a new ExpandableItem holding the given drawable.
     */
    private void updateIconsFirstButtonResource(int resourceId) {
        ExpandableItem arrowUpExpandableItem;
        arrowUpExpandableItem = new ExpandableItem();
        arrowUpExpandableItem.setResourceId(resourceId);
        expandableSelector.updateExpandableItem(0, arrowUpExpandableItem);
    }


    /**
     * Runs every second on the timer thread. mSecond is updated there, and formatting is sent to
     * mHandler only for the host.
     */
    private class VideoTimerTask extends TimerTask {
        @Override
        public void run() {
            mSecond++;
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                mHandler.sendEmptyMessage(UPDAT_WALL_TIME_TIMER_TASK);
            }
        }
    }

    /**
     * Null until the first wall-clock update. The summary dialog shows whatever it holds when the
     * room is left.
     */
    private String formatTime;
    private Dialog mDetailDialog;
    private TextView mDetailTime, mDetailAdmires, mDetailWatchCount;


    /**
     * The summary cannot be cancelled, so its cancel button, which also closes the screen, is the
     * way out. btn_guanzhu follows hostUserId, which init sets.
     */
    private void initDetailDailog() {
        mDetailDialog = new Dialog(this, R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_live_detail);
        mDetailTime = (TextView) mDetailDialog.findViewById(R.id.tv_time);
        mDetailAdmires = (TextView) mDetailDialog.findViewById(R.id.tv_admires);
        mDetailWatchCount = (TextView) mDetailDialog.findViewById(R.id.tv_members);

        mDetailDialog.setCancelable(false);

        TextView tvCancel = (TextView) mDetailDialog.findViewById(R.id.btn_cancel);
        btn_shouhuo = (TextView) mDetailDialog.findViewById(R.id.btn_shouhuo);
        btn_guanzhu = (TextView) mDetailDialog.findViewById(R.id.btn_guanzhu);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                finish();
            }
        });


        btn_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveHelper.guanzhuLiveOrMember(hostUserId);
            }
        });
    }


    /**
     * The first call stores the time and passes. Later calls pass only when at least 1000 ms have
     * gone by since the last pass. Taps at 0, 400 and 1200 ms give pass, reject, pass.
     */
    private boolean checkInterval() {
        if (0 == admireTime) {
            admireTime = System.currentTimeMillis();
        } else {
            long newTime = System.currentTimeMillis();
            if (newTime < admireTime + 1000) {
                return false;
            }
            admireTime = newTime;
        }
        return true;
    }


    /**
     * Registered on the application context, and onDestroy unregisters it from the same context.
     */
    private void registerReceiver() throws Exception {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.qcloud.suixinbo.ACTION_SURFACE_CREATED");
        filter.addAction("com.tencent.qcloud.suixinbo.ACTION_HOST_ENTER");
        filter.addAction("com.tencent.qcloud.suixinbo.ACTION_CAMERA_OPEN_IN_LIVE");
        filter.addAction("com.tencent.qcloud.suixinbo.ACTION_CAMERA_CLOSE_IN_LIVE");
        filter.addAction("com.tencent.qcloud.suixinbo.ACTION_SWITCH_VIDEO");
        filter.addAction("com.tencent.qcloud.suixinbo.ACTION_SCREEN_SHARE_IN_LIVE");
        filter.addAction("com.tencent.qcloud.suixinbo.ACTION_HOST_LEAVE");
        this.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
    }


    /**
     * Each action is checked with its own if, not else-if. A camera-open or screen-share batch
     * that includes the user's own id returns early, so later checks are skipped for that intent.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Once the video surface exists, the host opens camera and mic.
            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_SURFACE_CREATED")) {
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    mLiveHelper.openCameraAndMic();
                }
            }
            // Adds each id to mRenderUserList without duplicates and re-evaluates pause or resume.
            // If the user's own id appears, the local view is shown and the method returns with no
            // view request. Otherwise the views for all ids are requested, and their count is
            // added to CurLiveInfo's request count.
            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_CAMERA_OPEN_IN_LIVE")) {
                isScreenShare = false;
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                for (String id : ids) {
                    if (!mRenderUserList.contains(id)) {
                        mRenderUserList.add(id);
                    }
                    updateHostLeaveLayout();
                    if (id.equals(MySelfInfo.getInstance().getId())) {
                        showVideoView(true, id);
                        return;
                    }
                }
                int requestCount = CurLiveInfo.getCurrentRequestCount();
                mLiveHelper.requestViewList(ids);
                CurLiveInfo.setCurrentRequestCount(requestCount + ids.size());
            }
            // Same flow as camera open, except requestScreenViewList is used and isScreenShare is
            // set after the request, so the next remote showVideoView uses type 2.
            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_SCREEN_SHARE_IN_LIVE")) {
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                for (String id : ids) {
                    if (!mRenderUserList.contains(id)) {
                        mRenderUserList.add(id);
                    }
                    updateHostLeaveLayout();
                    if (id.equals(MySelfInfo.getInstance().getId())) {
                        showVideoView(true, id);
                        return;
                    }
                }
                int requestCount = CurLiveInfo.getCurrentRequestCount();
                mLiveHelper.requestScreenViewList(ids);
                isScreenShare = true;
                CurLiveInfo.setCurrentRequestCount(requestCount + ids.size());
            }

            // Removing the ids can trigger a pause for viewers when the background user's video
            // closes.
            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_CAMERA_CLOSE_IN_LIVE")) {
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                for (String id : ids) {
                    mRenderUserList.remove(id);
                }
                updateHostLeaveLayout();
            }

            // Host: own video in the background shows the host bar, and anyone else's shows the
            // video-member bar. Viewer: own video shows the video-member bar, the host's shows the
            // normal bar, and a third user's hides both.
            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_SWITCH_VIDEO")) {
                backGroundId = intent.getStringExtra("identifier");
                updateHostLeaveLayout();
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    if (backGroundId.equals(MySelfInfo.getInstance().getId())) {
                        mHostCtrView.setVisibility(View.VISIBLE);
                        mVideoMemberCtrlView.setVisibility(View.INVISIBLE);
                    } else {
                        mHostCtrView.setVisibility(View.INVISIBLE);
                        mVideoMemberCtrlView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (backGroundId.equals(MySelfInfo.getInstance().getId())) {
                        mVideoMemberCtrlView.setVisibility(View.VISIBLE);
                        mNomalMemberCtrView.setVisibility(View.INVISIBLE);
                    } else if (backGroundId.equals(CurLiveInfo.getHostID())) {
                        mVideoMemberCtrlView.setVisibility(View.INVISIBLE);
                        mNomalMemberCtrView.setVisibility(View.VISIBLE);
                    }else{
                        mVideoMemberCtrlView.setVisibility(View.INVISIBLE);
                        mNomalMemberCtrView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_HOST_LEAVE")) {
                quiteLivePassively();
            }
        }
    };

    /**
     * Viewers only. Playback resumes when the user is in the AV room and the background is either
     * not the host or the host's video is open; otherwise it pauses. For example, the host closing
     * the camera removes the host's id, and playback pauses.
     */
    private void updateHostLeaveLayout() {
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            if (bInAvRoom && (!CurLiveInfo.getHostID().equals(backGroundId) || mRenderUserList.contains(backGroundId))) {
                mLiveHelper.resume();
            } else {
                mLiveHelper.pause();
            }
        }
    }

    /**
     * The second argument is an image URL, loaded as a round image into the cell's head view.
     */
    private void showHeadIcon(ImageLevelCell view, String id) {
        HttpUtil.LoadRoundImage(id, view.getHeadImageView());
    }

    /**
     * Non-cancelable notice. Confirming sets isTixia before leaving, so quiteRoomComplete takes
     * its sign-out branch and shows no summary.
     */
    @Override
    public void onLogout(String info) {
        try {
            new mAlertDialog(this).builder().setMsg(info).setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isTixia = true;
                    if (mLiveHelper != null) {
                        mLiveHelper.perpareQuitRoom(false);
                    }
                }
            }).setCancelable(false).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void callHBeenNotEnough(Object hostId) {
        // The dialog exists only for viewers; the callback is registered in the viewer branch of
        // initView.
        if (!hBeenNotEnoughDialog.isShowing()) {
            hBeenNotEnoughDialog.show();
        }
    }

    private Dialog mMemberDg;
    private Dialog inviteDg;

    @Override
    public void onItemClick(MemberInfo mInfo) {
        // Members with an empty user id open no card.
        if (!TextUtils.isEmpty(mInfo.getUserId())) {
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                initGuanzhudialog(true, mInfo.getUserId(), mInfo.getAvatar(), mInfo.getUserName());
            } else {
                initGuanzhudialog(false, mInfo.getUserId(), mInfo.getAvatar(), mInfo.getUserName());
            }
        }
    }

    /**
     * Reports live id, live members, watchCount and admires. Reply code 61014 makes the user leave
     * the room with a toast; every other code takes no action.
     */
    public void heartBeat() {
        LiveHttpHelper.getInstance().sendHeartBeat(CurLiveInfo.getLiveId(), CurLiveInfo.getMembers(), watchCount, CurLiveInfo.getAdmires() + "", new HttpHelper.CallResult() {
            @Override
            public void callString(String errorCode) {
                if (errorCode.equals("61014")) {
                    mLiveHelper.perpareQuitRoom(true);
                    ToastUtil.showShort("你已被禁播");
                } else if (errorCode.equals("61027")) {

                } else if (!errorCode.equals("61027")) {

                }
            }
        });

    }

    /**
     * Host-only. On reconnect, the heartbeat timer is rebuilt (first beat after 1 s, then every 30
     * s) if isHeartEnable is set. On disconnect, the timer is cancelled and the flag stays true,
     * so the next reconnect restarts it. onDestroy removes this action from BroadcastManager.
     */
    private void registerReceiverNotWork() {
        BroadcastManager.getInstance(this).addAction(ConnectivityManager.CONNECTIVITY_ACTION, new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    /////////////网络连接
                    switch (netInfo.getType()) {
                        default:
                            /////////开启心跳
                            if (isHeartEnable) {
                                if (mHearBeatTimer != null)
                                    mHearBeatTimer.cancel();
                                mHearBeatTimer = new Timer(true);
                                mHeartBeatTask = new HeartBeatTask();
                                mHearBeatTimer.schedule(mHeartBeatTask, 1000, 30 * 1000);
                                isHeartEnable = true;
                                LogUhut.e("---心跳-->", "------>心跳开始2");
                            }
                            break;
                    }
                } else {
                    /////////////网络断开
                    if (mHearBeatTimer != null)
                        mHearBeatTimer.cancel();
                    isHeartEnable = true;
                    LogUhut.e("---心跳-->", "------>心跳结束");
                }
            }

        });
    }

    /**
     * Every 10 s, sends {"watchNumber":"12","watchCount":"40"}-style JSON; both values are strings
     * because the map is String to String. The same numbers are saved to preferences.
     */
    private class NowLiveCountTask extends TimerTask {

        @Override
        public void run() {
            Map<String, String> map = new HashMap<>();
            map.put("watchNumber", "" + CurLiveInfo.getMembers());
            map.put("watchCount", watchCount + "");
            Gson gson = new Gson();
            mLiveHelper.sendNowLiveCount(gson.toJson(map));
            UserInfoSpHelper.putInt("watchNumber", CurLiveInfo.getMembers());
            UserInfoSpHelper.putInt("watchCount", watchCount);
        }
    }

    /**
     * The host cannot switch rooms and gets a toast. A viewer leaves the current room, and one
     * second later the target room, live id and host from the map are stored in CurLiveInfo and a
     * new LiveActivity starts. roomNum must be an Integer and liveId and hostId Strings for the
     * casts to work.
     */
    @Override
    public void callSwichLive(final Object obj) {

        if (MySelfInfo.getInstance().getId().equals(CurLiveInfo.getHostID())) {
            ToastUtil.showShort("你现在正在直播无法切换直播间");
            return;
        }

        try {

            mLiveHelper.perpareQuitRoom(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent jumpToUhutUrl = new Intent(LiveActivity.this, LiveActivity.class);

                    Map<String, Object> map = (Map<String, Object>) obj;

                    MySelfInfo.getInstance().setIdStatus(0);
                    CurLiveInfo.setRoomNum((Integer) map.get("roomNum"));
                    CurLiveInfo.setLiveId((String) map.get("liveId"));
                    CurLiveInfo.setHostID((String) map.get("hostId"));
                    if (null != map.get("isYunDongQuan")) {
                        jumpToUhutUrl.putExtra("isYunDongQuan", (int) map.get("isYunDongQuan"));
                    }
                    startActivity(jumpToUhutUrl);
                }
            }, 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true turns the speaker off and false turns it back on.
     */
    @Override
    public void isPlayPause(boolean IsPlayPause) {
        if (IsPlayPause) {
            QavsdkControl.getInstance().getAVContext().getAudioCtrl().enableSpeaker(false);
        } else {
            QavsdkControl.getInstance().getAVContext().getAudioCtrl().enableSpeaker(true);
        }
    }

    /**
     * Runs on the heartbeat timer thread. Server room registration is retried while unconfirmed,
     * capped by creatCount at two tries. It then sends the heartbeat and, after a failed setHls,
     * sends the saved HLS URL again.
     */
    private class HeartBeatTask extends TimerTask {

        @Override
        public void run() {
            if (!isRoomInfoUpSuc && creatCount < 2) {
                LogUhut.e("---开始上传房间信息2---->", "--->notifyServerCreateRoom");
                mEnterRoomHelper.notifyServerCreateRoom();
                creatCount++;
            }
            heartBeat();
            if (!isHlsSuccess) {//推流的Url没有设置成功，重新设置
                LogUhut.e("---发送推流--->", "--->notifyServerCreateRoom");
                mLiveHelper.setHls("" + CurLiveInfo.getLiveId(), url);
            }
        }
    }

    /**
     * A viewer leaves when the host's id is among the quitting ids. The host never leaves through
     * this path.
     */
    @Override
    public void memberQuiteLive(String[] sig) {
        if (sig != null) {
            for (String id : sig) {
                if (CurLiveInfo.getHostID().equals(id) && MySelfInfo.getInstance().getIdStatus() == 0) {
                    quiteLivePassively();
                }
            }
        }
    }

    @Override
    public void memberJoinLive(String[] sig) {

    }

    /**
     * Marks video present for each id: the user's own id as the local view, every other id as a
     * type 1 remote view.
     */
    @Override
    public void alreadyInLive(String[] idArray) {
        for (String id : idArray) {
            if (id.equals(MySelfInfo.getInstance().getId())) {
                QavsdkControl.getInstance().setSelfId(MySelfInfo.getInstance().getId());
                QavsdkControl.getInstance().setLocalHasVideo(true, MySelfInfo.getInstance().getId());
            } else {
                QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            }
        }
    }

    @Override
    public void showInviteDialog() {
        // inviteDg exists only for viewers; showing is skipped if it is already open.
        if (inviteDg != null && getBaseContext()!=null) {
            if (!inviteDg.isShowing()) {
                inviteDg.show();
            }
        }
    }

    @Override
    public void hideInviteDialog() {
        if (inviteDg != null) {
            if (inviteDg.isShowing()) {
                inviteDg.dismiss();
            }
        }
    }

    /**
     * Host only. When a non-host user whose video fills the background is the given id, the
     * controls go back to the host bar.
     */
    @Override
    public void refreshUI(String id) {
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            if (!backGroundId.equals(CurLiveInfo.getHostID())) {
                if (backGroundId.equals(id)) {
                    backToNormalCtrlView();
                }
            }
        }
    }

    /**
     * Agreeing puts the user's own video in the background and requests the VideoMember role with
     * -1L. Refusing sends C2C message 2052 to the host. Both close the dialog.
     */
    private void initInviteDialog() {
        inviteDg = new Dialog(this, R.style.dialog);
        inviteDg.setContentView(R.layout.invite_dialog);
        TextView hostId = (TextView) inviteDg.findViewById(R.id.host_id);
        hostId.setText(CurLiveInfo.getHostID());
        TextView agreeBtn = (TextView) inviteDg.findViewById(R.id.invite_agree);
        TextView refusebtn = (TextView) inviteDg.findViewById(R.id.invite_refuse);

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backGroundId = MySelfInfo.getInstance().getId();
                mLiveHelper.changeAuthandRole(true, -1L, "VideoMember");
                inviteDg.dismiss();
            }
        });
        refusebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLiveHelper.sendC2CMessage(2052, "", CurLiveInfo.getHostID());
                inviteDg.dismiss();
            }
        });
        Window dialogWindow = inviteDg.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Invitations waiting for an answer. showInviteView uses it to pick a slot; cancelInviteView
     * lowers it; leaving the room and onDestroy reset it.
     */
    private int inviteViewCount = 0;

    /**
     * Slot = first free view index + pending invitations. Index 1 with none pending gives slot 1,
     * and a second invite gives slot 2. A slot above 3 is refused with a toast, and an already
     * invited id returns false. On success, C2C 2049 goes out, the count rises and a 30 s
     * TIMEOUT_INVITE is queued. An index of -1 returns false.
     */
    @Override
    public boolean showInviteView(String id) {
        boolean result = false;
        int index = QavsdkControl.getInstance().getAvailableViewIndex(1);
        if (index != -1) {
            int requetCount = index + inviteViewCount;
            if (requetCount > 3) {
                ToastUtil.showShort("连麦人数不能超过三人");
            } else {
                if (!hasInvited(id)) {
                    switch (requetCount) {
                        case 1:
                            inviteView1.setText(id);
                            inviteView1.setVisibility(View.VISIBLE);
                            inviteView1.setTag(id);
                            break;
                        case 2:
                            inviteView2.setText(id);
                            inviteView2.setVisibility(View.VISIBLE);
                            inviteView2.setTag(id);
                            break;
                        case 3:
                            inviteView3.setText(id);
                            inviteView3.setVisibility(View.VISIBLE);
                            inviteView3.setTag(id);
                            break;
                        default:
                            break;
                    }
                    mLiveHelper.sendC2CMessage(2049, "", id);
                    inviteViewCount++;
                    Message msg = new Message();
                    msg.what = TIMEOUT_INVITE;
                    msg.obj = id;
                    mHandler.sendMessageDelayed(msg, 30 * 1000);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Compares with the three slot tags. Tags start null and are set to "" when cleared, and
     * neither matches a real id.
     */
    private boolean hasInvited(String id) {
        return (id.equals(inviteView1.getTag()) ||
                id.equals(inviteView2.getTag()) ||
                id.equals(inviteView3.getTag()));
    }

    /**
     * Only a visible slot with a matching tag is cleared and counted down. A timeout for an
     * invitation whose slot was already clicked finds it hidden, so the count is not lowered
     * twice.
     */
    @Override
    public void cancelInviteView(String id) {
        if (inviteView1 != null && inviteView1.getTag() != null && inviteView1.getTag().equals(id) && inviteView1.getVisibility() == View.VISIBLE) {
            inviteView1.setVisibility(View.INVISIBLE);
            inviteView1.setTag("");
            inviteViewCount--;
        }
        if (null != inviteView2 && inviteView2.getTag() != null && inviteView2.getTag().equals(id) && inviteView2.getVisibility() == View.VISIBLE) {
            inviteView2.setVisibility(View.INVISIBLE);
            inviteView2.setTag("");
            inviteViewCount--;
        }
        if (inviteView3 != null && inviteView3.getTag() != null && inviteView3.getTag().equals(id) && inviteView3.getVisibility() == View.VISIBLE) {
            inviteView3.setVisibility(View.INVISIBLE);
            inviteView3.setTag("");
            inviteViewCount--;
        }
    }

    /**
     * A viewer drops back to NormalMember with 170L. Both roles then send group message 2050 with
     * the id, close that video view and restore the normal bars.
     */
    @Override
    public void cancelMemberView(final String id) {
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            mLiveHelper.changeAuthandRole(false, 170L, "NormalMember");
        }
        mLiveHelper.sendGroupMessage(2050, id);
        QavsdkControl.getInstance().closeMemberView(id);
        backToNormalCtrlView();

    }

    /**
     * Both roles set the background back to the host and hide the video-member bar.
     */
    private void backToNormalCtrlView() {
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            backGroundId = CurLiveInfo.getHostID();
            mHostCtrView.setVisibility(View.VISIBLE);
            mVideoMemberCtrlView.setVisibility(View.GONE);
        } else {
            backGroundId = CurLiveInfo.getHostID();
            mNomalMemberCtrView.setVisibility(View.VISIBLE);
            mVideoMemberCtrlView.setVisibility(View.GONE);
        }
    }

    /**
     * Host only: true pauses and false resumes. Exceptions are printed.
     */
    @Override
    public void callIsBack(boolean IsBackGroundId) {
        try {
            if (IsBackGroundId == true) {
                if (mLiveHelper != null)
                    if (MySelfInfo.getInstance().getIdStatus() == 1) {
                        mLiveHelper.pause();
                    }
            } else {
                if (mLiveHelper != null)
                    if (MySelfInfo.getInstance().getIdStatus() == 1) {
                        mLiveHelper.resume();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the shared CurLiveInfo so the next screen finds room 0 and an empty host id and
     * fetches fresh info in onCreate; cover sign ends at -1. It cancels every timer and clears
     * queued refreshes. An exception in the final try skips the remaining steps, including
     * unregistering the receiver.
     */
    @Override
    protected void onDestroy() {
        isExist = false;
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            stopOrientationListener();
        }

        if (liveSharePopWindow != null) {
            liveSharePopWindow = null;
        }

        CurLiveInfo.setHostPopularity(0);
        CurLiveInfo.setCurrentRequestCount(0);
        CurLiveInfo.setMembers(0);
        CurLiveInfo.setAdmires(0);
        CurLiveInfo.setHostName("");
        CurLiveInfo.setLiveId("");
        CurLiveInfo.setHostID("");
        CurLiveInfo.setRoomNum(0);
        MySelfInfo.getInstance().setHbean(0);

        CurLiveInfo.setCoverImgSign(0);
        CurLiveInfo.setCoverurl("");
        CurLiveInfo.setCoverImgSign(-1);

        CurLiveInfo.setAllmembers(0); //直播观看总观看人数重置

        BroadcastManager.getInstance(this).destroy(ConnectivityManager.CONNECTIVITY_ACTION);//取消系统网络监听

        if (mHearBeatTimer != null) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }

        if (mVideoTimer != null) {
            mVideoTimer.cancel();//销毁退出
            mVideoTimer = null;
        }
        if (mLiveCountTime != null) {
            mLiveCountTime.cancel();
            mLiveCountTime = null;
        }
        mTimer.cancel();
        mHandler.removeMessages(REFRESH_LISTVIEW);
        try {
            inviteViewCount = 0;

            mLiveHelper.onDestory();
            mEnterRoomHelper.onDestory();
            QavsdkControl.getInstance().clearVideoMembers();
            QavsdkControl.getInstance().onDestroy();

            UhutInputTextMsgDialog.getInstance(this, mLiveHelper).onDestory();
            if (isPushed) {
                mLiveHelper.stopPushAction();//停止推流
            }
            this.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Fades the top of the chat list. onDraw opens an offscreen layer before the rows are drawn.
     * onDrawOver paints the gradient with DST_IN, so each pixel keeps the gradient's alpha:
     * transparent at y=0, opaque from y=100, and clamped opaque down to 200. Restoring the layer
     * then composites the faded rows.
     */
    public void doTopGradualEffect() {
        // 初始化Paint对象
        if (mListViewMsgItems!=null) {
            mPaint = new Paint();
            // 设置Xfermode 为PorterDuff.Mode.DST_IN
            final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            mPaint.setXfermode(xfermode);
            // Only alpha matters under DST_IN: color 0 is fully transparent and 0xFF000000 is
            // fully opaque.
            linearGradient = new LinearGradient(0, 0, 0, 100, new int[]{0, 0xFF000000}, null, Shader.TileMode.CLAMP);
            mListViewMsgItems.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDrawOver(Canvas c, RecyclerView parent) {
                    super.onDrawOver(c, parent);
                    mPaint.setXfermode(xfermode);
                    mPaint.setShader(linearGradient);
                    c.drawRect(0, 0, parent.getRight(), 200, mPaint);
                    // 还原
                    mPaint.setXfermode(null);
                    // 清除layerId
                    c.restoreToCount(layerId);
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent) {
                    super.onDraw(c, parent);
                    // 新建一个图层
                    layerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
                }
            });
        }
    }

    /**
     * Sets the video rotation from device orientation for the host. mLastOrientation only takes
     * the ORIENTATION_UNKNOWN value (-1) or the clamped 0, so readings from 0 to 19 degrees return
     * early. Readings of 81–99 set 90, 171–189 set 180 and 261–279 set 270. Other readings from 20
     * to 350 change nothing, and 351–359 set 0.
     */
    class VideoOrientationEventListener extends OrientationEventListener {
        boolean mbIsTablet = true;
        int mLastOrientation = -25;

        public VideoOrientationEventListener(Context context, int rate) {
            super(context, rate);
            mbIsTablet = PhoneStatusTools.isTablet(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                mLastOrientation = orientation;
            } else {
                if (0 > mLastOrientation)
                    mLastOrientation = 0;
                int diff = orientation - mLastOrientation;
                if (diff < 20 && diff > -20) {
                    return;
                }
                if (QavsdkControl.getInstance() == null) {
                    return;
                }

                if (orientation <= 350 && orientation >= 10) {
                    if (orientation > 80 && orientation < 100) {
                        QavsdkControl.getInstance().setRotation(90);
                    } else if (orientation > 170 && orientation < 190) {
                        QavsdkControl.getInstance().setRotation(180);
                    } else if (orientation > 260 && orientation < 280) {
                        QavsdkControl.getInstance().setRotation(270);
                    }
                } else {
                    QavsdkControl.getInstance().setRotation(0);
                }
            }
        }
    }


    /**
     * Created once with the application context at SENSOR_DELAY_UI. Later calls reuse the same
     * listener.
     */
    void registerOrientationListener() {
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new VideoOrientationEventListener(super.getApplicationContext(), SensorManager.SENSOR_DELAY_UI);
        }
    }

    void startOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    /**
     * Disables sensor updates. onDestroy calls it for the host, matching the start in onCreate.
     */
    void stopOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }
}
