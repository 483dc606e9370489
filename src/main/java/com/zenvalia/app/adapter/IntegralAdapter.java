/*
 * Lists point records, showing creation time, reason and score change for each entry. Positive
 * scores are prefixed with "+". Negative ones show their own minus sign as stored.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.IntegralEntity;

import java.util.ArrayList;
import java.util.List;

public class IntegralAdapter extends BaseAdapter {
	/** 积分记录集合 */
	List<IntegralEntity> integralList = new ArrayList<IntegralEntity>();
	/** 上下文环境句柄 */
	Context context;

	Boolean UUtype = false;
	public int count;


	/** 构造方法 */
	public IntegralAdapter(Context context, List<IntegralEntity> dbIntegralList) {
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
			// The inflater is obtained from the context on each new row, and the row is inflated
			// without a parent.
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
		String str = "";
		holder.integra_item_tv_time.setText(integralList.get(i)
				.getCreateDateTime());
		// The score must be an integer string, and "1.5" or an empty value throws
		// NumberFormatException. For example "10" shows as +10, "-5" as -5 and "0" as 0.
		if (Integer.parseInt(integralList.get(i)
				.getScore()) > 0) {
			str = "+";
		}
		holder.integra_item_tv_cause.setText(integralList.get(i)
				.getScoreContent());
		holder.integra_item_tv_del.setText(str +integralList.get(i)
				.getScore());
		return view;
	}

	class ViewHolder {

		TextView integra_item_tv_time;// 时间
		TextView integra_item_tv_cause;// 内容
		TextView integra_item_tv_del;// 积分变化

	}

}
