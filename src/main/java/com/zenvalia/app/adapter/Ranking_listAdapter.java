/*
 * Fills a distance leaderboard. Each row shows a rank, a medal icon or a "第N名" label, a distance
 * line, and either a person's or a group's avatar and name. type "1" renders person entries
 * (nickName, picture); any other value renders group entries (groupName, groupImg joined with the
 * stored host). date picks the distance label: "day", "week", "month", or total for anything else.
 * With the five-argument constructor, binding the current user's row also writes that user's rank
 * into an external TextView, so that label changes only once the row has been bound.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.RankingActivity_Ranking;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class Ranking_listAdapter extends BaseAdapter {
    private List<RankingActivity_Ranking.Data.PList> list;
    private Context context;
    private String type;
    /**
     * Label outside the list. It stays null with the four-argument constructor, and getView then
     * skips the current-user rank update.
     */
    private TextView ranking_rankingNum;
    private String date;

    public Ranking_listAdapter(List<RankingActivity_Ranking.Data.PList> list, Context context, String type, String date) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.date = date;
    }

    public Ranking_listAdapter(List<RankingActivity_Ranking.Data.PList> list, Context context, String type, TextView ranking_rankingNum,String date) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.ranking_rankingNum = ranking_rankingNum;
        this.date = date;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ranking_list_lay, null);
            holder = new ViewHolder();
            holder.ranking_head = (ImageView) convertView.findViewById(R.id.ranking_head);
            holder.ranking_nikeName = (TextView) convertView.findViewById(R.id.ranking_nikeName);
            holder.ranking_rankingNum = (TextView) convertView.findViewById(R.id.ranking_rankingNum);
            // The original background is saved once per inflated row. It is restored when a
            // recycled row moves from position 100 or beyond to a lower position.
            holder.rankingNumBg = holder.ranking_rankingNum.getBackground();
            holder.rankingNum_licheng = (TextView) convertView.findViewById(R.id.rankingNum_licheng);
            holder.ranking_rl = (RelativeLayout) convertView.findViewById(R.id.ranking_rl);
            holder.ranking_paimingtv = (TextView) convertView.findViewById(R.id.ranking_paimingtv);
            holder.ranking_paimingimg = (ImageView) convertView.findViewById(R.id.ranking_paimingimg);
            holder.sex2 = (ImageView) convertView.findViewById(R.id.sex2);
            holder.ranking_right = (ImageView) convertView.findViewById(R.id.ranking_right);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // Recycled rows reset the rank label. The switch below sets its text only for ranks
            // beyond 3, and the zero-distance check may have hidden it.
            holder.ranking_paimingtv.setText("");
            holder.ranking_paimingtv.setVisibility(View.VISIBLE);
        }
        // Positions 100 and up (0-based) get a plain white background instead of the saved
        // drawable.
        if(position > 99){
            holder.ranking_rankingNum.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }else{
            holder.ranking_rankingNum.setBackgroundDrawable(holder.rankingNumBg);
        }
        holder.ranking_rankingNum.setText(list.get(position).rowno);
        holder.ranking_rl.setVisibility(View.VISIBLE);
        holder.ranking_right.setVisibility(View.GONE);

        // rowno is parsed as an int, and a non-numeric value throws NumberFormatException here.
        // Ranks 1 to 3 show an icon; every other rank hides the icon and shows the text label
        // instead.
        switch (Integer.parseInt(list.get(position).rowno)){
            case 1:
                holder.ranking_paimingimg.setVisibility(View.VISIBLE);
                holder.ranking_paimingimg.setImageResource( R.drawable.icon_no1);
                break;
            case 2:
                holder.ranking_paimingimg.setVisibility(View.VISIBLE);
                holder.ranking_paimingimg.setImageResource(R.drawable.icon_no2);
                break;
            case 3:
                holder.ranking_paimingimg.setVisibility(View.VISIBLE);
                holder.ranking_paimingimg.setImageResource(R.drawable.icon_no3);
                break;
            default:
                holder.ranking_paimingimg.setVisibility(View.GONE);
                SpannableStringBuilder multiWord = new SpannableStringBuilder();
                String nu = "第"+list.get(position).rowno+"名";
                multiWord.append(nu);
                // Enlarges the digits 1.5 times between the one-character prefix and suffix. For
                // rowno "12" the text "第12名" has length 4, and the span [1, 3) covers "12".
                multiWord.setSpan(new RelativeSizeSpan(1.5f), 1, nu.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.ranking_paimingtv.setText(multiWord);
                break;
        }
        // Rows whose distance formats as "0.00" hide the rank label, whatever their rank.
        if(Utils.mTokm(list.get(position).ds).equals("0.00")){
            holder.ranking_paimingtv.setVisibility(View.GONE);
        }

        if(list.get(position).userId != null && list.get(position).userId.equals(UserInfo.getInstance().getUserId())){
            if(ranking_rankingNum != null){
                // A rank text of "0" shows "暂无排名" (no ranking yet) in the external label; any
                // other rank is copied as is.
                if(!holder.ranking_rankingNum.getText().equals("0")){
                    ranking_rankingNum.setText(holder.ranking_rankingNum.getText());
                }else {
                    ranking_rankingNum.setText("暂无排名");
                }
            }
        }
        // The labels read today's, this week's, this month's and total distance, each followed by
        // the km value from Utils.mTokm.
        if(date.equals("day")){
            holder.rankingNum_licheng.setText("今日里程：" + Utils.mTokm(list.get(position).ds) + " km");
        }else if(date.equals("week")){
            holder.rankingNum_licheng.setText("本周里程：" + Utils.mTokm(list.get(position).ds) + " km");
        }else if(date.equals("month")){
            holder.rankingNum_licheng.setText("本月里程：" + Utils.mTokm(list.get(position).ds) + " km");
        }else {
            holder.rankingNum_licheng.setText("总里程：" + Utils.mTokm(list.get(position).ds) + " km");
        }
        holder.rankingNum_licheng.setTextColor(Color.GRAY);
        if(type.equals("1")){
            holder.ranking_nikeName.setText(list.get(position).nickName);
            String url = Utils.getSpliceURL(list.get(position).picture,context);
            HttpUtil.LoadRoundImage(url,holder.ranking_head);
            holder.sex2.setVisibility(View.VISIBLE);
            if(list.get(position).sex.equals("1")){
                holder.sex2.setImageResource(R.drawable.icon_girl);
            }else {
                holder.sex2.setImageResource(R.drawable.icon_boy);
            }
            holder.sex2.setVisibility(View.INVISIBLE);
        } else {
            holder.ranking_nikeName.setText(list.get(position).groupName);
            // Group avatars join the stored host with groupImg directly, while person avatars go
            // through Utils.getSpliceURL.
            String url = ServiceSPHelper.ReadUser(context).get("host");
            HttpUtil.LoadRoundImage(url + list.get(position).groupImg,holder.ranking_head);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView ranking_head;
        TextView ranking_nikeName;
        TextView ranking_rankingNum;
        Drawable rankingNumBg;
        ImageView sex2;
        TextView rankingNum_licheng;
        RelativeLayout ranking_rl;
        TextView ranking_paimingtv;
        ImageView ranking_paimingimg;
        ImageView ranking_right;
    }
}
