/*
 * Forwards danmu messages to one DanmuView through a lazily created shared instance. init must run
 * before send, show or hide, since those call the view with no null check and would throw while it
 * is unset.
 */
package com.zenvalia.uhutilvb.presenters.utils;

import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.uhutilvb.presenters.customviews.DanmuView;
import com.zenvalia.uhutilvb.presenters.model.DanmuModel;
import com.zenvalia.uhutilvb.presenters.viewinface.LiveView;

public class DanmuUtil {
    LiveView mLiveView;
    private DanmuView mDanmakuView;
    private static DanmuUtil util;

    public static DanmuUtil getInstance() {
        if(util == null) {
            util = new DanmuUtil();
        }
        return util;
    }
    public void init(DanmuView mDanmuView, LiveView mLiveView) {
        this.mLiveView = mLiveView;
        this.mDanmakuView = mDanmuView;
    }

    /**
     * Adds the message to the view first, then starts the view so it is shown, and only then logs
     * it.
     */
    public void send(DanmuModel danmuModel){
        mDanmakuView.addOneDanmu(danmuModel);
        show();
        LogUhut.e("--收到弹幕--->", "------>"+danmuModel.toString());
    }
    public void pause() {
    }

    public void show() {
        mDanmakuView.start();
    }

    public void hide() {
        mDanmakuView.hide();
    }

    public void resume() {
    }
}
