/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.stat.common.CommonUtil;

public class StatConfig {
    private static String qq = null;

    public static String getAppKey(Context context) {
        return getMetaData(context, "TA_APPKEY");
    }

    public static String getInstallChannel(Context context) {
        return getMetaData(context, "InstallChannel");
    }

    public static String getCustomUserId(Context context) {
        return CommonUtil.getPrefs(context).getString("custom_user_id", null);
    }

    public static String getMid(Context context) {
        return CommonUtil.getPrefs(context).getString("mid", null);
    }

    public static int getMaxReportEventLength() {
        return 4096;
    }

    public static String getQQ() {
        return qq;
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
