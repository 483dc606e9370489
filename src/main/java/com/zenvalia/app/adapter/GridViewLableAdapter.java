/*
 * Binds labels to check boxes in one of two modes, chosen by which constructor is used. Mode 0
 * lists ShareLable items as selectable boxes, recording checked ids as strings in listLable and
 * allowing at most 5. Mode 1 shows the labels of a friend moment as plain, non-clickable boxes.
 * getView rebuilds each box's checked state from listLable before reattaching the listener that
 * keeps listLable up to date.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.ShareLable;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表适配器
 */
public class GridViewLableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Ids are stored as decimal strings, so id 12 is kept as "12". Both the checked-state lookup
	 * and removal match on that form.
	 */
	public List<String> listLable=new ArrayList<String>();//存储选择的标签
	public List<ShareLable> list=null;
	public List<FriendMoments.Data.Message.Lable> list2;
	public int type = 0;//0 分享标签列表 1朋友动态标签列表

	private Activity context;
	
	public GridViewLableAdapter(Activity context,List<FriendMoments.Data.Message.Lable> list){
		this.inflater = LayoutInflater.from(context);
		this.list2 = list;
		this.context = context;
		type = 1;
	}
	
	public GridViewLableAdapter(List<ShareLable> list,Activity context){
		inflater = LayoutInflater.from(context);
		this.list=list;
		this.context = context;
		type = 0;
	}

	@Override
	public int getCount() {
		// Only the list for the mode set by the constructor is populated, so the count is read
		// from that list alone.
		return (type==0)?list.size():list2.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_friend_lable, parent, false);
			holder = new ViewHolder();
			holder.button=(CheckBox)convertView.findViewById(R.id.button);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The listener is detached first so that restoring the checked state on a recycled box
		// does not add or remove ids.
		holder.button.setOnCheckedChangeListener(null);
		if (type==0) {
			holder.button.setText(list.get(position).getName());
			// The checked state is recomputed from listLable, because a recycled box would
			// otherwise keep the previous row's state.
			holder.button.setChecked(listLable.contains(list.get(position).getId()+""));
			holder.button.setClickable(true);
		}else {
			holder.button.setText(list2.get(position).tagName);
			holder.button.setClickable(false);
		}
		
		holder.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// When 5 ids are already held, a sixth check shows a toast and unchecks the
					// box. That uncheck re-enters this listener with isChecked false and tries to
					// remove an id that is not present, which changes nothing.
					if (listLable!=null&&listLable.size()<5) {
						listLable.add(list.get(position).getId()+"");
					}else {
							ToastUtil.show("最多选择5个标签", Toast.LENGTH_SHORT);
							buttonView.setChecked(false);

					}
				}else {
					// Removes the first string equal to this row's id. Unchecking a row that was
					// never recorded is a no-op.
					listLable.remove(list.get(position).getId()+"");
				}
				
				
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public CheckBox button;
	}
}
