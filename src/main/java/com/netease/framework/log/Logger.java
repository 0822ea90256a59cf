/*
 * Sends every message to android.util.Log under one shared tag set by setTag, with the caller's
 * tag as a prefix; e.g. setTag("App") then info("Net", "ok") logs "Net: ok" under "App". log and
 * info both log at INFO, d and debug both at DEBUG.
 */
package com.netease.framework.log;

import android.util.Log;

/**
 * 日志输出，所有日志使用同一个tag，消息前加上调用方的tag
 */
public class Logger {

    private static String sTag = "Logger";

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void log(String tag, String msg) {
        Log.i(sTag, tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(sTag, tag + ": " + msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(sTag, tag + ": " + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(sTag, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(sTag, tag + ": " + msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(sTag, tag, e);
    }
}
