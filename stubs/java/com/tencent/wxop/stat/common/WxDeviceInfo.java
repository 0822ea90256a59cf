/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat.common;

import android.content.Context;

import com.tencent.stat.DeviceInfo;

public class WxDeviceInfo extends DeviceInfo {

    public WxDeviceInfo(Context context) {
        super(context);
    }
}
