/*
 * Shows a user's medals grouped by category, with one tab per group above a vertical list. The
 * user id comes from the intent, and the request runs once from onCreate. The handler turns the
 * JSON array into a flat row list, the tab titles and the pos array. pos links the two views:
 * choosing a tab scrolls that group's header row to the top, and scrolling the list selects the
 * tab of the group in view.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MedalList_Adapter;
import com.zenvalia.app.data.UhutHttpHelper;
import com.zenvalia.app.entity.MeadlBean;
import com.zenvalia.app.entity.MedalDataBean;
import com.zenvalia.app.entity.MedalListBeen;
import com.zenvalia.app.entity.TabEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MeMedalActivity2 extends BaseFragmentActivity implements OnTabSelectListener{
    RecyclerView recyclerView;
    CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    MedalList_Adapter adapter;
    TextView medal_title;
    ImageView medal_back;
    LinearLayoutManager linearLayoutManager;
    List<MedalDataBean> medalDataBeanList;
    List<MedalListBeen> medalListBeens;
    /**
     * pos[i] is the row index of group i's header, in the same order as the tabs; initRaleList
     * fills it.
     */
    int pos [];
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medallayout);
        initView();
        getData();

    }
    void initView(){
        userId = getIntent().getStringExtra("userId");
        medalDataBeanList = new ArrayList<>();
        medalListBeens = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.dynamic_person);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_1);
        medal_title = (TextView)findViewById(R.id.head_title);
        // The title reads "我的勋章" only when the intent's id equals the logged-in user's id; any
        // other id shows "他的勋章".
        if(userId.equals(UserInfo.getInstance().getUserId())){
            medal_title.setText("我的勋章");
        }else{
            medal_title.setText("他的勋章");
        }
        medal_back = (ImageView)findViewById(R.id.head_back);
        medal_back.setVisibility(View.VISIBLE);
        medal_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MedalList_Adapter(this);
        recyclerView.setAdapter(adapter);
        tabLayout.setOnTabSelectListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only fully visible rows count, so a header that is partly scrolled off no longer
                // marks its group.
                int scroPos =  manager.findFirstCompletelyVisibleItemPosition();
                int lastPos = manager.findLastCompletelyVisibleItemPosition();
                // Picks the tab whose group contains the first fully visible row. These
                // comparisons read only the entries that pos holds.
                for (int i = 0; i < pos.length - 1; i++){
                    if(pos[i] <= scroPos && scroPos < pos[i + 1]){
                        tabLayout.setCurrentTab(i);
                        break;
                    }
                }
                // Near the end, the last group's header may never reach the top, so the last tab
                // is selected once the last row is fully visible.
                if(lastPos == medalListBeens.size()-1){
                    tabLayout.setCurrentTab(pos.length - 1);
                }
            }
        });
    }
    public void getData() {
        // The loading dialog stays up until the handler receives the reply.
        showLoadingDialog();
        UhutHttpHelper.getInstance().getMedalListByUserId(userId, 0, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            // Every message is treated as the medal reply. An empty body only closes the dialog
            // and leaves the tabs and list empty.
            dismissDialog();
            if(!TextUtils.isEmpty(json)){
                medalDataBeanList = JsonUtils.fromJsonArray(json, MedalDataBean.class);
                medalListBeens = initRaleList(medalDataBeanList);
                // Tabs are built from the same group list in the same order, so tab i and pos[i]
                // refer to the same group.
                String [] title = initTab(medalDataBeanList);
                for (int i=0;i<title.length;i++){
                    mTabEntities.add(new TabEntity(title[i], R.drawable.ic_launcher, R.drawable.ic_launcher));
                }
                tabLayout.setTabData(mTabEntities);
                adapter.setData(medalListBeens);
            }
        }
    };

    public String [] initTab(List<MedalDataBean> list){
        // One title per group, taken from the group's name and stored at the group's index.
        String mTitles[] = new String[list.size()];
        for(int i=0;i<list.size();i++){
            mTitles[i] = list.get(i).getName();
        }
        return mTitles;
    }

    List<MedalListBeen> initRaleList(List<MedalDataBean> list){
        List<MedalListBeen> medalListBeens;
        // An empty group list returns null and leaves pos unassigned.
        if(list.isEmpty()){
            medalListBeens = null;
        }else{
            medalListBeens = new ArrayList<>();
            pos = new int [list.size()];
            for (int i=0;i<list.size();i++){
                MedalListBeen been = new MedalListBeen();
                // Each group adds a type-1 row, then a type-2 header with the group's name and
                // total, then type-3 rows of up to three medals each. For example, groups of 4 and
                // 2 medals give row 0 type 1, row 1 header (pos[0]=1), rows 2–3 medals, row 4 type
                // 1, row 5 header (pos[1]=5), and row 6 medals.
                been.setBeenType(1);
                medalListBeens.add(been);
                MedalListBeen been2 = new MedalListBeen();
                been2.setBeenType(2);
                been2.setTitleName(list.get(i).getName());
                been2.setTotal(list.get(i).getTotal());
                medalListBeens.add(been2);
                pos[i] = medalListBeens.size() - 1;
               List<MeadlBean> meadlBeanList = list.get(i).getList();
                // The row count is the medal count divided by three, rounded up: 7 gives 3 rows, 6
                // gives 2, and 0 gives none.
                int s = meadlBeanList.size()%3 == 0? meadlBeanList.size()/3:meadlBeanList.size()/3 + 1;
                for (int y = 0;y < s;y++){
                    MedalListBeen been3 = new MedalListBeen();
                    been3.setBeenType(3);
                    // A single row takes all of the group's medals, from one to three. Rows hold
                    // subList views that share the group's list.
                    if(s == 1){
                        been3.setMeadlBeanList(meadlBeanList.subList(0,meadlBeanList.size()));
                    }else{
                        // Rows before the last take three medals each. The last row takes the
                        // remainder, or the final three when the count divides evenly. With 7
                        // medals, the sublists cover 0–3, 3–6, then 6–7.
                        if(y < s -1){
                            been3.setMeadlBeanList(meadlBeanList.subList(y*3,y*3+3));
                        }else {
                            if(meadlBeanList.size()%3 ==0){
                                been3.setMeadlBeanList(meadlBeanList.subList(meadlBeanList.size()-3,meadlBeanList.size()));
                            }else{
                                been3.setMeadlBeanList(meadlBeanList.subList(meadlBeanList.size()-meadlBeanList.size()%3,meadlBeanList.size()));
                            }
                        }
                    }
                    medalListBeens.add(been3);
                }
            }
        }
        return medalListBeens;
    }

    @Override
    public void onTabSelect(int position) {
        // Offset 0 puts the group's header at the top of the list. The scroll listener then finds
        // that row first and selects the same tab.
        linearLayoutManager.scrollToPositionWithOffset(pos[position],0);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
