/*
 * Reports the current network as a string key; init must run first, through NetworkMonitor.start,
 * or getNetworkType fails on a null context.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    private static Context appContext;

    static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** "" with no network, "wifi_<SSID>" on Wi-Fi, else "mobile_cellphone". */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // getSSID usually comes wrapped in double quotes, e.g. wifi_"Home", so each Wi-Fi
            // network gets its own key.
            WifiInfo wifiInfo = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return "wifi_" + (wifiInfo == null ? "" : wifiInfo.getSSID());
        }
        // Any other connected type, such as Ethernet, also counts as mobile_cellphone.
        return "mobile_cellphone";
    }
}
