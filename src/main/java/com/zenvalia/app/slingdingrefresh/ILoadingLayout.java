package com.zenvalia.app.slingdingrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and drawable setters for a pull-to-refresh loading layout. Each label belongs to one stage:
 * pulling, ready to release, refreshing, or last updated.
 */
public interface ILoadingLayout {

    /**
     * Set the Drawable to be used as a loading drawable.
     *
     * @param drawable - Drawable
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * Change the label that is shown when the user is pulling-to-refresh,
     * but not enough to qualify for refreshing.
     *
     * @param pullLabel - CharSequence to display as label
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Change the label that is shown when the user has pulled far enough
     * to refresh on release.
     *
     * @param releaseLabel - CharSequence to display as label
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Change the label that is shown when Loading View is refreshing.
     *
     * @param refreshingLabel - CharSequence to display as label
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Change label that is shown the last time the Loading View was refreshed.
     *
     * @param label - CharSequence to display as label
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Typeface for the layout's label text.
     */
    public void setTextTypeface(Typeface tf);

}
