/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat.common;

import android.content.Context;

import com.tencent.stat.common.CommonUtil;

public class WxCommonUtil {

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static int getSessionIndex(Context context) {
        return CommonUtil.getSessionIndex(context);
    }

    public static String getAppVersion(Context context) {
        return CommonUtil.getAppVersion(context);
    }

    public static int getIaFlag(Context context) {
        return CommonUtil.getIaFlag(context);
    }

    public static String getVersionName(Context context) {
        return CommonUtil.getVersionName(context);
    }

    public static String getOsName(Context context) {
        return CommonUtil.getOsName(context);
    }

    /** server time minus local time, in seconds, as last measured */
    public static long getTimeDelta(Context context, boolean refresh) {
        return CommonUtil.getPrefs(context).getLong("time_delta", 0L);
    }

    public static boolean isNctsEnabled(Context context) {
        return CommonUtil.getPrefs(context).getBoolean("ncts", false);
    }
}
