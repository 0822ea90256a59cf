/*
 * Adds caller-supplied extra fields to an addition event. It writes the "qq" value from
 * StatConfig, then copies every extras entry straight into the event's top-level JSON object.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.common.CommonUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义扩展字段
 */
public class AdditionEvent extends Event {

    Map<String, ?> extras = null;

    public AdditionEvent(Context context, int eventId, Map<String, ?> extras) {
        super(context, eventId);
        this.extras = extras;
    }

    @Override
    public EventType getType() {
        return EventType.ADDITION;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        CommonUtil.jsonPut(jsonObject, "qq", StatConfig.getQQ());

        // Entries are written after fillCommonFields has run, so an extras key such as "ky" or
        // "ts" replaces the common value. A non-String key fails the cast, which makes
        // fillCommonFields return false.
        if (extras != null && extras.size() > 0) {
            Iterator<?> iter = extras.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                jsonObject.put((String) entry.getKey(), entry.getValue());
            }
        }

        return true;
    }
}
