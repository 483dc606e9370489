/*
 * Renders a RecyclerView of levels in which each row shows a level name and three sub-levels, each
 * with a distance, a count of users who reached it and marks for whether the current user has.
 * initData first resets every mark a recycled holder may carry. It then paints reached sub-levels
 * through setOneParmaChecked, setSecParmaChecked and setThrParmaChecked, each of which calls the
 * one before, so the painting is cumulative. The user's avatar, from headImg, appears beside the
 * sub-level flagged as the user's maximum, and setData swaps the whole list and redraws.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.entity.Levels;
import com.zenvalia.app.entity.Userlevel;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class UserLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    List<Userlevel> userlevelList;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Picture path for the avatar; it is passed through Utils.getSpliceURL each time an avatar is
     * shown.
     */
    String  headImg;

    public UserLevelAdapter(String headImg,List<Userlevel> userlevelList, Context mContext){
        this.userlevelList=userlevelList;
        this.mContext=mContext;
        this.headImg=headImg;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.userlevelactivity_item, null,false);

        return new LevelViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates LevelViewHolder.
        LevelViewHolder levelViewHolder = (LevelViewHolder) holder;
        initData(levelViewHolder,position);
    }
    @Override
    public int getItemCount() {
        return userlevelList.size();
    }

    /**
     * Replaces the list reference and redraws every row; the adapter keeps no copy, so later
     * changes to the passed list show on the next bind.
     */
    public  void setData( List<Userlevel> userlevelList){
        this.userlevelList=userlevelList;
        notifyDataSetChanged();
    }

    /**
     * Paints the medal, the first sub-level icon and star, lines o_line1 and o_line2, and the
     * level name, ds1 and num1 in the reached colours.
     */
    public void setOneParmaChecked(LevelViewHolder holder){
        holder.level_madle.setImageResource(R.drawable.level_checked);
        holder.o_line1.setBackgroundColor(mContext.getResources().getColor(R.color.shoucang_delete));
        holder.o_line2.setBackgroundColor(mContext.getResources().getColor(R.color.shoucang_delete));
        holder.level_one1.setImageResource(R.drawable.childlevel_checked);
        holder.levelName.setTextColor(mContext.getResources().getColor(R.color.two_fonts));
        holder.ds1.setTextColor(mContext.getResources().getColor(R.color.three_fonts));
        holder.num1.setTextColor(mContext.getResources().getColor(R.color.three_fonts));

        holder.o_star1.setImageResource(R.drawable.levelstar_checked);
    }
    /**
     * Calls setOneParmaChecked first, so a reached second sub-level always shows the first as
     * reached too; it then adds t_line1, the second icon, its two stars and the ds2 and num2
     * colours.
     */
    public void setSecParmaChecked(LevelViewHolder holder){
        setOneParmaChecked(holder);
        holder.t_line1.setBackgroundColor(mContext.getResources().getColor(R.color.shoucang_delete));
        holder.level_one2.setImageResource(R.drawable.childlevel_checked);
        holder.t_star1.setImageResource(R.drawable.levelstar_checked);
        holder.t_star2.setImageResource(R.drawable.levelstar_checked);
        holder.ds2.setTextColor(mContext.getResources().getColor(R.color.three_fonts));
        holder.num2.setTextColor(mContext.getResources().getColor(R.color.three_fonts));
    }

    /**
     * Builds on setSecParmaChecked and adds the third sub-level. When isMax is true, t_line3 is
     * left at the colour initData reset it to; otherwise it is painted too.
     */
    public void setThrParmaChecked(LevelViewHolder holder,boolean isMax){
        setSecParmaChecked(holder);
        holder.t_line2.setBackgroundColor(mContext.getResources().getColor(R.color.shoucang_delete));
        holder.level_one3.setImageResource(R.drawable.childlevel_checked);

        holder.h_star1.setImageResource(R.drawable.levelstar_checked);
        holder.h_star2.setImageResource(R.drawable.levelstar_checked);
        holder.h_star3.setImageResource(R.drawable.levelstar_checked);

        holder.ds3.setTextColor(mContext.getResources().getColor(R.color.three_fonts));
        holder.num3.setTextColor(mContext.getResources().getColor(R.color.three_fonts));
        if(!isMax){//为真则为最后一个
            holder.t_line3.setBackgroundColor(mContext.getResources().getColor(R.color.shoucang_delete));
        }
    }

    /**
     * Needs the level at position to hold at least three sub-levels in getList(), read as indexes
     * 0 to 2, and non-null isUserGetNum and isUserMaxNum strings; flags are compared to the string
     * "1", so any other value counts as not reached.
     */
    public void initData(LevelViewHolder levelViewHolder,int position){
        // Only the first row hides o_line1; every other row shows it, which also undoes the hiding
        // on a holder recycled from row 0.
        if(position==0){
            //左边的第一条线 没有
            levelViewHolder.o_line1.setVisibility(View.INVISIBLE);
        }else{
            levelViewHolder.o_line1.setVisibility(View.VISIBLE);
        }
        //展示左边三个子等级的里程数
        getLevelText(levelViewHolder.ds1,userlevelList.get(position).getList().get(0).getVal());
        getLevelText(levelViewHolder.ds2,userlevelList.get(position).getList().get(1).getVal());
        getLevelText(levelViewHolder.ds3,userlevelList.get(position).getList().get(2).getVal());
        //展示右边的文字
        getHowCompletText(userlevelList.get(position).getList().get(0).getUserCount(),levelViewHolder.num1,userlevelList.get(position).getList().get(0).getVal());
        // Each count text pairs a sub-level's user count with its distance threshold.
        getHowCompletText(userlevelList.get(position).getList().get(1).getUserCount(),levelViewHolder.num2,userlevelList.get(position).getList().get(1).getVal());
        getHowCompletText(userlevelList.get(position).getList().get(2).getUserCount(),levelViewHolder.num3,userlevelList.get(position).getList().get(2).getVal());

        //展示等级名称
        levelViewHolder.levelName.setText(userlevelList.get(position).getName());
        // A recycled holder keeps what its last level painted, so the row is first put back to
        // what a new holder shows (nothing reached); the reached sub-levels are painted below.
        levelViewHolder.level_madle.setImageDrawable(null);
        levelViewHolder.level_one1.setImageDrawable(null);
        levelViewHolder.level_one2.setImageDrawable(null);
        levelViewHolder.level_one3.setImageDrawable(null);
        levelViewHolder.o_star1.setImageDrawable(null);
        levelViewHolder.t_star1.setImageDrawable(null);
        levelViewHolder.t_star2.setImageDrawable(null);
        levelViewHolder.h_star1.setImageDrawable(null);
        levelViewHolder.h_star2.setImageDrawable(null);
        levelViewHolder.h_star3.setImageDrawable(null);
        levelViewHolder.o_line1.setBackgroundColor(Color.parseColor("#DDDDDD"));
        levelViewHolder.o_line2.setBackgroundColor(Color.parseColor("#DDDDDD"));
        levelViewHolder.t_line1.setBackgroundColor(Color.parseColor("#DDDDDD"));
        levelViewHolder.t_line2.setBackgroundColor(Color.parseColor("#DDDDDD"));
        levelViewHolder.t_line3.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // Text colours go back to fontColors, the levelName colours captured when the holder was
        // built, so all seven texts share that default.
        levelViewHolder.levelName.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.ds1.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.ds2.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.ds3.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.num1.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.num2.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.num3.setTextColor(levelViewHolder.fontColors);
        // All avatars start hidden; only a reached sub-level whose isUserMaxNum is "1" shows one
        // below.
        levelViewHolder.headImg1.setVisibility(View.GONE);
        levelViewHolder.headImg2.setVisibility(View.GONE);
        levelViewHolder.headImg3.setVisibility(View.GONE);
        //如果用户已经拥有了此等级

        if(userlevelList.get(position).getList().get(0).getIsUserGetNum().equals("1")){
            setOneParmaChecked(levelViewHolder);
            if(userlevelList.get(position).getList().get(0).getIsUserMaxNum().equals("1")){
                //显示头像
                levelViewHolder.headImg1.setVisibility(View.VISIBLE);
                HttpUtil.LoadRoundImage(Utils.getSpliceURL(headImg),levelViewHolder.headImg1);
            }
        }
        // This check does not depend on the first one: with reached flags "1","0","1", the third
        // branch still paints all three sub-levels, because setThrParmaChecked calls the other
        // two.
        if(userlevelList.get(position).getList().get(1).getIsUserGetNum().equals("1")){
            setSecParmaChecked(levelViewHolder);
            if(userlevelList.get(position).getList().get(1).getIsUserMaxNum().equals("1")){
                //显示头像
                LogUhut.e("-----IsUserMaxNum()----->",userlevelList.get(position).getList().get(1).getIsUserMaxNum());
                levelViewHolder.headImg2.setVisibility(View.VISIBLE);
                HttpUtil.LoadRoundImage(Utils.getSpliceURL(headImg),levelViewHolder.headImg2);
            }
        }
        if(userlevelList.get(position).getList().get(2).getIsUserGetNum().equals("1")){
            // When the third sub-level is also the user's maximum, t_line3 stays at its reset
            // colour and the third avatar is shown; otherwise the line is painted.
            if(userlevelList.get(position).getList().get(2).getIsUserMaxNum().equals("1")){
                setThrParmaChecked(levelViewHolder,true);
                //显示头像
                levelViewHolder.headImg3.setVisibility(View.VISIBLE);
                HttpUtil.LoadRoundImage(Utils.getSpliceURL(headImg),levelViewHolder.headImg3);
            } else {
                setThrParmaChecked(levelViewHolder,false);
            }
        }

    }

    /**
     * Sets tx to a two-line text with num enlarged 1.5 times. For num "25" and ds "10", the
     * three-character prefix fills indexes 0 to 2, so the span covers indexes 3 and 4, exactly
     * "25".
     */
    public  void getHowCompletText(String num,TextView tx,String ds){
        String text="已经有"+num+"人\n跑步总里程≥"+ds+"公里";
        SpannableStringBuilder multiWord = new SpannableStringBuilder();
        multiWord.append(text);
        // The start index 3 is tied to the length of the fixed prefix in text, so changing that
        // prefix means changing this offset; num must be non-null, since its length sets the span
        // end.
        multiWord.setSpan(new RelativeSizeSpan(1.5f),3,3+num.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(multiWord);
    }



    /**
     * Sets tx to ds followed by the unit suffix, with ds drawn at twice the size: for ds "10" the
     * span covers indexes 0 and 1, leaving the suffix at normal size.
     */
    public  void getLevelText(TextView tx,String ds){
        String text=ds+"公里";
        SpannableStringBuilder multiWord = new SpannableStringBuilder();
        multiWord.append(text);
        multiWord.setSpan(new RelativeSizeSpan(2f), 0,ds.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(multiWord);
    }


    /**
     * Holds the row's views, found once when the holder is created.
     */
    public class LevelViewHolder extends  RecyclerView.ViewHolder{
        View o_line1,o_line2,t_line1,t_line2,t_line3;
        ImageView level_madle,level_one1,level_one2,level_one3,headImg1,headImg2,headImg3;
        TextView levelName,ds1,ds2,ds3,num1,num2,num3;
        ImageView o_star1,t_star1,t_star2,h_star1,h_star2,h_star3;
        ColorStateList fontColors;//新建时的字体颜色

        public LevelViewHolder(View itemView) {
            super(itemView);
            o_line1=itemView.findViewById(R.id.o_line1);
            o_line2=itemView.findViewById(R.id.o_line2);
            t_line1=itemView.findViewById(R.id.t_line1);
            t_line2=itemView.findViewById(R.id.t_line2);
            t_line3=itemView.findViewById(R.id.t_line3);
            level_madle=(ImageView)itemView.findViewById(R.id.level_madle);
            level_one1=(ImageView)itemView.findViewById(R.id.level_one);
            level_one2=(ImageView)itemView.findViewById(R.id.level_two);
            level_one3=(ImageView)itemView.findViewById(R.id.level_three);
            headImg1=(ImageView)itemView.findViewById(R.id.headImg1);
            headImg2=(ImageView)itemView.findViewById(R.id.headImg2);
            headImg3=(ImageView)itemView.findViewById(R.id.headImg3);

            levelName=(TextView)itemView.findViewById(R.id.levelName);
            ds1=(TextView)itemView.findViewById(R.id.ds1);
            ds2=(TextView)itemView.findViewById(R.id.ds2);
            ds3=(TextView)itemView.findViewById(R.id.ds3);
            num1=(TextView)itemView.findViewById(R.id.num1);
            num2=(TextView)itemView.findViewById(R.id.num2);
            num3=(TextView)itemView.findViewById(R.id.num3);

            o_star1=(ImageView)itemView.findViewById(R.id.o_star1);
            t_star1=(ImageView)itemView.findViewById(R.id.t_star1);
            t_star2=(ImageView)itemView.findViewById(R.id.t_star2);
            h_star1=(ImageView)itemView.findViewById(R.id.h_star1);
            h_star2=(ImageView)itemView.findViewById(R.id.h_star2);
            h_star3=(ImageView)itemView.findViewById(R.id.h_star3);
            // Read before any setTextColor call on this holder, so fontColors keeps the layout's
            // own colours for initData to restore.
            fontColors=levelName.getTextColors();

            // mContext must be a BaseFragmentActivity, or these casts throw ClassCastException
            // when a holder is created.
            num1.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            num2.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            num3.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());

            ds1.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            ds2.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            ds3.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
        }
    }

}
