/*
 * Reports game user details for the wxop path (world name, account and level under "wod", "gid"
 * and "lev"), taken from a StatGameUser clone made when the event is built.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatGameUser;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WxGameUserEvent extends WxEvent {
    private StatGameUser gameUser = null;

    public WxGameUserEvent(Context context, int eventId, StatGameUser user, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        // A null user throws here; if the clone is null, fillParams returns false and writes
        // nothing.
        this.gameUser = user.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MTA_GAME_USER;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        if (this.gameUser == null) {
            return false;
        }
        JsonHelper.jsonPut(jsonObject, "wod", this.gameUser.getWorldName());
        JsonHelper.jsonPut(jsonObject, "gid", this.gameUser.getAccount());
        JsonHelper.jsonPut(jsonObject, "lev", this.gameUser.getLevel());
        return true;
    }
}
