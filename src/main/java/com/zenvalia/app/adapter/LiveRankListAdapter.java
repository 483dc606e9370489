/*
 * Backs a RecyclerView ranking screen whose position 0 is a header cell fed from headListData and
 * whose later positions are rows from rankListData, offset by one. initLiveRankHeadData and
 * initLiveRankData replace the two lists and notify the matching positions, while getItemCount
 * stays at 1 until both lists are ready. Each row shows rank, name, a value with a suffix chosen
 * by type, an avatar, and a follow button. That button calls guanzhuFriend, which marks the entry
 * followed and rebinds its row when the server answers "1".
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.cell.ListCell;
import com.zenvalia.app.cell.LiveRankHead;
import com.zenvalia.app.entity.LiveRank;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;

import java.util.List;

public class LiveRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<LiveRank> headListData;
    List<LiveRank> rankListData;
    /**
     * Being final with constant initializers, these two values can serve as case labels in
     * onCreateViewHolder and are what getItemViewType returns.
     */
    public final int LIVERANKHEAD = 1;
    public final int LIVERANKDATA = 2;
    Context mContext;
    /**
     * Selects the value suffix in rows and is handed on to the header cell.
     */
    int type;
    LayoutInflater mInflater;

    public LiveRankListAdapter(int type, Context mContext) {
        this.mContext = mContext;
        this.type = type;
        mInflater = LayoutInflater.from(mContext);
    }

    public void initLiveRankHeadData(List<LiveRank> data) {
        this.headListData = data;
        // Only the header at position 0 is rebound.
        notifyItemChanged(0);
    }

    public void initLiveRankData(List<LiveRank> data) {
        this.rankListData = data;
        // Rows start at adapter position 1, so the changed range begins there and spans
        // data.size() items; data must be non-null since its size is read here.
        notifyItemRangeChanged(1, data.size());
    }

    public List<LiveRank> getNowHeadData() {
        return headListData;
    }

    public List<LiveRank> getNowRankData() {
        return rankListData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants, which are the only values
        // getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case LIVERANKHEAD:
                View headView = mInflater.inflate(R.layout.liverank_item_head, null, false);
                holder = new RankHeadViewHolde(headView);
                break;
            case LIVERANKDATA:
                View rankView = mInflater.inflate(R.layout.item_hbeanlist, null, false);
                RankViewHolde rankViewHolde = new RankViewHolde(rankView);
                holder = rankViewHolde;
                break;


        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof RankHeadViewHolde) {
            RankHeadViewHolde rankHeadViewHolde = (RankHeadViewHolde) holder;
            ListCell listCell = rankHeadViewHolde.liveRankHead;

            // The header cell receives the whole head list, the type and this adapter.
            listCell.setData(headListData, type, this);
        } else {
            RankViewHolde rankViewHolde = (RankViewHolde) holder;
            // Adapter position 1 maps to rankListData index 0 because position 0 is the header;
            // pos is final so the click listeners keep the index from this bind.
            final int pos = position - 1;
            rankViewHolde.top_num.setText(rankListData.get(pos).getRank());
            rankViewHolde.top_name.setText(rankListData.get(pos).getNickName());
            // Types 1 and 3 append "元" to the value, all other types append "哈豆".
            if (type == 1 || type == 3) {
                rankViewHolde.hbean_number.setText(rankListData.get(pos).getValue() + "元");
            } else {
                rankViewHolde.hbean_number.setText(rankListData.get(pos).getValue() + "哈豆");
            }

            HttpUtil.LoadRoundImage(Utils.getSpliceURL(rankListData.get(pos).getPicture()), rankViewHolde.top_img.getHeadImageView());
            // A certification name of "0" passes false as the second setHeight argument, any other
            // value passes true; the size 50 is the same either way.
            if (rankListData.get(pos).getCertificationName().equals("0")) {
                rankViewHolde.top_img.setHeight(50, false, false);
            } else {
                rankViewHolde.top_img.setHeight(50, true, false);
            }
            //判断是否是关注或者自己
            if (rankListData.get(pos).getIsFollow().equals("1") || rankListData.get(pos).getUserId().equals(UserInfo.getInstance().getUserId())) {
                // Followed users and the current user get the followed marker; in the other case
                // the marker is INVISIBLE rather than GONE, so it still takes up its space.
                rankViewHolde.guanzhubun.setVisibility(View.GONE);
                rankViewHolde.already_guanzhu.setVisibility(View.VISIBLE);
            } else {
                rankViewHolde.guanzhubun.setVisibility(View.VISIBLE);
                rankViewHolde.already_guanzhu.setVisibility(View.INVISIBLE);
            }
            //关注点击事件
            rankViewHolde.guanzhubun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is read from rankListData at tap time, using the index captured
                    // when the row was bound.
                    guanzhuFriend(pos, rankListData.get(pos).getUserId());
                }
            });

            //item点击事件
            ((RankViewHolde) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.jumpToPersonView(mContext, rankListData.get(pos).getUserId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Only the header is counted until it has at least 3 entries and rankListData has been set,
        // and rankListData is not read before then.
        return headListData != null && headListData.size() >= 3 && rankListData != null ? rankListData.size() + 1 : 1;

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Only position 0 is the header; every other position is a ranking row.
        switch (position) {
            case 0:
                viewType = LIVERANKHEAD;
                break;
            default:
                viewType = LIVERANKDATA;
                break;
        }
        return viewType;
    }

    /**
     * 关注好友
     *
     * @param pos
     * @param userId
     */
    public void guanzhuFriend(final int pos, final String userId) {
        // The result arrives through callString; only the exact string "1" counts as success, and
        // anything else shows a failure toast and leaves the entry unchanged.
        LiveHttpHelper.getInstance().concernFriend(userId, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("1")) {//关注成功了
                    // On success the model is updated and adapter position pos+1 is rebound, which
                    // swaps the follow button for the followed marker.
                    rankListData.get(pos).setIsFollow("1");
                    notifyItemChanged(pos + 1);
                } else {
                    ToastUtil.showShort("关注失败");
                }
            }
        });
    }

    /**
     * rootView is the whole item, so a tap anywhere outside the follow button opens that user's
     * profile through IntentUtils.jumpToPersonView.
     */
    class RankViewHolde extends RecyclerView.ViewHolder {
        TextView top_num;
        TextView top_name;
        TextView hbean_number;
        ImageLevelCell top_img;
        View guanzhubun;
        View already_guanzhu;
        View rootView;

        public RankViewHolde(View itemView) {
            super(itemView);
            rootView = itemView;
            top_num = (TextView) itemView.findViewById(R.id.top_num);
            top_name = (TextView) itemView.findViewById(R.id.top_name);
            hbean_number = (TextView) itemView.findViewById(R.id.hbean_number);
            top_img = (ImageLevelCell) itemView.findViewById(R.id.top_img);
            guanzhubun = itemView.findViewById(R.id.btn_guanzhu);
            already_guanzhu = itemView.findViewById(R.id.already_guanzhu);
        }
    }

    /**
     * Wraps the LiveRankHead view from the header layout; onBindViewHolder uses it through the
     * ListCell type.
     */
    class RankHeadViewHolde extends RecyclerView.ViewHolder {
        LiveRankHead liveRankHead;

        public RankHeadViewHolde(View itemView) {
            super(itemView);
            liveRankHead = (LiveRankHead) itemView.findViewById(R.id.rankItemHead);
        }
    }


}
