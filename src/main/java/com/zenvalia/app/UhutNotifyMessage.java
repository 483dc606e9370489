/*
 * Carries a notice as two strings, pushType and extra, and converts them two ways. encode and the
 * byte[] constructor go to and from UTF-8 JSON with the keys "pushType" and "extra". writeToParcel
 * and the Parcel constructor go to and from a Parcel in a fixed order.
 */
package com.zenvalia.app;

import android.os.Parcel;

import com.zenvalia.app.utils.LogUhut;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's notice to a user (new moment, reply, club activity...). MyApplication turns it into
 * a UhutNotifyEntity through Gson, so the field names are the entity's JSON keys. Not stored in
 * the conversation list.
 */
@MessageTag(value = "UH:NotifyMsg", flag = 0)
public class UhutNotifyMessage extends MessageContent {
	private String pushType; // 通知类型 friend_message_moment, group_act_notify ...
	private String extra; // 通知内容 (JSON)

	public UhutNotifyMessage(String pushType, String extra) {
		this.pushType = pushType;
		this.extra = extra;
	}

	public UhutNotifyMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// If the text is not valid JSON, the exception is only logged and both fields stay null.
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// optString gives an empty string for a missing key, so a message without "extra" ends
			// with extra "" rather than null.
			setPushType(jsonObj.optString("pushType"));
			setExtra(jsonObj.optString("extra"));
		} catch (JSONException e) {
			LogUhut.e("JSONException", e.getMessage());
		}
	}

	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("pushType", pushType);
			jsonObj.put("extra", extra);
		} catch (JSONException ignored) {
		}
		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when the UTF-8 conversion throws.
		return null;
	}

	public static final Creator<UhutNotifyMessage> CREATOR = new Creator<UhutNotifyMessage>() {
		@Override
		public UhutNotifyMessage createFromParcel(Parcel source) {
			return new UhutNotifyMessage(source);
		}

		@Override
		public UhutNotifyMessage[] newArray(int size) {
			return new UhutNotifyMessage[size];
		}
	};

	/** Same order as writeToParcel. */
	public UhutNotifyMessage(Parcel in) {
		setPushType(ParcelUtils.readFromParcel(in));
		setExtra(ParcelUtils.readFromParcel(in));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written pushType first, then extra. The Parcel constructor reads them
		// back in that order, so changing one order without the other swaps the two fields.
		ParcelUtils.writeToParcel(dest, pushType);
		ParcelUtils.writeToParcel(dest, extra);
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
