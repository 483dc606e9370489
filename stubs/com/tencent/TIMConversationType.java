// Stand-in for the Tencent IM SDK (live video): a room (Group) or one person (C2C).
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}
