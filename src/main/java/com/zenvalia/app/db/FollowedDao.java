/*
 * Stores the current user's follower rows in the local xUtils database, with the same method set
 * as the follow store. Each where clause first matches the userId held by UserInfo when the call
 * runs, so the table can hold several accounts. Ranges, prefixes and single followers can be
 * deleted, and getListByStartId returns one page of rows beside a starting id. Most methods let
 * DbException reach the caller, while deleteByIdRegion turns it into false.
 */
package com.zenvalia.app.db;

import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.model.FollowedModel;
import com.zenvalia.app.utils.DBUtils;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 粉丝
 */
public class FollowedDao {

    private static FollowedDao followedDao;

    /**
     * Creates the single shared instance on first use.
     */
    public static FollowedDao getIntance() {
        if (followedDao == null) {
            followedDao = new FollowedDao();
        }
        return followedDao;
    }

    /**
     * 根据id段范围区间删除数据
     * @param min
     * @param max
     * @return
     */
    public Boolean deleteByIdRegion(String min, String max) {
        // min and max are both included, so equal values delete at most the rows with that one id.
        WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", UserInfo.getInstance().getUserId()).and("id", ">=", min).and("id", "<=", max);
        try {
            DBUtils.getInstence().getDB().delete(FollowedModel.class, whereBuilder);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 存储多个
     * @param friendModels
     * @throws DbException
     */
    public void saveAll(List<FollowedModel> friendModels) throws DbException {
        // Nothing is written for a null or empty list.
        if (friendModels != null && friendModels.size() >= 1) {
            DBUtils.getInstence().getDB().save(friendModels);
        }
    }

    /**
     * 存储一个
     *
     * @param friendModel
     * @throws DbException
     */
    public void saveOne(FollowedModel friendModel) throws DbException {
        // A null model is ignored and never saved.
        if (friendModel != null) {
            DBUtils.getInstence().getDB().save(friendModel);
        }
    }

    /**
     * 根据开始id删除好友
     * @param startId
     * @return
     * @throws DbException
     */
    public Boolean deleteByStartId(String startId) throws DbException {
        // Deletes from the lowest id up to startId inclusive, only for this user.
        WhereBuilder whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", "<=", startId);
        DBUtils.getInstence().getDB().delete(FollowedModel.class, whereBuilder);
        return true;
    }

    /**
     * 删除一个好友
     *
     * @param friendId
     * @return
     * @throws DbException
     */
    public Boolean deleteByFriendId(String friendId) throws DbException {
        // The follower is identified by the followedId column.
        WhereBuilder whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("followedId", "=", friendId);
        DBUtils.getInstence().getDB().delete(FollowedModel.class, whereBuilder);
        return true;
    }

    /**
     * 根据开始id查找数据
     *
     * @param startId id
     * @param limit  查询的数量	dir:查询方向
     * @param dir	0向下,1向上
     * @return
     * @throws DbException
     */
    public List<FollowedModel> getListByStartId(String startId, int limit, String dir) throws DbException{
        WhereBuilder whereBuilder;
        // Calling equals on dir means null dir throws; any value other than "0" reads below
        // startId.
        if(dir.equals("0")){
            whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", ">", startId);
        }else{
            whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", "<", startId);
        }
        // Rows are ordered by id descending, then cut to limit, so a dir "0" page holds the
        // largest ids above startId.
        return DBUtils.getInstence().getDB().selector(FollowedModel.class).where(whereBuilder).orderBy("id", true).limit(limit).findAll();
    }
}
