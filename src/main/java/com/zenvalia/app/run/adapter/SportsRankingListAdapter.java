/*
 * Binds a list of RunRanking.Data rows into sports_ranking_list_item views for a list widget,
 * reusing inflated rows through a ContentViewHolder kept as each row's tag. The type given to the
 * constructor sets one unit label for every row. getView shows ranks "1" to "3" as medal drawables
 * and any other rank as plain text. It takes the update caption and the footer position from the
 * first row, and loads avatars through HttpUtil.
 */
package com.zenvalia.app.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.run.entity.RunRanking;
import com.zenvalia.app.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步排行榜适配器
 *
 */
public class SportsRankingListAdapter extends BaseAdapter {

    /**
     * Starts empty but is replaced by the constructor's list, which is stored by reference and not
     * copied, so getCount and getView always read the caller's current contents.
     */
    private List<RunRanking.Data> list = new ArrayList<>();
    private Context mContext;
    /**
     * 1 selects the "公里" label; every other value selects "分钟".
     */
    private int type = 1;//类型

    public SportsRankingListAdapter(Context context, List<RunRanking.Data> list1, int type) {
        this.mContext = context;
        this.list = list1;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from list, so lookups through getItem and getItemId get null
        // and 0 here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ContentViewHolder holder;

        // A new row is inflated and its child views looked up once; a recycled row gets them back
        // from its tag instead.
        if (convertView == null) {

            holder = new ContentViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sports_ranking_list_item, null);
            holder.linear2 = (LinearLayout) convertView.findViewById(R.id.linear2);
            holder.ranking_head = (ImageLevelCell) convertView.findViewById(R.id.ranking_head);

	        /* 分别找到控件 */
            holder.ranking_nickName = (TextView) convertView.findViewById(R.id.ranking_nickName);
            holder.ranking_rankingNum = (TextView) convertView.findViewById(R.id.ranking_rankingNum);
            holder.ranking_total = (TextView) convertView.findViewById(R.id.ranking_total);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.text1_ranking = (TextView) convertView.findViewById(R.id.text1_ranking);
            holder.text2_ranking = (TextView) convertView.findViewById(R.id.text2_ranking);

            convertView.setTag(holder);

        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        if (type == 1) {
            holder.tv_company.setText("公里");
        } else {
            holder.tv_company.setText("分钟");
        }

        if (list != null && list.size() > 0) {
            // Rank "2", for example, shows run_ranking_number2 with empty text. Rank "7" clears
            // the background and shows "7". Clearing with resource 0 matters because a recycled
            // row may still carry a medal from an earlier position.
            switch (list.get(position).getRank()) {
                case "1":
                    holder.ranking_rankingNum.setText("");
                    holder.ranking_rankingNum.setBackgroundResource(R.drawable.run_ranking_number1);
                    break;
                case "2":
                    holder.ranking_rankingNum.setText("");
                    holder.ranking_rankingNum.setBackgroundResource(R.drawable.run_ranking_number2);
                    break;
                case "3":
                    holder.ranking_rankingNum.setText("");
                    holder.ranking_rankingNum.setBackgroundResource(R.drawable.run_ranking_number3);
                    break;
                default:
                    holder.ranking_rankingNum.setBackgroundResource(0);
                    holder.ranking_rankingNum.setText(list.get(position).getRank());
                    break;
            }

            // The caption follows the first row's type, not this row's. Types 1 and 3 give the
            // real-time text and 2 the weekly one; any other type leaves whatever text the view
            // already had.
            switch (list.get(0).getType()) {
                case 1:
                case 3:
                    holder.text1_ranking.setText("实时更新计算排名");
                    break;
                case 2:
                    holder.text1_ranking.setText("每周一更新计算排名");
                    break;
            }

            HttpUtil.LoadRoundImage(list.get(position).getPicture(), holder.ranking_head.getHeadImageView());

            // Certification name "0" passes false as setHeight's second flag; any other name
            // passes true.
            if (list.get(position).getCertificationName().equals("0")) {
                holder.ranking_head.setHeight(50, false, false);
            } else {
                holder.ranking_head.setHeight(50, true, false);
            }

            holder.ranking_nickName.setText(list.get(position).getNickName());
            holder.ranking_total.setText(list.get(position).getTotalNumber());

            // The footer shows only on the row whose position equals the first row's count minus
            // one. With a count of 20, only position 19 shows it; every other row sets GONE, which
            // also resets recycled rows.
            if (position == list.get(0).getCount() - 1) {
                holder.linear2.setVisibility(View.VISIBLE);
            } else {
                holder.linear2.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    /**
     * Caches the child views of one inflated row so getView skips findViewById on reuse.
     */
    public class ContentViewHolder {
        public ImageLevelCell ranking_head;
        private LinearLayout linear2;
        public TextView ranking_nickName;
        public TextView ranking_rankingNum;
        public TextView ranking_total;
        private TextView tv_company;
        private TextView text1_ranking;
        private TextView text2_ranking;
    }
}
