package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import java.util.Map;
import java.util.Properties;

import org.a.b_2;
import org.a.c;

public class WxCustomEvent extends WxEvent {
    private long duration = -1L;
    protected EventPayload payload = new EventPayload();

    public WxCustomEvent(Context context, int eventId, String eventId1, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.payload.eventId = eventId1;
    }

    private void mergeCommonKeyValues() {
        if (this.payload.eventId == null) return;

        Properties commonKeyVals = StatServiceImpl.getCommonKeyValueForKVEvent(this.payload.eventId);
        if ((commonKeyVals == null) || (commonKeyVals.size() <= 0)) return;

        if ((this.payload.keyValues == null) || (this.payload.keyValues.b() == 0)) {
            this.payload.keyValues = new c(commonKeyVals);
        } else {
            for (Map.Entry entry : commonKeyVals.entrySet())
                try {
                    // keeps the catch below valid whether or not the put declares the exception
                    if (false) {
                        throw (b_2) null;
                    }
                    this.payload.keyValues.a(entry.getKey().toString(), entry.getValue());
                } catch (b_2 e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public com.tencent.wxop.stat.event.EventType getType() {
        return EventType.CUSTOM;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean fillParams(c jsonObject) {
        jsonObject.a("ei", (Object) this.payload.eventId);
        if (this.duration > 0L) jsonObject.b("du", this.duration);

        if (this.payload.arguments == null) {
            mergeCommonKeyValues();
            jsonObject.a("kv", this.payload.keyValues);
        } else {
            jsonObject.a("ar", this.payload.arguments);
        }
        return true;
    }

    public EventPayload getPayload() {
        return this.payload;
    }
}
