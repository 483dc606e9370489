/*
 * Hides the share SDK logo on its authorization screen.
 */
package com.zenvalia.app.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * 第三方分享界面的适配器
 */

public class MyAdapter extends AuthorizeAdapter {

        @Override
        public void onCreate() {
            //隐藏第三方分享的图标
            hideShareSDKLogo();
        }

}
