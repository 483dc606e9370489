/*
 * Shows a sectioned medal list in a RecyclerView mixing divider rows, section titles and rows of
 * medals. Each MedalListBeen's type picks the row kind; onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it by holder class. setData swaps the list and refreshes;
 * until it is called the adapter reports zero rows.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.cell.ListCell;
import com.zenvalia.app.cell.MedalLayoucell;
import com.zenvalia.app.entity.MedalListBeen;

import java.util.List;

/**
 * For example, beans typed 2, 3, 1 render as a title, a medal row, then a divider.
 */
public class MedalList_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<MedalListBeen> medalListBeenList;
    Context mContext;
    LayoutInflater mInflater;
    public final int TYPE_DEVIDE = 1;
    public final int TYPE_TITLE = 2;
    public final int TYPE_DATA = 3;

    public MedalList_Adapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setData(List<MedalListBeen> list) {
        this.medalListBeenList = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_DEVIDE:
                View v1 = mInflater.inflate(R.layout.devide, parent, false);
                holder = new DevideViewHolder(v1);

                break;
            case TYPE_TITLE:
                View v2 = mInflater.inflate(R.layout.medallayout_title, parent, false);
                TitleViewHolder titleViewHolder = new TitleViewHolder(v2);

                holder = titleViewHolder;
                break;
            case TYPE_DATA:
                View v3 = mInflater.inflate(R.layout.medlelistlayout, parent, false);
                ContentViewHolder contentViewHolder = new ContentViewHolder(v3);

                holder = contentViewHolder;
                break;
        }
        // getItemViewType yields only the three types above, so a holder is always created.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dividers are static layouts with nothing to bind.
        if (holder instanceof DevideViewHolder) {

        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.title_left.setText(medalListBeenList.get(position).getTitleName());
            titleViewHolder.title_num.setText("(已获得" + medalListBeenList.get(position).getTotal() + "枚)");
        } else {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            ListCell listCell = contentViewHolder.medalLayoucell;
            // The cell receives the sub-list of medals, the row position and this adapter.
            listCell.setData(medalListBeenList.get(position).getMeadlBeanList(), position,this);//传入适配器
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows, so the other methods are not reached before
        // setData.
        return medalListBeenList!=null&&medalListBeenList.size()!=0 ? medalListBeenList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        switch (medalListBeenList.get(position).getBeenType()) {
            case 1:
                return TYPE_DEVIDE;
            case 2:
                return TYPE_TITLE;
            case 3:
                return TYPE_DATA;
            default:
                // Any unknown bean type is shown as a medal data row.
                return TYPE_DATA;
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        MedalLayoucell medalLayoucell;

        public ContentViewHolder(View itemView) {
            super(itemView);
            medalLayoucell = (MedalLayoucell) itemView.findViewById(R.id.medalLayoucell);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title_left;
        TextView title_num;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title_left = (TextView) itemView.findViewById(R.id.title_left);
            title_num = (TextView) itemView.findViewById(R.id.title_num);
        }
    }

    class DevideViewHolder extends RecyclerView.ViewHolder {
        public DevideViewHolder(View itemView) {
            super(itemView);
        }
    }

}
