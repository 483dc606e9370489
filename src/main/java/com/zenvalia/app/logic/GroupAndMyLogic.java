/*
 * Requests one page of the groups the user has joined through HttpHelper. Each response whose list
 * is non-null is saved in GroupAndMyDao under the userId, and on error the stored copy is returned
 * instead. Fail results are passed on unchanged.
 */
package com.zenvalia.app.logic;

import com.zenvalia.app.db.GroupAndMyDao;
import com.zenvalia.app.entity.UhutClubAndMyEntity;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;

import java.util.HashMap;
import java.util.Map;

/**
 * 群组的logic获取我加入的群组
 */

public class GroupAndMyLogic {
    /**
     * 获取我加入的群组，网络出错时读取本地缓存
     */

    public static void getMyGroupList(final String userId, String pageNo, String PageSize, final HttpHelper.ExecResult<UhutClubAndMyEntity> result) {
        Map<String, Object> map = new HashMap<>();
        // userId is not sent in the request; it serves only as the save key. The parameter name
        // PageSize keeps its capital letter as sent.
        map.put("pageNo", pageNo);
        map.put("PageSize", PageSize);
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getResult(map, "getMyGroupList", "/group/getMyGroupList", UhutClubAndMyEntity.class, new HttpHelper.ExecResult<UhutClubAndMyEntity>() {
            @Override
            public void success(UhutClubAndMyEntity obj) {
                LogUhut.e("测试", "===getMyGroupList==" + obj.getCache());
                // A response with a null list is not saved and is reported as success(null), so
                // callers must null-check the value they receive.
                if (obj.getList() != null) {
                    GroupAndMyDao.saveGroupAndMyDao(obj, userId);
                    result.success(obj);
                } else {
                    result.success(null);
                }

            }

            @Override
            public void fail(int code, String msg) {
                LogUhut.e("执行数据", "UhutUserInfo" + msg);
                result.fail(code, msg);
            }

            @Override
            public void error(int code, String msg) {
                // If a saved copy exists it is returned as a success; otherwise the error code and
                // message are passed on as an error.
                UhutClubAndMyEntity groupAndMy = GroupAndMyDao.findGroupAndMyDao(userId);
                if (groupAndMy != null) {
                    result.success(groupAndMy);
                } else {
                    result.error(code, msg);
                }

            }
        });
    }


}
