/*
 * Backs a small grid of recommended items with at most four cells, each showing a square
 * background picture, a round author portrait and the author's nickname. The background URL
 * depends on the item's type: "2" uses getImg as is, "1" prefixes it with Utils.getQiniuHost(),
 * and any other type leaves it empty. Each image view's tag remembers the URL last loaded into it,
 * so a recycled cell starts a new load only when the URL changes. getList and setList expose the
 * backing list that getCount and getView read.
 */
package com.zenvalia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.RecommendedDetails;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class RecommendedModulesInnerGridAdapter extends BaseAdapter {
    private List<RecommendedDetails.RecommendedDetailsity1.RecommendedDetailsity2> list;
    private Context context;

    public List<RecommendedDetails.RecommendedDetailsity1.RecommendedDetailsity2> getList() {
        return list;
    }

    public void setList(List<RecommendedDetails.RecommendedDetailsity1.RecommendedDetailsity2> list) {
        this.list = list;
    }

    public RecommendedModulesInnerGridAdapter(List<RecommendedDetails.RecommendedDetailsity1.RecommendedDetailsity2> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns at most 4, and never more than the list holds, since getView calls
        // list.get(position).
        return list == null ? 0 : Math.min(4, list.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Each id is the position itself.
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflates with the parent's context; the null root leaves the XML root's layout
            // params unapplied.
            convertView = View.inflate(parent.getContext(), R.layout.item_recommendedodules_grid, null);
            vh = new ViewHolder();
            vh.bg = (ImageView) convertView.findViewById(R.id.bottom_pic);
            vh.portrait =  (ImageView) convertView.findViewById(R.id.img_portrait);
            vh.author =  (TextView) convertView.findViewById(R.id.author);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        RecommendedDetails.RecommendedDetailsity1.RecommendedDetailsity2 item = list.get(position);
        String bgUrl = "";
        // Types "1" and "2" are checked in sequence and exclude each other, so at most one
        // assignment applies. A null type throws here.
        if(item.getType().equals("2")){
            bgUrl = item.getImg();
        }
        if(item.getType().equals("1")){
            bgUrl = Utils.getQiniuHost() + item.getImg();
        }
        // Makes the background square with a side of (screen width − 2dp) / 2. For example, a 1080
        // px screen at density 3 gives (1080 − 6) / 2 = 537 px.
        vh.bg.setLayoutParams(new RelativeLayout.LayoutParams((Utils.getScreenWith(context)-RunUtils.dip2px(context, (float) 2.0))/2,(Utils.getScreenWith(context)-RunUtils.dip2px(context, (float) 2.0))/2));
        // Skips reloading when the recycled view already holds this URL. An empty bgUrl is still
        // loaded once, then tagged the same way.
        if (!bgUrl.equals(vh.bg.getTag())){
            HttpUtil.LoadImage(bgUrl,vh.bg);
            vh.bg.setTag(bgUrl);
        }
        // The portrait URL comes from Utils.getSpliceURL and goes through the same tag check
        // before loading.
        String url = Utils.getSpliceURL(item.getPicture(),context);
        if (!url.equals(vh.portrait.getTag())){
            HttpUtil.LoadRoundImage(url,vh.portrait);
            vh.portrait.setTag(url);
        }
        vh.author.setText(item.getNickName());
        return convertView;
    }
    /**
     * Static, so each holder keeps no reference to the adapter instance.
     */
    static class ViewHolder {
        private ImageView bg;
        private ImageView portrait;
        private TextView author;

        public TextView getAuthor() {
            return author;
        }
        public void setAuthor(TextView author) {
            this.author = author;
        }

        public ImageView getPortrait() {
            return portrait;
        }

        public void setPortrait(ImageView portrait) {
            this.portrait = portrait;
        }

        public ImageView getBg() {
            return bg;
        }

        public void setBg(ImageView bg) {
            this.bg = bg;
        }
    }

    public static class RecommendedGridClick {

        public String id;
    }
}
