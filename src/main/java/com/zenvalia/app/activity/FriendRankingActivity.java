/*
 * Shows the members of one group, loaded from the server, and lets a member with role "1" delete
 * other members by swiping a row. onCreate runs the setup steps in a fixed order: intent extras
 * are read first because initView checks isrole, and initView creates usersList before getData and
 * initAdapter use it. The same usersList backs the adapter, the swipe delete handler and the row
 * click handler, so list positions index it directly. A delete goes through GroupModulesData and
 * removes the row locally only when the server answers with code 1000.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FriendsListAdapter;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GetGroupInfoLogic;
import com.zenvalia.app.swipemenu.SwipeMenu;
import com.zenvalia.app.swipemenu.SwipeMenuCreator;
import com.zenvalia.app.swipemenu.SwipeMenuItem;
import com.zenvalia.app.swipemenu.SwipeMenuListView;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团成员
 */
public class FriendRankingActivity extends BaseFragmentActivity {


    /**
     * Rows map one-to-one onto usersList positions; the swipe menu is attached only for role "1".
     */
    SwipeMenuListView friendRanking_lv;
    FriendsListAdapter adapter;
    /**
     * data
     */
    GroupModulesData data;
    String groupId;
    /**
     * Must be present in the intent, since initView calls equals on it; the value "1" enables the
     * delete menu.
     */
    String isrole;
    /**
     * Shared by the adapter, the delete callback and the click handler, so it must only change
     * together with adapter notification.
     */
    List<FriendDTO.User> usersList;//数据类表
    /**
     * title
     */
    View titleView;
    TextView title;
    ImageView head_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendrankingactivity);
        //获取Intent数据
        gewtIntentData();

        initView();

        intData();

        // The success callback touches adapter, which initAdapter assigns right after this call
        // returns.
        getData();

        initAdapter();

        initTitle();

        jumpToDetailInformation();
    }

    public void gewtIntentData() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        isrole = intent.getStringExtra("isrole");
    }

    public void initView() {
        friendRanking_lv = (SwipeMenuListView) findViewById(R.id.friendRanking_lv);
        titleView = findViewById(R.id.friendRanking_title);
        // Created here so getData and initAdapter can both use the same list instance.
        usersList = new ArrayList<>();

        // Members without role "1" get a plain list with no swipe action.
        if (isrole.equals("1")) {
            setSwipeMenuListView();
        }
    }

    /**
     * 设置滑动条
     */
    public void setSwipeMenuListView() {

        // Builds a single red delete item 90 dp wide, which becomes menu index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        friendRanking_lv.setMenuCreator(creator);

        friendRanking_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item, the only item the creator adds.
                switch (index) {
                    case 0:
                        deleteClubperson(usersList.get(position).userId, position);
                        break;
                }
            }
        });

        friendRanking_lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        //长摁不需要处理
        friendRanking_lv
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Returning false leaves the long press unconsumed, so nothing happens and
                        // no click is blocked.
                        return false;
                    }
                });
    }

    /**
     * Refuses to delete the signed-in user and shows a toast instead. Otherwise it asks the server
     * to remove userId from groupId. The reply "faild" means a network failure. Any other reply is
     * parsed as JSON, and only code 1000 removes row pos. Other codes are ignored, and parse
     * errors are only printed.
     */
    public void deleteClubperson(String userId, final int pos) {
        if (!userId.equals(UserInfo.getInstance().getUserId())) {
            data.delGroupUser(groupId, userId, new GroupModulesData.CallJson() {
                @Override
                public void callJson(String json) {
                    if (!json.equals("faild")) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            switch (Integer.parseInt(obj.getString("code"))) {
                                case 1000:
                                    ToastUtil.showShort("删除成功");
                                    // pos was captured when the swipe happened; removing it shifts
                                    // every later row up by one.
                                    usersList.remove(pos);
                                    adapter.notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showNetDisConect();
                    }
                }
            });
        } else {
            ToastUtil.showShort("不能删除自己额亲");
        }

    }


    /**
     * Converts density-independent pixels to pixels and truncates. For example, 90 dp at density
     * 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public void initTitle() {
        title = (TextView) titleView.findViewById(R.id.head_title);
        title.setText("社团成员");
        head_back = (ImageView) titleView.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        addBackListener();
    }

    public void intData() {
        data = new GroupModulesData();
    }

    /**
     * 获取数据
     */
    public void getData() {

        GetGroupInfoLogic.getUserAllByGroupId(groupId, "1", new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(final FriendDTO obj) {
                // A null or empty member list only shows a toast and leaves the list empty.
                if (obj.users == null||obj.users.size()==0) {
                    ToastUtil.showShort("该社团没有任何成员");
                    return;
                }
                // Appends to the shared list instance, so the adapter sees the new rows after
                // notification.
                usersList.addAll(obj.users);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int retCode, String msg) {
            }

            @Override
            public void error(int responseCode, String s) {

            }
        });
    }


    public void initAdapter() {
        // The adapter wraps the same usersList object, which is why notifyDataSetChanged is enough
        // after adds and removes.
        adapter = new FriendsListAdapter(usersList, this, "0");
        friendRanking_lv.setAdapter(adapter);
    }

    public void addBackListener() {
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void jumpToDetailInformation() {
        friendRanking_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the usersList index, because this list
                // has no header row.
                String userId = usersList.get(position).userId;
                IntentUtils.jumpToPersonView(FriendRankingActivity.this, userId);
            }
        });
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
