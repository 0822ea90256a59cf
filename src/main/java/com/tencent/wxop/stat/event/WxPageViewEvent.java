/*
 * Page view on the wxop path: the constructor's to page becomes "pi", its from page "rf", and a
 * non-null duration "du".
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPageViewEvent extends WxEvent {
    /**
     * Null leaves "du" out, while a zero duration is still written.
     */
    Long duration = null;
    String pageId;
    String referrer;

    /**
     * The from, to parameter order maps to referrer and then pageId.
     */
    public WxPageViewEvent(Context context, String from, String to, int eventId, Long duration, StatSpecifyReportedInfo reportedInfo) {
        super(context, eventId, reportedInfo);
        this.referrer = from;
        this.pageId = to;
        this.duration = duration;
    }

    @Override
    public EventType getType() {
        return EventType.PAGE_VIEW;
    }

    @Override
    public boolean fillParams(JSONObject jsonObject) throws JSONException {
        JsonHelper.jsonPut(jsonObject, "pi", this.pageId);
        JsonHelper.jsonPut(jsonObject, "rf", this.referrer);
        if (this.duration != null) {
            jsonObject.put("du", this.duration);
        }
        return true;
    }
}
