/*
 * Shows the users the current user follows, in a list with both pull-to-refresh and load-more.
 * getData sends a start id and a direction to ContractLogic.getUserFollow: direction "0" inserts
 * the results at the top and any other value appends them. onRefresh starts from the first item's
 * id in direction "0", and onLoadMore starts from the last item's id in direction "1". A
 * "uhut.Contract" broadcast clears the list and reloads from "0","0", and every response path
 * calls onLoad to end the list's loading state.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FriendsListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.logic.ContractLogic;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyWatchlistActivity extends BaseFragmentActivity implements XListView.IXListViewListener{
    View titleView;
    XListView mywatch_listview;
    TextView title;
    ImageView head_back;
    FriendsListAdapter adapter;
    GetUsingData data;
    List<FriendDTO.User> usersList;
    int pageNo=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearfriendsactivity);
        // initView must run first because it assigns the list view used by the next three calls
        // and the titleView used by initTitle.
        initView();
        mywatch_listview.setPullLoadEnable(true);
        mywatch_listview.setPullRefreshEnable(true);
        mywatch_listview.setXListViewListener(this);
        intData();
        // The first load uses start id "0" and direction "0".
        getData("0", "0");
        getBrodCastTorefresh();
        initTitle();
        jumpToDetailInformation();
    }

    public void initView(){
        mywatch_listview = (XListView) findViewById (R.id.near_lv);
        titleView=findViewById(R.id.near_head);
        usersList=new ArrayList<>();
        initAdapter();
    }

    public void initTitle(){
        title=(TextView)titleView.findViewById(R.id.head_title);
        title.setText("我的关注");
        head_back=(ImageView)titleView.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        addBackListener();
    }

    public void intData(){
        data=new GetUsingData();
    }

    public void getBrodCastTorefresh(){
        // On each "uhut.Contract" broadcast the visible rows are cleared before the full reload,
        // so entries that were removed disappear.
        Utils.recieveSystemBrodcast("uhut.Contract", this, new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                usersList.clear();
                adapter.notifyDataSetChanged();
                getData("0","0");
            }
        });
    }

    private void onLoad() {

        mywatch_listview.onLoad();
    }

    public void getData(String startId,final String director){
        ContractLogic.getUserFollow(startId, director, new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {

                    // A null or empty response adds nothing, but the adapter is still notified and
                    // loading still ends.
                    if (obj != null && obj.users.size() > 0) {

                        if(director.equals("0")){
                            // Example: with the list [C, D] and the response [A, B] in direction
                            // "0", the list becomes [A, B, C, D].
                            usersList.addAll(0, obj.users);
                        }else{
                            usersList.addAll(obj.users);
                        }
                    }

                adapter.notifyDataSetChanged();
                onLoad();

            }

            @Override
            public void fail(int code, String msg) {
                // Only code 20007 shows the no-data toast; other failure codes just end loading.
                if (code == 20007) {
                    ToastUtil.showShort("暂无数据");
                }
                onLoad();
            }

            @Override
            public void error(int code, String msg) {
                onLoad();
            }
        });


    }

    public void initAdapter(){
        adapter=new FriendsListAdapter(usersList,this,"0");
        mywatch_listview.setAdapter(adapter);
    }

    public void addBackListener(){
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void jumpToDetailInformation(){
        mywatch_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is offset by one before indexing usersList, so row 1 maps to
                // usersList[0].
                IntentUtils.jumpToPersonView(MyWatchlistActivity.this,usersList.get(position-1).userId);
            }
        });
    }

    @Override
    public void onRefresh() {

        // Refresh asks for items relative to the first (newest) id; an empty list falls back to
        // the initial full load.
        if(usersList.size()!=0){
            getData(usersList.get(0).id,"0");
        }else{
            getData("0", "0");
        }
    }

    @Override
    public void onLoadMore() {
        // With an empty list nothing is requested.
        if(usersList.size()!=0){
            getData(usersList.get(usersList.size()-1).id,"1");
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

}
