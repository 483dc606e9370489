/*
 * Lists income and expense records in the same row layout as the points list, showing pay time,
 * description and a signed amount. The amount is chosen from the expense and income strings by
 * comparing them to the literal "0.00".
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.IntegralUbEntity;

import java.util.ArrayList;
import java.util.List;

public class IntegralUbAdapter extends BaseAdapter {
	/** 收支记录集合 */
	List<IntegralUbEntity> integralList = new ArrayList<IntegralUbEntity>();
	/** 上下文环境句柄 */
	Context context;

	Boolean UUtype = false;
	public int count;


	/** 构造方法 */
	public IntegralUbAdapter(Context context, List<IntegralUbEntity> dbIntegralList) {
		this.context = context;
		this.integralList = dbIntegralList;
	}

	/** 获取记录数目 */
	public int getCount() {
		return integralList.size();
	}

	/** 获取第i个位置的实体 */
	public Object getItem(int i) {
		return integralList.get(i);
	}

	/** 获取第i个位置的实体id */
	public long getItemId(int i) {
		return i;
	}

	/** 获取第i个位置的视图 */
	public View getView(final int i, View view,
						ViewGroup viewGroup) {
		// 创建显示组件视图
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.integra_item,
					null);
			holder = new ViewHolder();
			holder.integra_item_tv_time = (TextView) view
					.findViewById(R.id.integra_item_tv_time);
			holder.integra_item_tv_cause = (TextView) view
					.findViewById(R.id.integra_item_tv_cause);
			holder.integra_item_tv_del = (TextView) view
					.findViewById(R.id.integra_item_tv_del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 设置背景色
		view.setBackgroundColor(context.getResources().getColor(R.color.white));
		// 设置显示属性

		holder.integra_item_tv_time.setText(integralList.get(i)
				.getPayTime());
		holder.integra_item_tv_cause.setText(integralList.get(i)
				.getDescrib());
		// 支出非零显示"-"，否则收入非零显示"+"
		if (!integralList.get(i)
				.getLessAmount().equals("0.00")){
			holder.integra_item_tv_del.setText("-"+integralList.get(i)
					.getLessAmount());
		}else if (!integralList.get(i).getAddAmount().equals("0.00")){
			holder.integra_item_tv_del.setText("+"+integralList.get(i)
					.getAddAmount());
		}else{
			holder.integra_item_tv_del.setText("0.00");
		}

		return view;
	}

	class ViewHolder {

		TextView integra_item_tv_time;// 时间
		TextView integra_item_tv_cause;// 内容
		TextView integra_item_tv_del;// 金额变化
		TextView integra_item_tv_type;

	}

}
