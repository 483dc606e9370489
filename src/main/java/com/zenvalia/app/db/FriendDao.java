/*
 * Caches the current user's friend rows in the local xUtils database. Every delete and select
 * includes userId equal to UserInfo's current user, which keeps one account's rows apart from
 * another's. Rows are saved as a batch; they can be removed by an inclusive id range, everything
 * up to an id, or one friend, and read as pages on either side of a starting id.
 */
package com.zenvalia.app.db;

import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.model.FriendModel;
import com.zenvalia.app.utils.DBUtils;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 好友
 */
public class FriendDao {

    private static FriendDao friendDao;

    /**
     * Returns one shared instance, which is created on the first call.
     */
    public static FriendDao getIntance() {
        if (friendDao == null) {
            friendDao = new FriendDao();
        }
        return friendDao;
    }

    /**
     * 根据id段范围区间删除数据
     * @param min
     * @param max
     * @return
     */
    public Boolean deleteByIdRegion(String min, String max) {
        // The range is inclusive at both ends; a DbException is printed and reported as false.
        WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", UserInfo.getInstance().getUserId()).and("id", ">=", min).and("id", "<=", max);
        try {
            DBUtils.getInstence().getDB().delete(FriendModel.class, whereBuilder);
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
    public void saveAll(List<FriendModel> friendModels) throws DbException {
        // Null or empty input does nothing.
        if (friendModels != null && friendModels.size() >= 1) {
            DBUtils.getInstence().getDB().save(friendModels);
        }
    }

    /**
     * 根据开始id删除好友
     * @param startId
     * @return
     * @throws DbException
     */
    public Boolean deleteByStartId(String startId) throws DbException {
        // Every row of this user with id up to and including startId is deleted; a DbException
        // propagates.
        WhereBuilder whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", "<=", startId);
        DBUtils.getInstence().getDB().delete(FriendModel.class, whereBuilder);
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
        // Matches the friendId column rather than the row id.
        WhereBuilder whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("friendId", "=", friendId);
        DBUtils.getInstence().getDB().delete(FriendModel.class, whereBuilder);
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
    public List<FriendModel> getListByStartId(String startId,int limit,String dir) throws DbException{
        WhereBuilder whereBuilder;
        // dir "0" reads ids above startId and any other value reads below it; null dir throws.
        if(dir.equals("0")){
            whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", ">", startId);
        }else{
            whereBuilder = WhereBuilder.b("userId","=",UserInfo.getInstance().getUserId()).and("id", "<", startId);
        }
        // With descending id order and limit 10 from startId "50" and dir "1", the ids just below
        // 50 come back first.
        return DBUtils.getInstence().getDB().selector(FriendModel.class).where(whereBuilder).orderBy("id", true).limit(limit).findAll();
    }
}
