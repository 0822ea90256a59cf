/*
 * Builds a custom event from an id, an optional duration, positional arguments and key-value
 * properties, held in an EventData payload and written by fillParams under "ei", "du", "ar" and
 * "kv". The setters store copies, so adding or removing entries in the caller's array or
 * Properties later does not reach the event.
 */
package com.tencent.stat.event;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends Event {

    /**
     * -1 marks the duration as unset; fillParams writes "du" only for values above zero, so 0 and
     * negatives are dropped.
     */
    private long duration = -1L;
    protected EventData payload = new EventData();

    public CustomEvent(Context context, int eventId, String customEventId) {
        super(context, eventId);
        payload.eventId = customEventId;
    }

    @Override
    public EventType getType() {
        return EventType.CUSTOM;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setProperties(Properties properties) {
        if (properties != null) payload.properties = (Properties) properties.clone();
    }

    public void setArguments(String[] arguments) {
        if (arguments != null) payload.arguments = arguments.clone();
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        jsonObject.put("ei", payload.eventId);
        if (duration > 0L) jsonObject.put("du", duration);

        // With neither arguments nor properties the event still carries an empty "kv" object; when
        // both are set, both "ar" and "kv" are written.
        if ((payload.properties == null) && (payload.arguments == null)) {
            JSONObject keyValObj = new JSONObject();
            jsonObject.put("kv", keyValObj);
        }

        if (payload.arguments != null) {
            JSONArray argArray = new JSONArray();
            for (String arg : payload.arguments)
                argArray.put(arg);
            jsonObject.put("ar", argArray);
        }

        if (payload.properties != null) {
            JSONObject keyValObj = new JSONObject();
            try {
                Iterator<?> iter = payload.properties.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Keys and values are stringified, e.g. an Integer 5 becomes "5"; if any
                    // conversion throws, the fallback below builds the object from the raw
                    // Properties instead.
                    keyValObj.put(entry.getKey().toString(), entry.getValue().toString());
                }
            } catch (Exception ex) {
                keyValObj = new JSONObject(payload.properties);
            }
            jsonObject.put("kv", keyValObj);
        }

        return true;
    }
}
