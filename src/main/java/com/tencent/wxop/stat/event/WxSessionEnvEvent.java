package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.WxCommonUtil;
import com.tencent.wxop.stat.common.WxEnvCollector;

import org.a.c;

public class WxSessionEnvEvent extends WxEvent {
    private c config = null;
    private WxEnvCollector environment;

    public WxSessionEnvEvent(Context context, int eventId, c kvcfg, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.environment = new WxEnvCollector(context);
        this.config = kvcfg;
    }

    @Override
    public EventType getType() {
        return EventType.SESSION_ENV;
    }

    @Override
    public boolean fillParams(c jsonObject) {
        if (this.deviceInfo != null) {
            jsonObject.b("ut", this.deviceInfo.getUserType());
        }
        if (this.config != null) {
            jsonObject.a("cfg", this.config);
        }
        if (WxCommonUtil.isNctsEnabled(this.context)) {
            jsonObject.b("ncts", 1);
        }
        this.environment.appendTo(jsonObject, null);
        return true;
    }
}
