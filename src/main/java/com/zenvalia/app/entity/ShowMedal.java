/*
 * Wraps a single String id with a getter and setter.
 */
package com.zenvalia.app.entity;

public class ShowMedal {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
