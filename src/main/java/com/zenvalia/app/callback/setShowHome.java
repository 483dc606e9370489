/*
 * A callback that takes a page and an index, stored by ListenerManager in its showHome field.
 */
package com.zenvalia.app.callback;

public interface setShowHome {
    void show(int page,int index);
}
