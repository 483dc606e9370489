/*
 * Shows one news article, identified by the "id" intent extra, with its praise and reply counts, a
 * paged comment list, comment and reply input, and a share panel. Each server call goes through
 * NewsData. Its result is posted to the handler as a Message whose what code picks the UI update,
 * so the shared fields are changed from the handler's thread. The praise count request in onCreate
 * supplies the article URL to the adapter. When the adapter's web content reports onPageFinished,
 * the hidden views are shown and the first comment page is fetched. Load-more pages then use the
 * id of the last loaded comment as the cursor.
 */
package com.zenvalia.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.NewsDetail_Adapter;
import com.zenvalia.app.callback.ItemClick;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.On_Click;
import com.zenvalia.app.callback.ShareWeibo;
import com.zenvalia.app.callback.WebViewReselt;
import com.zenvalia.app.custom.SharePopupWindow;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.NewsData;
import com.zenvalia.app.entity.NewComment;
import com.zenvalia.app.entity.NewsZanAndReply;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.refreshview.RefreshLoadMoreLayout;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseFragmentActivity implements PlatformActionListener,
        ShareWeibo, WebViewReselt, ItemClick, On_Click, RefreshLoadMoreLayout.CallBack {
    NewsDetail_Adapter adapter;
    EditText group_discuss;
    LinearLayout newsZan;
    NewsZanAndReply newsZanAndReply;
    private TextView head_other;
    private ImageView img_back;
    private TextView txt_title;
    private RecyclerView mRecyclerView;
    private RefreshLoadMoreLayout mRefreshLoadMoreLayout;
    private ImageView zan_img;
    private TextView zan_text;
    /**
     * Mirrors getIsPraise from the last count response: 0 means the user has not praised the
     * article, 1 means they have; onPraisChecked reads it to decide what the praise button does.
     */
    private int isZan = 0;

    /**
     * Stays true until the first count response, so adapter.setURLData runs once; later count
     * refreshes after a comment, delete or praise only update the counts.
     */
    private boolean isResih = true;

    String messageId;
    String urlString;
    private String imageurl;
    NewsData newsData;

    /**
     * Paging cursor: lastId is the id of the last loaded comment, and slide "0" replaces the list
     * while "1" appends to it (see handler case 1).
     */
    String lastId = "0";
    String slide = "0";
    /**
     * Passed to the adapter by setNewCommentData; positions from adapter item clicks index into
     * this list, so it must stay in the adapter's order.
     */
    List<NewComment> newCommentList = new ArrayList<NewComment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);
        // Registers this activity as the WebViewReselt receiver in the shared ListenerManager, so
        // onPageFinished, onTitleSuc and onImageSuc are delivered here.
        ListenerManager.getInstance().setWebViewReselt(this);
        initView();
        // Must run before getZanAndReplyCount, which sends the messageId read here.
        getIntentData();
        getZanAndReplyCount();
        resetEditText();
    }

    void initView() {
       mRecyclerView = (RecyclerView) findViewById(R.id.webView_RecyclerView);
        // Kept invisible until onPageFinished makes it visible.
        mRecyclerView.setVisibility(View.INVISIBLE);
        txt_title = (TextView) findViewById(R.id.head_title);
        txt_title.setText("文章详情");
        img_back = (ImageView) findViewById(R.id.head_back);
        head_other = (TextView) findViewById(R.id.head_other);
        head_other.setBackgroundResource(R.drawable.caozuo);
        // The share button stays hidden until onPageFinished, so sharing only starts once the page
        // has loaded.
        head_other.setVisibility(View.GONE);
        head_other.setOnClickListener(this);
        zan_img = (ImageView) findViewById(R.id.webview_zan_img);
        zan_text = (TextView) findViewById(R.id.webview_zan_text);
        group_discuss = (EditText) findViewById(R.id.near_ed);
        mRefreshLoadMoreLayout = (RefreshLoadMoreLayout) findViewById(R.id.news_pullRefresh);
        newsZan = (LinearLayout) findViewById(R.id.friend_upvote);
        newsZan.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new NewsDetail_Adapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListenr(this);
        adapter.setOnPageReply(this);
        adapter.setOnPageZan(this);

        newsData = new NewsData();
        // Any touch on the list hides the keyboard and returns the input to plain comment mode;
        // returning false lets the list still scroll.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideInput(NewsDetailActivity.this, v);
                resetEditText();
                return false;
            }
        });
        // Pull-to-refresh is turned off and load-more is on, so paging reaches onLoadMore.
        mRefreshLoadMoreLayout.init(new RefreshLoadMoreLayout.Config(this)
                .canRefresh(false)
                .canLoadMore(true)
                .showLastRefreshTime(HomePage.class, "MM-dd  HH:mm")
                .multiTask());
        // Dismissed in onPageFinished, or right away in getIntentData when there is no network.
        showLoadingDialog();
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);

    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.head_other:
                shareOrCollection();
                break;
        }
    }

    //自定义分享，用户收藏使用
    private String imagePath;
    /**
     * Filled only by onTitleSuc with a non-null title.
     */
    private String shareTitle;
    private String shareUrl;

    /**
     * Opens the share popup. The extra data passed to it is JSON of the form
     * {"bizKey":messageId,"url":urlString}. The image is the intent's ImageUrl when one was given,
     * otherwise imagePath from the count response.
     */
    private void shareOrCollection() {
        Map<String, Object> map = new HashMap<>();
        map.put("bizKey",messageId);
        map.put("url",urlString);
        String extData = new Gson().toJson(map);
        SharePopupWindow share = new SharePopupWindow(this,7,extData);
        // Lets the popup report through isWeibo whether Weibo was chosen; handler case 100 reads
        // that flag.
        ListenerManager.getInstance().setShareWeibo(this);
        share.setPlatformActionListener(this);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareTitle);
        params.setTitleUrl(shareUrl);
        params.setText(shareTitle);
        if (imageurl!=null){
            params.setImageUrl(imageurl);
        }else {
            params.setImageUrl(imagePath);
        }
        params.setSite("示例运动");
        params.setSiteUrl("www.sportsapp.example");
        params.setShareType(Platform.SHARE_WEBPAGE);
        share.initShareParams(params);
        share.showShareWindow();
        share.showAtLocation((View) findViewById(R.id.relative),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
    @Override
    public void onCancel(Platform plat, int action) {
        // ShareSDK outcomes become handler codes: 100 complete, 101 error, 102 cancel. The toasts
        // are then shown from the handler.
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        handler.sendEmptyMessage(100);
    }

    @Override
    public void onError(Platform plat, int action, Throwable throwable) {
        throwable.printStackTrace();
        handler.sendEmptyMessage(101);
    }

    /**
     * When true, a completed share shows "success" only if the Weibo app is not installed
     * (Utils.isAvilible on "com.sina.weibo").
     */
    private boolean isWeibo = false;
    @Override
    public void isWeibo(boolean boo) {
        isWeibo = boo;
    }

    /**
     * Created with no Looper argument during activity construction, so it is bound to the thread
     * that builds the activity. Every NewsData callback and share callback funnels through here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Case 0 is the count response. It also supplies the share URL, the share
                    // image path and the article URL.
                    newsZanAndReply = JsonUtils.getEntityByJson((String) msg.obj, NewsZanAndReply.class);
                    shareUrl = newsZanAndReply.getShareUrl();
                    imagePath = Utils.getSpliceURL(newsZanAndReply.getImgPath());
                    urlString = newsZanAndReply.getUrl();
                    if (isResih) {
                        adapter.setURLData(urlString);
                        isResih= false;
                    }
                    adapter.setZanAndReplyData(newsZanAndReply);

                    // isPraise 0 enables the praise button with the empty icon; any other value
                    // disables it and shows the selected icon.
                    if (newsZanAndReply.getIsPraise() == 0) {
                        newsZan.setClickable(true);
                        zan_img.setImageResource(R.drawable.webview_zan_null);
                        zan_text.setTextColor(getResources().getColor(R.color.four_fonts));
                        isZan = 0;
                    } else {
                        newsZan.setClickable(false);
                        zan_img.setImageResource(R.drawable.webview_zan_select);
                        zan_text.setTextColor(getResources().getColor(R.color.shoucang_delete));
                        isZan = 1;
                    }
                    // Rebinds the praise click handler with the isZan value just set.
                    onPraisChecked(isZan);
                    break;
                case 1:
                    String json = (String) msg.obj;
                    // Ends the load-more state before the response is checked, so a failed page
                    // still stops the loading indicator.
                    mRefreshLoadMoreLayout.onload();
                    // A response of "faild" or one StringUtil.isInteger accepts is not parsed, and
                    // the list stays as it was.
                    if (!json.equals("faild") && !StringUtil.isInteger(json)) {
                        // Example: 10 comments loaded, then a load-more page of 10 grows the list
                        // to 20; an empty or null page shows "no more comments" and leaves 20.
                        if (slide.equals("0")) {
                            newCommentList = JsonUtils.fromJsonArray((String) msg.obj, NewComment.class);
                        } else {
                            if (JsonUtils.fromJsonArray((String) msg.obj, NewComment.class) == null || JsonUtils.fromJsonArray((String) msg.obj, NewComment.class).size() == 0) {
                                ToastUtil.showShort("没有更多评论");
                            } else {
                                newCommentList.addAll(JsonUtils.fromJsonArray((String) msg.obj, NewComment.class));
                            }
                        }
                        adapter.setNewCommentData(newCommentList);
                    }

                    break;
                case 2:
                    getZanAndReplyCount();
                    resetEditText();
                    // msg.obj is the JSON built locally in addNewComment, so the new comment
                    // appears at the top without reloading the page.
                    newCommentList.add(0, JsonUtils.getEntityByJson(msg.obj.toString(), NewComment.class));
                    adapter.setNewCommentData(newCommentList);
                    mRecyclerView.scrollToPosition(2);
                    break;
                case 3:
                    resetEditText();
                    getZanAndReplyCount();
                    // arg1 is the position deleteNewComment carried from the clicked item.
                    newCommentList.remove(msg.arg1);
                    adapter.refreshData();
                    break;
                case 4:
                    String json1 = (String) msg.obj;
                    // A successful praise reloads the counts, and case 0 then sets the button
                    // state from the server's isPraise.
                    if (!json1.equals("faild") && !StringUtil.isInteger(json1)) {
                        getZanAndReplyCount();
                    }
                    break;
                case 100:
                    if (isWeibo){
                        if (!Utils.isAvilible(NewsDetailActivity.this,"com.sina.weibo")){
                            ToastUtil.showShort("分享成功");
                        }
                    }else {
                        ToastUtil.showShort("分享成功");
                    }
                    break;
                case 101:
                    Toast.makeText(NewsDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(NewsDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Only hides the loading dialog and shows the no_wifi view when offline; onCreate still sends
     * the count request afterwards.
     */
    public void getIntentData() {
        imageurl = getIntent().getStringExtra("ImageUrl");
        messageId = getIntent().getStringExtra("id");
        if (!RunUtils.isHasNetWork(this)) {
            dismissDialog();
            findViewById(R.id.no_wifi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_wifi).setVisibility(View.GONE);
        }
    }

    /**
     * 获取发现详情的点赞和回复数量
     */
    public void getZanAndReplyCount() {
        // Only responses that are neither "faild" nor an integer are posted, so a failed count
        // request leaves the screen unchanged.
        newsData.updateNewBrowse(messageId, new NewsData.CallJSON() {
            @Override
            public void callJSON(String json) {
                if (!json.equals("faild") && !StringUtil.isInteger(json)) {
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = json;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 分页查询
     */
    public void getNewComment(String id, String lastId, String slide) {
        // Requests one page for messageId with the given cursor. Every response, failures
        // included, is posted as code 1 so the load state always ends.
        newsData.getNewComment(messageId, lastId, slide, new NewsData.CallJSON() {
            @Override
            public void callJSON(String json) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Returns the input to top-level comment mode: the hint and text are reset, and
     * addSendListener(0, ...) replaces any reply target.
     */
    public void resetEditText() {
        group_discuss.setHint("添加一条评论吧...");
        group_discuss.setText("");
        group_discuss.setHintTextColor(Color.GRAY);
        addSendListener(0, null, null, null);
    }

    /**
     * pos goes along in arg1, so handler case 3 removes that index from newCommentList.
     */
    public void deleteNewComment(String replyId, final int pos) {
        newsData.deleteNewComment(replyId, new NewsData.CallJSON() {
            @Override
            public void callJSON(String json) {
                Message message = handler.obtainMessage();
                message.what = 3;
                message.obj = json;
                message.arg1 = pos;
                handler.sendMessage(message);
            }
        });
    }

    public void updateNewPraise() {
        newsData.updateNewPraise(messageId, new NewsData.CallJSON() {
            @Override
            public void callJSON(String json) {
                Message message = handler.obtainMessage();
                message.what = 4;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Each call installs a new editor action listener, replacing the previous one, with the reply
     * target captured as finals. On the IME send action, blank or whitespace-only text shows a
     * prompt instead of posting.
     */
    public void addSendListener(final int isReply, final String replyName, final String replyUserId, final String replyId) {
        group_discuss.setFocusable(true);
        group_discuss.setEnabled(true);
        group_discuss.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(group_discuss.getText().toString().trim())) {
                        if (isReply == 1) {
                            ToastUtil.showShort("请输入回复内容");
                        } else {
                            ToastUtil.showShort("请输入评论内容");
                        }
                    } else {
                        addNewComment(isReply, group_discuss.getText().toString().trim(), replyName, replyUserId, replyId);
                    }
                }
                return false;
            }
        });
    }


    /**
     * On success, builds the comment locally from the server's insertId and the current UserInfo;
     * the reply fields are added only when isReply is 1. A JSONException is printed and nothing is
     * posted.
     */
    public void addNewComment(final int isReply, final String content, final String replyName, final String replyUserId, final String replyId) {
        newsData.addNewComment(messageId, content, replyUserId, replyId, new NewsData.CallJSON() {
            @Override
            public void callJSON(String json) {
                if (!json.equals("faild") && !StringUtil.isInteger(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject object = new JSONObject();
                        object.put("id", jsonObject.getString("insertId"));
                        object.put("content", content);
                        object.put("userId", UserInfo.getInstance().getUserId());
                        // Seconds as a string, e.g. 1234567890 ms becomes "1234567".
                        object.put("createDateTime", System.currentTimeMillis() / 1000 + "");
                        object.put("pic", UserInfo.getInstance().getPicture());
                        object.put("userName", UserInfo.getInstance().getNickName());
                        if (isReply == 1) {
                            object.put("replyName", replyName);
                            object.put("replyUserId", replyUserId);
                            object.put("isreply", "1");
                        } else {
                            object.put("isreply", "0");
                        }
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = object.toString();
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * listview item 点击事件
     */
    public void addListViewListener(final int position) {
        // Tapping someone else's comment switches the input to reply mode for that author; tapping
        // one's own comment asks to confirm deletion.
        if (!newCommentList.get(position).getUserId().equals(UserInfo.getInstance().getUserId())) {
            group_discuss.requestFocus();
            group_discuss.setHintTextColor(Color.GRAY);
            Utils.closeBoard(this);
            group_discuss.setHint("回复:" + newCommentList.get(position).getUserName());
            addSendListener(1, newCommentList.get(position).getUserName(), newCommentList.get(position).getUserId(), newCommentList.get(position).getId());
        } else {
            new mAlertDialog(this).builder()
                    .setTitle("确定要删除吗？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured when the dialog is built and is used both for
                            // the comment id and for the later removal index.
                            deleteNewComment(newCommentList.get(position).getId(), position);
                        }
                    })
                    .show();
        }
    }

    /*  activity触屏时隐藏键盘*/
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;
        if (getCurrentFocus() != null) {
            resetEditText();
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            b = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            b = super.onTouchEvent(event);
        }
        return b;
    }

    @Override
    public void onTitleSuc(String titleContent) {
        // A null title is ignored, so the previous share title is kept.
        if (titleContent!=null){
            shareTitle = titleContent;
        }

    }

    @Override
    public void onImageSuc(String imgUrl) {

    }

    @Override
    public void callItemClick(int pos) {
        addListViewListener(pos);
    }

    @Override
    public void onRefresh() {
        // Resetting both cursor fields makes case 1 replace the list with the first page.
        lastId = "0";
        slide = "0";
        getNewComment(messageId, lastId, slide);
    }

    @Override
    public void onLoadMore() {
        // Uses the last comment's id as the cursor; with an empty list it sends "0", but slide "1"
        // still makes case 1 append.
        if (newCommentList.size() == 0) {
            lastId = "0";
        } else {
            lastId = newCommentList.get(newCommentList.size() - 1).getId();
        }
        slide = "1";
        getNewComment(messageId, lastId, slide);
    }

    @Override
    public void getNotWorkStatus(int status) {
        super.getNotWorkStatus(status);

    }

    /**
     * Replaces the click listener set on newsZan in initView. Only when is_zan was 0 does a tap
     * update the view at once, before the server answers: it sends the praise, disables the button
     * and adds one to the shown count locally, e.g. "12" becomes "13".
     */
    public void onPraisChecked(final int is_zan) {
        newsZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_zan== 0) {
                    updateNewPraise();
                    newsZan.setClickable(false);
                    zan_img.setImageResource(R.drawable.webview_zan_select);
                    zan_text.setTextColor(getResources().getColor(R.color.shoucang_delete));
                    if (newsZanAndReply==null){
                        newsZanAndReply = new NewsZanAndReply();
                    }
                    newsZanAndReply.setPraiseCount(Integer.parseInt(newsZanAndReply.getPraiseCount())+1+"");

                    mRecyclerView.requestFocus();
                    adapter.setZanAndReplyData(newsZanAndReply);
                }
            }
        });
    }

    @Override
    public void onPageFinished() {
        // Shows the comment area, share button and praise button, then loads the first comment
        // page with cursor "0" and slide "0".
        dismissDialog();
        mRecyclerView.setVisibility(View.VISIBLE);
        head_other.setVisibility(View.VISIBLE);
        findViewById(R.id.pinglun).setVisibility(View.VISIBLE);
        findViewById(R.id.uhutput_zan).setVisibility(View.VISIBLE);
        mRefreshLoadMoreLayout.setVisibility(View.VISIBLE);
        newsZan.setVisibility(View.VISIBLE);
        group_discuss.clearFocus();
        getNewComment(messageId, "0", "0");
    }

    @Override
    public void onPageZan() {
        // Praise from inside the adapter sends the request directly without the button's local
        // update; case 4 refreshes the counts on success.
        updateNewPraise();
    }

    @Override
    public void onPageReply() {
        // Focuses the input and returns it to top-level comment mode, the same reset as
        // resetEditText.
        group_discuss.requestFocus();
        Utils.closeBoard(this);
        group_discuss.setHint("添加一条评论吧...");
        group_discuss.setText("");
        group_discuss.setHintTextColor(Color.GRAY);
        addSendListener(0, null, null, null);
    }
}
