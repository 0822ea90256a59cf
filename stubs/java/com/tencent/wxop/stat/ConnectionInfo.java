/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat;

import android.content.Context;

import com.tencent.stat.common.CommonUtil;

public class ConnectionInfo {
    private Context context;

    private ConnectionInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConnectionInfo getInstance(Context context) {
        return new ConnectionInfo(context);
    }

    public String getCarrier() {
        return CommonUtil.getCarrier(context);
    }
}
