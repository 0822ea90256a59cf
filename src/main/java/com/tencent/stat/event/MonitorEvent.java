package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.common.CommonUtil;

import org.a.c;

public class MonitorEvent extends Event {
    private StatAppMonitor monitor = null;
    private static String osName = null;
    private static String appVersion2 = null;

    public MonitorEvent(Context context, int eventId, StatAppMonitor monitor) {
        super(context, eventId);
        this.monitor = monitor.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MONITOR_STAT;
    }

    @Override
    public boolean fillParams(c json) {
        if (this.monitor == null) return false;

        json.a("na", (Object) this.monitor.getInterfaceName());
        json.b("rq", this.monitor.getReqSize());
        json.b("rp", this.monitor.getRespSize());
        json.b("rt", this.monitor.getResultType());
        json.b("tm", this.monitor.getMillisecondsConsume());
        json.b("rc", this.monitor.getReturnCode());
        json.b("sp", this.monitor.getSampling());

        if (appVersion2 == null) appVersion2 = CommonUtil.getVersionName(this.context);
        CommonUtil.jsonPut(json, "av", appVersion2);

        if (osName == null) osName = CommonUtil.getOsName(this.context);
        CommonUtil.jsonPut(json, "op", osName);
        json.a("cn", (Object) CommonUtil.getCarrier(this.context));

        return true;
    }
}
