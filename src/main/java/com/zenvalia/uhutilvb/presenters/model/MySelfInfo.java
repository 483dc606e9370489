/*
 * Single instance for the logged-in user within the live module, holding the IM id and signature,
 * role in the current room, bean balance, own room number and log level. Nickname and avatar are
 * not stored but read through from UserInfo on each call. writeToCache and getCache save and
 * restore id, userSig, myRoomNum and logLevel in a private SharedPreferences file; idStatus and
 * hbean are not saved.
 */
package com.zenvalia.uhutilvb.presenters.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.uhutilvb.presenters.utils.SxbLog;

/**
 * 直播中的自己: IM id and signature, role in the current room, H-bean balance, own room number, log level.
 */
public class MySelfInfo {
    private static final String CACHE = "live_myself";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static MySelfInfo ourInstance = new MySelfInfo();

    private String id;
    private String userSig;
    private int idStatus;   // 1 主播, 0 观众
    private int hbean;
    /**
     * -1 until set or restored from the cache.
     */
    private int myRoomNum = -1;
    /**
     * SxbLog compares every message level against this one; INFO by default.
     */
    private SxbLog.SxbLogLevel logLevel = SxbLog.SxbLogLevel.INFO;

    public static MySelfInfo getInstance() {
        return ourInstance;
    }

    private MySelfInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /** 昵称和头像是登录用户的 */
    public String getNickName() {
        return UserInfo.getInstance().getNickName();
    }

    public String getAvatar() {
        return UserInfo.getInstance().getPicture();
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    /** 哈豆余额 */
    public int getHbean() {
        return hbean;
    }

    public void setHbean(int hbean) {
        this.hbean = hbean;
    }

    public int getMyRoomNum() {
        return myRoomNum;
    }

    public void setMyRoomNum(int myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public SxbLog.SxbLogLevel getLogLevel() {
        return logLevel;
    }

    public void writeToCache(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit();
        editor.putString("id", id);
        editor.putString("userSig", userSig);
        editor.putInt("myRoomNum", myRoomNum);
        // Stored by enum name; getCache rebuilds it with valueOf, which throws
        // IllegalArgumentException for a stored name no constant has.
        editor.putString("logLevel", logLevel.name());
        // apply saves in the background without returning a result.
        editor.apply();
    }

    public void getCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
        // Each key falls back to the field's current value, so a missing key leaves that field as
        // it was instead of resetting it.
        id = sp.getString("id", id);
        userSig = sp.getString("userSig", userSig);
        myRoomNum = sp.getInt("myRoomNum", myRoomNum);
        logLevel = SxbLog.SxbLogLevel.valueOf(sp.getString("logLevel", logLevel.name()));
    }
}
