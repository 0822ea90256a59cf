/*
 * Session-environment event: adds the user type and an optional config object to the JSON, then
 * lets an EnvCollector built in the constructor append the environment fields.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.common.EnvCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvEvent extends Event {

    private EnvCollector environment;
    private JSONObject config = null;

    public SessionEnvEvent(Context context, int eventType, JSONObject kvcfg) {
        super(context, eventType);
        this.environment = new EnvCollector(context);
        this.config = kvcfg;
    }

    @Override
    public EventType getType() {
        return EventType.SESSION_ENV;
    }

    @Override
    public boolean fillParams(JSONObject json) throws JSONException {
        // Rewrites "ut", already put by fillCommonFields, with the same value.
        if (this.deviceInfo != null) json.put("ut", this.deviceInfo.getUserType());
        if (this.config != null) json.put("cfg", this.config);
        this.environment.appendTo(json);
        return true;
    }
}
