/*
 * Reports network-monitor data: the OS name, the carrier and the sampling value under "op", "cn"
 * and "sp".
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.ConnectionInfo;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonHelper;
import com.tencent.wxop.stat.common.WxCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent extends WxEvent {
    /**
     * Shared by all instances; filled once by the first constructor that finds it null.
     */
    private static String osName = null;

    private String carrier = null;
    private String sampling = null;

    public NetworkMonitorEvent(Context context, int eventId, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        // The carrier is taken when the event is created, not when it is serialized.
        this.carrier = ConnectionInfo.getInstance(context).getCarrier();

        if (osName == null) osName = WxCommonUtil.getOsName(context);
    }

    @Override
    public EventType getType() {
        return EventType.NETWORK_MONITOR;
    }

    public void setSampling(String sampling) {
        this.sampling = sampling;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        JsonHelper.jsonPut(jsonObject, "op", osName);
        JsonHelper.jsonPut(jsonObject, "cn", this.carrier);
        // The platform's org.json put removes the key when given null, so "sp" is absent until
        // setSampling has received a non-null value.
        jsonObject.put("sp", this.sampling);
        return true;
    }
}
