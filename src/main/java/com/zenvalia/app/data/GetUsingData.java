/*
 * Wraps the server's user, social and site endpoints: profile reads and updates, passwords,
 * pictures, search, follows, friends, blacklists, medals, bindings and sign-in. Each method builds
 * a fresh parameter map and a fresh HttpHelper, then sends them with a request name and a path.
 * The reply comes back through a callback. Most methods pass the raw reply string to CallJson
 * untouched. getUserAchievement maps a successful reply into a UserAchievement, and getUserWo,
 * getUserSport and openAppSign unwrap the "data" field of a successful reply. Several update and
 * upload methods pass an empty callback, so their callers get nothing back, and no state is kept
 * between calls.
 */
package com.zenvalia.app.data;

import com.zenvalia.app.entity.UserAchievement;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUsingData {

	/**
	 * For most methods this receives the whole unparsed reply, but for getUserWo, getUserSport and
	 * openAppSign it receives only the "data" value.
	 */
	public interface CallJson {
		public void callJson(String result);
	}

	/**
	 * Called only from getUserAchievement, and only after a reply whose code is 1000.
	 */
	public interface CallAchievement {
		public void callAchievement(UserAchievement result);
	}



	/*
	 * 获取登陆人信息
	 */
	public String getUserInfo(final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUserInfo",
				"/user/getUserInfo", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
		return null;
	}

	/*
	 * 获取询情人信息
	 */
	public String getOtherUserInfo(String userIds, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		// userIds goes to the server as one string, so any joining of several ids has to be done
		// by the caller.
		map.put("userIds", userIds);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "getUsersInfoByIds",
				"/user/getUsersInfoByIds", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
		return null;
	}

	/*
	 * 设置声音播报
	 */
	public String updateUserInfo(String isVoice, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isVoice", isVoice);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "updateUserInfo",
				"/user/updateUserInfo", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
		return null;
	}

	public void getUserAchievement(final CallAchievement call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUserAchievement",
				"/user/getUserAchievement", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						try {
							// A reply equal to "faild" is skipped before parsing, so no callback
							// fires for it.
							if (!(result.equals("faild"))) {
								JSONObject obj = new JSONObject(result);
								String code = obj.getString("code");
								// code is read as a string and converted to int; only 1000 leads
								// to a callback, and every other code is dropped without notice.
								switch (Integer.parseInt(code)) {
								case 1000:
									// The whole reply, not a nested field, is given to JsonUtils
									// for mapping into UserAchievement.
									UserAchievement achievement = JsonUtils
											.getEntityByJson(result,
													UserAchievement.class);
									call.callAchievement(achievement);
									break;
								default:
									break;

								}

							}
						} catch (JSONException e) {
							// A reply that is not JSON or has no "code" key ends here after the
							// trace is printed, and call is never invoked.
							e.printStackTrace();
						}
					}
				});

	}

	public void getUsersAchievement(String userId, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The single userId is sent under the plural key userIds, the same key getOtherUserInfo
		// uses.
		map.put("userIds", userId);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUsersAchievement",
				"/user/getUsersAchievement", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/**
	 * Copies each entry of fileds into the request map; a null map sends a request with no fields.
	 * For example, {"k": "v"} produces a request carrying exactly that one pair.
	 */
	public void updateUserInfo(Map<String, String> fileds) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (fileds != null) {
			Set<Map.Entry<String, String>> set = fileds.entrySet();
			for (Map.Entry<String, String> entry : set) {
				map.put(entry.getKey(), entry.getValue());
			}
		}
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_updateUserInfo",
				"/user/updateUserInfo", new HttpHelper.CallResult() {

					// Empty callback: the reply is received and discarded, so callers cannot learn
					// whether the update succeeded.
					@Override
					public void callString(String result) {

					}
				});
	}

	public void modifyPwd(String newPassWord, String oldPassWord,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The new password goes under passWord and the old one under oldPassWord.
		map.put("passWord", newPassWord);
		map.put("oldPassWord", oldPassWord);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_modifyPwd",
				"/user/modifyPwd", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

						call.callJson(result);
					}
				});
	}

	public void findBackPwd(String passWord, String mobile, String code,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("passWord", passWord);
		map.put("mobile", mobile);
		// This code is a request field sent beside mobile and passWord; it is separate from the
		// reply code checked elsewhere in this class.
		map.put("code", code);

		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_findBackPwd",
				"/user/findBackPwd", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	public void updateUserPic(String path) {
		Map<String, Object> map = new HashMap<String, Object>();
		// path is sent under the key picture, and no reply reaches the caller.
		map.put("picture", path);

		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_updateUserPic",
				"/user/updateUserPic", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

					}
				});
	}

	/**
	 * filename, content and filesize are all sent as strings, so the caller must encode the file
	 * content before calling.
	 */
	public void uploadUserPic(String filename, String content,
			String filesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("filename", filename);
		map.put("content", content);
		map.put("filesize", filesize);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_uploadUserPic",
				"/user/uploadUserPic", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

					}
				});
	}

	/**
	 * Uses the same path as getOtherUserInfo but a different request name, and returns no reply to
	 * the caller.
	 */
	public void getUsersInfoByIds(String userIds) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userIds", userIds);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUsersInfoByIds",
				"/user/getUsersInfoByIds", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {

					}
				});
	}

	/*
	 * 查询好友列表
	 */
	public void getSearchuserlist(String keyWord, String lng, String lat,
			String gender, String pageNo, final CallJson call) {

		// Each filter goes into the map as given, null included, and results are paged by pageNo.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("keyWord", keyWord);
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("gender", gender);
		map.put("pageNo", pageNo);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "searchUserList",
				"/user/searchUserList", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 添加好友搜索好友列表
	 */
	public void getRecommendUser(final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "getRecommendUser",
				"/user/getRecommendUser", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 姓名查询
	 */
	public void searchUserListByName(String nickName, String pageNo,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nickName", nickName);
		map.put("pageNo", pageNo);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "searchUserListByName",
				"/user/searchUserListByName", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 关注人
	 */
	public void getGetUserFollow(String startId, String director,
			final CallJson call) {
		// startId and director are passed straight through; getUserFollowed and getUserFriends
		// send the same pair.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("startId", startId);
		map.put("director", director);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUserFollow",
				"/user/getUserFollow", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 粉丝列表
	 */
	public void getUserFollowed(String startId, String director,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("startId", startId);
		map.put("director", director);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUserFollow",
				"/user/getUserFollowed", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 好友列表
	 */
	public void getUserFriends(String startId, String director,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("startId", startId);
		map.put("director", director);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUserFriends",
				"/user/getUserFriends", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 添加关注想
	 * 
	 * @followId 人id
	 */
	public void createFollowUser(String followId, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("followId", followId);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_createFollowUser",
				"/user/createFollowUser", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 取消关注
	 */
	public void cancelUserFollow(String followId, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("followId", followId);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_cancelUserFollow",
				"/user/cancelUserFollow", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 拉黑聊天对象
	 * 
	 * @blackUserIds 黑名单人
	 */
	public void putIMBlackList(String blackUserIds, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		// blackUserIds is one string, and removeIMBlackList sends the same key to undo the block.
		map.put("blackUserIds", blackUserIds);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "putIMBlackList",
				"/user/putIMBlackList", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 移除拉黑
	 */
	public void removeIMBlackList(String blackUserIds, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("blackUserIds", blackUserIds);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "removeIMBlackList",
				"/user/removeIMBlackList", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 获去用户个性图标，设置
	 */
	public void getUserSourceInfo(final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUserSourceInfo",
				"/user/getUserSourceInfo", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});

	}

	/*
	 * 获取达人勋章
	 */
	public void getMedalListByUserId(String userId, int type,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		// type is an int and is boxed to Integer in the map, unlike the String values used
		// elsewhere.
		map.put("type", type);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "getMedalListByUserId",
				"/montion/getMedalListByUserId", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * 分享
	 */
	public void shareRedApp(String id, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "shareRedApp",
				"/site/shareRedApp", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	public void getRegisterUserInfo(List<String> mobiles,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The List itself goes into the map as a single value, and HttpHelper decides how it is
		// encoded.
		map.put("mobiles", mobiles);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "getRegisterUserInfo",
				"/user/getRegisterUserInfo", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	public void cancelBinding(String type, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_cancelBinding",
				"/user/cancelBinding", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	public void getUserBindingInfo(final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "user_getUserBindingInfo",
				"/user/getUserBindingInfo", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	public void thirdBinding(String userName, String site, String openId,
			final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("site", site);
		map.put("openId", openId);
		// The userName argument is sent under the key thirdName, next to site and openId.
		map.put("thirdName", userName);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "thirdBinding",
				"/site/thirdBinding", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						call.callJson(result);
					}
				});
	}

	/*
	 * #个人信息接口(我)
	 */
	public void getUserWo(final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "getUserWo",
				"/user/getUserWo", new HttpHelper.CallResult() {

					@Override
					public void callString(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							// code is compared as text, so only the exact string "1000" passes. On
							// success only the "data" value, not the whole reply, reaches call,
							// and any other code gives no callback.
							if (obj.getString("code").equals("1000")) {
								call.callJson(obj.getString("data"));
							}
						} catch (JSONException e) {

							// A malformed reply, or one without a "code" or "data" key, ends here,
							// again without a callback.
							e.printStackTrace();
						}

					}

				});
	}

	public void getUserSport(String userId, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "getusersport",
				"/user/getUserSportInfo", new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						try {
							// Unwraps the reply the same way as getUserWo: code "1000" yields the
							// "data" string, and anything else is dropped.
							JSONObject obj = new JSONObject(result);
							if (obj.getString("code").equals("1000")) {
								call.callJson(obj.getString("data"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

				});
	}

	public void openAppSign(String time, final CallJson call) {
		Map<String, Object> map = new HashMap<String, Object>();
		// time is sent exactly as the caller formats it, and the reply is unwrapped as in
		// getUserWo.
		map.put("time", time);
		HttpHelper helper = new HttpHelper();
		helper.getResult(map, "sign", "/site/sign",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getString("code").equals("1000")) {
								call.callJson(obj.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
