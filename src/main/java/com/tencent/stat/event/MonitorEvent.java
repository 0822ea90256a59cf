/*
 * Reports one interface call measured by a StatAppMonitor clone: name, request and response sizes,
 * result type, elapsed milliseconds, return code and sampling. It adds version name, OS name and
 * carrier after those.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorEvent extends Event {
    private StatAppMonitor monitor = null;
    /**
     * Static, so both are looked up on the first fillParams call and reused by every later
     * MonitorEvent in the process, even one with a different Context.
     */
    private static String osName = null;
    private static String versionName = null;

    public MonitorEvent(Context context, int eventId, StatAppMonitor monitor) {
        super(context, eventId);
        this.monitor = monitor.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MONITOR_STAT;
    }

    @Override
    public boolean fillParams(JSONObject json) throws JSONException {
        if (this.monitor == null) return false;

        json.put("na", this.monitor.getInterfaceName());
        json.put("rq", this.monitor.getReqSize());
        json.put("rp", this.monitor.getRespSize());
        json.put("rt", this.monitor.getResultType());
        json.put("tm", this.monitor.getMillisecondsConsume());
        json.put("rc", this.monitor.getReturnCode());
        json.put("sp", this.monitor.getSampling());

        if (versionName == null) versionName = CommonUtil.getVersionName(this.context);
        CommonUtil.jsonPut(json, "av", versionName);

        if (osName == null) osName = CommonUtil.getOsName(this.context);
        CommonUtil.jsonPut(json, "op", osName);
        // The carrier, unlike the two cached values, is read on every call.
        json.put("cn", CommonUtil.getCarrier(this.context));

        return true;
    }
}
