/*
 * Lists search results in a ListView in one of two modes fixed at construction: type 0 shows users
 * from list1 and type 1 shows room titles from list2. Each constructor fills only the list its
 * mode reads. getCount and getView branch on the same type, and each mode inflates its own layout
 * into a shared ViewHolder class in which only that mode's fields are set. Button taps are not
 * handled here; they are forwarded to the listener held by ListenerManager as onClick(mode,
 * position), so that listener has to be registered before a button is tapped.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.LiveTitle;
import com.zenvalia.app.entity.LiveUser;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;

import java.util.List;

public class LiveSearchAdapter extends BaseAdapter {
    /**
     * 0 selects the user list, 1 the room title list.
     */
    private int type = 0;
    private List<LiveUser> list1;
    private List<LiveTitle> list2;
    private Activity context;

    /**
     * Title-mode constructor; list1 stays null, so it pairs with type 1, because type 0 makes
     * getCount read list1.
     */
    public LiveSearchAdapter(int type, Activity context, List<LiveTitle> list2) {
        this.list2 = list2;
        this.context = context;
        this.type = type;
    }

    /**
     * User-mode constructor; list2 stays null, so it pairs with type 0.
     */
    public LiveSearchAdapter(int type, List<LiveUser> list1, Activity context) {
        this.list1 = list1;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return type == 0 ? list1.size() : list2.size();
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

        if (type == 0) {//直播主播的
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_search_list_item_layout, null);
                holder = new ViewHolder();
                holder.image_head = (ImageView) convertView.findViewById(R.id.image_head);
                holder.nikeName = (TextView) convertView.findViewById(R.id.nikeName);
                holder.sex = (ImageView) convertView.findViewById(R.id.sex);
                holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
                holder.tv_guanzhu = (TextView) convertView.findViewById(R.id.btn_guanzhu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getSpliceURL builds the avatar URL from the stored picture value before it is loaded
            // as a round image.
            String url = Utils.getSpliceURL(list1.get(position).getPicture());
            HttpUtil.LoadRoundImage(url, holder.image_head);
            // Names are shortened with UIUtils.getLimitString at a limit of 8.
            holder.nikeName.setText(UIUtils.getLimitString(list1.get(position).getUserName(), 8));
            holder.tv_age.setText(list1.get(position).getAge() + "");
            // Gender 0 shows the boy icon; any other value shows the girl icon.
            if (list1.get(position).getGender() == 0) {
                holder.sex.setImageResource(R.drawable.icon_boy);
            } else {
                holder.sex.setImageResource(R.drawable.icon_girl);
            }
            // The current user's id is held as a String and parsed here, so it must be numeric or
            // parseInt throws NumberFormatException.
            if (list1.get(position).getUserId() != Integer.parseInt(UserInfo.getInstance().getUserId())) {//不是自己才显示关注按钮
                holder.tv_guanzhu.setVisibility(View.VISIBLE);
                if (list1.get(position).getAttention() == 1) {//关注状态
                    // Followed users get an icon, the gray style and a null listener; the null
                    // listener also clears one a recycled view may still hold from an unfollowed
                    // row.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.search_btn_yiguanzhu);
                    //将资源转换为drawable，同时设置大小这里就设置成资源图片的大小
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_guanzhu.setCompoundDrawables(drawable, null, null, null);
                    holder.tv_guanzhu.setText("已关注");
                    holder.tv_guanzhu.setTextColor(context.getResources().getColor(R.color.four_fonts));
                    holder.tv_guanzhu.setBackgroundResource(R.drawable.button_gray_color_select);
                    holder.tv_guanzhu.setOnClickListener(null);
                } else {//未关注
                    // The icon is removed so a recycled row that last showed a followed user does
                    // not keep it.
                    holder.tv_guanzhu.setCompoundDrawables(null, null, null, null);
                    holder.tv_guanzhu.setText("关注");
                    holder.tv_guanzhu.setTextColor(context.getResources().getColor(R.color.theme_options_true));
                    holder.tv_guanzhu.setBackgroundResource(R.drawable.button_green_color_select);
                    holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {//设置关注按钮的点击事件
                        @Override
                        public void onClick(View v) {
                            // Mode 0 together with the row position, so the receiver can find the
                            // user in its own list.
                            ListenerManager.getInstance().getOnClick().onClick(0, position);
                        }
                    });
                }
            } else {//当前是自己
                holder.tv_guanzhu.setVisibility(View.GONE);
            }

        } else if (type == 1) {//直播间的标题
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_search_list_item_layout2, null);
                holder = new ViewHolder();
                holder.tv_liveTitle = (TextView) convertView.findViewById(R.id.tv_liveTitle);
                holder.tv_goLive = (TextView) convertView.findViewById(R.id.tv_goLive);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_liveTitle.setText(list2.get(position).getTitle());
            if (list2.get(position).getIsDel() == 0) {//直播状态，该直播还在
                holder.tv_goLive.setText("进入直播间");
                holder.tv_goLive.setTextColor(context.getResources().getColor(R.color.theme_options_true));
                holder.tv_goLive.setBackgroundResource(R.drawable.button_green_color_select);
                holder.tv_goLive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListenerManager.getInstance().getOnClick().onClick(1, position);

                    }
                });
            } else {
                // Clearing clickable stops taps on a recycled view that still holds a listener
                // from an open room; setOnClickListener in the open branch makes the view
                // clickable again.
                holder.tv_goLive.setClickable(false);
                holder.tv_goLive.setText("已结束");
                holder.tv_goLive.setTextColor(context.getResources().getColor(R.color.four_fonts));
                holder.tv_goLive.setBackgroundResource(R.drawable.button_gray_color_select);

            }

        }
        return convertView;
    }

    /**
     * Shared by both modes; because type is fixed for the adapter, recycled views always come from
     * the same mode, so the fields that mode leaves unset are never read.
     */
    class ViewHolder {
        ImageView image_head;
        TextView nikeName;
        ImageView sex;
        TextView tv_age;//年龄部分
        TextView tv_goLive;
        TextView tv_guanzhu;
        TextView tv_liveTitle;
    }
}
