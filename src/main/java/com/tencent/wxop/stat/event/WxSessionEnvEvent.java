/*
 * Session-environment event for the wxop path. It writes the user type, an optional config object
 * and an "ncts" flag when that is enabled. A WxEnvCollector then appends environment fields with
 * no thread.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.WxCommonUtil;
import com.tencent.wxop.stat.common.WxEnvCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class WxSessionEnvEvent extends WxEvent {
    private JSONObject config = null;
    private WxEnvCollector environment;

    public WxSessionEnvEvent(Context context, int eventId, JSONObject kvcfg, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.environment = new WxEnvCollector(context);
        this.config = kvcfg;
    }

    @Override
    public EventType getType() {
        return EventType.SESSION_ENV;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        // Repeats "ut", already written by fillCommonFields, with the same value.
        if (this.deviceInfo != null) {
            jsonObject.put("ut", this.deviceInfo.getUserType());
        }
        if (this.config != null) {
            jsonObject.put("cfg", this.config);
        }
        // Only the enabled state adds "ncts"; otherwise the key is absent rather than 0.
        if (WxCommonUtil.isNctsEnabled(this.context)) {
            jsonObject.put("ncts", 1);
        }
        // The thread is null because session events carry no thread-specific data, unlike error
        // events of types 2 and 3.
        this.environment.appendTo(jsonObject, null);
        return true;
    }
}
