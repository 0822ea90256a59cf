/*
 * Reports whether the device has a connected active network, returning false when none exists or
 * when the check throws.
 */
package com.netease.neteaseyunyanapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;

@SuppressLint("DefaultLocale")
public class NetworkUtils {

    private static int[] statusCodes = {2, 1, 4};

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means the device is offline, so the method falls through to
            // false.
            if (cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
