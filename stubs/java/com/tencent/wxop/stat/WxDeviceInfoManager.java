/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat;

import android.content.Context;

import com.tencent.wxop.stat.common.WxDeviceInfo;

public class WxDeviceInfoManager {
    private static WxDeviceInfoManager instance;
    private WxDeviceInfo deviceInfo;

    public static synchronized WxDeviceInfoManager getInstance(Context context) {
        if (instance == null) instance = new WxDeviceInfoManager();
        return instance;
    }

    public synchronized WxDeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null) deviceInfo = new WxDeviceInfo(context);
        return deviceInfo;
    }
}
