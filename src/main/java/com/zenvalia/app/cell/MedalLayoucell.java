/*
 * Shows up to three medals in three fixed slots. Each filled slot is tagged with its MeadlBean. A
 * tap reads that tag and opens MedalDetailActivity with the medal's introduction, name and
 * infoPath as extras. All slots start invisible after inflation, and setData hides them again on
 * every bind. Slots beyond the list size therefore stay hidden.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.MedalDetailActivity;
import com.zenvalia.app.entity.MeadlBean;
import com.zenvalia.app.utils.HttpUtil;

import java.util.List;

public class MedalLayoucell extends RelativeLayout implements ListCell{

    public MedalLayoucell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    View v1;
    View v2;
    View v3;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        v1 = findViewById(R.id.medal_view1);
        v2 = findViewById(R.id.medal_view2);
        v3 = findViewById(R.id.medal_view3);
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setData(final Object data, int position, RecyclerView.Adapter mAdapter) {
        // The cast is unchecked, so a wrong item type fails only when an element is read.
        List<MeadlBean> meadlBeanList = (List<MeadlBean>) data;
        // Null or empty data hides every slot and returns.
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        if(meadlBeanList == null || meadlBeanList.size() == 0|| meadlBeanList.size() <= 0){
            return;
        }
        // Slots fill in order from the front. For example, two medals fill v1 and v2 and leave v3
        // hidden. Entries past index 2 are not shown.
        initViewData(v1,meadlBeanList.get(0));
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        if(meadlBeanList.size()>1){
            initViewData(v2,meadlBeanList.get(1));
            v3.setVisibility(View.INVISIBLE);
            if(meadlBeanList.size()>2){
              initViewData(v3,meadlBeanList.get(2));
            }
        }
    }

    public void initViewData(View v,MeadlBean meadlBean){
        v.setVisibility(View.VISIBLE);
        // The click handler reads the bean from this tag, so it always uses the bean last bound to
        // this slot.
        v.setTag(meadlBean);
        ImageView img_medal = (ImageView) v.findViewById(R.id.img_medal);
        TextView medal_name = (TextView) v.findViewById(R.id.medal_name);
        // Image loading goes through HttpUtil.LoadImage with the medal's path.
        HttpUtil.LoadImage(meadlBean.getPath(),img_medal);
        medal_name.setText(meadlBean.getName());
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here v is the clicked slot, the same view that was tagged above.
                MeadlBean meadlBean = (MeadlBean) v.getTag();
                Intent intent = new Intent(getContext(),MedalDetailActivity.class);
                intent.putExtra("introduction",meadlBean.getIntroduction());
                intent.putExtra("name",meadlBean.getName());
                intent.putExtra("infoPath",meadlBean.getInfoPath());
                getContext().startActivity(intent);
            }
        });
    }
}
