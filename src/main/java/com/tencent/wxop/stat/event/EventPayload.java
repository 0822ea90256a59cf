/*
 * Holds a custom event's id with either positional arguments as a JSONArray or key-values as a
 * JSONObject. Equality and hashing both work on the text built by toString.
 */
package com.tencent.wxop.stat.event;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventPayload {
    public String eventId;
    public JSONArray arguments;
    public JSONObject keyValues = null;

    public EventPayload() {
    }

    public EventPayload(String eventId, String[] arguments, Properties properties) {
        this.eventId = eventId;

        // Properties win over arguments: given both, only keyValues is set; given neither,
        // keyValues is an empty object.
        if (properties != null) {
            this.keyValues = new JSONObject(properties);
        } else {
            if (arguments != null) {
                this.arguments = new JSONArray();
                for (String arg : arguments)
                    this.arguments.put(arg);
            } else {
                this.keyValues = new JSONObject();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;

        if (this == o) return true;

        if (!(o instanceof EventPayload)) return false;

        EventPayload payload = (EventPayload) o;
        // Equal when the serialized text matches, which keeps equals consistent with hashCode;
        // e.g. id buy with arguments ["x"] gives buy,["x"] for both.
        return toString().equals(payload.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32);
        // A null eventId appends the text null, so two payloads with null ids and no data compare
        // equal.
        builder.append(this.eventId).append(",");

        if (this.arguments != null) {
            builder.append(this.arguments.toString());
        }
        if (this.keyValues != null) {
            builder.append(this.keyValues.toString());
        }
        return builder.toString();
    }
}
