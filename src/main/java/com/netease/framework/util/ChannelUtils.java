/*
 * Reads the app's Channel meta-data and returns it as text, or "" when the entry is missing or the
 * package can't be found; String.valueOf also covers numeric values, which Android stores as
 * numbers rather than strings.
 */
package com.netease.framework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：取自AndroidManifest的meta-data "Channel"
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("Channel") != null) {
                return String.valueOf(info.metaData.get("Channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
