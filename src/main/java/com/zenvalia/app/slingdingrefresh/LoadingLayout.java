/*
 * Builds the pull row entirely in code: a 20dp icon and a spinner of the same size side by side,
 * then a column with the main label over the smaller last-updated line. PullToRefreshListView
 * moves it through three stages: reset while idle, pulled(boolean) while the finger drags, and
 * refreshing while loading, each of which rewrites the label and swaps icon and spinner. The label
 * setters only store new text; it shows at the next stage change.
 */
package com.zenvalia.app.slingdingrefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The row shown while pulling: an icon or spinner and the label of the current stage (pulling,
 * release, refreshing), with the last-updated line under it.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private ImageView icon;
    private ProgressBar progress;
    private TextView label;
    private TextView subLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Dips to pixels: at density 2 the icon and spinner are 40px square, and half of it, 20px,
        // separates the text from them.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(size / 2, 0, 0, 0);
        label = new TextView(context);
        label.setTextColor(Color.GRAY);
        label.setTextSize(14);
        texts.addView(label);
        subLabel = new TextView(context);
        subLabel.setTextColor(Color.LTGRAY);
        subLabel.setTextSize(12);
        subLabel.setVisibility(GONE);
        texts.addView(subLabel);
        addView(texts);
        // start is true for the row above the list (pull down to refresh) and false for the one
        // below it (pull up to load more); only the refreshing text is shared.
        pullLabel = start ? "下拉刷新" : "上拉加载更多";
        releaseLabel = start ? "松开刷新" : "松开加载更多";
        refreshingLabel = "正在加载...";
        // The row starts in the idle stage, with the spinner hidden and the icon hidden too until
        // a drawable is set.
        reset();
    }

    void reset() {
        progress.setVisibility(GONE);
        // The icon shows only when it has a drawable, so an icon-less row is just text.
        icon.setVisibility(icon.getDrawable() != null ? VISIBLE : GONE);
        label.setText(pullLabel);
    }

    void pulled(boolean readyToRelease) {
        label.setText(readyToRelease ? releaseLabel : pullLabel);
    }

    void refreshing() {
        icon.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
        // While the spinner is visible the new drawable stays hidden; the next reset() shows it.
        icon.setVisibility(drawable != null && progress.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The shown text is not updated here; a new label appears at the next reset, pulled or
        // refreshing call.
        this.pullLabel = pullLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        // A null or empty text hides the second line so the main label sits alone in the centre.
        subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        label.setTypeface(tf);
        subLabel.setTypeface(tf);
    }
}
