/*
 * Feeds a RecyclerView for one user's profile page: four fixed rows (profile header, sport totals,
 * an own-shortcuts or friend-actions row, and a posts title), then one row per post. Callers push
 * each piece of data through the set methods, which store it in fields and ask the RecyclerView to
 * rebind only the rows that read it. onBindViewHolder reads those shared fields, so a row stays
 * unfilled until its data has arrived. Whether the page is the signed-in user's own is decided by
 * comparing userId with my_userId, both when views are created and when they are bound. Post rows
 * show up to five comments and route taps into reply or delete flows that open a bottom input
 * dialog before wiring its send key. Server results for comments go out through the OnDataChange
 * listener and the friend-moments refresh listener held by ListenerManager.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.ActListActivity;
import com.zenvalia.app.activity.CollectActivity;
import com.zenvalia.app.activity.ConversationActivity;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.activity.LiveBlackActivity;
import com.zenvalia.app.activity.MeMedalActivity2;
import com.zenvalia.app.activity.MyAchievementActivity;
import com.zenvalia.app.activity.PersonDynamicActivity;
import com.zenvalia.app.activity.UserLevelActivity;
import com.zenvalia.app.activity.UserTrainLevelActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.OnDataChange;
import com.zenvalia.app.callback.On_isFollow;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.MyDialog;
import com.zenvalia.app.custom.TextViewFixTouchConsume;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.MotionEntity;
import com.zenvalia.app.entity.Reply;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.entity.UserWoEntity;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.Rsa;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDynamicAdapetr extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, resources and starting activities; the post-row binding and click code
     * casts it to PersonDynamicActivity, so the adapter has to be built with that activity.
     */
    private Context context;
    LayoutInflater mInflater;
    /**
     * Posts shown from adapter position 4 onward, so a list index is the adapter position minus 4;
     * null until setListMessage is called.
     */
    private List<FriendMoments.Data.Message> list;
    /**
     * Read once when the adapter is built; every own-profile check compares userId with this
     * value, so a later sign-in change is not seen by an existing adapter.
     */
    private String my_userId = UserInfo.getInstance().getUserId();
    private String userId;
    /**
     * Sends the comment create and delete requests; answers come back as JSON text through
     * FriendsModule.CallJson.
     */
    FriendsModule module;
    /**
     * Notified when the follow button is tapped; it is set by setOnFollow or setCancelFollow and
     * has to be set before the first tap.
     */
    On_isFollow on_isfollow;


    /*******
     * 个人数据  我的数据   好友数据  动态题目  和 动态数据
     ********/
    public final int TYPE_INFORMATION = 1;
    /**
     * getItemViewType maps positions 0 to 3 onto the first four of these in order; every later
     * position gets TYPE_DYNAMIC.
     */
    public final int TYPE_MOTION = 2;
    public final int TYPE_MY_Fri = 3;
    public final int TYPE_TITLE = 4;
    public final int TYPE_DYNAMIC = 5;

    /**
     * Filled by setHeadViewData; while null the header row binds nothing.
     */
    UhutUserInfo headUserInfo;
    /**
     * Sport totals and level info; the sport row and, on another user's profile, the friend row
     * both skip filling while this is null.
     */
    MotionEntity motionEntity;
    /**
     * Counts for the own-profile shortcuts row, which fills only once this is set.
     */
    UserWoEntity userWoEntity;
    /**
     * Post count for the title row; the placeholder shows in brackets until setDynamiCount
     * replaces it, while "0" or null hides the title.
     */
    private String count = "--";
    /**
     * medal and liveback arrive with the header call, yet they are displayed by the sport row and
     * by the third row.
     */
    String medal = "";
    String liveback = "";
    /**
     * headUrl and nickName are written while the header row binds and read later by the level and
     * chat click handlers in the friend row, so those handlers see whatever the header last bound.
     */
    String headUrl;
    String motionStarNum = "";
    String trainStarNum = "";
    String nickName;
    /**
     * Empty or "0" means not followed and any other value shows the followed style; the follow
     * button flips it locally on each tap.
     */
    String isFollow = "";

    /**
     * Only creates the FriendsModule used for comment requests; all display data comes later
     * through the set methods.
     */
    public PersonDynamicAdapetr (Context context, String userId) {
        this.context = context;
        this.userId = userId;
        mInflater = LayoutInflater.from(context);
        module = new FriendsModule();
    }

    /**
     * Row kind depends only on position: 0 header, 1 sport totals, 2 own or friend row, 3 posts
     * title, 4 and above a post. For example position 7 is TYPE_DYNAMIC and shows list entry 3.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        switch (position) {
            case 0:
                viewType = TYPE_INFORMATION;
                break;
            case 1:
                viewType = TYPE_MOTION;
                break;
            case 2:
                viewType = TYPE_MY_Fri;
                break;
            case 3:
                viewType = TYPE_TITLE;
                break;
            default:
                viewType = TYPE_DYNAMIC;
                break;
        }

        return viewType;
    }

    /**
     * Rebinds every row rather than one, because the medal count, playback count and follow state
     * stored here are read by rows 1 and 2 as well as by the header.
     */
    public void setHeadViewData(UhutUserInfo infoEntity, String labNumber, String alApplyNumber, String follow) {
        isFollow = follow;
        liveback = alApplyNumber;  //playBack
        medal = labNumber;
        headUserInfo = infoEntity;
        notifyDataSetChanged();
    }


    /**
     * Row 2 reads motionEntity only on another user's profile, so it is refreshed only in that
     * case.
     */
    public void setMotionData(MotionEntity motionEntity) {
        this.motionEntity = motionEntity;
        notifyItemChanged(1);
        if (!userId.equals(my_userId)) {
            notifyItemChanged(2);
        }
    }

    /**
     * On the own profile, row 2 is the shortcuts row that reads this entity.
     */
    public void setUesrOtherData(UserWoEntity userWoEntity) {
        this.userWoEntity = userWoEntity;
        notifyItemChanged(2);
    }

    public void setDynamiCount(String count) {
        this.count = count;
        notifyItemChanged(3);
    }

    /**
     * Replaces the whole list; the item count becomes the list size plus 4.
     */
    public void setListMessage(List<FriendMoments.Data.Message> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    /**
     * Used for appending: the list must already hold the old posts followed by pos new ones. The
     * first new adapter position is size + 4 - pos; growing from 10 to 13 posts gives pos 3 and
     * inserts 3 rows from position 14, straight after the old last row at 13.
     */
    public void refreshOnchange(List<FriendMoments.Data.Message> list, int pos) {
        this.list = list;
        notifyItemRangeInserted(list.size() + 4 - pos, pos);

    }


    /**
     * Views are inflated without a parent. Type 3 picks its layout by the same userId comparison
     * that onBindViewHolder later uses to cast the holder, so both checks have to stay identical
     * or the cast fails.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_INFORMATION:
                View headView = mInflater.inflate(R.layout.layout_person_head, null, false);
                holder = new HeadViewHolder(headView);
                break;
            case TYPE_MOTION:                       //里程数据
                View motionView = mInflater.inflate(R.layout.layout_data_information, null, false);
                MotionDataViewHolder motionHolder = new MotionDataViewHolder(motionView);
                holder = motionHolder;
                break;
            case TYPE_MY_Fri:
                if (!userId.equals(my_userId)) {                // 好友数据
                    View friendView = mInflater.inflate(R.layout.layout_friend_data, null, false);
                    FriendViewHolder friendHolder = new FriendViewHolder(friendView);
                    holder = friendHolder;
                } else {
                    View myView = mInflater.inflate(R.layout.layout_my_data, null, false);
                    MyViewHolder myHolder = new MyViewHolder(myView);
                    holder = myHolder;
                }
                break;
            case TYPE_TITLE:
                View titleView = mInflater.inflate(R.layout.home_dynamic_title, null, false);
                TilteViewHolder tilteViewHolder = new TilteViewHolder(titleView);
                holder = tilteViewHolder;
                break;
            case TYPE_DYNAMIC:
                View dynamicView = mInflater.inflate(R.layout.friendmoments_lv_lay, null, false);
                DynimaViewHolder dynimaViewHolder = new DynimaViewHolder(dynamicView);
                holder = dynimaViewHolder;
                break;

        }
        return holder;
    }

    /**
     * Dispatches on the holder class; each branch fills its row from the shared fields and leaves
     * it as inflated while its data is still null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeadViewHolder) {            //  个人数据
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            if (headUserInfo != null) {

                // Saved in fields for the friend-row handlers that open the level pages and the
                // chat.
                headUrl = headUserInfo.getPicture();
                nickName = headUserInfo.getNickName();
                // Background and round avatar load from the same picture; the background goes
                // through Utils.getCut90Url first.
                HttpUtil.luerImage(context, headViewHolder.me_img_bg, Utils.getCut90Url(headUrl));
                HttpUtil.LoadRoundImage(headUrl, headViewHolder.detailuser_headimg);
                headViewHolder.detailuser_nickName.setText(headUserInfo.getNickName());
                headViewHolder.me_uid.setText("UID: " + headUserInfo.getUid());
                headViewHolder.fans_num.setText(headUserInfo.getTotalBeFollow() + " 粉丝  |  " + headUserInfo.getTotalFollow() + " 关注");
                // The area table is loaded on first need so findAddessInfo can turn the area id
                // into text.
                if (GetAddessInfoLogic.mZipcodeDatasMap3 == null) {
                    GetAddessInfoLogic.initProvinceDatas(null);
                }
                headViewHolder.address.setText(GetAddessInfoLogic.findAddessInfo(headUserInfo.getAreaId()));
                headViewHolder.address.setVisibility(View.VISIBLE);

                // Any certification name other than "0" shows the title text and the badge; "0"
                // only hides the badge and leaves the text view untouched.
                if (!headUserInfo.getCertificationName().equals("0")) {
                    headViewHolder.authentication.setText("U认证：" + headUserInfo.getUserTitle());
                    headViewHolder.authentication.setVisibility(View.VISIBLE);
                    headViewHolder.img_v.setVisibility(View.VISIBLE);
                } else {
                    headViewHolder.img_v.setVisibility(View.INVISIBLE);
                }
                // Gender "0" selects the boy drawables and any other non-null value the girl ones;
                // a null gender leaves the gender and age badge untouched.
                if (headUserInfo.getGender() != null) {

                    headViewHolder.layout_sex_yer.setVisibility(View.VISIBLE);
                    if (headUserInfo.getGender().equals("0")) {
                        headViewHolder.layout_sex_yer.setBackgroundResource(R.drawable.bg_boy);
                        headViewHolder.sex_img.setImageResource(R.drawable.imgboy);
                    } else {
                        headViewHolder.layout_sex_yer.setBackgroundResource(R.drawable.bg_gril);
                        headViewHolder.sex_img.setImageResource(R.drawable.imggril);
                    }

                    // Age comes from RunUtils.HowOld applied to the birthday.
                    headViewHolder.text_yer.setText(RunUtils.HowOld(headUserInfo.getBirthday()) + "");
                }
                // Opens the image pager on the single full-size picture at index 0; the thumbnail
                // array holds one empty string so both arrays have one entry.
                headViewHolder.detailuser_headimg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] urls = new String[]{headUserInfo.getPicture()};
                        String[] urls60 = new String[]{""};
                        imageBrower(0, urls, urls60);
                    }
                });
            }
        } else if (holder instanceof MotionDataViewHolder) { //里程数据
            MotionDataViewHolder motionViewHolder = (MotionDataViewHolder) holder;
            if (motionEntity != null) {
                motionViewHolder.mileage_num.setText(Utils.mTokm(motionEntity.getSportDistance()));
                // Integer division by 60, so 125 shows as 2 and 59 as 0.
                motionViewHolder.run_time.setText(motionEntity.getSportTimes() / 60 + "");
                motionViewHolder.medal_num.setText(medal);

                // Run time and mileage open the same achievement page for the shown user; the
                // medal cell opens the medal page instead.
                motionViewHolder.runtime_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyAchievementActivity.class);
                        intent.putExtra("userId", userId);
                        context.startActivity(intent);
                    }
                });

                motionViewHolder.mileage_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyAchievementActivity.class);
                        intent.putExtra("userId", userId);
                        context.startActivity(intent);
                    }
                });

                motionViewHolder.medal_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MeMedalActivity2.class);
                        intent.putExtra("userId", userId);
                        context.startActivity(intent);
                    }
                });

            }
        } else if (holder instanceof MyViewHolder || holder instanceof FriendViewHolder) {        //我和朋友的数据
            // On the own profile onCreateViewHolder made a MyViewHolder, so this cast matches the
            // holder.
            if (userId.equals(my_userId)) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                if (userWoEntity != null) {
                    String totalActivity = userWoEntity.getTotalActivity();
                    String collection = userWoEntity.getCollection();
                    // An empty or "0" count leaves the layout's own text in place; any other value
                    // gets the 个 suffix, so "3" shows "3个".
                    if (!totalActivity.equals("") && !totalActivity.equals("0")) {
                        myViewHolder.activity_num.setText(totalActivity + "个");
                    }

                    if (!collection.equals("") && !collection.equals("0")) {
                        myViewHolder.collection_num.setText(collection + "个");
                    }


                    if (liveback != null && !liveback.equals("") && !liveback.equals("0")) {

                        myViewHolder.live_num.setText(liveback + "个");
                    }

                    myViewHolder.my_activity.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ActListActivity.class);
                            intent.putExtra("type", "me");
                            context.startActivity(intent);
                        }
                    });

                    myViewHolder.my_collection.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CollectActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    //点击周报
                    myViewHolder.my_weekly.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a JSON object holding only the shown userId, encrypts it with
                            // Rsa.encryptByPublic and URL-encodes the result as UTF-8 so it can
                            // travel in a query string.
                            try {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("userId", userId);
                                String jsonStr = new Gson().toJson(map);
                                String result = URLEncoder.encode(Rsa.encryptByPublic(jsonStr), "UTF-8");
                                // Base address comes from the stored "weekly" value; when it is
                                // missing or "-1" a built-in address is used, otherwise userId
                                // becomes its first query parameter. The full URL is signed by
                                // Utils.appendUhutSign before the web view opens.
                                String url = ServiceSPHelper.readOneValue(context, "weekly");
                                if (url == null || url.equals("-1")) {
                                    url = "http://3g.weekly-share.example/share/shareweekly?userId="+result;
                                } else {
                                    url = url + "?userId=" + result;
                                }
                                IntentUtils.jumpToWebView(context, Utils.appendUhutSign(url), null);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    myViewHolder.liveplayback.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the signed-in id, which equals userId on this branch.
                            Intent intent = new Intent(context, LiveBlackActivity.class);
                            intent.putExtra("userId", my_userId);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
                // The friend row fills only after sport data arrives; until then the playback,
                // level, chat and follow parts stay unwired.
                if (motionEntity != null) {
                    //重播

                    if (!liveback.equals("0") && !liveback.equals("")) {
                        friendViewHolder.liveplayback.setVisibility(View.VISIBLE);
                        friendViewHolder.live_num.setText(liveback + "个");
                        friendViewHolder.liveplayback.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, LiveBlackActivity.class);
                                intent.putExtra("userId", userId);
                                context.startActivity(intent);
                            }
                        });
                    }


                    //跑步等级
                    if (!motionEntity.getMotionLevel().getId().equals("0") && !motionEntity.getMotionLevel().getId().equals("")) {
                        friendViewHolder.runlv.setVisibility(View.VISIBLE);
                        friendViewHolder.text_runlv.setText(motionEntity.getMotionLevel().getName());
                        motionStarNum = motionEntity.getMotionLevel().getStarNum();
                        // Stars fill from star3 downward: "1" shows star3, "2" adds star2, "3"
                        // adds star1; any other value turns none on.
                        if (motionStarNum.equals("1")) {
                            friendViewHolder.runlv_star3.setVisibility(View.VISIBLE);
                        } else if (motionStarNum.equals("2"))
                        {
                            friendViewHolder.runlv_star3.setVisibility(View.VISIBLE);
                            friendViewHolder.runlv_star2.setVisibility(View.VISIBLE);

                        } else if (motionStarNum.equals("3"))
                        {
                            friendViewHolder.runlv_star3.setVisibility(View.VISIBLE);
                            friendViewHolder.runlv_star2.setVisibility(View.VISIBLE);
                            friendViewHolder.runlv_star1.setVisibility(View.VISIBLE);
                        }
                        friendViewHolder.runlv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UserLevelActivity.class);
                                // Sends the level id and the picture URL saved when the header row
                                // was bound.
                                intent.putExtra("levelId", motionEntity.getMotionLevel().getId());
                                intent.putExtra("pic",headUrl);
                                context.startActivity(intent);
                            }
                        });
                    }


                    //训练等级
                    if (!motionEntity.getTrainLevel().getId().equals("0") && !motionEntity.getTrainLevel().getId().equals("")) {
                        friendViewHolder.trainlv.setVisibility(View.VISIBLE);
                        friendViewHolder.text_trainlv.setText(motionEntity.getTrainLevel().getName());
                        trainStarNum = motionEntity.getTrainLevel().getStarNum();

                        if (trainStarNum.equals("1")) {
                            friendViewHolder.trainlv_star3.setVisibility(View.VISIBLE);
                        } else if (trainStarNum.equals("2"))
                        {
                            friendViewHolder.trainlv_star3.setVisibility(View.VISIBLE);
                            friendViewHolder.trainlv_star2.setVisibility(View.VISIBLE);

                        } else if (trainStarNum.equals("3"))
                        {
                            friendViewHolder.trainlv_star3.setVisibility(View.VISIBLE);
                            friendViewHolder.trainlv_star2.setVisibility(View.VISIBLE);
                            friendViewHolder.trainlv_star1.setVisibility(View.VISIBLE);
                        }
                        friendViewHolder.trainlv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UserTrainLevelActivity.class);
                                intent.putExtra("levelId", motionEntity.getTrainLevel().getId());
                                intent.putExtra("pic", headUrl);
                                context.startActivity(intent);
                            }
                        });
                    }

                    // line_layout starts GONE in the holder constructor and is shown here once
                    // sport data is present.
                    friendViewHolder.line_layout.setVisibility(View.VISIBLE);


                    //予信
                    friendViewHolder.fa_message.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any conversation screen already open is finished before the new one
                            // starts.
                            if (ConversationActivity.fInstances != null) {
                                ConversationActivity.fInstances.finish();
                            }
                            // Id "1863" opens a SYSTEM-type conversation and any other id a
                            // private chat; both use the nickname saved while the header row was
                            // bound.
                            if (userId.equals("1863")) {
                                LogUhut.e("进入系统聊天", "进入系统聊天");
                                RongIM.getInstance().startConversation(context, Conversation.ConversationType.SYSTEM, userId, nickName.toString());
                            } else {
                                RongIM.getInstance().startPrivateChat(context, userId, nickName.toString());
                            }
                        }
                    });

                    //关注
                    if (TextUtils.isEmpty(isFollow)  ||  isFollow.equals("0") ) {
                        friendViewHolder.follow.setText("关注");
                        friendViewHolder.follow.setTextColor(context.getResources().getColor(R.color.shoucang_delete));
                        friendViewHolder.follow.setBackgroundResource(R.drawable.reserve_live);
                    } else {
                        friendViewHolder.follow.setText("已关注");
                        friendViewHolder.follow.setTextColor(context.getResources().getColor(R.color.two_fonts));
                        friendViewHolder.follow.setBackgroundResource(R.drawable.reserve_message);
                    }
                    friendViewHolder.follow.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // isFollow is read at tap time, so repeated taps alternate. The
                            // callback is told first, then the button style and isFollow flip at
                            // once without waiting for any result.
                            if (TextUtils.isEmpty(isFollow)  ||  isFollow.equals("0") ) {
                                on_isfollow.onFollow();
                                friendViewHolder.follow.setTextColor(context.getResources().getColor(R.color.two_fonts));
                                friendViewHolder.follow.setBackgroundResource(R.drawable.reserve_message);
                                isFollow = "1";
                                friendViewHolder.follow.setText("已关注");
                            } else {
                                on_isfollow.onCancelFollow();
                                friendViewHolder.follow.setTextColor(context.getResources().getColor(R.color.shoucang_delete));
                                friendViewHolder.follow.setBackgroundResource(R.drawable.reserve_live);
                                isFollow = "0";
                                friendViewHolder.follow.setText("关注");
                            }

                        }
                    });

                }
            }
        } else if (holder instanceof TilteViewHolder) {    //动态标题
            final TilteViewHolder tilteViewHolder = (TilteViewHolder) holder;
            // A null or "0" count hides the title; otherwise the label picks the own or other
            // wording and puts the count in brackets.
            if (count != null && !count.equals("0")) {
                tilteViewHolder.relative.setVisibility(View.VISIBLE);
                if (userId.equals(my_userId)) {
                    tilteViewHolder.leftView.setText("我的动态" + "(" + count + ")");
                } else {
                    tilteViewHolder.leftView.setText("他的动态" + "(" + count + ")");
                }

            } else {
                tilteViewHolder.relative.setVisibility(View.GONE);
            }

        } else if (holder instanceof DynimaViewHolder) {  //动态数据
            final DynimaViewHolder dynimaViewHolder = (DynimaViewHolder) holder;
            // pos drops the four fixed rows: position 4 is list entry 0, position 9 is entry 5.
            if (list != null) {
                final int pos = position - 4;
                // A fresh DynamicHeadAdapter fills the post body on each bind; its last argument
                // requires the context to be a PersonDynamicActivity.
                final DynamicHeadAdapter dynamicHeadAdapter = new DynamicHeadAdapter(list.get(pos), context,
                        dynimaViewHolder.view, (PersonDynamicActivity) context);
                dynamicHeadAdapter.setData();
                // The post is stored as a tag keyed by the view's own id, and the click handler
                // reads it back from the clicked view.
                dynimaViewHolder.view.setTag(dynimaViewHolder.view.getId(), list.get(pos));
                dynimaViewHolder.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendMoments.Data.Message message = (FriendMoments.Data.Message)v.getTag(v.getId());
                        // The detail page opens for a result on the hosting activity with request
                        // code 2; the bundle carries the post id, type 1 and the whole message
                        // object.
                        Intent intent = new Intent(context, DynamicDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("id", message.id);
                        b.putInt("type", 1);
                        b.putSerializable("message", message);
                        intent.putExtras(b);
                        (((PersonDynamicActivity)context)).startActivityForResult(intent, 2);
                    }
                });

                // Shows at most five comments for this post.
                setCommentLayout(pos, dynimaViewHolder, list.get(pos).reply);
                if (list.get(pos).replyNumber != null) {
                    // The more link appears only when the server's count is 6 or higher, the first
                    // count above the five rows shown; "12" shows 查看全部12条评论.
                    if (Integer.parseInt(list.get(pos).replyNumber) < 6) {
                        dynimaViewHolder.friend_more.setVisibility(View.GONE);
                    } else {
                        dynimaViewHolder.friend_more.setVisibility(View.VISIBLE);
                        dynimaViewHolder.friend_more.setText("查看全部" + list.get(pos).replyNumber + "条评论");
                    }
                } else {
                    dynimaViewHolder.friend_more.setVisibility(View.GONE);
                }
                // The comment button starts a new top-level comment on this post.
                addCommentListener(pos, dynimaViewHolder.friend_comment, list.get(pos));
                // The whole comment block hides when the post has no replies or a null list.
                if (list.get(pos).reply == null || list.get(pos).reply.size() == 0) {
                    dynimaViewHolder.itemView.findViewById(R.id.friend_comentll).setVisibility(View.GONE);
                } else {
                    dynimaViewHolder.itemView.findViewById(R.id.friend_comentll).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The four fixed rows always exist, so a null or empty list still gives 4 and the header
        // rows render; 10 posts give 14.
        return (list == null || list.size() == 0) ? 4 : list.size() + 4;
    }


    //我的数据
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Count labels filled in onBindViewHolder only when the count is non-empty and not "0".
         */
        TextView activity_num;
        TextView collection_num;
        TextView live_num;
        RelativeLayout my_activity;
        RelativeLayout my_collection;
        RelativeLayout my_weekly;
        RelativeLayout liveplayback;

        public MyViewHolder(View itemView) {
            super(itemView);

            //我的活动，收藏，周报
            my_activity = (RelativeLayout) itemView.findViewById(R.id.my_activity);
            liveplayback = (RelativeLayout) itemView.findViewById(R.id.liveplayback);
            my_collection = (RelativeLayout) itemView.findViewById(R.id.my_collection);
            my_weekly = (RelativeLayout) itemView.findViewById(R.id.my_weekly);
            activity_num = (TextView) itemView.findViewById(R.id.activity_num);
            live_num = (TextView) itemView.findViewById(R.id.live_num);
            collection_num = (TextView) itemView.findViewById(R.id.collection_num);
        }
    }

    //个人信息
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        /**
         * The avatar and nickname fields are bound to the views with ids fme_headImg and me_name.
         */
        ImageView me_img_bg, detailuser_headimg, img_v;
        LinearLayout layout_sex_yer;
        TextView detailuser_nickName, fans_num, me_uid, address, authentication, text_yer;
        ImageView sex_img;

        public HeadViewHolder(View itemView) {
            super(itemView);
            me_img_bg = (ImageView) itemView.findViewById(R.id.me_img_bg);
            detailuser_headimg = (ImageView) itemView.findViewById(R.id.fme_headImg);
            detailuser_nickName = (TextView) itemView.findViewById(R.id.me_name);
            fans_num = (TextView) itemView.findViewById(R.id.fans_num);
            me_uid = (TextView) itemView.findViewById(R.id.me_uid);

            address = (TextView) itemView.findViewById(R.id.address);  //地址
            authentication = (TextView) itemView.findViewById(R.id.authentication);

            layout_sex_yer = (LinearLayout)itemView.findViewById(R.id.layout_sex_yer);
            text_yer = (TextView) itemView.findViewById(R.id.text_yer);
            sex_img = (ImageView) itemView.findViewById(R.id.sex_img);
            img_v = (ImageView) itemView.findViewById(R.id.img_v);
        }
    }

    //  里程数据
    public class MotionDataViewHolder extends RecyclerView.ViewHolder {
        TextView run_time;
        TextView mileage_num;
        TextView medal_num;
        LinearLayout runtime_layout;
        LinearLayout mileage_layout;
        LinearLayout medal_layout;

        public MotionDataViewHolder(View itemView) {
            super(itemView);
            // The font is loaded from assets every time a holder is made and applied to the three
            // number labels.
            Typeface face = Typeface.createFromAsset(context.getAssets(),
                    "fonts/DINPro-Medium.ttf");
            runtime_layout = (LinearLayout) itemView.findViewById(R.id.runtime_layout);
            mileage_layout = (LinearLayout) itemView.findViewById(R.id.mileage_layout);
            medal_layout = (LinearLayout) itemView.findViewById(R.id.medal_layout);
            run_time = (TextView) itemView.findViewById(R.id.run_time);
            mileage_num = (TextView) itemView.findViewById(R.id.mileage_num);
            medal_num = (TextView) itemView.findViewById(R.id.medal_num);

            run_time.setTypeface(face);
            mileage_num.setTypeface(face);
            medal_num.setTypeface(face);

        }
    }

    //好友数据
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        /**
         * Level rows, stars and the playback entry start with the visibility set in the layout;
         * onBindViewHolder only switches them to VISIBLE.
         */
        LinearLayout line_layout;
        RelativeLayout runlv, trainlv, liveplayback;
        TextView text_runlv, text_trainlv,live_num;
        ImageView runlv_star1, runlv_star2, runlv_star3, trainlv_star1, trainlv_star2, trainlv_star3;
        TextView follow, fa_message;

        public FriendViewHolder(View itemView) {
            super(itemView);
            line_layout = (LinearLayout) itemView.findViewById(R.id.line_layout);
            runlv = (RelativeLayout) itemView.findViewById(R.id.runlv);
            trainlv = (RelativeLayout) itemView.findViewById(R.id.trainlv);
            liveplayback = (RelativeLayout) itemView.findViewById(R.id.liveplayback);

            live_num = (TextView) itemView.findViewById(R.id.live_num);
            text_runlv = (TextView) itemView.findViewById(R.id.text_runlv);
            text_trainlv = (TextView) itemView.findViewById(R.id.text_trainlv);
            runlv_star1 = (ImageView) itemView.findViewById(R.id.runlv_star1);
            runlv_star2 = (ImageView) itemView.findViewById(R.id.runlv_star2);
            runlv_star3 = (ImageView) itemView.findViewById(R.id.runlv_star3);
            trainlv_star1 = (ImageView) itemView.findViewById(R.id.trainlv_star1);
            trainlv_star2 = (ImageView) itemView.findViewById(R.id.trainlv_star2);
            trainlv_star3 = (ImageView) itemView.findViewById(R.id.trainlv_star3);

            follow = (TextView) itemView.findViewById(R.id.follow);
            fa_message = (TextView) itemView.findViewById(R.id.fa_message);
            // Hidden until onBindViewHolder has sport data to show.
            line_layout.setVisibility(View.GONE);
        }
    }


    //动态标题
    public class TilteViewHolder extends RecyclerView.ViewHolder {
        TextView leftView;
        ImageView rightView;
        RelativeLayout relative;

        public TilteViewHolder(View itemView) {
            super(itemView);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative);
            leftView = (TextView) itemView.findViewById(R.id.title_left);
            rightView = (ImageView) itemView.findViewById(R.id.title_right);
            // The right icon stays hidden, and the whole title stays hidden until a non-zero count
            // is bound.
            rightView.setVisibility(View.GONE);
            relative.setVisibility(View.GONE);
        }
    }

    //动态数据
    public class DynimaViewHolder extends RecyclerView.ViewHolder {
        /**
         * view is the post body that DynamicHeadAdapter fills and that opens the detail page;
         * dynamic_reply_layout holds the reusable comment rows built by setCommentLayout.
         */
        View view, friendsMoments_item;
        TextView friend_more;
        TextView friend_comment;
        LinearLayout dynamic_reply_layout;

        public DynimaViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.dynamic_layout);
            friend_more = (TextView) itemView.findViewById(R.id.friend_more);
            friendsMoments_item = itemView.findViewById(R.id.friendsMoments_item);
            friend_comment = (TextView) itemView.findViewById(R.id.friend_comment);
            dynamic_reply_layout = (LinearLayout) itemView.findViewById(R.id.dynamic_reply_layout);

        }
    }


    /**
     * setOnFollow and setCancelFollow store the same field, so whichever was called last handles
     * both follow and unfollow taps.
     */
    public void setOnFollow(On_isFollow on_isfollow) {
        this.on_isfollow = on_isfollow;
    }

    public void setCancelFollow(On_isFollow on_isfollow) {
        this.on_isfollow = on_isfollow;
    }


    /**
     * 动态评论设置
     *
     * @param viewPos
     * @param holder
     * @param commentdata
     */
    private void setCommentLayout(int viewPos, final DynimaViewHolder holder, List<Reply> commentdata) {
        // Keeps exactly five child rows in dynamic_reply_layout, reusing those already present and
        // inflating only the missing ones, so a recycled holder does not gain rows on each bind.
        int maxCommentCount = 5;  //最大评论数
        int childcount = holder.dynamic_reply_layout.getChildCount();
        // Longer lists are cut to a subList of the first five, which is a view over the post's own
        // reply list rather than a copy.
        if (commentdata != null && commentdata.size() > maxCommentCount) {
            commentdata = commentdata.subList(0, maxCommentCount);
        }
        int commentCount = commentdata == null ? 0 : commentdata.size();

        for (int i = 0; i < maxCommentCount; i++) {
            View child;
            CommentCellHolder vh;
            // A reused row gets its CommentCellHolder back from the tag set by the holder
            // constructor.
            if (i < childcount) {
                child = holder.dynamic_reply_layout.getChildAt(i);
                vh = (CommentCellHolder) child.getTag();
            } else {
                child = LayoutInflater.from(context).inflate(R.layout.friendcommentlv, null);
                holder.dynamic_reply_layout.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                vh = new CommentCellHolder(child);
            }
            // Each row's id becomes its index, 0 to 4.
            child.setId(i);
            // Rows past the comment count are hidden; with 2 comments rows 0 and 1 show and rows 2
            // to 4 are GONE.
            if (i < commentCount) {
                Reply data = commentdata.get(i);
                if (data != null) {
                    vh.setvalueofView(data, 0);
                    // The click handler gets the post index, the comment index and the list the
                    // comment came from, which the reply and delete flows need.
                    child.setOnClickListener(new ReplyItemClick(viewPos, i, data, commentdata));
                    child.setVisibility(View.VISIBLE);
                    child.setBackgroundResource(R.drawable.grid_bg);
                    // Returning true consumes the long press, so no click follows it.
                    child.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
                } else {
                    // A null entry still shows its row, with whatever text the row held before.
                    child.setVisibility(View.VISIBLE);
                    child.setBackgroundResource(R.drawable.grid_bg);
                }
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Input field of the latest dialog from showFriendComment; null until the first dialog opens,
     * so addSendListener can only run after that call.
     */
    private EditText edit_comment = null;

    /**
     * 评论和回复的id点击事件
     */
    public class ReplyItemClick implements android.view.View.OnClickListener {
        /**
         * pos indexes listReply, while viewPos indexes the adapter's post list.
         */
        int pos = 0;
        int viewPos;
        Reply reply;
        List<Reply> listReply;

        public ReplyItemClick(int viewPos, int pos, Reply reply, List<Reply> listReply) {
            this.viewPos = viewPos;
            this.pos = pos;
            this.reply = reply;
            this.listReply = listReply;
        }

        @Override
        public void onClick(View v) {

            // Three outcomes: someone else's comment on the user's own post offers reply or
            // delete; someone else's comment on another's post goes straight to reply; the user's
            // own comment asks for delete confirmation.
            if (!reply.userId.equals(UserInfo.getInstance().getUserId())) {  //判断自己的id
                //判断是否为自己的动态
                if (list.get(viewPos).userId.equals(UserInfo.getInstance().getUserId())) {
                    // A new sheet is built and shown, then the field is cleared right away, so
                    // each tap builds its own sheet.
                    if (actionSheetDialog == null) {
                        actionSheetDialog = new ActionSheetDialog(context).builder();
                        actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("回复", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        Utils.closeBoard(context);
                                        showFriendComment(context, "回复:" + reply.nickName);
                                        addSendListener(viewPos, pos, null, reply, "1", listReply);
                                    }
                                }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The reply leaves the local list only when the server
                                        // answers code "1000"; then kind 2 goes to OnDataChange
                                        // and the friend-moments list is asked to refresh the same
                                        // post.
                                        module.delReplyMessage(reply.id, new FriendsModule.CallJson() {

                                            @Override
                                            public void callJson(String _json) {
                                                try {
                                                    JSONObject obj = new JSONObject(_json);
                                                    if (obj.getString("code").equals("1000")) {
                                                        listReply.remove(pos);
                                                        onDataChange.callChange(viewPos, 2);
                                                        if (ListenerManager.getInstance().getRefreshFriendMoments() != null)
                                                            ListenerManager.getInstance().getRefreshFriendMoments().refresh(0, list.get(viewPos));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }).show();
                        actionSheetDialog = null;
                    } else {
                        actionSheetDialog.dismiss();
                    }
                }
                //不是自己的动态
                else {
                    Utils.closeBoard(context);
                    showFriendComment(context, "回复:" + reply.nickName);
                    addSendListener(viewPos, pos, null, reply, "1", listReply);
                }
            } else {
                // The cancel button only closes the dialog.
                new mAlertDialog(context).builder().setTitle("确定要删除吗？").setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On code "1000" this path reports kind 2, removes the reply and refreshes
                        // the friend-moments post.
                        module.delMsg("1", reply.id, new FriendsModule.CallJson() {

                            @Override
                            public void callJson(String _json) {
                                try {
                                    JSONObject obj = new JSONObject(_json);
                                    if (obj.getString("code").equals("1000")) {
                                        onDataChange.callChange(viewPos, 2);
                                        listReply.remove(pos);
                                        if (ListenerManager.getInstance().getRefreshFriendMoments() != null)
                                            ListenerManager.getInstance().getRefreshFriendMoments().refresh(0, list.get(viewPos));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).show();
            }
        }
    }


    ActionSheetDialog actionSheetDialog;


    /**
     * 发送评论点击事件
     *
     * @param viewPos
     * @param pos
     * @param mess
     * @param reply
     * @param isReply
     */
    public void addSendListener(final int viewPos, final int pos, final FriendMoments.Data.Message mess, final Reply reply, final String isReply, final List<Reply> listReply) {
        // Replaces any earlier editor listener on the current edit_comment. isReply "1" answers
        // the given reply; any other value comments on mess, so the matching argument must be
        // non-null.
        edit_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled; other actions return false untouched.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    final String content = edit_comment.getText().toString();
                    // Blank or whitespace-only text is not sent: the hint changes and the dialog
                    // stays open.
                    if (content.trim().length() != 0) {
                        if (isReply.equals("1")) {
                            // The local Reply is prepared before the request but added only on
                            // success, at index 0 so it shows first, with its id taken from the
                            // response's "data" field.
                            final Reply reply2 = new Reply();
                            reply2.setIsReply("1");
                            reply2.setNickName(UserInfo.getInstance().getNickName());
                            reply2.setReplyNickName(reply.nickName);

                            reply2.setUserId(UserInfo.getInstance().getUserId());
                            reply2.setReplyUserId(reply.replyUserId);
                            reply2.setReplyUserId(reply.userId);
                            reply2.setContent(content.trim());


                            // The request carries the replied-to author, the mode, the trimmed
                            // text, the post id and the replied comment's id.
                            module.createRorCMsg(reply.userId, isReply,
                                    content.trim(), reply.messageId, reply.id,
                                    new FriendsModule.CallJson() {
                                        @Override
                                        public void callJson(String _json) {
                                            try {
                                                // Strips a byte order mark so JSONObject can parse
                                                // the answer.
                                                String removedata = JsonUtils.removeBOM(_json);
                                                JSONObject obj = new JSONObject(removedata);
                                                if (obj.getString("code").equals("1000")) {
                                                    reply2.setId(obj.getString("data"));
                                                    listReply.add(0, reply2);
                                                    onDataChange.callChange(viewPos, 1);
                                                    if (ListenerManager.getInstance().getRefreshFriendMoments() != null)
                                                        ListenerManager.getInstance().getRefreshFriendMoments().refresh(0, list.get(viewPos));

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else {
                            // Top-level comment: no comment id is sent, and the Reply is built
                            // only after a "1000" answer.
                            module.createRorCMsg(mess.userId, isReply,
                                    content.trim(), mess.id, null,
                                    new FriendsModule.CallJson() {
                                        @Override
                                        public void callJson(String _json) {
                                            try {
                                                JSONObject obj = new JSONObject(JsonUtils.removeBOM(_json));
                                                if (obj.getString("code").equals("1000")) {
                                                    Reply reply2 = new Reply();
                                                    reply2.isReply = "0";
                                                    reply2.setNickName(UserInfo
                                                            .getInstance()
                                                            .getNickName());
                                                    reply2.setUserId(UserInfo
                                                            .getInstance().getUserId());
                                                    reply2.setContent(content);
                                                    reply2.setId(obj.getString("data"));
                                                    listReply.add(0, reply2);
                                                    onDataChange.callChange(viewPos, 1);
                                                    if (ListenerManager.getInstance().getRefreshFriendMoments() != null)
                                                        ListenerManager.getInstance().getRefreshFriendMoments().refresh(0, list.get(viewPos));

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                        if (mdialog != null) {
                            mdialog.dismiss();
                        }
                    } else {
                        edit_comment.setHint("请输入内容");
                        return false;
                    }
                    // The dialog is closed and the keyboard hidden once something was sent.
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    // Clears the hint and closes the keyboard after a send.
                    edit_comment.setHint("");
                    Utils.closeBoard(context);
                }
                // Returning false leaves the editor action unconsumed.
                return false;
            }
        });
    }

    /**
     * 动态评论点击事件
     *
     * @param pos
     * @param v
     * @param mess
     */
    public void addCommentListener(final int pos, View v, final FriendMoments.Data.Message mess) {

        // Opens a top-level comment: the post index goes in as both viewPos and pos, reply is
        // null, and the post's own reply list receives the new comment.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.closeBoard(context);
                showFriendComment(context, "请输入评论内容");
                addSendListener(pos, pos, mess, null, "0", mess.reply);
            }
        });
    }

    private MyDialog mdialog = null;

    /**
     * Each call makes a new dialog and replaces mdialog and edit_comment, so later send handlers
     * act on the newest input field only.
     */
    public MyDialog showFriendComment(Context context, String hint) {
        MyDialog.Builder dialogBuild = new MyDialog.Builder(context);
        mdialog = dialogBuild.create();
        mdialog.show();
        View mView = View.inflate(context, R.layout.uhutinput, null);
        mView.findViewById(R.id.uhutinput).setVisibility(View.VISIBLE);
        edit_comment = (EditText) mView.findViewById(R.id.near_ed);
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.setContentView(mView);
        edit_comment.setHint(hint);
        edit_comment.setHintTextColor(Color.GRAY);

        // The dialog sits at the bottom edge, spans the screen width and is 50dp high.
        int deviceWidth = Utils.getScreenWith(context);
        Window window = mdialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = deviceWidth;
        layoutParams.height = RunUtils.dip2px(context, 50);
        window.setAttributes(layoutParams);

        // Clearing these flags lets the EditText take focus and raise the soft keyboard, and
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog opens.
        mdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return mdialog;
    }

    /**
     * 评论 setvalueofView
     */
    class CommentCellHolder {
        TextViewFixTouchConsume content;

        public CommentCellHolder(View view) {
            content = (TextViewFixTouchConsume) view.findViewById(R.id.friendContent);
            // Storing the holder as the row's tag lets setCommentLayout recover it when it reuses
            // the row.
            view.setTag(this);
        }

        /**
         * isReply "1" builds "nick 回复 replyNick  text" with each name a clickable span carrying
         * that user's id; otherwise a trimmed nickname span then the trimmed text. A null nickname
         * in the second case leaves the row empty.
         */
        public void setvalueofView(Reply comments, int coutlengthofend) {
            if (comments.isReply.equals("1")) {
                content.setText("");
                String reply = comments.nickName;
                String name = comments.replyNickName;
                SpannableString spanttt1 = new SpannableString(reply);
                SpannableString spanttt2 = new SpannableString(name);
                ClickableSpan clickttt = new ShuoMClickableSpan(reply, context, comments.userId, 1);
                ClickableSpan clicksss = new ShuoMClickableSpan(name, context, comments.replyUserId, 1);
                spanttt1.setSpan(clickttt, 0, reply.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanttt2.setSpan(clicksss, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content.append(spanttt1);
                content.append(" 回复 ");
                content.append(spanttt2);
                content.append("  " + comments.content);
                // Spans only react to taps when the TextView has a movement method; this one comes
                // from TextViewFixTouchConsume.
                content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            }
            else {
                content.setText("");
                if (comments.nickName != null) {
                    String reply = comments.nickName.trim();   //去掉两端空格
                    SpannableString spanttt = new SpannableString(reply);
                    ClickableSpan clickttt = new ShuoMClickableSpan(reply, context, comments.userId, 1);
                    spanttt.setSpan(clickttt, 0, reply.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    content.append(spanttt);
                    content.append("  " + comments.content.trim());
                    content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                }
            }
        }


    }


    /**
     * Told after a comment is added (kind 1) or deleted (kind 2), with the post index; it must be
     * set before any comment request succeeds.
     */
    OnDataChange onDataChange;

    public void setOnDataChangeListener(OnDataChange onDataChange) {
        this.onDataChange = onDataChange;
    }

    /**
     * Passes the full-size and thumbnail URL arrays and the starting index to the image pager.
     */
    private void imageBrower(int position, String[] urls, String[] urls60) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_urls60", urls60);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
}
