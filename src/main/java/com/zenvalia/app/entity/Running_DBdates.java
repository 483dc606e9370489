/*
 * Persists one run as a row of the xUtils table Running_DBdate and passes it around through plain
 * getters and setters. Each field tagged @Column maps to the column named in its annotation. The
 * id column is the database-generated key, while localId and recordsId tie the local row to the
 * server's record. Photos exist in two forms: imgs is an in-memory list that xUtils does not
 * store, and imgss is the text column kept on disk. toString renders the whole object as JSON with
 * Gson.
 */
package com.zenvalia.app.entity;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name has no trailing s, unlike the class name, so raw SQL or selectors must use
 * Running_DBdate.
 */
@Table(name = "Running_DBdate")
public class Running_DBdates extends BaseEntity{
    /**
     * With autoGen=true the database picks this key on insert, so new objects leave it at 0. This
     * field is package-private, unlike every other field here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    int id;
    @Column(name = "account")
    private int account;
    /**
     * Stored as a double, while Running_MontionData keeps its distance as a String.
     */
    @Column(name = "distance")
    private double distance;
    @Column(name = "time")
    private int time;
    @Column(name = "startDateTime")
    private String startDateTime;
    @Column(name = "endDateTime")
    private String endDateTime;
    @Column(name = "token")
    private String token;
    @Column(name = "upDateType")
    private int upDateType;
    @Column(name = "onlyOne")
    private String onlyOne;
    /**
     * The field is userId, but the column and the accessors use user_id. Gson output from toString
     * therefore shows the key userId, while database queries need user_id.
     */
    @Column(name = "user_id")
    private String userId;
    /**
     * A free-form text column; nothing in this class parses or builds it.
     */
    @Column(name = "montionData")
    private String montionData;
    @Column(name = "localId")
    private String localId;//每次跑步本地唯一id
    @Column(name = "recordsId")
    private String recordsId;//服务器返回的记录id,用于和localId对应
    /**
     * The four best-split times are plain ints that default to 0, so a run that never reached a
     * distance reads 0 unless a caller sets it.
     */
    @Column(name = "max3kmTime")
    private int max3kmTime;
    @Column(name = "max5kmTime")
    private int max5kmTime;
    @Column(name = "max21kmTime")
    private int max21kmTime;
    @Column(name = "max42kmTime")
    private int max42kmTime;
    @Column(name = "isAbnormal")
    private int isAbnormal;
    @Column(name = "modifyDateTime")
    private String modifyDateTime;
    /**
     * Deletion is only a flag: a row with isDel 1 stays in the table until something removes it.
     */
    @Column(name = "isDel")
    private int isDel;//0:正常  1：删除
    /**
     * Defaults to 0, the not-uploaded state, for any newly constructed object.
     */
    @Column(name = "isUpdate")
    private int isUpdate;//0 未上传，1 已经上传，2 上传失败
    /**
     * Defaults to 0, which matches none of the three listed kinds, so an object nobody has set
     * belongs to no kind.
     */
    @Column(name = "isOverGame")
    private int isOverGame;//普通跑步为3  跑比赛为2  跑课程为1
    @Column(name = "gameId")
    private int gameId;
    @Column(name = "gameName")
    private String gameName;
    /**
     * Only callers keep this in step with imgs; no method here converts between the two.
     */
    @Column(name = "imgss")
    private String imgss;//集合类型不能直接存库，转为String保存
    @Column(name = "catid")
    private int catid;

    private ArrayList<Photos_Imgs> imgs;//上传图片

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getIsOverGame() {
        return isOverGame;
    }

    public void setIsOverGame(int isOverGame) {
        this.isOverGame = isOverGame;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getModifyDateTime() {
        return modifyDateTime;
    }

    public void setModifyDateTime(String modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsAbnormal() {
        return isAbnormal;
    }

    public void setIsAbnormal(int isAbnormal) {
        this.isAbnormal = isAbnormal;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public int getMax3kmTime() {
        return max3kmTime;
    }

    public void setMax3kmTime(int max3kmTime) {
        this.max3kmTime = max3kmTime;
    }

    public int getMax5kmTime() {
        return max5kmTime;
    }

    public void setMax5kmTime(int max5kmTime) {
        this.max5kmTime = max5kmTime;
    }

    public int getMax21kmTime() {
        return max21kmTime;
    }

    public void setMax21kmTime(int max21kmTime) {
        this.max21kmTime = max21kmTime;
    }

    public int getMax42kmTime() {
        return max42kmTime;
    }

    public void setMax42kmTime(int max42kmTime) {
        this.max42kmTime = max42kmTime;
    }

    public String getImgss() {
        return imgss;
    }

    public void setImgss(String imgss) {
        this.imgss = imgss;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public ArrayList<Photos_Imgs> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<Photos_Imgs> imgs) {
        this.imgs = imgs;
    }

    public String getRecordsId() {
        return recordsId;
    }

    public void setRecordsId(String recordsId) {
        this.recordsId = recordsId;
    }

    public String getOnlyOne() {
        return onlyOne;
    }

    public void setOnlyOne(String onlyOne) {
        this.onlyOne = onlyOne;
    }

    public int getUpDateType() {
        return upDateType;
    }

    public void setUpDateType(int upDateType) {
        this.upDateType = upDateType;
    }

    public String getUser_id() {
        return userId;
    }

    public void setUser_id(String user_id) {
        userId = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getMontionData() {
        return montionData;
    }

    public void setMontionData(String montionData) {
        this.montionData = montionData;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    /**
     * Creates a new Gson on each call and serializes every non-transient field, including imgs and
     * any fields inherited from BaseEntity. With Gson's default settings, null fields are left out
     * of the JSON.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
