/*
 * Binds one friend-feed message into an existing view; it is not a list adapter. The constructor
 * finds the text, link card and link image views in the given parent, sets their default
 * visibility and fills them through setData, and resetData later rebinds the same views to another
 * message. setData shows the text with clickable spans and passes the images to NinePicAdapter.
 * For message types 2 to 7 it also shows a link card whose click target depends on the type and on
 * ids read from the message's extData JSON. Both callers catch and print any exception from
 * setData, so a message that cannot be parsed leaves the views partly bound instead of crashing.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.activity.NewsDetailActivity;
import com.zenvalia.app.activity.TrainingVideoDetailActivity;
import com.zenvalia.app.activity.UhutPlayerActivity;
import com.zenvalia.app.activity.VideoFinishDetailActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.utils.Utils;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicContentAdapter {
    TextView title, friend_Link;
    RelativeLayout friend_rl4;
    ImageView friend_hintLink;
    String userId;
    /**
     * The message currently bound, replaced by resetData. The text click handler reads this field
     * when the tap happens, so it always opens the latest message.
     */
    FriendMoments.Data.Message message;
    private Context context;
    /**
     * The row view that every view field is looked up in. When it is null, no views are found and
     * nothing is bound.
     */
    View parentView;

    public DynamicContentAdapter(FriendMoments.Data.Message message,
                                 Context context, View v) {
        this.message = message;
        this.context = context;
        this.parentView = v;
        findViews();

    }

    void findViews() {
        if (parentView != null) {
            title = (TextView) parentView.findViewById(R.id.friend_content);
            friend_hintLink = (ImageView) parentView
                    .findViewById(R.id.friend_hintLink);
            friend_Link = (TextView) parentView.findViewById(R.id.friend_Link);
            friend_rl4 = (RelativeLayout) parentView.findViewById(R.id.friend_rl4);
            userId = UserInfo.getInstance().getUserId();
            // These are defaults before binding: text visible, link card and image grid hidden,
            // link image and link text visible. setData then changes them per message.
            title.setVisibility(View.VISIBLE);
            friend_rl4.setVisibility(View.GONE);
            friend_hintLink.setVisibility(View.VISIBLE);
            friend_Link.setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.friendsharell).setVisibility(View.GONE);
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the message changes; the views found by the constructor are reused and all their
     * listeners are set again.
     */
    public void resetData(FriendMoments.Data.Message message) {
        this.message = message;
        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置UI数据
     */
    public void setData() throws Exception {
        // message.title must be non-null. An empty title hides the text view. Otherwise
        // Html.fromHtml reduces the markup to plain text before Utils.addClickSpan adds its spans.
        if (message.title.length() != 0) {
            title.setVisibility(View.VISIBLE);
            Utils.addClickSpan(title, Html.fromHtml(message.title).toString(), context);
        } else {
            title.setVisibility(View.GONE);
        }
        // A long press copies the displayed text and shows a toast. Returning true consumes the
        // long press, so no click follows it.
        title.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                com.zenvalia.app.utils.Utils.copy(title.getText().toString(), context);
                ToastUtil.showShort("复制成功");
                return true;
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside DynamicDetailActivity the tap does nothing, so the detail screen is not
                // opened on top of itself. Elsewhere the tap passes the id, type 1 and the
                // serializable message.
                if (!(context instanceof DynamicDetailActivity)) {
                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id", message.id);
                    b.putInt("type", 1);
                    b.putSerializable("message", message);
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            }
        });
        // NinePicAdapter is constructed with the message's images and the friendsharell view, and
        // the instance is not kept.
        new NinePicAdapter(message.imgs, context, parentView.findViewById(R.id.friendsharell));

        // 类型2到7显示链接卡片
        int messageType = Integer.parseInt(message.type);
        // message.type is parsed as an int, and a non-numeric type throws NumberFormatException,
        // which the callers catch. Types 2 through 7 show the link card; any other type, for
        // example 1, hides it.
        if (messageType == 2
                || messageType == 3
                || messageType == 4
                || messageType == 5 || messageType == 6
                || messageType == 7) {
            friend_rl4.setVisibility(View.VISIBLE);
            friend_hintLink.setScaleType(ImageView.ScaleType.FIT_XY);
            // The link image loads only when imgUrl is non-null and differs from the URL stored in
            // the tag, so rebinding the same message does not reload it.
            if (message.url.imgUrl != null && !message.url.imgUrl.equals(friend_hintLink.getTag())) {
                HttpUtil.LoadImage(message.url.imgUrl, friend_hintLink);
                friend_hintLink.setTag(message.url.imgUrl);
            }
            // A null or empty imgUrl hides the link image, and any other value shows it.
            if ((message.url.imgUrl == null)
                    || (message.url.imgUrl.length() == 0)) {
                friend_hintLink.setVisibility(View.GONE);
            } else {
                friend_hintLink.setVisibility(View.VISIBLE);
            }
            // For link types the image grid is hidden after it has been passed to NinePicAdapter,
            // so a link card never shows beside the grid.
            parentView.findViewById(R.id.friendsharell).setVisibility(View.GONE);
            friend_Link.setText(message.url.imgTitle);
            JSONObject jsonObject = null;
            // jsonObject stays null when extData is empty. Types 3 to 7 all take their targets
            // from this object.
            if (!TextUtils.isEmpty(message.extData)) {
                jsonObject = new JSONObject(message.extData);
            }
            // Types 4 and 7 read their JSON keys now, so a missing key throws during setData.
            // Types 3 and 5 read theirs at click time, inside handlers that catch the error. Type
            // 2 uses message.url and never reads the JSON.
            switch (messageType) {
                case 2:
                    jumpToweb(friend_rl4, message.url.url, message.url.imgUrl);
                    break;
                case 4:
                    final int id = jsonObject.getInt("id");
                    friend_rl4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TrainingVideoDetailActivity.class);
                            intent.putExtra("planId", id);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    jumpToliveRoom(friend_rl4, jsonObject);
                    break;
                case 5:
                    jumpTolivePlayBack(friend_rl4, jsonObject);
                    break;
                case 6:
                    // The value is copied into a final local because the anonymous listener can
                    // capture only final or effectively final variables, and jsonObject is
                    // assigned twice.
                    final JSONObject finalJsonObject = jsonObject;
                    friend_rl4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, VideoFinishDetailActivity.class);
                            intent.putExtra("isShowItem", 1);
                            intent.putExtra("jsonObject", finalJsonObject.toString());
                            context.startActivity(intent);
                        }
                    });
                    break;

                case 7:
                    final String zixunId = jsonObject.getString("bizKey");
                    final String url = jsonObject.getString("url");
                    friend_rl4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.putExtra("id", zixunId);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    });
                    break;
            }

        } else {
            // For other types the card is only hidden. A click listener set during an earlier bind
            // stays on the hidden card.
            friend_rl4.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到H5
     */
    public void jumpToweb(View v, final String url, final String imagrUrl) {
        // The page URL and image URL are captured when the listener is set, and
        // IntentUtils.jumpToWebView receives them on click.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtils.jumpToWebView(context, url, imagrUrl);
            }
        });
    }

    /**
     * 跳转直播间
     */
    public void jumpToliveRoom(View v, final JSONObject jsonObject)
            throws JSONException {

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // LiveActivity.isExist decides the path. If a live screen already exists, the
                    // room is switched through the registered callSwichLive callback with roomNum
                    // parsed to an int, liveId and hostId, and nothing happens when no callback is
                    // registered. Otherwise the static CurLiveInfo fields and MySelfInfo's id
                    // status are filled before a new LiveActivity is started.
                    if (LiveActivity.isExist) {
                        if (ListenerManager.getInstance().getCallSwichLive() != null) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("roomNum",
                                    Integer.parseInt(jsonObject
                                            .getString("chatRoomId")));
                            map.put("liveId",
                                    jsonObject.getString("liveId"));
                            map.put("hostId",
                                    jsonObject.getString("hostUserId"));
                            ListenerManager.getInstance().getCallSwichLive()
                                    .callSwichLive(map);
                        }
                    } else {
                        Intent jumpToUhutUrl = new Intent(context,
                                LiveActivity.class);
                        jumpToUhutUrl.putExtra("id_status", 0);
                        MySelfInfo.getInstance().setIdStatus(0);
                        CurLiveInfo.setRoomNum(Integer.parseInt(jsonObject
                                .getString("chatRoomId")));
                        CurLiveInfo
                                .setLiveId(jsonObject.getString("liveId"));
                        CurLiveInfo.setHostID(jsonObject
                                .getString("hostUserId"));
                        CurLiveInfo.setTitle(jsonObject
                                .getString("liveTitle"));
                        jumpToUhutUrl.putExtra("isYunDongQuan", 1);
                        context.startActivity(jumpToUhutUrl);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 跳转到回播
     */
    public void jumpTolivePlayBack(View v, final JSONObject jsonObject)
            throws JSONException {

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // liveId is read only when the card is tapped. Any exception is caught and
                // printed, so a missing key simply means no player screen opens.
                try {
                    Intent intent = new Intent(context,
                            UhutPlayerActivity.class);
                    intent.putExtra("liveId",
                            jsonObject.getString("liveId"));
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
