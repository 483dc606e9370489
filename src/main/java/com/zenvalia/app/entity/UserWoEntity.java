/*
 * Carries per-user counters on top of BaseEntity: login streak and total, dynamics, collections,
 * medals, follow and follower totals, activity and playback totals, and the mobile number with an
 * integer flag. Every field is private and reached only through its getter and setter. Several
 * names match fields in UserInfo, but continuousLogin is an int here and a String there.
 */
package com.zenvalia.app.entity;

public class UserWoEntity extends BaseEntity {
    /**
     * Code that copies this into UserInfo.continuousLogin has to convert between int and String,
     * because the types differ.
     */
    private int continuousLogin;
    private String totalLogin;
    private String dynamic;
    private String collection;
    private String medal;
    private int isvalidMobile;
    private String mobile;
    private String totalFollow;
    private String totalBeFollow;
    /**
     * This field and totalPlayBack have no field of the same name in UserInfo.
     */
    private String totalActivity;
    private String totalPlayBack;

    public int getContinuousLogin() {
        return continuousLogin;
    }

    public void setContinuousLogin(int continuousLogin) {
        this.continuousLogin = continuousLogin;
    }

    public String getTotalLogin() {
        return totalLogin;
    }

    public void setTotalLogin(String totalLogin) {
        this.totalLogin = totalLogin;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public int getIsvalidMobile() {
        return isvalidMobile;
    }

    public void setIsvalidMobile(int isvalidMobile) {
        this.isvalidMobile = isvalidMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTotalFollow() {
        return totalFollow;
    }

    public void setTotalFollow(String totalFollow) {
        this.totalFollow = totalFollow;
    }

    public String getTotalBeFollow() {
        return totalBeFollow;
    }

    public void setTotalBeFollow(String totalBeFollow) {
        this.totalBeFollow = totalBeFollow;
    }

    public String getTotalActivity() {
        return totalActivity;
    }

    public void setTotalActivity(String totalActivity) {
        this.totalActivity = totalActivity;
    }

    public String getTotalPlayBack() {
        return totalPlayBack;
    }

    public void setTotalPlayBack(String totalPlayBack) {
        this.totalPlayBack = totalPlayBack;
    }
}
