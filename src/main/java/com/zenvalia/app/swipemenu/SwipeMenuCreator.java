/*
 * Declares a single callback, create, which receives a SwipeMenu.
 */
package com.zenvalia.app.swipemenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
