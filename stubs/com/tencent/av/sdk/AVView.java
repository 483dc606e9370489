// Stand-in for the Tencent live-video SDK: which picture of a member to request (nothing is rendered here).
package com.tencent.av.sdk;

public class AVView {
    public int videoSrcType;
    public int viewSizeType;
}
