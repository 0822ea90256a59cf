/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.stat;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.tencent.stat.common.CommonUtil;

public class DeviceInfo {
    private String imei;
    private String mac;
    private int userType;

    protected DeviceInfo(Context context) {
        imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        mac = info == null ? null : info.getMacAddress();
        // 0: first run on this device, 1: a returning user
        userType = CommonUtil.getPrefs(context).getBoolean("user_seen", false) ? 1 : 0;
        CommonUtil.getPrefs(context).edit().putBoolean("user_seen", true).apply();
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public int getUserType() {
        return userType;
    }
}
