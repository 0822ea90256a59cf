package com.tencent.wxop.stat.event;

import java.util.Properties;

import org.a.a_2;
import org.a.c;

public class EventPayload {
    public String eventId;
    public a_2 arguments;
    public c keyValues = null;

    public EventPayload() {
    }

    public EventPayload(String eventId, String[] arguments, Properties properties) {
        this.eventId = eventId;

        if (properties != null) {
            this.keyValues = new c(properties);
        } else {
            if (arguments != null) {
                this.arguments = new a_2();
                for (String arg : arguments)
                    this.arguments.a((Object) arg);
            } else {
                this.keyValues = new c();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;

        if (this == o) return true;

        if (!(o instanceof EventPayload)) return false;

        EventPayload payload = (EventPayload) o;
        return toString().equals(payload.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32);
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
