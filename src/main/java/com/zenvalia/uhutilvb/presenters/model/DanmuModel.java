/*
 * A plain bean for one barrage message: four string fields, each read and written through its own
 * getter and setter, with no checks.
 */
package com.zenvalia.uhutilvb.presenters.model;

/**
 * 一条弹幕: sent as the JSON of a barrage message (userAction 101).
 */
public class DanmuModel {
    private String id;
    private String name;
    private String src;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 发送者头像 */
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Fields that were never set print as the word null here, since string concatenation turns
        // a null reference into that text.
        return "DanmuModel{id='" + id + "', name='" + name + "', src='" + src + "', content='" + content + "'}";
    }
}
