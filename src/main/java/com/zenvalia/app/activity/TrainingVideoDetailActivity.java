/*
 * Shows one training plan: a header with the selected video's details, horizontal lists of the
 * plan's videos and recent members, and a paged comment list below, with download, play, share and
 * back actions. The plan id and a selection type come from the intent. initData fetches the plan,
 * from getNotWorkStatus or the video-finish callback, and feeds fillView, which picks the video at
 * position and hands it to setViewData. Downloads go through start, which checks storage
 * permission, then runs RxDownload and reports progress to setDownLoadStatus. Leaving or switching
 * videos mid-download goes through onKeyDownFinish, which asks before cancelling.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.CommentAdapter;
import com.zenvalia.app.adapter.CourseAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.VideoFinishCallBack;
import com.zenvalia.app.custom.HorizontalListView;
import com.zenvalia.app.custom.RoundProgressBar;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.VideoRequest;
import com.zenvalia.app.download.DownloadController;
import com.zenvalia.app.entity.PlanInfoBean;
import com.zenvalia.app.entity.TrainingComment;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.adapter.MembersListAdapter;
import com.zenvalia.uhutilvb.presenters.customviews.LiveSharePopWindow;
import com.zenvalia.uhutilvb.presenters.model.MemberInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Implements the item-click, share, video-finish and XListView callbacks itself, so one instance
 * receives list taps, share results, plan refreshes and comment paging.
 */
public class TrainingVideoDetailActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PlatformActionListener, VideoFinishCallBack, XListView.IXListViewListener {
    private HorizontalListView listView1;
    private HorizontalListView listView2;
    private CourseAdapter adapter1;
    private MembersListAdapter adapter2;
    private VideoRequest request;
    /**
     * Backs adapter2. fillView refills it with at most 9 members, and onItemClick relies on that
     * cap.
     */
    private List<MemberInfo> userList = new ArrayList<>();
    /**
     * Backs adapter1 and is the list that position and downLoadPosition index into. fillView and
     * selectCourse also keep each item's select flag here.
     */
    private List<PlanInfoBean.videos> videosList = new ArrayList<>();
    private List<TrainingComment> commentList = new ArrayList<>();
    private CommentAdapter recAdapter;
    private XListView listView3;
    /**
     * Next comment page to request. It is reset to 1 by initData and advanced only after a
     * non-empty page arrives.
     */
    private int pageNo = 1;
    private RoundProgressBar roundProgressBar1l;
    private TextView btn_download, course_title, tv_people_count, course_zhangjie;
    private RelativeLayout relative_progress_bar;
    private RatingBar my_courseDetail_ratingBar;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    private ImageView myCourseBg;
    /**
     * Holds 0 when the intent carries no planId, because getIntentData reads it with a default of
     * 0.
     */
    private int planId;
    /**
     * Index into videosList of the video shown in the header. Clicks, downloads and playback all
     * read the video at this index.
     */
    private int position;
    /**
     * Stays null until the first plan response parses. getNotWorkStatus uses that to decide
     * whether to load, and several click handlers use it to do nothing.
     */
    private PlanInfoBean info = null;
    public String shareUrl = null;
    private Drawable dw;
    /**
     * Either 0, which lets the plan's own showVid choose the video, or a vid to select directly.
     */
    private int type = 0;
    ///下载
    private int downLoadPosition = 0;
    /**
     * Both are set in startDownload. fileName is later rewritten to the full renamed path by
     * downFinish.
     */
    String fileName, downLoadUrl;
    private RxDownload mRxDownload;
    private Disposable mDisposable;
    private DownloadController mDownloadController;
    private mAlertDialog alerdialog = null;
    /**
     * Set by execute so the next fillView can skip resetting the header while a download runs.
     */
    private boolean isRefresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_video_detail);
        // initView must run before initDownloadInfo, which wraps roundProgressBar1l. Any exception
        // here is only printed, so the screen can open half set up.
        try {
            // Registers this activity so execute is called back when a video finishes, which
            // triggers a reload.
            ListenerManager.getInstance().setVideoFinishCallBack(this);
            initView();
            getIntentData();
            initDownloadInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取数据
    private void getIntentData() throws DbException {
        // A missing extra gives 0, which fillView treats as "use the plan's showVid".
        type = getIntent().getIntExtra("type",0);
        planId = getIntent().getIntExtra("planId", 0);
    }

    //初始化试图
    private void initView() {
        // The head layout becomes a header row of listView3, so everything in it scrolls with the
        // comments. Its views are looked up on head, not on the activity.
        View head = LayoutInflater.from(this).inflate(R.layout.training_video_detail_head, null);
        dw = getResources().getDrawable(R.drawable.btn_download);
        // Compound drawables are not drawn without bounds, so the drawable is sized to its own
        // minimum size before setViewData attaches it.
        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
        ImageView btn_back = (ImageView) head.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        ImageView btn_share = (ImageView) head.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        btn_download = (TextView) findViewById(R.id.btn_download);
        btn_download.setOnClickListener(this);
        relative_progress_bar = (RelativeLayout) findViewById(R.id.relative_progress_bar);
        roundProgressBar1l = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
        roundProgressBar1l.setOnClickListener(this);
        TextView start_course = (TextView) findViewById(R.id.btn_start);
        start_course.setOnClickListener(this);
        tv_people_count = (TextView) head.findViewById(R.id.tv_people_count);
        //上方
        myCourseBg = (ImageView) head.findViewById(R.id.myCourseBg);
        //list
        adapter1 = new CourseAdapter(videosList, this);
        listView1 = (HorizontalListView) head.findViewById(R.id.listview1);
        listView1.setOnItemClickListener(this);
        listView1.setAdapter(adapter1);

        // deviceWidth comes from the base activity. The 1 is passed through to MembersListAdapter
        // unchanged.
        adapter2 = new MembersListAdapter(this, userList, 1, deviceWidth);
        listView2 = (HorizontalListView) head.findViewById(R.id.listview2);
        listView2.setOnItemClickListener(this);
        listView2.setAdapter(adapter2);

        //评论xlisview,
        recAdapter = new CommentAdapter(commentList, this);
        listView3 = (XListView) findViewById(R.id.listView3);
        listView3.setOnItemClickListener(this);
        listView3.addHeaderView(head);
        listView3.setXListViewListener(this);
        // Only load-more paging is enabled. onLoadMore fetches the next page, and onRefresh has no
        // body.
        listView3.setPullRefreshEnable(false);//设置刷新
        listView3.setPullLoadEnable(true);
        listView3.setAdapter(recAdapter);

        course_title = (TextView) head.findViewById(R.id.course_detail_title);
        //中间
        course_zhangjie = (TextView) head.findViewById(R.id.course_zhangjie);
        tv1 = (TextView) head.findViewById(R.id.text1);
        tv2 = (TextView) head.findViewById(R.id.text2);
        tv3 = (TextView) head.findViewById(R.id.text3);
        tv4 = (TextView) head.findViewById(R.id.text4);
        my_courseDetail_ratingBar = (RatingBar) head.findViewById(R.id.my_courseDetail_ratingBar);

        tv5 = (TextView) head.findViewById(R.id.text5);
        tv6 = (TextView) head.findViewById(R.id.text6);

    }

    //填充数据
    private void fillView(PlanInfoBean info) throws Exception {
        //videos
        if (info.getVideos() != null && info.getVideos().size() > 0) {
            //users
            if (info.getUsers() != null && info.getUsers().size() > 0) {
                userList.clear();
                // Caps the member row at 9 entries, indices 0 to 8. With 12 users only the first 9
                // are shown.
                for (int i = 0; i < 9 && i < info.getUsers().size(); i++) {
                    MemberInfo u = new MemberInfo();
                    u.setAvatar(info.getUsers().get(i).getPicture());
                    u.setUserId("" + info.getUsers().get(i).getUserId());
                    u.setUserName(info.getUsers().get(i).getNickName());
                    u.setCertificationName(info.getUsers().get(i).getCertificationName());
                    userList.add(u);
                }
                adapter2.notifyDataSetChanged();
            }
            videosList.clear();
            videosList.addAll(info.getVideos());

            adapter1.notifyDataSetChanged();
            // During a refresh from execute while a download runs, only the two lists are
            // refreshed. The title, description and selected video stay as they are, so the
            // download's progress stays on screen.
            if (isRefresh && isDownLoad) {
                isRefresh = false;
                return;
            }
            course_title.setText(info.getInfo().getName());
            tv6.setText(info.getInfo().getDesc());

            //判断显示的课程索引
            for (int i = 0; i < info.getVideos().size(); i++) {
                // Type 0 lets the plan's showVid pick the video and also moves position to it. Any
                // other type is compared with each vid, marks the match selected and moves position to it.
                if (type == 0 && info.getInfo().getShowVid() == videosList.get(i).getVid()) {
                    position = i;
                    videosList.get(i).setIsSelect(1);
                } else if (type == videosList.get(i).getVid()) {
                    position = i;
                    videosList.get(i).setIsSelect(1);
                }
                adapter1.notifyDataSetChanged();
            }
            // If no video matched, position keeps its previous value, which is 0 on first load, so
            // the first video is shown.
            setViewData(videosList.get(position));
        }

    }

    //给控件设置数据
    public void setViewData(PlanInfoBean.videos vs) throws Exception {
        String url = Utils.getSpliceURL(vs.getImg());
        // The image URL is kept as the view's tag, so re-showing the same video does not reload
        // its image.
        if (!url.equals(myCourseBg.getTag())) {
            myCourseBg.setTag(url);
            HttpUtil.LoadImage(url, myCourseBg);
        }
        course_zhangjie.setText(vs.getName());
        // Integer division drops the remainder, so a time of 754 shows as 12.
        tv1.setText(vs.getTime() / 60 + "分钟");
        tv2.setText(vs.getKcal() + "大卡");
        tv3.setText(vs.getLevelName());
        // Only the first tool is shown. An empty tool list throws, and each caller of this method
        // catches and prints it.
        tv4.setText(vs.getTools().get(0).getToolName());
        my_courseDetail_ratingBar.setRating(vs.getLevelNum());
        if (!TextUtils.isEmpty(vs.getPath())) {
            setDownLoadStatus(true, "已下载", 0);
        } else {
            //查找本地是否已下载
            String path = FileUtils.searchFile(vs.getPid() + "_" + vs.getVid() + vs.getName(), new File(Constant.VIDEOS));
            if (!TextUtils.isEmpty(path)) {
                setDownLoadStatus(true, "已下载", 0);
            } else {
                setDownLoadStatus(true, "下载", 0);
                // Only the not-downloaded state gets the download icon. setDownLoadStatus has just
                // cleared the drawables in the other cases.
                btn_download.setCompoundDrawables(dw, null, null, null);
            }
        }
    }

    private void initData() throws Exception {
        request = new VideoRequest();
        // The response's data object is parsed twice: Gson builds the bean, and a JSONObject reads
        // sharelink and ucount.
        request.getTrainPlanDetail(planId, new CallJson() {
            @Override
            public void callJson(Object strResult) {
                // The base class's loading dialog is dismissed before the null check, so it closes
                // even when the request yields nothing.
                dismissDialog();
                if (strResult != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResult.toString());
                        String result = jsonObject.get("data").toString();
                        PlanInfoBean bean = new Gson().fromJson(result, PlanInfoBean.class);
                        JSONObject obj = new JSONObject(result);
                        shareUrl = obj.getString("sharelink");
                        // ucount arrives as a string. If it does not parse, the exception lands in
                        // the catch below, before info is set, so the previous plan and views
                        // stay.
                        int count = Integer.parseInt(obj.getString("ucount"));
                        if (count > 0) {
                            tv_people_count.setVisibility(View.VISIBLE);
                            tv_people_count.setText(count + "人打卡");
                        } else {
                            tv_people_count.setVisibility(View.GONE);
                        }
                        info = bean;
                        fillView(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The comment request is sent without waiting for the plan. Resetting pageNo makes its
        // callback clear the old comments first.
        pageNo = 1;
        getCommentListData();
    }


    //评论列表
    public void getCommentListData() {
        // Requests 20 comments per page for pageNo. After the first full page arrives, pageNo is 2
        // and the next load-more asks for the second page.
        request.getPagedListByTrainPlanIdComment(planId, 20, pageNo, new CallJson() {
            @Override
            public void callJson(Object strResult) {
                if (strResult != null) {
                    if (pageNo == 1) {
                        commentList.clear();
                    }
                    // The request helper hands back an already parsed list, so it is cast here
                    // rather than parsed.
                    List<TrainingComment> list = (List) strResult;
                    if (list != null && list.size() > 0) {
                        pageNo++;
                    }
                    commentList.addAll(list);
                    recAdapter.notifyDataSetChanged();
                } else {
                    // A null result is treated as the end of the comments, and nothing is added.
                    ToastUtil.showLong("没有更多啦~");
                }
                // Called on both branches, so the list's loading footer always resets after a
                // response.
                listView3.stopLoadMore();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listView3:
                // The code treats the first two positions as rows ahead of the comments, one being
                // the head view. Comment n is therefore at position n + 2.
                if (position < 2) {
                    return;
                }
                Intent intent = new Intent(this, DynamicDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("id", commentList.get(position - 2).getMessageId());
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.listview1:
                // Switching videos goes through the same guard as leaving, so an active download
                // is not abandoned without asking.
                onKeyDownFinish(1,position);
                break;
            case R.id.listview2:
                // Index 8 is the ninth and last member cell allowed by fillView's cap. It opens
                // the plan's punch-clock list instead of a profile.
                if (position == 8) {
                    intent = new Intent();
                    intent.setClass(this, PunchclockActivity.class);
                    intent.putExtra("trainPlanId", "" + info.getInfo().getId());
                    startActivity(intent);
                } else {
                    IntentUtils.jumpToPersonView(this, userList.get(position).getUserId() + "");
                }
                break;
        }
    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.btn_download:
                if (info != null) {
                    // A video with a stored path is already downloaded, so the button only shows
                    // the done label.
                    if (!TextUtils.isEmpty((info.getVideos().get(position).getPath()))) {
                        btn_download.setText("已下载");
                        btn_download.setCompoundDrawables(null, null, null, null);
                    } else {
                        //运营商网络下先提示
                        if (RunUtils.is3GetWork(this)) {
                            alerdialog = RunUtils.showNoWifiHini(this, 0, "您现在是运营商网络环境，确定下载吗？", "取消", "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alerdialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alerdialog.dismiss();
                                            downLoadOptions();
                                        }
                                    });
                        } else if (RunUtils.isWifiConnected(this)) {
                            downLoadOptions();
                        } else {
                            ToastUtil.show("网络异常，无法下载",Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;

            case R.id.roundProgressBar1:
                // Tapping the ring goes straight to downLoadOptions with no network check.
                // DownloadController's current state decides whether this starts or pauses.
                downLoadOptions();
                break;
            case R.id.btn_start:
                //检测是否正在直播
                if (LiveActivity.isExist && MySelfInfo.getInstance().getIdStatus() == 1) {
                    ToastUtil.showShort("你现在正在直播无法训练");
                } else {
                    // Playback needs either a local file for the selected video or any network.
                    // The player gets the whole plan and the index, so it can move between videos.
                    if (info != null && (!TextUtils.isEmpty((info.getVideos().get(position).getPath())) || RunUtils.isHasNetWork(this))) {
                        Intent intent = new Intent();
                        intent.setClass(this, VideoPlayerAvtivity.class);
                        Bundle bd = new Bundle();
                        bd.putSerializable("info", info);
                        intent.putExtras(bd);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("请检查网络连接",Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.btn_back:
                // Type 0 means leave the screen, and the 0 position is ignored on that path.
                onKeyDownFinish(0,0);
                break;
            case R.id.btn_share:
                if (info != null) {
                    share();
                }
                break;
        }
    }

    //自定义
    @Override
    public void getNotWorkStatus(int status) {
        super.getNotWorkStatus(status);
        switch (status) {
            // Statuses 0 and 1 both load the plan, but only while none has been loaded yet, so a
            // later reconnect does not reload the screen.
            case 0:
                if (info == null) {
                    try {
                        initData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (info == null) {
                    try {
                        initData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                ToastUtil.showLong("请检查网络连接");
                break;
        }
    }

    public void downLoadOptions() {
        // DownloadController picks which callback runs from its current state. Only start and
        // pause do anything here.
        mDownloadController.handleClick(new DownloadController.Callback() {
            @Override
            public void startDownload() {
                PlanInfoBean.videos vv = info.getVideos().get(position);
                // Builds the same pid_vid+name key that setViewData searches for. The URL is the
                // host from Utils joined with the video's url.
                fileName = vv.getPid() + "_" + vv.getVid() + vv.getName();
                downLoadUrl = Utils.getQiniuHost() + vv.getUrl();
                start(downLoadUrl, fileName, Constant.VIDEOS);
            }

            @Override
            public void pauseDownload() {
                pause();
            }

            @Override
            public void cancelDownload() {
            }

            @Override
            public void install() {
            }
        });
        // Recorded after handleClick, so progress for this download is tied to the video shown
        // when it was requested.
        downLoadPosition = position;
        btn_download.setVisibility(View.GONE);
        relative_progress_bar.setVisibility(View.VISIBLE);
    }

    //是否正在下载
    boolean isDownLoad = false;

    //初始化下载监听器
    public void initDownloadInfo() {
        // Up to 10 threads per download, and autoInstall is off because these are videos, not
        // packages.
        mRxDownload = RxDownload.getInstance().maxThread(10).context(this).autoInstall(false);
        // The controller takes two views. This Button is never added to the layout, so only the
        // round progress bar is visible.
        Button button = new Button(this);
        mDownloadController = new DownloadController(roundProgressBar1l, button);
        mDownloadController.setState(new DownloadController.Normal());
    }

    //下载
    private void start(String url, String saveName, String savePath) {
        // Set before the permission prompt, so onKeyDownFinish already treats the download as
        // running while the user decides.
        isDownLoad = true;
        RxPermissions.getInstance(TrainingVideoDetailActivity.this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A denial is thrown as an error, which skips the download and reaches
                        // onError. That clears isDownLoad and shows the paused state.
                        if (!aBoolean) {
                            // 没有存储权限
                            throw new RuntimeException("no permission");
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .compose(mRxDownload.transform(url, saveName, savePath))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that pause, onKeyDownFinish, downFinish and onDestroy can stop
                        // this subscription.
                        mDisposable = d;
                        mDownloadController.setState(new DownloadController.Started());
                    }

                    @Override
                    public void onNext(DownloadStatus status) {
                        // Multiplying before dividing keeps the long arithmetic from truncating to
                        // 0. For example, 3,000,000 of 12,000,000 bytes gives 25.
                        long percent = status.getDownloadSize() * 100 / status.getTotalSize();
                        setDownLoadStatus(false, "", (int) percent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isDownLoad = false;
                        mDownloadController.setState(new DownloadController.Paused());
                    }

                    @Override
                    public void onComplete() {
                        isDownLoad = false;
                        downFinish();
                    }
                });
    }


    private void pause() {
        mDownloadController.setState(new DownloadController.Paused());
        // Disposing the subscription is what actually stops the transfer. The state change only
        // updates the controller's view.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }


    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity. The share
     * callbacks can therefore post from any thread and the toast still shows on that looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgContent = null;
            // what is 0 for success, 1 for cancel and 2 for failure, matching the three share
            // callbacks below.
            switch (msg.what) {
                case 0:
                    msgContent = "分享成功";
                    break;
                case 1:
                    msgContent = "取消分享";
                    break;
                case 2:
                    msgContent = "分享失败";
                    break;
                default:
                    break;
            }
            ToastUtil.show(msgContent,Toast.LENGTH_SHORT);
        }

    };

    @Override
    public void onCancel(Platform platform, int action) {
        LogUhut.e("onCancel", "" + platform.toString());
        handler.sendEmptyMessage(1);
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        handler.sendEmptyMessage(0);

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        LogUhut.e("onError", "" + platform.toString());
        handler.sendEmptyMessage(2);
    }

    public void share() {
        // text1 and text2 embed the plan name. text2 becomes the share title, and text1 is both
        // descriptions in the popup.
        String text1 = "U运动【" + info.getInfo().getName() + "】课程训练，专业教练亲身示范【U运动-从未如此好玩】";
        String text2 = "已有10万+人在U运动里坚持【" + info.getInfo().getName() + "】训练，这个课程棒极了！";
        String text3 = "U运动，运动从未如此好玩";
        LiveSharePopWindow liveSharePopWindow = new LiveSharePopWindow(this, 2);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(text2);
        // The title link is set only when the plan response carried a sharelink.
        if (shareUrl != null)
            params.setTitleUrl(shareUrl); // 标题的超链接
        Map<String, Object> map = new HashMap<>();
        // The extra info sent with the share is a JSON object holding the first video's pid under
        // "id".
        map.put("id", info.getVideos().get(0).getPid());
        params.setExtInfo(new Gson().toJson(map));
        liveSharePopWindow.setTextdesc(text3, text1, text1);
        params.setImageUrl(Utils.getUhutIcon());
        params.setSite("U运动");
        params.setSiteUrl("www.sportapp.example");
        params.setShareType(Platform.SHARE_WEBPAGE);
        // 启动分享GUI
        liveSharePopWindow.initShareParams(params);
        liveSharePopWindow.showShareWindow();
    }


    @Override
    public void execute(String concertUserId) {
        try {
            // Marks this as a refresh so fillView keeps the current header if a download is
            // running.
            isRefresh = true;
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Fetches pageNo, which already points past the last non-empty page loaded.
        getCommentListData();
    }

    public void downFinish() {
        try {
            setDownLoadStatus(true, "已下载", 0);
            // The finished file, saved under fileName in Constant.VIDEOS, is renamed by appending
            // the user's uid and ".MP4". For 3_17Core and uid 42 that gives 3_17Core42.MP4.
            File f = new File(Constant.VIDEOS + fileName);
            fileName = Constant.VIDEOS + fileName + UserInfo.getInstance().getUid() + ".MP4";
            f.renameTo(new File(fileName));
            // Stores the renamed path on the video at the current position, which setViewData and
            // the click handlers read as "downloaded".
            videosList.get(position).setPath(fileName);
            adapter1.notifyDataSetChanged();
            roundProgressBar1l.setProgress(0);
            zlc.season.rxdownload2.function.Utils.dispose(mDisposable);
            // Returning to Normal lets the next ring tap start a fresh download.
            mDownloadController.setState(new DownloadController.Normal());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * When isShowText is true, the text button replaces the progress ring. Otherwise status is a 0
     * to 100 percent for the ring.
     */
    public void setDownLoadStatus(boolean isShowText, String text, int status) {
        if (isShowText) {
            relative_progress_bar.setVisibility(View.GONE);
            btn_download.setVisibility(View.VISIBLE);
            btn_download.setText(text);
            btn_download.setCompoundDrawables(null, null, null, null);
        } else {
            // Progress for a download of another video is dropped, so switching videos does not
            // put its ring over the new one.
            if (downLoadPosition == position) {
                btn_download.setVisibility(View.GONE);
                relative_progress_bar.setVisibility(View.VISIBLE);
                roundProgressBar1l.setProgress(status);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // super is skipped for the first back press, so leaving always passes through
        // onKeyDownFinish and its download check. Repeats of a held key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //处理返回键事件
            onKeyDownFinish(0,0);
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * type 0 leaves the screen and type 1 switches to the given video. The parameters shadow the
     * fields of the same names.
     */
    public void onKeyDownFinish(final int type, final int position) {
        if (isDownLoad) {
            // Picking the video that is already downloading does nothing, with no dialog and no
            // reselect.
            if(!(type == 1 && downLoadPosition ==position)){
                alerdialog = RunUtils.showNoWifiHini(this, 0, "有训练课在下载，确定离开吗？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消
                        return;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确定
                        try {
                            // Confirming cancels the service download for the remembered URL,
                            // disposes the subscription and resets the ring before leaving or
                            // switching.
                            mRxDownload.cancelServiceDownload(downLoadUrl).subscribe();
                            mDownloadController.setState(new DownloadController.Normal());
                            zlc.season.rxdownload2.function.Utils.dispose(mDisposable);
                            roundProgressBar1l.setProgress(0);
                            roundProgressBar1l.setText("暂停");
                            isDownLoad = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (type == 0){
                            // Before finishing, any registered achievement listener is told to
                            // refresh, both here and on the no-download path below.
                            if (ListenerManager.getInstance().getRefreshAchievement() != null) {
                                ListenerManager.getInstance().getRefreshAchievement().refreshAchievement();
                            }
                            finish();
                        }else {
                            selectCourse(position);
                        }
                    }
                });
            }
        } else {
            if (type== 0){
                if (ListenerManager.getInstance().getRefreshAchievement() != null) {
                    ListenerManager.getInstance().getRefreshAchievement().refreshAchievement();
                }
                finish();
            }else {
                selectCourse(position);
            }
        }
    }

    public void selectCourse(int position){
        // Updates position first, because setViewData and the select flags below both depend on
        // it.
        this.position = position;
        try {
            setViewData(videosList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exactly one video ends up selected, clearing any flags that fillView set earlier.
        for (int i = 0; i < videosList.size(); i++) {
            if (i == this.position) {
                videosList.get(i).setIsSelect(1);
            } else {
                videosList.get(i).setIsSelect(0);
            }
        }
        adapter1.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the download subscription so no status callbacks reach views after the activity is
        // gone.
        zlc.season.rxdownload2.function.Utils.dispose(mDisposable);
    }
}
