/*
 * Binds friend notification rows. Each row shows the sender's avatar, a name cut by getLimitString
 * with 8, and an action label from replyType: praise shows the like icon, while reply and comment
 * show the reply text. After that come the formatted reply time and a preview of the target
 * message chosen by messageType. Types 0 and 2 show messageRes as text, and type 1 loads it as an
 * image under the host stored in the user preferences.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.entity.FirendsMessageNewsEntity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;

import java.util.List;

public class FrindsMessageNewsAdapter extends BaseAdapter {
   Context context;
   /**
    * getCount, getItem and getItemId treat a null list as empty.
    */
   List<FirendsMessageNewsEntity> lsit;
   
	public FrindsMessageNewsAdapter(Context context,
			List<FirendsMessageNewsEntity> list) {
		super();
		this.context = context;
		lsit=list;
	}
	
	@Override
	public int getCount() {
		return lsit!=null?lsit.size():0;
	}

	@Override
	public Object getItem(int position) {
		return lsit!=null?lsit.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return lsit!=null?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.friends_message_notifity, null);
			viewHolder.friends_message_notifity_iv=(ImageView)convertView.findViewById(R.id.friends_message_notifity_iv);
			viewHolder.friends_message_notifity_message_iv_uri=(ImageView)convertView.findViewById(R.id.friends_message_notifity_message_iv_uri);
			viewHolder.friends_message_notifity_message_zan=(ImageView)convertView.findViewById(R.id.friends_message_notifity_message_zan);
			viewHolder.friends_message_notifity_tv_name=(TextView)convertView.findViewById(R.id.friends_message_notifity_tv_name);
			viewHolder.friends_message_notifity_title=(TextView)convertView.findViewById(R.id.friends_message_notifity_title);
			viewHolder.friends_message_notifity_message_message=(TextView)convertView.findViewById(R.id.friends_message_notifity_message_message);
			viewHolder.friends_message_notifity_message_time=(TextView)convertView.findViewById(R.id.friends_message_notifity_message_time);
			viewHolder.friends_message_notifity_message_tv_uri_mseeage=(TextView)convertView.findViewById(R.id.friends_message_notifity_message_tv_uri_mseeage);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// The avatar path is joined into a full URL by getSpliceURL before the round image loads.
		HttpUtil.LoadRoundImage(Utils.getSpliceURL(lsit.get(position).getSendUserPictures()), viewHolder.friends_message_notifity_iv);
		// The name is trimmed before it is limited, and the empty-string prefix makes the argument
		// a String.
		viewHolder.friends_message_notifity_tv_name.setText(""+UIUtils.getLimitString(lsit.get(position).getSendUserName().trim(),8));
		// The three replyType checks are separate ifs. A type matching none leaves the title, like
		// icon and text as a recycled row last set them.
		if(lsit.get(position).getReplyType().equals("friend_message_praise")){
			viewHolder.friends_message_notifity_title.setText("觉得很赞");
			viewHolder.friends_message_notifity_message_zan.setVisibility(View.VISIBLE);
			viewHolder.friends_message_notifity_message_message.setVisibility(View.GONE);
		}
		if(lsit.get(position).getReplyType().equals("friend_message_reply")){
			viewHolder.friends_message_notifity_title.setText("回复了");
			viewHolder.friends_message_notifity_message_zan.setVisibility(View.GONE);
			viewHolder.friends_message_notifity_message_message.setVisibility(View.VISIBLE);
			viewHolder.friends_message_notifity_message_message.setText(""+lsit.get(position).getReplyContent());
		}
		if(lsit.get(position).getReplyType().equals("friend_message_comment")){
			viewHolder.friends_message_notifity_title.setText("评论了");
			viewHolder.friends_message_notifity_message_zan.setVisibility(View.GONE);
			viewHolder.friends_message_notifity_message_message.setVisibility(View.VISIBLE);
			viewHolder.friends_message_notifity_message_message.setText(""+lsit.get(position).getReplyContent());
		}
		
		// replyTime goes through changeDate2 before display.
		viewHolder.friends_message_notifity_message_time.setText(Utils.changeDate2(lsit.get(position).getReplyTime()));
		
	// Type 1 hides the text preview and loads an image. Types 0 and 2 hide the image and show
	// messageRes as text.
	switch (lsit.get(position).getMessageType()) {
		case 0: viewHolder.friends_message_notifity_message_iv_uri.setVisibility(View.GONE);
				viewHolder.friends_message_notifity_message_tv_uri_mseeage.setVisibility(View.VISIBLE);
				viewHolder.friends_message_notifity_message_tv_uri_mseeage.setText(lsit.get(position).getMessageRes());
			break;
		case 1: viewHolder.friends_message_notifity_message_iv_uri.setVisibility(View.VISIBLE);
			viewHolder.friends_message_notifity_message_tv_uri_mseeage.setVisibility(View.GONE);	
			// The image URL is the "host" value read from ServiceSPHelper with messageRes
			// appended.
			HttpUtil.LoadImage(ServiceSPHelper.ReadUser(
					MyApplication.getContext()).get("host")+lsit.get(position).getMessageRes(), viewHolder.friends_message_notifity_message_iv_uri);
			break;
		case 2: viewHolder.friends_message_notifity_message_iv_uri.setVisibility(View.GONE);
				viewHolder.friends_message_notifity_message_tv_uri_mseeage.setVisibility(View.VISIBLE);
				viewHolder.friends_message_notifity_message_tv_uri_mseeage.setText(lsit.get(position).getMessageRes());
			break;
		// Other types change nothing, so a recycled row keeps its earlier preview state.
		default:
			break;
		}
		return convertView;
	}
	class ViewHolder{
		ImageView friends_message_notifity_iv;
		TextView  friends_message_notifity_tv_name;
		TextView friends_message_notifity_title;
		ImageView friends_message_notifity_message_iv_uri;
		TextView  friends_message_notifity_message_tv_uri_mseeage;
		ImageView friends_message_notifity_message_zan;
		TextView friends_message_notifity_message_time;
		TextView  friends_message_notifity_message_message;
	}

}
