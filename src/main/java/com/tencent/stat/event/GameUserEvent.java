/*
 * Reports game user details (world name, account and level) under "wod", "gid" and "lev", taken
 * from a clone of the StatGameUser made at construction.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatGameUser;
import com.tencent.stat.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserEvent extends Event {
    private StatGameUser gameUser = null;

    public GameUserEvent(Context context, int eventId, StatGameUser user) {
        super(context, eventId);
        // A null user throws here; if the clone result is null, fillParams returns false and
        // writes nothing.
        this.gameUser = user.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MTA_GAME_USER;
    }

    @Override
    public boolean fillParams(JSONObject json) throws JSONException {
        if (gameUser == null) return false;
        CommonUtil.jsonPut(json, "wod", this.gameUser.getWorldName());
        CommonUtil.jsonPut(json, "gid", this.gameUser.getAccount());
        CommonUtil.jsonPut(json, "lev", this.gameUser.getLevel());
        return true;
    }
}
