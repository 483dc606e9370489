/*
 * Shows one user's live replay list in a pull-to-refresh, load-more XListView, paged by page and
 * size. onCreate reads the "userId" extra, builds the views and calls getData, which asks
 * LiveHttpHelper for one page and posts the raw result to handle. The handler updates the list and
 * chooses between the no-content panel, the network panel and the list: an empty string counts as
 * a failed request and a JSON list with no items as no replays. onRefresh resets to page 1, and
 * onLoadMore advances only when the loaded items fill every page so far, with handle rolling page
 * back when a later page fails.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.LiveWatchListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.model.LiveWatch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBlackActivity extends BaseFragmentActivity implements XListView.IXListViewListener {

    String userId;
    XListView xListView;
    RelativeLayout wifi_nomal;
    RelativeLayout null_nomal;
    /**
     * 直播回放列表
     */
    List<LiveWatch> liveWatchlist;
    LiveWatchListAdapter adapter;
    private TextView title,nomal;
    private ImageView img_back;

    /**
     * One-based; the handler treats page 1 as a replacement of the whole list and later pages as
     * appends.
     */
    int page = 1;
    /**
     * Page size; onLoadMore also pages by it.
     */
    int size = 10;
    boolean isLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punchclock_activity);
        // Any exception from setup or the first request is printed and swallowed, leaving the
        // screen as far as it got.
        try {
            setUserId();
            initView();
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUserId() {
        userId = this.getIntent().getStringExtra("userId");
    }

    public void initView() throws Exception {
        View headview = findViewById(R.id.detailed_head);
        title = (TextView) headview.findViewById(R.id.head_title);
        title.setText("直播回放");
        wifi_nomal= (RelativeLayout) findViewById(R.id.wifinomal);
        null_nomal= (RelativeLayout) findViewById(R.id.nullnomal);
        nomal= (TextView) findViewById(R.id.intent_hot);
        nomal.setText("还没有回放，赶快去直播吧！");
        img_back = (ImageView) headview.findViewById(R.id.head_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        xListView = (XListView) findViewById(R.id.hadou_list);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        liveWatchlist = new ArrayList<LiveWatch>();
        adapter = new LiveWatchListAdapter(liveWatchlist, this);
        xListView.setAdapter(adapter);

    }

    public void getData() throws Exception {
        LiveHttpHelper.getInstance().getUserVodList(userId, page, size, new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                // Posting through handle moves the list and panel updates onto the thread that
                // created handle.
                Message msg = new Message();
                msg.obj = result;
                msg.what = 0;
                handle.sendMessage(msg);
            }
        });


    }
    /**
     * Built with no Looper argument, so it binds to the looper of the thread creating the
     * activity, the main thread.
     */
    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Stops the refresh and load-more indicators before any outcome is handled.
                    onLoad();
                    try {
                        // A non-empty first page clears the old items and parses the list once
                        // just to check for an empty result, which hides the list and shows the
                        // no-content panel.
                        if (page == 1 && !TextUtils.isEmpty((String) msg.obj)) {
                            liveWatchlist.clear();
                            JSONObject jsonObject = new JSONObject(( String ) msg.obj);
                            List<LiveWatch> list = JsonUtils.fromJsonArray(
                                    jsonObject.getString("list"),
                                    LiveWatch.class);
                            null_nomal.setVisibility(View.GONE);
                            if(list.size()==0){
                                wifi_nomal.setVisibility(View.GONE);
                                null_nomal.setVisibility(View.VISIBLE);
                                xListView.setVisibility(View.GONE);
                            }

                        }
                        // An empty result on page 1 clears the list and shows the network panel.
                        if (page == 1&& TextUtils.isEmpty((String) msg.obj)) {
                            liveWatchlist.clear();
                            adapter.notifyDataSetChanged();
                            wifi_nomal.setVisibility(View.VISIBLE);
                            null_nomal.setVisibility(View.GONE);
                        }
                        // An empty result on a later page undoes onLoadMore's increment, e.g. a
                        // failed page 3 sets page back to 2 so the next load-more asks for page 3
                        // again.
                        if (page > 1 && TextUtils.isEmpty((String) msg.obj)) {
                            page--;
                        }
                        // Appends the parsed items; on page 1 the list was cleared above, so this
                        // replaces it.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            JSONObject jsonObject = new JSONObject(
                                    ( String ) msg.obj);
                            List<LiveWatch> list = JsonUtils.fromJsonArray(
                                    jsonObject.getString("list"),
                                    LiveWatch.class);
                            wifi_nomal.setVisibility(View.GONE);
                            xListView.setVisibility(page == 1 && list.size() == 0 ? View.GONE : View.VISIBLE);
                            liveWatchlist.addAll(list);
                            adapter.notifyDataSetChanged();
                            isLoad = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error rolls back a later page the same way, and on page 1 shows
                        // the network panel only when nothing is already listed.
                        if (page > 1) {
                            page--;
                        } else if (liveWatchlist.isEmpty()) {
                            wifi_nomal.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    private void onLoad() {
        xListView.onLoad();
    }

    @Override
    public void onRefresh() {
        try {
            // A refresh always restarts from page 1, which makes the handler clear and replace the
            // list.
            page = 1;
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMore() {
        try {
            // Asks for the next page only when every loaded page was full, e.g. on page 2 with
            // size 10 at least 20 items are needed to request page 3; a shorter list means the
            // last page came back partial.
            if (liveWatchlist.size() > page * size - 1) {
                page++;
                getData();
            } else {
                onLoad();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
