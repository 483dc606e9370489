package com.zenvalia.app.slingdingrefresh;

import android.view.View;

/**
 * Lets a caller set the empty View through either the internal or the public setter.
 */
public interface EmptyViewMethodAccessor {

    /**
     * @param emptyView - View to be set as the empty View
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * @param emptyView - View to be set as the Empty View
     */
    public void setEmptyView(View emptyView);

}
