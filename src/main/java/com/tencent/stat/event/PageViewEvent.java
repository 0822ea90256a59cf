/*
 * Records a page view: the page id under "pi", the referring page under "rf" and an optional
 * duration under "du".
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends Event {
    String referrer;
    String pageId;
    /**
     * Null means no duration; only a non-null value adds "du", so a zero duration is still
     * written.
     */
    Long duration = null;

    public PageViewEvent(Context context, String referrer, String pageId, int eventType, Long duration) {
        super(context, eventType);
        this.referrer = referrer;
        this.pageId = pageId;
        this.duration = duration;
    }

    @Override
    public EventType getType() {
        return EventType.PAGE_VIEW;
    }

    @Override
    public boolean fillParams(JSONObject json) throws JSONException {
        CommonUtil.jsonPut(json, "pi", this.pageId);
        CommonUtil.jsonPut(json, "rf", this.referrer);
        if (this.duration != null) {
            json.put("du", this.duration);
        }

        return true;
    }
}
