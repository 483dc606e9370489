/*
 * Table model for one blacklist entry: the pair of user ids UserBlackDao matches on, plus an id
 * that is only read back.
 */
package com.zenvalia.app.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Userblack")
public class Userblack extends BaseEntity {

    @Column(column = "userID")
    private String userID;//自己Id

    @Column(column = "blackUserID")
    private String blackUserID;//黑名单用户Id

    /**
     * id has no column annotation and no setter; here it is only read through getId.
     */
    private int id;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getBlackUserID() {
        return blackUserID;
    }

    public void setBlackUserID(String blackUserID) {
        this.blackUserID = blackUserID;
    }

    public int getId() {
        return id;
    }

}
