/*
 * xUtils table of friend relations, one row per friend of the signed-in user, holding that
 * friend's display fields. The setters fill a row before saving and the getters read it back.
 * userId and realName have no getters here, so they are stored but not read through this class.
 */
package com.zenvalia.app.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 好友: the signed-in user's friends list, cached one row per relation. id is the relation row id
 * the list pages by, userId the signed-in user, friendId the listed user.
 */
@Table(name = "FriendModel")
public class FriendModel {

    /**
     * The server's relation id used as the primary key, not generated (autoGen = false). setId
     * must run before saving, and repeating an id names the same row. It stays null until set.
     */
    @Column(autoGen = false, isId = true, name = "id")
    private Long id;
    @Column(name = "userId")
    private Long userId;
    /**
     * The friend's user id; it is not the same as id, the relation row's key.
     */
    @Column(name = "friendId")
    private Long friendId;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "realName")
    private String realName;
    @Column(name = "picture")
    private String picture;
    /**
     * Kept as the text the server sends; not converted here.
     */
    @Column(name = "distance")
    private String distance;//总里程
    @Column(name = "gender")
    private String gender;
    @Column(name = "age")
    private String age;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public Long getFriendId() {
        return friendId;
    }
    public void setFriendId(Long friendId) {
        this.friendId = friendId;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setRealName(String realName) {
        this.realName = realName;
    }
    public String getPicture() {
        return picture;
    }
    public void setPicture(String picture) {
        this.picture = picture;
    }
    public String getDistance() {
        return distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public String getAge() {
        return age;
    }
    public void setAge(String age) {
        this.age = age;
    }
}
