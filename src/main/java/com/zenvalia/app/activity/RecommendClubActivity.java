/*
 * Lists recommended clubs, ten per request, from GroupModulesData.recommendGroup, and appends each
 * page to clubList, which the NearClubListAdapter displays. onCreate turns off both pull gestures
 * on the XListView, creates the data source and starts the first request, then sets up the title,
 * the adapter and the row click handler. A failed request or a non-1000 code rolls pageNo back,
 * and every callback ends by stopping the list's loading indicator. Tapping a row opens
 * ClubDetailActivity with that club's groupId.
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

/**
 * 推荐社团
 */
public class RecommendClubActivity extends BaseFragmentActivity implements XListView.IXListViewListener{

    NearClubListAdapter adapter;

    View myClub_head;

    TextView head_other;

    TextView head_title;

    ImageView head_back;

    XListView myclub_lv;
    
    List<Club.Data.ClubList> clubList;
    
    GroupModulesData data;
    
    int pageNo = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nearfriendsactivity);

        initView();

        // Both pull gestures are turned off here, though the activity is still registered as the
        // list's listener.
        myclub_lv.setPullLoadEnable(false);
        myclub_lv.setPullRefreshEnable(false);
        myclub_lv.setXListViewListener(this);
        
        initData();

        getData();
        
        initTitle();

        setAdapter();
        
        setItemClickListener();
        
    }

    public void initView() {

        myclub_lv = (XListView) findViewById(R.id.near_lv);

        myClub_head = findViewById(R.id.near_head);
        
        // The adapter receives this instance, and getData appends to it in place, so
        // notifyDataSetChanged is enough to show new rows.
        clubList = new ArrayList<>();

    }

    public void setAdapter() {
        
        adapter = new NearClubListAdapter(this, clubList,2);

        myclub_lv.setAdapter(adapter);
    }

    public void initData() {
        
        data = new GroupModulesData();
    }

    public void initTitle() {

        head_back = (ImageView) myClub_head.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        head_title = (TextView) myClub_head.findViewById(R.id.head_title);
        head_title.setText("推荐社团");
        
        head_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                RecommendClubActivity.this.finish();
            }
        });

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        
        // Another page is requested only when every loaded page held 10 clubs. Example: pageNo 1
        // with 10 clubs gives 10 > 9, so page 2 is requested; with 7 clubs the footer stops and a
        // toast shows.
        if (clubList.size() > pageNo * 10 - 1) {
            
            pageNo++;

            getData();
        } else {
            
            onLoad();
            
            ToastUtil.showShort("没有更多数据");
        }

    }
    
    private void onLoad() {
        
        myclub_lv.onLoad();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * 获取数据
     */
    public void getData(){
        
        // The page size of 10 matches the pageNo * 10 test in onLoadMore.
        data.recommendGroup(this, "1", pageNo, 10, new GroupModulesData.CallJson() {
            
            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {

                    Club club;
                    try {
                        JSONObject obj = new JSONObject(json);
                        String code = obj.getString("code");
                        switch (Integer.parseInt(code)) {
                            case 1000:
                                
                                club = JsonUtils.getEntityByJson(json, Club.class);
                                
                                // A null list adds nothing. Rows are always appended, because no
                                // path here clears clubList.
                                if (club.data.list != null) {
                                    
                                    clubList.addAll(club.data.list);
                                    adapter.notifyDataSetChanged();
                                }
                                
                                break;
                                
                            default:
                                // Any code other than 1000 gives back the page that was just
                                // requested, so it is asked for again next time.
                                if (pageNo > 1) {
                                    pageNo--;
                                }
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    ToastUtil.showNetDisConect();
                    // A failed load-more gives its page back, so the next pull asks for it again.
                    if (pageNo > 1) {
                        pageNo--;
                    }

                }
                
                // Reached on every path, including the JSONException case, so the loading
                // indicator always stops.
                onLoad();
            }
        });
    }
    
    public void setItemClickListener(){
        
        myclub_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                Intent intent = new Intent(RecommendClubActivity.this,ClubDetailActivity.class);
                
                // Position 0 is the XListView header, so row n maps to clubList index n - 1.
                intent.putExtra("groupId", clubList.get(position - 1).groupId);
                
                startActivity(intent);
            }
        });
    }
}
