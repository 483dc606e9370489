/*
 * Signs a user in to the IM SDK and, only after that succeeds, configures and starts the AV
 * context with the same identifier, user signature, app id and account type. The view then gets a
 * single loginSucc or loginFail. Logout runs the other way: the AV context is stopped only after
 * the IM logout succeeds.
 */
package com.zenvalia.uhutilvb.presenters;

import android.content.Context;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.uhutilvb.presenters.avcontrollers.QavsdkControl;
import com.zenvalia.uhutilvb.presenters.utils.SxbLog;
import com.zenvalia.uhutilvb.presenters.viewinface.LoginView;

/**
 * 登录IMSDK, 然后启动音视频SDK; 登出时反过来.
 */
public class LoginHelper {
    private static final String TAG = LoginHelper.class.getSimpleName();
    private static final int SDK_APPID = 1400010510;
    private static final int ACCOUNT_TYPE = 5601;

    private Context mContext;
    private LoginView mLoginView;

    public LoginHelper(Context context, LoginView loginView) {
        mContext = context;
        mLoginView = loginView;
    }

    /**
     * The account type and app id go into the user as decimal strings, while login itself takes
     * the numeric app id.
     */
    public void imLogin(final String identify) {
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(identify);
        // The signature is read from the UserInfo singleton at call time.
        TIMManager.getInstance().login(SDK_APPID, user, UserInfo.getInstance().getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                SxbLog.e(TAG, "IMLogin fail ：" + i + "|" + s);
                if (mLoginView != null) mLoginView.loginFail();
            }

            @Override
            public void onSuccess() {
                SxbLog.i(TAG, "IMLogin succ !");
                startAVSDK(identify);
            }
        });
    }

    /**
     * 启动音视频SDK
     */
    private void startAVSDK(String identify) {
        QavsdkControl.getInstance().setAvConfig(SDK_APPID, String.valueOf(ACCOUNT_TYPE), identify, UserInfo.getInstance().getUserSig());
        // A nonzero result means the AV context did not start, so the view gets loginFail even
        // though the IM login succeeded.
        int ret = QavsdkControl.getInstance().startContext();
        SxbLog.i(TAG, "startAVSDK " + ret);
        if (mLoginView == null) return;
        if (ret == 0) {
            mLoginView.loginSucc();
        } else {
            mLoginView.loginFail();
        }
    }

    public void imLogout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // On a failed IM logout the AV context keeps running; only success stops it.
                SxbLog.e(TAG, "IMLogout fail ：" + i + "|" + s);
            }

            @Override
            public void onSuccess() {
                SxbLog.i(TAG, "IMLogout succ !");
                QavsdkControl.getInstance().stopContext();
            }
        });
    }
}
