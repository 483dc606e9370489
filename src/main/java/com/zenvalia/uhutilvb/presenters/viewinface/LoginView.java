/*
 * Two outcomes of logging in to IM and audio/video; failure carries no detail.
 */
package com.zenvalia.uhutilvb.presenters.viewinface;

/**
 * 登录IM和音视频的结果
 */
public interface LoginView {

    void loginSucc();

    void loginFail();
}
