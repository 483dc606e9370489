/*
 * Carries one medal's values in public mutable fields, with no methods or checks.
 */
package com.zenvalia.app.entity;

public class Medal {

    public String name;
    public int medalid;
    public String nickName;
    public String runType;
    public int starsNum;
    public int finalBigId;
    public int finalId;
    public int noHasId;
    public String request;

}
