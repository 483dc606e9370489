/*
 * Shows one row per double pair: element 0 is cast to int and formatted by RunUtils.changehms, and
 * element 1 goes through Utils.mTokm to build the row label. Each row's pace string comes from
 * Utils.getOneKmTime, and middle rows also show Utils.getPaceCha of the previous and current pace.
 * changeBackGround stores two pace strings, and later getView calls compare each row's pace with
 * them to pick highlight backgrounds and text colours. Every fifth row uses an alternate
 * background.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class RunPaceAdapter extends BaseAdapter {
	private Context context;
	private List<double[]> dataList;
	/**
	 * Both stay null until changeBackGround is called, and while either is null no row is
	 * highlighted.
	 */
	String markedPaceA;
	String markedPaceB;

	public RunPaceAdapter(Context context, List<double[]> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * 传参数改变背景色：与这两个配速相同的条目显示不同的背景色
	 */
	public void changeBackGround(String markedPaceA, String markedPaceB) {
		// This only stores the values: rows already on screen keep their look until getView binds
		// them again.
		this.markedPaceA = markedPaceA;
		this.markedPaceB = markedPaceB;
	}

	/*
	 * listview中每个view的添加
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 为view的添加一个布局
			convertView = LayoutInflater.from(context).inflate(R.layout.runpace_lviterm, null);
			holder = new ViewHolder();
			// 获取子布局的id
			holder.runPaceItem_no = (TextView) convertView.findViewById(R.id.runPaceItem_no);
			holder.runPaceItem_shi = (TextView) convertView.findViewById(R.id.runPaceItem_shi);
			holder.runPaceItem_time = (TextView) convertView.findViewById(R.id.runPaceItem_time);
			holder.runPaceItem_pace = (TextView) convertView.findViewById(R.id.runPaceItem_pace);
			holder.runPaceItem_bg = (ImageView) convertView.findViewById(R.id.runPaceItem_bg);
			holder.runPaceItem_paceCha = (TextView) convertView.findViewById(R.id.runPaceItem_paceCha);

			convertView.setTag(holder);
		} else {
			// 恢复默认背景色和文字颜色
			holder = (ViewHolder) convertView.getTag();
			// A reused row must be reset, because the highlight branches below change the paceCha
			// text colour only when a pace matches. Without this, a row would keep the colour of
			// the item it showed before.
			holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_km_normal);
			holder.runPaceItem_paceCha.setTextColor(Color.parseColor("#999999"));
			holder.runPaceItem_paceCha.setVisibility(View.VISIBLE);
		}
		// 将最后一个view时时间后边的“时”去掉
		if (position == dataList.size() - 1) {
			holder.runPaceItem_shi.setVisibility(View.INVISIBLE);
		} else {
			holder.runPaceItem_shi.setVisibility(View.VISIBLE);
		}

		// 每第5个条目使用不同的背景
		if ((position + 1) % 5 == 0) {
			holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_km_normal1);
		} else {
			holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_km_normal);
		}
		holder.runPaceItem_time.setText(RunUtils.changehms((int) dataList.get(position)[0]));
		holder.runPaceItem_no.setText(Utils.jinToInt(Utils.mTokm("" + dataList.get(position)[1])));

		if (position == dataList.size() - 1) {
			// The last row gets a label from Utils.toInt. If that value equals the row count it is
			// shown as is; otherwise it is shown as "<" followed by the value plus one. For
			// example, with 6 rows, a value of 5 gives "<6" and a value of 6 gives "6".
			if (Integer.parseInt(Utils.toInt(Utils.mTokm("" + dataList.get(position)[1]))) == dataList.size()) {
				holder.runPaceItem_no.setText(Integer.parseInt(Utils.toInt(Utils.mTokm("" + dataList.get(position)[1]))) + "");
			} else {
				holder.runPaceItem_no.setText("<" + (Integer.parseInt(Utils.toInt(Utils.mTokm("" + dataList.get(position)[1]))) + 1));
			}
		} else {
			holder.runPaceItem_no.setText(Utils.toInt(Utils.mTokm("" + dataList.get(position)[1])));
		}

		// Utils.getOneKmTime(dataList) runs again on each call here and below. Its element at this
		// position is the row's pace string, and the marked-pace comparison also uses it.
		String nowPaceString = Utils.getOneKmTime(dataList).get(position);
		holder.runPaceItem_pace.setText((CharSequence) Utils.getOneKmTime(dataList).get(position));
		Utils.getBigestPace(dataList);

		// The first row has no previous pace and the last row is skipped as well, so only middle
		// rows show the difference between the previous row's pace and this one.
		if (position == 0) {
			holder.runPaceItem_paceCha.setVisibility(View.INVISIBLE);
		} else if (position == dataList.size() - 1) {
			holder.runPaceItem_paceCha.setVisibility(View.INVISIBLE);
		} else {
			holder.runPaceItem_paceCha.setVisibility(View.VISIBLE);
			holder.runPaceItem_paceCha.setText(Utils.getPaceCha(Utils.getOneKmTime(dataList).get(position - 1), Utils.getOneKmTime(dataList).get(position)));
		}

		// When the two marked paces are equal, a matching row gets the same background as an
		// unmarked row, so nothing stands out. When they differ, a row whose pace equals B or A
		// gets that pace's own background and its own paceCha colour, and the fifth-row rule still
		// picks the variant.
		if (markedPaceA != null && markedPaceB != null) {
			// 两个标记配速相同时不做特殊标记
			if (markedPaceA.equals(markedPaceB)) {
				if (markedPaceA.equals(nowPaceString)) {
					if ((position + 1) % 5 == 0) {
						holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_km_normal1);
					} else {
						holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_km_normal);
					}
				}
			} else {
				if (markedPaceB.equals(nowPaceString)) {
					if ((position + 1) % 5 == 0) {
						holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_green2_normal);
					} else {
						holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_gray2_normal);
					}
					holder.runPaceItem_paceCha.setTextColor(Color.parseColor("#52D1BE"));
				}
				if (markedPaceA.equals(nowPaceString)) {
					if ((position + 1) % 5 == 0) {
						holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_green3_normal);
					} else {
						holder.runPaceItem_bg.setImageResource(R.drawable.speedstory_bg_gray3_normal);
					}
					holder.runPaceItem_paceCha.setTextColor(Color.parseColor("#EE9471"));
				}

			}
		}
		return convertView;
	}

	/**
	 * 子布局的定义 ViewHolder
	 */
	class ViewHolder {
		TextView runPaceItem_no;
		TextView runPaceItem_time;
		TextView runPaceItem_pace;
		TextView runPaceItem_paceCha;
		TextView runPaceItem_shi;
		ImageView runPaceItem_bg;
	}

}
