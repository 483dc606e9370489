// Stand-in for the Tencent IM SDK (live video): log levels.
package com.tencent;

public enum TIMLogLevel {
    OFF,
    WARN,
    DEBUG,
    INFO
}
