/*
 * A click callback with a position-and-resource method and a position-only method; ListenerManager
 * keeps two separate slots of this type.
 */
package com.zenvalia.app.callback;

public interface adapterViewClick {
    void onClick(int posi, int resoureID);
    void onPositionClick(int position);
}
