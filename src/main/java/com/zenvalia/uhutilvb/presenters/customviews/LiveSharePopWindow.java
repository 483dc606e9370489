/*
 * Shows a bottom sheet of share targets for a live stream or workout and sends the chosen share
 * through ShareSDK to WeChat friends, WeChat Moments, Weibo, QZone or QQ. The caller sets the
 * share data with initShareParams, which also starts loading a thumbnail, sets the three
 * description texts with setTextdesc, and then calls showShareWindow. When type is not 1, a click
 * first posts the share to the app's own feed if the checkbox is ticked. It then builds parameters
 * for the chosen platform and dismisses the window. ShareSDK callbacks are passed to a Handler,
 * which shows the result and, depending on type, resumes the AV session or asks the server for
 * score awards.
 */
package com.zenvalia.uhutilvb.presenters.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHelper;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.avcontrollers.QavsdkControl;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播 -分享
 *
 */
public class LiveSharePopWindow extends PopupWindow implements
        PopupWindow.OnDismissListener, PlatformActionListener, View.OnClickListener {
    private Context context;
    private View view;
    private Platform.ShareParams shareParams;
    /**
     * Filled asynchronously by getImageURI with a 100x100 copy; it is still null if a WeChat share
     * is clicked before the download returns.
     */
    private Bitmap mBitmap = null;
    private CheckBox box = null;
    private LiveHelper mliveHelper;
    /**
     * Drives both layout and post-share work: 1 shows a hint and back button on white, other
     * values show the sync checkbox, and 0, 2, 3 and 4 pick feed share types and success actions.
     */
    private int type = 0;
    /**
     * desc1 is the text for WeChat friends and QQ, desc2 for Moments, QZone and the feed post,
     * desc3 for Weibo; each stays empty until setTextdesc is called.
     */
    String desc1 = "";
    String desc2 = "";
    String desc3 = "";
    /**
     * Sets the checkbox state whenever the window is built; onClick sets it false, so reopening
     * the same instance starts unchecked.
     */
    public boolean isCheckBox = true;


    /**
     * Keeps the given type and stores no LiveHelper.
     */
    public LiveSharePopWindow(Context context,int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Leaves type at 0, the live-viewing mode, whose success path resumes the AV session and sends
     * a group message through this helper.
     */
    public LiveSharePopWindow(Context context,LiveHelper mliveHelper) {
        this.context = context;
        this.mliveHelper = mliveHelper;

    }

    /**
     * Must run before any share button is clicked, because every share method reads shareParams; a
     * failure while starting the image load is printed, and the SDK is still initialised.
     */
    public void initShareParams(Platform.ShareParams shareModel) {

        try {
            this.shareParams = shareModel;
            getImageURI(shareParams.getImageUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShareSDK.initSDK(context);
        LogUhut.e("initShareParams", "--- 分享参数-->" + shareModel.toString());
    }


    /**
     * Inflates a fresh view on every call, so the listeners and the checkbox reference always
     * point at the newest layout.
     */
    public void showShareWindow() {
        view = LayoutInflater.from(context).inflate(R.layout.livesharepopwindow,
                null);

        LinearLayout linear_layout = (LinearLayout) view.findViewById(R.id.linear_layout);

        box = (CheckBox) view.findViewById(R.id.liveShare_checkBox);
        view.findViewById(R.id.liveShare_weixin).setOnClickListener(this);
        view.findViewById(R.id.liveShare_uhutZone).setOnClickListener(this);
        view.findViewById(R.id.liveShare_weibo).setOnClickListener(this);
        view.findViewById(R.id.liveShare_QQzone).setOnClickListener(this);
        view.findViewById(R.id.liveShare_QQ).setOnClickListener(this);
        // 提示
        TextView share_hini = (TextView) view.findViewById(R.id.share_hini);
        ImageView share_back = (ImageView) view.findViewById(R.id.share_back);
        share_back.setOnClickListener(this);
        // type 1 hides the sync checkbox, because onClick never syncs to the feed for that type.
        if (type != 1) {
            box.setVisibility(View.VISIBLE);
            share_hini.setVisibility(View.INVISIBLE);
            share_back.setVisibility(View.GONE);
            linear_layout.setBackgroundColor(context.getResources().getColor(R.color.black_2));
        } else {
            share_hini.setVisibility(View.VISIBLE);
            box.setVisibility(View.GONE);
            share_back.setVisibility(View.VISIBLE);
            linear_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Restores the stored choice rather than the layout default, so a reopened window reflects
        // the last reset in onClick.
        if (isCheckBox)
            box.setChecked(true);
        else
            box.setChecked(false);

        // 设置弹出窗体的View
        this.setContentView(view);

        // 监听消失
        this.setOnDismissListener(this);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RunUtils.dip2px(context, 230f));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置方式动画
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 在底部显示
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 勾选时同步分享到运动圈
    public void checkIsShareToUhut() {
        // Location comes from saved preferences; lng and lat become empty strings when nothing is
        // stored.
        if (box.isChecked()) {
            String lng = UserInfoSpHelper.getString("lng", "");
            String lat = UserInfoSpHelper.getString("lat", "");
            String address = UserInfoSpHelper.getNowCity(context);
            //"3"：观看直播/"4"：开始运动/"5":分享老直播/"6:分享新直播
            String shareType = "0";
            // Maps type to the feed's share type, for example type 2 becomes "4" and type 4
            // becomes "5"; any other type keeps "0".
            switch (type) {
                case 0:
                    shareType = "3";
                    break;
                case 2:
                    shareType = "4";
                    break;
                case 3:
                    shareType = "6";
                    break;
                case 4:
                    shareType = "5";
                    break;
            }
            // The feed post always uses desc2 as its text, with the title URL, image URL and
            // extInfo taken from shareParams.
            LiveHttpHelper.getInstance().shareToYundongQuan(shareType, shareParams.getTitleUrl(), desc2, shareParams.getImageUrl(), lng, lat, address, shareParams.getExtInfo());
        }
    }

    /**
     * Nothing runs on dismiss; results are handled only through the ShareSDK callbacks.
     */
    @Override
    public void onDismiss() {

    }


    // 新浪微博
    public void SinaWeibo() {

        // Weibo gets plain text only: for example, desc3 "Live now" and URL u become "Live now u".
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(desc3 + " " + shareParams.getTitleUrl());
        sp.setImageUrl(this.shareParams.getImageUrl());
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.share(sp);
    }

    // 微信分享
    private void weixin() {
        // Sent as a web page card that carries the downloaded thumbnail bytes rather than the
        // image URL.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareParams.getTitle());
        sp.setImageData(mBitmap);
        sp.setUrl(shareParams.getTitleUrl());
        sp.setText(desc1);
        Platform wechatfriend = ShareSDK.getPlatform(Wechat.NAME);
        wechatfriend.setPlatformActionListener(this);
        wechatfriend.share(sp);
    }

    // 微信朋友圈
    private void weixinPYQ() {

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The title carries desc2 on a second line as well as in the text field.
        sp.setTitle(this.shareParams.getTitle() + "\n" + desc2);
        sp.setImageData(mBitmap);
        sp.setUrl(this.shareParams.getTitleUrl());
        sp.setText(desc2);

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(sp);
    }

    // QQ空间
    private void Qzone() {
        // QZone uses the image URL and title URL rather than the thumbnail bytes.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(this.shareParams.getTitle());
        sp.setText(desc2);
        sp.setTitleUrl(this.shareParams.getTitleUrl());
        sp.setImageUrl(this.shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite("U运动");
        sp.setSiteUrl("www.zenvalia.com");

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    // QQ
    private void QQ() {

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(this.shareParams.getTitle());
        sp.setTitleUrl(this.shareParams.getTitleUrl());
        sp.setUrl(this.shareParams.getTitleUrl());
        sp.setText(desc1);
        sp.setImageUrl(this.shareParams.getImageUrl());
        sp.setSite("U运动");
        sp.setSiteUrl("www.zenvalia.com");

        // Looked up through the context overload by the literal name "QQ", not by a NAME constant
        // like the other platforms.
        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Results go through handler so the toast and session calls run on its thread; the
        // platform travels in obj so the success path can tell a Moments share apart.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = platform;
        handler.sendMessage(message);

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUhut.e("onError", "分享失败" + "throwable:" + throwable.toString());
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancel is treated like an error and uses the same what 2 failure path.
        LogUhut.e("onError", "分享失败" + "throwable:" + platform.toString());
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View view) {
        // Runs before the platform share, so the feed post is requested even when the external
        // share later fails or is cancelled.
        if (type != 1)
            checkIsShareToUhut();
        // Exceptions while building or sending a share are only printed, so the window still
        // closes below.
        try {
            switch (view.getId()) {
                case R.id.liveShare_weixin: //微信好友
                    weixin();
                    break;
                case R.id.liveShare_uhutZone: //微信朋友圈
                    weixinPYQ();
                    break;
                case R.id.liveShare_weibo: //新浪微博
                    SinaWeibo();
                    break;
                case R.id.liveShare_QQzone: //QQ空间
                    Qzone();
                    break;
                case R.id.liveShare_QQ: //QQ
                    QQ();
                    break;
                case R.id.share_back:
                    dismiss();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset for every click, so a later showShareWindow on this instance starts with the box
        // unchecked.
        isCheckBox = false;
        this.dismiss();
    }

    /**
     * 加载分享图片并缩放为缩略图
     *
     * @throws Exception
     */
    public void getImageURI(String imagerUrl) throws Exception {
        // The download is asynchronous; a null bitmap leaves mBitmap as it was, otherwise it is
        // scaled to 100x100 with filtering.
        HttpUtil.getBitmapFromUrl(context, imagerUrl, new HttpUtil.CallBitmap() {
            @Override
            public void send(Bitmap bm) {
                if (bm != null)
                    mBitmap = Bitmap.createScaledBitmap(bm, 100, 100, true);
            }
        });

    }

    /**
     * Must be called before a click, since the desc fields are read when each share is built.
     */
    public void setTextdesc(String text1, String text2, String text3) {
        this.desc1 = text1;
        this.desc2 = text2;
        this.desc3 = text3;
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this window.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 means success; what 2 means error or cancel, and for type 0 it only resumes
            // the AV session.
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("分享成功");
                    // 恢复直播
                    if (type == 0) {
                        Platform platform = (Platform) msg.obj;
                        // Only a Moments share reports back to the server through shareToPyqSuc;
                        // every type 0 success then resumes the session and sends group message
                        // 104.
                        if (platform.getName().equals(WechatMoments.NAME)) {
                            shareToPyqSuc();
                        }
                        QavsdkControl.getInstance().onResume();
                        mliveHelper.sendGroupMessage(104, "");
                    }
                    if (type == 4) { // 老直播分享 (增加直播经验)
                        addScoreByShareOldLive();
                    }
                    if (type == 2) { // 运动-地图页分享
                        addScoreByMontionShare();
                    }
                    break;
                case 2:
                    ToastUtil.showShort("分享失败");
                    // 恢复直播
                    if (type == 0) {
                        QavsdkControl.getInstance().onResume();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 分享新的信息（朋友圈）给服务器
     */
    public void shareToPyqSuc() {
        // presentJifen gets score "-1" and the reply's "des"; "count" becomes the new Hbean total
        // only when a left callback is registered, which is then notified. A JSONException is
        // printed and ignored.
        LiveHttpHelper.getInstance().shareBack(new HttpHelper.CallResult() {
            @Override
            public void callString(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    Utils.presentJifen("-1", json.getString("des").toString());
                    if (ListenerManager.getInstance().getCallLeft() != null) {
                        MySelfInfo.getInstance().setHbean(Integer.parseInt(json.getString("count")));
                        ListenerManager.getInstance().getCallLeft().callLeftPrise(MySelfInfo.getInstance().getHbean());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addScoreByShareOldLive() { // 老直播 直播后分享
        // The reply must hold "score" and "des", which are passed to presentJifen; any parse
        // failure is printed.
        LiveHttpHelper.getInstance().addScoreByShareOldLive(new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Utils.presentJifen(jsonObject.getString("score").toString(), jsonObject.getString("des").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addScoreByMontionShare() { // 运动 - 地图页分享
        // Sends the current type with the request; on the handler's path this is always 2.
        LiveHttpHelper.getInstance().addScoreByMontionShare(type, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Utils.presentJifen(jsonObject.getString("score").toString(), jsonObject.getString("des").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
