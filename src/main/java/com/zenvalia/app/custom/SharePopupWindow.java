/*
 * A bottom popup whose grid of targets shares the content given to initShareParams to UHUT
 * friends, WeChat Moments, WeChat friends, QQ, QZone or Sina Weibo, or copies its link or saves it
 * to favourites. initShareParams must run before any grid item is tapped, because every branch
 * reads shareParams. It also starts loading the image into mBitmap as a 100x100 WeChat thumbnail.
 * A tap stores its position in mPosition. Without an image URL most targets ask the screenshot
 * listener for an image, and its result() callback replays the share for mPosition. Platform
 * outcomes reach a Handler that dismisses the popup and shows a toast.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.ShareActivity;
import com.zenvalia.app.adapter.ShareAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.Screenshot2;
import com.zenvalia.app.data.CollectionRequest;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：分享的小弹窗类</br>
 */
public class SharePopupWindow extends PopupWindow implements PlatformActionListener, Screenshot2 {

    /**
     * Used to initialise the share SDK, inflate the layout, look up platforms and start
     * ShareActivity.
     */
    private Context context;
    private boolean isWeibo = false;
    /**
     * Thumbnail for WeChat shares: a 100x100 copy of the downloaded image, or the bitmap handed to
     * result(). It stays null until one of these arrives.
     */
    private Bitmap mBitmap = null;
    /**
     * May be null; weixin, qq and qzone pass it to the platform as is, while sinaWeibo only sets
     * it when non-null.
     */
    private PlatformActionListener platformActionListener;
    private Platform.ShareParams shareParams;
    /**
     * Grid position of the last tap, kept so that sinaWeibo can look up its platform name and
     * result() can replay the chosen target.
     */
    private int mPosition = 0;
    /**
     * Forwarded to ShareActivity as the "type" extra; only the value 7 also sends extData.
     */
    private int type = 2;
    /**
     * When true, Moments and Weibo taps go through the screenshot listener (codes 2 and 4), and
     * those shares use local PNG files under Constant.RUNN_IMAGE_Path.
     */
    private boolean shareRuning = false;
    private String extData;
    /**
     * Ensures weixin starts at most one deferred image load: it is set before the load and cleared
     * once a share is actually built.
     */
    private boolean weixinImageWaited = false;

    /**
     * Each constructor registers this instance as the Screenshot2 callback in the ListenerManager
     * singleton, so the most recently created popup receives result().
     */
    public SharePopupWindow(Context pcontext) {

        this.context = pcontext;
        ShareSDK.initSDK(context);
        ListenerManager.getInstance().setScreenshot2(this);
    }

    /**
     * ptype is sent to ShareActivity as "type", and pextData is attached only when ptype is 7.
     */
    public SharePopupWindow(Context pcontext, int ptype,String pextData) {     
    	this.type=ptype;      
        this.context = pcontext;
        this.extData=pextData;
        ShareSDK.initSDK(context);
        ListenerManager.getInstance().setScreenshot2(this);
    }

    /**
     * isRunning sets shareRuning, which switches Moments and Weibo to the screenshot-based image
     * path.
     */
    public SharePopupWindow(Context pcontext, boolean isRunning) {
        this.shareRuning = isRunning;
        this.context = pcontext;
        ShareSDK.initSDK(context);
        ListenerManager.getInstance().setScreenshot2(this);
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener pactionListener) {
        this.platformActionListener = pactionListener;
    }

    /**
     * 显示popupwindow弹窗
     */
    public void showShareWindow() {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.share_layout, null);

        GridView shareGridview = (GridView) contentView
                .findViewById(R.id.share_gridview);
        // Grid positions are read by share() and getPlatform() as 0 UHUT friends, 1 Moments, 2
        // WeChat friends, 3 QQ, 4 QZone, 5 Weibo, 6 copy link and 7 favourites.
        ShareAdapter adapter = new ShareAdapter(context);
        shareGridview.setAdapter(adapter);

        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置SelectPicPopupWindow的View
        this.setContentView(contentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个白色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // This method only configures the popup. The caller still has to display it, and taps are
        // routed through ShareItemClickListener.
        shareGridview.setOnItemClickListener(new ShareItemClickListener(this));
    }

    /**
     * 执行分享的方法
     *
     * @param position
     */
    private void share(int position) {
        // The popup closes before any activity or SDK screen opens. Each branch catches its own
        // exception, so a failing target only prints a stack trace.
        dismiss();
        isWeibo = false;
        // Resets the Weibo flag on the shared listener; sinaWeibo turns it back on only when Weibo
        // is actually chosen.
        if (ListenerManager.getInstance().getShareWeibo() != null) {
            ListenerManager.getInstance().getShareWeibo().isWeibo(false);
        }

        switch (position) {
            case 0:// UHUT好友
            {
                try {
                    uhut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1:// 微信朋友圈
            {
                try {
                    // In running mode the screenshot listener is asked for an image (code 2)
                    // instead of sharing now; its result() later calls weixin(1).
                    if (shareRuning) {
                        if (ListenerManager.getInstance().getScreenshot() != null) {
                            ListenerManager.getInstance().getScreenshot().execution(2);
                        }
                    } else {
                        weixin(1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2:// 微信好友
            {

                try {
                    weixin(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 3:// QQ
            {

                try {
                    qq();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            break;
            case 4:// QQ空间
            {
                try {
                    qzone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 5:// 新浪微博
            {

                try {
                    if (shareRuning) {
                        if (ListenerManager.getInstance().getScreenshot() != null) {
                            ListenerManager.getInstance().getScreenshot().execution(4);
                        }
                    } else {
                        sinaWeibo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 6:// 复制链接
            {

                try {
                    // The copied link is the title URL, not getUrl().
                    Utils.copy(shareParams.getTitleUrl(), context);
                    ToastUtil.showShort("复制成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 7:// 收藏
            {

                try {
                    // Favourites reuse the share title URL, image URL and title.
                    setCollection(shareParams.getTitleUrl(), shareParams.getImageUrl(), shareParams.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 在调用分享之前可以配置一些参数
     *
     * @param shareModel
     */
    public void initShareParams(Platform.ShareParams shareModel) {
        // 网络图片地址
        shareParams = shareModel;
        // shareParams is assigned before the image load, so it is kept even if getImageURI throws.
        // Starting the load here gives mBitmap time to arrive before a WeChat item is tapped.
        try {
            getImageURI(shareParams.getImageUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUhut.e("initShareParams", "--- 分享参数-->" + shareModel.toString());
    }

    /**
     * 获取第三方分享平台对应的标识
     *
     * @param position
     * @return
     */
    private String getPlatform(int position) {
        // Maps a grid position to a share SDK platform name. Positions 0, 7 and anything unlisted
        // yield an empty string; in the shown code it is only called from sinaWeibo.
        String platform = "";
        switch (position) {
            case 1:
                platform = "WechatMoments";
                break;
            case 2:
                platform = "Wechat";
                break;
            case 3:
                platform = "QQ";
                break;
            case 4:
                platform = "QZone";
                break;
            case 5:
                platform = "SinaWeibo";
                break;
            case 6:
                platform = "ShortMessage";
                break;
            default:
                break;
        }
        return platform;
    }

    /**
     * 新浪微薄
     */
    private void sinaWeibo() {
        isWeibo = true;
        if (ListenerManager.getInstance().getShareWeibo() != null) {
            ListenerManager.getInstance().getShareWeibo().isWeibo(true);
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        String text = "";
        if (shareRuning) {
            // Inserts "@" after the first two characters of the title, e.g. "ABCD" becomes
            // "AB@CD". A title shorter than two characters throws, and the caller's catch absorbs
            // it.
            StringBuilder sb = new StringBuilder(shareParams.getTitle());
            sb.insert(2, "@");
            text = sb.toString();
            sp.setImagePath(Constant.RUNN_IMAGE_Path + "running_share_weibo.png");
        } else {
            text = shareParams.getTitle();
            sp.setImageUrl(shareParams.getImageUrl());
        }
        // The Weibo text is the title (or the "@" version) followed by a space and the title URL.
        sp.setText(text + " " + shareParams.getTitleUrl());

        Platform plat = ShareSDK.getPlatform(context,
                getPlatform(mPosition));
        // Unlike the other targets, the listener is only attached when one was supplied.
        if (platformActionListener != null) {
            plat.setPlatformActionListener(platformActionListener);
        }
        plat.share(sp);
    }

    /**
     * UHUT好友
     */
    private void uhut() {

        // ShareActivity receives the image URL, title, link and type as extras.
        Intent senpoint = new Intent(context, ShareActivity.class);
        senpoint.putExtra("imgUrl", shareParams.getImageUrl());
        senpoint.putExtra("urlTitle", shareParams.getTitle());
        senpoint.putExtra("url", shareParams.getTitleUrl());
        senpoint.putExtra("type", type);
        if (type == 7) {
            senpoint.putExtra("extData", extData);
        }
        context.startActivity(senpoint);
    }

    public void setCollection(String url, String img, String title) {
        CollectionRequest copi = new CollectionRequest();
        // An empty image URL is replaced by the app icon so the favourite always has an image.
        if (TextUtils.isEmpty(img)) {
            img = Utils.getUhutIcon();
        }
        copi.setCollecton(url, img, title, context, new CollectionRequest.CallJson() {
            @Override
            public void callJson(String json) {
                // The string "faild" signals a failed request; it is ignored with no toast.
                if (!json.equals("faild")) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Code 1000 means the item was saved; any other code shows the server's
                        // "msg" text.
                        switch (Integer.parseInt(jsonObject.getString("code"))) {
                            case 1000:
                                ToastUtil.showShort("收藏成功");
                                break;
                            default:
                                ToastUtil.showShort(jsonObject.getString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 微信分享
     *
     * @param type
     */
    private void weixin(int type) throws Exception {
        // The parameter type (0 = friend, anything else = Moments) shadows the field type. If
        // mBitmap is still null, a new load starts and the share is sent once its callback runs.
        if (mBitmap == null && !weixinImageWaited) {
            // Example: on the first call mBitmap is null and the flag is false, so the load starts
            // and the method returns. The callback calls weixin again with the flag now true, so
            // the share goes ahead. If the download gave no bitmap, it is sent without image data.
            weixinImageWaited = true;
            final int shareType = type;
            HttpUtil.getBitmapFromUrl(context, shareParams.getImageUrl(), new HttpUtil.CallBitmap() {
                @Override
                public void send(Bitmap bm) {
                    if (bm != null) {
                        mBitmap = Bitmap.createScaledBitmap(bm, 100, 100, true);
                    }
                    try {
                        weixin(shareType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        weixinImageWaited = false;
        Platform.ShareParams sp = new Platform.ShareParams();
        // A webpage share by default; Moments in running mode changes this to an image share of a
        // local file.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform plat;
        // ---微信分享
        if (type == 0) {
            sp.setTitle(shareParams.getTitle());
            sp.setUrl(shareParams.getTitleUrl());
            sp.setText(shareParams.getText());
            // The friend share carries title, link, text and the 100x100 thumbnail.
            sp.setImageData(mBitmap);
            plat = ShareSDK.getPlatform(Wechat.NAME);
        }
        // ---微信朋友圈
        else {
            if (shareRuning) {
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(Constant.RUNN_IMAGE_Path + "running_share.png");
            } else {
                sp.setImageData(mBitmap);
            }

            // Moments receives no text, only title, link and the image.
            sp.setTitle(shareParams.getTitle());
            sp.setUrl(shareParams.getTitleUrl());
            plat = ShareSDK.getPlatform(WechatMoments.NAME);

        }
        plat.setPlatformActionListener(platformActionListener);
        plat.share(sp);
    }

    /**
     * qq空间分享
     */
    private void qzone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getTitleUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        // QZone is sent a fixed comment string with every share.
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        // The site URL comes from getUrl(), while the clickable title link comes from
        // getTitleUrl().
        sp.setSiteUrl(shareParams.getUrl());
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(platformActionListener);

        qzone.share(sp);

    }

    /**
     * QQ分享
     */
    private void qq() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getTitleUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        // QQ is looked up by its name string with a context, while QZone above is looked up by the
        // class constant.
        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(platformActionListener);
        qq.share(sp);

    }

    /**
     * 短信分享
     */
    private void shortMessage() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setAddress("");
        sp.setText(shareParams.getText() + "这是网址《" + shareParams.getUrl() + "》很给力哦！");

        Platform circle = null;
        circle = ShareSDK.getPlatform(context, "ShortMessage");
        circle.setPlatformActionListener(platformActionListener);
        circle.share(sp);
    }

    /**
     * 分享回调
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        // SDK callbacks only post a message, so dismissing and showing a toast happen on the
        // thread that created handle. The codes are 0 complete, 1 cancel and 2 error.
        handle.sendEmptyMessage(1);
    }

    @Override
    public void onComplete(Platform arg0, int arg1,
                           HashMap<String, Object> arg2) {
        handle.sendEmptyMessage(0);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message ms = new Message();
        ms.what = 2;
        // The Throwable travels in obj so the handler can show it.
        ms.obj = arg2;
        handle.sendMessage(ms);
    }

    /**
     * The Handler is created without an explicit Looper, so it binds to the Looper of the thread
     * that constructs the popup. Every message dismisses the popup first; error toasts show the
     * Throwable's string form.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            dismiss();
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort("分享成功");
                    break;
                case 1:
                    ToastUtil.showShort("取消分享");
                    break;
                case 2:
                    ToastUtil.showShort(msg.obj + "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * popwindow内部类的点击事件;
     *
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {

        private PopupWindow pop;

        public ShareItemClickListener(PopupWindow pop) {
            this.pop = pop;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Stored before anything else, so that result() can replay this target after a
            // screenshot arrives.
            mPosition = position;

            // Without an image URL only Moments, Weibo, copy and favourite share at once. Other
            // targets request an image with code 3 and wait for result(), which also dismisses the
            // popup. If no screenshot listener is registered, the tap does nothing.
            if (shareParams.getImageUrl() == null || shareParams.getImageUrl().equals("")) {
                if (position == 1 || position == 5 || position == 6 || position == 7) {
                    share(position);
                } else {
                    if (ListenerManager.getInstance().getScreenshot() != null) {
                        ListenerManager.getInstance().getScreenshot().execution(3);
                    }
                }
            } else {
                share(position);
            }


        }
    }

    /**
     * 加载网络图片并缩放为100x100，供微信分享使用
     *
     * @param imagerUrl
     */
    public void getImageURI(String imagerUrl)
            throws Exception {
        // The load is asynchronous and replaces mBitmap only when a bitmap arrives; a later load
        // overwrites an earlier one.
        HttpUtil.getBitmapFromUrl(context, imagerUrl, new HttpUtil.CallBitmap() {
            @Override
            public void send(Bitmap bm) {
                if (bm != null) {
                    mBitmap = Bitmap.createScaledBitmap(bm, 100, 100, true);
                }
            }
        });
    }

    /**
     * Counts result() calls over the popup's lifetime; only the first is acted on.
     */
    int resultCount = 0;

    /**
     * 图片分享
     */
    @Override
    public void result(String imagrurl, Bitmap bm) {
        // Example: the first call raises the count to 1 and shares; a second call raises it to 2
        // and is ignored.
        resultCount++;
        if (resultCount <= 1) {
            dismiss();
            // The image URL is replaced only when one is supplied, but mBitmap is always replaced,
            // even with null. A null mBitmap makes weixin download the image from the URL.
            if (imagrurl != null) {
                shareParams.setImageUrl(imagrurl);
            }
            mBitmap = bm;
            try {
                // Positions 6 and 7 have no case because they never wait for a screenshot.
                switch (mPosition) {
                    case 0:// UHUT好友
                        uhut();
                        break;

                    case 1:// 微信朋友圈
                        weixin(1);
                        break;
                    case 2:// 微信好友
                        weixin(0);
                        break;

                    case 3:// QQ
                        qq();
                        break;
                    case 4:// QQ空间
                        qzone();
                        break;
                    case 5:// 新浪微博
                        sinaWeibo();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
