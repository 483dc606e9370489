/*
 * Shows selectable live categories in a RecyclerView and marks the entry whose LiveSort is checked
 * with a tag icon and a highlighted background. setData supplies the list. A tap clears every
 * checked flag, checks the tapped entry, saves its type and name through UserInfoSpHelper under
 * "LiveType" and "LiveTypeName", and then finishes the host. For that reason the context given to
 * the constructor must be an Activity.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.LiveSort;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class LiveSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    List<LiveSort> liveSortList;

    public LiveSortAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.livesortactivity_item, null,false);
        return new LiveSortViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LiveSortViewHolder sortViewHolder = (LiveSortViewHolder) holder;

        // Both branches set visibility and background, so a recycled holder never keeps the
        // highlight of an earlier category.
        if (liveSortList.get(position).isChecked()) {
            sortViewHolder.liveSort_Tag.setVisibility(View.VISIBLE);
            sortViewHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.runourdatout));

        } else {
            sortViewHolder.liveSort_Tag.setVisibility(View.INVISIBLE);
            sortViewHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // The picture tag check skips reloading when a recycled holder already shows this
        // category's picture.
        if (!liveSortList.get(position).getPicture().equals(sortViewHolder.liveSort_img.getTag())) {
            HttpUtil.LoadImage(Utils.getSpliceURL(liveSortList.get(position).getPicture()), sortViewHolder.liveSort_img);
            sortViewHolder.liveSort_img.setTag(liveSortList.get(position).getPicture());
        }


        sortViewHolder.liveSort_name.setText(liveSortList.get(position).getName());

        //设置item点击事件
        sortViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: every entry is cleared before the tapped one is checked, and
                // the position captured at bind time picks that entry.
                resetData(liveSortList);
                liveSortList.get(position).setChecked(true);
                notifyDataSetChanged();
                // The choice is saved before the activity closes.
                UserInfoSpHelper.putString("LiveType", liveSortList.get(position).getType());
                UserInfoSpHelper.putString("LiveTypeName", liveSortList.get(position).getName());
                ((Activity) mContext).finish();
            }
        });
    }


    public void setData(List<LiveSort> liveSorts) {
        liveSortList = liveSorts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so onBindViewHolder is not called before setData has
        // supplied data.
        return liveSortList == null || liveSortList.size() == 0 ? 0 : liveSortList.size();
    }

    /**
     * Clears the checked flags in place and returns the same list.
     */
    List<LiveSort> resetData(List<LiveSort> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
        }
        return list;
    }

    class LiveSortViewHolder extends RecyclerView.ViewHolder {
        ImageView liveSort_img;
        TextView liveSort_name;
        ImageView liveSort_Tag;
        View rootView;//最外面的视图

        public LiveSortViewHolder(View itemView) {
            super(itemView);
            // rootView is the liveSort_rootView child, and the background color and click listener
            // are set on that view.
            rootView = itemView.findViewById(R.id.liveSort_rootView);
            liveSort_img = (ImageView) itemView.findViewById(R.id.liveSort_img);
            liveSort_name = (TextView) itemView.findViewById(R.id.liveSort_name);
            liveSort_Tag = (ImageView) itemView.findViewById(R.id.liveSort_Tag);

        }
    }

}
