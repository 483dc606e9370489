/*
 * Shows a paged list of check-in records for the training plan whose id arrives in the
 * "trainPlanId" intent extra. onCreate builds the views and an adapter over one shared list, then
 * initData requests page 1. Pull-to-refresh goes back to page 1, and load-more asks for the next
 * page only when every page loaded so far was full. Each request's callback posts its raw response
 * to the Handler field, which parses it, replaces or appends to the list, rolls the page back on
 * failure and stops the list's loading indicators. The activity registers itself with
 * ListenerManager on create and clears that registration on destroy only if it is still the
 * registered one.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.PunchclockAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.adapterViewClick;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.entity.PunchclockEntity;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户打卡界面
 */
public class PunchclockActivity extends BaseFragmentActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, adapterViewClick {

    private XListView punchc_listView;
    private PunchclockAdapter adapter;
    private List<PunchclockEntity.PunchcBean> list; // 数据集合
    private ContributionData contData;
    private int page = 1;
    private String trainPlanId;
    private ImageView detailed_back;
    private TextView head_title; // 标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punchclock_activity);
        // Registered here and cleared in onDestroy, so ListenerManager does not keep pointing at a
        // finished activity.
        ListenerManager.getInstance().setPositionClick(this);
        initView();
        // The list from initView and the adapter must both exist before initData starts a request,
        // because the handler fills that list and notifies this adapter.
        setAdapte();
        initData();
        punchc_listView.setPullLoadEnable(true);
        punchc_listView.setPullRefreshEnable(true);
        punchc_listView.setXListViewListener(this);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // The handler clears and refills this same instance rather than replacing it, so the
        // adapter built in setAdapte keeps seeing current data.
        list = new ArrayList<PunchclockEntity.PunchcBean>();
        punchc_listView = (XListView) findViewById(R.id.hadou_list);
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setVisibility(View.VISIBLE);
        head_title.setText("用户打卡");
        detailed_back = (ImageView) findViewById(R.id.head_back);
        detailed_back.setVisibility(View.VISIBLE);
        detailed_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        punchc_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position 0 is the list header, so data items start at 1
                if (position > 0 && position <= list.size()) {
                    String userId = list.get(position - 1).getUserId();
                    IntentUtils.jumpToPersonView(PunchclockActivity.this, userId);
                }

            }
        });

    }

    /**
     * Required by the implemented interface; row clicks go to the anonymous listener set in
     * initView, not to this method.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    /**
     * 数据初始化
     */
    private void initData() {
        // getStringExtra gives null when the extra is absent, and that value is passed on to every
        // request unchanged.
        trainPlanId = getIntent().getStringExtra("trainPlanId");
        // The dialog is dismissed by the handler on both the failure and the success paths.
        showLoadingDialog();
        getPunchclist(trainPlanId, page);
    }

    /**
     * 获取打卡数据
     *
     * @param trainPlanId
     * @param page
     */
    public void getPunchclist(String trainPlanId, int page) {
        contData = new ContributionData();
        contData.getPunchclock(trainPlanId, page,
                new ContributionData.CallJson() {

                    @Override
                    public void callJson(Object json) {

                        // Forwarding through handle makes the list and adapter changes run on the
                        // thread that created the Handler, the one running the activity.
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = 0;
                        handle.sendMessage(msg);

                    }
                });
    }

    private void setAdapte() {

        adapter = new PunchclockAdapter(list, this);
        punchc_listView.setAdapter(adapter);
    }

    /**
     * 停止下拉刷新
     */
    private void onLoad() {

        punchc_listView.onLoad();
    }

    @Override
    public void onRefresh() {
        try {
            // Resetting to 1 makes the handler clear the list and replace its contents instead of
            // appending to it.
            page = 1;
            getPunchclist(trainPlanId, page);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMore() {
        // More pages are assumed only when the list holds at least page*10 items, which means
        // every page came back with 10. Example: page 2 with 20 items gives 20 > 19, so page 3 is
        // requested; with 17 items only the footer indicator is stopped.
        if (list.size() > page * 10 - 1) {
            page++;
            getPunchclist(trainPlanId, page);
        } else {
            onLoad();
        }

    }

    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 获取打卡数据
                    String _json = (String) msg.obj;
                    // On the "faild" response a load-more gives its page back, so the next pull
                    // asks for the same page again.
                    if (_json.equals("faild")) {
                        dismissDialog();
                        if (page > 1) {
                            page--;
                        }
                        ToastUtil.showShort(R.string.fmt_iap_err);
                    } else {
                        try {
                            PunchclockEntity punchcEntity = null;
                            JSONObject object = new JSONObject(_json.toString());
                            String code = object.getString("code");
                            // Code 1000 means success; any other code shows the server's "msg"
                            // text and rolls back the page like a failure.
                            switch (Integer.parseInt(code)) {
                                case 1000:
                                    punchcEntity = JsonUtils.getEntityByJson(
                                            _json.toString(),
                                            PunchclockEntity.class);
                                    // An empty or missing data array leaves the list as it is and
                                    // only shows a toast.
                                    if (punchcEntity.getData() == null
                                            || punchcEntity.getData().size() == 0) {
                                        ToastUtil.showShort("暂无更多数据");
                                    } else {
                                        // Page 1 (the first load or a refresh) replaces the
                                        // contents, and later pages are appended after the
                                        // existing rows.
                                        if (page == 1) {
                                            list.clear();
                                            list.addAll(punchcEntity.getData());
                                        } else {
                                            list.addAll(list.size(),
                                                    punchcEntity.getData());
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    if (page > 1) {
                                        page--;
                                    }
                                    ToastUtil.showShort(object.getString("msg"));
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after every response, so the refresh header and the load-more footer
                    // stop spinning whatever the outcome.
                    onLoad();
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(int type, int position) {

    }

    @Override
    public void onPositionClick(int position) {

    }

    @Override
    protected void onDestroy() {
        // Only clears the registration if it still points here, so a newer activity's listener is
        // not removed.
        if (ListenerManager.getInstance().getPositionClick() == this) {
            ListenerManager.getInstance().setPositionClick(null);
        }
        super.onDestroy();
    }
}
