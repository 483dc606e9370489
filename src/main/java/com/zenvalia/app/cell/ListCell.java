/*
 * Contract for list-item views: the adapter passes the item, its position and itself.
 */
package com.zenvalia.app.cell;

import android.support.v7.widget.RecyclerView;

public interface ListCell {
    public void setData(Object data,int position,RecyclerView.Adapter mAdapter);
}
