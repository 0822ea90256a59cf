/*
 * Reports a StatAccount under the ADDITION type, writing its account under "qq" and its
 * toJsonString text under "acc".
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatAccount;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountEvent extends WxEvent {
    private StatAccount account = null;

    public AccountEvent(Context context, int eventId, StatAccount account, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.account = account;
    }

    @Override
    public EventType getType() {
        return EventType.ADDITION;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        JsonHelper.jsonPut(jsonObject, "qq", this.account.getAccount());
        // "acc" holds a string rather than a nested object; a null account throws here, which
        // fillCommonFields turns into a false result.
        jsonObject.put("acc", this.account.toJsonString());
        return true;
    }
}
