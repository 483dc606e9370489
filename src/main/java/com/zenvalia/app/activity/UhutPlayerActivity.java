/*
 * Plays back a host's recorded live session and shows the host's profile, fan counts and follow
 * state, with actions to follow the host or share the session. onCreate runs loadPlayBack, which
 * wires the views and calls getReturnUrl; that takes a LiveWatch from the intent or fetches one by
 * live id and sends message 1 to the handler, which asks for member info (message 3) and builds
 * the player through findViews. Network callbacks reach the UI only through that handler.
 * mliveWatch, isGuanhzhu and the follow-dialog views are shared by the click handlers, the handler
 * and the follow callbacks. Loading pauses a running LiveActivity and onDestroy resumes it.
 */
package com.zenvalia.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.CallConcertLive;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.player.UhutPlayerView;
import com.zenvalia.app.player.listener.OnPlayerBackListener;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.customviews.LiveSharePopWindow;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.LiveWatch;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;
import com.zenvalia.uhutilvb.presenters.utils.Utils;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频播放页面
 */
public class UhutPlayerActivity extends BaseFragmentActivity implements CallConcertLive {

    View video_img;
    private TextView live_playBack_nickName;
    /**
     * Session being watched; it comes from the "playBackInfo" extra or is parsed from the
     * getLiveInfo response, and most handlers dereference it.
     */
    LiveWatch mliveWatch;
    private TextView member_counts;
    ImageLevelCell live_playBack_headImag;
    TextView member_guanzhu;
    private ImageView video_img_off;
    /**
     * Value of the "liveId" extra; when present, the session info is fetched from the server.
     */
    String liveId;
    /**
     * Current player; findViews destroys the old one before creating a new one, so only one plays
     * at a time.
     */
    private UhutPlayerView player;
    /**
     * Root of the inflated layout, kept because UhutPlayerView is built against it.
     */
    private View rootView;

    /**
     * Public static flag: set true in loadPlayBack and false in onDestroy.
     */
    public static boolean isExist = false;
    /**
     * The fields from here to g_btn_guanzhu hold views of the follow dialog; they are null until
     * initGuanzhudialog builds it and are set back to null on dismiss, so each use checks for null
     * first.
     */
    ImageLevelCell headImag;
    TextView g_nickName;
    TextView g_guanzhu_num;
    TextView g_funs_num;
    TextView g_btn_guanzhu;//关注Button
    /**
     * Follow dialog; it is non-null only while open, and the follow callbacks use that to decide
     * whether to update g_btn_guanzhu.
     */
    AlertDialog guanzhuDialog;
    /**
     * Cached, already formatted fan count from the last message 3, shown at once when the follow
     * dialog opens.
     */
    String funsCount;
    /**
     * Holds the "attention" value of the member info, not a watch count; it is cached for the
     * follow dialog.
     */
    String watchCount;
    /**
     * 1 when the viewer follows the host, 0 otherwise; it drives both the follow dialog button and
     * btn_guanzhu in the detail dialog.
     */
    int isGuanhzhu = 0;
    private Context mContext;
    private TextView mDetailTime;// 直播时间
    private TextView mDetailAdmires;// 点赞数量
    private TextView mDetailWatchCount;// 观看数量
    /**
     * Non-cancelable dialog shown instead of the player when the session has no play URLs.
     */
    private Dialog mDetailDialog;// 直播详情对话框
    private TextView btn_shouhuo;//直播详情按钮
    private TextView btn_guanzhu;//用户关注
    /**
     * URL currently playing; it is always the first entry of videoUrlList.
     */
    private String videoUrl;
    /**
     * Play URLs from LiveWatch.getPlaySet(), replaced each time message 1 is handled.
     */
    String[] videoUrlList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getLayoutInflater();
        // The root is inflated by hand rather than by layout id so the same view can be handed to
        // the player.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_uhut_hplayer, null);
        setContentView(rootView);
        // All setup and loading starts here; onNewIntent calls it again with the new intent.
        loadPlayBack();
    }

    /**
     * 初始化控件
     */
    private void loadPlayBack() {
        //播放暂停直播 （直播中）
        callBackIsNeedPauseLive(true);
        // Set only after the pause request above, so a running LiveActivity is told to pause
        // before this screen counts as open.
        isExist = true;
        try {
            live_loading = (ImageView) findViewById(R.id.live_loading);
            live_loading.setBackgroundResource(R.drawable.live_loading);
            final AnimationDrawable frameAnimation =
                    (AnimationDrawable) live_loading.getBackground();
            // The frame animation is started in a posted Runnable so it begins after the view is
            // attached; starting it directly in onCreate may leave it on the first frame.
            live_loading.post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });
            video_img = findViewById(R.id.video_img);
            video_img.setVisibility(View.VISIBLE);
            video_img_off = (ImageView) findViewById(R.id.video_img_off);
            live_playBack_nickName = (TextView) findViewById(R.id.host_name);
            member_counts = (TextView) findViewById(R.id.member_counts);
            live_playBack_headImag = (ImageLevelCell) findViewById(R.id.head_icon);
            member_guanzhu = (TextView) findViewById(R.id.member_guanzhu);
            // Share, follow and header clicks all go to onClick, which ignores them until
            // mliveWatch is known.
            findViewById(R.id.video_img_share).setOnClickListener(this);
            member_guanzhu.setOnClickListener(this);
            findViewById(R.id.liveheadlay).setOnClickListener(this);
            // 初始化详情对话框
            initDetailDailog();
            //获取观看URL地址
            getReturnUrl();
        } catch (Exception e) {
            // Any failure during setup is printed and swallowed, so the screen can stay open with
            // only part of it wired.
            e.printStackTrace();
        }
    }

    /**
     * 点播Live时 是否需要暂停直播
     */
    public void callBackIsNeedPauseLive(boolean isNeedPauseLive) {
        // The request is sent only when a LiveActivity is flagged as existing and has registered a
        // play/pause listener; otherwise the call does nothing.
        if (LiveActivity.isExist) {
            if (ListenerManager.getInstance().getIsPlayPauseListener() == null) {
                return;
            }
            ListenerManager.getInstance().getIsPlayPauseListener().isPlayPause(isNeedPauseLive);
        }
    }

    // 获取主播信息及关注状态
    public void getIsConcen() {
        // Requires mliveWatch to be set. The server reply is passed as message 3 so that the view
        // updates run on the handler's thread, whatever thread the callback uses.
        LiveHttpHelper.getInstance().getMemberInfo(mliveWatch.getHostUid(), new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                LogUhut.e("-------->", "---回调了2---");
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Binds the host header and starts playback; it needs videoUrlList to hold at least one URL
     * and the views from loadPlayBack to exist.
     */
    protected void findViews(LiveWatch mLiveWatch) throws Exception {
        video_img_off.setOnClickListener(this);
        // Registers this screen for follow-state changes; onDestroy removes it only if it is still
        // the registered one.
        ListenerManager.getInstance().setCallConcertLive(this);
        live_playBack_nickName.setText(UIUtils.getLimitString(mLiveWatch.getHostUsername(), 10));
        HttpUtil.LoadRoundImage(mLiveWatch.getHostImg(), live_playBack_headImag.getHeadImageView());
        // Only the first play URL is used; any others in the list are ignored.
        videoUrl = videoUrlList[0];
        member_counts.setText(mLiveWatch.getWatchCount() + "人");
        LogUhut.e("videoplay", "视频url = " + videoUrl);
        // On a reload through onNewIntent, the old player is destroyed first so two players never
        // share rootView.
        if (player != null) {
            player.onDestroy();
        }
        // Back from the player closes the whole screen.
        player = new UhutPlayerView(this, rootView).setPlaySource(videoUrl).setPlayerBackListener(new OnPlayerBackListener() {
            @Override
            public void onPlayerBack() {
                finish();
            }
        }).startPlay();
    }

    /**
     * These handlers dereference mliveWatch, which stays null until the intent extra or the
     * fetched info supplies it; until then only the close button acts.
     */
    @Override
    public void onClick(View view) {
        if (mliveWatch == null && view.getId() != R.id.video_img_off) {
            return;
        }
        switch (view.getId()) {
            case R.id.video_img_off://退出直播
                finish();
                break;
            case R.id.liveheadlay://关注视频主播
                initGuanzhudialog(mliveWatch.getHostUid(), mliveWatch.getHostImg(), mliveWatch.getHostUsername());
                break;
            case R.id.member_guanzhu://关注
                guanzhuLiveOrMember(mliveWatch.getHostUid());
                break;
            case R.id.video_img_share://分享
                share();
                break;
            default:
                break;
        }
    }

    /**
     * Created as the activity is constructed, so it runs on the main thread's looper. Message 1
     * carries a LiveWatch and message 3 the raw member-info JSON; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        LiveWatch liveWatch = (LiveWatch) msg.obj;
                        // The URL list comes from the message's LiveWatch, while getIsConcen below
                        // reads mliveWatch; getReturnUrl sets both to the same object before
                        // sending.
                        videoUrlList = liveWatch.getPlaySet();
                        getIsConcen();
                        // With no URLs, nothing can play: the detail dialog shows the watch count
                        // and hides btn_shouhuo, and its cancel button closes the screen.
                        if (videoUrlList == null || videoUrlList.length == 0) {
                            mDetailDialog.show();
                            mDetailWatchCount.setText("" + mliveWatch.getWatchCount());
                            btn_shouhuo.setVisibility(View.GONE);
                        } else if (videoUrlList != null && videoUrlList.length > 0) {
                            // At least one URL: bind the header and start the player.
                            findViews(liveWatch);
                        } else {
                            videoUrlList = getIntent().getStringArrayExtra("liveUrl");
                            findViews(liveWatch);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Fills in the host's counts and follow state, in both the page header and the
                // follow dialog if it is open.
                case 3:// 主播信息及关注状态
                    String result = (String) msg.obj;
                    try {
                        // When the viewer is the host, the follow button in the header is hidden,
                        // whatever the follow state.
                        if (mliveWatch.getHostUid().equals(UserInfo.getInstance().getUserId())) {
                            member_guanzhu.setVisibility(View.GONE);
                        }
                        // The reply must be a JSON object with "attention", "fans",
                        // "certificationName", "isFollowed" and "userName"; a missing key or a
                        // non-numeric "fans" throws and skips the rest of the update.
                        JSONObject object = new JSONObject(result);
                        if (g_guanzhu_num != null) {
                            g_guanzhu_num.setText(object.getString("attention"));
                        }
                        // The attention value is cached so a follow dialog opened later can show
                        // it at once.
                        watchCount = object.getString("attention");
                        if (g_funs_num != null) {
                            g_funs_num.setText(Utils.conversion(Integer.parseInt(object.getString("fans")), 1));
                        }
                        // Fans are formatted by Utils.conversion with mode 1 and cached in the
                        // same form shown in the dialog.
                        funsCount = Utils.conversion(Integer.parseInt(object.getString("fans")), 1);
                        // A certificationName of "0" shows the avatars without the certified mark;
                        // any other value shows it. The sizes are 61 in the dialog and 36 in the
                        // header.
                        if (object.getString("certificationName").equals("0")) {
                            if (headImag != null) {
                                headImag.setHeight(61, false, false);
                            }
                            live_playBack_headImag.setHeight(36, false, true);
                        } else {
                            if (headImag != null) {
                                headImag.setHeight(61, true, false);
                            }
                            live_playBack_headImag.setHeight(36, true, true);
                        }
                        // "1" means the viewer already follows the host: the follow button is
                        // hidden and the dialog button is disabled.
                        if (object.getString("isFollowed").equals("1")) {
                            member_guanzhu.setVisibility(View.GONE);
                            isGuanhzhu = 1;
                            if (g_btn_guanzhu != null) {
                                g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
                                g_btn_guanzhu.setText("已关注");
                                g_btn_guanzhu.setClickable(false);
                            }
                        } else {
                            // Not followed: the follow button is shown unless the viewer is the
                            // host.
                            member_guanzhu.setVisibility(isSelfHost() ? View.GONE : View.VISIBLE);
                            isGuanhzhu = 0;
                            if (g_btn_guanzhu != null) {
                                g_btn_guanzhu.setBackgroundResource(R.drawable.button_green_select);
                                g_btn_guanzhu.setText("  关注  ");
                                g_btn_guanzhu.setClickable(true);
                            }
                        }
                        // The detail dialog's follow button follows isGuanhzhu as just updated.
                        if (btn_guanzhu != null) {
                            if (isGuanhzhu == 1) {
                                btn_guanzhu.setVisibility(View.GONE);
                            } else {
                                btn_guanzhu.setVisibility(View.VISIBLE);
                            }
                        }
                        if (g_nickName != null) {
                            g_nickName.setText(UIUtils.getLimitString(object.getString("userName"), 10));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    // 获取观看URL地址
    public void getReturnUrl() {
        // Reads the extras anew each time, so after onNewIntent and setIntent the new values are
        // used.
        mliveWatch = (LiveWatch) getIntent().getSerializableExtra("playBackInfo");
        liveId = getIntent().getStringExtra("liveId");
        // A LiveWatch passed in the intent is used at once without a network call.
        if (mliveWatch != null) {
            CurLiveInfo.setLiveId(mliveWatch.getLiveId());
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = mliveWatch;
            handler.sendMessage(msg);
            LogUhut.e("----执行1--->", "------->");
        }
        // Both extras can be present; then message 1 is handled twice, first with the passed
        // object and then with the fetched one.
        if (liveId != null) {
            CurLiveInfo.setLiveId(liveId);
            LogUhut.e("----执行2--->", "------->");
            // The request takes no id argument; the live id is set on CurLiveInfo just above it
            // first.
            LiveHttpHelper.getInstance().getLiveInfo(new HttpHelper.CallResult() {
                @Override
                public void callString(String result) {
                    // An empty reply counts as a network failure: a toast is shown and the screen
                    // closes after 2000 ms.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showNetDisConect();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    } else {
                        // The parsed object replaces mliveWatch before the message is sent, so the
                        // handler and the click handlers see the same object.
                        mliveWatch = JsonUtils.getEntityByJson(result, LiveWatch.class);
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = mliveWatch;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Loading indicator; loadPlayBack gives it a frame-animation background.
     */
    ImageView live_loading;

    // 初始化详情对话框
    private void initDetailDailog() {
        // Built once per loadPlayBack but shown only when the session has no play URLs.
        mDetailDialog = new Dialog(this, R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_live_detail);
        mDetailTime = (TextView) mDetailDialog.findViewById(R.id.tv_time);
        mDetailAdmires = (TextView) mDetailDialog.findViewById(R.id.tv_admires);
        mDetailWatchCount = (TextView) mDetailDialog.findViewById(R.id.tv_members);
        // It cannot be cancelled with back or an outside touch; the cancel button is the only way
        // out and it also finishes the activity.
        mDetailDialog.setCancelable(false);
        TextView tvCancel = (TextView) mDetailDialog
                .findViewById(R.id.btn_cancel);
        btn_shouhuo = (TextView) mDetailDialog.findViewById(R.id.btn_shouhuo);
        btn_guanzhu = (TextView) mDetailDialog.findViewById(R.id.btn_guanzhu);

        if (isGuanhzhu == 1) {
            btn_guanzhu.setVisibility(View.GONE);
        } else {
            btn_guanzhu.setVisibility(View.VISIBLE);
        }
        // This later call wins, so the follow button always starts hidden; message 3 shows it
        // again when the viewer is not following.
        btn_guanzhu.setVisibility(View.GONE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                finish();
            }
        });
        // Needs mliveWatch; the dialog is only shown from message 1, after it is set.
        btn_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guanzhuLiveOrMember(mliveWatch.getHostUid());
            }
        });
    }

    //关注主播
    public void initGuanzhudialog(final String userId, String picuri, final String nickName) {
        // Creates the dialog only when none is open; a second tap while it shows does nothing.
        if (guanzhuDialog == null) {
            guanzhuDialog = new AlertDialog.Builder(this, R.style.radius_dialog).create();
            // The dialog is shown before its content is set, so the custom view replaces the
            // AlertDialog layout installed on first show.
            guanzhuDialog.show();
            View mView = View.inflate(this, R.layout.live_concent_dialog, null);
            g_nickName = (TextView) mView.findViewById(R.id.g_nickName);
            g_guanzhu_num = (TextView) mView.findViewById(R.id.g_guanzhu_num);
            g_btn_guanzhu = (TextView) mView.findViewById(R.id.g_btn_guanzhu);
            g_funs_num = (TextView) mView.findViewById(R.id.g_funs_num);
            headImag = (ImageLevelCell) mView.findViewById(R.id.headImag);
            TextView btn_manager = (TextView) mView.findViewById(R.id.btnReport);
            if (!TextUtils.isEmpty(picuri)) {
                HttpUtil.LoadRoundImage(picuri, headImag.getHeadImageView());
            }

            g_nickName.setText(UIUtils.getLimitString(nickName, 10));
            // Asks for fresh counts; when message 3 arrives the dialog fields are already bound,
            // so it fills them in.
            getIsConcen();
            btn_manager.setVisibility(View.GONE);
            // isSelf
            if (userId.equals(UserInfo.getInstance().getUserId())) {
                // The viewer is the host, so the follow button and the home-page link are hidden.
                g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
                g_btn_guanzhu.setVisibility(View.GONE);
                btn_manager.setVisibility(View.GONE);
                mView.findViewById(R.id.g_btn_homePage).setVisibility(View.GONE);
            }
            mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guanzhuDialog.dismiss();
                }
            });
            g_btn_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 关注
                    guanzhuLiveOrMember(mliveWatch.getHostUid());
                }
            });
            mView.findViewById(R.id.g_btn_homePage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 个人主页
                    IntentUtils.jumpToPersonView(mContext, userId);
                }
            });
            // Cached values from an earlier message 3 are shown right away so the dialog is not
            // blank while the new request runs.
            if (!TextUtils.isEmpty(funsCount)) {
                g_funs_num.setText(funsCount);
            }
            if (!TextUtils.isEmpty(watchCount)) {
                g_guanzhu_num.setText(watchCount);
            }
            // Sets up the button from the cached follow state; message 3 may change it when it
            // arrives.
            if (isGuanhzhu == 1) {
                g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
                g_btn_guanzhu.setText("已关注");
                g_btn_guanzhu.setClickable(false);
                isGuanhzhu = 1;
            } else {
                g_btn_guanzhu.setBackgroundResource(R.drawable.button_green_select);
                g_btn_guanzhu.setText("  关注  ");
                g_btn_guanzhu.setClickable(true);
                isGuanhzhu = 0;
            }
            guanzhuDialog.setCanceledOnTouchOutside(true); // 外部点击取消
            guanzhuDialog.setContentView(mView);

            Window window = guanzhuDialog.getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            // The content is set both on the dialog and on its window.
            window.setContentView(mView);
            int screenWidth = com.zenvalia.app.utils.Utils.getScreenWith(this);
            int screenHeight = com.zenvalia.app.utils.Utils.getScreenHeight(this);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Size is a fraction of the screen, for example 1080 by 1920 gives 1080*7/10 = 756 by
            // 1920*27/50 = 1036, with integer division.
            layoutParams.width = screenWidth * 7 / 10;
            layoutParams.height = screenHeight * 27 / 50;
            window.setAttributes(layoutParams);
            guanzhuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the fields on dismiss is what lets the null checks elsewhere detect
                    // a closed dialog, and lets the next header tap build a new one.
                    guanzhuDialog = null;
                    headImag = null;
                    g_nickName = null;
                    g_guanzhu_num = null;
                    g_funs_num = null;
                    g_btn_guanzhu = null;
                }
            });
        }
    }

    // 关注/取消关注主播
    @Override
    public void callConcertLive(String userId, boolean isConcent) {
        // Called through ListenerManager once findViews has registered this screen; userId is not
        // checked against the current host.
        if (isConcent) {
            member_guanzhu.setVisibility(View.GONE);
            // isGuanhzhu changes here only while the follow dialog is open; the header button is
            // updated either way.
            if (guanzhuDialog != null) {
                g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
                g_btn_guanzhu.setText("已关注");
                g_btn_guanzhu.setClickable(false);
                isGuanhzhu = 1;
            }
        } else {
            member_guanzhu.setVisibility(View.VISIBLE);
            if (guanzhuDialog != null) {
                g_btn_guanzhu.setBackgroundResource(R.drawable.button_green_select);
                g_btn_guanzhu.setText("  关注  ");
                g_btn_guanzhu.setClickable(true);
                isGuanhzhu = 0;
            }
        }
    }

    //默认关注本房间主播
    public void guanzhuLiveOrMember(String userId) {
        // The reply string "1" counts as success; any other value shows a failure toast and
        // changes nothing.
        LiveHttpHelper.getInstance().concernFriend(userId, new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                // On success the header, the detail dialog and the open follow dialog (if any) all
                // switch to the followed state.
                if (result.equals("1")) {
                    ToastUtil.showShort("关注成功");
                    member_guanzhu.setVisibility(View.GONE);
                    if (btn_guanzhu != null) {
                        btn_guanzhu.setVisibility(View.GONE);
                    }
                    if (guanzhuDialog != null) {
                        g_btn_guanzhu.setBackgroundResource(R.drawable.live_guanzhu_select);
                        g_btn_guanzhu.setText("已关注");
                        g_btn_guanzhu.setClickable(false);
                        isGuanhzhu = 1;
                    }
                } else {
                    ToastUtil.showShort("关注失败");
                }
            }
        });
    }

    /**
     * Requires mliveWatch; message 3 and the header button use it to hide following for one's own
     * session.
     */
    public boolean isSelfHost() {
        return mliveWatch.getHostUid().equals(UserInfo.getInstance().getUserId());
    }

    //分享
    public void share() {
        // The popup takes the constant 4 as given; the share parameters are filled in before it is
        // shown.
        LiveSharePopWindow shareWindow = new LiveSharePopWindow(UhutPlayerActivity.this, 4);

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle("快来#U运动#，围观「" + mliveWatch.getHostUsername() + "」的精彩录播！");
        shareParams.setTitleUrl(videoUrl);
        // This second setTitleUrl replaces the video URL set just before, so the title link is the
        // share page built from the live id and host uid.
        shareParams.setTitleUrl(Utils.getLiveShareUrl(mContext, mliveWatch.getLiveId(), mliveWatch.getHostUid()));
        shareParams.setText(mliveWatch.getTitle());
        shareParams.setImageUrl(com.zenvalia.app.utils.Utils.getSpliceURL(mliveWatch.getCover()));
        shareParams.setSite("U运动");
        shareParams.setSiteUrl("www.site.example");
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        Gson pGson = new Gson();
        Map<String, Object> map = new HashMap<String, Object>();
        // Ext info is a JSON object with the single key "liveId", taken from CurLiveInfo, which
        // getReturnUrl set.
        map.put("liveId", CurLiveInfo.getLiveId());
        shareParams.setExtInfo(pGson.toJson(map));
        shareWindow.initShareParams(shareParams);
        String desc1 = "「" + mliveWatch.getHostUsername() + "」" + "在#U运动#的直播精彩上映了，快去看看吧！";
        String desc2 = "「" + mliveWatch.getHostUsername() + "」" + "在#U运动#的直播精彩上映了，快去看看吧!";
        String desc3 = "「" + mliveWatch.getHostUsername() + "」" + "在#U运动#的「房间名称」精彩上映了，快去看看吧！";
        // Three share texts for the popup; the first two differ only in the final exclamation
        // mark.
        shareWindow.setTextdesc(desc1, desc2, desc3);
        shareWindow.showShareWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Player pause and resume follow the activity lifecycle; before findViews has run there is
        // no player and nothing happens.
        if (player != null) {
            player.onPause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        // Only clears the callback if it still points here, so a newer screen's registration
        // survives this one's destruction.
        if (ListenerManager.getInstance().getCallConcertLive() == this) {
            ListenerManager.getInstance().setCallConcertLive(null);
        }
        isExist = false;
        // Resumes a paused LiveActivity, mirroring the pause request in loadPlayBack.
        callBackIsNeedPauseLive(false);
        super.onDestroy();
    }

    // Activity的生命周期中，系统会根据手机屏幕的旋转方向来选择加载竖屏或横屏布局。
    // 而当屏幕旋转时如果不想让Activity重启，则可指定不重启的属性值，
    // 通过onConfigurationChanged接口来监听手机屏幕方向的切换。
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {

        }
    }


    /**
     * 点击返回按钮时
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getReturnUrl reads getIntent(), so without this the old extras would be loaded again.
        setIntent(intent);// 必须要调用这句
        mContext = this;
        // Reloads with the new intent; findViews replaces the old player and the detail dialog is
        // rebuilt.
        loadPlayBack();
        // Dismissing also clears the follow dialog's fields through its dismiss listener, so the
        // next tap builds it for the new host.
        if (guanzhuDialog != null) {
            guanzhuDialog.dismiss();
        }
    }

    @Override
    public void getNotWorkStatus(int status) {
        super.getNotWorkStatus(status);
        // Network status from the base class: 1 and 0 restart playback, -1 shows a poor-network
        // toast, and any other value is ignored.
        switch (status) {
            case 1:
            case 0:// 继续播放
                if (player != null) {
                    player.startPlay();
                }
                break;
            case -1:// 提示网络环境差
                ToastUtil.showShort("网络环境差");
                break;
        }
    }
}
