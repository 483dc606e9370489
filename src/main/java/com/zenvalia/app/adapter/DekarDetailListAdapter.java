/*
 * Feeds a list view with the participants of one Dekar. A mode flag fixed at construction chooses
 * whether the initiator list or the challenger list is drawn. Each row reuses the ranking row
 * layout and shows nickname, distance and an avatar. The avatar URL is the saved user host plus
 * the participant's picture path, and the rank number and right-hand icon are hidden.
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
import com.zenvalia.app.entity.DekarDetail;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;

import java.util.List;

public class DekarDetailListAdapter  extends BaseAdapter{
	
	Context context;
	List<DekarDetail.Data.Initiators> hostList;
	List<DekarDetail.Data.Challengers> guestList;
	/**
	 * Mode flag: 0 selects hostList and any other value selects guestList; only the selected list
	 * is read, so the other may be null.
	 */
	int type;
	
	

	public DekarDetailListAdapter(List<DekarDetail.Data.Initiators> hostList,
			List<DekarDetail.Data.Challengers> guestList, int type,Context context) {
		super();
		
		this.hostList = hostList;
		this.guestList = guestList;
		this.type = type;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count follows the same flag as getView so the two stay in step, e.g. type 0 with
		// three initiators gives three rows whatever guestList holds.
		if (type == 0) 
			return  hostList.size();
		
		else 
			return  guestList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// Rows are recycled: views are looked up once on inflation and the holder is kept as the
		// row's tag, so a reused row skips findViewById.
		if(arg1==null)
		{
			arg1= LayoutInflater.from(context).inflate(R.layout.ranking_list_lay, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (ImageView) arg1.findViewById(R.id.ranking_head);
			viewHolder.dspc = (TextView) arg1.findViewById(R.id.rankingNum_licheng);
			viewHolder.nickName = (TextView) arg1.findViewById(R.id.ranking_nikeName);
			viewHolder.ranking_rankingNum = (TextView) arg1.findViewById(R.id.ranking_rankingNum);
			viewHolder.ranking_right = (ImageView) arg1.findViewById(R.id.ranking_right);
			arg1.setTag(viewHolder);
            
		}else{
			viewHolder = (ViewHolder) arg1.getTag();
		}
		if (type == 0) 
		{   
			viewHolder.nickName.setText(hostList.get(arg0).nickName);
			viewHolder.dspc.setText(hostList.get(arg0).distance);
			// Hidden on every bind, not only on inflation, so a recycled row never shows these
			// ranking views.
			viewHolder.ranking_rankingNum.setVisibility(View.GONE);
			viewHolder.ranking_right.setVisibility(View.GONE);
	        // Avatar URL is the "userHost" value from saved service preferences concatenated with
	        // the relative picture path, with the default portrait drawable passed alongside.
	        HttpUtil.downLoadImg(context, ServiceSPHelper.ReadUser(context).get("userHost")+hostList.get(arg0).picture, viewHolder.head, R.drawable.rc_default_portrait_uhut);

	       
		}
		else{
			viewHolder.nickName.setText(guestList.get(arg0).nickName);
			viewHolder.dspc.setText(guestList.get(arg0).distance);
			viewHolder.ranking_rankingNum.setVisibility(View.GONE);
			viewHolder.ranking_right.setVisibility(View.GONE);
	        HttpUtil.downLoadImg(context, ServiceSPHelper.ReadUser(context).get("userHost")+guestList.get(arg0).picture, viewHolder.head, R.drawable.rc_default_portrait_uhut);

		}
		
		return arg1;
	}

	class ViewHolder{
		ImageView head;
		TextView nickName;
		TextView dspc ;
		TextView ranking_rankingNum;
		ImageView  ranking_right;
		
		
	}
}
