/*
 * Wraps the moments feed requests: listing, creating, replying, deleting, upvoting, reporting and
 * reading messages and replies. Most methods build a parameter map, send it through a new
 * HttpHelper with a tag and a path, and hand the result string to CallJson. createMomentsMsg also
 * inspects a successful response to show medals and points before passing it on.
 * getReplyListByMessageId turns a failure result or an integer-only result into an empty string.
 */
package com.zenvalia.app.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.SendMedel;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsModule{
    /**
     * Callback shape for a FriendMoments model.
     */
    public interface CallMessageList
    {
        void callMessageList(FriendMoments mModel);
    }
    /**
     * Callback that receives the raw response text.
     */
    public interface CallJson
    {
        void callJson(String json);
    }




    /**
     * Parameters depend on type, so type must not be null, because equals is called on it. page,
     * type, count, startId and director are always sent.
     */
    public void getMessageList(String page, String type, String tagId, String count,String startId,String director, Context context,final  CallJson call)
    {
        Map<String,Object> map=new HashMap<>();

        // For example, type "3" adds tagId, while type "5" adds the stored lng and lat instead;
        // these come from UserInfoSpHelper, with empty strings when nothing is stored.
        if(type.equals("3")) {
            map.put("tagId", tagId);
        }

        if(type.equals("5")) {

            map.put("lng", UserInfoSpHelper.getString("lng",""));
            map.put("lat",UserInfoSpHelper.getString("lat",""));
        }

        map.put("page", page);
        map.put("type",type);
        map.put("count",count);
        map.put("startId",startId);
        map.put("director",director);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "moments_getMessageList", "/moments/getMessageList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    /**
     * imgs and selectLables are placed in the map as lists, with selectLables under the key
     * tagIds.
     */
    public void createMomentsMsg(String type, String title, List<Map<String,Object>> imgs, String url, String urlTitle, String imgUrl, String lng, String lat, String address, List<String> selectLables, String extData, final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("type", type);
        map.put("title", title);
        map.put("imgs", imgs);
        map.put("url", url);
        map.put("urlTitle", urlTitle);
        map.put("imgUrl", imgUrl);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("address", address);
        map.put("tagIds", selectLables);
        map.put("extData",extData);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "moments_createMomentsMsg", "/moments/createMomentsMsg", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                // A result equal to "faild" shows the disconnected-network toast and is not
                // parsed, but it still reaches the callback below.
                if(result.equals("faild")) {
                    ToastUtil.showNetDisConect();
                }
                else{
                    try {
                        JSONObject jsonO = new JSONObject(result);
                        // Only responses with code "1000" are checked for rewards; any other code
                        // goes straight to the callback.
                        if (jsonO.getString("code").equals("1000")) {
                            JSONObject object = jsonO.getJSONObject("data");
                            // Each medal is passed to Utils.showMedal with a second argument of
                            // (i+1)*1500, so three medals get 1500, 3000 and 4500.
                            if (object.getString("medalData") != null && object.getJSONArray("medalData") != null) {
                                List<SendMedel> list = JsonUtils.fromJsonArray(object.getString("medalData"), SendMedel.class);
                                if(list!=null&&list.size()>0)
                                {
                                    for (int i = 0; i < list.size(); i++) {
                                        Utils.showMedal(list.get(i), (i + 1) * 1500);
                                    }
                                }
                            }
                            // scoreData is itself JSON text; when it is not empty, its score and
                            // des fields are passed to Utils.presentJifen.
                            if (object.getString("scoreData") != null) {
                                String scoreStr = object.getString("scoreData");
                                if (!TextUtils.isEmpty(scoreStr)) {
                                    JSONObject object1 = new JSONObject(scoreStr);
                                    Utils.presentJifen(object1.getString("score"), object1.getString("des"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed, and the result still reaches the caller.
                        e.printStackTrace();
                    }
                }
                 // Runs for every result: success, failure text or parse error.
                 call.callJson(result);
            }
        });
    }
    /**
     * Sends an empty map to the tag list path.
     */
    public void getFriendTag(final CallJson call) {
        HttpHelper h = new HttpHelper();
        Map<String, Object> map = new HashMap<>();
        h.getResult(map, "getFriendTag", "/game/getAppTagList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {

                call.callJson(result);
            }
        });
    }
    /**
     * All five arguments are sent as strings under the same names as the parameters.
     */
    public void createRorCMsg(String replyUserId,String isReply,String content,String messageId,String replyMessageId,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("replyUserId", replyUserId);
        map.put("replyMessageId", replyMessageId);
        map.put("isReply", isReply);
        map.put("content", content);
        map.put("messageId", messageId);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "moments_createRorCMsg", "/moments/createRorCMsg", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * type and id together pick what is deleted.
     */
    public void delMsg(String type,String id,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        HttpHelper h=new HttpHelper();
        h.getResult(map, " moments_delMsg", "/moments/delMsg", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Sends only the messageId.
     */
    public void upvoteAdd(String messageId,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("messageId", messageId);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "moments_upvoteAdd", "/moments/upvoteAdd", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    /**
     * Sends only the messageId, to the upvote-delete path.
     */
    public void upvoteDelete(String messageId,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("messageId", messageId);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "moments_upvoteAdd", "/moments/upvoteDelete", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Sends messageId, type and content, with type passed through as given.
     */
    public void messageTipOff(String messageId,String type,String content,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("messageId", messageId);
        map.put("type", type);
        map.put("content", content);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "moments_messageTipOff", "/moments/messageTipOff", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Sends the reported user id together with a type and a content text.
     */
    public void getInformUsertipoff(String informUserId,String type,String content,final CallJson call) {
        Map<String,Object> map=new HashMap<>();
        map.put("informUserId", informUserId);
        map.put("type", type);

        map.put("content", content);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "user_informUser", "/user/informUser", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });

    }
    /**
     * Paged by cursor: startId, count and director are sent with the userId.
     */
    public void getUserMessageList(String userId,String count,String startId,String director,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("userId", userId);
        map.put("count", count);
        map.put("director", director);
        map.put("startId", startId);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "moments_getUserMessageList", "/moments/getUserMessageList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }



    /**
     * Fetches one message by its id.
     */
    public void getOneMessage(String id,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("id", id);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "moments_getOneMessage", "/moments/getOneMessage", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Paged by pageNo for the given messageId.
     */
    public void getZanList(String messageId,int pageNo,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("messageId", messageId);
        map.put("pageNo", pageNo);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "getUpvoteListByMessageId", "/moments/messageUpvoteList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Deletes a reply by its id.
     */
    public void delReplyMessage(String id,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("id",id);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "delReplyMessage", "/moments/delReplyMessage", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Uses getResultString. A result equal to "faild", or one that StringUtil.isInteger accepts,
     * reaches the caller as an empty string. For example, "0" becomes "", so callers need only
     * treat an empty string as no data.
     */
    public void getReplyListByMessageId(String messageid,int pageNo,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("messageId", messageid);
        map.put("pageNo", pageNo);
        HttpHelper h=new HttpHelper();
        h.getResultString(map, "getReplyListByMessageId", "/moments/messageReplyList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                if(result.equals("faild")|| StringUtil.isInteger(result))
                {
                    call.callJson("");
                }
                else {
                    call.callJson(result);
                }
            }
        });
    }
}
