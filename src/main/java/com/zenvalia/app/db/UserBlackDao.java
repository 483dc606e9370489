/*
 * Saves and deletes blacklist rows in the database from DBUtils.getDB(), identifying a row by the
 * pair of userID and blackUserID columns. Saving is an insert-or-update on that pair. Database
 * errors are printed and not passed on, so callers can't tell whether a write took effect.
 */
package com.zenvalia.app.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.entity.Userblack;
import com.zenvalia.app.utils.DBUtils;

public class UserBlackDao {
    public static void saveUserInfoDao(String UserId, String BlackId, Userblack object) {
        try {
            // Looks for an existing row for this exact pair to choose between update and insert.
            Userblack userblack = DBUtils.getDB().findFirst(Selector.from(Userblack.class).where("userID", "=", UserId).and("blackUserID", "=", BlackId));
            if (userblack != null) {

                // Every row matching the pair is overwritten from object; the pair inside object
                // itself is not checked against UserId and BlackId.
                DBUtils.getDB().update(object, WhereBuilder.b("userID", "=", UserId).and("blackUserID", "=", BlackId));
            } else {
                DBUtils.getDB().save(object);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void delUserInfoDao(String userId, String blackUserId) {
        try {
            // Removes all rows for the pair; no match is not an error.
            DBUtils.getDB().delete(Userblack.class, WhereBuilder.b("userID", "=", userId).and("blackUserID", "=", blackUserId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
