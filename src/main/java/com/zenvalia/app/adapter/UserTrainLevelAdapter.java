/*
 * Shows a list of training levels, one row per level, each with three stages labelled by a minute
 * threshold and by how many users reached it. onBindViewHolder passes each row to initData.
 * initData writes the texts through getLevelText and getHowCompletText, resets every highlight to
 * the unreached look, then paints the stages the user has reached. The three set...Checked methods
 * call one another in a chain, so painting stage three also paints stages one and two. The avatar
 * path given to the constructor is loaded into a stage only when that stage is flagged as the
 * user's highest.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.entity.Userlevel;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class UserTrainLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {




    /**
     * One entry per row; each entry's getList() must hold at least three stages, because initData
     * reads indexes 0, 1 and 2.
     */
    List<Userlevel> userlevelList;
    LayoutInflater mInflater;
    /**
     * Avatar path, passed through Utils.getSpliceURL before it is loaded into any stage marked as
     * the user's highest.
     */
    String headImg;
    /**
     * Must be a BaseFragmentActivity, because LevelViewHolder casts it to get the typeface.
     */
    Context  mContext;

    public UserTrainLevelAdapter(String headImg,List<Userlevel> userlevelList, Context mContext) {
        this.userlevelList = userlevelList;
        this.mContext = mContext;
        this.headImg = headImg;
        this.mInflater = LayoutInflater.from(mContext);
    }



    /**
     * viewType is ignored: every row uses the same layout and a LevelViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View view = mInflater.inflate(R.layout.userlevelactivity_item, null,false);
        //实例化viewholder
        return new LevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates LevelViewHolder instances.
        final LevelViewHolder levelViewHolder = (LevelViewHolder) holder;
        //绑定数据
        initData(levelViewHolder,position);
    }

    @Override
    public int getItemCount() {
        return userlevelList.size();
    }

    /**
     * 设置内容
     */
    public void setData(List<Userlevel> userlevelList)
    {
        // The field takes the caller's list reference, and notifyDataSetChanged rebinds every
        // visible row against it.
        this.userlevelList = userlevelList;
        //通知更新
        notifyDataSetChanged();
    }

    /**
     * Paints stage one as reached: the medal, both leading lines, the stage node, one star, and
     * the level name and stage-one texts in the reached colors. It undoes nothing, so initData
     * resets the row before calling it.
     */
    public void setOneParmaChecked(LevelViewHolder holder){

        holder.level_madle.setImageResource(R.drawable.train_normal);
        holder.o_line1.setBackgroundColor(mContext.getResources().getColor(R.color.shoucang_delete));
        holder.o_line2.setBackgroundColor(mContext.getResources().getColor(R.color.shoucang_delete));
        holder.level_one1.setImageResource(R.drawable.childlevel_checked);
        holder.levelName.setTextColor(mContext.getResources().getColor(R.color.two_fonts));
        holder.ds1.setTextColor(mContext.getResources().getColor(R.color.three_fonts));
        holder.num1.setTextColor(mContext.getResources().getColor(R.color.three_fonts));
        holder.o_star1.setImageResource(R.drawable.levelstar_checked);

    }
    /**
     * Reaching stage two implies stage one, so this first applies setOneParmaChecked and then
     * colors the second stage's first line, node, two stars and texts.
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
     * Builds on setSecParmaChecked. When isMax is true, t_line3 keeps the grey set during reset,
     * so the line after stage three is colored only when that stage is not the user's highest.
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

        if (!isMax){
            holder.t_line3.setBackgroundColor(mContext.getResources().getColor(R.color.shoucang_delete));

        }
    }

    /**
     * Binds one row. Each of the three stages must have a non-null getIsUserGetNum, and every
     * reached stage a non-null getIsUserMaxNum, because equals is called on those values.
     */
    public void initData(LevelViewHolder levelViewHolder, int position){


        // The first row has no level before it, so its leading line is hidden. Both branches set
        // visibility so that a recycled holder does not keep the hidden state.
        if (position ==0){
            levelViewHolder.o_line1.setVisibility(View.INVISIBLE);
        }else {
            levelViewHolder.o_line1.setVisibility(View.VISIBLE);
        }
        // Threshold for each stage; for example "30" shows as "30分钟" with the number at double
        // size.
        getLevelText(levelViewHolder.ds1,userlevelList.get(position).getList().get(0).getVal());
        getLevelText(levelViewHolder.ds2,userlevelList.get(position).getList().get(1).getVal());
        getLevelText(levelViewHolder.ds3,userlevelList.get(position).getList().get(2).getVal());

        // Participant line for each stage, built from the stage's user count and the same
        // threshold value.
        getHowCompletText(userlevelList.get(position).getList().get(0).getUserCount(),levelViewHolder.num1,userlevelList.get(position).getList().get(0).getVal());
        getHowCompletText(userlevelList.get(position).getList().get(1).getUserCount(),levelViewHolder.num2,userlevelList.get(position).getList().get(1).getVal());
        getHowCompletText(userlevelList.get(position).getList().get(2).getUserCount(),levelViewHolder.num3,userlevelList.get(position).getList().get(2).getVal());
        levelViewHolder.levelName.setText(userlevelList.get(position).getName());
        // A recycled holder keeps what its last level painted, so the row is first put back to
        // what a new holder shows (nothing reached); the reached stages are painted below.
        levelViewHolder.level_madle.setImageResource(R.drawable.train_disabled);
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
        // fontColors was read when the holder was created, so this restores the layout's own text
        // colors.
        levelViewHolder.levelName.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.ds1.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.ds2.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.ds3.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.num1.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.num2.setTextColor(levelViewHolder.fontColors);
        levelViewHolder.num3.setTextColor(levelViewHolder.fontColors);
        // The avatars are hidden here and shown below only for a stage flagged as the user's
        // highest.
        levelViewHolder.headImg1.setVisibility(View.GONE);
        levelViewHolder.headImg2.setVisibility(View.GONE);
        levelViewHolder.headImg3.setVisibility(View.GONE);
        // Stages are checked in order, and the set methods repaint earlier stages. If stage two is
        // flagged but stage one is not, stage one still shows as reached.
        if (userlevelList.get(position).getList().get(0).getIsUserGetNum().equals("1")){
            setOneParmaChecked(levelViewHolder);
            if (userlevelList.get(position).getList().get(0).getIsUserMaxNum().equals("1")){
                levelViewHolder.headImg1.setVisibility(View.VISIBLE);
                HttpUtil.LoadRoundImage(Utils.getSpliceURL(headImg),levelViewHolder.headImg1);
            }
        }

        if (userlevelList.get(position).getList().get(1).getIsUserGetNum().equals("1")){
            setSecParmaChecked(levelViewHolder);
            if (userlevelList.get(position).getList().get(1).getIsUserMaxNum().equals("1")){
                levelViewHolder.headImg2.setVisibility(View.VISIBLE);
                HttpUtil.LoadRoundImage(Utils.getSpliceURL(headImg),levelViewHolder.headImg2);
            }
        }

        if (userlevelList.get(position).getList().get(2).getIsUserGetNum().equals("1")){
            // The max flag is checked first because it decides whether t_line3 gets colored.
            if (userlevelList.get(position).getList().get(2).getIsUserMaxNum().equals("1")){
                setThrParmaChecked(levelViewHolder,true);
                levelViewHolder.headImg3.setVisibility(View.VISIBLE);
                HttpUtil.LoadRoundImage(Utils.getSpliceURL(headImg),levelViewHolder.headImg3);
            }else {
                setThrParmaChecked(levelViewHolder,false);
            }

        }
    }

    /**
     * Builds a two-line text. The span starts at 3, the length of the fixed "已经有" prefix, and
     * covers num, so for num "12" characters 3 to 5 are drawn 1.5 times larger. num must be
     * non-null.
     */
    public void getHowCompletText(String num,TextView tx,String ds){

        String text = "已经有"+num+"人\n训练总时长≥"+ds+"分钟";

        SpannableStringBuilder multiWord = new SpannableStringBuilder();
        multiWord.append(text);

        multiWord.setSpan(new RelativeSizeSpan(1.5f),3, 3 + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tx.setText(multiWord);
    }
    /**
     * Appends the minutes unit and enlarges only the leading ds characters to double size; for
     * example, ds "45" gives "45分钟" with the span covering 0 to 2.
     */
    public void getLevelText(TextView tx,String ds){

        String text =ds+ "分钟";

        SpannableStringBuilder multiWord = new SpannableStringBuilder();
        multiWord.append(text);

        multiWord.setSpan(new RelativeSizeSpan(2.0f),0, ds.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tx.setText(multiWord);
    }


    /**
     * Looks up every view of a row once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder {


        View o_line1, o_line2, t_line1, t_line2, t_line3;
        ImageView level_madle, level_one1, level_one2, level_one3,headImg1,headImg2,headImg3;
        TextView levelName, ds1, ds2, ds3, num1, num2, num3;
        ImageView o_star1, t_star1, t_star2, h_star1, h_star2, h_star3;
        ColorStateList fontColors;//新建时的字体颜色


        public LevelViewHolder(View itemView) {

            super(itemView);

            o_line1 = itemView.findViewById(R.id.o_line1);
            o_line2 = itemView.findViewById(R.id.o_line2);
            t_line1 = itemView.findViewById(R.id.t_line1);
            t_line2 = itemView.findViewById(R.id.t_line2);
            t_line3 = itemView.findViewById(R.id.t_line3);
            level_madle = itemView.findViewById(R.id.level_madle);
            level_one1 = itemView.findViewById(R.id.level_one);
            level_one2 = itemView.findViewById(R.id.level_two);
            level_one3 = itemView.findViewById(R.id.level_three);
            headImg1 = itemView.findViewById(R.id.headImg1);
            headImg2 = itemView.findViewById(R.id.headImg2);
            headImg3 = itemView.findViewById(R.id.headImg3);

            levelName = itemView.findViewById(R.id.levelName);
            ds1 = itemView.findViewById(R.id.ds1);
            ds2 = itemView.findViewById(R.id.ds2);
            ds3 = itemView.findViewById(R.id.ds3);

            num1 =  itemView.findViewById(R.id.num1);
            num2 = itemView.findViewById(R.id.num2);
            num3 = itemView.findViewById(R.id.num3);

            o_star1 = itemView.findViewById(R.id.o_star1);
            t_star1 = itemView.findViewById(R.id.t_star1);
            t_star2 = itemView.findViewById(R.id.t_star2);
            h_star1 = itemView.findViewById(R.id.h_star1);
            h_star2 = itemView.findViewById(R.id.h_star2);
            h_star3 = itemView.findViewById(R.id.h_star3);
            // Read before any bind changes a color, so it holds the layout's default text colors
            // that initData restores on each rebind.
            fontColors = levelName.getTextColors();


            // A new holder starts with the disabled medal, matching the state initData resets to.
            level_madle.setImageResource(R.drawable.train_disabled);
            // This cast requires the adapter to be built with a BaseFragmentActivity; any other
            // Context throws ClassCastException here.
            num1.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            num2.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            num3.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            ds1.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            ds2.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());
            ds3.setTypeface(((BaseFragmentActivity)mContext).getTypeFace());

        }
    }
}
