/*
 * Two no-argument callbacks, one for following and one for cancelling a follow.
 */
package com.zenvalia.app.callback;

public interface On_isFollow {
    void onFollow();

    void onCancelFollow();
}
