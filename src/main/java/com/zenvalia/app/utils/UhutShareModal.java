/*
 * Wraps ShareSDK sharing to several platforms from one set of source parameters. init stores those
 * parameters, the context and the caller's listener, and initialises the SDK. Each per-platform
 * method copies the non-empty fields of that source into a fresh ShareParams, looks up the
 * platform and shares. The class registers itself as each platform's listener and forwards the
 * complete, error and cancel callbacks to the listener given to init. init must run before any
 * share method, because every one of them reads shareParams.
 */
package com.zenvalia.app.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class UhutShareModal implements PlatformActionListener {
    Context mContext;
    PlatformActionListener mPlatformActionListener;
    /**
     * Stays null until init; every share method dereferences it.
     */
    Platform.ShareParams shareParams = null;

    /**
     * 初始化ShareSDK
     * @param shareParams
     */
    public void init(Context context, Platform.ShareParams shareParams, PlatformActionListener platformActionListener) {
        this.shareParams=shareParams;
        mContext=context;
        mPlatformActionListener=platformActionListener;
        ShareSDK.initSDK(mContext);
    }

    /**
     * The text is set only when a title URL exists, and then as des, a space and the URL; without
     * a URL, des is not sent at all.
     */
    public void SinaWeibo(String des) {

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        if (!TextUtils.isEmpty(shareParams.getTitleUrl())){
            sp.setText(des + " " + shareParams.getTitleUrl());
        }
        if (!TextUtils.isEmpty(shareParams.getImageUrl())){ //直接网络分享微博，无需写imagePath
            sp.setImageUrl(shareParams.getImageUrl());
        }
        if (!TextUtils.isEmpty(shareParams.getImagePath())){
            sp.setImagePath(shareParams.getImagePath());
            // SHARE_IMAGE is set only for a local image path. An image URL alone keeps the
            // default type.
            sp.setShareType(Platform.SHARE_IMAGE);  // 默认情况文字分享，有图可设置图片分享
        }

        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        platform.setPlatformActionListener(this); //设置分享回调
        platform.share(sp);  //执行分享
    }

    /***
     * 微信好友
     */
    public void weixin(String des) {
        // The SinaWeibo.ShareParams class is the parameter holder here as well, as in every share
        // method of this class.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

        // SHARE_WEBPAGE is the default, and setting a local image path below switches it to
        // SHARE_IMAGE. Keep this order, because the last setShareType call wins.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (!TextUtils.isEmpty(shareParams.getTitle())){
            sp.setTitle(shareParams.getTitle()); //设置分享标题
        }
        if (!TextUtils.isEmpty(shareParams.getImagePath())){
            sp.setImagePath(shareParams.getImagePath());
            sp.setShareType(Platform.SHARE_IMAGE);
        }

        // The image URL is copied even when an image path is also set; the type becomes
        // SHARE_IMAGE only through the path.
        if (!TextUtils.isEmpty(shareParams.getImageUrl())){
            sp.setImageUrl(shareParams.getImageUrl());
        }
        if (!TextUtils.isEmpty(shareParams.getTitleUrl())){
            // Here the title URL goes to setUrl, whereas the moments, QZone and QQ methods pass it
            // to setTitleUrl.
            sp.setUrl(shareParams.getTitleUrl());
        }
        if (!TextUtils.isEmpty(des)){
            sp.setText(des);
        }

        Platform wechatfriend = ShareSDK.getPlatform(Wechat.NAME);
        wechatfriend.setPlatformActionListener(this);
        wechatfriend.share(sp);
    }

    /***
     *微信朋友圈
     */
    public void weixinPYQ(String des) {
        // Shares to WechatMoments. The stored title and des are joined into the title, and des is
        // also sent as the text.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (!TextUtils.isEmpty(shareParams.getTitle())){
            // Example: title "Run" and des "5 km" give the title "Run\n5 km"; an empty stored
            // title leaves no title at all, even when des is set.
            sp.setTitle(shareParams.getTitle()+"\n"+des); //设置分享标题
        }

        if (!TextUtils.isEmpty(shareParams.getImagePath())){
            sp.setImagePath(shareParams.getImagePath());//朋友圈图片的Uri;
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        if (!TextUtils.isEmpty(shareParams.getImageUrl())){
            sp.setImageUrl(shareParams.getImageUrl());
        }
        if (!TextUtils.isEmpty(shareParams.getTitleUrl())){
            sp.setTitleUrl(shareParams.getTitleUrl());
        }

        if (!TextUtils.isEmpty(des)){
            sp.setText(des);
        }
        Platform Wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        Wechat.setPlatformActionListener(this);
        Wechat.share(sp);
    }

    /**
     * No share type is set unless an image path exists, and the same fixed comment, site name and
     * site URL are attached to every QZone share.
     */
    public void Qzone(String des) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        if (!TextUtils.isEmpty(shareParams.getTitle())){
            sp.setTitle(shareParams.getTitle());
        }
        if (!TextUtils.isEmpty(des)){
            sp.setText(des);
        }

        if (!TextUtils.isEmpty(shareParams.getImagePath())){
            sp.setImagePath(shareParams.getImagePath());
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        if (!TextUtils.isEmpty(shareParams.getTitleUrl())){
            sp.setTitleUrl(shareParams.getTitleUrl());
        }
        if (!TextUtils.isEmpty(shareParams.getImageUrl())){
            sp.setImageUrl(shareParams.getImageUrl());
        }
        sp.setComment("我对此分享内容的评论");
        sp.setSite("示例应用");
        sp.setSiteUrl("www.sportsite.example");
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    /**
     * 分享到QQ
     */
    public void QQ(String des) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

        if (!TextUtils.isEmpty(shareParams.getTitle())){
            sp.setTitle(shareParams.getTitle()); //设置分享标题
        }
        if (!TextUtils.isEmpty(shareParams.getTitleUrl())){
            sp.setTitleUrl(shareParams.getTitleUrl()); //网友点进链接后，可以看到分享的详情
        }
        if (!TextUtils.isEmpty(des)){
            sp.setText(des);
        }
        if (!TextUtils.isEmpty(shareParams.getImagePath())){
            sp.setImagePath(shareParams.getImagePath());//确保SDcard下面存在此张图片
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        if (!TextUtils.isEmpty(shareParams.getImageUrl())){
            sp.setImageUrl(shareParams.getImageUrl());
        }

        // QQ is looked up by the name string together with the context, not by a platform NAME
        // constant as the other methods do.
        Platform qq = ShareSDK.getPlatform(mContext,"QQ");
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    // 分享成功的回调
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The null check allows init to be given a null listener; the results are then dropped.
        if (mPlatformActionListener != null) mPlatformActionListener.onComplete(platform, i, hashMap);
    }

    // 分享失败的回调
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Error results are forwarded in the same way as completion, with the platform's code and
        // throwable passed on unchanged.
        if (mPlatformActionListener != null) mPlatformActionListener.onError(platform, i, throwable);
    }

    // 分享取消的回调
    @Override
    public void onCancel(Platform platform, int i) {
        if (mPlatformActionListener != null) mPlatformActionListener.onCancel(platform, i);
    }
}
