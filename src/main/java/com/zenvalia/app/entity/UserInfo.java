/*
 * Holds the current user's profile and session in one shared, serializable object that is
 * persisted through FileUtils. The static userInfo field holds the live instance: both
 * constructors write themselves into it, and getInstance creates one lazily with double-checked
 * locking. restData swaps in the entity that FileUtils returns, when there is one. commit passes a
 * userId to MySelfInfo and saves the shared instance, and exit swaps in a blank instance and saves
 * that. Most members are plain fields with getters and setters; getPicture, setWeight and isLogin
 * add logic.
 */
package com.zenvalia.app.entity;

import android.text.TextUtils;

import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Fixes the Java serialization version, so streams written earlier still read back after the
     * class changes; changing it makes such saved data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1470045421200602327L;
    /**
     * volatile lets the unlocked read in getInstance see a fully built object, and makes each
     * replacement by a constructor, setUserInfo, restData or exit visible to other threads.
     */
    public static volatile UserInfo userInfo;
    public final static String USERINFO_FILE = "userinfo.txt";
    private final String USERINFO = "userinfo";
    /**
     * Starts as the empty string, as token does, so a fresh instance fails isLogin until both are
     * set.
     */
    private String uid = "";
    public String userId;
    public String picture;
    public String nickName;
    /**
     * Default that setWeight keeps when it receives null or an empty string; height and birthday
     * also have defaults, but their setters accept any value, null included.
     */
    public String weight = "60";
    public String height = "175";
    public String birthday = "1990-01-01";
    public String gender = "0";  //0 男 1 女 2 保密
    public String imtoken;
    public String areaId;    //地区编码
    public int isVoice;     //	是否语音
    public String userSig;  //腾讯IMSig
    public String mobile;
    public String continuousLogin;
    public String totalLogin;
    public String certificationName = "0";//认证名称
    public String totalFollow;//我的关注数
    public String totalBeFollow;//我的粉丝数
    public String sportNum;//运动量
    public String lastname;//最后一次运动类型名称
    public String lasttime;//最后一次运动时间
    public String dateTime;//动作完成时间
    public String motionname;//动作名称
    public int motionId;//动作ID
    public String trainname;//课程名称
    public int trainId;//课程ID
    public String dynamic;//动态数量
    public String medalIds;//奖章ID列表
    public int isBinding;//手机号绑定
    public String collection;//收藏数量
    public String medal;//奖章数量
    public String deviceChannelId;
    public String isReg = "0";//是否用手机号注册。0否 1是
    public String newScore;//新奖励积分
    public String token = "";
    public String trainstarNum;//课程完成数
    public String motionstarNum;//动作完成数
    public String news;//消息

    public String userTitle;//用户头衔

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getMotionstarNum() {
        return motionstarNum;
    }

    public void setMotionstarNum(String motionstarNum) {
        this.motionstarNum = motionstarNum;
    }

    public String getTrainstarNum() {
        return trainstarNum;
    }

    public void setTrainstarNum(String trainstarNum) {
        this.trainstarNum = trainstarNum;
    }

    public String getSportNum() {
        return sportNum;
    }

    public void setSportNum(String sportNum) {
        this.sportNum = sportNum;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMotionname() {
        return motionname;
    }

    public void setMotionname(String motionname) {
        this.motionname = motionname;
    }

    public int getMotionId() {
        return motionId;
    }

    public void setMotionId(int motionId) {
        this.motionId = motionId;
    }

    public String getTrainname() {
        return trainname;
    }

    public void setTrainname(String trainname) {
        this.trainname = trainname;
    }

    public int getTrainId() {
        return trainId;
    }

    public void setTrainId(int trainId) {
        this.trainId = trainId;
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

    public String getContinuousLogin() {
        return continuousLogin;
    }

    public void setContinuousLogin(String continuousLogin) {
        this.continuousLogin = continuousLogin;
    }

    public String getTotalLogin() {
        return totalLogin;
    }

    public void setTotalLogin(String totalLogin) {
        this.totalLogin = totalLogin;
    }

    public String getCertificationName() {
        return certificationName;
    }

    public void setCertificationName(String certificationName) {
        this.certificationName = certificationName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getMedalIds() {
        return medalIds;
    }

    public void setMedalIds(String medalIds) {
        this.medalIds = medalIds;
    }

    public int getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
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

    public String getDeviceChannelId() {
        return deviceChannelId;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        this.deviceChannelId = deviceChannelId;
    }

    public String getIsReg() {
        return isReg;
    }

    public void setIsReg(String isReg) {
        this.isReg = isReg;
    }

    public String getNewScore() {
        return newScore;
    }

    public void setNewScore(String newScore) {
        this.newScore = newScore;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static String getUserinfoFile() {
        return USERINFO_FILE;
    }

    public String getUSERINFO() {
        return USERINFO;
    }

    /**
     * May return null if nothing has been created yet, unlike getInstance, which creates an
     * instance first.
     */
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Replaces the shared instance without saving it; commit is what writes it to storage.
     */
    public static void setUserInfo(UserInfo userInfo) {
        UserInfo.userInfo = userInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPicture() {
        // Values starting with http come back unchanged, so https links pass too. Null or empty
        // becomes an empty string, and anything else gets Utils.getUhutHost() in front: a stored
        // avatar/1.png comes back as that host string followed by avatar/1.png. The null test
        // comes first so that startsWith is never called on a null field.
        if (picture != null && picture.startsWith("http")) {
            return picture;
        } else if (TextUtils.isEmpty(picture)) {
            return "";
        }
        return Utils.getUhutHost() + picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        // Ignores null and empty input, so the previous value survives, which starts as 60.
        if (!TextUtils.isEmpty(weight)) {
            this.weight = weight;
        }
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImtoken() {
        return imtoken;
    }

    public void setImtoken(String imtoken) {
        this.imtoken = imtoken;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public Boolean isLogin() {
        // Reads the shared userInfo rather than the instance it is called on, and needs uid,
        // nickName, picture and token all to be non-empty. picture goes through getPicture, so any
        // non-empty stored path passes once the host prefix is added.
        return !TextUtils.isEmpty(userInfo.getUid()) && !TextUtils.isEmpty(userInfo.getNickName()) && !TextUtils.isEmpty(userInfo.getPicture()) && !TextUtils.isEmpty(userInfo.getToken());
    }


    @Override
    public String toString() {
        // Prints the raw fields, so picture appears as stored, without the host prefix that
        // getPicture adds.
        return "UserInfo{" +
                "USERINFO='" + USERINFO + '\'' +
                ", uid='" + uid + '\'' +
                ", userId='" + userId + '\'' +
                ", picture='" + picture + '\'' +
                ", nickName='" + nickName + '\'' +
                ", weight='" + weight + '\'' +
                ", height='" + height + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", imtoken='" + imtoken + '\'' +
                ", areaId='" + areaId + '\'' +
                ", isVoice=" + isVoice +
                ", userSig='" + userSig + '\'' +
                ", deviceChannelId='" + deviceChannelId + '\'' +
                ", isReg='" + isReg + '\'' +
                ", newScore='" + newScore + '\'' +
                ", token='" + token + '\'' +
                ", dynamic='" + dynamic + '\'' +
                ", medalIds='" + medalIds + '\'' +
                ", isBinding=" + isBinding +
                ", collection='" + collection + '\'' +
                ", mobile='" + mobile + '\'' +
                ", continuousLogin='" + continuousLogin + '\'' +
                ", totalLogin='" + totalLogin + '\'' +
                ", certificationName='" + certificationName + '\'' +
                ", totalFollow='" + totalFollow + '\'' +
                ", totalBeFollow='" + totalBeFollow + '\'' +
                ", sportNum='" + sportNum + '\'' +
                ", lastname='" + lastname + '\'' +
                ", lasttime='" + lasttime + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", motionname='" + motionname + '\'' +
                ", motionId='" + motionId + '\'' +
                ", trainname='" + trainname + '\'' +
                ", trainId='" + trainId + '\'' +
                ", trainstarNum='" + trainstarNum + '\'' +
                ", motionstarNum='" + motionstarNum + '\'' +
                ", news='" + news + '\'' +
                ", userTitle='" + userTitle + '\'' +
                ", title='" + title + '\'' +
                '}';
    }


    public void restData() {
        // getEntity is called once for this test and again for the value, so the inner null check
        // guards the second result. That result is cast to UserInfo, and a stored object of
        // another type throws ClassCastException. When nothing is stored, the current shared
        // instance stays.
        if (FileUtils.getEntity() != null) {
            UserInfo userInfoTemp = (UserInfo) FileUtils.getEntity();
            if (userInfoTemp != null) {
                userInfo = userInfoTemp;
            }
        }
    }

    public void commit() {
        // 同步state给sdk在app中保存的信息
        MySelfInfo.getInstance().setId(getUserId());
        // Saves the shared instance, while the id above comes from this one; the two differ when
        // commit runs on an instance that has since been replaced.
        FileUtils.saveEntity(userInfo);
    }

    public static UserInfo getInstance() {
        // The outer check skips the lock once an instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (userInfo == null) {
            synchronized (UserInfo.class) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
            }
        }
        return userInfo;
    }

    public UserInfo() {
        // Writes the static field, so constructing any UserInfo, even a temporary one, replaces
        // the shared instance.
        this.userInfo = this;
    }

    public UserInfo(String uid) {
        this.uid = uid;
        this.userInfo = this;
        // Saves at once but, unlike commit, passes no id to MySelfInfo.
        FileUtils.saveEntity(userInfo);
    }

    /**
     * Swaps in a blank instance, whose empty uid makes isLogin false, and saves it. commit runs on
     * the blank instance, so MySelfInfo receives its empty userId.
     */
    public void exit() {
        userInfo = new UserInfo();
        userInfo.commit();
    }
}
