/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.stat.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvCollector {
    private Context context;

    public EnvCollector(Context context) {
        this.context = context;
    }

    public void appendTo(JSONObject json) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        json.put("ov", Build.VERSION.SDK_INT);
        CommonUtil.jsonPut(json, "md", Build.MODEL);
        CommonUtil.jsonPut(json, "mf", Build.MANUFACTURER);
        CommonUtil.jsonPut(json, "sr", metrics.widthPixels + "*" + metrics.heightPixels);
        CommonUtil.jsonPut(json, "lg", Locale.getDefault().getLanguage());
        CommonUtil.jsonPut(json, "tz", TimeZone.getDefault().getID());
        CommonUtil.jsonPut(json, "cn", CommonUtil.getCarrier(context));
    }
}
