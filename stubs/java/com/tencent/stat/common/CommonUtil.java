/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.stat.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("tencent_stat", Context.MODE_PRIVATE);
    }

    public static void jsonPut(JSONObject json, String name, String value) throws JSONException {
        if (value != null && value.length() > 0) json.put(name, value);
    }

    public static int getSessionIndex(Context context) {
        return getPrefs(context).getInt("session_index", 0);
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    /** 1 while the app runs as first installed, never updated */
    public static int getIaFlag(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.firstInstallTime == info.lastUpdateTime ? 1 : 0;
    }

    public static String getOsName(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getNetworkOperatorName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
