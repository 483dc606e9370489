/*
 * Fetches ranking lists from the server for a given time type: the overall, friends and group
 * lists, plus the caller's own entry in each. Every method builds a parameter map and hands it to
 * one shared HttpHelper with a request name and a /rankinglist path. The raw reply string goes
 * unchanged to the caller's CallJSon. No reply is parsed here, so callers must read the JSON and
 * check success themselves.
 */
package com.zenvalia.app.data;

import android.app.Activity;
import android.widget.ListView;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/*
 * 排行榜
 */
public class GetListByTime {
	/**
	 * Created once in the constructor and reused by every request this instance sends.
	 */
	HttpHelper helper;
	private Activity context;

	public GetListByTime(Activity context) {
		this.context = context;
		helper = new HttpHelper();
	}

	/**
	 * The list calls for other users (this one and getListFriendsByTime) send lastUserId and
	 * lastDistance beside typeTime, while the self variants send typeTime alone.
	 */
	public void getListByTime(String typeTime, String lastUserId,
			String lastDistance, CallJSon call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeTime", typeTime);
		map.put("lastUserId", lastUserId);
		map.put("lastDistance", lastDistance);
		map.put("startAndEnd", "");
		// The callback relays the reply as is, so any check of the result is left to the CallJSon
		// implementation.
		helper.getResult(map, "getListByTime",
				"/rankinglist/getListByTime", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});

	}

	/*
	 * 个人轮播图显示
	 */
	public void getSelfListByTime(final ListView lv, String typeTime,
			CallJSon call) {
		// Unlike getListByTime, no lastUserId or lastDistance is sent, so the request carries only
		// typeTime and startAndEnd.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeTime", typeTime);
		map.put("startAndEnd", "");
		helper.getResult(map, "getSelfListByTime",
				"/rankinglist/getSelfListByTime", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

						call.callJson(result);
					}
				});
	}

	/*
	 * 个人好友轮播图
	 */
	public void getSelfListFriendsByTime(String typeTime, CallJSon call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeTime", typeTime);
		map.put("startAndEnd", "");
		helper.getResult(map, "getSelfListFriendsByTime",
				"/rankinglist/getSelfListFriendsByTime", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

						call.callJson(result);
					}
				});
	}

	/*
	 * 轮播图好友显示
	 */
	public void getListFriendsByTime(String typeTime, String lastUserId,
			String lastDistance, CallJSon call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeTime", typeTime);
		map.put("lastUserId", lastUserId);
		map.put("lastDistance", lastDistance);
		map.put("startAndEnd", "");
		helper.getResult(map, "getListFriendsByTime",
				"/rankinglist/getListFriendsByTime", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

						call.callJson(result);
					}
				});
	}

	/*
	 * 个人组轮播图显示
	 */
	public void getSelfListGroupByTime(String typeTime, CallJSon call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeTime", typeTime);
		map.put("startAndEnd", "");
		helper.getResult(map, "getSelfListGroupByTime",
				"/rankinglist/getSelfListGroupByTime", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

						call.callJson(result);
					}
				});
	}

	/*
	 * 组轮播图显示
	 */
	public void getListGroupByTime(String typeTime, String lastGroupId,
			String lastDistance, CallJSon call) {
		// Group lists identify the previous entry by lastGroupId instead of lastUserId, with the
		// same lastDistance key.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeTime", typeTime);
		map.put("lastGroupId", lastGroupId);
		map.put("lastDistance", lastDistance);
		map.put("startAndEnd", "");
		helper.getResult(map, "getListGroupByTime",
				"/rankinglist/getListGroupByTime", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

						call.callJson(result);
					}
				});
	}

	/**
	 * Receives the unparsed reply string for every ranking request in this class.
	 */
	public interface CallJSon {
		public void callJson(String result);
	}

}
