package com.zenvalia.uhutilvb.presenters;

/**
 * 业务逻辑的基类: drops its view and context when the screen goes away.
 */
public abstract class Presenter {

    public abstract void onDestory();
}
