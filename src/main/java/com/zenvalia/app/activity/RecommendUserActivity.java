/*
 * Lists recommended users from GetUhutInfoLogic.getRecommendUsers in a FriendsListAdapter over
 * usersList, and opens a user's profile when a row is tapped. onCreate builds the list view
 * together with its adapter, turns off both pull gestures, starts a single request, and then sets
 * up the title and the row click handler. A successful result is appended to usersList and the
 * adapter is notified; a null user list only shows a toast.
 */
package com.zenvalia.app.activity;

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
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友
 */
public class RecommendUserActivity extends BaseFragmentActivity implements XListView.IXListViewListener{

    View titleView;

    ImageView head_back;

    TextView title;

    XListView mywatch_listview;
    
    List<FriendDTO.User> usersList;

    FriendsListAdapter adapter;

    String token;

    GetUsingData data;

    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nearfriendsactivity);

        initView();

        mywatch_listview.setPullLoadEnable(false);
        mywatch_listview.setPullRefreshEnable(false);
        mywatch_listview.setXListViewListener(this);

        intData();

        getData();

        initTitle();

        jumpToDetailInformation();
    }

    public void initView() {

        mywatch_listview = (XListView) findViewById(R.id.near_lv);
        titleView = findViewById(R.id.near_head);

        usersList = new ArrayList<FriendDTO.User>();

        // The adapter is created while the views are set up, so it already exists when getData's
        // callback calls notifyDataSetChanged.
        initAdapter();
    }

    public void initTitle() {
        title = (TextView) titleView.findViewById(R.id.head_title);
        title.setText("推荐好友");
        
        head_back = (ImageView) titleView.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        addBackListener();
    }
    
    public void addBackListener(){
        
        head_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                finish();
            }
        });
    }

    public void intData() {
        
        data = new GetUsingData();
    }

    public void getData() {
        
        // No page number is sent, so pageNo plays no part in this request; each success appends
        // whatever users come back.
        GetUhutInfoLogic.getRecommendUsers(new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {

                LogUhut.e("附近的人","-----getData-------"+obj.toString());
                // Users are appended to the existing rows rather than replacing them.
                if (obj.users != null) {
                    usersList.addAll(obj.users);
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtil.showShort("没有更多数据了");
                }

            }

            @Override
            public void fail(int code, String msg) {
            }

            @Override
            public void error(int code, String msg) {
                // Only this error callback stops the list's loading indicator; success and fail do
                // not call onLoad.
                onLoad();
            }
        });
    }
    
    private void onLoad() {
        mywatch_listview.onLoad();
    }

    public void initAdapter() {
        
        // The adapter holds the same usersList instance that getData appends to.
        adapter = new FriendsListAdapter(usersList, this, "1");

        mywatch_listview.setAdapter(adapter);
    }

    public void jumpToDetailInformation() {
        
        mywatch_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                    // Subtracting 1 skips the XListView header at position 0, so row n shows
                    // usersList entry n - 1.
                    IntentUtils.jumpToPersonView(RecommendUserActivity.this, usersList.get(position-1).userId);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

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
