package com.tencent.stat.event;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.a.a_2;
import org.a.c;

public class CustomEvent extends Event {

    private long duration = -1L;
    protected EventData payload = new EventData();

    public CustomEvent(Context context, int eventId, String eventId1) {
        super(context, eventId);
        payload.eventId = eventId1;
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
        if (arguments != null) payload.arguments = (String[]) arguments.clone();
    }

    @Override
    public boolean fillParams(c jsonObject) {
        jsonObject.a("ei", (Object) payload.eventId);
        if (duration > 0L) jsonObject.b("du", duration);

        if ((payload.properties == null) && (payload.arguments == null)) {
            c keyValObj = new c();
            jsonObject.a("kv", keyValObj);
        }

        if (payload.arguments != null) {
            a_2 argArray = new a_2();
            String[] arguments = payload.arguments;
            for (String arg : arguments)
                argArray.a((Object) arg);
            jsonObject.a("ar", argArray);
        }

        if (payload.properties != null) {
            c keyValObj = new c();
            try {
                Iterator<?> iter = payload.properties.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    keyValObj.a(entry.getKey().toString(), (Object) entry.getValue().toString());
                }
            } catch (Exception ex) {
                keyValObj = new c(payload.properties);
            }
            jsonObject.a("kv", keyValObj);
        }

        return true;
    }
}
