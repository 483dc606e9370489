/*
 * Persists one training session as a row of the xUtils table TrainPlanDb. Each row links to a plan
 * through tid and trainPlanId and to a video through vid and trainVideoId, and also holds timing,
 * calories and names. Unlike Running_DBdates, the key is a String id supplied by the caller, and
 * most values, time and kcal among them, are stored as text. isUpload and isDel are flags, so a
 * row can be left out of uploads or marked deleted without being removed. A hand-written toString
 * lists most of the fields.
 */
package com.zenvalia.app.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TrainPlanDb")
public class TrainPlanDb extends BaseEntity{
    /**
     * With autoGen=false, xUtils does not generate this key. The caller must set id before saving,
     * and a second row with the same id clashes on the primary key.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "startDateTime")
    private String startDateTime;
    @Column(name = "endDateTime")
    private String endDateTime;
    /**
     * Text here, whereas Running_DBdates stores its catid as an int.
     */
    @Column(name = "catId")
    private String catId;//训练方式
    @Column(name = "vid")
    private String vid;//视频id
    @Column(name = "tid")
    private String tid;//训练计划id
    /**
     * Duration kept as text, unlike the int time column of Running_DBdates.
     */
    @Column(name = "time")
    private String time;//时长
    /**
     * The field initializer makes every new object default to 1, so a row is marked for upload
     * unless setIsUpload(0) is called. Values loaded from the database overwrite this default.
     */
    @Column(name = "isUpload")
    private int isUpload = 1;//1:上传 0：不上传
    /**
     * Defaults to 0, the normal state, for any newly constructed object.
     */
    @Column(name = "isDel")
    private int isDel;//0:正常  1：删除
    @Column(name = "modifyDateTime")
    private String modifyDateTime;//修改时间
    @Column(name = "trainTime")
    private String trainTime;//训练时间用
    @Column(name = "kcal")
    private String kcal;//消耗的卡路里
    @Column(name = "planName")
    private String planName;//训练计划名称
    @Column(name = "videoName")
    private String videoName;//视频名字
    /**
     * Field and column share the name user_id here, unlike Running_DBdates, where the field is
     * userId.
     */
    @Column(name = "user_id")
    private String user_id;
    /**
     * trainPlanId and trainVideoId are ints, unlike the String tid and vid, and default to 0 when
     * unset.
     */
    @Column(name = "trainPlanId")
    private int trainPlanId;//记录训练计划code
    @Column(name = "trainVideoId")
    private int trainVideoId;//记录训练视频code


    /**
     * Builds the text by hand in declaration order, from id to user_id; trainPlanId and
     * trainVideoId are not printed. A null String field appears as the word null inside quotes,
     * e.g. id='null'.
     */
    @Override
    public String toString() {
        return "TrainPlanDb{" +
                "id='" + id + '\'' +
                ", startDateTime='" + startDateTime + '\'' +
                ", endDateTime='" + endDateTime + '\'' +
                ", catId='" + catId + '\'' +
                ", vid='" + vid + '\'' +
                ", tid='" + tid + '\'' +
                ", time='" + time + '\'' +
                ", isUpload=" + isUpload +
                ", isDel=" + isDel +
                ", modifyDateTime='" + modifyDateTime + '\'' +
                ", trainTime='" + trainTime + '\'' +
                ", kcal='" + kcal + '\'' +
                ", planName='" + planName + '\'' +
                ", videoName='" + videoName + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }

    public int getTrainVideoId() {
        return trainVideoId;
    }

    public void setTrainVideoId(int trainVideoId) {
        this.trainVideoId = trainVideoId;
    }

    public int getTrainPlanId() {
        return trainPlanId;
    }

    public void setTrainPlanId(int trainPlanId) {
        this.trainPlanId = trainPlanId;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModifyDateTime() {
        return modifyDateTime;
    }

    public void setModifyDateTime(String modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
