/*
 * Holds a host's uid, image, image sign and username with plain getters and setters; the fields
 * have no access modifier, so classes in this package can also set them directly, and all start as
 * null.
 */
package com.zenvalia.uhutilvb.presenters.model;

public class PlayBackInfo
{
    String hostUid;
    String hostImg;
    String hostImgSign;
    String hostUsername;

    public String getHostUid()
    {
        return hostUid;
    }

    public void setHostUid(String hostUid)
    {
        this.hostUid = hostUid;
    }

    public String getHostImg()
    {
        return hostImg;
    }

    public void setHostImg(String hostImg)
    {
        this.hostImg = hostImg;
    }

    public String getHostImgSign()
    {
        return hostImgSign;
    }

    public void setHostImgSign(String hostImgSign)
    {
        this.hostImgSign = hostImgSign;
    }

    public String getHostUsername()
    {
        return hostUsername;
    }

    public void setHostUsername(String hostUsername)
    {
        this.hostUsername = hostUsername;
    }
}
