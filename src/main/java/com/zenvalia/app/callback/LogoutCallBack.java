/*
 * A callback that receives a logout message string, stored by ListenerManager as calLogout.
 */
package com.zenvalia.app.callback;

public interface LogoutCallBack {
    void onLogout(String message);
}
