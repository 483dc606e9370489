/*
 * Initialises the audio/video and IM SDKs, the TLS login and account helpers, and crash handling,
 * all through static state. initApp runs these in order: the Qav SDK, then the IM log level read
 * from the local MySelfInfo cache, then IM init with a user-status listener, then initTls, then
 * the CrashHandler. When the IM SDK reports an expired signature, refreshSig asks TLS for a new
 * one and reLoginIM logs back into IM. refreshSig and exchangeTiket use the TLS login helper
 * stored by initTls, so initTls must have run before them.
 */
package com.zenvalia.uhutilvb.presenters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.avcontrollers.QavsdkControl;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.utils.CrashHandler;
import com.zenvalia.uhutilvb.presenters.utils.LoginUtil;
import com.zenvalia.uhutilvb.presenters.utils.SxbLog;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSExchangeTicketListener;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSRefreshUserSigListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * 业务初始化相关<br>
 *     1. IMSDK初始化<br>
 *     2. 腾讯登录服务, 刷票<br>
 *     3. 异常退出记录
 */
public class InitBusinessHelper {

    private static String TAG = InitBusinessHelper.class.getSimpleName();

    /**
     * Set only by initTls and null before it runs; refreshSig and exchangeTiket dereference it
     * without a null check.
     */
    private static TLSLoginHelper mLoginHelper;
    private static TLSAccountHelper mAccountHelper;
    private static String appVer = "1.0";
    private static QavsdkControl mQavsdkControl = null;


    private InitBusinessHelper(){

    }

    /**
     * Returns null until initTls has run.
     */
    public static TLSLoginHelper getmLoginHelper() {
        return mLoginHelper;
    }

    /**
     * Returns null until initTls has run.
     */
    public static TLSAccountHelper getmAccountHelper() {
        return mAccountHelper;
    }

    /**
     * 初始化语音聊天SDK和IMSDK
     * @param context 上下文
     */
    public static void initApp(final Context context) {
        //1.Qav底层初始化
        QavsdkControl.initQavsdk(context);
        //2.IMSDK初始化
        TIMManager.getInstance().disableBeaconReport();//关闭bugly上报

        // The cache must be loaded first, because the switch below reads the log level from it.
        MySelfInfo.getInstance().getCache(context);//读取本地缓存的配置
        // Any other level falls to default and leaves the SDK's log level as it was; the level is
        // applied before init runs.
        switch (MySelfInfo.getInstance().getLogLevel()) { //日志输出控制
            case OFF:
                TIMManager.getInstance().setLogLevel(TIMLogLevel.OFF);
                break;
            case WARN:
                TIMManager.getInstance().setLogLevel(TIMLogLevel.WARN);
                break;
            case DEBUG:
                TIMManager.getInstance().setLogLevel(TIMLogLevel.DEBUG);
                break;
            case INFO:
                TIMManager.getInstance().setLogLevel(TIMLogLevel.INFO);
                break;
            default:
                break;
        }
        TIMManager.getInstance().init(context);//sdk 初始化
        // The listener is registered after init and stays in place for the rest of the process.
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                SxbLog.w(TAG, "onForceOffline->entered!");
                // On a forced logout it broadcasts the exit action and clears the shared login
                // flag before notifying the logout callback.
                context.sendBroadcast(new Intent("bd_sxb_exit"));
                LoginUtil.isLogin=false;
                //账号再其他地方登录，强退
                if(ListenerManager.getInstance().getCalLogout()!=null){
                    // The callback is optional; with none registered, the broadcast and the
                    // cleared flag are the only effects.
                    ListenerManager.getInstance().getCalLogout().onLogout(context.getString(R.string.tip_force_offline));
                }

            }
            @Override
            public void onUserSigExpired() {
                SxbLog.w(TAG, "onUserSigExpired->entered!");
                ToastUtil.showShort("票据过期");
                // Expiry is handled by refreshing the signature, and on success refreshSig logs
                // back into IM.
                refreshSig();
            }
        });
        //3.腾讯账号：初始化，登录，刷票
        initTls(context);
        //4.异常退出记录录制数据
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context); //注册crashHandler
    }





    /**
     * Logs into IM again as the given identifier and reads the signature from the UserInfo
     * singleton. Only a successful login sets LoginUtil.isLogin to true; an error is logged and
     * leaves the flag unchanged.
     */
    private static void reLoginIM(String identify) {
        TIMUser user = new TIMUser();
        // The account type and app id repeat the numeric constants passed to the TLS helpers in
        // initTls.
        user.setAccountType(String.valueOf(5601));
        user.setAppIdAt3rd(String.valueOf(1400010510));
        user.setIdentifier(identify);
        LogUhut.e("---腾讯云appId--->","<APP_ID>");
        TIMManager.getInstance().login(1400010510, user, UserInfo.getInstance().getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                SxbLog.e(TAG, "reLoginIM fail ：" + i + "|" + s);
            }

            @Override
            public void onSuccess() {
                LoginUtil.isLogin=true;
                SxbLog.i(TAG, "reLoginIM IMLogin succ !");
            }
        });
    }

    /**
     * 刷新IMSDK票据
     */
    public static void refreshSig() {
        String userId = MySelfInfo.getInstance().getId();
        // A null or empty id ends the refresh early, with a warning and no TLS call.
        if (TextUtils.isEmpty(userId)) {
            SxbLog.w(TAG, "refreshSig->with empty identifier");
            return;
        }
        // The request is asynchronous, and only the success callback leads to reLoginIM with the
        // captured id. Failure and timeout are logged without any retry.
        mLoginHelper.TLSRefreshUserSig(MySelfInfo.getInstance().getId(), new TLSRefreshUserSigListener() {
            @Override
            public void OnRefreshUserSigSuccess(TLSUserInfo tlsUserInfo) {
                reLoginIM(userId);
            }

            @Override
            public void OnRefreshUserSigFail(TLSErrInfo tlsErrInfo) {
                SxbLog.w(TAG, "OnRefreshUserSigFail->" + tlsErrInfo.ErrCode +"|"+tlsErrInfo.Msg);
            }

            @Override
            public void OnRefreshUserSigTimeout(TLSErrInfo tlsErrInfo) {
                SxbLog.w(TAG, "OnRefreshUserSigTimeout->" + tlsErrInfo.ErrCode +"|"+tlsErrInfo.Msg);
            }
        });
    }

    /**
     * 换票后重新登录IMSDK
     */
    public static void exchangeTiket() {
        // Declared final so the anonymous listener can capture it; a null or empty id returns
        // early.
        final String userId = MySelfInfo.getInstance().getId();
        if (TextUtils.isEmpty(userId)) {
            SxbLog.w(TAG, "refreshSig->with empty identifier");
            return;
        }
        // Exchanges the signature cached in MySelfInfo for this id, and a successful exchange logs
        // back into IM. Failure and timeout do nothing.
        mLoginHelper.TLSExchangeTicket(1400010510, userId, MySelfInfo.getInstance().getUserSig(), new TLSExchangeTicketListener() {
            @Override
            public void OnExchangeTicketSuccess(TLSUserInfo tlsUserInfo) {
                reLoginIM(userId);
            }

            @Override
            public void OnExchangeTicketFail(TLSErrInfo tlsErrInfo) {

            }

            @Override
            public void OnExchangeTicketTimeout(TLSErrInfo tlsErrInfo) {

            }
        });
    }

    /**
     * 帐号体系相关初始化
     * @param context
     */
    public static void initTls(Context context){
        // Both helpers get the same constants and a 5000 ms timeout. Calling this again re-runs
        // init and replaces the stored helpers.
        mLoginHelper = TLSLoginHelper.getInstance().init(context, 1400010510, 5601, appVer);
        mLoginHelper.setTimeOut(5000);
        mAccountHelper = TLSAccountHelper.getInstance().init(context, 1400010510, 5601, appVer);
        mAccountHelper.setTimeOut(5000);
    }


}
