/*
 * Custom event of the wxop reporting path. fillParams writes the event id and a positive duration.
 * It then writes either the argument array or the key-values merged with the common key-values
 * registered for this event id. getPayload exposes the live EventPayload, so callers fill
 * arguments or keyValues through it before serialization.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class WxCustomEvent extends WxEvent {
    private long duration = -1L;
    protected EventPayload payload = new EventPayload();

    public WxCustomEvent(Context context, int eventId, String customEventId, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.payload.eventId = customEventId;
    }

    /**
     * Mutates the payload: a null or empty keyValues is replaced by the common values. Otherwise
     * each common entry is put over it, so a common key overrides a caller value with the same
     * name.
     */
    private void mergeCommonKeyValues() {
        if (this.payload.eventId == null) return;

        Properties commonKeyVals = StatServiceImpl.getCommonKeyValueForKVEvent(this.payload.eventId);
        if ((commonKeyVals == null) || (commonKeyVals.size() <= 0)) return;

        if ((this.payload.keyValues == null) || (this.payload.keyValues.length() == 0)) {
            this.payload.keyValues = new JSONObject(commonKeyVals);
        } else {
            for (Map.Entry entry : commonKeyVals.entrySet())
                try {
                    this.payload.keyValues.put(entry.getKey().toString(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public EventType getType() {
        return EventType.CUSTOM;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        jsonObject.put("ei", this.payload.eventId);
        if (this.duration > 0L) jsonObject.put("du", this.duration);

        // Arguments take precedence; key-values, and the merge, are used only when no arguments
        // are set. Because the merge changes keyValues, the payload's toString, equals and
        // hashCode differ after the first fill.
        if (this.payload.arguments == null) {
            mergeCommonKeyValues();
            // If keyValues is still null after the merge, put removes "kv" instead of writing it.
            jsonObject.put("kv", this.payload.keyValues);
        } else {
            jsonObject.put("ar", this.payload.arguments);
        }
        return true;
    }

    public EventPayload getPayload() {
        return this.payload;
    }
}
