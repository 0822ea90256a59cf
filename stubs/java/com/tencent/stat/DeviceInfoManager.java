/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.stat;

import android.content.Context;

public class DeviceInfoManager {
    private static DeviceInfoManager instance;
    private DeviceInfo deviceInfo;

    public static synchronized DeviceInfoManager getInstance(Context context) {
        if (instance == null) instance = new DeviceInfoManager();
        return instance;
    }

    public synchronized DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null) deviceInfo = new DeviceInfo(context);
        return deviceInfo;
    }
}
