/*
 * Static log calls that take a tag and a message object. Every body is empty, so a call does
 * nothing beyond evaluating its arguments at the caller.
 */
package com.zenvalia.app.utils;

/**
 * 日志输出已关闭，所有方法均不输出任何内容
 */
public class LogUhut {


    public static void log_e(String tag, Object msgObj)
    {
    }

    public static void e(String tag, Object msgObj)
    {
    }

    public static void i(String tag, Object msgObj)
    {
    }

    public static void d(String tag, Object msgObj)
    {
    }

    public static void v(String tag, Object msgObj)
    {
    }

    public static void w(String tag, Object msgObj)
    {
    }

    /**
     * SystemOut takes only the message, with no tag.
     */
    public static void SystemOut(Object msgObj)
    {
    }
}
