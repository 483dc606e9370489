// Stand-in for the RongCloud IM SDK: the body of a message; subclasses carry @MessageTag, encode() and a byte[] constructor.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    // transient: the app serialises contents with Gson
    private transient UserInfo userInfo;

    public MessageContent() {
    }

    /** The content as sent on the wire (the app's messages give JSON in UTF-8). */
    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The sender carried in the content as {"id","name","portrait"}, or null. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("id", userInfo.getUserId());
            o.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                o.put("portrait", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException ignored) {
        }
        return o;
    }

    public UserInfo parseJsonToUserInfo(JSONObject o) {
        String id = o.optString("id", null);
        if (id == null) {
            return null;
        }
        String portrait = o.optString("portrait", null);
        return new UserInfo(id, o.optString("name", null), portrait == null ? null : Uri.parse(portrait));
    }
}
