/*
 * Shows member avatars in a RecyclerView, with at most 200 cells. Each bound avatar image stores
 * its MemberInfo under a keyed tag. A tap reads that tag and passes the member to the
 * OnItemClickLitener. The listener is attached to images during binding, so rows bound before it
 * is set get no click handler until they are bound again.
 */
package com.zenvalia.uhutilvb.presenters.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.model.MemberInfo;

import java.util.List;

public class MembersListAdapter2 extends
        RecyclerView.Adapter<com.zenvalia.uhutilvb.presenters.adapter.MembersListAdapter2.ViewHolder> {
    /**
     * This should be set before rows are bound. Rows already bound pick it up only when they are
     * bound again.
     */
    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    private LayoutInflater mInflater;
    private static final int MAXLISTSIZE = 200;
    List<MemberInfo> memberInfoList;
    Context mContext;

    public MembersListAdapter2(Context context, List<MemberInfo> datats) {
        mInflater = LayoutInflater.from(context);
        this.memberInfoList = datats;
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;

        public ViewHolder(View arg0) {
            super(arg0);
        }

    }

    @Override
    public int getItemCount() {
        int size = 0;

        // Example: 350 members give 200 cells. 12 members give 12.
        if (memberInfoList.size() > MAXLISTSIZE) {
            size = MAXLISTSIZE;
        } else {
            size = memberInfoList.size();

        }

        return size;
    }

    /**
     * Receives the MemberInfo of the tapped avatar.
     */
    public interface OnItemClickLitener {
        void onItemClick(MemberInfo m);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.members_item_lay,
                viewGroup, false);
        MembersListAdapter2.ViewHolder viewHolder = new MembersListAdapter2.ViewHolder(
                view);
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.members_headImg);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final MemberInfo data = memberInfoList.get(i);
        // The plain tag keeps the last loaded avatar URL, so rebinding the same URL skips a
        // reload.
        if (!data.getAvatar().equals(viewHolder.mImg.getTag())) {
            HttpUtil.LoadRoundImage(
                    Utils.getSpliceURL(data.getAvatar()),
                    viewHolder.mImg);
            viewHolder.mImg.setTag(data.getAvatar());
        }
        // The keyed tag is separate from the URL tag. It lets the shared click handler find the
        // member now bound to a recycled view.
        viewHolder.mImg.setTag(R.layout.members_item_lay,
                data);
        // When no listener is set, no click listener is attached at this bind.
        if (mOnItemClickLitener != null) {
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MemberInfo mInfo = (MemberInfo) v
                            .getTag(R.layout.members_item_lay);
                    mOnItemClickLitener.onItemClick(mInfo);
                }
            });

        }

    }

}
