/*
 * Runs the friend-search screen: a keyword typed into the search box and confirmed with the
 * keyboard's search action is sent to the user-search request in pages, and the results fill the
 * list. Each new search clears the list. Pulling up on the list loads the next page into the same
 * list. Option rows open nearby or recommended users, open an invite screen once contact access is
 * granted, or share an app page to QQ or WeChat through ShareSDK. The search request, the
 * load-more callback and the adapter all use the same usersList, pageNo and keyword fields.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FriendsListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 查找好友界面
public class FindFriendActivity extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener,
        PlatformActionListener, XListView.IXListViewListener {
    XListView find_lv;
    RelativeLayout nearby_rl1;
    FriendsListAdapter adapter;

    /**
     * Assigned in initView but not read anywhere in this class.
     */
    GetUsingData data;

    EditText find_serachfriend;
    PlatformActionListener paListener;
    /**
     * The adapter is built on this list, so every change to it must be followed by
     * notifyDataSetChanged to appear on screen.
     */
    List<FriendDTO.User> usersList;
    //添加页码用于分页
    int pageNo = 1;
    // The last submitted search; load-more keeps paging it.
    String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialised here, before any share button can be tapped.
        ShareSDK.initSDK(this);
        // The same listener is set on both share platforms, so their results come back to
        // onCancel, onComplete and onError below.
        paListener = this;
        setContentView(R.layout.find_friend);
        // Must run before the list calls below, because find_lv and usersList are assigned inside
        // initView.
        initView();
        find_lv.setPullLoadEnable(true);
        // Only pull-up load-more is active. Because pull-to-refresh is off, onRefresh is empty.
        find_lv.setPullRefreshEnable(false);
        find_lv.setXListViewListener(this);
        initTitle();
        // Runs after initView so the adapter wraps the list that initView created.
        initAdapter();
        addSearchListener();
    }


    // 初始化头
    public void initTitle() {
        TextView title = ((TextView) findViewById(R.id.head_title));
        findViewById(R.id.head_back).setVisibility(View.VISIBLE);
        findViewById(R.id.head_back).setOnClickListener(this);
        title.setText("查找好友");
    }

    // 初始化界面
    public void initView() {
        findViewById(R.id.find_cacel).setOnClickListener(this);
        findViewById(R.id.nearby_Friend).setOnClickListener(this); // 附近
        findViewById(R.id.nearby_contactFriend).setOnClickListener(this); // 通讯录
        findViewById(R.id.nearby_QQFriend).setOnClickListener(this); // QQ好友
        findViewById(R.id.nearby_weChar).setOnClickListener(this); // 微信
        findViewById(R.id.nearby_recom).setOnClickListener(this);
        find_serachfriend = (EditText) findViewById(R.id.find_serachfriend);
        find_lv = (XListView) findViewById(R.id.find_xlv);
        find_lv.setOnItemClickListener(this);

        nearby_rl1 = (RelativeLayout) findViewById(R.id.nearby_rl1);
        usersList = new ArrayList<>();

        data = new GetUsingData();

    }

    // 初始化适配器
    public void initAdapter() {
        adapter = new FriendsListAdapter(usersList, this, "3");
        find_lv.setAdapter(adapter);
    }

    /**
     * 显示列表
     */
    public void getData(final String isClick) {
        if (keyword.length() != 0) {
            showLoadingDialog();
            // Sends the stored keyword, a fixed "-1" and the current pageNo as a string.
            GetUhutInfoLogic.getSearchuserlistByKeyWord(keyword, "-1"
                    , "" + pageNo, new HttpHelper.ExecResult<FriendDTO>() {
                @Override
                public void success(FriendDTO friendDTO) {
                    dismissDialog();
                    // Called on success, failure and error alike, so the list's loading state is
                    // always ended.
                    onLoad();
                    // If users is null, the list is left as it was and the option panel stays
                    // visible.
                    if (friendDTO.users != null) {
                        if (isClick.equals("1")) {
                            usersList.clear();
                        }
                        usersList.addAll(friendDTO.users);
                        // Hides the option rows so the results take their place.
                        nearby_rl1.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void fail(int resultCode, String msg) {
                    dismissDialog();
                    onLoad();
                }

                @Override
                public void error(int errorCode, String msg) {
                    dismissDialog();
                    onLoad();
                }
            });

        } else {
            ToastUtil.showShort("请输入要搜索的好友昵称");
        }
    }

    /**
     * 添加键盘搜索的事件
     */
    public void addSearchListener() {
        find_serachfriend.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled and consumed. Other actions return
                // false and fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (find_serachfriend.getText().toString().trim().length() == 0) {
                        ToastUtil.showShort("请输入要搜索的关键字");
                    } else {
                        pageNo = 1;
                        // The trimmed text is saved here so that later load-more calls keep paging
                        // this same search, even if the box is edited afterwards.
                        keyword = find_serachfriend.getText().toString().trim();
                        getData("1");
                    }
                    return true;
                }
                return false;
            }
        });

    }


    private void onLoad() {
        find_lv.onLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_cacel://点击取消后的点击状态
                // Clears the results and shows the option rows again. keyword and pageNo are left
                // unchanged.
                usersList.clear();
                adapter.notifyDataSetChanged();
                nearby_rl1.setVisibility(View.VISIBLE);
                find_serachfriend.setText("");


                break;

            case R.id.nearby_Friend://附近的好友
                Intent jumpToNearFriendsActivity = new Intent(this, NearFriendsActivity.class);
                startActivity(jumpToNearFriendsActivity);

                break;
            case R.id.nearby_recom://推荐的好友
                Intent jumpToRecommendUserActivity = new Intent(this, RecommendUserActivity.class);
                startActivity(jumpToRecommendUserActivity);
                break;
            case R.id.nearby_contactFriend:
                Intent jumpToInvActivity = new Intent(this, InviteFriendActivity.class);
                // The invite screen opens only after contact-read permission is granted.
                toCaptureActivity(jumpToInvActivity);
                break;

            case R.id.nearby_QQFriend:
                QQ(); // qq好友
                break;
            case R.id.nearby_weChar:
                weixin(); // 微信好友
                break;
            case R.id.head_back:
                finish();
                break;
        }
    }

    /**
     * Starts the given intent only when READ_CONTACTS is granted. If it is denied, a dialog is
     * shown asking the user to enable the permission manually.
     */
    public void toCaptureActivity(final Intent intent) {
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.READ_CONTACTS);

        doRequestPermissions(new PermissionRequestObj(permissions) {
            @Override
            public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
                if (allGranted) {
                    startActivity(intent);
                } else {
                    pro.showManualSetupDialog(FindFriendActivity.this, "读取联系人信息");
                }
            }
        });
    }


    /**
     * QQ好友分享
     */
    private void QQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle("【秘籍】如何用你多余的热量赚装备？");
        sp.setTitleUrl("http://share.example/app.html"); // 标题的超链接
        sp.setText("如何用你多余的热量赚装备？运动、攻略、装备，U运动等你来！");
        sp.setImageUrl("http://share.example/resources/phone/images/pao/256px.png?t=1");
        sp.setSite("U运动");
        sp.setSiteUrl("www.share.example");

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(paListener); // 设置分享事件回调

        qq.share(sp);
    }

    /**
     * 微信好友分享
     */
    private void weixin() {
        // QQ.ShareParams is also used for WeChat. The share type is set to web page, and the link
        // goes through setUrl rather than setTitleUrl.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);// 设置分享类型为网页
        sp.setTitle("【秘籍】如何用你多余的热量赚装备？");
        sp.setImageUrl("http://share.example/resources/phone/images/pao/256px.png?t=1");
        sp.setUrl("http://share.example/app.html");
        sp.setText("如何用你多余的热量赚装备？运动、攻略、装备，U运动等你来！");
        // The platform is looked up by its name string rather than by a class constant as for QQ.
        Platform Wechat = ShareSDK.getPlatform("Wechat");
        Wechat.setPlatformActionListener(paListener); // 设置分享事件回调
        Wechat.share(sp);
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Only errors give feedback. Cancel and complete are ignored.
        ToastUtil.showLong(throwable.toString());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Pages are counted as 10 rows each. A next page is requested only if the list holds at
        // least pageNo*10 rows. For example, with pageNo 1 and 10 rows, 10 > 9, so page 2 is
        // fetched. With 7 rows, the load stops and, if the search box has text, "没有更多数据" is shown.
        if (usersList.size() > pageNo * 10 - 1) {
            // 加载更多
            pageNo++;
            getData("0");
        } else {
            onLoad();
            if (find_serachfriend.getText().toString().length() != 0) {
                ToastUtil.showShort("没有更多数据");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one before indexing usersList, so position 1
        // opens the first user.
        IntentUtils.jumpToPersonView(this, usersList.get(position - 1).userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
