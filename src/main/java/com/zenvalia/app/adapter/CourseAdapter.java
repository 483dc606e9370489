/*
 * Fills the rows of a course's video list. Each row shows the video name, its length in whole
 * minutes, a cover image, a practice-count button and a mark for a video file found on the device.
 * While binding, getView also writes a local path back into each entry: the path it finds under
 * Constant.VIDEOS, or an empty string. Code that reads the list afterwards therefore sees the
 * download state of every row that has been displayed. Rows are recycled through a ViewHolder in
 * the view tag, and the cover URL is kept in the ImageView's tag to avoid reloading the same
 * image.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.entity.PlanInfoBean;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.io.File;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
    /**
     * The caller's list, read on every bind and also changed by getView through setPath.
     */
    private List<PlanInfoBean.videos> list;
    private Context context;
    private int type = 0;
    private String showVid;

    public CourseAdapter(List<PlanInfoBean.videos> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public CourseAdapter(List<PlanInfoBean.videos> list, Context context, String showVid) {
        this.list = list;
        this.context = context;
        this.showVid = showVid;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. The holder is stored in the
            // tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_course_detail_zhangjie_item, null);
            holder = new ViewHolder();
            holder.plan_CourseBg = (ImageView) convertView.findViewById(R.id.plan_CourseBg);
            holder.training_download_finish = (ImageView) convertView.findViewById(R.id.training_download_finish);
            holder.course_title = (TextView) convertView.findViewById(R.id.course_title);
            holder.course_time = (TextView) convertView.findViewById(R.id.course_time);
            holder.status_button = (RadioButton) convertView.findViewById(R.id.status_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.course_title.setText(list.get(position).getName());
        // getTime is divided by 60 with integer division, so 150 shows as 2 and any value under 60
        // shows as 0.
        holder.course_time.setText(list.get(position).getTime() / 60 + "分钟");

        // The ImageView's tag holds the last cover URL loaded into it. A recycled row whose tag
        // already equals this URL skips the load, while a different or empty tag starts a new one.
        // equals is called on getImg, so that value must be non-null.
        if (!list.get(position).getImg().equals(holder.plan_CourseBg.getTag())) {
            holder.plan_CourseBg.setTag(list.get(position).getImg());
            HttpUtil.LoadImage(Utils.getSpliceURL(list.get(position).getImg()), holder.plan_CourseBg);
        }

        // An isSelect of 0 picks one background drawable, and any other value picks the second.
        if (list.get(position).getIsSelect() == 0) {
            holder.plan_CourseBg.setBackgroundResource(R.drawable.radio_button__select1);
        } else {
            holder.plan_CourseBg.setBackgroundResource(R.drawable.radio_button__select4);
        }
        // The radio button only displays state here; making it non-clickable stops it from taking
        // taps.
        holder.status_button.setClickable(false);
        int count = list.get(position).getIsFinish();
        // A count above 0, for example 3, shows the practised-times text with the count, a colour
        // background and a checked state. Zero or less shows the not-practised text, a drawable
        // background and an unchecked state. Both branches set all three, so recycled rows stay
        // correct.
        if (count > 0) {
            holder.status_button.setText("已练" + count + "次");
            holder.status_button.setBackgroundResource(R.color.runourdatout);
            holder.status_button.setChecked(true);

        } else {
            holder.status_button.setText("未练");
            holder.status_button.setBackgroundResource(R.drawable.training_wancheng_select);
            holder.status_button.setChecked(false);
        }
        //判断视频是否已经下载
        String finalFileName = list.get(position).getPid() + "_" + list.get(position).getVid() + list.get(position).getName();

        // The name searched for is pid, an underscore, vid, and then the video name with no
        // separator, so pid 12, vid 5 and name Intro give 12_5Intro. The search runs on every bind
        // of a row.
        String filrPath = FileUtils.searchFile(finalFileName, new File(Constant.VIDEOS));
        // A non-empty result becomes the entry's path and shows the downloaded mark. Otherwise the
        // path is reset to an empty string and the mark hidden, so the entry always reflects the
        // latest search, not an earlier one.
        if (!TextUtils.isEmpty(filrPath)) {
            list.get(position).setPath(filrPath);
            holder.training_download_finish.setVisibility(View.VISIBLE);
        } else {
            list.get(position).setPath("");
            holder.training_download_finish.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {

        ImageView plan_CourseBg;
        TextView course_title;
        TextView course_time;
        RadioButton status_button;
        ImageView training_download_finish;

    }

}
