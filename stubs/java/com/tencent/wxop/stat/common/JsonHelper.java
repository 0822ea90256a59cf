/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat.common;

import com.tencent.stat.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public static void jsonPut(JSONObject json, String name, String value) throws JSONException {
        CommonUtil.jsonPut(json, name, value);
    }
}
