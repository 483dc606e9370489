/*
 * A group-operation message content registered under the tag "AG:GroupOperation" with flag 3. It
 * can be built three ways: from its fields, from UTF-8 JSON bytes, or from a Parcel. encode writes
 * the JSON that the byte constructor reads back. writeToParcel writes the Parcel that CREATOR
 * hands to the Parcel constructor. Both pairs must use the same keys and the same field order to
 * round-trip.
 */
package com.zenvalia.app;

import android.os.Parcel;

import com.zenvalia.app.utils.LogUhut;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "AG:GroupOperation", flag = 3)
public class AddGroupRequestMessage extends MessageContent {
	/**
	 * Operation names that the operation field may carry. The constructors store whatever string
	 * they receive without checking it against these.
	 */
	public static final String GroupOperationApply= "Apply";
	public static final String GroupOperationJoin= "Join";
	public static final String GroupOperationQuit= "Quit";
	public static final String GroupOperationKicked= "Kicked";
	public static final String GroupOperationRename= "Rename";
	public static final String GroupOperationBulletin= "Bulletin";
	public static final String GroupOperationRemove= "Remove";
	public static final String GroupOperationRefuse= "Refuse";
	private String message; // 消息内容
	private String groupId; // 普通组id
	private String fromUserId; // 发送者id
	private String operatorUserId; // 操作者id
	private String operation;//群操作Apply Join ...
	private String groupName;
	private String addSendtime;

	/**
	 * The parameter order differs from the field order: operatorUserId is fourth, groupName fifth
	 * and operation sixth, so positional callers must follow this signature.
	 */
	public AddGroupRequestMessage(String fromUserId, String message, String groupId, String operatorUserId, String groupName, String operation, String addSendtime) {
		this.fromUserId = fromUserId;
		this.message = message;
		this.groupId = groupId;
		this.operation = operation;
		this.operatorUserId = operatorUserId;
		this.groupName = groupName;
		this.addSendtime = addSendtime;
	}

	/**
	 * Each key is read with optString, so a missing key leaves only its own field null while the
	 * other fields are still read.
	 */
	public AddGroupRequestMessage(byte[] data) {

		String jsonStr = null;

		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		try {
			// If the text is not valid JSON, the exception is thrown here before any setter runs,
			// so every field stays null.
			JSONObject jsonObj = new JSONObject(jsonStr);
			setFromUserId(jsonObj.optString("fromUserId", null));
			setMessage(jsonObj.optString("message", null));
			setGroupId(jsonObj.optString("groupId", null));
			setOperatorUserId(jsonObj.optString("operatorUserId", null));
			setOperation(jsonObj.optString("operation", null));
			setGroupName(jsonObj.optString("groupName", null));
			setAddSendtime(jsonObj.optString("addSendtime", null));

			// If "user" exists but is not an object, getJSONObject throws after the seven setters
			// have run. Those fields keep their values and only the user info is left unset.
			if (jsonObj.has("user"))
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

		} catch (JSONException e) {
			LogUhut.e("JSONException", e.getMessage());
		}
	}

	@Override
	public byte[] encode() {

		// A null value leaves its key out of the JSON, and the byte constructor then reads that
		// field back as null.
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("fromUserId", fromUserId);
			jsonObj.put("message", message);
			jsonObj.put("groupId", groupId);
			jsonObj.put("operation", operation);
			jsonObj.put("operatorUserId", operatorUserId);
			jsonObj.put("groupName", groupName);
			jsonObj.put("addSendtime", addSendtime);

			// The user key is added only when user info exists. The byte constructor checks for
			// the same key with has("user").
			if (getJSONUserInfo() != null) {
				jsonObj.putOpt("user", getJSONUserInfo());
			}

		} catch (JSONException ignored) {
		}
		try {
			// Returns the bytes for a JSON text such as {"groupId":"g1","operation":"Join"} when
			// the other fields are null.
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Reached only if UTF-8 encoding fails.
		return null;
	}

	/**
	 * Android's Parcelable mechanism uses this CREATOR to rebuild instances from a Parcel through
	 * the Parcel constructor.
	 */
	public static final Creator<AddGroupRequestMessage> CREATOR = new Creator<AddGroupRequestMessage>() {
		@Override
		public AddGroupRequestMessage createFromParcel(Parcel source) {
			return new AddGroupRequestMessage(source);
		}

		@Override
		public AddGroupRequestMessage[] newArray(int size) {
			return new AddGroupRequestMessage[size];
		}
	};

	/**
	 * Reads values in exactly the order writeToParcel writes them. For example, operation is
	 * written fourth and read fourth, so swapping any two lines on one side would put values into
	 * the wrong fields.
	 */
	public AddGroupRequestMessage(Parcel in) {

		setFromUserId(ParcelUtils.readFromParcel(in));
		setMessage(ParcelUtils.readFromParcel(in));
		setGroupId(ParcelUtils.readFromParcel(in));
		setOperation(ParcelUtils.readFromParcel(in));
		setOperatorUserId(ParcelUtils.readFromParcel(in));
		setGroupName(ParcelUtils.readFromParcel(in));
		setAddSendtime(ParcelUtils.readFromParcel(in));
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
	}

	@Override
	public int describeContents() {
		// 0 means the parcel contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, fromUserId);
		ParcelUtils.writeToParcel(dest, message);
		ParcelUtils.writeToParcel(dest, groupId);
		ParcelUtils.writeToParcel(dest, operation);
		ParcelUtils.writeToParcel(dest, operatorUserId);
		ParcelUtils.writeToParcel(dest, groupName);
		ParcelUtils.writeToParcel(dest, addSendtime);
		// User info goes last, matching the typed read of UserInfo that ends the Parcel
		// constructor.
		ParcelUtils.writeToParcel(dest, getUserInfo());
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getOperatorUserId() {
		return operatorUserId;
	}

	public void setOperatorUserId(String operatorUserId) {
		this.operatorUserId = operatorUserId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Returns the stored string as is. It is null when the JSON lacked the "operation" key.
	 */
	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * The send time is kept as a plain string and is never parsed in this class.
	 */
	public String getAddSendtime() {
		return addSendtime;
	}

	public void setAddSendtime(String addSendtime) {
		this.addSendtime = addSendtime;
	}
}
