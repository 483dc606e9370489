/*
 * Shows up to three RecNews items in a list cell, under a header whose text and right icon depend
 * on the adapter position, and sends taps to other screens. setData stores the position and the
 * list, then fills the title, description and image of each of the first three items. onClick
 * reads that stored state to pick a target. At position 2, item taps go through jumpToHtml and the
 * header tap opens NewsActivity; at any other position, item taps open FriendsMomentsActivity with
 * type "3". Views are looked up once in onFinishInflate, so setData and onClick depend on
 * inflation having finished.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.FriendsMomentsActivity;
import com.zenvalia.app.activity.NewsActivity;
import com.zenvalia.app.activity.NewsDetailActivity;
import com.zenvalia.app.entity.RecNews;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class NewsLayout extends LinearLayout implements ListCell, View.OnClickListener {

    TextView title_left;
    /**
     * The numbers in these names are one ahead of the layout ids: news_Title1 binds
     * R.id.news_Title, news_Title2 binds R.id.news_Title1, and the content and image views follow
     * the same pattern.
     */
    TextView news_Title1, news_Title2, news_Title3, news_content1, news_content2, news_content3;
    ImageView title_right, news_img1, news_img2, news_img3;
    List<RecNews> newsList;
    /**
     * Stays -1 until setData gets non-null data, and onClick ignores every tap while it is -1.
     */
    int posation = -1;

    public NewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title_left = (TextView) findViewById(R.id.title_left);
        title_right = (ImageView) findViewById(R.id.title_right);
        news_Title1 = (TextView) findViewById(R.id.news_Title);
        news_Title2 = (TextView) findViewById(R.id.news_Title1);
        news_Title3 = (TextView) findViewById(R.id.news_Title2);
        news_content1 = (TextView) findViewById(R.id.news_content);
        news_content2 = (TextView) findViewById(R.id.news_content1);
        news_content3 = (TextView) findViewById(R.id.news_content2);
        news_img1 = (ImageView) findViewById(R.id.news_img);
        news_img2 = (ImageView) findViewById(R.id.news_img1);
        news_img3 = (ImageView) findViewById(R.id.news_img2);
        // The three item rows and the header area all use this class as their listener, and
        // onClick tells them apart by view id.
        findViewById(R.id.home_news_rl1).setOnClickListener(this);
        findViewById(R.id.home_news_rl2).setOnClickListener(this);
        findViewById(R.id.home_news_rl3).setOnClickListener(this);
        findViewById(R.id.relative).setOnClickListener(this);
    }

    @Override
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter) {
        if (data != null) {
            posation = position;
            // Position 2 is the only one that shows the right header icon, and the only one where
            // a header tap later opens NewsActivity.
            if (position == 2) {
                title_left.setText("推荐文章");
                title_right.setVisibility(VISIBLE);
            } else {
                title_left.setText("精选话题");
                title_right.setVisibility(INVISIBLE);
            }

            // Unchecked cast: data must be a List of RecNews, or a ClassCastException is thrown
            // here.
            newsList = (List<RecNews>) data;
            if (newsList != null && newsList.size() > 0) {
                news_Title1.setText(newsList.get(0).getTitle());

                news_content1.setText(newsList.get(0).getBewrite());
                HttpUtil.LoadImage(Utils.getSpliceURL(newsList.get(0).getImgUrl()), news_img1);

                // Each later slot is filled only when the list is long enough; a two-item list
                // writes only slots one and two.
                if (newsList.size() > 1) {
                    news_Title2.setText(newsList.get(1).getTitle());
                    news_content2.setText(newsList.get(1).getBewrite());
                    HttpUtil.LoadImage(Utils.getSpliceURL(newsList.get(1).getImgUrl()), news_img2);
                }
                if (newsList.size() > 2) {
                    news_Title3.setText(newsList.get(2).getTitle());
                    news_content3.setText(newsList.get(2).getBewrite());
                    HttpUtil.LoadImage(Utils.getSpliceURL(newsList.get(2).getImgUrl()), news_img3);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (posation == -1) {
            return;
        } else {
            switch (v.getId()) {
                case R.id.relative:
                    // At other positions the header tap is taken and does nothing.
                    if (posation == 2) {
                        Intent intent = new Intent(getContext(), NewsActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;
                case R.id.home_news_rl1:
                    getToWhere(newsList.get(0));
                    break;
                case R.id.home_news_rl2:
                    // The same size checks as in setData, so the second and third rows navigate
                    // only when an item was bound to them.
                    if (newsList.size() > 1) {
                        getToWhere(newsList.get(1));
                    }
                    break;
                case R.id.home_news_rl3:
                    if (newsList.size() > 2) {
                        getToWhere(newsList.get(2));
                    }
                    break;
            }
        }
    }

    /**
     * The route depends on the posation stored by the last setData, not on any field of recNews.
     */
    public void getToWhere(RecNews recNews) {
        if (posation == 2) {
            jumpToHtml(recNews);
        } else {
            jumpToUhutSport(recNews);
        }
    }

    public void jumpToHtml(RecNews recNews) {
        // A relevance id of "0" opens the link in the shared web view helper; any other id opens
        // NewsDetailActivity with the link and that id as extras. Both branches pass the link
        // through Utils.urlTesting.
        if (recNews.getRelevanceId().equals("0")) {
            IntentUtils.jumpToWebView(getContext(), Utils.urlTesting(recNews.getLinkUrl()), null);
        } else {
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            intent.putExtra("url", Utils.urlTesting(recNews.getLinkUrl()));
            intent.putExtra("id", recNews.getRelevanceId());
            getContext().startActivity(intent);
        }
    }

    public void jumpToUhutSport(RecNews recNews) {
        // Sends the item id and title, plus the fixed type "3", as extras.
        Intent intent = new Intent(getContext(), FriendsMomentsActivity.class);
        intent.putExtra("id", recNews.getId());
        intent.putExtra("recommendName", recNews.getTitle());
        intent.putExtra("type", "3");
        getContext().startActivity(intent);
    }
}
