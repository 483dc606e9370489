/*
 * Keeps a row of title tabs in step with a ViewPager. setViewPager builds one TextView per adapter
 * page and registers a page listener; both a tap (through setCurrentItem) and a swipe end up in
 * selectTab, which records the position, recolours the titles, scrolls and asks for a redraw.
 * onDraw then paints the underline beneath the recorded tab.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of page titles for a ViewPager: a tap selects the page, and the selected title is
 * highlighted, underlined and scrolled into view as the pager moves.
 */
public class CategoryTabStrip extends HorizontalScrollView {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#4cd964");

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;
    private Paint indicatorPaint = new Paint();

    public CategoryTabStrip(Context context) {
        super(context);
        init(context);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        // fillViewport together with the weight of 1 on each tab stretches a few short titles to
        // fill the strip's width.
        setFillViewport(true);
        // Without this the scroll view skips onDraw and the underline would never be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds one more listener to the pager; the ones added by earlier calls stay
        // registered.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The pager's current page is selected right away, so the highlight shows before any
        // swipe.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        currentPosition = position;
        // Every child is a TextView, since setViewPager adds nothing else, which keeps this cast
        // valid.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED
                    : COLOR_NORMAL);
        }
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // The scroll is posted to run after the strip's pending layout, when the tab has its
            // position and width; with the tab at left 300, 100 wide, in a 400-wide strip, the
            // target is 300 - 150 = 150.
            post(new Runnable() {
                @Override
                public void run() {
                    // keep the selected title in the middle where possible
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        // The redraw makes onDraw move the underline to the newly selected tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A position with no tab, such as before any tab exists, draws no underline.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // The underline is 2 dp tall along the strip's bottom edge and spans the tab from left
            // to right; the tab's coordinates lie inside the scrolled content, so the line scrolls
            // with the titles.
            float lineHeight = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(),
                    indicatorPaint);
        }
    }
}
