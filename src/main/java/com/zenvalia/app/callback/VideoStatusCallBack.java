/*
 * Three no-argument callbacks for a video's prepared, completed and loading states.
 */
package com.zenvalia.app.callback;

public interface VideoStatusCallBack {

    void onPrepared();

    void completion();

    void loading();
}
