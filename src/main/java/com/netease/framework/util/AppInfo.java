/*
 * Reads app and device details: version name and code from the PackageManager, device model and OS
 * release from Build, and screen size and density from display metrics. Lookup failures fall back
 * to "" or 0 instead of throwing.
 */
package com.netease.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class AppInfo {

    /**
     * null if the package manager doesn't know this package name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getScreenSize() {
        // Resources.getSystem() reports the whole display without an app context; the result looks
        // like "1080x1920".
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static float getScale(Context context) {
        // Density factor for converting dp to px, e.g. 2.0 on a 320 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }
}
