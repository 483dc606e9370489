/*
 * Renders comment rows the same way as CommentListViewAdapter, with clickable nickname spans, but
 * puts a colon before the text instead of two spaces. When type is "0" the row count stops at
 * five. The other adapter has no such limit.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.TextViewFixTouchConsume;
import com.zenvalia.app.entity.Reply;
import com.zenvalia.app.utils.MyLinkMovementMethod;

import java.util.List;

public class CommentListViewAllAdapter extends BaseAdapter {

	private List<Reply> list;
	private Activity context;
	TextViewFixTouchConsume contentView;
	String type;
	int type2;
	public CommentListViewAllAdapter(List<Reply> list, Activity context,String type,int type2) {
		this.context = context;
		this.list = list;
		this.type=type;
		this.type2=type2;
	}
	@Override
	public int getCount() {
		// With type "0", 8 comments give 5 rows and 3 give 3; any other type shows all 8. Neither
		// list nor type is checked for null here.
		if(type.equals("0")){
			if(list.size()<=5){
				return list.size();
			}else{
				return 5;
			}
		}else{
			return list.size();
		}
		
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friendcommentlv,null);
			holder = new ViewHolder();
			holder.content=(TextViewFixTouchConsume) convertView.findViewById(R.id.friendContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An isReply of "1" builds "nick 回复 replyNick:content"; for example, A, B and "hi" give "A
		// 回复 B:hi".
		if(list.get(position).isReply.equals("1")){
			// Clears text left over from a recycled row before the spans are appended.
			holder.content.setText("");
			String reply=list.get(position).nickName;
			String name=list.get(position).replyNickName;
			SpannableString spanttt1 = new SpannableString(reply);
			SpannableString spanttt2 = new SpannableString(name);  
			ClickableSpan clickttt = new ShuoMClickableSpan(reply,context,list.get(position).userId,type2);
			ClickableSpan clicksss = new ShuoMClickableSpan(name,context,list.get(position).replyUserId,type2);  
			spanttt1.setSpan(clickttt, 0, reply.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			spanttt2.setSpan(clicksss, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			holder.content.append(spanttt1);
			holder.content.append(" 回复 ");
			holder.content.append(spanttt2);
			holder.content.append(":"+list.get(position).content);
			holder.content.setMovementMethod(MyLinkMovementMethod.getInstance());
		}else{
			holder.content.setText("");
			// The plain path trims the nickname and content; the reply path leaves them as stored.
			String reply=list.get(position).nickName.trim();
			SpannableString spanttt = new SpannableString(reply);
			ClickableSpan clickttt = new ShuoMClickableSpan(reply,context,list.get(position).userId,type2);
			spanttt.setSpan(clickttt, 0, reply.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			holder.content.append(spanttt);
			holder.content.append(":"+list.get(position).content.trim());
			holder.content.setMovementMethod(MyLinkMovementMethod.getInstance());
		}
		return convertView;
	}



	class ViewHolder {
		TextViewFixTouchConsume content;
	}
	/**
	 * Single-method callback that takes a name string.
	 */
	public interface CallName{
        public void callName(String name);
    }
}
