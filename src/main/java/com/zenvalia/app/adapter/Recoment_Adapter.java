/*
 * Builds a recommendation feed in a RecyclerView: six fixed header rows (ad banner, recommended
 * friends, news, subject picture, a second news block and a section title) followed by one grid
 * cell per dynamic item. Each header's data arrives through its own setter, which refreshes only
 * that position. setHotDynamic changes the row count, so it refreshes everything. getItemViewType
 * maps a position to a type, onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder dispatches on the holder class, reading dynamic items at position minus six.
 * adjustSpanSize is meant to be called once a GridLayoutManager is set, so that headers span the
 * full width.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.cell.AdLayoutBanner;
import com.zenvalia.app.cell.ListCell;
import com.zenvalia.app.cell.NewsLayout;
import com.zenvalia.app.cell.RecmentFriendLayout;
import com.zenvalia.app.entity.AdDetail;
import com.zenvalia.app.entity.FriendsRecommend;
import com.zenvalia.app.entity.RecNews;
import com.zenvalia.app.entity.RecomentFriend;
import com.zenvalia.app.entity.SubjectPic;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class Recoment_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These constants only need to be distinct, because getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    public final int TYPE_AD = 1;
    public final int TYPE_RECOMENTFRIEND = 2;
    public final int TYPE_NEWS = 3;
    public final int TYPE_PIC = 4;
    public final int TYPE_TITLE = 5;
    public final int TYPE_DYNIMIC = 6;
    Context mContext;
    LayoutInflater mInflater;
    AdDetail adDetail;
    RecomentFriend mRecomentFriend;
    List<RecNews> newsList;
    SubjectPic subjectPic;
    List<RecNews> huatiList;
    List<FriendsRecommend> dynamicList;

    public Recoment_Adapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setAdData(AdDetail detail) {
        this.adDetail = detail;
        // Position 0 is always the ad row (see getItemViewType), so only that row is rebound.
        notifyItemChanged(0);
    }

    public void setRecomentFriendData(RecomentFriend recomentFriend) {
        this.mRecomentFriend = recomentFriend;
        notifyItemChanged(1);
    }

    public void setNewsData(List<RecNews> news) {
        this.newsList = news;
        // Position 2 is the first news row. The huati list also uses TYPE_NEWS but sits at
        // position 4, so its setter notifies 4.
        notifyItemChanged(2);
    }

    public void setsubjectPicData(SubjectPic picData) {
        this.subjectPic = picData;
        notifyItemChanged(3);
    }

    public void setHuaTiData(List<RecNews> huaTiData) {
        this.huatiList = huaTiData;
        notifyItemChanged(4);
    }

    /**
     * A null list is shown as no dynamic rows.
     */
    public void setHotDynamic(List<FriendsRecommend> recommender) {
        this.dynamicList = recommender;
        // A new list can change getItemCount, so the whole data set is refreshed instead of a
        // single item.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v = null;
        // getItemViewType produces only the six constants, so every viewType it returns matches
        // one case here.
        switch (viewType) {
            case TYPE_AD:
                v = mInflater.inflate(R.layout.adlayoutbanner, null, false);
                AdViewBannerHolder adViewHolder = new AdViewBannerHolder(v);
                holder = adViewHolder;
                break;
            case TYPE_RECOMENTFRIEND:
                v = mInflater.inflate(R.layout.recomentfriendlayout, null, false);
                RecomentFriendHolder recomentFriendHolder = new RecomentFriendHolder(v);
                holder = recomentFriendHolder;
                break;
            case TYPE_NEWS:
                v = mInflater.inflate(R.layout.home_news, null, false);
                NewsViewHolder newsViewHolder = new NewsViewHolder(v);
                holder = newsViewHolder;
                break;
            case TYPE_PIC:
                v = mInflater.inflate(R.layout.home_addimg, null, false);
                SubjectPicViewHolder subjectPicViewHolders = new SubjectPicViewHolder(v);
                holder = subjectPicViewHolders;
                break;
            case TYPE_TITLE:
                v = mInflater.inflate(R.layout.home_dynamic_title, null, false);
                TilteViewHolder tilteViewHolder = new TilteViewHolder(v);
                holder = tilteViewHolder;
                break;
            case TYPE_DYNIMIC:
                v = mInflater.inflate(R.layout.home_dynimac_grid_lay, null, false);
                DynimaViewHolder dynimaViewHolder = new DynimaViewHolder(v);
                holder = dynimaViewHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AdViewBannerHolder) {
            AdViewBannerHolder adHolder = (AdViewBannerHolder) holder;
            // Each header view is cast to ListCell and given its data, its fixed position and this
            // adapter.
            ListCell ls = (ListCell) adHolder.banner_parent;
            ls.setData(adDetail, 0, Recoment_Adapter.this);
        } else if (holder instanceof RecomentFriendHolder) {
            RecomentFriendHolder recomentFriendHolder = (RecomentFriendHolder) holder;
            ListCell ls = (ListCell) recomentFriendHolder.train_layout;
            ls.setData(mRecomentFriend, 1, Recoment_Adapter.this);
        } else if (holder instanceof NewsViewHolder) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            ListCell ls = (ListCell) newsViewHolder.newsLayout;
            // Two positions share NewsViewHolder, so the position decides which list is bound: 2
            // takes newsList and 4 takes huatiList.
            if (position == 2) {
                ls.setData(newsList, 2, Recoment_Adapter.this);
            } else if (position == 4) {
                ls.setData(huatiList, 4, Recoment_Adapter.this);
            }
        } else if (holder instanceof SubjectPicViewHolder) {
            SubjectPicViewHolder subjectPicViewHolder = (SubjectPicViewHolder) holder;
            // Until setsubjectPicData provides data, the picture row is left unbound, with no
            // image and no click listener.
            if (subjectPic != null) {
                HttpUtil.LoadImage(Utils.getSpliceURL(subjectPic.getImgUrl()), subjectPicViewHolder.subjectPic);
                subjectPicViewHolder.subjectPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens a web view with the subject's link and the full image
                        // address.
                        IntentUtils.jumpToWebView(mContext, subjectPic.getUrl(), Utils.getSpliceURL(subjectPic.getImgUrl()));
                    }
                });
            }
        } else if (holder instanceof TilteViewHolder) {
            TilteViewHolder tilteViewHolder = (TilteViewHolder) holder;
            // The section title text is fixed, and the right-hand icon is hidden again on every
            // bind.
            tilteViewHolder.leftView.setText("精选动态");
            tilteViewHolder.rightView.setVisibility(View.GONE);
        } else if (holder instanceof DynimaViewHolder) {
            DynimaViewHolder dynimaViewHolder = (DynimaViewHolder) holder;
            // Reset to visible first, because a reused holder may have hidden dd1 while it showed
            // an odd-indexed item.
            dynimaViewHolder.dd1.setVisibility(View.VISIBLE);
            if (dynamicList != null) {
                // Dynamic items start after the six headers: position 6 maps to item 0 and
                // position 9 to item 3. The value is final so the click listener can capture it.
                final int pos = position - 6;
                // The view's tag remembers the last image URL loaded into it, so rebinding the
                // same item skips the reload. A new holder has a null tag, so equals returns false
                // and the image loads.
                if (!dynamicList.get(pos).getImgUrl().equals(dynimaViewHolder.home_imgbg.getTag())) {
                    HttpUtil.LoadImage(Utils.getSpliceURL(dynamicList.get(pos).getImgUrl()), dynimaViewHolder.home_imgbg);
                    dynimaViewHolder.home_imgbg.setTag(dynamicList.get(pos).getImgUrl());
                }
                dynimaViewHolder.home_recCount.setText(dynamicList.get(pos).getReplyNumber());
                dynimaViewHolder.home_zanCount.setText(dynamicList.get(pos).getUpvoteNumber());
                dynimaViewHolder.home_title.setText(dynamicList.get(pos).getTitle());
                dynimaViewHolder.home_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                        // The detail screen receives the item's id and a fixed type of 1.
                        intent.putExtra("id", dynamicList.get(pos).getId());
                        intent.putExtra("type", 1);
                        mContext.startActivity(intent);
                    }
                });
                // Items at odd list indexes (1, 3, 5 and so on) hide dd1.
                if (pos % 2 != 0) {
                    dynimaViewHolder.dd1.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // six fixed header rows, followed by the dynamic items
        if (dynamicList == null || dynamicList.size() == 0) {
            return 6;
        } else {
            return 6 + dynamicList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 5 are the fixed headers, with news appearing twice. Every position from 6
        // on is a dynamic cell.
        switch (position) {
            case 0:
                return TYPE_AD;
            case 1:
                return TYPE_RECOMENTFRIEND;
            case 2:
                return TYPE_NEWS;
            case 3:
                return TYPE_PIC;
            case 4:
                return TYPE_NEWS;
            case 5:
                return TYPE_TITLE;
            default:
                return TYPE_DYNIMIC;
        }
    }


    public class AdViewBannerHolder extends RecyclerView.ViewHolder {
        AdLayoutBanner banner_parent;

        public AdViewBannerHolder(View itemView) {
            super(itemView);
            banner_parent = (AdLayoutBanner) itemView.findViewById(R.id.banner_parent);
        }
    }

    public class RecomentFriendHolder extends RecyclerView.ViewHolder {
        RecmentFriendLayout train_layout;

        public RecomentFriendHolder(View itemView) {
            super(itemView);
            train_layout = (RecmentFriendLayout) itemView.findViewById(R.id.train_layout);
        }
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        NewsLayout newsLayout;

        public NewsViewHolder(View itemView) {
            super(itemView);
            newsLayout = (NewsLayout) itemView.findViewById(R.id.homenews);
        }
    }

    public class SubjectPicViewHolder extends RecyclerView.ViewHolder {
        ImageView subjectPic;

        public SubjectPicViewHolder(View itemView) {
            super(itemView);
            subjectPic = (ImageView) itemView.findViewById(R.id.home_img);
        }
    }

    public class TilteViewHolder extends RecyclerView.ViewHolder {
        TextView leftView;
        ImageView rightView;

        public TilteViewHolder(View itemView) {
            super(itemView);
            leftView = (TextView) itemView.findViewById(R.id.title_left);
            rightView = (ImageView) itemView.findViewById(R.id.title_right);
            // The right-hand icon starts hidden; onBindViewHolder hides it again when the title is
            // bound.
            rightView.setVisibility(View.GONE);
        }
    }

    public class DynimaViewHolder extends RecyclerView.ViewHolder {
        ImageView home_imgbg;
        TextView home_zanCount;
        TextView home_recCount;
        TextView home_title;
        View dd1;
        View home_parent;

        public DynimaViewHolder(View itemView) {
            super(itemView);
            home_imgbg = (ImageView) itemView.findViewById(R.id.home_img);
            home_title = (TextView) itemView.findViewById(R.id.home_title);
            home_zanCount = (TextView) itemView.findViewById(R.id.home_zanCount);
            home_recCount = (TextView) itemView.findViewById(R.id.home_recCount);
            dd1 = itemView.findViewById(R.id.home_dd1);
            home_parent = itemView.findViewById(R.id.home_parent);
            // Starts visible; onBindViewHolder hides it for odd-indexed items.
            dd1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first six positions are the fixed header rows, matching getItemViewType.
     */
    private boolean isHeaderPosition(int position) {
        return position < 6;
    }

    public void adjustSpanSize(RecyclerView recycler) {
        // For any other layout manager the call does nothing.
        if (recycler.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recycler.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderOrFooter = isHeaderPosition(position);
                    // Headers take every span and dynamic items take one. With a span count of 2,
                    // each header fills a row and dynamic cells pair up two per row.
                    return isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
