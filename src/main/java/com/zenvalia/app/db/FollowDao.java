/*
 * Keeps the current user's follow rows in the local xUtils database. Every query and delete is
 * filtered by the userId that UserInfo holds at call time, so rows of other accounts in the same
 * table are left alone. Row ids are passed as strings into the where clauses. getListByStartId
 * pages through rows on one side of a starting id, and the delete methods remove a range,
 * everything up to an id, or one followed account.
 */
package com.zenvalia.app.db;

import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.model.FollowModel;
import com.zenvalia.app.utils.DBUtils;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 关注
 */
public class FollowDao {

    private static FollowDao followDao;

    /**
     * Creates the single shared instance on first use and returns the same one afterwards.
     */
    public static FollowDao getIntance() {
        if (followDao == null) {
            followDao = new FollowDao();
        }
        return followDao;
    }

    /**
     * 根据id段范围区间删除数据
     * @param min
     * @param max
     * @return
     */
    public Boolean deleteByIdRegion(String min, String max) {
        // Both bounds are inclusive: min "10" and max "20" remove this user's rows with ids 10
        // through 20.
        WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", UserInfo.getInstance().getUserId()).and("id", ">=", min).and("id", "<=", max);
        try {
            DBUtils.getInstence().getDB().delete(FollowModel.class, whereBuilder);
            // Returns false only when the database reports an error, not when no row matched.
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
    public void saveAll(List<FollowModel> friendModels) throws DbException {
        // A null or empty list is skipped, so no save call reaches the database.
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
    public void saveOne(FollowModel friendModel) throws DbException {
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
        // Removes every row of this user up to and including startId; errors propagate, so the
        // result is true whenever the method returns.
        WhereBuilder whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", "<=", startId);
        DBUtils.getInstence().getDB().delete(FollowModel.class, whereBuilder);
        return true;
    }

    /**
     * 删除一个好友
     *
     * @param friendId
     * @return
     * @throws DbException
     */
    public Boolean deleteByFollowId(String friendId) throws DbException {
        // Matches the followId column, not the row id.
        WhereBuilder whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("followId", "=", friendId);
        DBUtils.getInstence().getDB().delete(FollowModel.class, whereBuilder);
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
    public List<FollowModel> getListByStartId(String startId,int limit,String dir) throws DbException{
        WhereBuilder whereBuilder;
        // dir must not be null; "0" selects ids above startId, and any other value selects ids
        // below it.
        if(dir.equals("0")){
            whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", ">", startId);
        }else{
            whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", "<", startId);
        }
        // The true flag sorts by id descending before limit applies: with startId "50", dir "0"
        // and limit 10, the ten highest ids above 50 come back.
        return DBUtils.getInstence().getDB().selector(FollowModel.class).where(whereBuilder).orderBy("id", true).limit(limit).findAll();
    }
}
