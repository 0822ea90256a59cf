/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat;

import android.content.Context;

public class StatConfig {

    public static String getAppKey(Context context) {
        return com.tencent.stat.StatConfig.getAppKey(context);
    }

    public static String getInstallChannel(Context context) {
        return com.tencent.stat.StatConfig.getInstallChannel(context);
    }

    public static String getCustomUserId(Context context) {
        return com.tencent.stat.StatConfig.getCustomUserId(context);
    }

    public static String getLocalMidOnly(Context context) {
        return com.tencent.stat.StatConfig.getMid(context);
    }

    public static int getMaxReportEventLength() {
        return com.tencent.stat.StatConfig.getMaxReportEventLength();
    }
}
