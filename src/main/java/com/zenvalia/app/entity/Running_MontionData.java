/*
 * Holds the statistics of a run as plain fields with getters and setters, with no database or JSON
 * annotations. Most measurements are Strings, including distance, calorie, speeds and altitudes.
 * Time, walkSteps and the four fastest-distance times are ints, so callers format and parse the
 * numbers themselves.
 */
package com.zenvalia.app.entity;

public class Running_MontionData{
    private String section;
    /**
     * A String here, unlike the double distance column in Running_DBdates, so any arithmetic needs
     * a parse first.
     */
    private String distance;
    /**
     * An int defaulting to 0; this class sets no unit for it.
     */
    private int time;
    private String calorie;
    private String averageVelocity;
    private String fastestSpeed;
    private int walkSteps;
    private String cumulative;//正在爬坡
    private String cumulativeDcline;//正在顺坡下山
    /**
     * startAltitude and endAltitude are a pair of texts with no link enforced between them; either
     * may stay null while the other is set.
     */
    private String startAltitude;//正在爬坡高度的起始高度
    private String endAltitude;//正在顺坡下山
    /**
     * maxAltitude and minAltitude default to null rather than 0, so an extreme that was never set
     * can be told apart from a real reading of zero.
     */
    private String maxAltitude;//历史最高海拔
    private String minAltitude;//历史最低海拔
    /**
     * All four best times default to 0 when never set. A run cannot cover any of these distances
     * in zero seconds, so 0 reads as "not reached" rather than as a result.
     */
    private int threeKmFast;//跑完3公里用的最少秒数
    private int fiveKmFast;//跑完5公里用的最少秒数
    private int halfMarathonFast;//跑完半马拉松用的最少秒数
    private int marathonFast;//跑完马拉松用的最少秒数
    /**
     * points and lngLat are both plain Strings; no method here splits them into coordinates.
     */
    private String points;
    private String lngLat;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getAverageVelocity() {
        return averageVelocity;
    }

    public void setAverageVelocity(String averageVelocity) {
        this.averageVelocity = averageVelocity;
    }

    public String getFastestSpeed() {
        return fastestSpeed;
    }

    public void setFastestSpeed(String fastestSpeed) {
        this.fastestSpeed = fastestSpeed;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(int walkSteps) {
        this.walkSteps = walkSteps;
    }

    public String getCumulative() {
        return cumulative;
    }

    public void setCumulative(String cumulative) {
        this.cumulative = cumulative;
    }

    public String getCumulativeDcline() {
        return cumulativeDcline;
    }

    public void setCumulativeDcline(String cumulativeDcline) {
        this.cumulativeDcline = cumulativeDcline;
    }

    public String getStartAltitude() {
        return startAltitude;
    }

    public void setStartAltitude(String startAltitude) {
        this.startAltitude = startAltitude;
    }

    public String getEndAltitude() {
        return endAltitude;
    }

    public void setEndAltitude(String endAltitude) {
        this.endAltitude = endAltitude;
    }

    public String getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(String maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public String getMinAltitude() {
        return minAltitude;
    }

    public void setMinAltitude(String minAltitude) {
        this.minAltitude = minAltitude;
    }

    public int getThreeKmFast() {
        return threeKmFast;
    }

    public void setThreeKmFast(int threeKmFast) {
        this.threeKmFast = threeKmFast;
    }

    public int getFiveKmFast() {
        return fiveKmFast;
    }

    public void setFiveKmFast(int fiveKmFast) {
        this.fiveKmFast = fiveKmFast;
    }

    public int getHalfMarathonFast() {
        return halfMarathonFast;
    }

    public void setHalfMarathonFast(int halfMarathonFast) {
        this.halfMarathonFast = halfMarathonFast;
    }

    public int getMarathonFast() {
        return marathonFast;
    }

    public void setMarathonFast(int marathonFast) {
        this.marathonFast = marathonFast;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getLngLat() {
        return lngLat;
    }

    public void setLngLat(String lngLat) {
        this.lngLat = lngLat;
    }
}
