/*
 * Binds each friend-moment post in the list given to the constructor to a reused row, filling in
 * the nickname, time, address, HTML text, avatar, images, link preview, comments and upvotes.
 * getView reuses a ViewHolder kept in the row's tag and first restores views that an earlier
 * binding may have hidden. It then calls helper methods that attach the row's listeners. To
 * comment, the user goes through the static input bar on FriendsMomentsActivity:
 * addCommentListener or addListViewListener shows the bar and calls addSendListener, which posts
 * through FriendsModule and, on code "1000", adds the new reply to the post's reply list. Upvotes
 * and deletions also change the backing list in place and then call notifyDataSetChanged so the
 * rows rebind.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DetailedInformationActivity;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.activity.FriendDynamicActivity;
import com.zenvalia.app.activity.FriendsMomentsActivity;
import com.zenvalia.app.activity.UhutWebViewActivity;
import com.zenvalia.app.custom.AlertDialog;
import com.zenvalia.app.custom.CustomGridView;
import com.zenvalia.app.custom.HorizontalListView;
import com.zenvalia.app.custom.MyListView;
import com.zenvalia.app.custom.RecyclingImageView;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.praiseanimation.PraiseView;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DataUtil;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友圈Activity ListVew适配器
 */
public class Fragment_friendsMomentsActivityAdapter extends BaseAdapter {

    /**
     * Host activity, used to inflate rows, to read the shared-preference helpers and to start
     * every activity this adapter opens.
     */
    private Activity context;
    /**
     * Backing list, held as passed in. getView reads it, and the listeners change its entries in
     * place (replies added or removed, upvotes appended, isUpvote set), so changes show at the
     * next notifyDataSetChanged.
     */
    private List<FriendMoments.Data.Message> list;
    /**
     * Logged-in user's id. It is compared with comment and post authors to choose between reply
     * and delete, and between the own-feed and other-profile screens.
     */
    private String userId;

    /**
     * getView assigns a new comment adapter here each time it binds a row. The send and delete
     * callbacks call notifyDataSetChanged on whatever instance the field holds when they run.
     */
    CommentListViewAdapter adapter;
    /**
     * Reassigned in each getView call with the upvote-name adapter of the row being bound.
     */
    DynamicZanAdapter zanAdapter;

    /**
     * @param list
     *            存储帖子信息的泛型LIST
     * @param context
     *            activity环境
     * @param userId
     *            登录id
     */
    public Fragment_friendsMomentsActivityAdapter(
            List<FriendMoments.Data.Message> list, Activity context, String userId) {
        this.list = list;
        this.context = context;
        this.userId = userId;
    }

    /**
     * Row count is the current size of the backing list, so the list must not be null.
     */
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position also serves as the id, so ids shift when items are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // Holder pattern: child views are looked up once per inflated row and kept in the row's
        // tag, so later bindings skip findViewById.
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from XML are not applied
            // against the ListView.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.friendmoments_lv_lay, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView
                    .findViewById(R.id.friend_headImg);
            holder.nickName = (TextView) convertView
                    .findViewById(R.id.friend_nickName);
            holder.address = (TextView) convertView
                    .findViewById(R.id.friend_adrrass);
            holder.gv = (CustomGridView) convertView
                    .findViewById(R.id.friend_gv);
            holder.lv = (MyListView) convertView.findViewById(R.id.friend_lv);
            holder.createDateTime = (TextView) convertView
                    .findViewById(R.id.friend_time);
            holder.conmment = (ImageView) convertView
                    .findViewById(R.id.friend_comment);
            holder.title = (TextView) convertView
                    .findViewById(R.id.friend_content);

            holder.friend_hintLink = (ImageView) convertView
                    .findViewById(R.id.friend_hintLink);
            holder.friend_Link = (TextView) convertView
                    .findViewById(R.id.friend_Link);
            holder.friend_iv = (ImageView) convertView
                    .findViewById(R.id.friend_iv);

            holder.friend_rl4 = (RelativeLayout) convertView
                    .findViewById(R.id.friend_rl4);
            holder.upvote = (PraiseView) convertView
                    .findViewById(R.id.friend_upvote);
            holder.friend_singleImg = (RecyclingImageView) convertView
                    .findViewById(R.id.friend_singleImg);
            holder.friend_more = (TextView) convertView
                    .findViewById(R.id.friend_more);
            holder.friend_morell = (LinearLayout) convertView
                    .findViewById(R.id.friend_morell);
            holder.friend_zan = (LinearLayout) convertView
                    .findViewById(R.id.friend_zan);
            holder.friend_bg = (RelativeLayout) convertView
                    .findViewById(R.id.friend_bg);
            holder.friend_devider = (TextView) convertView
                    .findViewById(R.id.friend_devider);
            holder.friend_zanCount = (TextView) convertView
                    .findViewById(R.id.friend_zanCount);
            holder.friend_zanLv = (HorizontalListView) convertView
                    .findViewById(R.id.friend_zanLv);
            holder.friend_devider3 = (TextView) convertView
                    .findViewById(R.id.friend_devider3);
            convertView.setTag(holder);
        } else {
            // A reused row keeps what the previous post set up. The title, grid and single image
            // are made visible again because the code below only hides them in some branches. The
            // time is cleared and upvote clicks are turned back on.
            holder = (ViewHolder) convertView.getTag();
            holder.title.setVisibility(View.VISIBLE);
            holder.gv.setVisibility(View.VISIBLE);
            holder.friend_singleImg.setVisibility(View.VISIBLE);
            holder.createDateTime.setText("");
            holder.upvote.setClickable(true);

        }
        // friend_zan is made visible again because checkIscomment may have hidden it for an
        // earlier post with replies but no upvotes.
        holder.friend_singleImg.setVisibility(View.VISIBLE);
        holder.friend_zan.setVisibility(View.VISIBLE);
        holder.nickName.setText(list.get(position).nickName);
        holder.createDateTime.setText(DataUtil
                .getStandardDate(list.get(position).createDateTime));

        // Sets the visibility of the comment/upvote block from the counts of replies and upvote
        // names before the rest of the row is filled.
        checkIscomment(holder, position);

        // An empty address hides the location icon with INVISIBLE rather than GONE, so it still
        // takes up its space in the layout.
        if (list.get(position).address.length() == 0) {
            holder.friend_iv.setVisibility(View.INVISIBLE);
            holder.address.setText("");
        } else {
            holder.friend_iv.setVisibility(View.VISIBLE);
            holder.address.setText(list.get(position).address);
        }

        // The title is parsed as HTML. An empty title collapses the view, which the recycle branch
        // above makes visible again for the next binding.
        if (list.get(position).title.length() != 0) {
            holder.title.setText(Html
                    .fromHtml(list.get(position).title));
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // A final copy of the holder so the anonymous long-click listener can capture it.
        final ViewHolder holder1=holder;
        holder.title.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                // Copies the displayed text, which is the HTML-rendered version, and then shows a
                // toast. Returning false reports the long press as not consumed.
                Utils.copy(holder1.title.getText().toString(),context);
                ToastUtil.showShort(context,"复制成功");
                return false;
            }
        });

        // The avatar URL is the "userHost" entry from ServiceSPHelper with the post's picture path
        // appended. default_aty is shown as the placeholder.
        HttpUtil.downLoadImg(context, ServiceSPHelper.ReadUser(context).get("userHost")
                + list.get(position).picture, holder.head, R.drawable.default_aty);

        addHeadListener(holder.head, position);
        addHeadListener(holder.nickName, position);

        // urls holds the full image addresses for the pager. urls60 is sent along with it, and the
        // loop below sets each of its entries to an empty string.
        final String urls[], urls60[];

        if (list.get(position).imgs != null) {

            // The image count picks the layout. 0 hides both views. 1 uses the single image sized
            // to its aspect ratio. 2 or 4 use a square grid with two columns. 3 and 5 to 9 use
            // three columns. Larger counts hit default and keep whatever grid visibility, columns
            // and size the row already had.
            switch (list.get(position).imgs.size()) {
                case 0:
                    holder.gv.setVisibility(View.GONE);
                    holder.friend_singleImg.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.gv.setVisibility(View.GONE);
                    holder.friend_singleImg.setVisibility(View.VISIBLE);

                    // The single image is loaded from the 300-crop address made by
                    // Utils.getCut300Url, not from the full source.
                    HttpUtil.downLoadImage(context,
                                    Utils.getCut300Url(list.get(position).imgs.get(0).url.src,
                                            context), holder.friend_singleImg,
                            R.drawable.default_aty);
                    // The width and height arrive as strings, are parsed as doubles and cut to
                    // int. A non-numeric value throws NumberFormatException out of getView.
                    int w = (int) Double.parseDouble(list.get(position).imgs
                            .get(0).url.width);

                    int h = (int) Double.parseDouble(list.get(position).imgs
                            .get(0).url.height);

                    // Landscape images are sized by screen width, portrait ones by screen height
                    if (w > h) {
                        // Width is two fifths of the screen width, and height keeps the ratio.
                        // Example: screen width 1080 and a 1200x800 image give width 1080*2/5=432
                        // and height 800*2*1080/(1200*5)=288, so 3:2 is kept.
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                                Utils.getScreenWith(context) * 2 / 5,
                                h * 2 * Utils.getScreenWith(context)
                                        / (w * 5));
                        holder.friend_singleImg.setLayoutParams(rp);
                    } else {
                        // Portrait and square images are a quarter of the screen height tall, and
                        // the width keeps the ratio. Example: screen height 1920 and a 600x900
                        // image give width 600*1920/(900*4)=320 and height 1920/4=480.
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                                w * 1 * Utils.getScreenHeight(context)
                                        / (h * 4),
                                1 * Utils.getScreenHeight(context) / 4);
                        holder.friend_singleImg.setLayoutParams(rp);
                    }

                    break;
                case 2:
                case 4:
                    holder.gv.setVisibility(View.VISIBLE);
                    holder.friend_singleImg.setVisibility(View.GONE);
                    holder.gv.setNumColumns(2);
                    // A square grid 5/9 of the screen width on each side. For example, a
                    // 1080-pixel screen gives 600x600.
                    holder.gv.setLayoutParams(new RelativeLayout.LayoutParams(
                            Utils.getScreenWith(context) * 5 / 9, Utils
                            .getScreenWith(context) * 5 / 9));
                    break;
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    holder.gv.setVisibility(View.VISIBLE);
                    holder.friend_singleImg.setVisibility(View.GONE);
                    holder.gv.setNumColumns(3);
                    // A square grid 40 pixels narrower than the screen. For example, a 1080-pixel
                    // screen gives 1040x1040.
                    holder.gv
                            .setLayoutParams(new RelativeLayout.LayoutParams(
                                    Utils.getScreenWith(context) - 40,
                                    Utils.getScreenWith(context) - 40));
                    break;
                default:
                    break;
            }

            // The grid adapter gets the post's image list and the constant 1. It is set even when
            // the grid is hidden for 0 or 1 images.
            holder.gv.setAdapter(new GridViewAdapter(
                    list.get(position).imgs, context, 1));

            urls = new String[list.get(position).imgs.size()];
            urls60 = new String[list.get(position).imgs.size()];
            for (int i = 0; i < list.get(position).imgs.size(); i++) {

                // Grid image addresses use the "host" preference entry, while the avatar above
                // uses "userHost".
                urls[i] = ServiceSPHelper.ReadUser(context).get("host")
                        + list.get(position).imgs.get(i).url.src;
                urls60[i] = "";
            }
            // The position parameter here hides the row position. It is the index of the tapped
            // grid cell, so the pager opens at that image.
            holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    imageBrower(position, urls, urls60);
                }
            });

            // The post id goes into a final local so the blank-area listener can use it without
            // reading the list later.
            final String id = list.get(position).id;
            // A tap on an empty part of the grid, on ACTION_UP, opens DynamicDetailActivity with
            // this post's id and type 1.
            holder.gv
                    .setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {

                        public void onTouchBlank(MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Intent intent = new Intent(context,
                                        DynamicDetailActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("type", 1);
                                context.startActivity(intent);
                            }

                        }

                    });

            // The single-image view always opens the pager at index 0, since only one URL exists
            // in that case.
            holder.friend_singleImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageBrower(0, urls, urls60);
                }
            });
        } else {

            // A null image list hides both image views, the same as an empty list.
            holder.gv.setVisibility(View.GONE);
            holder.friend_singleImg.setVisibility(View.GONE);
        }

        // A new comment adapter over this post's reply list. The same list object is later given
        // to the send and delete listeners, so their changes show up here.
        adapter = new CommentListViewAdapter(list.get(position).reply, context,
                "0", 1);
        holder.lv.setDividerHeight(0);
        // Decides whether to show the "view all N comments" row. If replyCount is under 5, the row
        // shows only when at least 6 replies are loaded, and N is the loaded count. Otherwise N =
        // loaded + replyCount - 5 and must exceed 5. Example: 3 loaded and replyCount 8 give 6, so
        // the row shows. 2 loaded and replyCount 7 give 4, so it stays hidden.
        if (Integer.parseInt(list.get(position).replyCount) < 5) {
            if (list.get(position).reply.size() < 6) {
                holder.friend_morell.setVisibility(View.GONE);
                holder.friend_devider3.setVisibility(View.GONE);
            } else {
                holder.friend_morell.setVisibility(View.VISIBLE);
                holder.friend_devider3.setVisibility(View.VISIBLE);
                holder.friend_more.setText("查看全部"
                        + list.get(position).reply.size() + "条评论");

            }
        } else {
            int PromptCount = Integer.parseInt(list.get(position).replyCount);
            if (list.get(position).reply.size() + PromptCount - 5 > 5) {
                holder.friend_morell.setVisibility(View.VISIBLE);
                holder.friend_devider3.setVisibility(View.VISIBLE);
                holder.friend_more.setText("查看全部"
                        + (list.get(position).reply.size()
                        + Integer.parseInt(list.get(position).replyCount) - 5)
                        + "条评论");
            } else {
                holder.friend_morell.setVisibility(View.GONE);
                holder.friend_devider3.setVisibility(View.GONE);
            }
        }

        // Setting a null divider together with a divider height of 0 removes all separators
        // between comment rows.
        holder.lv.setDivider(null);
        holder.lv.setAdapter(adapter);
        addListViewListener(holder, position, list.get(position).reply);

        // isUpvote is compared as the string "true". An upvoted post shows checked and ignores
        // clicks, and addUpvoteListener only attaches its listener when the view is unchecked.
        if (list.get(position).isUpvote.equals("true")) {
            holder.upvote.setChecked(true);
            holder.upvote.setClickable(false);
        } else {
            holder.upvote.setChecked(false);
            holder.upvote.setClickable(true);
        }

        // The count shown is the number of upvote names in the loaded list. addUpvoteListener
        // rewrites it after a local upvote.
        holder.friend_zanCount.setText(list.get(position).upvoteUserName.size()
                + "");
        zanAdapter = new DynamicZanAdapter(list.get(position).upvoteUserName,
                context, 1);
        holder.friend_zanLv.setAdapter(zanAdapter);

        // The link preview appears only when the url object exists and its url string is
        // non-empty. The whole block then opens that address in the web view.
        if (list.get(position).url != null) {
            if (!list.get(position).url.url.equals("")) {
                holder.friend_rl4.setVisibility(View.VISIBLE);
                holder.friend_hintLink.setVisibility(View.VISIBLE);
                holder.friend_hintLink
                        .setScaleType(ImageView.ScaleType.FIT_XY);

                HttpUtil.downLoadImage(context,
                        list.get(position).url.imgUrl, holder.friend_hintLink,
                        R.drawable.default_aty);
                holder.friend_Link.setVisibility(View.VISIBLE);
                holder.friend_Link.setText(list.get(position).url.imgTitle);

                jumpToweb(holder.friend_rl4, list.get(position).url.url);
            } else {
                holder.friend_rl4.setVisibility(View.GONE);
            }
        } else {
            holder.friend_rl4.setVisibility(View.GONE);
        }

        // The comment icon switches the shared input bar to commenting on this post.
        addCommentListener(holder, position, holder.conmment,
                list.get(position));

        // Passes the same holder and position so a new upvote can update this row's count and
        // block visibility directly.
        addUpvoteListener(list, list.get(position).id,
                list.get(position).upvoteUserName, holder.friend_zan, position,
                holder);
        return convertView;
    }

    /**
     * Four cases from the reply and upvote-name counts. Neither: hide the whole block and divider.
     * Replies only: show the block and hide the upvote strip. Upvotes only: show the block and
     * strip. Both: also show the divider between them. The send and upvote callbacks call it again
     * so the block appears with the first comment or upvote.
     */
    public void checkIscomment(ViewHolder holder, int pos) {

        if (list.get(pos).reply.size() == 0
                && list.get(pos).upvoteUserName.size() == 0) {
            holder.friend_bg.setVisibility(View.GONE);
            holder.friend_devider.setVisibility(View.GONE);
        } else if (list.get(pos).reply.size() != 0
                && list.get(pos).upvoteUserName.size() == 0) {
            holder.friend_devider.setVisibility(View.GONE);
            holder.friend_bg.setVisibility(View.VISIBLE);
            holder.friend_zan.setVisibility(View.GONE);
        } else if (list.get(pos).reply.size() == 0
                && list.get(pos).upvoteUserName.size() != 0) {
            holder.friend_devider.setVisibility(View.GONE);
            holder.friend_bg.setVisibility(View.VISIBLE);
            holder.friend_zan.setVisibility(View.VISIBLE);
        } else {
            holder.friend_devider.setVisibility(View.VISIBLE);
            holder.friend_bg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds the child views of one inflated row. It is stored as the row's tag so getView can
     * reuse them when the row is recycled.
     */
    class ViewHolder {
        ImageView head;
        TextView nickName;
        CustomGridView gv;
        MyListView lv;
        TextView createDateTime;
        ImageView conmment;
        TextView address;
        TextView title;
        ImageView friend_iv;
        RelativeLayout friend_rl4;
        ImageView friend_hintLink;
        TextView friend_Link;
        RecyclingImageView friend_singleImg;
        PraiseView upvote;
        LinearLayout friend_morell, friend_zan;
        TextView friend_more;
        RelativeLayout friend_bg;
        TextView friend_devider, friend_devider3;
        TextView friend_zanCount;
        HorizontalListView friend_zanLv;
    }

    /**
     * 跳转到网页
     *
     * @param v
     * @param url
     */
    public void jumpToweb(View v, final String url) {
        // The address is captured as final. Each tap logs it and opens UhutWebViewActivity with it
        // under the "url" extra.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, UhutWebViewActivity.class);
                intent.putExtra("url", url);
                LogUhut.i("---url--->", url);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Each call replaces the editor-action listener on the single static group_discuss field, so
     * the last comment or post tapped decides where the next send goes. With isReply "1", reply is
     * the target comment and message is null. With "0", message is the post and reply is null.
     * listReply is the reply list that receives the new entry.
     */
    public void addSendListener(final ViewHolder holder, final int pos,
                                final FriendMoments.Data.Message message,
                                final com.zenvalia.app.entity.Reply reply, final String isReply,
                                final List<com.zenvalia.app.entity.Reply> listReply) {
        // Turns the input field back on because it is shared by every row and its state depends on
        // earlier use.
        FriendsMomentsActivity.group_discuss.setFocusable(true);
        FriendsMomentsActivity.group_discuss.setEnabled(true);
        FriendsMomentsActivity.group_discuss
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // 4 is EditorInfo.IME_ACTION_SEND, so only the keyboard's send action
                        // posts. Other actions fall through and return false.
                        if (actionId == 4) {

                            // Input that is empty after trimming sends nothing and only sets a
                            // grey hint. In both cases the field is then cleared and the keyboard
                            // closed.
                            if (FriendsMomentsActivity.group_discuss.getText()
                                    .toString().trim().length() != 0) {

                                final FriendsModule module = new FriendsModule();

                                // Reply to a comment: the local reply entry is built before the
                                // request. It uses the current user's nickname from
                                // UserInfoSpHelper, the user id from LoginSPHelper and the
                                // replied-to comment's nickname.
                                if (isReply.equals("1")) {
                                    final FriendMoments f = new FriendMoments();
                                    // Data, Message and Reply are inner classes, so throwaway
                                    // enclosing instances are built only to call the Reply
                                    // constructor.
                                    final FriendMoments.Data d = Objects.requireNonNull(f).new Data();
                                    final FriendMoments.Data.Message m = d.new Message();
                                    final FriendMoments.Data.Message.Reply reply2 = m.new Reply();
                                    reply2.setIsReply("1");
                                    reply2.setNickName(UserInfoSpHelper
                                            .ReadUser(context).get("nickName"));
                                    reply2.setReplyNickName(reply.nickName);
                                    reply2.setUserId(LoginSPHelper
                                            .ReadUser(context).get("_userId"));
                                    reply2.setReplyUserId(reply.replyUserId);
                                    reply2.setReplyUserId(reply.userId);
                                    reply2.setContent(FriendsMomentsActivity.group_discuss
                                            .getText().toString().trim());

                                    // Sends the author of the target comment, the reply flag, the
                                    // trimmed text, the post id and the target comment id.
                                    module.createRorCMsg(reply.userId, isReply,
                                            FriendsMomentsActivity.group_discuss
                                                    .getText().toString().trim(),
                                            reply.messageId, reply.id,
                                            new FriendsModule.CallJson() {

                                                public void callJson(String _json) {
                                                    try {
                                                        // Strips a byte-order mark before parsing. Only code
                                                        // "1000" adds the reply, using the server's "data"
                                                        // value as its id. Other codes and a JSONException
                                                        // leave the list as it was.
                                                        String removedata = JsonUtils.removeBOM(_json);
                                                        JSONObject obj = new JSONObject(removedata);
                                                        if (obj.getString("code").equals("1000")) {
                                                            reply2.setId(obj.getString("data"));
                                                            listReply.add(reply2);
                                                            adapter.notifyDataSetChanged();
                                                            Fragment_friendsMomentsActivityAdapter.this
                                                                    .notifyDataSetChanged();
                                                            checkIscomment(holder, pos);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                } else {
                                    // The text is captured when sending, so the callback builds
                                    // the reply from what was sent. The field itself is cleared at
                                    // the end of this handler.
                                    final String comment = FriendsMomentsActivity.group_discuss.getText().toString().trim();
                                    // A post comment targets the post author and post id, with
                                    // null for the comment id.
                                    module.createRorCMsg(
                                            message.userId,
                                            isReply,
                                            FriendsMomentsActivity.group_discuss
                                                    .getText().toString().trim(),
                                            message.id, null,
                                            new FriendsModule.CallJson() {

                                                public void callJson(String _json) {

                                                    try {
                                                        JSONObject obj = new JSONObject(
                                                                JsonUtils.removeBOM(_json));
                                                        if (obj.getString("code").equals(
                                                                "1000")) {

                                                            // Unlike the reply branch, the entry is built only
                                                            // after success. It has isReply "0" and no reply-to
                                                            // fields.
                                                            FriendMoments f = new FriendMoments();
                                                            FriendMoments.Data d = f.new Data();
                                                            FriendMoments.Data.Message m = d.new Message();
                                                            FriendMoments.Data.Message.Reply reply2 = m.new Reply();
                                                            reply2.isReply="0";
                                                            reply2.setNickName(UserInfoSpHelper
                                                                    .ReadUser(
                                                                            context)
                                                                    .get("nickName"));
                                                            reply2.setUserId(LoginSPHelper
                                                                    .ReadUser(
                                                                            context)
                                                                    .get("_userId"));
                                                            reply2.setContent(comment);
                                                            reply2.setId(obj
                                                                    .getString("data"));
                                                            listReply.add(reply2);
                                                            checkIscomment(holder,pos);

                                                            adapter.notifyDataSetChanged();
                                                            Fragment_friendsMomentsActivityAdapter.this.notifyDataSetChanged();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                }

                                // The input bar is hidden as soon as the request is made, whether
                                // or not it succeeds.
                                FriendsMomentsActivity.rl_bottom
                                        .setVisibility(View.GONE);

                            } else {
                                FriendsMomentsActivity.group_discuss
                                        .setHint("请输入内容");
                                FriendsMomentsActivity.group_discuss
                                        .setHintTextColor(Color.GRAY);
                            }
                            FriendsMomentsActivity.group_discuss.setText("");
                            Utils.closeBoard(context);
                        }
                        // Returning false reports the editor action as not consumed.
                        return false;
                    }
                });
    }

    /**
     * A tap on a comment row either starts a reply, if someone else wrote it, or offers to delete
     * it, if the logged-in user wrote it. An empty reply list ignores the tap.
     */
    public void addListViewListener(final ViewHolder holder, final int pos,
                                    final List<com.zenvalia.app.entity.Reply> replyList) {

        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Focus moves to the shared input field before either branch, even though the
                // delete branch does not use it.
                FriendsMomentsActivity.group_discuss.requestFocus();

                if (replyList.size() != 0) {
                    if (!replyList.get(position).userId.equals(userId)) {
                        FriendsMomentsActivity.rl_bottom
                                .setVisibility(View.VISIBLE);
                        Utils.closeBoard(context);
                        FriendsMomentsActivity.group_discuss
                                .setHint("请输入回复内容");
                        FriendsMomentsActivity.group_discuss
                                .setHintTextColor(Color.GRAY);

                        // Reply mode: message is null and isReply is "1", so addSendListener takes
                        // the comment-reply path and adds to this same list.
                        addSendListener(holder, pos, null, replyList.get(position), "1", replyList);
                    } else {
                        // Tapping one's own comment offers to delete it
                        new AlertDialog(context)
                                .builder()
                                .setTitle("确定要删除吗？")
                                .setNegativeButton("取消",
                                        new View.OnClickListener() {

                                            // Cancel runs no code of its own.
                                            public void onClick(View v) {
                                            }

                                        })
                                .setPositiveButton("确定",
                                        new View.OnClickListener() {

                                            public void onClick(View v) {

                                                FriendsModule module = new FriendsModule();
                                                // Deletes through delMsg with type "1" and the
                                                // comment's id. This response is parsed without the
                                                // byte-order-mark stripping used on the send path.
                                                module.delMsg(
                                                        "1",
                                                        replyList
                                                                .get(position).id,
                                                        new FriendsModule.CallJson() {

                                                            public void callJson(
                                                                    String _json) {
                                                                try {
                                                                    JSONObject obj = new JSONObject(
                                                                            _json);
                                                                    if (obj.getString(
                                                                            "code")
                                                                            .equals("1000")) {

                                                                        // Removes the entry at the index captured at tap
                                                                        // time, and only after the server returns "1000".
                                                                        // requestLayout lets the list resize to the shorter
                                                                        // content.
                                                                        replyList
                                                                                .remove(position);
                                                                        holder.lv
                                                                                .requestLayout();
                                                                        adapter.notifyDataSetChanged();
                                                                        Fragment_friendsMomentsActivityAdapter.this
                                                                                .notifyDataSetChanged();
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
        });
    }

    /**
     * The comment icon shows the input bar, focuses it with a comment hint and puts
     * addSendListener in post-comment mode ("0"), adding to the post's own reply list.
     */
    public void addCommentListener(final ViewHolder holder, final int pos,
                                   View v, final FriendMoments.Data.Message message) {

        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                FriendsMomentsActivity.rl_bottom.setVisibility(View.VISIBLE);
                Utils.closeBoard(context);
                FriendsMomentsActivity.group_discuss.requestFocus();
                FriendsMomentsActivity.group_discuss.setHint("请输入评论内容");
                FriendsMomentsActivity.group_discuss.setHintTextColor(Color.GRAY);

                addSendListener(holder, pos, message, null, "0",
                        message.reply);

            }
        });
    }

    /**
     * The listener is attached only if the view is unchecked at bind time. When checked, it turns
     * off further clicks, sets isUpvote to "true" in the backing list so rebinding shows it
     * checked, adds the current user to list2 (this post's upvote names) and refreshes. It then
     * sends upvoteAdd. The local change is made before the server replies.
     */
    public void addUpvoteListener(final List<FriendMoments.Data.Message> list,
                                  final String messageId,
                                  final List<FriendMoments.Data.Message.UpvoteUserName> list2,
                                  final LinearLayout view, final int position, final ViewHolder holder) {

        if (!holder.upvote.isChecked()) {
            holder.upvote
                    .setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
                        public void onPraisChecked(boolean isChecked) {

                            if (isChecked) {
                                holder.upvote.setClickable(false);
                                view.setVisibility(View.VISIBLE);
                                // These objects serve only as enclosing instances for building the
                                // inner UpvoteUserName class.
                                FriendMoments f = new FriendMoments();
                                FriendMoments.Data d = f.new Data();
                                list.get(position).isUpvote = "true";
                                FriendMoments.Data.Message message = d.new Message();
                                message.isUpvote = "true";
                                FriendMoments.Data.Message.UpvoteUserName u = message.new UpvoteUserName();
                                u.nickName = UserInfoSpHelper
                                        .ReadUser(context).get("nickName");
                                u.userId = userId;
                                u.picture = UserInfoSpHelper.ReadUser(
                                        context).get("picture");
                                // Inserting at list2.size() puts the new name at the end of the
                                // list.
                                list2.add(list2.size(), u);

                                // A first upvote on a post with none before makes the block and
                                // upvote strip visible.
                                checkIscomment(holder, position);

                                notifyDataSetChanged();

                                // Every branch sets the count text to list2.size().
                                if (list2.size() == 6) {
                                    holder.friend_zanCount.setText("6");
                                } else if (list2.size() == 1) {
                                    holder.friend_zanCount.setText("1");
                                } else if (list2.size() > 6) {
                                    holder.friend_zanCount.setText(list2.size()
                                            + "");
                                } else {
                                    holder.friend_zanCount.setText(list2.size()
                                            + "");
                                }

                                FriendsModule module = new FriendsModule();
                                module.upvoteAdd(messageId,
                                        new FriendsModule.CallJson() {

                                            public void callJson(String _json) {
                                                try {
                                                    new JSONObject(_json)
                                                            .getString("code")
                                                            .equals("1000");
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
     * Used for both the avatar and the nickname. Another user's post opens
     * DetailedInformationActivity with that author's id. The user's own post opens
     * FriendDynamicActivity with the logged-in id.
     */
    public void addHeadListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!userId.equals(list.get(position).userId)) {
                    Intent intent = new Intent(context, DetailedInformationActivity.class);
                    intent.putExtra("userId", list.get(position).userId);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, FriendDynamicActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);

                }
            }
        });
    }

    /**
     * Opens ImagePagerActivity with both address arrays and the starting index, under the extras
     * "image_urls", "image_urls60" and "image_index".
     */
    private void imageBrower(int position, String[] urls, String[] urls60) {

        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_urls60", urls60);
        intent.putExtra("image_index", position);

        context.startActivity(intent);
    }

}
