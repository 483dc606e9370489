/*
 * Lists the clubs of the current user, taken from the UserInfo singleton. Each load first shows
 * the copy stored in GroupAndMyDao, then requests a page from GroupAndMyLogic and replaces the
 * list with the response. Loads run from onCreateView, on every onResume, and whenever the
 * "UHUT_CLUBCREATDONE" broadcast arrives. When the host activity's intent has an "isDekar" or
 * "isDekarDetail" extra, the fragment works as a picker: tapping a club returns its id and name as
 * result 1 and finishes the activity. Otherwise the tap opens ClubDetailActivity.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.AddClubActivity;
import com.zenvalia.app.activity.ClubDetailActivity;
import com.zenvalia.app.adapter.MyGroupLisAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.db.GroupAndMyDao;
import com.zenvalia.app.entity.UhutClubAndMyEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GroupAndMyLogic;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Club extends Fragment implements XListView.IXListViewListener {
    XListView myclub_lv;
    LinearLayout noClubVisble;
    /**
     * The adapter, the stored copy and the network result all share this one list, which is
     * cleared and refilled in place.
     */
    List<UhutClubAndMyEntity.ClubList> clubList;
    MyGroupLisAdapter adapter;
    GroupModulesData data;
    /**
     * Sent as a string with a page size of 10. Only onLoadMore increases it, and nothing resets
     * it.
     */
    int pageNo = 1;
    Button findClub;
    View v;
    Intent intent2;
    TextView head_other, head_title;
    ImageView head_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_club, null);
        // initView creates clubList before initData builds the adapter over it, and checkIntent
        // sets intent2 before any click handler reads it.
        initView();
        myclub_lv.setPullLoadEnable(false);
        myclub_lv.setPullRefreshEnable(false);
        myclub_lv.setXListViewListener(this);
        checkIntent();
        initData();
        // onResume follows onCreateView in the fragment lifecycle, so the first display loads both
        // stored and network data twice.
        LandandDB();
        setItemClickListener();
        jumpTofindClubActivity();
        return v;
    }

    public void initView() {
        myclub_lv = (XListView) v.findViewById(R.id.myclub_lv);
        noClubVisble = (LinearLayout) v.findViewById(R.id.noClubVisble);
        findClub = (Button) v.findViewById(R.id.findClub2);
        head_title = (TextView) v.findViewById(R.id.head_title);
        head_other = (TextView) v.findViewById(R.id.head_other);
        clubList = new ArrayList<UhutClubAndMyEntity.ClubList>();
    }

    public void jumpTofindClubActivity() {
        findClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddClubActivity.class);
                startActivity(intent);
            }
        });


    }


    public void initData() {
        data = new GroupModulesData();
        adapter = new MyGroupLisAdapter(getActivity(), clubList, 1);
        myclub_lv.setAdapter(adapter);
    }

    public void checkListsize() {
        // An empty list shows the "no club" layout, which happens after every load, successful or
        // not.
        if (clubList.size() == 0) {
            noClubVisble.setVisibility(View.VISIBLE);
        } else {
            noClubVisble.setVisibility(View.GONE);
        }
    }

    private void onLoad() {
        myclub_lv.onLoad();
    }

    public void setDefaultUser() {
        // Null when nothing is stored for this user id; the list is then left empty.
        UhutClubAndMyEntity groupAndMy = GroupAndMyDao.findGroupAndMyDao(UserInfo.getInstance().getUserId());
        clubList.clear();
        if (groupAndMy != null) {
            clubList.addAll(groupAndMy.getList());
        }
        adapter.notifyDataSetChanged();
        checkListsize();
        onLoad();
    }

    //    数据库数据设置给列表
    private void LandandDB() {
        setDefaultUser();
        // A successful response replaces the rows instead of appending them, so after pageNo is
        // raised the list shows only the newer page.
        GroupAndMyLogic.getMyGroupList(UserInfo.getInstance().getUserId(), pageNo + "", "10", new HttpHelper.ExecResult<UhutClubAndMyEntity>() {
            @Override
            public void success(UhutClubAndMyEntity obj) {
                clubList.clear();
                // A null result empties the list, and checkListsize then shows the "no club"
                // layout.
                if (obj != null) {
                    clubList.addAll(obj.getList());
                }
                adapter.notifyDataSetChanged();
                checkListsize();
                onLoad();
            }

            @Override
            public void fail(int code, String msg) {
                // On fail or error the stored copy shown by setDefaultUser stays in place; only
                // the placeholder and the loading state are updated.
                checkListsize();
                onLoad();
            }

            @Override
            public void error(int code, String msg) {
                checkListsize();
                onLoad();
            }
        });
    }

    public void checkIntent() {
        intent2 = getActivity().getIntent();
        // Both extras lead to the same header change: a prompt to choose a club, with head_other
        // hidden.
        if (intent2.getStringExtra("isDekar") != null) {
            head_title.setText("请选择一个社团");
            head_other.setVisibility(View.GONE);
        } else if (intent2.getStringExtra("isDekarDetail") != null) {
            head_title.setText("请选择一个社团");
            head_other.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener() {
        myclub_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (intent2.getStringExtra("isDekar") != null) {
                    Intent intent = new Intent();
                    // The position is shifted down by one before indexing clubList, so tapping
                    // position 1 selects clubList.get(0).
                    intent.putExtra("groupId", clubList.get(position - 1).getGroupId());
                    intent.putExtra("groupName", clubList.get(position - 1).getGroupName());
                    // Result code 1 carries the groupId and groupName extras back to the calling
                    // activity.
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                } else if (intent2.getStringExtra("isDekarDetail") != null) {
                    Intent intent = new Intent();
                    intent.putExtra("groupId", clubList.get(position - 1).getGroupId());
                    intent.putExtra("groupName", clubList.get(position - 1).getGroupName());
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
                    intent.putExtra("groupId", clubList.get(position - 1).getGroupId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same name in onPause.
        MobclickAgent.onPageStart("社团frament"); //统计页面
        LandandDB();
    }

    public void recieaveTorefresh() {
        // Registered from onActivityCreated, so each broadcast with this action reloads the stored
        // and network data.
        Utils.recieveSystemBrodcast("UHUT_CLUBCREATDONE", getActivity(), new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                LandandDB();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        recieaveTorefresh();
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // More pages are assumed while the count exceeds pageNo * 10 - 1. For example, with pageNo
        // 1 a count of 10 gives 10 > 9 and requests page 2, while a count of 9 shows the "no more
        // data" toast.
        if ((myclub_lv.getCount() > (pageNo * 10 - 1))) { // 当要显示的条目比返回的数据条目要小时可以显示更多，否则不能在显示更多了
            pageNo++;
            LandandDB();
        } else {
            ToastUtil.showShort("没有更多数据了");
            onLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("社团frament");
    }
}
