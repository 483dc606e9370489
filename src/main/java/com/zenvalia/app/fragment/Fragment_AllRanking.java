/*
 * Shows the site-wide running ranking for one period in a pull-to-refresh XListView. date holds
 * "day", "week" or "month", and a header shows the current user's rank and distance. onCreateView
 * builds the view once, and lazyLoad then fetches the user's own rank and the first page, but only
 * when prepared, visible and not yet loaded. Refresh reloads from the top, and load-more uses the
 * last entry as its cursor; both fill plist, which the adapter reads. A broadcast switches the
 * period and reloads, while onResume and onPause start and end an analytics page named after the
 * period.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.DetailedInformationActivity;
import com.zenvalia.app.activity.FriendDynamicActivity;
import com.zenvalia.app.adapter.Ranking_listAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GetListByTime;
import com.zenvalia.app.entity.RankingActivity_Ranking;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合排行界面
 */
@SuppressLint("ValidFragment")
public class Fragment_AllRanking extends MyBaseFragment implements XListView.IXListViewListener {
    /**
     * Kept across onCreateView calls, so the view and its list are built only the first time.
     */
    View view;
    XListView listview;

    /**
     * Shared with the adapter by reference; every change here is shown once notifyDataSetChanged
     * is called.
     */
    List<RankingActivity_Ranking.Data.PList> plist;
    /**
     * 个人信息
     */
    TextView ranking_nikeName, ranking_rankingNum, rankingNum_licheng;
    ImageView ranking_head;
    /**
     * 头文件
     */
    View allRanking_include;
    /**
     * 通过时间获取的类(今日等加载数据)
     */
    GetListByTime getListByTime;
    TextView rkhead_lichengType;
    TextView rkhead_rknumType;

    Ranking_listAdapter adapter2;
    List<RankingActivity_Ranking.Data.PList> myList;
    public int PAGESIZE = 10; //请求的条数

    /**
     * date selects the period; the no-argument constructor leaves it null, so onResume sets no
     * header labels and starts no analytics page.
     */
    @SuppressLint("ValidFragment")
    public Fragment_AllRanking(String date) {
        super();
        this.date = date;
    }

    public Fragment_AllRanking() {
        super();
    }

    /**
     * Also replaced by the period broadcast, after which every request and the new adapter use the
     * new value.
     */
    private String date;

    /**
     * The date whose analytics page was started in onResume.
     */
    private String pageDate;

    /**
     * Set once the views exist, so lazyLoad cannot run before the list and header are there.
     */
    private boolean isPrepared;
    /**
     * Set only when a list response with code 1000 arrives, so a failed first load lets a later
     * lazyLoad try again.
     */
    private boolean mHasLoadedOnce;

    /**
     * Fragment 的加载
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            // getmyView must run before initView, which looks up the list inside view; isPrepared
            // is set before lazyLoad checks it.
            getmyView();
            isPrepared = true;
            initView();

            listview.setXListViewListener(this);
            listview.setFooterDividersEnabled(false);
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(true);
            getInfo();
            lazyLoad();
            // adapter2 is created after lazyLoad has sent its requests, and the list callback
            // calls notifyDataSetChanged on it.
            setListAdapter();
            jumpToDetailedInformationActivity();
            // Row positions run two ahead of plist. Position 1 is this self-info header, and list
            // item i sits at position i + 2. It is selectable, so a tap on it opens the own page.
            listview.addHeaderView(allRanking_include, null, true);
            recieveBrodCast();
            addNoneView();
        }
        return view;
    }

    public void setListAdapter() {
        adapter2 = new Ranking_listAdapter(plist, getActivity(), "1", ranking_rankingNum, date);
        listview.setAdapter(adapter2);
    }

    public void getmyView() {
        // Inflating with no parent means the root's layout params from the XML are not applied.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_allranking_lay, null);
    }

    public void initView() {
        // The header is inflated on its own and only added to the list later in onCreateView.
        allRanking_include = LayoutInflater.from(getActivity()).inflate(R.layout.rankingheadview, null);
        listview = (XListView) view.findViewById(R.id.ranking_PullToRefreshListView);
        getListByTime = new GetListByTime(getActivity());

        ranking_head = (ImageView) allRanking_include.findViewById(R.id.rkhead_headImg);
        ranking_nikeName = (TextView) allRanking_include.findViewById(R.id.rkhead_nickName);

        ranking_rankingNum = (TextView) allRanking_include.findViewById(R.id.rkhead_rknum);
        rankingNum_licheng = (TextView) allRanking_include.findViewById(R.id.rkhead_licheng);
        rkhead_rknumType = (TextView) allRanking_include.findViewById(R.id.rkhead_rknumType);
        rkhead_lichengType = (TextView) allRanking_include.findViewById(R.id.rkhead_lichengType);

        // plist must exist before setListAdapter hands it to the adapter.
        plist = new ArrayList<RankingActivity_Ranking.Data.PList>();
        myList = new ArrayList<>();
    }

    public void addNoneView() {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, RunUtils.dip2px(getActivity(), 45)));
        // The 45 dp spacer is added as not selectable, so it does not trigger onItemClick.
        listview.addFooterView(imageView, null, false);
    }

    public void getSelfRunkingData() {
        // Fills only the header; other codes than 1000 change nothing.
        getListByTime.getSelfListByTime(listview, date, new GetListByTime.CallJSon() {

            @Override
            public void callJson(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    switch (Integer.parseInt(code)) {
                        case 1000:
                            RankingActivity_Ranking d = JsonUtils.getEntityByJson(json, RankingActivity_Ranking.class);
                            if (d.data.list != null) {

                                // The first entry is the user's own. Example: ds "0" shows "暂无排名"
                                // and "暂无数据", while ds "1500" shows its rowno and
                                // Utils.mTokm("1500") followed by " km".
                                if (d.data.list.get(0).ds.equals("0")) {
                                    ranking_rankingNum.setText("暂无排名");
                                } else {
                                    ranking_rankingNum.setText(d.data.list.get(0).rowno);
                                }
                                if (d.data.list.get(0).ds.equals("0")) {
                                    rankingNum_licheng.setText("暂无数据");
                                } else {
                                    rankingNum_licheng.setText(Utils.mTokm(d.data.list.get(0).ds) + " km");
                                }
                                HttpUtil.LoadRoundImage(Utils.getSpliceURL(d.data.list.get(0).picture, getActivity()), ranking_head);
                            }


                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //当此Fragment可见状态的时候回调
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    //跳转到详细信息
    public void jumpToDetailedInformationActivity() {

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    Intent intent = new Intent(getActivity(), FriendDynamicActivity.class);
                    intent.putExtra("userId", UserInfo.getInstance().getUserId());
                    startActivity(intent);
                } else {
                    // Example: position 2 reads plist.get(0). A row that is the user's own opens
                    // the same page as the header, and other rows open that user's details.
                    if (plist.get(position - 2).userId.equals(UserInfo.getInstance().getUserId())) {
                        Intent intent = new Intent(getActivity(), FriendDynamicActivity.class);
                        intent.putExtra("userId", UserInfo.getInstance().getUserId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), DetailedInformationActivity.class);
                        intent.putExtra("userId", plist.get(position - 2).userId);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * mtype 1 replaces plist, which is a refresh. Any other value appends, which is load more.
     * lastUserId and lastDistance act as the paging cursor, and "0" with "max" starts from the
     * top.
     */
    public void getListByTime(String lastUserId, String lastDistance, final int mtype) {
        getListByTime.getListByTime(date, lastUserId, lastDistance, new GetListByTime.CallJSon() {

            @Override
            public void callJson(String json) {
                // The string "faild" marks a failed request and only brings up the no-network
                // toast.
                if (!json.equals("faild")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String code = obj.getString("code");
                        switch (Integer.parseInt(code)) {
                            case 1000:
                                mHasLoadedOnce = true;
                                RankingActivity_Ranking d2 = JsonUtils.getEntityByJson(json, RankingActivity_Ranking.class);
                                // plist is only changed when the list is non-null and msg is
                                // "success"; otherwise the rows stay as they were.
                                if (d2.data.list != null) {
                                    if (d2.msg.equals("success")) {
                                        if (mtype == 1) {
                                            plist.clear();
                                            plist.addAll(d2.data.list);
                                        } else {
                                            plist.addAll(d2.data.list);
                                        }
                                        adapter2.notifyDataSetChanged();
                                    }
                                }

                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showNetDisConect(MyApplication.getContext());
                }

                // Runs after every response, failed or not, so the list's pull state is ended
                // either way.
                onLoad();
            }
        });
    }

    private void onLoad() {
        listview.onLoad();
    }

    public void getInfo() {
        // The header shows locally held own data at once, before the ranking request answers.
        HttpUtil.LoadRoundImage(Utils.getSelfHeadImg(), ranking_head);
        ranking_nikeName.setText(UserInfo.getInstance().getNickName());

    }

    @Override
    public void onRefresh() {
        // "0" with "max" and type 1 fetch the first page and replace the list.
        getListByTime("0", "max", 1);

    }

    @Override
    public void onLoadMore() {
        // An empty list sends no request, since there is no last entry to use as a cursor.
        if (plist.size() != 0) {
            // Example: if the last row has userId "88" and ds "3200", the next page is asked for
            // after that user and distance and appended.
            getListByTime(plist.get(plist.size() - 1).userId, plist.get(plist.size() - 1).ds, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here chooses its label from date, and onPageEnd in onPause from the date
        // held here. The two lists must stay in step so each started page gets ended.
        pageDate = date;
        // A null, empty or unknown date sets no labels and starts no page, and pageDate then
        // matches nothing in onPause either.
        if (date != null) {
            if (!date.equals("")) {


                if (date.equals("day")) {
                    MobclickAgent.onPageStart("全站今日排行");
                    rkhead_lichengType.setText("今日里程  ");
                    rkhead_rknumType.setText("今日排行  ");
                } else if (date.equals("week")) {
                    rkhead_lichengType.setText("本周里程  ");
                    MobclickAgent.onPageStart("全站本周排行");
                    rkhead_rknumType.setText("本周排行  ");
                } else if (date.equals("month")) {
                    rkhead_lichengType.setText("本月里程  ");
                    MobclickAgent.onPageStart("全站本月排行");
                    rkhead_rknumType.setText("本月排行  ");
                }
            }
        }
    }

    //改变今日,本周,本月的排行榜
    public void recieveBrodCast() {
        Utils.recieveSystemBrodcast("UHUT_RK_QUAN", getActivity(), new Utils.CallBrodcast() {

            @Override
            public void callBrodcast(Intent intent) {
                // The old rows are cleared at once, so the list does not show the previous period
                // while the new one loads.
                plist.clear();
                Bundle bundle = intent.getExtras();
                // pageDate is not touched here, so onPause still ends the page that was started
                // under the earlier period.
                date = bundle.getString("type");
                getSelfRunkingData();
                //进行数据获取,但是不添加,因为是刷新,所以要清除
                getListByTime("0", "max", 1);
                // A new adapter is built so it gets the new date; it takes the same plist that the
                // request above will fill.
                adapter2 = new Ranking_listAdapter(plist, getActivity(), "1", ranking_rankingNum, date);
                listview.setAdapter(adapter2);
                if (date.equals("day")) {

                    rkhead_lichengType.setText("今日里程  ");
                    rkhead_rknumType.setText("今日排行  ");
                } else if (date.equals("week")) {
                    rkhead_lichengType.setText("本周里程  ");

                    rkhead_rknumType.setText("本周排行  ");
                } else if (date.equals("month")) {
                    rkhead_lichengType.setText("本月里程  ");
                    rkhead_rknumType.setText("本月排行  ");
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Loads at most once after a success, and only when the view exists and the inherited
        // isVisible flag is set.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getSelfRunkingData();
        getListByTime("0", "max", 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses pageDate and not date, so the page ended is the one onResume started even if a
        // broadcast changed date in between.
        if (pageDate != null) {
            if (pageDate.equals("day")) {
                MobclickAgent.onPageEnd("全站今日排行");
            } else if (pageDate.equals("week")) {
                MobclickAgent.onPageEnd("全站本周排行");
            } else if (pageDate.equals("month")) {

                MobclickAgent.onPageEnd("全站本月排行");
            }
        }
    }
}
