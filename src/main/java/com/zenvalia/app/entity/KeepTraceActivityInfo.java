/*
 * Holds one entry describing how a package is started: its main activity, an activity to launch
 * for auto-start, a broadcast name with the extra key carried on its intent, and a type label. The
 * constructor sets all six string values together. Each can then be changed on its own through its
 * getter and setter pair. The class itself does no checking or lookup.
 */
package com.zenvalia.app.entity;

public class KeepTraceActivityInfo extends BaseEntity {
    // 包名
    String packagename;
    // 主Activity
    String mainactivity;
    // 自启activity
    String autostartactivity;
    // 自启广播名称
    String extrasname;
    // 自启广播的intent的extra标识
    String extrastitle;
    // 自启类型
    String type;

    /**
     * Arguments follow the field order exactly. All six are String, so swapping two of them still
     * compiles and quietly stores the values in the wrong fields.
     */
    public KeepTraceActivityInfo(String packagename, String mainactivity, String autostartactivity, String extrasname,
                                 String extrastitle, String type) {
        this.packagename = packagename;
        this.mainactivity = mainactivity;
        this.autostartactivity = autostartactivity;
        this.extrasname = extrasname;
        this.extrastitle = extrastitle;
        this.type = type;
    }

    public String getAutostartactivity() {
        return autostartactivity;
    }

    public void setAutostartactivity(String autostartactivity) {
        this.autostartactivity = autostartactivity;
    }

    public String getExtrasname() {
        return extrasname;
    }

    public void setExtrasname(String extrasname) {
        this.extrasname = extrasname;
    }

    public String getExtrastitle() {
        return extrastitle;
    }

    public void setExtrastitle(String extrastitle) {
        this.extrastitle = extrastitle;
    }

    public String getMainactivity() {
        return mainactivity;
    }

    public void setMainactivity(String mainactivity) {
        this.mainactivity = mainactivity;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
