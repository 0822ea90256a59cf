package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatAccount;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonHelper;

import org.a.c;

public class AccountEvent extends WxEvent {
    private StatAccount account = null;

    public AccountEvent(Context context, int eventId, StatAccount account, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.account = account;
    }

    @Override
    public com.tencent.wxop.stat.event.EventType getType() {
        return EventType.ADDITION;
    }

    @Override
    public boolean fillParams(c jsonObject) {
        JsonHelper.jsonPut(jsonObject, "qq", this.account.getAccount());
        jsonObject.a("acc", (Object) this.account.toJsonString());
        return true;
    }
}
