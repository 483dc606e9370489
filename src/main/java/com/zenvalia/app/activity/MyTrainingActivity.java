/*
 * Shows the user's training plans in a swipe list, opens a plan's detail screen on tap, and lets a
 * swipe-revealed button leave a plan after a confirmation dialog. onCreate builds the views and
 * only then calls initData, which checks the network, requests the plan list and either fills the
 * shared list behind the adapter or shows the empty or no-network panel. Leaving a plan calls the
 * server, passes the plan's file prefix to FileUtils.deleteFile, removes the row and switches to
 * the empty panel when the last row goes. The no_content flag, set whenever the list is known to
 * be empty, decides whether a tap on that panel reloads.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.VideoListAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.VideoRequest;
import com.zenvalia.app.entity.TrainingVideo;
import com.zenvalia.app.swipemenu.SwipeMenu;
import com.zenvalia.app.swipemenu.SwipeMenuCreator;
import com.zenvalia.app.swipemenu.SwipeMenuItem;
import com.zenvalia.app.swipemenu.SwipeMenuLayout;
import com.zenvalia.app.swipemenu.SwipeMenuListView;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.RunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的训练计划列表
 *
 */
public class MyTrainingActivity extends BaseFragmentActivity implements
        OnClickListener {
    /**
     * Backing list shared by reference with the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the rows match it.
     */
    private List<TrainingVideo> list = new ArrayList<TrainingVideo>();
    private SwipeMenuListView my_video_list;
    /**
     * Page sent with the list request. It starts at 1 and the callback increments it only when it
     * is not 1, so each load in this class takes the page == 1 branch and replaces the list.
     */
    private int page = 1;
    private VideoRequest request;
    private LinearLayout linear_no_content;
    private TextView button_tianjia;
    private VideoListAdapter adapter;
    /**
     * Kept as a field so the cancel listener, built before the dialog exists, can dismiss the
     * dialog returned by showNoWifiHini.
     */
    private mAlertDialog alerdialog = null;
    private ImageView noNetWork;
    private TextView tv_hini;
    /**
     * True once the server has shown there are no plans; it stops taps on the empty panel from
     * reloading, and a non-null list response resets it.
     */
    boolean no_content = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traiattrning_video_list);
        initView();
        initData();
    }

    private void initView() {
        ((ImageView) findViewById(R.id.head_back)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.head_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("我的训练");
        linear_no_content = (LinearLayout) findViewById(R.id.linear_no_content);
        linear_no_content.setOnClickListener(this);
        button_tianjia = (TextView) findViewById(R.id.button_tianjia);
        button_tianjia.setOnClickListener(this);
        noNetWork = (ImageView) findViewById(R.id.noNetWork);
        tv_hini = (TextView) findViewById(R.id.tv_hini);
        tv_hini.setOnClickListener(this);
        adapter = new VideoListAdapter(list, this, 1);
        my_video_list = (SwipeMenuListView) findViewById(R.id.my_video_list);
        my_video_list.setVisibility(View.VISIBLE);
        my_video_list.setAdapter(adapter);

        // Every row gets one menu item, so index 0 in the menu click handler below is this red
        // "退出" button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25))); // 设置背景色
                // Converts 100 dp to pixels for the screen density so the button has the same
                // physical width on every device.
                deleteItem.setWidth(RunUtils.dip2px(MyTrainingActivity.this, 100)); // 设置宽
                deleteItem.setTitleSize(18); // 设置字体大小
                deleteItem.setTitle("退出"); // 设置文字
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        my_video_list.setMenuCreator(creator);
        my_video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyTrainingActivity.this, TrainingVideoDetailActivity.class);
                // The click position is used directly as the index into list, and the plan id goes
                // to the detail screen as the "planId" extra.
                intent.putExtra("planId",list.get(position).getPlanId());
                startActivity(intent);
            }
        });
        my_video_list.setmOnMenuItemClickListener2(new SwipeMenuListView.OnMenuItemClickListener2() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, final SwipeMenuLayout mTouchView, int index) {
                // Only index 0 exists, since the creator adds a single item.
                switch (index) {
                    case 0:

                        alerdialog = RunUtils.showNoWifiHini(MyTrainingActivity.this, 0,
                                "确定退出训练计划", "再想想", "确认",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The swiped row may be missing, so it is checked before
                                        // the menu slides shut; this returns the row to its normal
                                        // state when the user backs out.
                                        if (mTouchView != null) {
                                            mTouchView.smoothCloseMenu();
                                        }
                                        alerdialog.dismiss();
                                    }
                                }, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The plan id is turned into a string by appending "", and
                                        // the delete goes to "/train/delTrainPlan" on a new
                                        // request object.
                                        new VideoRequest()
                                                .addOrDeleteTrain(list.get(position).getPlanId() + "",
                                                        "/train/delTrainPlan", new CallJson() {

                                                            @Override
                                                            public void callJson(Object strResult) {
                                                                // position was captured when the menu was clicked
                                                                // and is read here after the server replies. The
                                                                // file prefix is the plan id followed by "_", and
                                                                // the directory is Constant.VIDEOS.
                                                                FileUtils.deleteFile(list.get(position).getPlanId() + "_",
                                                                        new File(Constant.VIDEOS));
                                                                // Removes by object, looked up at the captured
                                                                // position, then refreshes the adapter.
                                                                list.remove(list
                                                                        .get(position));
                                                                adapter.notifyDataSetChanged();
                                                                // Removing the last plan gives the same empty panel
                                                                // as an empty server result. no_content is set so
                                                                // taps on the panel do nothing.
                                                                if (list.size() == 0) {
                                                                    //标识数据空
                                                                    no_content = true;
                                                                    linear_no_content
                                                                            .setVisibility(View.VISIBLE);
                                                                    noNetWork
                                                                            .setImageResource(R.drawable.default2x);
                                                                    tv_hini.setText("您还没有加入任何训练计划!");
                                                                    button_tianjia.setVisibility(View.VISIBLE);
                                                                }
                                                            }

                                                        });

                                    }
                                });
                        break;

                }
            }
        });
    }

    /**
     * With no network the retry panel is shown and no_content is left unchanged, so a tap on the
     * panel calls initData again unless the list was already known to be empty.
     */
    private void initData() {
        // 检查网络
        if (RunUtils.isHasNetWork(this)) {
            // Shown before the request; the callback dismisses it first, whatever the outcome.
            showLoadingDialog();
            new VideoRequest()
                    .getTrainPlanList(page, "/train/getMyTrainPlanList",
                            new CallJson() {

                                @Override
                                public void callJson(Object strResult) {
                                    dismissDialog();
                                    // A null result dismisses the dialog but leaves the list and
                                    // panels as they were.
                                    if (strResult != null) {
                                        no_content = false;
                                        linear_no_content
                                                .setVisibility(View.GONE);
                                        @SuppressWarnings({"unchecked"})
                                        ArrayList<TrainingVideo> bean = (ArrayList<TrainingVideo>) strResult;
                                        if (bean != null && bean.size() > 0) {
                                            // Clearing on page 1 makes a retry replace the rows
                                            // instead of appending duplicates.
                                            if (page == 1) {
                                                list.clear();
                                            } else {
                                                page++;
                                            }
                                            list.addAll(bean);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            no_content = true;
                                            linear_no_content
                                                    .setVisibility(View.VISIBLE);
                                            noNetWork
                                                    .setImageResource(R.drawable.default2x);
                                            tv_hini.setText("您还没有加入任何训练计划!");
                                            button_tianjia
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });

        } else {
            // 无网络异常
            linear_no_content.setVisibility(View.VISIBLE);
            // In the no-network state the panel is for retrying, so the add button is hidden.
            button_tianjia.setVisibility(View.GONE);
            noNetWork.setImageResource(R.drawable.no_network);
            tv_hini.setText("网络异常\n点击重试");
        }

    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        // Handles the views registered with this in initView.
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.button_tianjia:
                // The add button finishes this screen and returns to the previous one.
                finish();
                break;
            case R.id.linear_no_content:
            case R.id.tv_hini:
                // Example: after a failed network check no_content is still false, so a tap
                // reloads; after the server returned no plans it is true, so the tap is ignored.
                if (!no_content) {
                    initData();
                }
                break;
        }
    }
}
