/*
 * Stores each group as a row whose activity, info and member objects are kept as JSON text
 * columns, and rebuilds those objects on every read. Saving also ties into RongIM: it installs a
 * group info provider that answers from this table, and it refreshes RongIM's cached entry for the
 * saved group. The image URL is the stored "host" setting followed by the group's image path. The
 * ranking methods keep one ClubUserRanking row per group and date, with the user list serialized
 * the same way. Database errors are printed and end as null results or skipped writes.
 */
package com.zenvalia.app.db;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.entity.ClubUserRanking;
import com.zenvalia.app.entity.UhutGroupInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 存储社团首页数据表
 */
public class GroupInfoDao {

    /**
     * 存储、修改社团数据，并刷新融云群组信息
     */
    public static void saveGroupInfoDao(final UhutGroupInfo info) {
        try {
            Gson gson = new Gson();
            // The row id is taken from the nested group info, so getGroupInfo must not be null;
            // saving the same group again updates its existing row.
            info.setId(info.getGroupInfo().getGroupId());
            info.setGroupActs(gson.toJson(info.getGroupAct()));
            info.setGroupInfos(gson.toJson(info.getGroupInfo()));
            info.setGroupUsers(gson.toJson(info.getGroupUser()));
            DBUtils.getInstence().getDB().saveOrUpdate(info);
            // Every save installs the provider again, and its lookups go through findGroupInfoDao,
            // so they return whatever was stored last.
            RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider () {

                @Override
                public Group getGroupInfo(String groupId) {
                    UhutGroupInfo found = findGroupInfoDao(groupId);
                    // When no row or no info is stored, the method returns null and gives RongIM
                    // no data for that id.
                    if (found == null || found.getGroupInfo() == null) {
                        return null;
                    }
                    // The group id becomes a string by joining it to an empty string, and the
                    // avatar URI is the stored "host" value followed by groupImg.
                    return new Group("" + found.getGroupInfo().getGroupId(), found.getGroupInfo().getGroupName(),
                            Uri.parse(ServiceSPHelper.ReadUser(MyApplication.getContext()).get("host") + found.getGroupInfo().getGroupImg()));
                }

            },true);

            // Pushes the saved name and image into RongIM's cache right away, rather than waiting
            // for a lookup.
            RongIM.getInstance().refreshGroupInfoCache(new Group("" + info.getGroupInfo().getGroupId(), info.getGroupInfo().getGroupName(),
                    Uri.parse(ServiceSPHelper.ReadUser(MyApplication.getContext()).get("host") + info.getGroupInfo().getGroupImg())));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询社团首页数据
     *
     * @param groupId
     * @return
     */
    public static UhutGroupInfo findGroupInfoDao(String groupId) {
        UhutGroupInfo info = null;
        try {
            // The lookup uses the groupIds column, not the id that the save sets.
            info = DBUtils.getInstence().getDB().selector(UhutGroupInfo.class)
                    .where("groupIds", "=", groupId)
                    .findFirst();
            if (info != null) {
                Gson gson = new Gson();
                Type typess = new TypeToken<UhutGroupInfo.Act>() {
                }.getType();
                UhutGroupInfo.Act Acts = gson.fromJson(info.getGroupActs(), typess);
                info.setGroupAct(Acts);

                Type types = new TypeToken<ArrayList<UhutGroupInfo.User>>() {
                }.getType();
                // Info is read with its class directly, while activity and members use TypeTokens
                // for their declared types.
                UhutGroupInfo.Info groups = gson.fromJson(info.getGroupInfos(), UhutGroupInfo.Info.class);
                ArrayList<UhutGroupInfo.User> usersLis = gson.fromJson(info.getGroupUsers(), types);
                info.setGroupUser(usersLis);
                info.setGroupInfo(groups);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 查寻所有的社团
     */
    public static List<UhutGroupInfo> findAllGroupInfoDao() {
        List<UhutGroupInfo> groupInfos = null;
        try {
            groupInfos = DBUtils.getInstence().getDB().selector(UhutGroupInfo.class)
                    .findAll();
            // Each row is rebuilt as in findGroupInfoDao, and a null query result is returned
            // unchanged.
            if (groupInfos != null) {
                for (UhutGroupInfo info : groupInfos) {
                    Gson gson = new Gson();
                    Type typess = new TypeToken<UhutGroupInfo.Act>() {
                    }.getType();
                    UhutGroupInfo.Act Acts = gson.fromJson(info.getGroupActs(), typess);
                    info.setGroupAct(Acts);

                    Type types = new TypeToken<ArrayList<UhutGroupInfo.User>>() {
                    }.getType();
                    UhutGroupInfo.Info groups = gson.fromJson(info.getGroupInfos(), UhutGroupInfo.Info.class);
                    ArrayList<UhutGroupInfo.User> usersLis = gson.fromJson(info.getGroupUsers(), types);
                    info.setGroupUser(usersLis);
                    info.setGroupInfo(groups);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return groupInfos;
    }

    /**
     * 删除社团
     *
     * @param groupId
     */
    public static void delGroupInfoDao(String groupId) {
        try {
            // Loads the row first, so its id can be set from the stored info before the delete by
            // entity.
            UhutGroupInfo info = findGroupInfoDao(groupId);
            if (info != null && info.getGroupInfo() != null) {
                info.setId(info.getGroupInfo().getGroupId());
                DBUtils.getInstence().getDB().delete(info);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存社团排名
     */
    public static void saveRankGroup(String groupId, String date, ClubUserRanking rank, int pageNo) {
        Gson gson = new Gson();
        rank.setDate(date);
        rank.setUserDatas(gson.toJson(rank.getData()));
        // findRankGroup takes date first and then groupId.
        ClubUserRanking ranking = findRankGroup(date, groupId);
        // Only the first page is written: an existing row for this group and date is removed and
        // the new ranking is saved. Later pages change the passed object but store nothing.
        if (pageNo == 1) {
            if (ranking != null) {
                try {
                    WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId).and("date", "=", date);
                    DBUtils.getInstence().getDB().delete(ClubUserRanking.class, builder);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            try {
                DBUtils.getInstence().getDB().save(rank);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first row for the group and date with its user list rebuilt from userDatas, or
     * null when no row is stored or the query fails.
     */
    public static ClubUserRanking findRankGroup(String date, String groupId) {
        ClubUserRanking ranking = null;
        try {
            ranking = DBUtils.getInstence().getDB().selector(ClubUserRanking.class).where("groupId", "=", groupId).and("date", "=", date).findFirst();
            if (ranking != null) {
                Gson gson = new Gson();
                Type types = new TypeToken<ArrayList<ClubUserRanking.UserData>>() {
                }.getType();
                ArrayList<ClubUserRanking.UserData> usersLis = gson.fromJson(ranking.getUserDatas(), types);
                ranking.setData(usersLis);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ranking;
    }
}
