/*
 * Lists nearby clubs page by page in an XListView that only loads more, because pull-to-refresh is
 * disabled. initView shows the loading dialog, and initData requests page 1 through
 * GroupModulesData.getSearchgrouplist. The callback reads the response code, appends clubs to
 * clubList, dismisses the dialog and ends the list's loading state. onLoadMore asks for the next
 * page only when clubList holds ten items for every page loaded so far, and a failed request rolls
 * pageNo back. Tapping a row opens ClubDetailActivity with the club's groupId.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.NearClubListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.Club;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearClubsActivity extends BaseFragmentActivity implements XListView.IXListViewListener{
    View myClub_head;
    ImageView head_back;
    TextView head_title,head_other;
    /**
     * Last page requested. It starts at 1, onLoadMore raises it, and it drops back when a request
     * fails so the next load-more asks for the same page again.
     */
    int pageNo=1;
    XListView myclub_lv;
    NearClubListAdapter adapter;
    List<Club.Data.ClubList> clubList;
    GroupModulesData data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearfriendsactivity);
        initView();
        myclub_lv.setPullLoadEnable(true);
        myclub_lv.setPullRefreshEnable(false);
        myclub_lv.setXListViewListener(this);
        initData();
        initTitle();
        setAdapter();
        setItemClickListener();
    }

    public void initView(){
        myclub_lv=(XListView)findViewById(R.id.near_lv);
        myClub_head=findViewById(R.id.near_head);
        clubList=new ArrayList<>();
        // The dialog opens before the first request; the callback dismisses it on every outcome.
        initDialog();

    }
    public void setAdapter(){
        adapter=new NearClubListAdapter(this,clubList,1);
        myclub_lv.setAdapter(adapter);
    }

    public void initDialog(){
        showLoadingDialog();
    }

    public void initData(){
        data=new GroupModulesData();
        getData(pageNo);
    }

    public void initTitle(){
        head_back=(ImageView)myClub_head.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        head_title=(TextView)myClub_head.findViewById(R.id.head_title);
        head_title.setText("附近社团");
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearClubsActivity.this.finish();
            }
        });

    }

    private void onLoad() {

        myclub_lv.onLoad();
    }

    public void getData(int PageNo){
        GroupModulesData data=new GroupModulesData();
        // Each call uses a fresh GroupModulesData instance and asks for page PageNo.
        data.getSearchgrouplist("",PageNo , new GroupModulesData.CallJson(){
            @Override
            public void callJson(String json) {
                dismissDialog();
                try {
                    // The "code" field of the response selects the outcome: 1000 is success and
                    // 20007 is no data. Other codes add nothing and give a load-more page back.
                    switch (Integer.parseInt(new JSONObject(json).getString("code"))){
                        case 1000:
                            Club club= JsonUtils.getEntityByJson(json, Club.class);
                            // A success with a null list shows the no-data toast and appends
                            // nothing.
                            if(club.data.list!=null){
                                clubList.addAll(club.data.list);
                                adapter.notifyDataSetChanged();
                            }else{
                                ToastUtil.showShort("暂无数据");
                            }

                            break;
                        case 20007:
                            ToastUtil.showShort("暂无数据");
                            break;
                        default:
                            // The page is rolled back only while it is above 1, so it stays at 1
                            // or more.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is handled like a failed code: the page is rolled back.
                    e.printStackTrace();
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
                // Runs after every branch, including JSON errors, so the list's loading indicator
                // stops.
                onLoad();
            }
        });
    }

    public void setItemClickListener(){
        myclub_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(NearClubsActivity.this,ClubDetailActivity.class);
                // The position is offset by one, so row 1 maps to clubList[0].
                intent.putExtra("groupId",clubList.get(position-1).groupId);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onRefresh(){

    }

    @Override
    public void onLoadMore() {
        // Assumes ten clubs per page. Example: with pageNo 1, page 2 is fetched only when clubList
        // has at least 10 items; after page 2 it needs at least 20.
        if(clubList.size()>(pageNo*10-1)){
            pageNo++;
            getData(pageNo);
        }else{
            ToastUtil.showShort("没有更多数据");
            onLoad();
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
    }
}
