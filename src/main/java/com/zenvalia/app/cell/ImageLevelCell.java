/*
 * Shows a round avatar with an optional level badge and line. onFinishInflate inflates its own
 * layout into this view. setHeight records a size in dp, converts it to pixels, and posts initData
 * to run later. initData then sizes this view from that height, places the badge, and shows or
 * hides the badge and line. The avatar image itself is loaded separately through setHeadImageUrl.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.RunUtils;

public class ImageLevelCell extends RelativeLayout {

    public ImageLevelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ImageView headView, headViewLevel;
    View viewLine, view;

    /**
     * The field initializer runs after the super constructor, so getContext() is already available
     * here. The default height is 50dp, converted to pixels.
     */
    int height = RunUtils.dip2px(getContext(), 50);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // No parent is passed to inflate, so the inflated root's own layout_ attributes are not
        // applied. addView then gives it default layout params.
        view = LayoutInflater.from(getContext()).inflate(R.layout.imagelevelcell, null, false);
        headView = (ImageView) view.findViewById(R.id.headView);
        headViewLevel = (ImageView) view.findViewById(R.id.headViewLevel);
        viewLine = view.findViewById(R.id.viewLine);
        addView(view);
    }

    public void setHeight(int height, final boolean isShowLevel, final boolean isVisbalBg) {
        this.height = RunUtils.dip2px(getContext(), height);
        // initData is deferred to this view's message queue so that it runs after the current
        // work. By then, getLayoutParams can return the params assigned by the parent.
        post(new Runnable() {
            @Override
            public void run() {
                initData(isShowLevel, isVisbalBg);
            }
        });
    }

    private void initData(final boolean isShowLevel, boolean isVisbalBg) {
        ViewGroup.LayoutParams params = getLayoutParams();

        if (isShowLevel) {
            // Showing the level widens the view by 6dp more than its height. For example, with
            // height 100px and 6dp equal to 12px, the view becomes 112px wide.
            params.width = height + RunUtils.dip2px(getContext(), 6);
        } else {
            params.width = height;
        }
        params.height = height;


        setLayoutParams(params);
        if (isVisbalBg) {
            // The padding is 5 pixels, not dp, so its visible size depends on screen density.
            headView.setPadding(5, 5, 5, 5);
            headView.setBackgroundResource(R.drawable.head_bg);

        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headViewLevel.getLayoutParams();
        // The badge's top margin is three fifths of the height. For example, height 100 gives a
        // margin of 60.
        layoutParams.setMargins(0, height * 3 / 5, 0, 0);
        headViewLevel.setLayoutParams(layoutParams);
        if (isShowLevel) {
            headViewLevel.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            headViewLevel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

    }

    public ImageView getHeadImageView() {
        return headView;
    }

    public void setUserLevel(int level) {

    }

    public void setHeadImageUrl(String url) {
        HttpUtil.LoadRoundImage(url, headView);

    }

}
