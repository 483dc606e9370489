/*
 * Shows the top three entries of a ranking as a header, with one fixed slot per rank. setData
 * takes a List of LiveRank and a position that it reuses as a type code. Each slot is then either
 * filled from the matching entry or reset to a placeholder. A filled slot gets a follow button and
 * a tap handler that opens that user's profile. A successful follow request hides the button and
 * sets isFollow to "1" on the entry in headListData. That list is shared by the binding code and
 * the request callback. Views are looked up in onFinishInflate, which must run before setData.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.LiveRankListAdapter;
import com.zenvalia.app.entity.LiveRank;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;

import java.util.List;

public class LiveRankHead extends RelativeLayout implements ListCell{
    ImageView head1,head2,head3;
    ImageView live_rank1,live_rank2,live_rank3;
    TextView nodata1,nodata2,nodata3;
    TextView name1,name2,name3;
    TextView hCount1,hCount2,hCount3;
    TextView hText1,hText2,hText3;
    View guanzhubun1,guanzhubun2,guanzhubun3;
    /**
     * Placeholder text written into an empty slot's nodata view.
     */
    String text = "虚位以待\n...";
    LiveRankListAdapter adapter;
    /**
     * Holds setData's position argument. The value 1 or 3 selects one unit label for the counts;
     * any other value selects the other label.
     */
    int type;
    public LiveRankHead(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        head1 = (ImageView)findViewById(R.id.head1);
        head2 = (ImageView)findViewById(R.id.head2);
        head3 = (ImageView)findViewById(R.id.head3);
        live_rank1 = (ImageView)findViewById(R.id.live_rank1);
        live_rank2 = (ImageView)findViewById(R.id.live_rank2);
        live_rank3 = (ImageView)findViewById(R.id.live_rank3);

        name1 = (TextView)findViewById(R.id.name1);
        name2 = (TextView)findViewById(R.id.name2);
        name3 = (TextView)findViewById(R.id.name3);

        hCount1 = (TextView)findViewById(R.id.hCount1);
        hCount2 = (TextView)findViewById(R.id.hCount2);
        hCount3 = (TextView)findViewById(R.id.hCount3);

        hText1 = (TextView)findViewById(R.id.hText1);
        hText2 = (TextView)findViewById(R.id.hText2);
        hText3 = (TextView)findViewById(R.id.hText3);

        guanzhubun1 = findViewById(R.id.guanzhubun1);
        guanzhubun2 = findViewById(R.id.guanzhubun2);
        guanzhubun3 = findViewById(R.id.guanzhubun3);

        nodata1 = (TextView)findViewById(R.id.nodata1);
        nodata2 = (TextView)findViewById(R.id.nodata2);
        nodata3 = (TextView)findViewById(R.id.nodata3);

        // Typeface.createFromAsset throws if the font file is missing from assets. The font is
        // loaded again on every inflation.
        Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Medium.ttf");
        hCount1.setTypeface(fontFace);
        hCount2.setTypeface(fontFace);
        hCount3.setTypeface(fontFace);


    }
    /**
     * Written by setData and read, and mutated, by the follow callback. Slot indices 0 to 2 map to
     * list indices 0 to 2.
     */
    List<LiveRank> headListData;
    @Override
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter) {
        headListData = (List<LiveRank>) data;
        type = position;
        if(headListData == null){
            hideFirst();
            hideSec();
            hideThr();
        }else{
            // The adapter cast happens only for non-null data. A different adapter type throws
            // ClassCastException here.
            adapter = (LiveRankListAdapter) mAdapter;
            // Only sizes 0 to 3 are handled. Any other size matches no case and leaves all three
            // slots as they were last bound.
            switch (headListData.size()){
                case 0:
                    hideFirst();
                    hideSec();
                    hideThr();
                    break;
                // With one entry, slots two and three show placeholders and slot one is bound from
                // entry 0.
                case 1:
                    hideSec();
                    hideThr();
                    //显示第一绑定数据
                    setFirstData();
                    break;
                case 2:
                    hideThr();
                    setFirstData();
                    setSceData();
                    break;
                case 3:
                    setFirstData();
                    setSceData();
                    setThrData();
                    break;
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the slot keeps its space in the layout. The
     * certification badge live_rank1 is not changed here and keeps its previous state.
     */
    public void hideFirst(){
        name1.setVisibility(INVISIBLE);
        hCount1.setVisibility(INVISIBLE);
        hText1.setVisibility(INVISIBLE);
        guanzhubun1.setVisibility(INVISIBLE);
        head1.setImageResource(R.drawable.liveranknodata);
        nodata1.setText(text);
    }

    public void hideSec(){
        name2.setVisibility(INVISIBLE);
        hCount2.setVisibility(INVISIBLE);
        hText2.setVisibility(INVISIBLE);
        guanzhubun2.setVisibility(INVISIBLE);
        head2.setImageResource(R.drawable.liveranknodata);
        nodata2.setText(text);
    }

    public void hideThr(){
        name3.setVisibility(INVISIBLE);
        hCount3.setVisibility(INVISIBLE);
        hText3.setVisibility(INVISIBLE);
        guanzhubun3.setVisibility(INVISIBLE);
        head3.setImageResource(R.drawable.liveranknodata);
        nodata3.setText(text);
    }

    /**
     * Undoes hideFirst, clears the placeholder text, and binds entry 0. Every getter used below
     * must return non-null, because equals is called directly on its result.
     */
    public void setFirstData(){
        name1.setVisibility(VISIBLE);
        hCount1.setVisibility(VISIBLE);
        hText1.setVisibility(VISIBLE);
        guanzhubun1.setVisibility(VISIBLE);
        nodata1.setText("");
        name1.setText(headListData.get(0).getNickName());
        hCount1.setText(headListData.get(0).getValue());
        HttpUtil.LoadRoundImage(Utils.getSpliceURL(headListData.get(0).getPicture()),head1);

        // Only the exact string "0" hides the certification badge; any other value shows it.
        if(headListData.get(0).getCertificationName().equals("0")){
            live_rank1.setVisibility(INVISIBLE);
        }else{
            live_rank1.setVisibility(VISIBLE);
        }

        // New listeners are made on every bind. Each captures this entry's index and user id as
        // they were at bind time.
        guanzhubun1.setOnClickListener(new GuanzhuClickListener(0,headListData.get(0).getUserId()));
        findViewById(R.id.ll1).setOnClickListener(new DetailClickListener(headListData.get(0).getUserId()));
        if(type == 1 || type == 3){
            hText1.setText("元");
        }else{
            hText1.setText("哈豆");
        }

        //已关注或是自己
        if(headListData.get(0).getIsFollow().equals("1") || headListData.get(0).getUserId().equals(UserInfo.getInstance().getUserId())){
            guanzhubun1.setVisibility(INVISIBLE);
            guanzhubun1.setClickable(false);
        }else{
            //未关注
            guanzhubun1.setVisibility(VISIBLE);
            guanzhubun1.setClickable(true);

        }
    }

    /**
     * Same steps as setFirstData, applied to entry 1 and the second slot's views.
     */
    public void setSceData(){
        name2.setVisibility(VISIBLE);
        hCount2.setVisibility(VISIBLE);
        hText2.setVisibility(VISIBLE);
        guanzhubun2.setVisibility(VISIBLE);
        nodata2.setText("");
        name2.setText(headListData.get(1).getNickName());
        hCount2.setText(headListData.get(1).getValue());
        HttpUtil.LoadRoundImage(Utils.getSpliceURL(headListData.get(1).getPicture()),head2);

        if(headListData.get(1).getCertificationName().equals("0")){
            live_rank2.setVisibility(INVISIBLE);
        }else{
            live_rank2.setVisibility(VISIBLE);
        }


        guanzhubun2.setOnClickListener(new GuanzhuClickListener(1,headListData.get(1).getUserId()));
        findViewById(R.id.ll2).setOnClickListener(new DetailClickListener(headListData.get(1).getUserId()));
        if(type == 1 || type == 3){
            hText2.setText("元");
        }else{
            hText2.setText("哈豆");
        }

        //已关注或是自己
        if(headListData.get(1).getIsFollow().equals("1") || headListData.get(1).getUserId().equals(UserInfo.getInstance().getUserId())){
            guanzhubun2.setVisibility(INVISIBLE);
            guanzhubun2.setClickable(false);
        }else{
            //未关注
            guanzhubun2.setVisibility(VISIBLE);
            guanzhubun2.setClickable(true);

        }
    }

    /**
     * Same steps as setFirstData, applied to entry 2 and the third slot's views.
     */
    public void setThrData(){
        name3.setVisibility(VISIBLE);
        hCount3.setVisibility(VISIBLE);
        hText3.setVisibility(VISIBLE);
        guanzhubun3.setVisibility(VISIBLE);
        nodata3.setText("");
        name3.setText(headListData.get(2).getNickName());
        hCount3.setText(headListData.get(2).getValue());
        HttpUtil.LoadRoundImage(Utils.getSpliceURL(headListData.get(2).getPicture()),head3);

        if(headListData.get(2).getCertificationName().equals("0")){
            live_rank3.setVisibility(INVISIBLE);
        }else{
            live_rank3.setVisibility(VISIBLE);
        }


        guanzhubun3.setOnClickListener(new GuanzhuClickListener(2,headListData.get(2).getUserId()));
        findViewById(R.id.ll3).setOnClickListener(new DetailClickListener(headListData.get(2).getUserId()));
        if(type == 1 || type == 3){
            hText3.setText("元");
        }else{
            hText3.setText("哈豆");
        }

        //已关注或是自己
        if(headListData.get(2).getIsFollow().equals("1") || headListData.get(2).getUserId().equals(UserInfo.getInstance().getUserId())){
            guanzhubun3.setVisibility(INVISIBLE);
            guanzhubun3.setClickable(false);
        }else{
            //未关注
            guanzhubun3.setVisibility(VISIBLE);
            guanzhubun3.setClickable(true);

        }
    }

    /**
     * Sends a follow request for userId. In the callback, a result of "1" is treated as success:
     * it hides the slot's button and sets the entry's isFollow to "1", so a rebind of the same
     * list keeps the button hidden. Any other result only shows the failure toast. A pos outside 0
     * to 2 changes no slot but still shows the success toast.
     */
    public void guanzhuFriend(final int pos, String userId){
        LiveHttpHelper.getInstance().concernFriend(userId, new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                //关注成功
                if(result.equals("1")){
                    switch (pos){
                        case 0:
                            guanzhubun1.setVisibility(INVISIBLE);
                            headListData.get(0).setIsFollow("1");
                            guanzhubun1.setClickable(false);
                            break;
                        case 1:
                            guanzhubun2.setVisibility(INVISIBLE);
                            headListData.get(1).setIsFollow("1");
                            guanzhubun2.setClickable(false);
                            break;
                        case 2:
                            guanzhubun3.setVisibility(INVISIBLE);
                            headListData.get(2).setIsFollow("1");
                            guanzhubun3.setClickable(false);
                            break;

                    }

                    ToastUtil.showShort("关注成功");
                }else{
                    ToastUtil.showShort("关注失败");
                }

            }
        });

    }

    /**
     * Holds the slot index and user id for one follow button.
     */
    class GuanzhuClickListener implements OnClickListener {

        int pos;
        String userId;

        public GuanzhuClickListener(int pos,String userId) {
            this.pos = pos;
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            guanzhuFriend(pos,userId);
        }
    }

    /**
     * Opens the profile of the user captured at bind time through IntentUtils.
     */
    class DetailClickListener implements OnClickListener {


        String userId;

        public DetailClickListener(String userId) {

            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            IntentUtils.jumpToPersonView(getContext(),userId);
        }
    }
}
