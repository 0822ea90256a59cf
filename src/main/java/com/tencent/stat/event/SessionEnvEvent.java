package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.common.EnvCollector;

import org.a.c;

public class SessionEnvEvent extends Event {

    private EnvCollector environment;
    private c config = null;

    public SessionEnvEvent(Context context, int eventType, c kvcfg) {
        super(context, eventType);
        this.environment = new EnvCollector(context);
        this.config = kvcfg;
    }

    @Override
    public EventType getType() {
        return EventType.SESSION_ENV;
    }

    @Override
    public boolean fillParams(c json) {
        if (this.deviceInfo != null) json.b("ut", this.deviceInfo.getUserType());
        if (this.config != null) json.a("cfg", this.config);
        this.environment.appendTo(json);
        return true;
    }
}
