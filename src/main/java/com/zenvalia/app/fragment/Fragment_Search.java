/*
 * Shows the explore screen: seven tappable entries that open other activities or web pages, plus a
 * badge counting the unread "news" notification rows stored locally for the current user.
 * getUhutNotifyNum fills the badge from the database. It runs once when the view is built and
 * again whenever the local broadcast "uhut.com.app.uhutnotifynum" arrives, which counterReceiver
 * turns into message 0 on handler. Tapping the news entry deletes those rows, sends that same
 * broadcast and opens the news screen. Receivers are registered in onCreateView and
 * onActivityCreated, and all three are unregistered together in onDestroyView.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.ActListActivity;
import com.zenvalia.app.activity.NearClubsActivity;
import com.zenvalia.app.activity.NearFriendsActivity;
import com.zenvalia.app.activity.NewsActivity;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.run.activity.SportsChartsActivity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

@SuppressLint("ValidFragment")
public class Fragment_Search extends Fragment implements View.OnClickListener {

    private View view;
    private String token;
    /**
     * Set only by the two-argument constructor; it is the userId value matched in both
     * notification queries.
     */
    private String userId;
    private TextView newsCount;
    private BroadcastReceiver counterReceiver;
    private BroadcastReceiver messageCountReceiver;
    private BroadcastReceiver clearItemReceiver;
    /**
     * Holds the result of the most recent query; each query replaces it rather than appending to
     * it.
     */
    private List<UhutNotifyEntity> uhutnewList = new ArrayList<UhutNotifyEntity>();
    /**
     * Taken once, when the fragment instance is created, from the DBUtils singleton; it is shared
     * by the count query and by the delete done on the news tap.
     */
    private DbManager db = DBUtils.getInstence().getDB();

    public Fragment_Search() {
    }

    public Fragment_Search(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        view = inflater.inflate(R.layout.fragment_explore, null);
        newsCount = (TextView) view.findViewById(R.id.news_count);
        setAllListener();
        // Must run after newsCount is looked up, because getUhutNotifyNum writes to that view.
        getUhutNotifyNum();

        initCounterReceiver();

        return view;
    }

    /**
     * Handler built with the default constructor, so messages are handled on the looper of the
     * thread that creates the fragment. Only message 0 is acted on: it re-counts the badge. Other
     * codes are ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    getUhutNotifyNum();
                    break;
            }
        }
    };

    /**
     * 为控件设置监听器
     */
    public void setAllListener() {
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.button3).setOnClickListener(this);
        view.findViewById(R.id.motion_information).setOnClickListener(this);
        view.findViewById(R.id.ranking_List).setOnClickListener(this);
        view.findViewById(R.id.relative_near_club).setOnClickListener(this);
        view.findViewById(R.id.relative_near_friend).setOnClickListener(this);
    }

    /**
     * 获取未读消息条数
     */
    public void getUhutNotifyNum() {
        // On a DbException the previous uhutnewList is kept, so the badge below shows the last
        // successful result.
        try {
            uhutnewList = db.selector(UhutNotifyEntity.class)
                    .where("pushType", "=", "news").and("userId", "=", userId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Only shows or updates the badge; with no rows its visibility and text are left as they
        // were, so hiding it is up to the caller. Example: 7 rows show "7", and 150 rows show
        // "99+".
        if (uhutnewList != null && uhutnewList.size() > 0) {
            newsCount.setVisibility(View.VISIBLE);
            if (uhutnewList.size() > 99) {
                newsCount.setText("99+");
            } else {
                newsCount.setText(uhutnewList.size() + "");
            }
        }
    }

    /**
     * The receiver itself only posts message 0; the query runs later, when handler processes that
     * message.
     */
    private void initCounterReceiver() {

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("uhut.com.app.uhutnotifynum");
        counterReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendEmptyMessage(msg.what);
            }
        };
        broadcastManager.registerReceiver(counterReceiver, intentFilter);
    }

    /**
     * Registers a receiver for "uhut.MESSAGECOUNT" and keeps it in messageCountReceiver so that
     * onDestroyView can unregister it.
     */
    public void getBrodData() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("uhut.MESSAGECOUNT");
        messageCountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        broadcastManager.registerReceiver(messageCountReceiver, intentFilter);
    }

    /**
     * The receiver returned for "UHUT_CLEARITEM" is kept in clearItemReceiver so that
     * onDestroyView can unregister it.
     */
    public void getBroadCastToclear() {
        clearItemReceiver = Utils.recieveSystemBrodcast("UHUT_CLEARITEM", getActivity(), new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both registrations pass getActivity() as their context, so they run once the host
        // activity has been created.
        getBrodData();
        getBroadCastToclear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so the two analytics calls pair
        // up.
        MobclickAgent.onPageStart("fragment_探索");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("fragment_探索");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getContext());
        // Releases all three receivers, matching the registrations made in onCreateView and
        // onActivityCreated.
        broadcastManager.unregisterReceiver(counterReceiver);
        broadcastManager.unregisterReceiver(messageCountReceiver);
        broadcastManager.unregisterReceiver(clearItemReceiver);
    }

    @Override
    public void onClick(View v) {
        // Each case opens one destination; any other view id does nothing.
        switch (v.getId()) {
            case R.id.button1:
                /** 跳转到电商界面 */
                IntentUtils.jumpToWebView(getActivity(), Utils.getUhutShopLink(), null);
                break;
            case R.id.button2:
                /**跳转到赛事*/
                Intent intent = new Intent(getActivity(), ActListActivity.class);
                startActivity(intent);
                break;
            case R.id.button3:
                /**跳转到设备选购*/
                Map<String, String> userInfo = ServiceSPHelper.ReadUser(getActivity());
                String url = userInfo.get("equipmentUrl");
                IntentUtils.jumpToWebView(getActivity(), Utils.appendUhutSign(url), null);
                break;
            case R.id.motion_information:
                /** 运动资讯点击事件 */
                try {
                    // Queries again instead of reusing uhutnewList, so the rows deleted are the
                    // ones currently stored.
                    uhutnewList = db.selector(UhutNotifyEntity.class).where("pushType", "=", "news").and("userId", "=", userId).findAll();
                    if (uhutnewList != null && uhutnewList.size() > 0) {
                        // The badge is hidden here because getUhutNotifyNum never hides it; after
                        // the delete it finds no rows and leaves the badge gone.
                        newsCount.setVisibility(View.GONE);
                        db.delete(uhutnewList);
                        getUhutNotifyNum();
                        /**发送广播*/
                        LocalBroadcastManager broadcastManager1 = LocalBroadcastManager.getInstance(MyApplication.getContext());
                        Intent intent_broadcast = new Intent();
                        intent_broadcast.setAction("uhut.com.app.uhutnotifynum");
                        broadcastManager1.sendBroadcast(intent_broadcast);
                        Intent intent1 = new Intent(getActivity(), NewsActivity.class);
                        startActivity(intent1);
                    } else {
                        Intent intent_Info = new Intent(getActivity(), NewsActivity.class);
                        startActivity(intent_Info);
                    }
                } catch (DbException e) {
                    // If the query or the delete fails, the news screen still opens.
                    e.printStackTrace();
                    Intent intent_Info = new Intent(getActivity(), NewsActivity.class);
                    startActivity(intent_Info);
                }
                break;
            case R.id.relative_near_friend:
                /** 附近的朋友点击事件 */
                Intent intent_near_friend = new Intent(getActivity(), NearFriendsActivity.class);
                intent_near_friend.putExtra("Me_fragement_me", "Me_fragement_me");
                startActivity(intent_near_friend);
                break;
            case R.id.relative_near_club:
                /** 附近的驿站点击事件 */
                Intent intent_near_club = new Intent(getActivity(), NearClubsActivity.class);
                startActivity(intent_near_club);
                break;
            case R.id.ranking_List:
                /**跳转到运动排行*/
                Intent intent_chart = new Intent(getActivity(), SportsChartsActivity.class);
                startActivity(intent_chart);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

}
