/*
 * Shows one user's profile page: a header filled from several network requests, and a paged list
 * of that user's posts in a RecyclerView under a top bar that fades in as the list scrolls.
 * onCreate reads the target and signed-in user ids, builds the views and adapter, then starts the
 * requests. Each callback posts its result to handler, which parses it into the adapter, and also
 * bumps requestCount through handle, which closes the loading dialog once every start-up request
 * has answered. Whether the two ids match decides which requests start, which top-bar control
 * shows and how the bar fades. Load-more, follow changes, reply counts and deletes all edit the
 * shared list in place and then notify the adapter.
 */
package com.zenvalia.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.PersonDynamicAdapetr;
import com.zenvalia.app.callback.DynamicCallBack;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.OnDataChange;
import com.zenvalia.app.callback.On_isFollow;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.MotionEntity;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.entity.UserWoEntity;
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.app.refreshview.RefreshLoadMoreLayout;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情
 */
public class PersonDynamicActivity extends BaseFragmentActivity implements On_isFollow,
        RefreshLoadMoreLayout.CallBack,
        OnDataChange, DynamicCallBack {

    /**
     * Built in initView before any request starts, because every handler branch writes into it.
     */
    private PersonDynamicAdapetr adapter;

    private RecyclerView recyclerView;
    private RefreshLoadMoreLayout mRefreshLoadMoreLayout;
    /**
     * userId is the profile being shown, taken from the launching Intent; my_userId is the
     * signed-in user. Many branches compare the two, so the Intent must carry a "userId" extra.
     */
    private String userId, my_userId;
    /**
     * Incremented once for each request callback, success or failure, and sent to handle as the
     * message code. It is never reset, so it keeps growing with load-more pages and reloads.
     */
    private int requestCount;
    private GetUsingData useringdata;
    private TextView user_name, other;
    private ImageView me_img_bg, other_img, back;
    /**
     * Half the header image height, set once after the first layout pass. It stays 0 until then,
     * so an early scroll skips the fade and goes straight to the opaque bar.
     */
    private int bgHeight;
    private RelativeLayout rel_bar;
    private View view_line;
    /**
     * Null until user info arrives, then "1" or "0" from the server or from the blacklist calls
     * below. The detail menu treats null the same as "0".
     */
    private String isblack;
    /**
     * Holds the latest page response. Its data.count is the user's total post count, which deletes
     * lower by one. It is always set before anything is added to list, so it is non-null whenever
     * list has entries.
     */
    private FriendMoments moments;
    /**
     * Collects the posts from every page loaded so far, in order, so the last entry's id is the
     * start point for the next page.
     */
    public List<FriendMoments.Data.Message> list;
    public static PersonDynamicActivity fInstances;
    private UhutUserInfo uhutUser;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Request
     * callbacks post here, so adapter updates happen on that thread whatever thread the reply came
     * in on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //用户数据
                case 0:
                    uhutUser = (UhutUserInfo) msg.obj;
                    if (uhutUser != null) {
                        Gson gson = new Gson();
                        // The medal field holds a JSON array string. Gson turns it into a list
                        // only to count it, and a null result from a missing or null string shows
                        // as "0". For example, two array entries give "2".
                        String medalIds = uhutUser.getMedalIdsSize();
                        Type typess = new TypeToken<ArrayList<UhutUserInfo.MedalIds>>() {
                        }.getType();
                        ArrayList<UhutUserInfo.MedalIds> medalIdslist = gson.fromJson(medalIds, typess);
                        if (medalIdslist != null) {
                            medalIds = medalIdslist.size() + "";
                        } else {
                            medalIds = "0";
                        }
                        isblack = uhutUser.getIsblack();
                        adapter.setHeadViewData(uhutUser, medalIds, uhutUser.getTotalPlayBack()
                                , uhutUser.getIsFollow());
                    }
                    break;
                case 1://用户的健康数据
                    String json1 = (String) msg.obj;
                    // "faild" marks a failed request. A reply that parses as a whole number is
                    // also skipped, so only an object body reaches the adapter.
                    if (!json1.equals("faild")) {
                        if (!StringUtil.isInteger(json1)) {
                            MotionEntity motionEntity = JsonUtils.getEntityByJson(json1, MotionEntity.class);
                            adapter.setMotionData(motionEntity);
                        }
                    }
                    break;
                case 2:
                    String json2 = (String) msg.obj;
                    if (!json2.equals("faild")) {
                        if (!StringUtil.isInteger(json2)) {
                            UserWoEntity userWoEntity = JsonUtils.getEntityByJson(json2, UserWoEntity.class);
                            adapter.setUesrOtherData(userWoEntity);
                        }
                    }
                    break;
                case 3://动态列表
                    String chechJson = (String) msg.obj;
                    // A null or empty body is ignored. Otherwise the page's total count always
                    // updates, and its messages are appended and passed to the adapter together
                    // with the size of that page.
                    if (chechJson != null && chechJson.length() != 0) {
                        moments = JsonUtils.getEntityByJson(chechJson, FriendMoments.class);
                        adapter.setDynamiCount(moments.data.count);
                        if (moments.data.message != null && moments.data.message.size() != 0) {
                            list.addAll(moments.data.message);
                            adapter.refreshOnchange(list, moments.data.message.size());
                        } else {
                            ToastUtil.showShort("没有更多内容");
                        }
                    }
                    break;
            }

            // Runs after every message type, including branches that skipped their payload, so the
            // load-more state of the layout always ends once a reply is handled.
            mRefreshLoadMoreLayout.onload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_dynamic);
        // Static reference set on each creation and cleared when that instance is destroyed.
        fInstances = this;
        showLoadingDialog();
        // Must run before initView, because initView reads userId and my_userId to choose the
        // top-bar control and to build the adapter.
        setUserData();
        initView();
        LandandDB();
        getSportData();
        // The extra info request is only made for your own profile, which is why handle waits for
        // four replies there and three otherwise.
        if (userId.equals(my_userId)) {
            getUesrOtherInfo();
        }
        // The first page uses "0" for both the start id and the direction argument. onLoadMore
        // passes the last loaded id and "1" for later pages.
        getMessageList("0", "0");
    }


    private void initView() {
        list = new ArrayList<>();
        view_line = findViewById(R.id.view_line);
        user_name = (TextView) findViewById(R.id.user_name);
        me_img_bg = (ImageView) findViewById(R.id.me_img_bg);
        rel_bar = (RelativeLayout) findViewById(R.id.rel_bar);
        other = (TextView) findViewById(R.id.text_caozuo);
        other_img = (ImageView) findViewById(R.id.img_detail);
        back = (ImageView) findViewById(R.id.back_img);
        back.setOnClickListener(this);
        // Your own profile shows a text button that opens the edit screen. Anyone else's shows an
        // image button that opens the blacklist and report menu. Only the visible one gets this
        // click listener.
        if (userId.equals(my_userId)) {
            other.setText("编辑");
            other.setVisibility(View.VISIBLE);
            other.setOnClickListener(this);
        } else {
            other_img.setVisibility(View.VISIBLE);
            other_img.setOnClickListener(this);
        }
        mRefreshLoadMoreLayout = (RefreshLoadMoreLayout) findViewById(R.id.dynamic_pullRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.dynamic_person);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PersonDynamicAdapetr(this, userId);
        recyclerView.setAdapter(adapter);
        adapter.setOnFollow(this);
        adapter.setCancelFollow(this);
        adapter.setOnDataChangeListener(this);
        // Pull-to-refresh is turned off here, which is why onRefresh is empty, and only load-more
        // at the bottom triggers onLoadMore.
        mRefreshLoadMoreLayout.init(new RefreshLoadMoreLayout.Config(this).canRefresh(false)
                .canLoadMore(true).showLastRefreshTime(PersonDynamicActivity.class, "MM-dd  HH:mm").multiTask());
        initListeners();
    }

    /**
     * Estimates how far the list has scrolled. It treats every item above the first visible one as
     * having that item's height, then adds how far that item is pushed above the top.
     */
    private int getScollYDistance() {

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        // Example: first visible position 2, item height 300, top at -50 gives 2 * 300 - (-50) =
        // 650.
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initListeners() {
        //获取图片高度
        ViewTreeObserver vto = me_img_bg.getViewTreeObserver();
        // The image has no height until it is laid out, so the height is read in the first layout
        // callback. The listener then removes itself so later layouts don't overwrite bgHeight.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                me_img_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bgHeight = me_img_bg.getHeight() / 2;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //距顶部的距离
                int t = getScollYDistance();
                // At 700 or more nothing in the bar is touched, so it keeps whatever state the
                // last smaller scroll left. At 0 or less the bar goes fully transparent with light
                // icons. Between 0 and bgHeight it fades. Between bgHeight and 700 it is opaque
                // white.
                if (t < 700) {
                    //滑动距离小于等于图片高度，设置渐变
                    if (t <= 0) {
                        //top的颜色
                        rel_bar.setBackgroundColor(Color.argb(0, 0, 255, 0));
                        view_line.getBackground().setAlpha(255);
                        view_line.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.transparent));
                        //顶部的title隐藏
                        user_name.setVisibility(View.INVISIBLE);
                        back.setImageAlpha(255);
                        back.setImageResource(R.drawable.btn_back);
                        if (userId.equals(my_userId)) {
                            other.getTextColors().withAlpha(255);
                            other.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
                        } else {
                            other_img.setImageAlpha(255);
                            other_img.setImageResource(R.drawable.detail_white);
                        }
                    } else if (t > 0 && t <= bgHeight) {
                        //top的颜色由0变为255
                        float scale = (float) t / bgHeight;//算出滑动距离比例
                        // The alpha rises in step with the scroll. Example: bgHeight 200 and t 150
                        // give a scale of 0.75 and an alpha of 191.25, cast to 191.
                        float alpha = (255 * scale);//得到透明度
                        rel_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        if (userId.equals(my_userId)) {
                            other.setText("编辑");
                            // Past half of bgHeight, the title, dark icons and divider fade in
                            // with alpha. Before that, the light icons fade out with 255 - alpha
                            // and the title stays hidden. With bgHeight 200 the switch comes at t
                            // 101.
                            if (t > (bgHeight / 2)) {
                                user_name.setVisibility(View.VISIBLE);
                                other.setTextColor(MyApplication.getContext().getResources().getColor(R.color.two_fonts));
                                other.setTextColor(other.getTextColors().withAlpha((int) alpha));
                                back.setImageResource(R.drawable.back);
                                back.setImageAlpha((int) alpha);
                                // On your own profile the title comes from the signed-in user's
                                // nickname and not from the loaded profile.
                                user_name.setText(UserInfo.getInstance().getNickName());
                                user_name.setTextColor(MyApplication.getContext().getResources().getColor(R.color.two_fonts));
                                view_line.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.person_line));
                                view_line.getBackground().setAlpha((int) alpha);
                                user_name.setTextColor(user_name.getTextColors().withAlpha((int) alpha));
                            } else {
                                view_line.getBackground().setAlpha(255 - (int) alpha);
                                view_line.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.transparent));
                                user_name.setVisibility(View.INVISIBLE);
                                back.setImageAlpha(255 - (int) alpha);
                                back.setImageResource(R.drawable.btn_back);
                                other.getTextColors().withAlpha(255 - (int) alpha);
                                other.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
                            }
                        } else {
                            // Same halfway switch for another user's profile. The title uses the
                            // loaded profile's nickname and keeps its earlier text if that hasn't
                            // arrived yet.
                            if (t > bgHeight / 2) {
                                user_name.setVisibility(View.VISIBLE);
                                if (uhutUser != null) {
                                    user_name.setText(uhutUser.getNickName());
                                }
                                user_name.setTextColor(MyApplication.getContext().getResources().getColor(R.color.two_fonts));
                                view_line.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.person_line));
                                view_line.getBackground().setAlpha((int) alpha);
                                user_name.setTextColor(user_name.getTextColors().withAlpha((int) alpha));
                                back.setImageResource(R.drawable.back);
                                back.setImageAlpha((int) alpha);
                                other_img.setImageResource(R.drawable.detail_back);
                                other_img.setImageAlpha((int) alpha);
                            } else {
                                view_line.getBackground().setAlpha(255 - (int) alpha);
                                view_line.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.transparent));
                                user_name.setVisibility(View.INVISIBLE);
                                back.setImageAlpha(255 - (int) alpha);
                                other_img.setImageAlpha(255 - (int) alpha);
                                back.setImageResource(R.drawable.btn_back);
                                other_img.setImageResource(R.drawable.detail_white);
                            }
                        }
                    } else {
                        //滑动到banner下面设置普通颜色
                        rel_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    }
                }
            }
        });
    }


    private void setUserData() {
        useringdata = new GetUsingData();
        userId = getIntent().getStringExtra("userId");
        // Taken from the signed-in user singleton, and compared with userId throughout the class.
        my_userId = UserInfo.getInstance().getUserId();
    }

    //请求用户信息
    private void LandandDB() {
        // Posts the profile to handler as message 0 on success. It is called again when the edit
        // screen returns result 2, and that reload also bumps requestCount.
        GetUhutInfoLogic.getOtherUserInfo(userId, new HttpHelper.ExecResult<UhutUserInfo>() {
            @Override
            public void success(UhutUserInfo obj) {
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = obj;
                handler.sendMessage(message);
                // Only success reaches handler. fail and error show a toast and still count
                // toward the loading dialog.
                handle.sendEmptyMessage(++requestCount);
            }

            @Override
            public void fail(int code, String msg) {
                ToastUtil.showShort("获取数据失败");
                handle.sendEmptyMessage(++requestCount);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.showShort("获取数据失败");
                handle.sendEmptyMessage(++requestCount);
            }
        });
    }

    public void getSportData() {//健康数据
        // A fresh GetUsingData is made for this request. The reply goes to handler as message 1,
        // where a "faild" or whole-number reply is dropped.
        GetUsingData useringdata2 = new GetUsingData();
        useringdata2.getUserSport(userId, new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
                handle.sendEmptyMessage(++requestCount);
            }
        });
    }

    public void getUesrOtherInfo() {
        GetUsingData useringdatas = new GetUsingData();
        // Takes no user id, and is only started for your own profile. The reply becomes message 2.
        useringdatas.getUserWo(new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = json;
                handler.sendMessage(message);
                handle.sendEmptyMessage(++requestCount);
            }
        });
    }


    /**
     * 获取动态列表
     */
    public void getMessageList(String startId, String director) {
        FriendsModule module = new FriendsModule();
        // Pages are requested 20 at a time. Every reply, failed or not, counts toward the
        // loading-dialog total.
        module.getUserMessageList(userId, "20", startId, director, new FriendsModule.CallJson() {
            @Override
            public void callJson(String _json) {
                // A failed page shows a toast and is not posted to handler. Because of that,
                // onload on the refresh layout is not called for it.
                if (_json.equals("faild")) {
                    ToastUtil.showShort(R.string.fmt_iap_err);
                    handle.sendEmptyMessage(++requestCount);
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    message.obj = _json;
                    handler.sendMessage(message);
                    handle.sendEmptyMessage(++requestCount);
                }
            }
        });
    }


    /**
     * 关注
     */
    public void concernFriend() {
        // A reply of exactly "1" counts as success. Any other reply, including a failure marker,
        // shows the failure toast.
        LiveHttpHelper.getInstance().concernFriend(userId, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("1")) {
                    ToastUtil.showShort("关注成功");
                    // After a successful follow, a broadcast with the action "uhut.Contract" is
                    // sent, and any callback registered with ListenerManager hears about the
                    // change with true. cancelConcern does the same with false.
                    Utils.sendSystemBrodcast("uhut.Contract", PersonDynamicActivity.this, null);
                    if (ListenerManager.getInstance().getCallConcertLive() != null) {
                        ListenerManager.getInstance().getCallConcertLive().callConcertLive(userId, true);
                    }
                } else {
                    ToastUtil.showShort("关注失败");
                }
            }
        });
    }

    /**
     * 取消关注
     */
    public void cancelConcern() {
        useringdata.cancelUserFollow(userId, new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // The reply's "code" field is read as a string and parsed. Only 1000 is
                        // treated as success, other codes do nothing, and a JSON parse error is
                        // only printed.
                        int code = Integer.parseInt(object.getString("code"));
                        switch (code) {
                            case 1000:
                                ToastUtil.showShort("取消关注成功");
                                Utils.sendSystemBrodcast("uhut.Contract", PersonDynamicActivity.this, null);
                                if (ListenerManager.getInstance().getCallConcertLive() != null) {
                                    ListenerManager.getInstance().getCallConcertLive().callConcertLive(userId, false);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showNetDisConect();
                }
            }
        });
    }

    /**
     * 把用户加入到黑名单
     */
    public void addToBlack() {
        useringdata.putIMBlackList(userId, new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        switch (code) {
                            case 1000:
                                //成功
                                ToastUtil.showShort("加入黑名单成功");
                                // Changing isblack here makes the next tap on the detail button
                                // offer removal instead of adding. For any code other than 1000,
                                // the server's "msg" text is shown instead.
                                isblack = "1";
                                break;
                            default:
                                ToastUtil.showShort(jsonObject.getString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showNetDisConect();
                }
            }
        });
    }


    /**
     * 把用户从黑名单移除
     */
    public void removeIMBlackList() {
        useringdata.removeIMBlackList(userId, new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        int code = Integer.parseInt(object.getString("code"));
                        switch (code) {
                            case 1000:
                                ToastUtil.showShort("移除黑名单成功");
                                // Setting "0" brings back the add-to-blacklist menu on the next
                                // tap.
                                isblack = "0";
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showNetDisConect();
                }
            }
        });
    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.back_img:
                // Back uses the same result code, 110, as the hardware back key in onKeyDown.
                setResult(110);
                finish();
                break;
            case R.id.text_caozuo:
                // Opened with request code 2. onActivityResult reloads the profile on result 2 and
                // removes a post on result 10.
                Intent intent = new Intent(this, PerfectdataActivity.class);
                intent.putExtra("Me_fragement_me", "Me_fragement_me");
                startActivityForResult(intent, 2);
                break;
            case R.id.img_detail:
                //判断是否在黑名单
                if (isblack == null || isblack.equals("0")) {
                    // Chosen when the user is not known to be blacklisted, including before user
                    // info has loaded. The sheet offers adding to the blacklist or reporting. It
                    // can only be closed by an item, since cancel and outside touches are turned
                    // off.
                    new ActionSheetDialog(this).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("加入黑名单", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    addToBlack();
                                }
                            })
                            .addSheetItem("举报", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(PersonDynamicActivity.this, ReportActivity.class);
                                    intent.putExtra("informUserId", userId);
                                    startActivity(intent);
                                }
                            }).show();
                } else {
                    // Chosen when isblack is "1": the sheet offers removal from the blacklist or
                    // reporting.
                    new ActionSheetDialog(this).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("移除黑名单", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    removeIMBlackList();
                                }
                            })
                            .addSheetItem("举报", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(PersonDynamicActivity.this, ReportActivity.class);
                                    intent.putExtra("informUserId", userId);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
        }
    }

    @Override
    public void onFollow() {
        // The follow request is sent, and the cached posts are marked followed right away without
        // waiting for the reply, so a failed follow still shows as followed in the list.
        concernFriend();
        // Every post by this user is updated, and the adapter is notified once for each match.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).userId.equals(userId)) {
                list.get(i).isFollowed = "1";
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCancelFollow() {
        // As in onFollow, the cached posts are marked unfollowed before the server answers.
        cancelConcern();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).userId.equals(userId)) {
                list.get(i).isFollowed = "0";
                adapter.notifyDataSetChanged();
            }
        }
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
        super.onDestroy();
        if (fInstances == this) {
            fInstances = null;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        //请求更多动态
        if (list.size() != 0) {
            // The next page starts from the id of the last post already loaded. An empty list asks
            // for the first page again.
            getMessageList(list.get(list.size() - 1).id, "1");
        } else {
            getMessageList("0", "0");
        }
    }

    @Override
    public void callChange(int pos, int isJia) {
        // The reply count is stored as a string. An isJia of 1 adds one and any other value
        // subtracts one, so "5" becomes "6" or "4".
        if (isJia == 1) {
            list.get(pos).replyNumber = (Integer.parseInt(list.get(pos).replyNumber) + 1) + "";
        } else {
            list.get(pos).replyNumber = (Integer.parseInt(list.get(pos).replyNumber) - 1) + "";
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(110);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void Reply() {

    }

    @Override
    public void zan() {

    }

    @Override
    public void delete(FriendMoments.Data.Message message) {
        // Finds the post by id and removes it, then drops the total count by one.
        for (FriendMoments.Data.Message m : list) {
            if (m.id.equals(message.id)) {
                int index = list.indexOf(m);
                // The return straight after the removal stops the for-each loop, which would
                // otherwise fail on its next step because the list changed under it.
                list.remove(m);
                moments.data.count = (Integer.parseInt(moments.data.count) - 1) + "";
                adapter.setDynamiCount(moments.data.count);
                // Adapter positions sit four ahead of list indexes, so removing list index 0
                // notifies position 4.
                adapter.notifyItemRemoved(index + 4);
                return;
            }
        }
    }

    @Override
    public void guanzhu(String userId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).userId.equals(userId)) {
                list.get(i).isFollowed = "1";
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the edit screen opened with request code 2 are handled. Other request
        // codes are ignored.
        if (requestCode == 2) {
            switch (resultCode) {
                case 2:
                    LandandDB();
                    break;
                case 10:
                    //删除完
                    if (data == null || data.getStringExtra("messageId") == null) {
                        return;
                    }
                    // Removes the returned post the same way delete does, with the same
                    // four-position offset and early return.
                    String id = data.getStringExtra("messageId");
                    for (FriendMoments.Data.Message m : list) {
                        if (m.id.equals(id)) {
                            int index = list.indexOf(m);
                            list.remove(m);
                            moments.data.count = (Integer.parseInt(moments.data.count) - 1) + "";
                            adapter.setDynamiCount(moments.data.count);
                            adapter.notifyItemRemoved(index + 4);
                            return;
                        }
                    }
                    break;
            }
        }
    }

    // 所有请求返回后关闭加载框
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // requestCount goes up once for each callback, in whatever order they
            // arrive. Your own profile starts four requests (user info, sport data, extra info,
            // message list) and someone else's starts three, so the dialog closes when the count
            // lands exactly on 4 or 3. A request that reports failure counts too. Later
            // load-more pages and reloads push the count past the target, so this dismisses at
            // most once.
            if (userId.equals(my_userId)) {
                // Message 4 is the fourth callback for your own profile.
                if (msg.what == 4) {
                    dismissDialog();
                }
            } else {
                // Message 3 is the third callback for another user's profile.
                if (msg.what == 3) {
                    dismissDialog();
                }
            }
        }
    };
}
