/*
 * Keeps one shared object that starts and ends the IM login and relays the result. It hands itself
 * to LoginHelper as the LoginView callback; loginSucc and loginFail set the static isLogin flag
 * and forward to the listener in ListenerManager, if one is registered.
 */
package com.zenvalia.uhutilvb.presenters.utils;

import android.content.Context;

import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.uhutilvb.presenters.LoginHelper;
import com.zenvalia.uhutilvb.presenters.viewinface.LoginView;

public class LoginUtil implements LoginView {
    private static LoginUtil helper;
    Context mContext;
    LoginHelper mLoginHeloper;
    public static boolean isLogin = false;

    /**
     * Only the context from the first call is kept; later callers get the same instance whatever
     * context they pass.
     */
    public static LoginUtil getInstance(Context context) {
        if(helper == null) {
            helper = new LoginUtil(context);
        }
        return helper;
    }

    private LoginUtil(Context context) {
        mContext = context;
        mLoginHeloper = new LoginHelper(mContext, this);
    }

    /**
     * Skipped while isLogin is true, and the flag changes only in the two callbacks below.
     */
    public void imLogin() {
        if (!isLogin)
            mLoginHeloper.imLogin(UserInfo.getInstance().getUserId());
    }

    @Override
    public void loginSucc() {
        isLogin = true;
        if (ListenerManager.getInstance().getLogin() != null)
            ListenerManager.getInstance().getLogin().loginSucc();
    }

    @Override
    public void loginFail() {
        isLogin = false;
        if (ListenerManager.getInstance().getLogin() != null)
            ListenerManager.getInstance().getLogin().loginFail();
    }

    public void logout() {
        if (isLogin)
            mLoginHeloper.imLogout();
    }
}
