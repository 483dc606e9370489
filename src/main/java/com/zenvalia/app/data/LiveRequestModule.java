/*
 * Requests live-streaming data and checks each reply before calling back, except in getPlayList,
 * which passes the raw text on. A "faild" result, a code other than 1000 or malformed JSON leads
 * to null or an empty string. Code 1000 leads to parsed data. getAppLiveRecommendList also writes
 * the raw data to a file cache through FileUtils before parsing it. Every method builds its own
 * HttpHelper and map, so calls share no state. The one CallJson callback therefore receives
 * different kinds of value: typed lists, a JSONObject, a raw string, null or "".
 */
package com.zenvalia.app.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.Constant;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.entity.LiveFeaturedFirst;
import com.zenvalia.app.entity.LiveTitle;
import com.zenvalia.app.entity.LiveUser;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRequestModule {
	/**
	 * 推荐直播数据
	 */
	public void getAppLiveRecommendList(final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper help = new HttpHelper();
		help.getResult(map, "appLiveRecommendList",
				"/tencent/appLiveRecommendList", new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						try {
							// 1.判断返回的json是否正常
							if (result.equals("faild")) {
								call.callJson(null);
							} else {
								JSONObject obj = new JSONObject(result);
								// Code 1000 calls back with the parsed list; any other code calls
								// back with null.
								if (Integer.parseInt(obj.get("code").toString()) == 1000) {
									// The raw data text is saved to the cache file named
									// getAppLiveRecommendList under Constant.XUTILSCHECHPATH
									// before parsing, so the cache holds the server's text form,
									// not parsed objects.
									String json = obj.get("data").toString();
									// 2.缓存推荐直播数据
									FileUtils.saveCacheDataToFile(
											Constant.XUTILSCHECHPATH,
											"getAppLiveRecommendList", json);
									// 3.解析推荐直播数据数据
									Type listType = new TypeToken<ArrayList<LiveFeaturedFirst>>() {
									}.getType();
									// The anonymous TypeToken subclass keeps the generic type, so
									// Gson builds LiveFeaturedFirst elements instead of generic
									// maps.
									ArrayList<LiveFeaturedFirst> bean = new Gson()
											.fromJson(json, listType);
									call.callJson(bean);
								} else {
									call.callJson(null);
								}
							}
						} catch (JSONException e) {
							// A malformed response is logged, and the caller is called back with
							// null.
							e.printStackTrace();
							call.callJson(null);
						}
					}
				});
	}

	/**
	 * 获取更多直播播放列表数据
	 */
	public void getPlayList(final String type, int page, final CallJson call) {
		HttpHelper help = new HttpHelper();
		Map<String, Object> map = new HashMap<String, Object>();
		// page goes as an int, while size is fixed at the string "20".
		map.put("page", page);
		map.put("type", type);
		map.put("size", "20");
		help.getResultString(map, "getPlayList", "/tencent/getPlayList",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						// A reply of "faild", or one that is only an integer, is answered with an
						// empty string. Any other text is passed on raw, with no JSON check.
						if (!result.equals("faild")
								&& !StringUtil.isInteger(result)) {
							// The try wraps the caller's own callback, so an exception thrown
							// there is printed instead of propagating into HttpHelper.
							try {
								call.callJson(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							call.callJson("");
						}
					}
				});
	}

	/**
	 * 搜索直播数据
	 * 
	 * @param type
	 *            0：视频搜索接口 1：直播搜索接口
	 */
	public void searchLive(final int type, String keyWord,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("keyword", keyWord);

		// Only the video search (type 0) adds the current user's id, taken from the UserInfo
		// singleton.
		if (type == 0) {
			map.put("userId", UserInfo.getInstance().getUserId());
		}

		HttpHelper help = new HttpHelper();

		help.getResult(map, "searchLive",
				type == 0 ? "/tencent/avSearch"
						: "/tencent/liveSearch", new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						try {
							// A "faild" result is not valid JSON, so it ends in the catch below,
							// which calls back with an empty string.
							JSONObject obj = new JSONObject(result);
							if (Integer.parseInt(obj.get("code").toString()) == 1000) {
								// Type 0 yields LiveUser objects and type 1 yields LiveTitle
								// objects. Any other type goes to /tencent/liveSearch and, on code
								// 1000, matches no case, so no callback is made.
								switch (type) {
								case 0:
									Type listType = new TypeToken<ArrayList<LiveUser>>() {
									}.getType();
									ArrayList<LiveUser> bean = new Gson()
											.fromJson(obj.get("data")
													.toString(), listType);
									call.callJson(bean);
									break;
								case 1:
									Type listType1 = new TypeToken<ArrayList<LiveTitle>>() {
									}.getType();
									ArrayList<LiveTitle> bean2 = new Gson()
											.fromJson(obj.get("data")
													.toString(), listType1);
									call.callJson(bean2);
									break;
								}
							} else {
								call.callJson("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							call.callJson("");
						}
					}
				});
	}

	// 获取主播排行
	public void getplayerRankt(final CallJson call) {
		HttpHelper help = new HttpHelper();
		Map<String, Object> map = new HashMap<String, Object>();
		help.getResult(map, "playerRank", "/tencent/playerRank",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						try {
							if (!result.equals("faild")) {
								JSONObject obj = new JSONObject(result);
								// Code 1000 calls back with data parsed into a JSONObject;
								// failures and other codes call back with an empty string.
								if (Integer.parseInt(obj.get("code").toString()) == 1000) {
									// data is parsed again as its own JSONObject, so the ranking
									// must arrive as an object; an array there throws
									// JSONException, which the catch below takes.
									JSONObject list = new JSONObject(obj.get(
											"data").toString());
									call.callJson(list);
								} else {
									call.callJson("");
								}
							} else {
								call.callJson("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
