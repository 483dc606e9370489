/*
 * Lists the user's clubs with avatar, name, member count, optional mileage and distance. getView
 * reuses rows through a ViewHolder kept in the view's tag and binds the club at the given
 * position. The flag passed to the constructor decides whether mileage is shown, and avatar URLs
 * are built from the stored "host" value plus each club's relative image path.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.UhutClubAndMyEntity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class MyGroupLisAdapter extends BaseAdapter {

    private Context context;
    private List<UhutClubAndMyEntity.ClubList> clubList;
    /**
     * Only the value 1 turns the mileage line on.
     */
    private int ISHASDS;//判断是否有同步数据

    public MyGroupLisAdapter(Context context, List<UhutClubAndMyEntity.ClubList> clubList, int ISHASDS) {
        this.context = context;
        this.clubList = clubList;
        this.ISHASDS=ISHASDS;
    }

    @Override
    public int getCount() {
        return clubList.size();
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
        if (convertView==null){
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView =  LayoutInflater.from(context).inflate(R.layout.myclub_lay, null);
            holder=new ViewHolder();
            holder.club_head = (ImageView) convertView.findViewById(R.id.club_head);
            holder.club_count = (TextView)convertView.findViewById(R.id.club_count);
            holder.club_nikeName = (TextView)convertView.findViewById(R.id.club_nikeName);
            holder.club_licheng = (TextView)convertView.findViewById(R.id.club_licheng);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.club_nikeName.setText(clubList.get(position).getGroupName());
        holder.club_count.setText(clubList.get(position).getNum());
       if (ISHASDS==1){
           // The run total is converted by Utils.mTokm and shown with a " km" suffix.
           holder.club_licheng.setText("里程 : " + Utils.mTokm(clubList.get(position).getTotalRunSum())+" km");//多少公里
       }else {
           holder.club_licheng.setVisibility(View.GONE);
       }

       // A null distance is written as empty text so a recycled row does not keep the previous
       // club's distance.
       if (clubList.get(position).getDistance()!=null){
           holder.distance.setText(clubList.get(position).getDistance());
       }else{
           holder.distance.setText("");
       }
        // The stored host prefix is read from ServiceSPHelper on every bind and joined with the
        // club's image path.
        HttpUtil.LoadRoundImage(ServiceSPHelper.ReadUser(context).get("host")+clubList.get(position).getGroupImg(),holder.club_head);
        holder.club_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }

    class ViewHolder{
        ImageView club_head;
        TextView club_nikeName;
        TextView club_count;
        TextView club_licheng;
        TextView distance;
    }
}
