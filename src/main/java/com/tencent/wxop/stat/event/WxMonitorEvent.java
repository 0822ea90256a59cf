package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.ConnectionInfo;
import com.tencent.wxop.stat.StatAppMonitor;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonHelper;
import com.tencent.wxop.stat.common.WxCommonUtil;

import org.a.c;

public class WxMonitorEvent extends WxEvent {
    private static String appVersion3 = null;
    private static String osName = null;
    private StatAppMonitor monitor = null;

    public WxMonitorEvent(Context context, int eventId, StatAppMonitor appMonitor, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.monitor = appMonitor.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MONITOR_STAT;
    }

    @Override
    public boolean fillParams(c jsonObject) {
        if (this.monitor == null) {
            return false;
        }
        jsonObject.a("na", (Object) this.monitor.getInterfaceName());
        jsonObject.b("rq", this.monitor.getReqSize());
        jsonObject.b("rp", this.monitor.getRespSize());
        jsonObject.b("rt", this.monitor.getResultType());
        jsonObject.b("tm", this.monitor.getMillisecondsConsume());
        jsonObject.b("rc", this.monitor.getReturnCode());
        jsonObject.b("sp", this.monitor.getSampling());
        if (appVersion3 == null) {
            appVersion3 = WxCommonUtil.getVersionName(this.context);
        }
        JsonHelper.jsonPut(jsonObject, "av", appVersion3);
        if (osName == null) {
            osName = WxCommonUtil.getOsName(this.context);
        }
        JsonHelper.jsonPut(jsonObject, "op", osName);
        jsonObject.a("cn", (Object) ConnectionInfo.getInstance(this.context).getCarrier());
        return true;
    }
}
