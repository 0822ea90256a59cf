/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat.common;

import android.content.Context;

import com.tencent.stat.common.EnvCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class WxEnvCollector extends EnvCollector {

    public WxEnvCollector(Context context) {
        super(context);
    }

    public void appendTo(JSONObject json, Thread thread) throws JSONException {
        appendTo(json);
        if (thread != null) JsonHelper.jsonPut(json, "thn", thread.getName());
    }
}
