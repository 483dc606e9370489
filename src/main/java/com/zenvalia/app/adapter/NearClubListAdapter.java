/*
 * Lists nearby clubs with avatar, name, member count and optionally distance. getView reuses rows
 * through a ViewHolder kept in the view's tag, reads public fields of each club entry, and builds
 * avatar URLs from the stored "host" value plus the club's relative image path.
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
import com.zenvalia.app.entity.Club;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;

import java.util.List;

public class NearClubListAdapter extends BaseAdapter {
    private Context context;
    private List<Club.Data.ClubList> clubList;
    /**
     * Only the value 1 shows the distance text.
     */
    private int ISHASDS;//判断是否有同步数据

    public NearClubListAdapter(Context context, List<Club.Data.ClubList> clubList, int ISHASDS) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView =  LayoutInflater.from(context).inflate(R.layout.nearclublistadapter, null);
            holder=new ViewHolder();
            holder.club_head = (ImageView) convertView.findViewById(R.id.nearClub_head);
            holder.club_count = (TextView)convertView.findViewById(R.id.nearClub_count);
            holder.club_nikeName = (TextView)convertView.findViewById(R.id.nearClub_nikeName);
            holder.mile = (TextView)convertView.findViewById(R.id.nearClub_mile);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.club_nikeName.setText(clubList.get(position).groupName);
        // The member count is shown with the "人" suffix appended.
        holder.club_count.setText(clubList.get(position).num +"人");
        if (ISHASDS==1){
            // The distance string is shown as given, with no unit added here.
            holder.mile.setText(clubList.get(position).distance);//距离
        }else{
            holder.mile.setVisibility(View.GONE);
        }
        // The avatar is loaded round and then center-cropped; the stored host prefix is read again
        // on each bind.
        HttpUtil.LoadRoundImage(ServiceSPHelper.ReadUser(context).get("host")+clubList.get(position).groupImg,holder.club_head);
        holder.club_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }

    class ViewHolder{
        ImageView club_head;
        TextView club_nikeName;
        TextView club_count;
        TextView mile;
    }
}
