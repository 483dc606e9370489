/*
 * Binds one feed post (`message`) into an already inflated header view: avatar and badge,
 * nickname, time and place, clickable tag labels, the upvote control and count, the upvoter row,
 * the follow button and a report-or-delete menu. The constructor looks up the views and attaches
 * the report and follow listeners once, while `setData` or `resetData` fills the views from the
 * current post and reattaches the avatar and upvote listeners. Upvote and follow handlers change
 * the shared `message` object in place, then tell the host through `DynamicCallBack` and the
 * refresh listener held by `ListenerManager`. `setData` only works after construction with a
 * non-null `parentView`, because every view field is looked up there.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.activity.FriendsMomentsActivity;
import com.zenvalia.app.activity.PersonDynamicActivity;
import com.zenvalia.app.activity.ReportActivity;
import com.zenvalia.app.callback.DynamicCallBack;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.praiseanimation.PraiseView;
import com.zenvalia.app.utils.DataUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.MyLinkMovementMethod;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ResourceType")
public class DynamicHeadAdapter {
    private Context context;
    /**
     * Its view tag holds the last picture value loaded into it, so a rebind with the same picture
     * skips reloading the image.
     */
    ImageView head;
    ImageView v_img;
    TextView nickName, createDateTime, friend_zanCount, friend_lable,btn_guanzhu,btn_report;
    View zanParent;
    PraiseView upvote;
    /**
     * The post currently bound. Handlers change it in place (isUpvote, upvoteUserName,
     * upvoteNumber, isFollowed), so anyone holding the same object sees those changes.
     */
    FriendMoments.Data.Message message;
    View parentView;
    LinearLayout friend_zan;
    RelativeLayout friend_bg;
    private FriendsModule module;
    /**
     * Signed-in user's id, read once in findViews. Comparing it with message.userId chooses delete
     * over report, hides the follow button and picks whose profile opens.
     */
    String userId;
    private int isUsport = 1;//是否来自个人动态1不是2来自
    private int isFrom=1;
    DynamicCallBack dynamicCallBack;

    /**
     * Nothing is shown from the post yet; the caller must call setData or resetData after this.
     */
    public DynamicHeadAdapter(FriendMoments.Data.Message message, Context context, View parentView, DynamicCallBack dynamicCallBack) {
        this.message = message;
        this.context = context;
        this.parentView = parentView;
        this.dynamicCallBack = dynamicCallBack;
        findViews();
    }

    /**
     * When parentView is null every view field and module stay null, and any later setData or
     * listener call would throw a NullPointerException.
     */
    void findViews() {
        if (parentView != null) {
            head = (ImageView) parentView.findViewById(R.id.friend_headImg);
            v_img = (ImageView) parentView.findViewById(R.id.v_img);
            nickName = (TextView) parentView.findViewById(R.id.friend_nickName);
            friend_lable = (TextView) parentView.findViewById(R.id.friend_lable);
            createDateTime = (TextView) parentView.findViewById(R.id.friend_time);
            upvote = (PraiseView) parentView.findViewById(R.id.friend_upvote);
            friend_zan = (LinearLayout) parentView.findViewById(R.id.friend_zan);
            friend_bg = (RelativeLayout) parentView.findViewById(R.id.friend_bg);
            friend_zanCount = (TextView) parentView.findViewById(R.id.friend_zanCount);
            zanParent = parentView.findViewById(R.id.zanParent);
            btn_guanzhu=(TextView) parentView.findViewById(R.id.btn_guanzhu);
            btn_report=(TextView) parentView.findViewById(R.id.btn_report);
            userId = UserInfo.getInstance().getUserId();
            friend_lable.setVisibility(View.VISIBLE);
            createDateTime.setText("");
            upvote.setClickable(true);
            parentView.findViewById(R.id.friendsharell).setVisibility(View.GONE);
            btn_guanzhu.setVisibility(View.GONE);
            upvote.setZanText("赞");
            module = new FriendsModule();
            // Both listeners read this.message when clicked, so they follow later resetData calls
            // without being attached again.
            addReportDelListener();
            guanzhuListener();
        }
    }
    //是否来自个人动态,是否需要finish
    public void setUsportType(int isUsport,int isFrom) {
        this.isUsport = isUsport;
        this.isFrom=isFrom;
    }

    public void resetData(FriendMoments.Data.Message message) {
        this.message = message;
        setData();
    }

    /**
     * Rebinds every view from the current message; it also runs again from inside the upvote
     * handler after the post has been changed.
     */
    public void setData() {
        //名称
        friend_zan.setVisibility(View.VISIBLE);
        nickName.setText(message.nickName);
        // An empty address shows only the formatted time; otherwise the result looks like "<time>
        // · Paris". A null address would throw here.
        if (message.address.length() == 0) {
            createDateTime.setText(DataUtil.getStandardDate(message.createDateTime));
        } else {
            createDateTime.setText(DataUtil.getStandardDate(message.createDateTime) + " · " + message.address);
        }
        checkIscomment();
        //头像
        if (!message.picture.equals(head.getTag())) {
            HttpUtil.LoadRoundImage(Utils.getSpliceURL(message.picture), head);
            if(message.certificationName!=null){
                if(!message.certificationName.equals("0")){
                    v_img.setVisibility(View.VISIBLE);
                }else{
                    v_img.setVisibility(View.GONE);
                }
            }
            head.setTag(message.picture);
        }

        // The listeners are attached again on every bind; each one reads message when it is
        // clicked.
        addHeadListener(head);
        addHeadListener(nickName);
        // Offset in ssb where the current tag's text begins, so each span covers only that tag.
        int start = 0;

        //分类标签
        if (message.tagName != null && message.tagName.size() != 0) {
            friend_lable.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            for (int i = 0; i < message.tagName.size(); i++) {
                String tagName = message.tagName.get(i).tagName;
                // Every tag except the last one is followed by two spaces. Tags "A" and "BC" give
                // "A  BC", with spans over [0,1) and [3,5), so the gap between them cannot be
                // clicked.
                if (i == (message.tagName.size() - 1) || message.tagName.size() <= 1) {
                    ssb.append("" + tagName);
                } else {
                    ssb.append(tagName + "  ");
                }

                ssb.setSpan(new LableClickSpan(message.tagName.get(i)), start, tagName.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = ssb.length();
            }
            friend_lable.setText(ssb);
            // Without a movement method the ClickableSpans would not receive taps.
            friend_lable.setMovementMethod(MyLinkMovementMethod.getInstance());
        } else {
            friend_lable.setVisibility(View.GONE);
        }

        //是否点赞
        if (message.isUpvote.equals("1")) {
            upvote.setChecked(true);
            upvote.setClickable(false);
            upvote.setZanText("已赞");
        } else {
            upvote.setChecked(false);
            upvote.setClickable(true);
            upvote.setZanText("赞");

        }

        //点赞人数
        friend_zanCount.setText("" + message.upvoteNumber);

        //点赞头像
        FriendZanAdapter zanAdapter = new FriendZanAdapter(Integer.parseInt(message.upvoteNumber), message.upvoteUserName, context, zanParent,message.id);

        //动态内容
        DynamicContentAdapter contentAdapter = new DynamicContentAdapter(message, context, parentView.findViewById(R.id.dynamic_content));
        // This must come after the checked state is set above, because addUpvoteListener only
        // attaches a listener when the control is unchecked.
        addUpvoteListener();
        checkIsFollow();
    }

    /**
     * The follow button appears only on another user's post whose isFollowed is exactly "0"; a
     * null or any other value hides it.
     */
    public void checkIsFollow() {
        if (userId.equals(message.userId)){
            btn_guanzhu.setVisibility(View.GONE);
        }else {
            if (message.isFollowed != null && message.isFollowed.equals("0")) {
                btn_guanzhu.setVisibility(View.VISIBLE);
            } else {
                btn_guanzhu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * friend_bg wraps the replies and the upvoter row. When reply is null the first block is
     * skipped. When both lists are non-empty, friend_zan keeps the visibility setData gave it just
     * before.
     */
    public void checkIscomment() {
        if (message.reply != null) {
            if (message.reply.size() == 0 && message.upvoteUserName.size() == 0) {
                friend_bg.setVisibility(View.GONE);
            } else if (message.reply.size() != 0 && message.upvoteUserName.size() == 0) {
                friend_bg.setVisibility(View.VISIBLE);
                friend_zan.setVisibility(View.GONE);
            } else if (message.reply.size() == 0 && message.upvoteUserName.size() != 0) {
                friend_bg.setVisibility(View.VISIBLE);
                friend_zan.setVisibility(View.VISIBLE);
            } else {
                friend_bg.setVisibility(View.VISIBLE);


            }

        }
        // Runs after the block above and overrides it. With no upvoters, friend_zan is hidden and
        // friend_bg is shown only when there are replies.
        if(message.upvoteUserName==null ||message.upvoteUserName.size()==0){
            friend_bg.setVisibility(message.reply != null && message.reply.size() != 0 ? View.VISIBLE : View.GONE);
            friend_zan.setVisibility(View.GONE);
        }
    }

    /**
     * Both inner branches open the post author's profile, because the else branch runs only when
     * userId equals message.userId. The finish branch needs context to be an Activity.
     */
    public void addHeadListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUsport == 2) {
                    ((Activity) context).finish();
                } else {
                    if (!userId.equals(message.userId)) {
                        IntentUtils.jumpToPersonView(context, message.userId);
                    } else {
                        IntentUtils.jumpToPersonView(context, userId);
                    }
                }



            }
        });

    }

    /**
     * If the post is already upvoted, no new listener is set, and setData has already made the
     * control unclickable.
     */
    public void addUpvoteListener() {
        if (!upvote.isChecked()){
            upvote.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
                @Override
                public void onPraisChecked(boolean isChecked) {
                    // Only the change to checked does anything. The post is updated locally and
                    // shown again before the server request goes out.
                    if(isChecked) {
                        upvote.setClickable(false);
                        friend_zan.setVisibility(View.VISIBLE);
                        // The Data and Message instances exist only because UpvoteUserName is an
                        // inner class and needs an enclosing Message to be created.
                        FriendMoments moments = new FriendMoments();
                        FriendMoments.Data data = moments.new Data();
                        message.isUpvote = "1";
                        FriendMoments.Data.Message message2 = data.new Message();
                        message2.isUpvote = "1";
                        FriendMoments.Data.Message.UpvoteUserName model = message2.new UpvoteUserName();
                        model.nickName =UserInfo.getInstance().getNickName();
                        model.userId = userId;
                        model.picture = UserInfo.getInstance().getPicture();
                        // Appends the current user as the last upvoter and raises the count, for
                        // example "3" becomes "4".
                        message.upvoteUserName.add(message.upvoteUserName.size(), model);
                        message.upvoteNumber = "" + (Integer.parseInt(message.upvoteNumber) + 1);
                        checkIscomment();
                        // Re-renders from the updated post. Because the control is now checked,
                        // addUpvoteListener attaches nothing new.
                        setData();
                        upvote.setZanText("已赞");

                        // The host callback runs first, then the refresh listener (if one is
                        // registered) receives type 0 with the updated post.
                        dynamicCallBack.zan();
                        if(ListenerManager.getInstance().getRefreshFriendMoments()!=null){
                            ListenerManager.getInstance().getRefreshFriendMoments().refresh(0, message);
                        }

                        // Every branch sets the count text to the size of the upvoter list,
                        // replacing the upvoteNumber text that setData has just written.
                        if (message.upvoteUserName.size() == 6) {
                            friend_zanCount.setText("6");
                        } else if (message.upvoteUserName.size() == 1) {
                            friend_zanCount.setText("1");
                        } else if (message.upvoteUserName.size() > 6) {
                            friend_zanCount.setText("" + (message.upvoteUserName.size()));
                        } else {
                            friend_zanCount.setText("" + (message.upvoteUserName.size()));
                        }

                        FriendsModule module = new FriendsModule();
                        // The response code is read, but the local state stays as set above
                        // whatever the result is. A response that is not valid JSON is only
                        // printed.
                        module.upvoteAdd(message.id, new FriendsModule.CallJson() {
                            @Override
                            public void callJson(String _json) {
                                try {
                                    JSONObject rest = new JSONObject(_json);
                                    if (rest.getString("code").equals("1000")){
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            });
        }

    }

    /**
     * On the user's own post the sheet offers delete behind a confirmation dialog. On anyone
     * else's post it offers report, which opens ReportActivity with the post id under "id".
     */
    public void addReportDelListener() {
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.userId.equals(userId)) {
                    new ActionSheetDialog(context)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            new mAlertDialog(context)
                                                    .builder()
                                                    .setTitle("确定要删除吗？")
                                                    .setMsg("如果您确定\"删除\"，评论和点赞将一并删除，以后您将无法恢复被删除的内容。")
                                                    .setPositiveButton(
                                                            "确定",
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    deleteDynamic();
                                                                }
                                                            })
                                                    .setNegativeButton(
                                                            "取消",
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                }
                                                            }).show();
                                        }
                                    }).show();

                } else {
                    new ActionSheetDialog(context)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("举报", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(context, ReportActivity.class);
                                            intent.putExtra("id", message.id);
                                            context.startActivity(intent);
                                        }
                                    }).show();

                }
            }
        });
    }

    /**
     * Sends delMsg with "0" and the post id. Only code 1000 triggers a type 1 refresh, and the
     * host callback fires only when context is PersonDynamicActivity or DynamicDetailActivity. A
     * code that is not numeric throws NumberFormatException, which this catch does not handle.
     */
    public void deleteDynamic() {
        module.delMsg("0", message.id, new FriendsModule.CallJson() {
            @Override
            public void callJson(String _json) {
                try {
                    JSONObject rest = new JSONObject(_json);
                    switch (Integer.parseInt(rest.getString("code"))) {
                        case 1000:
                            sendBrodcastRefresh(message, 1);
                            if(context instanceof PersonDynamicActivity||context instanceof DynamicDetailActivity){
                                dynamicCallBack.delete(message);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The server signals success with the string "1". Both success branches hide the button, but
     * isFollowed becomes "1" only when it was "0". The host is then told, and a type 0 refresh
     * follows.
     */
    public void guanzhuListener() {
        btn_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveHttpHelper.getInstance().concernFriend(message.userId, new HttpHelper.CallResult() {
                    @Override
                    public void callString(String json) {
                        if(json.equals("1")){
                            ToastUtil.showShort("关注成功");
                            if(message.isFollowed!=null&&message.isFollowed.equals("0")){
                                message.isFollowed="1";
                                btn_guanzhu.setVisibility(View.GONE);
                            }else{
                                btn_guanzhu.setVisibility(View.GONE);
                            }
                            dynamicCallBack.guanzhu(message.userId);
                            sendBrodcastRefresh(message, 0);
                        }else{
                            ToastUtil.showShort("关注失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces this.message with the argument, then calls the listener registered in
     * ListenerManager directly. If no listener is registered, nothing is delivered.
     */
    public void sendBrodcastRefresh(FriendMoments.Data.Message message, int type) {
        this.message = message;
        Bundle bund = new Bundle();
        bund.putInt("type", type);
        if(ListenerManager.getInstance().getRefreshFriendMoments()!=null){
            ListenerManager.getInstance().getRefreshFriendMoments().refresh(type, message);
        }

    }

    /**
     * Tag text is drawn in the shoucang_delete colour with no underline. A tap opens
     * FriendsMomentsActivity for that tag with type "3".
     */
    class LableClickSpan extends ClickableSpan {

        FriendMoments.Data.Message.Lable lable;

        public LableClickSpan(FriendMoments.Data.Message.Lable lable) {
            this.lable = lable;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.shoucang_delete));
            ds.setUnderlineText(false);

        }


        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, FriendsMomentsActivity.class);
            // The empty-string concatenation turns tagId into a String extra whatever its declared
            // type.
            intent.putExtra("id", "" + lable.tagId);
            intent.putExtra("recommendName", lable.tagName);
            intent.putExtra("type", "3");
            LogUhut.e("----tagId--->",lable.tagId);
            context.startActivity(intent);

        }
    }

}
