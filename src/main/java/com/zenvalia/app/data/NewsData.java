/*
 * Sends news requests for lists, categories, comments, view and praise counts and the home
 * recommendation slot. Each reply string goes unchanged to the caller's CallJSON. Some methods
 * call HttpHelper.getResult and others call getResultString, so moving a method from one to the
 * other changes which HttpHelper path handles it. Each method builds its own map and helper, so
 * nothing is shared between calls.
 */
package com.zenvalia.app.data;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class NewsData {
	public void getGreetingOne(final CallJSON call) {
		// No parameters are sent; the map stays empty.
		Map<String, Object> map = new HashMap<String, Object>();

		HttpHelper help = new HttpHelper();
		help.getResult(map, "getGreetingsRankOne",
				"/news/getGreetingsRankOne", new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	public void getRecNewsList(String level, String lastId, String slide,
			String pageSize, final CallJSON call) {
		// Pages by lastId and slide with a page size the caller chooses, all passed as strings.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("level", level);
		map.put("lastId", lastId);
		map.put("slide", slide);
		map.put("pageSize", pageSize);
		HttpHelper help = new HttpHelper();
		help.getResult(map, "getRecNewsList", "/news/getRecNewsList",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	/***
	 * 获取新闻列表 catId 1为app数据、 classId 新闻类型、 top slid 翻页参数 字符串类型
	 */
	public void getNewsListByAppCat(String classId, String lastId,
			String slide, String pageSize, String top, final CallJSON call) {
		Map<String, Object> map = new HashMap<String, Object>();
		// catId is always the string "1"; the caller cannot choose it.
		map.put("catId", "1");
		map.put("classId", classId);
		map.put("lastId", lastId);
		map.put("slide", slide);
		map.put("pageSize", pageSize);
		map.put("top", top);

		HttpHelper help = new HttpHelper();
		help.getResult(map, "getNewsListByAppCat", "/news/getNewsListByAppCat",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	/**
	 * 获取新闻分类类：(app对应数据) 不分页，一次性返回
	 */
	public void getNewsClassInfo(final CallJSON call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper help = new HttpHelper();
		help.getResult(map, "getNewsClassInfo", "/news/getNewsClassInfo",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	/**
	 * 点击 更新次数 id 字段类型：字符串
	 */
	public void updateNewBrowse(String id, final CallJSON call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);

		HttpHelper help = new HttpHelper();
		// The method name and the endpoint differ: both the action and the path are getNewsHeat,
		// so search by that name when tracing this request.
		help.getResultString(map, "getNewsHeat", "/news/getNewsHeat",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	/**
	 * 删除某条新闻评论 id 字段类型：字符串
	 */
	public void deleteNewComment(String id, final CallJSON call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);

		HttpHelper help = new HttpHelper();
		help.getResultString(map, "deleteNewComment", "/news/deleteNewComment",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	/**
	 * 点赞 更新次数 id 字段类型：字符串
	 */
	public void updateNewPraise(String id, final CallJSON call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);

		HttpHelper help = new HttpHelper();
		help.getResultString(map, "updateNewPraise", "/news/updateNewPraise",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	/**
	 * 获取某条新闻评论列表 返回：comment 业务对应新闻id 字段类型：字符串
	 */
	public void getNewComment(String id, String lastId, String slide,
			final CallJSON call) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("lastId", lastId);
		map.put("slide", slide);
		// The page size is fixed at the int 20 here, while getRecNewsList and getNewsListByAppCat
		// take it from the caller as a string.
		map.put("pageSize", 20);

		HttpHelper help = new HttpHelper();
		help.getResultString(map, "getNewComment", "/news/getNewComment",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	/**
	 * 新闻评论 或回复 commentKey 业务对应新闻id 字段类型：字符串 content comment内容 replyUserId
	 * 回复用户的userid 没回复时为 "" (空字符) replyId 回复id 评论 不回复时为空 "" (空字符) 字段类型：字符串
	 */
	public void addNewComment(String commentKey, String content,
			String replyUserId, String replyId, final CallJSON call) {
		Map<String, Object> map = new HashMap<String, Object>();
		// All four keys go into the map on every call, whether the request is a comment or a
		// reply.
		map.put("commentKey", commentKey);
		map.put("content", content);
		map.put("replyUserId", replyUserId);
		map.put("replyId", replyId);

		HttpHelper help = new HttpHelper();
		help.getResultString(map, "addNewComment", "/news/addNewComment",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}

	/**
	 * 获取首页推荐位
	 */
	public void getAppTop(final CallJSON call) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper help = new HttpHelper();
		help.getResult(map, "getAppTop", "/news/getAppTop",
				new HttpHelper.CallResult() {
					@Override
					public void callString(String result) {
						call.callJSON(result);
					}
				});
	}
	
	/**
	 * Gets the unchanged reply text. This is a separate type from GroupModulesData.CallJson and
	 * com.zenvalia.app.callback.CallJson, so imports must name the one each method expects.
	 */
	public interface CallJSON {
		void callJSON(String json);
	}

}
