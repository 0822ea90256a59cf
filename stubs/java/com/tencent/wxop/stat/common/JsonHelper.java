/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat.common;

import com.tencent.stat.common.CommonUtil;

import org.a.c;

public class JsonHelper {

    public static void jsonPut(c json, String name, String value) {
        CommonUtil.jsonPut(json, name, value);
    }
}
