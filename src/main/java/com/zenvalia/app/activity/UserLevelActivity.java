/*
 * Shows the running-level list for the "levelId" intent extra. onCreate attaches an adapter
 * holding an empty list, shows the loading dialog and starts the request. The HTTP callback wraps
 * the response string in a Message with what set to 1. The Handler parses it into Userlevel
 * objects and gives them to the adapter.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.UserLevelAdapter;
import com.zenvalia.app.data.UhutHttpHelper;
import com.zenvalia.app.entity.Userlevel;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UserLevelActivity extends BaseFragmentActivity {
    RecyclerView recyclerView;
    List<Userlevel> userlevelList;
    private UserLevelAdapter adapter;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_recoment);
        recyclerView = (RecyclerView) findViewById(R.id.recoment_listview);
        ((TextView) findViewById(R.id.head_title)).setText("跑步等级");
        findViewById(R.id.head_back).setVisibility(View.VISIBLE);
        // The activity itself is the click listener; onClickView finishes the screen when
        // head_back is pressed.
        findViewById(R.id.head_back).setOnClickListener(this);
        userlevelList = new ArrayList<Userlevel>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with the empty list and the "pic" extra; rows appear only after
        // setData is called in the handler.
        adapter = new UserLevelAdapter(getIntent().getStringExtra("pic"), userlevelList, this);
        recyclerView.setAdapter(adapter);
        // The dialog is dismissed in handleMessage for every message, success or not.
        showLoadingDialog();
        motionUserStarLevelList();
    }

    //获取跑步等级
    public void motionUserStarLevelList() {
        // The response is not handled in this callback; it is forwarded to the handler field, so
        // the list is updated in handleMessage.
        UhutHttpHelper.getInstance().motionUserStarLevelList(getIntent().getStringExtra("levelId"), new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Created during field initialisation with the no-argument constructor, so it is bound to the
     * looper of the thread that builds the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissDialog();
            if (msg.what==1){
                String arr=(String)msg.obj;
                // A null or empty response gives the failure toast. Any other string is parsed as
                // a JSON array of Userlevel.
                if (!TextUtils.isEmpty(arr)){
                    // The field is replaced by the parsed list rather than filled in place, and
                    // the new list is passed to the adapter.
                    userlevelList=JsonUtils.fromJsonArray(arr, Userlevel.class);
                    adapter.setData(userlevelList);
                }else {
                    ToastUtil.showShort("获取列表失败");
                }
            }
        }
    };


    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;

            default:
                break;
        }
    }
}
