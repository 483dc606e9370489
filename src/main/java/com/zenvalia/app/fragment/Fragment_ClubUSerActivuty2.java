/*
 * Shows the member ranking of one club for one period, with a header summarizing the club; the
 * period and group id come from the constructor. lazyLoad fetches the first page only when the
 * view is prepared, the visibility flag is set and nothing has been shown yet. getGroupInfo
 * requests "/group/rankGroup" in pages of 20. A successful result is stored in GroupInfoDao and
 * handed to the Handler, which fills the header and appends rows. When page 1 fails with an error,
 * the stored ranking is shown instead. Loading more raises pageNo, and a failed request lowers it
 * again.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.ClubUserRankadapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.db.GroupInfoDao;
import com.zenvalia.app.entity.ClubUserRanking;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"NewApi", "ValidFragment"})
public class Fragment_ClubUSerActivuty2 extends MyBaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    XListView lv;
    View view;
    View headView;
    ImageView cluUser_headPic;
    TextView cluUser_tuanzhangName, cluUser_creatTime, cluUser_Baifenbi1, cluUser_Baifenbi2, cluUser_clubNickName;
    List<ClubUserRanking.UserData> userDatalist;
    ClubUserRankadapter adapter;
    GroupModulesData data;
    int pageNo = 1;
    SeekBar timeline;
    // date is both the dataType request parameter and the key for choosing the analytics page
    // name.
    String date, groupId;
    LinearLayout headviewll;

    public Fragment_ClubUSerActivuty2(String date, String groupId) {
        this.date = date;
        this.groupId = groupId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so later calls return it without rebinding views or
        // refetching.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_clubuseractivuty, null, false);
            // isPrepared must be true before lazyLoad runs, or the first fetch is skipped.
            isPrepared = true;
            initView();
            addAdapter();
            lazyLoad();
        }
        return view;
    }

    private void initView() {
        lv = (XListView) view.findViewById(R.id.clubuser_lv);
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.clubuserrankinghead, null);
        cluUser_headPic = (ImageView) headView.findViewById(R.id.cluUser_headPic);
        cluUser_tuanzhangName = (TextView) headView.findViewById(R.id.cluUser_tuanzhangName);
        cluUser_creatTime = (TextView) headView.findViewById(R.id.cluUser_creatTime);
        cluUser_Baifenbi1 = (TextView) headView.findViewById(R.id.cluUser_Baifenbi1);
        cluUser_Baifenbi2 = (TextView) headView.findViewById(R.id.cluUser_Baifenbi2);
        cluUser_clubNickName = (TextView) headView.findViewById(R.id.cluUser_clubNickName);
        headviewll = (LinearLayout) headView.findViewById(R.id.headviewll);
        timeline = (SeekBar) headView.findViewById(R.id.timeline);
        userDatalist = new ArrayList<ClubUserRanking.UserData>();
        data = new GroupModulesData();
        timeline.setEnabled(false);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(this);
    }

    public void addAdapter() {
        adapter = new ClubUserRankadapter(userDatalist, getActivity());
        lv.setAdapter(adapter);
        // The header is added as a non-selectable row after the adapter is set.
        lv.addHeaderView(headView, null, false);
    }

    private void onLoad() {
        lv.onLoad();
    }

    @Override
    public void onRefresh() {
        // Goes back to the first page; rows arriving from the Handler are still appended to
        // userDatalist.
        pageNo = 1;
        getGroupInfo();
    }

    @Override
    public void onLoadMore() {
        // More pages are assumed while the row count exceeds pageNo * 20 - 1. For example, with
        // pageNo 1, 20 rows give 20 > 19 and request page 2, while 15 rows show the "no more data"
        // toast.
        if ((userDatalist.size() > (pageNo * 20 - 1))) { // 当要显示的条目比返回的数据条目要小时可以显示更多，否则不能在显示更多了
            pageNo++;
            getGroupInfo();
        } else {
            ToastUtil.showShort("没有更多数据");
            onLoad();
        }
    }

    public void getGroupInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupId", groupId);
        map.put("groupId", groupId);
        map.put("pageNo", pageNo);
        map.put("pageSize", "20");
        // The period string is sent as dataType.
        map.put("dataType", date);
        HttpHelper helper = new HttpHelper();
        helper.getResult(map, "rankGroup", "/group/rankGroup", ClubUserRanking.class, new HttpHelper.ExecResult<ClubUserRanking>() {

            @Override
            public void success(ClubUserRanking obj) {
                // The result is passed through the Handler, which is bound to the looper of the
                // thread that constructed the fragment, and the views are updated there.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = obj;
                handler.sendMessage(msg);
                // The result is stored per group, period and page, and that copy is read back by
                // the error path for page 1.
                GroupInfoDao.saveRankGroup(groupId, date, obj, pageNo);
                onLoad();
            }

            @Override
            public void fail(int code, String msg) {
                // Undoing the increment from onLoadMore makes the next load-more request the same
                // page again.
                if (pageNo > 1) pageNo--;
                onLoad();
            }

            @Override
            public void error(int code, String msg) {
                // On error for the first page the cached ranking for this period and group is shown
                // instead. If there is none, nothing changes apart from ending the loading state.
                ClubUserRanking ranking = pageNo == 1 ? GroupInfoDao.findRankGroup(date, groupId) : null;
                if (ranking != null) {
                    Message msg2 = handler.obtainMessage();
                    msg2.what = 1;
                    msg2.obj = ranking;
                    handler.sendMessage(msg2);
                } else {
                    LogUhut.e("没有查到", "没有查到");
                }

                if (pageNo > 1) pageNo--;
                onLoad();
            }
        });
    }


    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Once any result is shown, lazyLoad stops fetching on later visibility
                    // changes.
                    mHasLoadedOnce = true;
                    ClubUserRanking rank = (ClubUserRanking) msg.obj;
                    headviewll.setVisibility(View.VISIBLE);
                    // The image URL is the "host" value from the stored user settings followed by
                    // the group image path.
                    HttpUtil.LoadRoundImage(ServiceSPHelper.ReadUser(getActivity()).get("host") + rank.getGroupImg(), cluUser_headPic);
                    cluUser_clubNickName.setText(rank.getGroupName());
                    cluUser_tuanzhangName.setText("团长: " + rank.getNickName());
                    // createTime is expected to hold a date and a time separated by a space, and
                    // only the text before the first space is shown.
                    String time = rank.getCreateTime().substring(0, rank.getCreateTime().indexOf(" "));
                    cluUser_creatTime.setText("建于: " + time);
                    cluUser_Baifenbi1.setText(rank.getCount() + "/" + rank.getTotalNumbers());
                    double count = Double.parseDouble(rank.getCount());
                    double total = Double.parseDouble(rank.getTotalNumbers());
                    // Adding 0.005 before scaling and truncating rounds to the nearest percent.
                    // For example, count 7 of total 9 gives (0.7778 + 0.005) * 100 = 78.28, which
                    // shows 78%; count 1 of 3 gives 33%.
                    double ratio = ((count / total) + 0.005) * 100;
                    int cc = (int) ratio;
                    cluUser_Baifenbi2.setText(cc + "%");
                    // The seek bar is nudged inward by 2 near the ends: 95 becomes 93, 5 becomes
                    // 7, 100 becomes 98 and 0 becomes 2. Values from 10 to 90 are used unchanged.
                    if (cc > 90) {
                        timeline.setProgress(cc - 2);
                    } else if (cc < 10) {
                        timeline.setProgress(cc + 2);
                    } else {
                        timeline.setProgress(cc);
                    }
                    // An empty page still refreshes the header but adds no rows.
                    if (rank.getData() == null || rank.getData().size() == 0) {

                    } else {
                        // Rows are appended, so each loaded page extends the list.
                        userDatalist.addAll(rank.getData());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by two before indexing userDatalist, so position 2 selects
        // userDatalist.get(0).
        IntentUtils.jumpToPersonView(getActivity(), userDatalist.get(position - 2).userId);
    }

    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Override
    protected void lazyLoad() {
        // Runs at most until the first result is displayed, and only once both the view and the
        // visibility flag are ready.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getGroupInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each period has its own page name, paired with onPause; any other date value records
        // nothing.
        if ("day".equals(date)) {//今日排名
            MobclickAgent.onPageStart("社团成员今日排名"); //统计页面
        } else if ("week".equals(date)) {//周排名
            MobclickAgent.onPageStart("社团成员本周排名"); //统计页面
        } else if ("history".equals(date)) {//排名
            MobclickAgent.onPageStart("社团成员总计排名"); //统计页面
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ("day".equals(date)) {
            MobclickAgent.onPageEnd("社团成员今日排名");
        } else if ("week".equals(date)) {
            MobclickAgent.onPageEnd("社团成员本周排名");
        } else if ("history".equals(date)) {
            MobclickAgent.onPageEnd("社团成员总计排名");
        }
    }
}
