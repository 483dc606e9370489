/*
 * Static state for the one live room in use: host identity, room number, live id, cover, counters
 * and location. Nothing is per-instance or synchronized, so any code can read or overwrite any
 * value, and values stay until they are overwritten. hostID, hostName, hostAvator and roomNum are
 * public fields as well as having accessors, so writes to them can bypass the setters.
 */
package com.zenvalia.uhutilvb.presenters.model;

/**
 * 当前直播间的信息: the room being watched or hosted, filled in before LiveActivity starts and reset when it ends.
 */
public class CurLiveInfo {
    /**
     * Strings start as "" rather than null, so reads before the room is filled need no null check.
     */
    public static String hostID = "";
    public static String hostName = "";
    public static String hostAvator = "";
    /**
     * Zero until set; getChatRoomId turns it into the IM group id.
     */
    public static int roomNum = 0;
    private static String liveId = "";
    private static String title = "";
    private static String coverurl = "";
    private static int coverImgSign = 0;
    /**
     * members, allmembers and admires are plain counts; nothing in this class updates them.
     */
    private static int members = 0;
    private static int allmembers = 0;
    private static int admires = 0;
    private static int hostPopularity = 0;
    /**
     * Plain int with no range check on set.
     */
    private static int currentRequestCount = 0;
    private static String address = "";
    /**
     * lat1 and long1 start at 0 and keep the last values set.
     */
    private static double lat1 = 0;
    private static double long1 = 0;

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static String getHostAvator() {
        return hostAvator;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
    }

    /** 房间号作为im群号 */
    public static String getChatRoomId() {
        // Concatenating with "" gives the decimal text of the int: room 1234 gives "1234", and
        // before any room is set it gives "0".
        return "" + roomNum;
    }

    public static String getLiveId() {
        return liveId;
    }

    public static void setLiveId(String liveId) {
        CurLiveInfo.liveId = liveId;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CurLiveInfo.title = title;
    }

    public static String getCoverurl() {
        return coverurl;
    }

    public static void setCoverurl(String coverurl) {
        CurLiveInfo.coverurl = coverurl;
    }

    /** 0 头像作封面, 1 上传的封面 */
    public static int getCoverImgSign() {
        return coverImgSign;
    }

    public static void setCoverImgSign(int coverImgSign) {
        CurLiveInfo.coverImgSign = coverImgSign;
    }

    /** 当前在线人数 */
    public static int getMembers() {
        return members;
    }

    public static void setMembers(int members) {
        CurLiveInfo.members = members;
    }

    /** 观看总人数 */
    public static int getAllmembers() {
        return allmembers;
    }

    public static void setAllmembers(int allmembers) {
        CurLiveInfo.allmembers = allmembers;
    }

    /** 点赞数 */
    public static int getAdmires() {
        return admires;
    }

    public static void setAdmires(int admires) {
        CurLiveInfo.admires = admires;
    }

    /** 主播人气 */
    public static int getHostPopularity() {
        return hostPopularity;
    }

    public static void setHostPopularity(int hostPopularity) {
        CurLiveInfo.hostPopularity = hostPopularity;
    }

    /** 已请求的视频画面数 */
    public static int getCurrentRequestCount() {
        return currentRequestCount;
    }

    public static void setCurrentRequestCount(int currentRequestCount) {
        CurLiveInfo.currentRequestCount = currentRequestCount;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        CurLiveInfo.address = address;
    }

    public static double getLat1() {
        return lat1;
    }

    public static void setLat1(double lat1) {
        CurLiveInfo.lat1 = lat1;
    }

    public static double getLong1() {
        return long1;
    }

    public static void setLong1(double long1) {
        CurLiveInfo.long1 = long1;
    }
}
