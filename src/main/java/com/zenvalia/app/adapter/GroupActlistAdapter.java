/*
 * Fills a list of group-activity participants, one row per user, reusing the ranking-row layout.
 * Each row shows a round avatar loaded over HTTP, the nickname with a gender icon drawn to its
 * right, and the user's total distance in km. Rows are recycled through a ViewHolder kept as the
 * view's tag, so every field that can vary is set again on each bind, not only when the row is
 * inflated. getItem returns null and every id is 0.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.entity.GroupActUser;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class GroupActlistAdapter extends BaseAdapter {
    private List<GroupActUser.Data.Users> usersList;
    private Context context;
    public GroupActlistAdapter(List<GroupActUser.Data.Users> usersList, Context context){
        this.usersList = usersList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return usersList.size();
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
        // Inflating with a null parent leaves the XML root's layout_* attributes unapplied. Child
        // views are looked up once here and cached in the holder, and later binds reuse them.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.ranking_list_lay,null);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.ranking_head);
            holder.nickName = (TextView) convertView.findViewById(R.id.ranking_nikeName);
            holder.totalDistance = (TextView) convertView.findViewById(R.id.rankingNum_licheng);
            holder.ranking_rankingNum = (TextView) convertView.findViewById(R.id.ranking_rankingNum);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.rankingNum_licheng2 = (TextView) convertView.findViewById(R.id.rankingNum_licheng2);
            holder.ranking_right = (ImageView) convertView.findViewById(R.id.ranking_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shared layout has a rank-number field, and it is hidden because this list shows no
        // ranks.
        holder.ranking_rankingNum.setVisibility(View.GONE);
        String headImgUrl = Utils.getSpliceURL(usersList.get(position).picture,context);
        HttpUtil.LoadRoundImage(headImgUrl,holder.headImg);
        holder.nickName.setText(usersList.get(position).nickName);
        // A user whose id equals Constant.OFFICEUSERID gets no gender icon. The else branch clears
        // the drawables explicitly, since a recycled row may still carry the icon of a previous
        // user.
        if(!usersList.get(position).userId.equals(Constant.OFFICEUSERID)){
            Drawable drawable;
            // Only gender "1" picks the girl icon; null or any other value falls back to the boy
            // icon.
            if(usersList.get(position).gender != null && usersList.get(position).gender.equals("1")){
                drawable = context.getResources().getDrawable(R.drawable.icon_girl);
            }else {
                drawable = context.getResources().getDrawable(R.drawable.icon_boy);
            }
            drawable.setBounds( 0 , 0, drawable.getMinimumWidth() ,drawable.getMinimumHeight());//setBounds设置图片宽度和高度
            //setCompoundDrawables分别设定drawableLeft、drawableTop、drawableRight、drawableBottom
            holder.nickName.setCompoundDrawables( null , null , drawable , null );
        }else {
            holder.nickName.setCompoundDrawables( null , null , null , null );
        }
        String disCount;
        // A null totalDistance shows a fixed zero label (里程 means distance), which has no space
        // before "km". Otherwise Utils.mTokm formats the stored value and " km" is appended.
        if(usersList.get(position).totalDistance != null){
            disCount = "里程" + Utils.mTokm(usersList.get(position).totalDistance) + " km";
        }else {
            disCount = "里程0.00km";
        }
        holder.totalDistance.setText(disCount);
        return convertView;
    }

    class  ViewHolder{
        ImageView headImg;
        TextView nickName;
        TextView totalDistance;
        TextView rankingNum_licheng2;
        TextView ranking_rankingNum;
        ImageView ranking_right;
        ImageView sex;
    }
}
