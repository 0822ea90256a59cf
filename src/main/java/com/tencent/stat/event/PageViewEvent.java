package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.common.CommonUtil;

import org.a.c;

public class PageViewEvent extends Event {
    String referrer;
    String pageId;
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
    public boolean fillParams(c json) {
        CommonUtil.jsonPut(json, "pi", this.pageId);
        CommonUtil.jsonPut(json, "rf", this.referrer);
        if (this.duration != null) {
            json.a("du", this.duration);
        }

        return true;
    }
}
