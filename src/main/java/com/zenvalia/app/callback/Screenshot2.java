package com.zenvalia.app.callback;

import android.graphics.Bitmap;

/**
 * Held in ListenerManager.screenshot2. It delivers the url together with its bitmap.
 */
public interface Screenshot2 {

    /***
     * @param url
     * @param bitmap
     */
    void result(String url, Bitmap bitmap);
}
