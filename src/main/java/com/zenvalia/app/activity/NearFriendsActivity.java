/*
 * Lists nearby users with a gender filter picked from an action sheet opened by the head_other
 * view in the title bar. The current query is genderString ("-1", "0" or "1") together with
 * pageNo. list gathers every page of that query, and usersList, which the adapter shows, is
 * rebuilt from list after each accepted response. getData checks its arguments against the current
 * query through isCurrent, so a response for an outdated filter or page is dropped. Choosing a
 * filter clears list, resets pageNo to 1 and requests page 1.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FriendsListAdapter;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NearFriendsActivity extends BaseFragmentActivity implements XListView.IXListViewListener{
    View titleView;
    XListView mywatch_listview;
    TextView title,other;
    ImageView head_back;
    FriendsListAdapter adapter;
    List<FriendDTO.User> usersList;
    /**
     * Gathers every page loaded for the current filter; usersList is refilled from it so the
     * adapter sees all pages.
     */
    List<FriendDTO.User> list = new ArrayList<>();
    int pageNo=1;
    /**
     * Gender filter sent with each request: "-1" for all, "0" for men only, "1" for women only,
     * matching the sheet labels.
     */
    String genderString = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearfriendsactivity);
        initView();
        mywatch_listview.setPullLoadEnable(true);
        mywatch_listview.setPullRefreshEnable(false);
        mywatch_listview.setXListViewListener(this);
        initAdapter();
        initTitle();
        init();
        jumpToDetailInformation();

    }

    public void initView(){
        mywatch_listview = (XListView) findViewById (R.id.near_lv);
        titleView=findViewById(R.id.near_head);
        usersList=new ArrayList<>();
        // The dialog opens before the first request in init; each response path dismisses it.
        initDialog();
    }

    public void initTitle(){
        title=(TextView)titleView.findViewById(R.id.head_title);
        other=(TextView)titleView.findViewById(R.id.head_other);
        title.setText("附近的人");
        head_back=(ImageView)titleView.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        other.setBackgroundResource(R.drawable.shaixuan);
        addBackListener();
        findClickListener();
    }
    public void initAdapter(){
        adapter=new FriendsListAdapter(usersList,this,"1");
        mywatch_listview.setAdapter(adapter);
    }

    public void initDialog(){
        showLoadingDialog();
    }

    private void onLoad() {
        mywatch_listview.onLoad();
    }

    public void findClickListener(){
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSheetDialog(NearFriendsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("只看男", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Only list is cleared here; the old rows stay on screen until the
                                // new response rebuilds usersList.
                                list.clear();
                                pageNo = 1;
                                genderString = "0";
                                getData(genderString,pageNo+"");
                            }
                        }).addSheetItem("只看女", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        list.clear();
                        pageNo = 1;
                        genderString = "1";
                        getData("1",pageNo+"");
                    }
                }).addSheetItem("全部", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        list.clear();
                        pageNo = 1;
                        genderString = "-1";
                        getData("-1",pageNo+"");
                    }
                }).show();

            }
        });
    }

    public void addBackListener(){
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearFriendsActivity.this.finish();
            }
        });
    }

    public void jumpToDetailInformation(){
        mywatch_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentUtils.jumpToPersonView(NearFriendsActivity.this, usersList.get(position - 1).userId);
            }
        });
    }

    private boolean isCurrent(String gender, String page){
        // Example: page "2" is requested with gender "0", then the user switches to "1".
        // genderString becomes "1" and pageNo becomes 1, so the late response for ("0","2") fails
        // this check.
        return gender.equals(genderString) && page.equals(pageNo+"");
    }

    /**
     * The pageNo parameter hides the field of the same name, so the callbacks reach the counter
     * through NearFriendsActivity.this.pageNo.
     */
    public void getData(final String gender,final String pageNo){
        GetUhutInfoLogic.getSearchuserlist("",gender,pageNo,new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {
                // A response for an outdated query only ends the loading state and leaves the data
                // untouched.
                if(!isCurrent(gender,pageNo)){
                    onLoad();
                    dismissDialog();
                    return;
                }

                if(obj.users!=null){
                    list.addAll(obj.users);
                    // usersList is cleared and refilled from list instead of appended to, so the
                    // adapter always mirrors list.
                    usersList.clear();
                    usersList.addAll(list);
                    for(FriendDTO.User user : usersList){
                        LogUhut.e("",user.toString());
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtil.showShort("没有更多数据了");
                }

                onLoad();
                dismissDialog();
            }

            @Override
            public void fail(int code, String msg) {
                if(isCurrent(gender,pageNo)){
                    // The page is rolled back only when the failed request is still the current
                    // one, so an outdated failure cannot change the new query's counter.
                    NearFriendsActivity.this.pageNo--;
                }
                onLoad();
                dismissDialog();
            }

            @Override
            public void error(int code, String msg) {
                if(isCurrent(gender,pageNo)){
                    NearFriendsActivity.this.pageNo--;
                }
                onLoad();
                dismissDialog();
            }
        });
    }

    private void init(){
        // The first request is for all genders, page 1.
        getData("-1",""+pageNo);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled in onCreate, so this repeats onLoadMore. Example: with
        // pageNo 1 and 10 users, page 2 is requested; with 9 users the no-more-data toast is
        // shown.
        if(usersList.size()>(pageNo*10-1)){
            pageNo++;
            getData(genderString,pageNo+"");
        }else {
            ToastUtil.showShort("没有更多数据");
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        // Assumes ten users per page: the next page is requested only when every earlier page came
        // back full.
        if(usersList.size()>(pageNo*10-1)){
            pageNo++;
            getData(genderString,pageNo+"");
        }else {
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
