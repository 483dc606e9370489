/*
 * Renders each comment row as one line of text: the commenter's nickname as a clickable span, then
 * for replies " 回复 " and the replied-to nickname, also clickable, then two spaces and the comment
 * text. Each span is a ShuoMClickableSpan built from the context, the matching user id and type2.
 * The text view gets MyLinkMovementMethod so those spans respond to taps.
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

public class CommentListViewAdapter extends BaseAdapter {

	private List<Reply> list;
	private Activity context;
	 String type;
	int type2;
	public CommentListViewAdapter(List<Reply> list, Activity context,String type,int type2) {
		this.context = context;
		this.list = list;
		this.type=type;
		this.type2=type2;
	}
	@Override
	public int getCount() {
		// A null list yields no rows, so getView is never called.
		if(list==null){
			return 0;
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
		
		// An isReply of "1" selects the reply format; any other value renders a plain comment. For
		// example, nickName "A", replyNickName "B" and content "hi" give "A 回复 B  hi".
		if(list.get(position).isReply.equals("1")){
			// The recycled view still holds the text of an earlier row, so it is cleared before
			// appending; otherwise text would pile up.
			holder.content.setText("");
			String reply=list.get(position).nickName;
			String name=list.get(position).replyNickName;
			SpannableString spanttt1 = new SpannableString(reply);
			SpannableString spanttt2 = new SpannableString(name);  
			ClickableSpan clickttt = new ShuoMClickableSpan(reply,context,list.get(position).userId,type2);
			ClickableSpan clicksss = new ShuoMClickableSpan(name,context,list.get(position).replyUserId,type2);  
			// Each span covers the whole nickname, from 0 to its length, and does not spread to
			// text appended after it.
			spanttt1.setSpan(clickttt, 0, reply.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			spanttt2.setSpan(clicksss, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			holder.content.append(spanttt1);
			holder.content.append(" 回复 ");
			holder.content.append(spanttt2);
			holder.content.append("  "+list.get(position).content);
			holder.content.setMovementMethod(MyLinkMovementMethod.getInstance());
		}else{
			holder.content.setText("");
			// Only this plain path trims the nickname and content; the reply path uses them as
			// stored.
			String reply=list.get(position).nickName.trim();
			SpannableString spanttt = new SpannableString(reply);
			ClickableSpan clickttt = new ShuoMClickableSpan(reply,context,list.get(position).userId,type2);
			spanttt.setSpan(clickttt, 0, reply.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			holder.content.append(spanttt);
			holder.content.append("  "+list.get(position).content.trim());
			holder.content.setMovementMethod(MyLinkMovementMethod.getInstance());
		}
		return convertView;
	}

	class ViewHolder {
		TextViewFixTouchConsume content;
	}
}
