package com.zenvalia.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.AddGroupRequestMessage;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.ShowYohaPage;
import com.zenvalia.app.callback.VideoFinishRefreshAchievement;
import com.zenvalia.app.callback.setShowHome;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.data.NewsData;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.SendMedel;
import com.zenvalia.app.entity.TraceLogEntity;
import com.zenvalia.app.entity.TrainPlanDb;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.entity.UserAchievement;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.Fragment_LiveList;
import com.zenvalia.app.fragment.Fragment_Me;
import com.zenvalia.app.fragment.Fragment_Message;
import com.zenvalia.app.fragment.Fragment_Search;
import com.zenvalia.app.fragment.Fragment_YoHa;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.run.fragment.Fragment_RunHome;
import com.zenvalia.app.service.WifiUpDateService;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserAchievementSpHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.Base64Util;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.MessageProvder;
import com.zenvalia.app.utils.RequestLocation;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class HomePage extends BaseFragmentActivity implements setShowHome, VideoFinishRefreshAchievement, ShowYohaPage {

    /** Set by ContactsActivity: true while its message page is shown (nothing reads it). */
    public static boolean isScroll;

    private ImageView homePage_Yoha;
    private ImageView homePage_Message;
    private ImageView homePage_Search;
    private ImageView homePage_Me;
    private ImageView homePage_Run;
    private ImageView btn_running_now;


    private TextView homePage_yoha_tv;
    private TextView homePage_Message_tv;
    private TextView homePage_Search_tv;
    private TextView homePage_Me_tv;
    private TextView homePage_Run_tv;

    private final int ONE = 1;
    private final int TWO = 2;
    private final int THREE = 3;
    private final int FOUR = 4;
    private final int FIVE = 5;

    private DbManager db = DBUtils.getInstence().getDB();
    private GetUsingData data = new GetUsingData();

    private FragmentTransaction ft = null;

    private Fragment_YoHa yoha_Fragment = null;
    private Fragment_LiveList fragment_liveList = null;
    private Fragment_Search fragment_Search = null;
    private Fragment_Me fragment_Me = null;
    public Fragment_RunHome fragment_RunHome = null;

    //搜索界面圆点，显示未读社团通知
    private RelativeLayout hompage_search_num_rl;
    private RelativeLayout hompage_search_dianliang_rl;
    private TextView hompage_search_num;
    //消息界面圆点，显示未读消息
    private RelativeLayout hompage_message_num_rl;
    private TextView hompage_message_num;
    private int messageCount = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_homepage);
        initData();
        initView();
        getGreetingSrankOne();
        checkHomePage();
        initRongYun();
        updataVersion();
        getUserAchievement();
        getUserInfoIfSignIsNull();
    }

    //　获取首页展示数据排名最高的一条
    private void getGreetingSrankOne() {
        NewsData newsData = new NewsData();
        newsData.getGreetingOne(new NewsData.CallJSON() {
            @Override
            public void callJSON(String json) {
                if (!json.equals("faild")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        if (obj.getString("code").equals("1000")) {
                            UserInfo.getInstance().setNews(obj.optString("data"));
                            UserInfo.getInstance().commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //  初始化融云
    private void initRongYun() {
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
        MessageProvder.RongSetGroup();
        MessageProvder.RongSetUser();
        RongYunLogin();
    }


    //初始化UserInfo
    private void initData() {
        UserInfo.getInstance().restData();
        // 获取存储到本地
        UserInfoSpHelper.putString2("user_token", UserInfo.getInstance().getToken());
        //初始化IMSDK会用
        if (TextUtils.isEmpty(MySelfInfo.getInstance().getId())) {
            MySelfInfo.getInstance().setId(UserInfo.getInstance().getUserId());
        }
        if (TextUtils.isEmpty(MySelfInfo.getInstance().getUserSig())) {
            MySelfInfo.getInstance().setUserSig(UserInfo.getInstance().getUserSig());
        }
        ListenerManager.getInstance().setSetShowHome(this);
        ListenerManager.getInstance().setRefreshAchievement(this);
        ListenerManager.getInstance().setShowYohaPage(this);
        com.zenvalia.uhutilvb.presenters.utils.Utils.showHasLiveDialog(this);

        List<String> permissions_NeedRequest = new ArrayList<>();
        // 注意，这个目前没做申请回掉处理，不会提示用户，申请失败的问题
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions_NeedRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions_NeedRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        if (permissions_NeedRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions_NeedRequest.toArray(new String[permissions_NeedRequest.size()]), 1);
        } else {
            openAppSign();
        }

    }

    /**
     * 初始化View
     */
    public void initView() {
        btn_running_now = ((ImageView) findViewById(R.id.btn_running_now));

        homePage_Yoha = (ImageView) findViewById(R.id.homePage_Yoha);
        homePage_Message = (ImageView) findViewById(R.id.homePage_Message);
        homePage_Search = (ImageView) findViewById(R.id.homePage_Search);
        homePage_Me = (ImageView) findViewById(R.id.homePage_Me);
        homePage_Run = (ImageView) findViewById(R.id.homePage_Run);
        homePage_yoha_tv = (TextView) findViewById(R.id.homePage_yoha_tv);
        homePage_Message_tv = (TextView) findViewById(R.id.homePage_Message_tv);
        homePage_Search_tv = (TextView) findViewById(R.id.homePage_Search_tv);
        homePage_Me_tv = (TextView) findViewById(R.id.homePage_Me_tv);
        homePage_Run_tv = (TextView) findViewById(R.id.homePage_Run_tv);
        //搜索界面圆点，显示未读社团通知
        hompage_search_num_rl = (RelativeLayout) findViewById(R.id.hompage_search_num_rl);
        hompage_search_dianliang_rl = (RelativeLayout) findViewById(R.id.hompage_search_dianliang_rl);
        hompage_search_num = (TextView) findViewById(R.id.hompage_search_num);
        //信息界面圆点，显示未读消息
        hompage_message_num_rl = (RelativeLayout) findViewById(R.id.hompage_message_num_rl);
        hompage_message_num = (TextView) findViewById(R.id.hompage_message_num);
        getUhutNotifyNum(messageCount);
        recieveBrodcastToUpdataDynaNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.getTimesmorning() >= Utils.SERVERTIME) {
            openAppSign();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.sendSystemBrodcast("UHUT_LOACALDBDATA", HomePage.this, null);
                    setGoImageStyle();
                    RongyunUnReadNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }

    @Override
    protected void onPause() {
        super.onPause();
        RequestLocation.getInstance().onDestroyLocation();
    }

    public void setGoImageStyle() throws Exception {
        if (UserInfoSpHelper.getBoolean("isRunningNow", false)) {
            btn_running_now.setVisibility(View.VISIBLE);
            // 判断子线程上传碎片是否结束
            if (!RunUtils.isWorked(HomePage.this)) {
                startActivity(new Intent(HomePage.this, RunningActivity.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        } else {
            btn_running_now.setVisibility(View.GONE);
            // 进之前首先获取一次的定位(不记录)
            RequestLocation.getInstance().startLocation(ListenerManager.getInstance().getLocationCallBack(), false, 2000L, HomePage.this);
        }
    }

    //  获取消息界面圆点，显示未读消息数量
    public void recieveBrodcastToUpdataDynaNum() {
        Utils.recieveSystemBrodcast("uhut.com.app.uhutnotifynum", HomePage.this, new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                getUhutNotifyNum(messageCount);
            }
        });
    }

    List<UhutNotifyEntity> uhutnewList = new ArrayList<UhutNotifyEntity>();
    List<UhutNotifyEntity> lsitDb = new ArrayList<UhutNotifyEntity>();

    public void getUhutNotifyNum(int messagecount) {
        try {
            List<UhutNotifyEntity> list1 = db.selector(UhutNotifyEntity.class)
                    .where("pushType", "=", "news")
                    .and("userId", "=", UserInfo.getInstance().getUserId()).findAll();
            if (list1 == null) {
                uhutnewList.clear();
            } else {
                uhutnewList = list1;
            }
            List<UhutNotifyEntity> list3 = db.selector(UhutNotifyEntity.class).where("userId", "=", UserInfo.getInstance().getUserId()).and("pushType", "=", "friend_message_moment")
                    .and("isReaded", "=", 0).findAll();
            if (list3 == null) {
                lsitDb.clear();
            } else {
                lsitDb = list3;
            }
            messagecount = lsitDb.size() + messagecount;
            hompage_search_num_rl.setVisibility(View.GONE);
            hompage_search_dianliang_rl.setVisibility(View.GONE);

            if (uhutnewList.size() > 0) {
                hompage_search_dianliang_rl.setVisibility(View.VISIBLE);
            } else {
                if (messagecount > 0) {
                    hompage_search_num_rl.setVisibility(View.VISIBLE);
                    if (messagecount > 99) {
                        messagecount = 99;
                    }
                    hompage_search_num.setText(messagecount + "");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 程序自动检查HomePage，如果正在跑步跳转到跑步页，否则显示RunFragment
     */
    public void checkHomePage() {
        if (UserInfoSpHelper.getBoolean("isRunningNow", false)) {
            startActivity(new Intent(HomePage.this, RunningActivity.class));
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        } else {
            ft = getSupportFragmentManager().beginTransaction();
            hideFragments(ft);
            if (fragment_RunHome == null) {
                fragment_RunHome = new Fragment_RunHome();
                ft.add(R.id.mfmlayout_content, fragment_RunHome);
            } else {
                ft.show(fragment_RunHome);
            }
            ft.commitAllowingStateLoss();
            setButtonSelect(THREE);
        }
    }

    /**
     * 切换到YoHa页
     */
    public void checkHomePageFriend() {
        ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        if (yoha_Fragment == null) {
            yoha_Fragment = new Fragment_YoHa();
            ft.add(R.id.mfmlayout_content, yoha_Fragment);
        } else {
            ft.show(yoha_Fragment);
        }
        ft.commitAllowingStateLoss();
        setButtonSelect(ONE);
    }

    @Override
    public void onShareSuc() {
        checkHomePageFriend();
        yoha_Fragment.setSwichGuanzhu();
    }

    public void myshow(View v) throws Exception {
        //碎片管理器开启事务，用于切换碎片
        ft = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.homePage_rl1: // 点击悠哈箭切换到YoHa碎片
                hideFragments(ft);
                if (yoha_Fragment == null) {
                    yoha_Fragment = new Fragment_YoHa();
                    ft.add(R.id.mfmlayout_content, yoha_Fragment);
                } else {
                    ft.show(yoha_Fragment);
                }
                setButtonSelect(ONE);
                break;

            case R.id.homePage_rl2:// 点击信息切换到Live碎片
                hideFragments(ft);
                try {
                    if (fragment_liveList == null) {
                        fragment_liveList = new Fragment_LiveList();
                        ft.add(R.id.mfmlayout_content, fragment_liveList);
                    } else {
                        ft.show(fragment_liveList);
                    }
                    setButtonSelect(TWO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.homePage_run_rl:// 点击跑步切换到Run碎片
                hideFragments(ft);
                if (UserInfoSpHelper.getBoolean("isRunningNow", false)) {
                    startActivity(new Intent(HomePage.this, RunningActivity.class));
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                } else {
                    if (fragment_RunHome == null) {
                        fragment_RunHome = new Fragment_RunHome();
                        ft.add(R.id.mfmlayout_content, fragment_RunHome);
                    } else {
                        ft.show(fragment_RunHome);
                    }
                    setButtonSelect(THREE);
                }
                Utils.sendSystemBrodcast("uhut.JIFEN", HomePage.this, null);
                break;

            case R.id.homePage_rl3:// 点击QiuQi切换到发现碎片
                hideFragments(ft);
                if (fragment_Search == null) {
                    fragment_Search = new Fragment_Search(UserInfo.getInstance().getToken(), UserInfo.getInstance().getUserId());
                    ft.add(R.id.mfmlayout_content, fragment_Search);
                } else {
                    ft.show(fragment_Search);
                }
                setButtonSelect(FOUR);
                break;

            case R.id.homePage_rl4:// 点击Me切换到Me碎片
                hideFragments(ft);
                if (fragment_Me == null) {
                    fragment_Me = new Fragment_Me();
                    ft.add(R.id.mfmlayout_content, fragment_Me);
                } else {
                    ft.show(fragment_Me);
                }
                setButtonSelect(FIVE);
                Utils.sendSystemBrodcast("uhut.JIFEN", HomePage.this, null);
                break;
        }
        //提交事务
        ft.commitAllowingStateLoss();
        WifeUp();

    }

    private void hideFragments(FragmentTransaction transaction) {
        if (yoha_Fragment != null) {
            transaction.hide(yoha_Fragment);
        }
        if (fragment_liveList != null) {
            transaction.hide(fragment_liveList);
        }
        if (fragment_Search != null) {
            transaction.hide(fragment_Search);
        }
        if (fragment_Me != null) {
            transaction.hide(fragment_Me);
        }
        if (fragment_RunHome != null) {
            transaction.hide(fragment_RunHome);
        }
    }

    public void jumptoCodeActivity(View v) {
        Intent openCameraIntent = new Intent(HomePage.this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.mfmlayout_content);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK && requestCode == 0) {
            String scanResult = data.getExtras().getString("result");
            regularResult(scanResult);
        }
        if (resultCode == 2 && requestCode == 110) {
            Utils.sendSystemBrodcast("uhut.JIFEN", HomePage.this, null);
        }
    }

    public void regularResult(String scanResult) {
        String groupbarcode = ServiceSPHelper.ReadUser(HomePage.this).get("groupbarcode");
        if (scanResult.startsWith(groupbarcode)) {
            String _groupId = scanResult.substring(groupbarcode.length());
            try {
                String groupId = Base64Util.getBase64(_groupId);
                Intent intent = new Intent(this, ClubDetailActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (scanResult.startsWith("http")) {
                IntentUtils.jumpToWebView(this, scanResult, null);
            } else {
                Intent intent = new Intent(this, ShowQlCoderesultActivity.class);
                intent.putExtra("scanResult", scanResult);
                startActivity(intent);
            }
        }
    }

    @Override
    public void refreshAchievement() {
        getUserAchievement();
    }

    private void RongyunUnReadNum() {
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.NONE};

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
            }
        }, 500);

    }

    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
            LogUhut.e("HomePage收到消息", "未读数量 = " + messageCount);
            if (count > 0) {
                hompage_message_num_rl.setVisibility(View.VISIBLE);
                hompage_message_num.setText(count + "");
            } else {
                hompage_message_num_rl.setVisibility(View.INVISIBLE);
            }
            UserInfoSpHelper.putInt("MessageCount", count);
            Bundle bundle = new Bundle();
            bundle.putInt("messageCount", count);
            Utils.sendSystemBrodcast("uhut.com.app.uhutnotifynum", HomePage.this, bundle);

        }
    };

    /**
     * 按类型切换首页或检查版本更新
     */
    @Override
    public void show(int type, int version) {
        try {
            if (!getSupportFragmentManager().isDestroyed()) {
                if (type == 0) {
                    // 跳到悠哈页
                    checkHomePageFriend();
                } else if (type == -1) {
                    checkHomePage();
                } else if (type == 1) {
                    updataVersion();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int RongYunLogin = 0;

    private void RongYunLogin() {
        String tks = UserInfo.getInstance().getImtoken();
        if (!TextUtils.isEmpty(tks)) {
            //连接融云服务器
            RongIM.connect(tks, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    RongYunLogin++;
                    if (RongYunLogin < 10) {
                        RongYunLogin();
                    }
                }

                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    RongYunLogin++;
                    if (RongYunLogin < 10) {
                        RongYunLogin();
                    }

                }
            });
            //刷新用户缓存数据。
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(UserInfo.getInstance().getUserId(), UserInfo.getInstance().getNickName(), Uri.parse(Utils.getSelfHeadImg())));
        } else {
            HttpHelper hp = new HttpHelper();
            hp.getResult(new HashMap(), "user_getimtoken", "/user/getimtoken", new HttpHelper.CallResult() {
                @Override
                public void callString(String json) {
                    if (json.endsWith("}")) {
                        if (!json.equals("faild")) {
                            try {
                                JSONObject object = new JSONObject(json);
                                String msg = object.getString("msg");
                                LogUhut.e("重连token", msg);
                                if (msg.equals("success")) {
                                    JSONObject obj2 = object.getJSONObject("data");
                                    if (obj2.getString("imtoken") != null) {
                                        UserInfo.getInstance().setImtoken(obj2.getString("imtoken"));
                                        UserInfo.getInstance().commit();
                                        RongYunLogin();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }


    /**
     * 判断网络状态
     */
    private void WifeUp() {
        Running_DBdates upBdates = null;
        TraceLogEntity traceLogEntity = null;
        TrainPlanDb train = null;
        String userId = UserInfo.getInstance().getUserId();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // 判断wifi是否开启
        if (NetworkInfo.State.CONNECTED == wifi) {
            try {
                upBdates = db.selector(Running_DBdates.class).where("upDateType", "=", 0).and("user_id", "=", userId).findFirst();
                traceLogEntity = db.selector(TraceLogEntity.class).findFirst();
                train = db.selector(TrainPlanDb.class).where("user_id", "=", userId).and("isUpload", "=", 0).findFirst();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (upBdates != null || traceLogEntity != null || train != null) {
                if (!RunUtils.isWorkedWif(MyApplication.getContext())) {
                    // 有待上传的数据且上传服务未运行时，开启wifi上传的Service
                    Intent Wifiervice = new Intent(HomePage.this, WifiUpDateService.class);
                    Wifiervice.setAction("com.zenvalia.app.service.WifiUpDateService");
                    startService(Wifiervice);
                }

            }
        }

    }

    public void getUserAchievement() {
        data.getUserAchievement(new GetUsingData.CallAchievement() {
            @Override
            public void callAchievement(UserAchievement uchievement) {
                String code = uchievement.code;
                if (code.equals("1000")) {
                    UserAchievementSpHelper.SaveUser(HomePage.this, uchievement.data.totalDistance, uchievement.data.totalTime,
                            uchievement.data.totalTimes, uchievement.data.totalTrainTime, uchievement.data.totalCalorie,
                            uchievement.data.sigleLongDistance, uchievement.data.sigleLongTime, uchievement.data.sigleFastAvg,
                            uchievement.data.threeKmFast, uchievement.data.fiveKmFast, uchievement.data.halfMarathonFast,
                            uchievement.data.marathonFast, uchievement.data.sigleLongDistanceId, uchievement.data.sigleLongTimeId,
                            uchievement.data.sigleFastAvgId, uchievement.data.threeKmFastId, uchievement.data.fiveKmFastId,
                            uchievement.data.halfMarathonFastId, uchievement.data.marathonFastId, uchievement.data.lastMontionTime,
                            uchievement.data.lastPushMontionTime, uchievement.data.motionNum, uchievement.data.levelName,
                            uchievement.data.nextLevelDistance,uchievement.data.nickName,uchievement.data.score,uchievement.data.gender);
                    //数据获取成功刷新页面
                    if (fragment_RunHome != null) {
                        fragment_RunHome.refreshData();
                    }
                }
            }
        });

    }

    public void getUserInfoIfSignIsNull() {
        if (TextUtils.isEmpty(UserInfo.getInstance().getUserSig()) || TextUtils.isEmpty(UserInfo.getInstance().getUid())
                || TextUtils.isEmpty(UserInfo.getInstance().getCertificationName())) {
            data.getUserInfo(new GetUsingData.CallJson() {
                @Override
                public void callJson(String json) {
                    if (!json.equals("faild")) {
                        try {
                            int code = Integer.parseInt(new JSONObject(json).getString("code"));
                            switch (code) {
                                case 1000:
                                    JSONObject js3 = new JSONObject(json).getJSONObject("data").getJSONObject("userInfo");
                                    String sign = js3.optString("userSig");
                                    String uid = js3.optString("uid");
                                    String userTitle = js3.optString("userTitle");
                                    String certificationName = js3.optString("certificationName");
                                    UserInfo.getInstance().setUserSig(sign);
                                    UserInfo.getInstance().setUid(uid);
                                    UserInfo.getInstance().setCertificationName(certificationName);
                                    UserInfo.getInstance().setUserTitle(userTitle);
                                    UserInfo.getInstance().commit();
                                    if (ListenerManager.getInstance().getCallUid() != null) {
                                        ListenerManager.getInstance().getCallUid().callUid(uid);
                                    }
                                    break;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    class MPluginModule extends DefaultExtensionModule {
        @Override
        public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
            List<IPluginModule> pluginModuleList = new ArrayList<>();
            IPluginModule location = new CombineLocationPlugin();
            if (conversationType.equals(Conversation.ConversationType.GROUP) || conversationType.equals(Conversation.ConversationType.DISCUSSION) || conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                pluginModuleList.add(location);
            }

            return pluginModuleList;
        }
    }

    public void setButtonSelect(int buttomType) {
        homePage_Yoha.setSelected(false);
        homePage_yoha_tv.setSelected(false);

        homePage_Message.setSelected(false);
        homePage_Message_tv.setSelected(false);

        homePage_Run.setSelected(false);
        homePage_Run_tv.setSelected(false);

        homePage_Search.setSelected(false);
        homePage_Search_tv.setSelected(false);

        homePage_Me.setSelected(false);
        homePage_Me_tv.setSelected(false);

        switch (buttomType) {
            case ONE:
                homePage_Yoha.setSelected(true);
                homePage_yoha_tv.setSelected(true);
                break;
            case TWO:
                homePage_Message.setSelected(true);
                homePage_Message_tv.setSelected(true);
                break;
            case THREE:
                homePage_Run.setSelected(true);
                homePage_Run_tv.setSelected(true);
                break;
            case FOUR:
                homePage_Search.setSelected(true);
                homePage_Search_tv.setSelected(true);
                break;
            case FIVE:
                homePage_Me.setSelected(true);
                homePage_Me_tv.setSelected(true);
        }

    }

    /**
     * 屏蔽back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    public void openAppSign() {
        Utils.SERVERTIME = Utils.getServerTime();
        data.openAppSign(Utils.getCurrentTime(), new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {

                try {
                    JSONObject obj = new JSONObject(json);
                    String singDes = obj.optString("des");
                    if (obj.getString("medal") != null && obj.getJSONArray("medal") != null) {
                        List<SendMedel> list = JsonUtils.fromJsonArray(obj.getString("medal"), SendMedel.class);
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                Utils.showMedal(list.get(i), (i + 1) * 1500);
                            }

                        }
                    }
                    ToastUtil.showShort(singDes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /*
        会话列表点击处理，社团通知消息跳转到申请列表
     */
    private class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {

            MessageContent messageContent = uiConversation.getMessageContent();
            if (messageContent instanceof AddGroupRequestMessage) {
                LogUhut.e("点击定义消息 ", "点击定义消息");
                uiConversation.setUnReadMessageCount(0);
                Fragment_Message.fanshe();
                AddGroupRequestMessage uhutMessage = (AddGroupRequestMessage) messageContent;
                RongIMClient.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), "0", new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUhut.e("失败", "失败" + errorCode);
                    }
                });

                if (uhutMessage.getOperation().equals("Join")) {
                    LogUhut.e("点击社团通知", "-----加入---通知数量" + uiConversation.getUnReadMessageCount());
                    Intent intent = new Intent(context, AddGroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (uhutMessage.getOperation().equals("Quit")) {
                    LogUhut.e("点击社团通知", "-------退出-------" + uiConversation.getUnReadMessageCount());
                    Intent intent = new Intent(context, AddGroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    RongIMClient.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uhutMessage.getFromUserId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            LogUhut.e("成功", "==" + aBoolean);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            LogUhut.e("失败", "==" + errorCode);
                        }
                    });
                } else {
                    LogUhut.e("点击社团通知", "-------其它-------" + uiConversation.getUnReadMessageCount());
                    Intent intent = new Intent(context, AddGroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    RongIMClient.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uhutMessage.getFromUserId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            LogUhut.e("失败", "==" + errorCode);
                        }
                    });
                }
                return true;
            }
            return false;
        }
    }


}
