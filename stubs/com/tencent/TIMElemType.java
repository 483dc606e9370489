// Stand-in for the Tencent IM SDK (live video): kinds of message element.
package com.tencent;

public enum TIMElemType {
    Text,
    Custom,
    GroupSystem
}
