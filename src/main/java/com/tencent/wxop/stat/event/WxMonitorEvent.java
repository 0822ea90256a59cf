/*
 * Reports one monitored interface call from a StatAppMonitor clone: name, request and response
 * sizes, result type, elapsed milliseconds, return code and sampling. It follows them with version
 * name, OS name and the current carrier.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.ConnectionInfo;
import com.tencent.wxop.stat.StatAppMonitor;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonHelper;
import com.tencent.wxop.stat.common.WxCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WxMonitorEvent extends WxEvent {
    /**
     * Static caches shared by every instance, filled lazily on the first fillParams call and never
     * refreshed afterwards.
     */
    private static String versionName = null;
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
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        // A null clone yields false, so fillCommonFields reports the event as not filled.
        if (this.monitor == null) {
            return false;
        }
        jsonObject.put("na", this.monitor.getInterfaceName());
        jsonObject.put("rq", this.monitor.getReqSize());
        jsonObject.put("rp", this.monitor.getRespSize());
        jsonObject.put("rt", this.monitor.getResultType());
        jsonObject.put("tm", this.monitor.getMillisecondsConsume());
        jsonObject.put("rc", this.monitor.getReturnCode());
        jsonObject.put("sp", this.monitor.getSampling());
        if (versionName == null) {
            versionName = WxCommonUtil.getVersionName(this.context);
        }
        JsonHelper.jsonPut(jsonObject, "av", versionName);
        if (osName == null) {
            osName = WxCommonUtil.getOsName(this.context);
        }
        JsonHelper.jsonPut(jsonObject, "op", osName);
        // The carrier comes from ConnectionInfo on every call, so it reflects the connection at
        // serialization time.
        jsonObject.put("cn", ConnectionInfo.getInstance(this.context).getCarrier());
        return true;
    }
}
